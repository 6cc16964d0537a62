package com.ixtavia.Helper;

public interface OnLogoutResponse {
    /**
     * Receives the message and success values of a logout result.
     */
    void OnLogoutResponseGetListener(String message, String success);
}
