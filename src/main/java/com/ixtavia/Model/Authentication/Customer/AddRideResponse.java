/*
 * Gson model of the answer to adding a ride request: the success and message flags, and in data
 * the ids and code of the request just created.
 */
package com.ixtavia.Model.Authentication.Customer;

public class AddRideResponse {

    String success;
    String message;
    /**
     * Stays null when the JSON carries no data object.
     */
    AddRideModel data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public AddRideModel getData() {
        return data;
    }

    public void setData(AddRideModel data) {
        this.data = data;
    }

    /**
     * The new request. All three values go on to RideDetailActivity as string extras.
     */
    public class AddRideModel {

        /**
         * Kept as text exactly as the server sends them.
         */
        String request_id, driver_id, request_code;

        public String getRequest_id() {
            return request_id;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public String getRequest_code() {
            return request_code;
        }
    }
}
