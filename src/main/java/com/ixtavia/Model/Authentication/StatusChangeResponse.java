package com.ixtavia.Model.Authentication;

/**
 * Plain answer with only success and message, shared by the calls that return no data.
 */
public class StatusChangeResponse {

    String success;
    String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
