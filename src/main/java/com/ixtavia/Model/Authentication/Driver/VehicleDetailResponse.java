/*
 * Holds a reply about one vehicle: a success flag, a message and a VehicleListModel that mixes
 * vehicle fields, the owner's profile and licence fields, ratings, a distance, a hold amount and a
 * position. Each image has a base string plus separate original and thumb variants. Every field
 * except the two coordinates is a String, so counts, money and ratings arrive as text and must be
 * parsed before any arithmetic. The outer class has setData so a caller can replace the nested
 * record.
 */
package com.ixtavia.Model.Authentication.Driver;

public class VehicleDetailResponse {

    String success, message;
    VehicleListModel data;

    public VehicleListModel getData() {
        return data;
    }

    public void setData(VehicleListModel data) {
        this.data = data;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Shares its name with the nested type in VehicleListResponse but is a separate class, so a
     * value of one type can't be assigned to the other without copying field by field.
     */
    public class VehicleListModel {

        /**
         * Values that look numeric, such as rent, passenger_capacity, total_rating and distance,
         * are strings. A null or empty value must be handled before parsing:
         * Double.parseDouble(null) throws NullPointerException, and Double.parseDouble("") throws
         * NumberFormatException.
         */
        String id, user_id, name, vehicle_image, vehicle_permit_image, rent, passenger_capacity, full_name,
                profile_image, licence_front, licence_back, is_selected, total_rating, driver_avg_rating, avg_rating, distance, hold_amount;

        /**
         * Primitive doubles default to 0.0, so a record whose position was never set reads as
         * latitude 0.0, longitude 0.0 rather than null.
         */
        double latitude, longitude;

        /**
         * hold_amount exists only in this detail model; the list model in VehicleListResponse has
         * no such field.
         */
        public String getHold_amount() {
            return hold_amount;
        }

        public void setHold_amount(String hold_amount) {
            this.hold_amount = hold_amount;
        }

        /**
         * Distance is returned exactly as stored, with no unit or rounding applied here.
         */
        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        /**
         * The three rating strings sit side by side; each getter returns its value untouched, and
         * none is derived from another.
         */
        public String getTotal_rating() {
            return total_rating;
        }

        public void setTotal_rating(String total_rating) {
            this.total_rating = total_rating;
        }

        public String getDriver_avg_rating() {
            return driver_avg_rating;
        }

        public void setDriver_avg_rating(String driver_avg_rating) {
            this.driver_avg_rating = driver_avg_rating;
        }

        public String getAvg_rating() {
            return avg_rating;
        }

        public void setAvg_rating(String avg_rating) {
            this.avg_rating = avg_rating;
        }

        /**
         * Returns the stored coordinate with no range check, so a latitude outside -90 to 90
         * passes through unchanged.
         */
        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        /**
         * id and user_id are separate strings, and nothing here ties one to the other.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVehicle_image() {
            return vehicle_image;
        }

        public void setVehicle_image(String vehicle_image) {
            this.vehicle_image = vehicle_image;
        }

        public String getVehicle_permit_image() {
            return vehicle_permit_image;
        }

        public void setVehicle_permit_image(String vehicle_permit_image) {
            this.vehicle_permit_image = vehicle_permit_image;
        }

        /**
         * Rent is text, so its format, such as decimals or a currency sign, is whatever was
         * stored.
         */
        public String getRent() {
            return rent;
        }

        public void setRent(String rent) {
            this.rent = rent;
        }

        public String getPassenger_capacity() {
            return passenger_capacity;
        }

        public void setPassenger_capacity(String passenger_capacity) {
            this.passenger_capacity = passenger_capacity;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public void setProfile_image(String profile_image) {
            this.profile_image = profile_image;
        }

        public String getLicence_front() {
            return licence_front;
        }

        public void setLicence_front(String licence_front) {
            this.licence_front = licence_front;
        }

        public String getLicence_back() {
            return licence_back;
        }

        public void setLicence_back(String licence_back) {
            this.licence_back = licence_back;
        }

        /**
         * is_selected is a String, not a boolean, so a caller must compare it as text; calling
         * equals on the literal side avoids a NullPointerException when the field is null.
         */
        public String getIs_selected() {
            return is_selected;
        }

        public void setIs_selected(String is_selected) {
            this.is_selected = is_selected;
        }

        /**
         * Each of the five images has an original and a thumb string beside its base field. The
         * three are set independently, so one may be null while another is filled.
         */
        String profile_image_original, profile_image_thumb, vehicle_image_original, vehicle_image_thumb, vehicle_permit_image_original,
                vehicle_permit_image_thumb, licence_front_original, licence_front_thumb, licence_back_original, licence_back_thumb;

        public String getProfile_image_original() {
            return profile_image_original;
        }

        public void setProfile_image_original(String profile_image_original) {
            this.profile_image_original = profile_image_original;
        }

        /**
         * The thumb getter never falls back to the original or the base value; a null thumb is
         * returned as null.
         */
        public String getProfile_image_thumb() {
            return profile_image_thumb;
        }

        public void setProfile_image_thumb(String profile_image_thumb) {
            this.profile_image_thumb = profile_image_thumb;
        }

        public String getVehicle_image_original() {
            return vehicle_image_original;
        }

        public void setVehicle_image_original(String vehicle_image_original) {
            this.vehicle_image_original = vehicle_image_original;
        }

        public String getVehicle_image_thumb() {
            return vehicle_image_thumb;
        }

        public void setVehicle_image_thumb(String vehicle_image_thumb) {
            this.vehicle_image_thumb = vehicle_image_thumb;
        }

        public String getVehicle_permit_image_original() {
            return vehicle_permit_image_original;
        }

        public void setVehicle_permit_image_original(String vehicle_permit_image_original) {
            this.vehicle_permit_image_original = vehicle_permit_image_original;
        }

        public String getVehicle_permit_image_thumb() {
            return vehicle_permit_image_thumb;
        }

        public void setVehicle_permit_image_thumb(String vehicle_permit_image_thumb) {
            this.vehicle_permit_image_thumb = vehicle_permit_image_thumb;
        }

        public String getLicence_front_original() {
            return licence_front_original;
        }

        public void setLicence_front_original(String licence_front_original) {
            this.licence_front_original = licence_front_original;
        }

        public String getLicence_front_thumb() {
            return licence_front_thumb;
        }

        public void setLicence_front_thumb(String licence_front_thumb) {
            this.licence_front_thumb = licence_front_thumb;
        }

        public String getLicence_back_original() {
            return licence_back_original;
        }

        public void setLicence_back_original(String licence_back_original) {
            this.licence_back_original = licence_back_original;
        }

        /**
         * Like the other variant accessors, this reads the field with no validation.
         */
        public String getLicence_back_thumb() {
            return licence_back_thumb;
        }

        public void setLicence_back_thumb(String licence_back_thumb) {
            this.licence_back_thumb = licence_back_thumb;
        }
    }
}
