/*
 * Holds a reply with a message, a success flag and a public HoldResume record made of a request
 * id, a hold time and a status, all strings.
 */
package com.ixtavia.Model;

public class HoldResumeRideResponse {

    String message, success;
    public HoldResume data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public HoldResume getData() {
        return data;
    }

    public void setData(HoldResume data) {
        this.data = data;
    }

    /**
     * The three fields are public and also exposed through getters and setters, so code can change
     * them either way with the same result.
     */
    public class HoldResume {
        public String request_id, hold_time, status;

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public String getHold_time() {
            return hold_time;
        }

        public void setHold_time(String hold_time) {
            this.hold_time = hold_time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

}
