/*
 * Holds a reply with a message, a textual success flag and a nested TipDetail that pairs a request
 * id with a tip amount, both kept as strings.
 */
package com.ixtavia.Model;

public class AddTip {

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public TipDetail getData() {
        return data;
    }

    public void setData(TipDetail data) {
        this.data = data;
    }

    String message, success;
    TipDetail data;

    /**
     * The tip amount stays a String here, so any arithmetic on it requires the caller to parse it
     * first.
     */
    class TipDetail {
        String request_id, tip_amount;

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public String getTip_amount() {
            return tip_amount;
        }

        public void setTip_amount(String tip_amount) {
            this.tip_amount = tip_amount;
        }
    }
}
