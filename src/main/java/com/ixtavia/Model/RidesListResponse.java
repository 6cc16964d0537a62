package com.ixtavia.Model;

import java.util.ArrayList;

/**
 * Paged list of the user's rides, with total_page alongside the data.
 */
public class RidesListResponse {

    String success;
    String message;
    ArrayList<RidesListModel> data;
    int total_page;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<RidesListModel> getData() {
        return data;
    }

    public void setData(ArrayList<RidesListModel> data) {
        this.data = data;
    }

    public int getTotal_page() {
        return total_page;
    }

    /**
     * One ride. status is the code ("5" completed) and request_status the text shown for it.
     * full_name and profile_image are the customer, driver_name and driver_profile the driver.
     */
    public static class RidesListModel {

        String id, status, request_status, source_address, created_at, full_name, profile_image,
                driver_name, driver_profile;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getRequest_status() {
            return request_status;
        }

        public String getSource_address() {
            return source_address;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public String getDriver_profile() {
            return driver_profile;
        }
    }
}
