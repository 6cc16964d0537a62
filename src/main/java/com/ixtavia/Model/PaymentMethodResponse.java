package com.ixtavia.Model;

import java.util.ArrayList;

public class PaymentMethodResponse {

    String success;
    String message;
    /**
     * Nothing reads the entries: the list is only written to Prefs as JSON. They are kept as Gson
     * parsed them, so that JSON holds whatever the server sent.
     */
    ArrayList<Object> data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Object> getData() {
        return data;
    }

    public void setData(ArrayList<Object> data) {
        this.data = data;
    }
}
