/*
 * Holds a reply made of a message, a success flag kept as text, and a nested Data record with a
 * destination latitude and longitude, address text, a request id and a ride id. No code in the
 * class writes the outer fields, so they stay null until other code in the package or reflection
 * sets them; data has a getter but no setter.
 */
package com.ixtavia.Model;

public class AddDestinationAddress {

    public String message;
    public String success;
    private Data data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Non-static inner class with package access, so each instance is bound to an enclosing
     * AddDestinationAddress and only code in this package can name the type.
     */
    class Data {
        double destination_latitude, destination_longitude;
        String destination_address, request_id, ride_id;

        public String getRide_id() {
            return ride_id;
        }

        public void setRide_id(String ride_id) {
            this.ride_id = ride_id;
        }

        public String getDestination_address() {
            return destination_address;
        }

        public void setDestination_address(String destination_address) {
            this.destination_address = destination_address;
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public double getDestination_latitude() {
            return destination_latitude;
        }

        public void setDestination_latitude(double destination_latitude) {
            this.destination_latitude = destination_latitude;
        }

        public double getDestination_longitude() {
            return destination_longitude;
        }

        public void setDestination_longitude(double destination_longitude) {
            this.destination_longitude = destination_longitude;
        }
    }
}
