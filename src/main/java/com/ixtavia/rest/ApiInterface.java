/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface whose methods
 * Retrofit turns into requests at run time. Each method returns a Call that sends nothing until
 * the caller runs execute or enqueue, and each Call can run only once unless it is cloned.
 * Relative paths resolve against the base URL of the Retrofit instance that creates the
 * implementation. Most calls post a String-to-String map as the body. The sign-up, profile, driver
 * and vehicle uploads send multipart parts instead, and a few lookups are parameterless GETs.
 */
package com.ixtavia.rest;

import com.ixtavia.Model.AddDestinationAddress;
import com.ixtavia.Model.AddDriverToFav;
import com.ixtavia.Model.AddTip;
import com.ixtavia.Model.Authentication.Customer.AddRideResponse;
import com.ixtavia.Model.Authentication.Customer.CountryListResponse;
import com.ixtavia.Model.Authentication.Customer.RegisterResponse;
import com.ixtavia.Model.Authentication.Driver.AddVehicleResponse;
import com.ixtavia.Model.Authentication.Driver.BecomeDriverResponse;
import com.ixtavia.Model.Authentication.Driver.DefaultVehicleResponse;
import com.ixtavia.Model.Authentication.Driver.OnlineStatusResponse;
import com.ixtavia.Model.Authentication.Driver.VehicleDetailResponse;
import com.ixtavia.Model.Authentication.Driver.VehicleListResponse;
import com.ixtavia.Model.Authentication.LoginResponse;
import com.ixtavia.Model.Authentication.StatusChangeResponse;
import com.ixtavia.Model.Authentication.UserDetailResponse;
import com.ixtavia.Model.CancelReasonResponse;
import com.ixtavia.Model.DistanceTimeResponse;
import com.ixtavia.Model.FavouriteListResponse;
import com.ixtavia.Model.HoldResumeRideResponse;
import com.ixtavia.Model.PaymentMethodResponse;
import com.ixtavia.Model.RequestDetailResponse;
import com.ixtavia.Model.RequestLatLngResponse;
import com.ixtavia.Model.ReviewRatingResponse;
import com.ixtavia.Model.RideStatusResponse;
import com.ixtavia.Model.RidesListResponse;
import com.ixtavia.Model.TermsResponse;
import com.ixtavia.Model.UpdateLatLongResponse;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {

    /**
     * Retrofit writes the parts into the body in parameter order and leaves out any part passed as
     * null, so a caller can omit a field, such as an image, by passing null for it.
     */
    @Multipart
    @POST("authentication/signup")
    Call<RegisterResponse> Register(
            /*0*/   @Part MultipartBody.Part full_name,
            /*1*/   @Part MultipartBody.Part email,
            /*2*/   @Part MultipartBody.Part password,
            /*3*/   @Part MultipartBody.Part phone_number,
            /*4*/   @Part MultipartBody.Part device_token,
            /*5*/   @Part MultipartBody.Part device_type,
            /*6*/   @Part MultipartBody.Part country_id,
            /*7*/   @Part MultipartBody.Part image,
            /*8*/   @Part MultipartBody.Part other_image,
            /*9*/   @Part MultipartBody.Part mode);


    /**
     * Posts to the same path as Register and differs only in its parts: it has no password part
     * and ends with a user_id part.
     */
    @Multipart
    @POST("authentication/signup")
    Call<RegisterResponse> EditProfile(
            /*0*/   @Part MultipartBody.Part full_name,
            /*1*/   @Part MultipartBody.Part email,
            /*2*/   @Part MultipartBody.Part phone_number,
            /*3*/   @Part MultipartBody.Part device_token,
            /*4*/   @Part MultipartBody.Part device_type,
            /*5*/   @Part MultipartBody.Part country_id,
            /*6*/   @Part MultipartBody.Part image,
            /*7*/   @Part MultipartBody.Part other_image,
            /*8*/   @Part MultipartBody.Part mode,
            /*9*/   @Part MultipartBody.Part user_id);


    /**
     * Each map key becomes a body field name and its value that field's value, serialized by the
     * converter registered on the Retrofit instance.
     */
    @POST("authentication/changePassword")
    Call<StatusChangeResponse> ChangePassword(
            @Body HashMap<String, String> req);


    /**
     * A GET with no parameters, so every call requests the same resource.
     */
    @GET("page/terms")
    Call<TermsResponse> TermsOfUse();


    @GET("authentication/getcountries")
    Call<CountryListResponse> CountryList();


    /**
     * The reply is parsed into LoginResponse rather than StatusChangeResponse. If the body does
     * not fit that type, the failure reaches the caller through the Call's error path, not as a
     * response.
     */
    @POST("authentication/login")
    Call<LoginResponse> Login(
            @Body HashMap<String, String> req);


    @POST("authentication/forgotPassword")
    Call<StatusChangeResponse> ForgotPassword(
            @Body HashMap<String, String> req);


    @GET("authentication/getPaymentMethod")
    Call<PaymentMethodResponse> GetPaymentMethod();


    @GET("authentication/getRejectReason")
    Call<CancelReasonResponse> GetCancelReasons();


    @POST("authentication/logout")
    Call<StatusChangeResponse> Logout(
            @Body HashMap<String, String> req);


    /**
     * As with the other map-body posts, a key left out of the map is simply absent from the body,
     * and nothing here marks which keys the path needs.
     */
    @POST("authentication/get_user_detail")
    Call<UserDetailResponse> GetUserDetail(
            @Body HashMap<String, String> source);


    /**
     * The map alone carries the requested status, so calling this twice with the same map sends
     * the same request twice.
     */
    @POST("authentication/change_online_status")
    Call<OnlineStatusResponse> GetOnline(
            @Body HashMap<String, String> source);


    @POST("ride/request_listing")
    Call<RidesListResponse> RideList(
            @Body HashMap<String, String> source);


    @POST("ride/get_request_detail")
    Call<RequestDetailResponse> GetRequestDetail(
            @Body HashMap<String, String> source);


    @POST("ride/getRequestLatLong")
    Call<RequestLatLngResponse> GetRequestLatLng(
            @Body HashMap<String, String> source);


    /**
     * Named for a status change but posts to the accept path. Which change is requested is carried
     * only in the map the caller passes.
     */
    @POST("ride/accept_request")
    Call<RideStatusResponse> ChangeRideStatus(
            @Body HashMap<String, String> source);


    /**
     * Each call sends one location update, so periodic updates need a fresh or cloned Call each
     * time.
     */
    @POST("driver/change_current_location")
    Call<UpdateLatLongResponse> UpdateLocation(
            @Body HashMap<String, String> source);


    /**
     * The parameter names do not set the field names. Each name comes from how the caller builds
     * its part.
     */
    @Multipart
    @POST("driver/become_driver")
    Call<BecomeDriverResponse> BecomeDriver(
            /*0*/   @Part MultipartBody.Part user_id,
            /*1*/   @Part MultipartBody.Part licence_front,
            /*2*/   @Part MultipartBody.Part licence_back);


    /**
     * Sends eight parts in this order. UpdateVehicle posts to the same path and adds a leading
     * vehicle_id and two parts for the current images.
     */
    @Multipart
    @POST("driver/add_vehicle")
    Call<AddVehicleResponse> AddVehicle(
            /*0*/   @Part MultipartBody.Part user_id,
            /*1*/   @Part MultipartBody.Part name,
            /*2*/   @Part MultipartBody.Part rent,
            /*3*/   @Part MultipartBody.Part passenger_capacity,
            /*4*/   @Part MultipartBody.Part vehicle_image,
            /*5*/   @Part MultipartBody.Part vehicle_permit_image,
            /*6*/   @Part MultipartBody.Part mode,
            /*7*/   @Part MultipartBody.Part hold_amount);


    /**
     * Sends eleven parts: vehicle_id first, then the AddVehicle parts, with current_vehicle_image
     * and current_vehicle_permit_image inserted before mode. Passing null for a new image while
     * sending the current one drops only the null part from the body.
     */
    @Multipart
    @POST("driver/add_vehicle")
    Call<AddVehicleResponse> UpdateVehicle(
            /*0*/   @Part MultipartBody.Part vehicle_id,
            /*1*/   @Part MultipartBody.Part user_id,
            /*2*/   @Part MultipartBody.Part name,
            /*3*/   @Part MultipartBody.Part rent,
            /*4*/   @Part MultipartBody.Part passenger_capacity,
            /*5*/   @Part MultipartBody.Part vehicle_image,
            /*6*/   @Part MultipartBody.Part vehicle_permit_image,
            /*7*/   @Part MultipartBody.Part current_vehicle_image,
            /*8*/   @Part MultipartBody.Part current_vehicle_permit_image,
            /*9*/   @Part MultipartBody.Part mode,
            /*10*/  @Part MultipartBody.Part hold_amount);


    /**
     * Fetches one vehicle's details, identified only by what the map holds.
     */
    @POST("driver/get_vehicle_info")
    Call<VehicleDetailResponse> GetVehicleDetail(
            @Body HashMap<String, String> source);


    @POST("driver/select_vehicle")
    Call<DefaultVehicleResponse> SetDefaultVehicle(
            @Body HashMap<String, String> req);


    @POST("driver/deleteVehicle")
    Call<StatusChangeResponse> DeleteVehicle(
            @Body HashMap<String, String> req);


    @POST("driver/vehicle_listing")
    Call<VehicleListResponse> VehicleList(
            @Body HashMap<String, String> source);


    /**
     * Unlike most lookups under authentication, this is a plain GET with no body.
     */
    @GET("authentication/getDistanceAndTime")
    Call<DistanceTimeResponse> GetTimeDistance();


    @POST("ride/add_destination_address")
    Call<AddDestinationAddress> AddDestinationAddress(
            @Body HashMap<String, String> source);


    /**
     * The body is a String map, so coordinates, amounts and other numbers must be formatted as
     * strings by the caller before the request is built.
     */
    @POST("ride/addRideRequest")
    Call<AddRideResponse> AddRide(
            @Body HashMap<String, String> source);


    /**
     * AddDriverToFav is the model parsed from the reply, not a request object.
     */
    @POST("favourite/driverFavourite")
    Call<AddDriverToFav> addDriverToFav(
            @Body HashMap<String, String> source);


    @POST("favourite/getFavouritelisting")
    Call<FavouriteListResponse> getDriverFavList(
            @Body HashMap<String, String> source);


    @POST("rating/getFeedbacklisting")
    Call<ReviewRatingResponse> getReviewRatingList(
            @Body HashMap<String, String> source);


    /**
     * One path serves both hold and resume, and the map decides which.
     */
    @POST("ride/addHoldtime")
    Call<HoldResumeRideResponse> rideHoldResume(
            @Body HashMap<String, String> source);


    @POST("rating/userRating")
    Call<StatusChangeResponse> AddUserRating(
            @Body HashMap<String, String> source);


    /**
     * AddTip is the parsed reply model. The tip amount travels as a string in the map.
     */
    @POST("ride/addTip")
    Call<AddTip> AddTip(
            @Body HashMap<String, String> source);


    /**
     * AddDriverRating and AddUserRating post to different rating paths but share
     * StatusChangeResponse as their reply type.
     */
    @POST("rating/driverRating")
    Call<StatusChangeResponse> AddDriverRating(
            @Body HashMap<String, String> source);


}
