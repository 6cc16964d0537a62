package com.ixtavia.Model.Authentication.Driver;

/**
 * Answer to both AddVehicle and UpdateVehicle.
 */
public class AddVehicleResponse {

    String success;
    String message;
    AddVehicleModel data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public AddVehicleModel getData() {
        return data;
    }

    public void setData(AddVehicleModel data) {
        this.data = data;
    }

    /**
     * The saved vehicle. Its id comes as vehicle_id, unlike the id of the vehicle list models.
     */
    public static class AddVehicleModel {

        String vehicle_id, user_id, name, vehicle_image, rent, passenger_capacity;

        public String getVehicle_id() {
            return vehicle_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getVehicle_image() {
            return vehicle_image;
        }

        public String getRent() {
            return rent;
        }

        public String getPassenger_capacity() {
            return passenger_capacity;
        }
    }
}
