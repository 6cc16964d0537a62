/*
 * Gson model of the user detail answer that the profile screen fills its form from: the success
 * and message flags, and the profile under data.
 */
package com.ixtavia.Model.Authentication;

public class UserDetailResponse {

    String success;
    String message;
    /**
     * Null when the JSON has no data object.
     */
    UserDetailModel data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public UserDetailModel getData() {
        return data;
    }

    public void setData(UserDetailModel data) {
        this.data = data;
    }

    /**
     * country_name is the name, not the id; the profile screen matches it against the country
     * list by name.
     */
    public static class UserDetailModel {

        /**
         * Each value is text as sent; profile_image can come as null for a user without a picture.
         */
        String full_name, email, phone_number, profile_image, country_name;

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

        public String getCountry_name() {
            return country_name;
        }
    }
}
