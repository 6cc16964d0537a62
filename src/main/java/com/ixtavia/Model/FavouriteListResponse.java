package com.ixtavia.Model;

import java.util.ArrayList;

/**
 * Paged list of the customer's favourite drivers, with total_page alongside the data.
 */
public class FavouriteListResponse {

    String success;
    String message;
    ArrayList<FavouriteList> data;
    int total_page;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<FavouriteList> getData() {
        return data;
    }

    public void setData(ArrayList<FavouriteList> data) {
        this.data = data;
    }

    public int getTotal_page() {
        return total_page;
    }

    /**
     * A favourite driver with the driver's vehicle. Static, because the detail screen gets it as
     * JSON and Gson builds it on its own.
     */
    public static class FavouriteList {

        /**
         * avg_rating is text that must parse as a number; online_status "0" means offline.
         */
        String driver_id, full_name, email, phone_number, profile_image, online_status, avg_rating,
                vehicle_id, vehicle_name, vehicle_image, passenger_capacity;

        public String getDriver_id() {
            return driver_id;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public String getOnline_status() {
            return online_status;
        }

        public String getAvg_rating() {
            return avg_rating;
        }

        public String getVehicle_id() {
            return vehicle_id;
        }

        public String getVehicle_name() {
            return vehicle_name;
        }

        public String getVehicle_image() {
            return vehicle_image;
        }

        public String getPassenger_capacity() {
            return passenger_capacity;
        }
    }
}
