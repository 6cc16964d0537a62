/*
 * Holds a reply with a textual success flag, a message and a BecomeDriverModel giving a user id,
 * front and back licence strings, a user type and an online status. All five inner fields are
 * strings, including the type and the status, so callers compare them as text rather than as
 * numbers or booleans.
 */
package com.ixtavia.Model.Authentication.Driver;

public class BecomeDriverResponse {

    String success;
    String message;
    BecomeDriverModel data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public BecomeDriverModel getData() {
        return data;
    }

    public void setData(BecomeDriverModel data) {
        this.data = data;
    }

    /**
     * Inner and not static, so an instance exists only through an enclosing BecomeDriverResponse
     * and keeps a reference to it.
     */
    public class BecomeDriverModel {

        String user_id, licence_front, licence_back, user_type, online_status;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getLicence_front() {
            return licence_front;
        }

        public void setLicence_front(String licence_front) {
            this.licence_front = licence_front;
        }

        public String getLicence_back() {
            return licence_back;
        }

        public void setLicence_back(String licence_back) {
            this.licence_back = licence_back;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getOnline_status() {
            return online_status;
        }

        public void setOnline_status(String online_status) {
            this.online_status = online_status;
        }
    }
}
