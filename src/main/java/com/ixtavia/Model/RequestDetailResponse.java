package com.ixtavia.Model;

import java.util.ArrayList;

public class RequestDetailResponse {

    String success;
    String message;
    RequestDetailModel data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public RequestDetailModel getData() {
        return data;
    }

    public void setData(RequestDetailModel data) {
        this.data = data;
    }

    /**
     * One ride request with both parties. The user_* and full_name/profile_image fields describe
     * the customer, the driver_* fields the driver; each screen shows the side that is not the
     * current user.
     */
    public static class RequestDetailModel {

        /**
         * status is "0" to "5" (new, accepted, rejected or cancelled, arrived, started, completed).
         * For status "2", type tells who ended the request ("0", "1", anything else a timeout) and
         * reject_reason why.
         */
        String id, status, type, reject_reason;

        String user_id, full_name, profile_image, user_email, user_phone_number, user_rating;

        String driver_id, driver_name, driver_profile, driver_email, driver_phone_number, driver_rating;

        /**
         * An unset pickup reads as 0,0, which the detail screen takes as no location.
         */
        String source_address, destination_address;
        double source_latitude, source_longitude;

        /**
         * Amounts, ratings and times are text; callers parse them after checking for null or
         * empty. total_distance is a number (km) that the fare is computed from with rent.
         */
        String rent, total_cost, tip_amount, hold_time, waiting_time_cost, start_date;
        float total_distance;

        /**
         * The rating flags are "0" while that side has not rated; is_favourite "1" marks the
         * driver as a favourite of the customer.
         */
        String is_rating, is_user_rating, is_favourite;

        /**
         * Reviews given on this request. Only their number is read.
         */
        ArrayList<Object> review;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getReject_reason() {
            return reject_reason;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public String getUser_email() {
            return user_email;
        }

        public String getUser_phone_number() {
            return user_phone_number;
        }

        public String getUser_rating() {
            return user_rating;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public String getDriver_profile() {
            return driver_profile;
        }

        public String getDriver_email() {
            return driver_email;
        }

        public String getDriver_phone_number() {
            return driver_phone_number;
        }

        public String getDriver_rating() {
            return driver_rating;
        }

        public String getSource_address() {
            return source_address;
        }

        public String getDestination_address() {
            return destination_address;
        }

        public double getSource_latitude() {
            return source_latitude;
        }

        public double getSource_longitude() {
            return source_longitude;
        }

        public String getRent() {
            return rent;
        }

        public String getTotal_cost() {
            return total_cost;
        }

        public String getTip_amount() {
            return tip_amount;
        }

        public String getHold_time() {
            return hold_time;
        }

        public String getWaiting_time_cost() {
            return waiting_time_cost;
        }

        public String getStart_date() {
            return start_date;
        }

        public float getTotal_distance() {
            return total_distance;
        }

        public String getIs_rating() {
            return is_rating;
        }

        public String getIs_user_rating() {
            return is_user_rating;
        }

        public String getIs_favourite() {
            return is_favourite;
        }

        public ArrayList<Object> getReview() {
            return review;
        }
    }
}
