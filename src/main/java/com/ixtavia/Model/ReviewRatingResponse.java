/*
 * Gson model of the reviews a user has received: the success and message flags, and the reviews
 * under data in the order the server sends them.
 */
package com.ixtavia.Model;

import java.util.ArrayList;

public class ReviewRatingResponse {

    String success;
    String message;
    /**
     * Null when the JSON has no data array; an empty array gives an empty list.
     */
    ArrayList<ReviewRating> data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ReviewRating> getData() {
        return data;
    }

    public void setData(ArrayList<ReviewRating> data) {
        this.data = data;
    }

    /**
     * A review received, with the reviewer's name and picture. rating is text that must parse
     * as a number.
     */
    public static class ReviewRating {

        /**
         * review is the free text shown beside the rating.
         */
        String full_name, profile_image, review, rating;

        public String getFull_name() {
            return full_name;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public String getReview() {
            return review;
        }

        public String getRating() {
            return rating;
        }
    }
}
