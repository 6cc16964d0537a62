package com.ixtavia.Model;

public class AddDriverToFav {

    String success;
    String message;
    FavouriteModel data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public FavouriteModel getData() {
        return data;
    }

    public void setData(FavouriteModel data) {
        this.data = data;
    }

    /**
     * is_favourite is the state after the call: "1" is a favourite, any other value is not.
     */
    public class FavouriteModel {

        String is_favourite;

        public String getIs_favourite() {
            return is_favourite;
        }
    }
}
