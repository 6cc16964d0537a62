/*
 * Gson model of the answer to register and edit profile: the success and message flags, and in
 * data the profile as the server saved it.
 */
package com.ixtavia.Model.Authentication.Customer;

/**
 * Answer to both Register and EditProfile. Here the user's id comes as user_id, where the login
 * answer calls it id.
 */
public class RegisterResponse {

    String success;
    String message;
    /**
     * Null when the JSON has no data object; setData can replace it.
     */
    RegisterModel data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public RegisterModel getData() {
        return data;
    }

    public void setData(RegisterModel data) {
        this.data = data;
    }

    /**
     * Non-static, so each instance belongs to the RegisterResponse it was parsed in.
     */
    public class RegisterModel {

        /**
         * avg_rating is text here, not a number, and any field the server leaves out stays null.
         */
        String user_id, user_type, full_name, profile_image, phone_number, avg_rating;

        public String getUser_id() {
            return user_id;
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

        public String getPhone_number() {
            return phone_number;
        }

        public String getAvg_rating() {
            return avg_rating;
        }
    }
}
