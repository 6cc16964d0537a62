package com.ixtavia.Helper;

public interface OnLogoutResponse {
    /**
     * Receives the success and message values of a logout result.
     */
    void OnLogoutResponseGetListener(String success, String message);
}
