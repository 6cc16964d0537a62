/*
 * Gson model of the terms answer: the success and message flags, and under data the content to
 * display.
 */
package com.ixtavia.Model;

public class TermsResponse {

    String success;
    String message;
    /**
     * Null when the JSON has no data object.
     */
    TermsModel data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public TermsModel getData() {
        return data;
    }

    public void setData(TermsModel data) {
        this.data = data;
    }

    /**
     * content is HTML.
     */
    public class TermsModel {

        String content;

        public String getContent() {
            return content;
        }
    }
}
