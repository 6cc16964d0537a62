package com.ixtavia.Model;

/**
 * Only success and message are read; the answer to a location update is just logged.
 */
public class UpdateLatLongResponse {

    String success;
    String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
