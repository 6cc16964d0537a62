package com.ixtavia.Model;

public class DistanceTimeResponse {

    String success;
    String message;
    DistanceTimeModel data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public DistanceTimeModel getData() {
        return data;
    }

    public void setData(DistanceTimeModel data) {
        this.data = data;
    }

    /**
     * Settings from the server: how far to look for nearby vehicles, and how long a driver has to
     * accept a request. Both read 0 when absent.
     */
    public class DistanceTimeModel {

        float nearby_distance;
        int request_accept_time;

        public float getNearby_distance() {
            return nearby_distance;
        }

        public int getRequest_accept_time() {
            return request_accept_time;
        }
    }
}
