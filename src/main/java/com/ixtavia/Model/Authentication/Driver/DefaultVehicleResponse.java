package com.ixtavia.Model.Authentication.Driver;

/**
 * Only success and message are read. Callers build the new default vehicle from what they
 * already hold, not from this answer.
 */
public class DefaultVehicleResponse {

    String success;
    String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
