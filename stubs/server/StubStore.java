package com.ixtavia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The in-memory state of the REST server stand-in (see StubServer) and the work behind each
 * path: accounts, vehicles, rides, favourites and ratings, with the fixed lists read from the data
 * folder. Each path gets a reply map {success, message, data}, paged lists also page and
 * total_page, with the wire names the app's models read (getFull_name reads full_name).
 *
 * <p>Conventions: ids are decimal strings counting from 1; user_type "1" is a driver and "0" a
 * customer; online_status "1" online; ride status "0" new, "1" accepted, "2" rejected or
 * cancelled, "3" driver arrived, "4" started, "5" completed; dates "yyyy-MM-dd HH:mm:ss"; images
 * are full URLs ending in "original/&lt;name&gt;" (the app sends back the part after "original/"),
 * "" when none; lists are paged 10 to a page from page 1.
 *
 * <p>The server cannot deliver pushes; the data messages the server would send are kept per
 * receiver instead (takePushes), with fnct, title, message and the keys the app's push handler
 * reads, so a test can hand them to the app.
 *
 * <p>All methods are synchronized, as the HTTP server answers each connection on its own thread.
 */
public class StubStore {

    static final String UPLOADS = "/uploads/original/";
    static final int PAGE_SIZE = 10;

    /**
     * A file part of a multipart form: the name the client gave it and its bytes.
     */
    public static class Upload {
        final String fileName;
        final byte[] bytes;

        public Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    static class User {
        String id, full_name = "", email = "", password = "", phone_number = "", country_id = "",
                device_token = "", device_type = "", user_type = "0", online_status = "0",
                profile_image = "", licence_front = "", licence_back = "", default_vehicle_id = "";
        double latitude, longitude;
        /**
         * Ratings received as a customer (userRating) and as a driver (driverRating).
         */
        float userRatingSum, driverRatingSum;
        int userRatingCount, driverRatingCount;
    }

    static class Vehicle {
        String id, user_id, name = "", rent = "", passenger_capacity = "", hold_amount = "",
                vehicle_image = "", vehicle_permit_image = "";
        /**
         * A deleted vehicle leaves the lists but stays readable by the rides that used it.
         */
        boolean deleted;
    }

    static class Review {
        String from_id, rating, review, created_at;
    }

    static class Ride {
        String id, request_code, user_id, driver_id, vehicle_id, source_address = "",
                destination_address = "", status = "0", type = "", reject_reason = "", created_at,
                start_date = "", end_date = "", tip_amount = "", rent = "", hold_amount = "";
        double source_latitude, source_longitude, destination_latitude, destination_longitude;
        float total_distance;
        /**
         * Whole minutes the ride was on hold; holdSince is the start of the running hold, 0 when
         * none runs.
         */
        long hold_minutes, holdSince;
        boolean everHeld;
        /**
         * userReview is the driver's review of the customer, driverReview the customer's review of
         * the driver.
         */
        Review userReview, driverReview;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
    private final Map<String, Ride> rides = new LinkedHashMap<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private final Random random = new Random();
    private int nextUser = 1, nextVehicle = 1, nextRide = 1, nextImage = 1;
    private String base = "";

    private final List<Map<String, Object>> countries, paymentMethods, cancelReasons;
    private final String termsHtml;
    private final float nearbyDistance;
    private final int requestAcceptTime;

    /**
     * Reads the lists from dataDir: countries.json, payment_methods.json, cancel_reasons.json,
     * terms.html and settings.json (nearby_distance in km, request_accept_time in minutes).
     */
    public StubStore(String dataDir) {
        Path dir = Paths.get(dataDir);
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<Map<String, Object>>>() {
        }.getType();
        countries = gson.fromJson(read(dir.resolve("countries.json")), listType);
        paymentMethods = gson.fromJson(read(dir.resolve("payment_methods.json")), listType);
        cancelReasons = gson.fromJson(read(dir.resolve("cancel_reasons.json")), listType);
        termsHtml = read(dir.resolve("terms.html"));
        JsonObject settings = gson.fromJson(read(dir.resolve("settings.json")), JsonObject.class);
        nearbyDistance = settings.get("nearby_distance").getAsFloat();
        requestAcceptTime = settings.get("request_accept_time").getAsInt();
    }

    private static String read(Path file) {
        try {
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the server stand-in's data file " + file.toAbsolutePath(), e);
        }
    }

    /**
     * Answers one path (without the leading "/") with the request's keys and file parts; base is
     * the server's root URL as the client reached it. Returns null for an unknown path.
     */
    public synchronized Map<String, Object> answer(String path, Map<String, String> p, Map<String, Upload> files, String base) {
        this.base = base;
        switch (path) {
            case "authentication/signup":
                return "edit".equals(p.get("mode")) ? editProfile(p, files) : signup(p, files);
            case "authentication/login":
                return login(p);
            case "authentication/forgotPassword":
                return forgotPassword(p);
            case "authentication/changePassword":
                return changePassword(p);
            case "authentication/logout":
                return logout(p);
            case "authentication/get_user_detail":
                return userDetail(p);
            case "authentication/getcountries":
                return yes("Country list", countries);
            case "authentication/getPaymentMethod":
                return yes("Payment methods", paymentMethods);
            case "authentication/getRejectReason":
                return yes("Reject reasons", cancelReasons);
            case "authentication/getDistanceAndTime":
                return distanceAndTime();
            case "page/terms":
                return terms();
            case "authentication/change_online_status":
                return changeOnlineStatus(p);
            case "driver/change_current_location":
                return changeLocation(p);
            case "driver/become_driver":
                return becomeDriver(p, files);
            case "driver/add_vehicle":
                return "edit".equals(p.get("mode")) ? editVehicle(p, files) : addVehicle(p, files);
            case "driver/get_vehicle_info":
                return vehicleInfo(p);
            case "driver/select_vehicle":
                return selectVehicle(p);
            case "driver/deleteVehicle":
                return deleteVehicle(p);
            case "driver/vehicle_listing":
                return vehicleListing(p);
            case "ride/addRideRequest":
                return addRide(p);
            case "ride/request_listing":
                return rideListing(p);
            case "ride/get_request_detail":
                return rideDetail(p);
            case "ride/accept_request":
                return changeRideStatus(p);
            case "ride/getRequestLatLong":
                return requestLatLong(p);
            case "ride/add_destination_address":
                return addDestination(p);
            case "ride/addHoldtime":
                return holdResume(p);
            case "ride/addTip":
                return addTip(p);
            case "favourite/driverFavourite":
                return driverFavourite(p);
            case "favourite/getFavouritelisting":
                return favouriteListing(p);
            case "rating/userRating":
                return rate(p, false);
            case "rating/driverRating":
                return rate(p, true);
            case "rating/getFeedbacklisting":
                return feedbackListing(p);
            default:
                return null;
        }
    }

    /**
     * The bytes of an uploaded image by its stored name, or null.
     */
    public synchronized byte[] upload(String name) {
        return images.get(name);
    }

    /**
     * Returns and forgets the push data messages waiting for a user, oldest first.
     */
    public synchronized List<Map<String, String>> takePushes(String userId) {
        List<Map<String, String>> list = pushes.remove(userId);
        return list != null ? list : new ArrayList<Map<String, String>>();
    }

    // ---------------------------------------------------------------- accounts

    /**
     * Register: full_name, email, password (the SHA-512 hex the app sends), phone_number,
     * device_token, device_type, country_id, profile_image (file, optional). The email must be new.
     */
    private Map<String, Object> signup(Map<String, String> p, Map<String, Upload> files) {
        String email = s(p.get("email")).trim();
        if (email.isEmpty()) {
            return no("Please enter your email");
        }
        if (userByEmail(email) != null) {
            return no("Email already exists");
        }
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.email = email;
        u.password = s(p.get("password"));
        setProfile(u, p);
        u.profile_image = files.containsKey("profile_image") ? save(files.get("profile_image")) : "";
        users.put(u.id, u);
        return yes("Registered successfully", userMap(u));
    }

    /**
     * EditProfile, the signup path with mode "edit": user_id, full_name, email, phone_number,
     * country_id, device_token, device_type, and either a new profile_image file or current_image,
     * the name of the image to keep ("" for none).
     */
    private Map<String, Object> editProfile(Map<String, String> p, Map<String, Upload> files) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return no("User not found");
        }
        String email = s(p.get("email")).trim();
        User other = userByEmail(email);
        if (other != null && other != u) {
            return no("Email already exists");
        }
        if (!email.isEmpty()) {
            u.email = email;
        }
        setProfile(u, p);
        u.profile_image = files.containsKey("profile_image") ? save(files.get("profile_image")) : s(p.get("current_image"));
        return yes("Profile updated successfully", userMap(u));
    }

    private void setProfile(User u, Map<String, String> p) {
        u.full_name = s(p.get("full_name"));
        u.phone_number = s(p.get("phone_number"));
        u.country_id = s(p.get("country_id"));
        u.device_token = s(p.get("device_token"));
        u.device_type = s(p.get("device_type"));
    }

    /**
     * Login: email, password (hash), device_type, device_token. A user starts each login offline,
     * as the app does.
     */
    private Map<String, Object> login(Map<String, String> p) {
        User u = userByEmail(s(p.get("email")).trim());
        if (u == null || !u.password.equals(s(p.get("password")))) {
            return no("Invalid email or password");
        }
        u.device_type = s(p.get("device_type"));
        u.device_token = s(p.get("device_token"));
        u.online_status = "0";
        return yes("Login successfully", userMap(u));
    }

    private Map<String, Object> forgotPassword(Map<String, String> p) {
        if (userByEmail(s(p.get("email")).trim()) == null) {
            return no("This email is not registered");
        }
        return yes("A link to reset your password has been sent to your email", null);
    }

    /**
     * ChangePassword: user_id, password (current hash), new_password (new hash).
     */
    private Map<String, Object> changePassword(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return no("User not found");
        }
        if (!u.password.equals(s(p.get("password")))) {
            return no("Current password is incorrect");
        }
        u.password = s(p.get("new_password"));
        return yes("Password changed successfully", null);
    }

    /**
     * Logout: user_id, type. The user goes offline and its device token is forgotten.
     */
    private Map<String, Object> logout(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return no("User not found");
        }
        u.online_status = "0";
        u.device_token = "";
        return yes("Logout successfully", null);
    }

    /**
     * GetUserDetail: user_id (login_id carries the same id).
     */
    private Map<String, Object> userDetail(Map<String, String> p) {
        User u = users.get(p.containsKey("user_id") ? p.get("user_id") : p.get("login_id"));
        return u == null ? no("User not found") : yes("User detail", userMap(u));
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- settings and pages

    private Map<String, Object> distanceAndTime() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nearby_distance", nearbyDistance);
        data.put("request_accept_time", requestAcceptTime);
        return yes("Distance and time", data);
    }

    private Map<String, Object> terms() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", "Terms of use");
        data.put("content", termsHtml);
        return yes("Terms of use", data);
    }

    // ---------------------------------------------------------------- driver

    /**
     * GetOnline: user_id, online_status ("1" online, "0" offline); data carries the stored one.
     */
    private Map<String, Object> changeOnlineStatus(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return no("User not found");
        }
        u.online_status = s(p.get("online_status"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", u.id);
        data.put("online_status", u.online_status);
        return yes(u.online_status.equals("1") ? "You are online" : "You are offline", data);
    }

    /**
     * UpdateLocation: user_id, latitude, longitude; the user's last position.
     */
    private Map<String, Object> changeLocation(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return no("User not found");
        }
        u.latitude = num(p.get("latitude"));
        u.longitude = num(p.get("longitude"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", u.id);
        data.put("latitude", u.latitude);
        data.put("longitude", u.longitude);
        return yes("Location updated", data);
    }

    /**
     * BecomeDriver: user_id, licence_front and licence_back (files). The user becomes a driver,
     * offline, with no default vehicle.
     */
    private Map<String, Object> becomeDriver(Map<String, String> p, Map<String, Upload> files) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return no("User not found");
        }
        if (files.containsKey("licence_front")) {
            u.licence_front = save(files.get("licence_front"));
        }
        if (files.containsKey("licence_back")) {
            u.licence_back = save(files.get("licence_back"));
        }
        u.user_type = "1";
        u.online_status = "0";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", u.id);
        data.put("licence_front", url(u.licence_front));
        data.put("licence_back", url(u.licence_back));
        data.put("user_type", u.user_type);
        data.put("online_status", u.online_status);
        return yes("You are now registered as a driver", data);
    }

    /**
     * AddVehicle (mode ""): user_id, name, rent, passenger_capacity, hold_amount, vehicle_image and
     * vehicle_permit_image (files). A driver's first vehicle becomes the default one.
     */
    private Map<String, Object> addVehicle(Map<String, String> p, Map<String, Upload> files) {
        User owner = users.get(p.get("user_id"));
        if (owner == null) {
            return no("User not found");
        }
        Vehicle v = new Vehicle();
        v.id = String.valueOf(nextVehicle++);
        v.user_id = owner.id;
        setVehicle(v, p, files);
        vehicles.put(v.id, v);
        if (vehicle(owner.default_vehicle_id) == null) {
            owner.default_vehicle_id = v.id;
        }
        return yes("Vehicle added successfully", vehicleMap(v, null));
    }

    /**
     * UpdateVehicle (mode "edit"): vehicle_id and the add fields; an image without a new file keeps
     * the name sent in current_vehicle_image / current_vehicle_permit_image.
     */
    private Map<String, Object> editVehicle(Map<String, String> p, Map<String, Upload> files) {
        Vehicle v = vehicle(p.get("vehicle_id"));
        if (v == null) {
            return no("Vehicle not found");
        }
        v.vehicle_image = s(p.get("current_vehicle_image"));
        v.vehicle_permit_image = s(p.get("current_vehicle_permit_image"));
        setVehicle(v, p, files);
        return yes("Vehicle updated successfully", vehicleMap(v, null));
    }

    private void setVehicle(Vehicle v, Map<String, String> p, Map<String, Upload> files) {
        v.name = s(p.get("name"));
        v.rent = s(p.get("rent"));
        v.passenger_capacity = s(p.get("passenger_capacity"));
        v.hold_amount = s(p.get("hold_amount"));
        if (files.containsKey("vehicle_image")) {
            v.vehicle_image = save(files.get("vehicle_image"));
        }
        if (files.containsKey("vehicle_permit_image")) {
            v.vehicle_permit_image = save(files.get("vehicle_permit_image"));
        }
    }

    /**
     * GetVehicleDetail: user_id, vehicle_id.
     */
    private Map<String, Object> vehicleInfo(Map<String, String> p) {
        Vehicle v = vehicle(p.get("vehicle_id"));
        return v == null ? no("Vehicle not found") : yes("Vehicle detail", vehicleMap(v, null));
    }

    /**
     * SetDefaultVehicle: vehicle_id, user_id (its owner).
     */
    private Map<String, Object> selectVehicle(Map<String, String> p) {
        Vehicle v = vehicle(p.get("vehicle_id"));
        User owner = users.get(p.get("user_id"));
        if (v == null || owner == null || !v.user_id.equals(owner.id)) {
            return no("Vehicle not found");
        }
        owner.default_vehicle_id = v.id;
        return yes("Default vehicle changed successfully", vehicleMap(v, null));
    }

    /**
     * DeleteVehicle: vehicle_id. Deleting the default vehicle leaves its owner without one.
     */
    private Map<String, Object> deleteVehicle(Map<String, String> p) {
        Vehicle v = vehicle(p.get("vehicle_id"));
        if (v == null) {
            return no("Vehicle not found");
        }
        v.deleted = true;
        User owner = users.get(v.user_id);
        if (owner != null && v.id.equals(owner.default_vehicle_id)) {
            owner.default_vehicle_id = "";
        }
        return yes("Vehicle deleted successfully", null);
    }

    /**
     * VehicleList: page, latitude, longitude, user_id. With a user_id, that driver's own vehicles;
     * with an empty one (a customer's map), the default vehicles of online drivers within the
     * nearby distance (km) of the position, nearest first, each with its distance.
     */
    private Map<String, Object> vehicleListing(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        String userId = s(p.get("user_id"));
        if (!userId.isEmpty()) {
            for (Vehicle v : vehicles.values()) {
                if (!v.deleted && v.user_id.equals(userId)) {
                    list.add(vehicleMap(v, null));
                }
            }
        } else {
            double lat = num(p.get("latitude")), lng = num(p.get("longitude"));
            List<Map<String, Object>> near = new ArrayList<>();
            for (User d : users.values()) {
                Vehicle v = vehicle(d.default_vehicle_id);
                if (d.user_type.equals("1") && d.online_status.equals("1") && v != null
                        && km(lat, lng, d.latitude, d.longitude) <= nearbyDistance) {
                    near.add(vehicleMap(v, new double[]{lat, lng}));
                }
            }
            Collections.sort(near, (a, b) -> Double.compare(num((String) a.get("distance")), num((String) b.get("distance"))));
            list.addAll(near);
        }
        if (list.isEmpty()) {
            return no("No vehicle found");
        }
        return paged("Vehicle list", list, p);
    }

    private Vehicle vehicle(String id) {
        Vehicle v = id == null ? null : vehicles.get(id);
        return v == null || v.deleted ? null : v;
    }

    // ---------------------------------------------------------------- rides

    /**
     * AddRide: user_id, driver_id, vehicle_id, source_address, source_latitude, source_longitude,
     * destination_address. The driver must be online; the customer gets a 4-digit request_code, the
     * driver the push add_new_request.
     */
    private Map<String, Object> addRide(Map<String, String> p) {
        User customer = users.get(p.get("user_id"));
        User driver = users.get(p.get("driver_id"));
        Vehicle v = vehicle(p.get("vehicle_id"));
        if (customer == null || driver == null || v == null) {
            return no("Driver or vehicle not found");
        }
        if (!driver.online_status.equals("1")) {
            return no("The driver is offline");
        }
        Ride r = new Ride();
        r.id = String.valueOf(nextRide++);
        r.request_code = String.format(Locale.US, "%04d", random.nextInt(10000));
        r.user_id = customer.id;
        r.driver_id = driver.id;
        r.vehicle_id = v.id;
        r.rent = v.rent;
        r.hold_amount = v.hold_amount;
        r.source_address = s(p.get("source_address"));
        r.source_latitude = num(p.get("source_latitude"));
        r.source_longitude = num(p.get("source_longitude"));
        r.destination_address = s(p.get("destination_address"));
        r.created_at = now();
        rides.put(r.id, r);
        push(driver.id, "add_new_request", "New ride request", customer.full_name + " requested a ride",
                "user_id", customer.id, "request_id", r.id,
                "ride_latitude", String.valueOf(r.source_latitude), "ride_longitude", String.valueOf(r.source_longitude));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_id", r.id);
        data.put("user_id", r.user_id);
        data.put("driver_id", r.driver_id);
        data.put("vehicle_id", r.vehicle_id);
        data.put("request_code", r.request_code);
        data.put("status", r.status);
        return yes("Ride request sent successfully", data);
    }

    /**
     * RideList: page and either driver_id or user_id (the other empty); newest first.
     */
    private Map<String, Object> rideListing(Map<String, String> p) {
        String driverId = s(p.get("driver_id")), userId = s(p.get("user_id"));
        List<Object> list = new ArrayList<>();
        for (Ride r : rides.values()) {
            if (!driverId.isEmpty() ? r.driver_id.equals(driverId) : r.user_id.equals(userId)) {
                list.add(0, rideMap(r));
            }
        }
        if (list.isEmpty()) {
            return no("No ride found");
        }
        return paged("Ride list", list, p);
    }

    /**
     * GetRequestDetail: request_id (user_id is the caller).
     */
    private Map<String, Object> rideDetail(Map<String, String> p) {
        Ride r = rides.get(p.get("request_id"));
        return r == null ? no("Request not found") : yes("Request detail", rideMap(r));
    }

    /**
     * The status each status may follow.
     */
    private static final Map<String, String> PREVIOUS = new HashMap<>();

    static {
        PREVIOUS.put("1", "0");
        PREVIOUS.put("2", "013");
        PREVIOUS.put("3", "1");
        PREVIOUS.put("4", "3");
        PREVIOUS.put("5", "4");
    }

    /**
     * ChangeRideStatus: request_id, status, reject_reason, request_code, type (who rejects or
     * cancels: "1" the driver, else the customer), total_distance (km, with status "5"). 1 accept,
     * 2 reject or cancel, 3 arrived, 4 started (a non-empty request_code must be the ride's), 5
     * completed. The other party gets the matching push.
     */
    private Map<String, Object> changeRideStatus(Map<String, String> p) {
        Ride r = rides.get(p.get("request_id"));
        String status = s(p.get("status"));
        if (r == null) {
            return no("Request not found");
        }
        if (!PREVIOUS.containsKey(status) || !PREVIOUS.get(status).contains(r.status)) {
            return no(r.status.equals("2") ? "This request has been cancelled"
                    : r.status.equals("5") ? "This ride is already completed"
                    : "The ride cannot go from status " + r.status + " to " + status);
        }
        String message;
        switch (status) {
            case "1":
                message = "Request accepted";
                push(r.user_id, "accept_request", "Request accepted", "Your ride request has been accepted",
                        "request_id", r.id, "driver_id", r.driver_id);
                break;
            case "2":
                r.type = s(p.get("type"));
                r.reject_reason = s(p.get("reject_reason"));
                boolean byDriver = r.type.equals("1");
                message = byDriver ? "Request rejected" : "Request cancelled";
                push(byDriver ? r.user_id : r.driver_id, "rejected", message, r.reject_reason,
                        "request_id", r.id, "driver_id", r.driver_id);
                break;
            case "3":
                message = "Driver arrived";
                push(r.user_id, "arriving", "Driver arrived", "Your driver has arrived",
                        "request_id", r.id, "driver_id", r.driver_id);
                break;
            case "4":
                String code = s(p.get("request_code"));
                if (!code.isEmpty() && !code.equals(r.request_code)) {
                    return no("Invalid request code");
                }
                r.start_date = now();
                message = "Ride started";
                push(r.user_id, "started", "Ride started", "Your ride has started",
                        "request_id", r.id, "driver_id", r.driver_id);
                break;
            default:
                endHold(r);
                r.total_distance = (float) num(p.get("total_distance"));
                r.end_date = now();
                message = "Ride completed";
                push(r.user_id, "completed", "Ride completed", "Your ride has been completed",
                        "request_id", r.id, "driver_id", r.driver_id);
                break;
        }
        r.status = status;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_id", r.id);
        data.put("status", r.status);
        data.put("request_code", r.request_code);
        return yes(message, data);
    }

    /**
     * GetRequestLatLng: request_id; the driver's last position (UpdateLocation).
     */
    private Map<String, Object> requestLatLong(Map<String, String> p) {
        Ride r = rides.get(p.get("request_id"));
        if (r == null) {
            return no("Request not found");
        }
        User d = users.get(r.driver_id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_id", r.id);
        data.put("driver_id", r.driver_id);
        data.put("latitude", d.latitude);
        data.put("longitude", d.longitude);
        return yes("Driver location", data);
    }

    /**
     * AddDestinationAddress: ride_id (the request id), destination_address, destination_latitude,
     * destination_longitude. The request does not say who changed it, so both parties get the
     * push add_destination_address.
     */
    private Map<String, Object> addDestination(Map<String, String> p) {
        Ride r = rides.get(p.containsKey("ride_id") ? p.get("ride_id") : p.get("request_id"));
        if (r == null) {
            return no("Request not found");
        }
        r.destination_address = s(p.get("destination_address"));
        r.destination_latitude = num(p.get("destination_latitude"));
        r.destination_longitude = num(p.get("destination_longitude"));
        for (String to : new String[]{r.driver_id, r.user_id}) {
            push(to, "add_destination_address", "Destination changed", r.destination_address,
                    "request_id", r.id);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_id", r.id);
        data.put("ride_id", r.id);
        data.put("destination_address", r.destination_address);
        data.put("destination_latitude", r.destination_latitude);
        data.put("destination_longitude", r.destination_longitude);
        return yes("Destination address updated", data);
    }

    /**
     * rideHoldResume: request_id, status ("1" hold, any other value resume) of a started ride.
     * The hold time is measured here, each hold counting whole minutes rounded up; data carries
     * the total as hold_time. The customer gets the push request_holdtime.
     */
    private Map<String, Object> holdResume(Map<String, String> p) {
        Ride r = rides.get(p.get("request_id"));
        if (r == null) {
            return no("Request not found");
        }
        if (!r.status.equals("4")) {
            return no("The ride has not started");
        }
        boolean hold = s(p.get("status")).equals("1");
        if (hold && r.holdSince == 0) {
            r.holdSince = System.currentTimeMillis();
            r.everHeld = true;
        } else if (!hold) {
            endHold(r);
        }
        String status = hold ? "1" : "0";
        push(r.user_id, "request_holdtime", hold ? "Ride on hold" : "Ride resumed",
                hold ? "Your ride is on hold" : "Your ride has resumed",
                "request_id", r.id, "driver_id", r.driver_id, "status", status);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_id", r.id);
        data.put("hold_time", String.valueOf(r.hold_minutes));
        data.put("status", status);
        return yes(hold ? "Ride on hold" : "Ride resumed", data);
    }

    private void endHold(Ride r) {
        if (r.holdSince != 0) {
            r.hold_minutes += Math.max(1, (System.currentTimeMillis() - r.holdSince + 59999) / 60000);
            r.holdSince = 0;
        }
    }

    /**
     * AddTip: request_id, tip_amount (a number).
     */
    private Map<String, Object> addTip(Map<String, String> p) {
        Ride r = rides.get(p.get("request_id"));
        if (r == null) {
            return no("Request not found");
        }
        try {
            r.tip_amount = money(Double.parseDouble(s(p.get("tip_amount")).trim()));
        } catch (NumberFormatException e) {
            return no("Please enter a valid tip amount");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_id", r.id);
        data.put("tip_amount", r.tip_amount);
        return yes("Tip added successfully", data);
    }

    // ---------------------------------------------------------------- favourites and ratings

    /**
     * addDriverToFav: user_id, driver_id, is_favourite ("1" add, "2" remove); data.is_favourite is
     * "1" when the driver is now a favourite, else "0".
     */
    private Map<String, Object> driverFavourite(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        User d = users.get(p.get("driver_id"));
        if (u == null || d == null) {
            return no("User not found");
        }
        Set<String> set = favourites(u.id);
        boolean add = s(p.get("is_favourite")).equals("1");
        if (add) {
            set.add(d.id);
        } else {
            set.remove(d.id);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", u.id);
        data.put("driver_id", d.id);
        data.put("is_favourite", set.contains(d.id) ? "1" : "0");
        return yes(add ? "Driver added to favourites" : "Driver removed from favourites", data);
    }

    /**
     * getDriverFavList: user_id, page; the favourite drivers in the order they were added.
     */
    private Map<String, Object> favouriteListing(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (String driverId : favourites(s(p.get("user_id")))) {
            User d = users.get(driverId);
            Vehicle v = vehicle(d.default_vehicle_id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", d.id);
            m.put("driver_id", d.id);
            m.put("full_name", d.full_name);
            m.put("email", d.email);
            m.put("phone_number", d.phone_number);
            m.put("profile_image", url(d.profile_image));
            m.put("online_status", d.online_status);
            m.put("avg_rating", avg(d.driverRatingSum, d.driverRatingCount));
            m.put("total_rating", String.valueOf(d.driverRatingCount));
            m.put("vehicle_id", v == null ? "" : v.id);
            m.put("vehicle_name", v == null ? "" : v.name);
            m.put("vehicle_image", v == null ? "" : url(v.vehicle_image));
            m.put("passenger_capacity", v == null ? "" : v.passenger_capacity);
            m.put("rent", v == null ? "" : v.rent);
            list.add(m);
        }
        return paged(list.isEmpty() ? "No favourite driver found" : "Favourite drivers", list, p);
    }

    private Set<String> favourites(String userId) {
        Set<String> set = favourites.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            favourites.put(userId, set);
        }
        return set;
    }

    /**
     * AddUserRating (byCustomer false: the driver rates the customer) and AddDriverRating (true:
     * the customer rates the driver): user_id, driver_id, review, rating, request_id (the app sends
     * none for AddUserRating: then the latest completed ride of the two not yet rated that way).
     * A ride is rated once each way; the rated party's average is kept.
     */
    private Map<String, Object> rate(Map<String, String> p, boolean byCustomer) {
        String userId = s(p.get("user_id")), driverId = s(p.get("driver_id"));
        Ride r = null;
        if (!s(p.get("request_id")).isEmpty()) {
            r = rides.get(p.get("request_id"));
        } else {
            for (Ride each : rides.values()) {
                if (each.status.equals("5") && each.user_id.equals(userId) && each.driver_id.equals(driverId)
                        && (byCustomer ? each.driverReview : each.userReview) == null) {
                    r = each;
                }
            }
        }
        if (r == null || !r.status.equals("5")) {
            return no("No completed ride to rate");
        }
        if ((byCustomer ? r.driverReview : r.userReview) != null) {
            return no("You have already rated this ride");
        }
        Review review = new Review();
        review.from_id = byCustomer ? r.user_id : r.driver_id;
        review.rating = s(p.get("rating"));
        review.review = s(p.get("review"));
        review.created_at = now();
        User rated = users.get(byCustomer ? r.driver_id : r.user_id);
        float rating = (float) num(review.rating);
        if (byCustomer) {
            r.driverReview = review;
            rated.driverRatingSum += rating;
            rated.driverRatingCount++;
        } else {
            r.userReview = review;
            rated.userRatingSum += rating;
            rated.userRatingCount++;
        }
        return yes("Thank you for your rating", null);
    }

    /**
     * getReviewRatingList: user_id; the reviews the user received in its current role, newest
     * first, each with the reviewer's name and picture.
     */
    private Map<String, Object> feedbackListing(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return no("User not found");
        }
        boolean asDriver = u.user_type.equals("1");
        List<Object> list = new ArrayList<>();
        for (Ride r : rides.values()) {
            Review review = asDriver ? r.driverReview : r.userReview;
            if (review != null && (asDriver ? r.driver_id : r.user_id).equals(u.id)) {
                list.add(0, reviewMap(r, review));
            }
        }
        return yes(list.isEmpty() ? "No review found" : "Reviews", list);
    }

    // ---------------------------------------------------------------- shapes of data

    /**
     * A user as login, signup, edit profile and user detail read it; default_vehicle is a list of
     * the default vehicle, or empty.
     */
    private Map<String, Object> userMap(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("user_id", u.id);
        m.put("full_name", u.full_name);
        m.put("email", u.email);
        m.put("phone_number", u.phone_number);
        m.put("country_id", u.country_id);
        m.put("country_name", countryName(u.country_id));
        images(m, "profile_image", u.profile_image);
        m.put("user_type", u.user_type);
        m.put("online_status", u.online_status);
        int total = 0;
        for (Vehicle v : vehicles.values()) {
            if (!v.deleted && v.user_id.equals(u.id)) {
                total++;
            }
        }
        m.put("total_vehicle", String.valueOf(total));
        m.put("avg_rating", u.user_type.equals("1") ? avg(u.driverRatingSum, u.driverRatingCount)
                : avg(u.userRatingSum, u.userRatingCount));
        m.put("licence_front", url(u.licence_front));
        m.put("licence_back", url(u.licence_back));
        List<Object> defaults = new ArrayList<>();
        Vehicle v = vehicle(u.default_vehicle_id);
        if (v != null) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", v.id);
            d.put("user_id", v.user_id);
            d.put("name", v.name);
            d.put("vehicle_image", url(v.vehicle_image));
            d.put("rent", v.rent);
            d.put("passenger_capacity", v.passenger_capacity);
            defaults.add(d);
        }
        m.put("default_vehicle", defaults);
        return m;
    }

    /**
     * A vehicle with its driver, as the list, detail, add and select replies read it; distance
     * (km) only when a position is given.
     */
    private Map<String, Object> vehicleMap(Vehicle v, double[] from) {
        User d = users.get(v.user_id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("vehicle_id", v.id);
        m.put("user_id", v.user_id);
        m.put("name", v.name);
        m.put("rent", v.rent);
        m.put("passenger_capacity", v.passenger_capacity);
        m.put("hold_amount", v.hold_amount);
        images(m, "vehicle_image", v.vehicle_image);
        images(m, "vehicle_permit_image", v.vehicle_permit_image);
        m.put("full_name", d.full_name);
        images(m, "profile_image", d.profile_image);
        images(m, "licence_front", d.licence_front);
        images(m, "licence_back", d.licence_back);
        m.put("is_selected", v.id.equals(d.default_vehicle_id) ? "1" : "0");
        m.put("total_rating", String.valueOf(d.driverRatingCount));
        m.put("driver_avg_rating", avg(d.driverRatingSum, d.driverRatingCount));
        m.put("avg_rating", avg(d.driverRatingSum, d.driverRatingCount));
        m.put("latitude", d.latitude);
        m.put("longitude", d.longitude);
        m.put("distance", from == null ? "" : String.format(Locale.US, "%.2f", km(from[0], from[1], d.latitude, d.longitude)));
        return m;
    }

    /**
     * A ride with both parties, as the list and detail replies read it. total_cost is
     * total_distance times the vehicle's rent at request time; waiting_time_cost is hold_time
     * (minutes) times its hold_amount, and both are "" until the ride has been on hold.
     * user_rating and driver_rating are, once the ride is completed, the rating given on it to the
     * customer and to the driver ("" until given); before that the two parties' average ratings.
     * is_user_rating / is_rating are "1" once the driver / the customer has rated the ride;
     * review lists the ride's reviews; is_favourite tells whether the customer keeps the driver as
     * a favourite.
     */
    private Map<String, Object> rideMap(Ride r) {
        User u = users.get(r.user_id), d = users.get(r.driver_id);
        Vehicle v = vehicles.get(r.vehicle_id);
        boolean completed = r.status.equals("5");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("request_id", r.id);
        m.put("request_code", r.request_code);
        m.put("status", r.status);
        m.put("request_status", statusText(r));
        m.put("type", r.type);
        m.put("reject_reason", r.reject_reason);
        m.put("created_at", r.created_at);
        m.put("start_date", r.start_date);
        m.put("end_date", r.end_date);
        m.put("user_id", u.id);
        m.put("full_name", u.full_name);
        m.put("profile_image", url(u.profile_image));
        m.put("user_email", u.email);
        m.put("user_phone_number", u.phone_number);
        m.put("user_rating", completed ? (r.userReview == null ? "" : r.userReview.rating)
                : avg(u.userRatingSum, u.userRatingCount));
        m.put("driver_id", d.id);
        m.put("driver_name", d.full_name);
        m.put("driver_profile", url(d.profile_image));
        m.put("driver_email", d.email);
        m.put("driver_phone_number", d.phone_number);
        m.put("driver_rating", completed ? (r.driverReview == null ? "" : r.driverReview.rating)
                : avg(d.driverRatingSum, d.driverRatingCount));
        m.put("vehicle_id", v.id);
        m.put("vehicle_name", v.name);
        m.put("vehicle_image", url(v.vehicle_image));
        m.put("passenger_capacity", v.passenger_capacity);
        m.put("rent", r.rent);
        m.put("hold_amount", r.hold_amount);
        m.put("source_address", r.source_address);
        m.put("source_latitude", r.source_latitude);
        m.put("source_longitude", r.source_longitude);
        m.put("destination_address", r.destination_address);
        m.put("destination_latitude", r.destination_latitude);
        m.put("destination_longitude", r.destination_longitude);
        m.put("total_distance", r.total_distance);
        m.put("total_cost", money(r.total_distance * num(r.rent)));
        m.put("tip_amount", r.tip_amount);
        m.put("hold_time", r.everHeld ? String.valueOf(r.hold_minutes) : "");
        m.put("waiting_time_cost", r.everHeld ? money(r.hold_minutes * num(r.hold_amount)) : "");
        m.put("is_user_rating", r.userReview == null ? "0" : "1");
        m.put("is_rating", r.driverReview == null ? "0" : "1");
        List<Object> reviews = new ArrayList<>();
        if (r.driverReview != null) {
            reviews.add(reviewMap(r, r.driverReview));
        }
        if (r.userReview != null) {
            reviews.add(reviewMap(r, r.userReview));
        }
        m.put("review", reviews);
        m.put("is_favourite", favourites(u.id).contains(d.id) ? "1" : "0");
        return m;
    }

    private Map<String, Object> reviewMap(Ride r, Review review) {
        User from = users.get(review.from_id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("request_id", r.id);
        m.put("user_id", from.id);
        m.put("full_name", from.full_name);
        m.put("profile_image", url(from.profile_image));
        m.put("rating", review.rating);
        m.put("review", review.review);
        m.put("created_at", review.created_at);
        return m;
    }

    private static String statusText(Ride r) {
        switch (r.status) {
            case "0":
                return "Pending";
            case "1":
                return "Accepted";
            case "2":
                return r.type.equals("1") ? "Rejected" : "Cancelled";
            case "3":
                return "Driver arrived";
            case "4":
                return "Started";
            default:
                return "Completed";
        }
    }

    private String countryName(String countryId) {
        for (Map<String, Object> c : countries) {
            if (String.valueOf(c.get("country_id")).equals(countryId)) {
                return String.valueOf(c.get("country_name"));
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Puts an image as name, name_original and name_thumb, all the same URL ("" for none).
     */
    private void images(Map<String, Object> m, String name, String stored) {
        m.put(name, url(stored));
        m.put(name + "_original", url(stored));
        m.put(name + "_thumb", url(stored));
    }

    private String url(String stored) {
        return stored == null || stored.isEmpty() ? "" : base + UPLOADS.substring(1) + stored;
    }

    private String save(Upload upload) {
        String name = (nextImage++) + "_" + s(upload.fileName).replaceAll("[^A-Za-z0-9._-]", "_");
        images.put(name, upload.bytes);
        return name;
    }

    private void push(String userId, String fnct, String title, String message, String... keysAndValues) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("fnct", fnct);
        data.put("title", title);
        data.put("message", message);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        List<Map<String, String>> list = pushes.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            pushes.put(userId, list);
        }
        list.add(data);
    }

    /**
     * The page named by the "page" key (from 1) of a list, with page and total_page.
     */
    private static Map<String, Object> paged(String message, List<Object> list, Map<String, String> p) {
        int page = Math.max(1, (int) num(p.get("page")));
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        Map<String, Object> reply = yes(message, new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE))));
        reply.put("page", page);
        reply.put("total_page", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return reply;
    }

    static Map<String, Object> yes(String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", "yes");
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    static Map<String, Object> no(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", "no");
        reply.put("message", message);
        return reply;
    }

    /**
     * Great-circle distance in km.
     */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String avg(float sum, int count) {
        return count == 0 ? "0" : String.format(Locale.US, "%.1f", sum / count);
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static double num(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String s(String text) {
        return text == null ? "" : text;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
