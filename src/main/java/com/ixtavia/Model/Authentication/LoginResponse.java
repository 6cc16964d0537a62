package com.ixtavia.Model.Authentication;

import java.util.ArrayList;

public class LoginResponse {

    String success;
    String message;
    LoginModel data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public LoginModel getData() {
        return data;
    }

    public void setData(LoginModel data) {
        this.data = data;
    }

    /**
     * The logged-in user. total_vehicle and avg_rating are text, stored in Prefs as they come.
     */
    public class LoginModel {

        String id, user_type, full_name, profile_image, online_status, total_vehicle, phone_number, avg_rating;
        /**
         * May be null or empty when the driver has no default vehicle yet.
         */
        ArrayList<DefaultVehicle> default_vehicle;

        public String getId() {
            return id;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public String getOnline_status() {
            return online_status;
        }

        public String getTotal_vehicle() {
            return total_vehicle;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getAvg_rating() {
            return avg_rating;
        }

        public ArrayList<DefaultVehicle> getDefault_vehicle() {
            return default_vehicle;
        }
    }

    /**
     * The driver's default vehicle. Static, so the screens that change the default build one
     * directly and Gson reads it back from the JSON kept in Prefs and intent extras.
     */
    public static class DefaultVehicle {

        String id, user_id, name, vehicle_image, rent, passenger_capacity;

        public DefaultVehicle(String id, String user_id, String name, String vehicle_image, String rent,
                              String passenger_capacity) {
            this.id = id;
            this.user_id = user_id;
            this.name = name;
            this.vehicle_image = vehicle_image;
            this.rent = rent;
            this.passenger_capacity = passenger_capacity;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getVehicle_image() {
            return vehicle_image;
        }

        public String getPassenger_capacity() {
            return passenger_capacity;
        }
    }
}
