package com.ixtavia.Model;

/**
 * Position of the other party of a request, for the live tracking map.
 */
public class RequestLatLngResponse {

    String success;
    String message;
    RequestLatLngModel data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public RequestLatLngModel getData() {
        return data;
    }

    public void setData(RequestLatLngModel data) {
        this.data = data;
    }

    /**
     * An unset position reads as 0,0.
     */
    public static class RequestLatLngModel {

        double latitude, longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
