package com.ixtavia.Model;

import java.util.ArrayList;

public class CancelReasonResponse {

    String success;
    String message;
    ArrayList<CancelReasonModel> data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CancelReasonModel> getData() {
        return data;
    }

    public void setData(ArrayList<CancelReasonModel> data) {
        this.data = data;
    }

    /**
     * One reason. The list is kept in Prefs as Gson JSON, isChecked included, and read back with
     * a TypeToken, so this class is static. crearted_at keeps the server's spelling.
     */
    public static class CancelReasonModel {

        String id, reason, crearted_at;
        /**
         * The row's selection in the cancel dialog; not sent by the server.
         */
        boolean isChecked = false;

        public CancelReasonModel(String id, String reason, String crearted_at, boolean isChecked) {
            this.id = id;
            this.reason = reason;
            this.crearted_at = crearted_at;
            this.isChecked = isChecked;
        }

        public String getId() {
            return id;
        }

        public String getReason() {
            return reason;
        }

        public String getCrearted_at() {
            return crearted_at;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
