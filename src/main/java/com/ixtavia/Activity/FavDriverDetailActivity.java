/*
 * Shows a favourite driver's profile and vehicle, and lets the rider remove the driver from
 * favourites or send them a ride request directly. onCreate decodes the driver from a JSON intent
 * extra into favouriteList, binds the views, and fills them in setData, which also loads the saved
 * pickup address and coordinates from Prefs. Both network actions post a map of form fields
 * through Retrofit and branch on the reply's success value. A removal returns to the previous
 * screen, while a booked ride stores the request id, clears the pickup fields and opens
 * RideDetailActivity. onDestroy releases the bindings made in onCreate.
 */
package com.ixtavia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixtavia.BaseActivity;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Model.AddDriverToFav;
import com.ixtavia.Model.Authentication.Customer.AddRideResponse;
import com.ixtavia.Model.FavouriteListResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavDriverDetailActivity extends BaseActivity implements View.OnClickListener {

    Unbinder unbinder;
    /**
     * Set from the detail extra in onCreate. setData, removeDriverFromFav and addRide all read it
     * without a null check, so that extra is required.
     */
    FavouriteListResponse.FavouriteList favouriteList;
    ArrayList<FavouriteListResponse.FavouriteList> arrFav = new ArrayList<>();
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.ivFav)
    ImageView mIvFav;
    @BindView(R.id.ivDriverImage)
    ImageView mIvDriverImage;
    @BindView(R.id.tvEmail)
    TextView mTvEmail;
    @BindView(R.id.tvNumber)
    TextView mTvNumber;
    @BindView(R.id.tvOnlineStatus)
    TextView mTvOnlineStatus;
    @BindView(R.id.rbGiveRating)
    RatingBar mRbGiveRating;
    @BindView(R.id.ivVehiclePicture)
    RoundedImageView mIvVehiclePicture;
    @BindView(R.id.tvVehicleName)
    TextView mTvVehicleName;
    @BindView(R.id.tvVehicleCapacity)
    TextView mTvVehicleCapacity;
    @BindView(R.id.btnSendRequest)
    Button mBtnSendRequest;

    /**
     * The pickup point: loaded in setData, sent by addRide, and reset to an empty address and 0.0
     * once a ride is booked.
     */
    double start_latitude = 0.0, start_longitude = 0.0;
    String start_address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_driver_detail);
        // Must follow setContentView, because binding looks up views in the inflated layout and
        // throws if any of them is missing.
        unbinder = ButterKnife.bind(FavDriverDetailActivity.this);

        arrFav.clear();
        if (getIntent().hasExtra("detail")) {
            String strJson = getIntent().getStringExtra("detail");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the nested FavouriteList type so Gson can
            // deserialize into it.
            favouriteList = gson.fromJson(strJson, new TypeToken<FavouriteListResponse.FavouriteList>() {
            }.getType());
        }
        mTvTitle.setText(favouriteList.getFull_name());
        mRlBack.setVisibility(View.VISIBLE);
        mIvFav.setVisibility(View.VISIBLE);
        // The filled heart is set unconditionally; tapping it opens the removal prompt in onClick.
        mIvFav.setImageResource(R.drawable.ic_favorite_red);

        setClick();
        setData();
    }

    private void setClick() {
        mRlBack.setOnClickListener(this);
        mIvFav.setOnClickListener(this);
        mBtnSendRequest.setOnClickListener(this);
    }

    private void setData() {
        // Options for the profile photo: cropped to a circle, with the placeholder shown while
        // loading and again if the load fails.
        RequestOptions myRequestOptions = new RequestOptions()
                .transform(new CircleCrop())
                .placeholder(R.drawable.profile_pic_placeholder)
                .error(R.drawable.profile_pic_placeholder);
        // An empty URL skips Glide and shows the placeholder directly.
        if (!favouriteList.getProfile_image().equals("")) {
            Glide.with(FavDriverDetailActivity.this)
                    .load(favouriteList.getProfile_image()).apply(myRequestOptions)
                    .into(mIvDriverImage);
        } else {
            mIvDriverImage.setImageResource(R.drawable.profile_pic_placeholder);
        }
        mTvEmail.setText(favouriteList.getEmail());
        mTvNumber.setText(favouriteList.getPhone_number());
        // Only the exact string "0" counts as offline and hides the request button. Any other
        // value, such as "1", shows online and allows a request.
        if (favouriteList.getOnline_status().equals("0")) {
            mTvOnlineStatus.setText(getString(R.string.offline));
            mBtnSendRequest.setVisibility(View.GONE);
        } else {
            mTvOnlineStatus.setText(getString(R.string.online));
            mBtnSendRequest.setVisibility(View.VISIBLE);
        }

        // The vehicle image reuses the variable, but without circle cropping, and uses a different
        // placeholder.
        myRequestOptions = new RequestOptions()
                .placeholder(R.drawable.pic_placeholder)
                .error(R.drawable.pic_placeholder);
        if (!favouriteList.getVehicle_image().equals("")) {
            Glide.with(FavDriverDetailActivity.this)
                    .load(favouriteList.getVehicle_image()).apply(myRequestOptions)
                    .into(mIvVehiclePicture);
        } else {
            mIvVehiclePicture.setImageResource(R.drawable.pic_placeholder);
        }
        mTvVehicleName.setText(favouriteList.getVehicle_name());
        mTvVehicleCapacity.setText(favouriteList.getPassenger_capacity());
        // The rating arrives as text and is parsed; for example, "4.5" gives four and a half
        // stars. A non-numeric string throws NumberFormatException here.
        mRbGiveRating.setRating(Float.parseFloat(favouriteList.getAvg_rating()));


        // With nothing saved under these keys, a later request carries an empty address and
        // coordinates of 0.0, 0.0.
        start_address = Prefs.getString(Constants.CHOOSEN_ADDRESS, "");
        start_latitude = Prefs.getDouble(Constants.CHOOSEN_LATITUTE, 0.0);
        start_longitude = Prefs.getDouble(Constants.CHOOSEN_LONGITUTE, 0.0);
    }


    /*call api to remove driver from favourites*/
    private void removeDriverFromFav() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        hashMap.put("driver_id", favouriteList.getDriver_id());
        // Removal is requested by sending is_favourite as "2" to the same addDriverToFav endpoint.
        hashMap.put("is_favourite", "2");
        apiInterface.addDriverToFav(hashMap).enqueue(new Callback<AddDriverToFav>() {
            @Override
            public void onResponse(Call<AddDriverToFav> call, Response<AddDriverToFav> response) {
                Log.e("DriverFav: ", ":" + response.code());
                try {
                    // A null body makes getSuccess throw a NullPointerException, which the catch
                    // below logs. Success values other than "yes" or "no" do nothing.
                    if (response.body().getSuccess().equals("yes")) {
                        // Going back closes this screen once the driver has been removed.
                        FavDriverDetailActivity.this.onBackPressed();
                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(FavDriverDetailActivity.this,
                                response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AddDriverToFav> call, Throwable t) {
                Log.e("DriverFav: ", ":" + t.getMessage());
            }
        });
    }

    /*send ride request to driver*/
    private void addRide() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Every value put into this map is a String. Coordinates become text by concatenation, so
        // 12.97 becomes "12.97" and an unset point becomes "0.0".
        HashMap hashMap = new HashMap();
        hashMap.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        hashMap.put("driver_id", favouriteList.getDriver_id());
        hashMap.put("vehicle_id", favouriteList.getVehicle_id());
        hashMap.put("source_address", start_address);
        hashMap.put("source_latitude", "" + start_latitude);
        hashMap.put("source_longitude", "" + start_longitude);
        // The destination is sent empty; the request names only the pickup point and the chosen
        // driver and vehicle.
        hashMap.put("destination_address", "");
        apiInterface.AddRide(hashMap).enqueue(new Callback<AddRideResponse>() {
            @Override
            public void onResponse(Call<AddRideResponse> call, Response<AddRideResponse> response) {
                Log.e("AddRideResponseCode", ": " + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        // Records the new request id under LAST_ADDED_RIDE and sets
                        // IS_READY_TO_ADD_RIDE to false in Prefs before leaving this screen.
                        Prefs.putString(Constants.LAST_ADDED_RIDE, response.body().getData().getRequest_id());
                        Prefs.putBoolean(Constants.IS_READY_TO_ADD_RIDE, false);
                        // The extras read start_latitude and start_longitude before they are reset
                        // just below, so building the intent must stay ahead of the reset.
                        Intent intent = new Intent(FavDriverDetailActivity.this, RideDetailActivity.class)
                                .putExtra("user_id", response.body().getData().getDriver_id())
                                .putExtra("from_notification", false)
                                .putExtra("request_id", response.body().getData().getRequest_id())
                                .putExtra("ride_latitude", start_latitude)
                                .putExtra("ride_longitude", start_longitude)
                                .putExtra("request_code", response.body().getData().getRequest_code());
                        // After this reset, any further request from this instance would send an
                        // empty address and 0.0 coordinates.
                        start_address = "";
                        start_latitude = 0.0;
                        start_longitude = 0.0;
                        startActivity(intent);
                        // Hiding the button and showing offline keeps the rider from sending
                        // another request from this screen on return.
                        mBtnSendRequest.setVisibility(View.GONE);
                        mTvOnlineStatus.setText(getString(R.string.offline));
                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(FavDriverDetailActivity.this, response.body().getMessage());
                        Log.e("AddRideSuccessNo: ", ":" + response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AddRideResponse> call, Throwable t) {
                Log.e("AddRideFailure: ", ":" + t.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind throws IllegalStateException if called twice, so this is the only place the
        // bindings are released.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                onBackPressed();
                break;
            case R.id.ivFav:
                // Removal needs confirmation: only a callback type of 1 calls removeDriverFromFav,
                // and any other type leaves the favourite in place.
                DialogAlert.show_dialog(FavDriverDetailActivity.this,
                        getString(R.string.remove_driver_as_fav), new OnItemClick() {
                            @Override
                            public void onitemclicklistener(int type) {
                                if (type == 1) {
                                    removeDriverFromFav();
                                }
                            }
                        });
                break;
            case R.id.btnSendRequest:
                addRide();
                break;
        }
    }
}
