/*
 * Gson model of a ride status answer: the success and message flags, and under data only the id of
 * the request concerned.
 */
package com.ixtavia.Model;

public class RideStatusResponse {

    String success;
    String message;
    RideStatusModel data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public RideStatusModel getData() {
        return data;
    }

    public void setData(RideStatusModel data) {
        this.data = data;
    }

    public class RideStatusModel {

        /**
         * Null when the answer leaves it out.
         */
        String request_id;

        public String getRequest_id() {
            return request_id;
        }
    }
}
