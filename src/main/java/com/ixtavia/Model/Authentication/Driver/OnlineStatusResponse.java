/*
 * Holds a reply with a success flag, a message and an OnlineStatusModel made of a user id and an
 * online status, both strings.
 */
package com.ixtavia.Model.Authentication.Driver;

public class OnlineStatusResponse {

    String success;
    String message;
    OnlineStatusModel data;

    public OnlineStatusModel getData() {
        return data;
    }

    public void setData(OnlineStatusModel data) {
        this.data = data;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public class OnlineStatusModel {
        String user_id, online_status;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Unlike user_id, the status has no setter, so it can only be written directly through the
         * field.
         */
        public String getOnline_status() {
            return online_status;
        }
    }
}
