package com.ixtavia.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtavia.BaseActivity;
import com.ixtavia.Fragment.Dialog.CancelDialogFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.GpsTracker;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.RadiusOverlayView;
import com.ixtavia.Helper.Utils;
import com.ixtavia.Model.RequestDetailResponse;
import com.ixtavia.Model.RideStatusResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one ride request loaded by request_id and switches its layout by request status "0" to
 * "5". For a pending request it runs the acceptance countdown and offers accept or decline.
 */
public class RideDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every constructor call overwrites this, so it refers to the most recently constructed
     * activity.
     */
    public static RideDetailActivity instance;

    public RideDetailActivity() {
        instance = this;
    }

    /**
     * Returns the activity recorded by the constructor, creating one with new only when none has
     * been constructed.
     */
    public static synchronized RideDetailActivity getInstance() {
        if (instance == null) {
            instance = new RideDetailActivity();
        }
        return instance;
    }

    //BIND VIEWS
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.llViewButton)
    LinearLayout mLlViewButton;

    @BindView(R.id.mvRequestLocation)
    MapView mMvRequestLocation;

    @BindView(R.id.myLocation)
    MapView mMyLocation;

    // for start timer
    @BindView(R.id.tvProgressTime)
    TextView mTvProgressTime;

    @BindView(R.id.pbCircleTimer)
    ProgressBar mPbCircleTimer;

    @BindView(R.id.rlRideDetailHeader)
    RelativeLayout mRlRideDetailHeader;

    @BindView(R.id.rlRideDetail)
    RelativeLayout mRlRideDetail;

    @BindView(R.id.tvPickUpLocation)
    TextView mTvPickUpLocation;

    @BindView(R.id.tvAccept)
    TextView mTvAccept;

    @BindView(R.id.tvDecline)
    TextView mTvDecline;

    @BindView(R.id.tvTitleNote)
    TextView mTvTitleNote;

    @BindView(R.id.btnCancel)
    Button mBtnCancel;

    @BindView(R.id.btnAccept)
    Button mBtnAccept;

    @BindView(R.id.llDriverDetails)
    LinearLayout mLlDriverDetails;

    @BindView(R.id.ivProfile)
    ImageView mIvProfile;

    @BindView(R.id.tvUserName)
    TextView mTvUserName;

    @BindView(R.id.tvNote)
    TextView mTvNote;

    @BindView(R.id.rbGiveRating)
    RatingBar mRbGiveRating;

    @BindView(R.id.btnViewDriverLocation)
    Button mBtnViewDriverLocation;

    @BindView(R.id.btnViewRideCompleteDetail)
    Button mBtnViewRideCompleteDetail;

    @BindView(R.id.btnRatingReview)
    Button mBtnRatingReview;

    @BindView(R.id.tvName)
    TextView mTvName;

    @BindView(R.id.tvEmail)
    TextView mTvEmail;

    @BindView(R.id.tvPhone)
    TextView mTvPhone;

    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;

    @BindView(R.id.llCost)
    LinearLayout mLlCost;

    @BindView(R.id.tvCost)
    TextView mTvCost;
    private Unbinder unbinder;

    /**
     * Both coordinates at 0.0 means no pickup location, checked after each load.
     */
    private double ride_latitude = 0.0, ride_longitude = 0.0;
    GoogleMap googleMap;
    private String request_id = "", request_status = "";
    private String user_id = "", user_picture = "", user_name = "";
    /**
     * Only a status "5" load sets this; btnViewRideCompleteDetail passes it on.
     */
    float total_distance = 0;

    /**
     * Read from Prefs when the object is constructed, defaulting to 1; the value is in minutes.
     */
    int MAX_TIME_ACCEPT = Prefs.getInt(Constants.ACCEPT_TIME, 1);
    /**
     * Acceptance window in milliseconds, fixed when the activity object is constructed; a later
     * change to ACCEPT_TIME is not seen by this instance. With the default of 1 minute this is 1 *
     * 60 * 1000 = 60000 ms, which gives the progress bar 60000 / 1000 = 60 steps.
     */
    int time = MAX_TIME_ACCEPT * 60 * 1000;
    int interval = 1000;
    public boolean isLoaderLoading = false;
    /**
     * Shared by both maps; markers are only added, never removed.
     */
    ArrayList<Marker> allMarker = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_detail);
        unbinder = ButterKnife.bind(this);

        mTvTitle.setText(getResources().getString(R.string.ride_detail));

        // Only a launch from a notification, not from the list, applies the cancel or completed
        // message straight away. If both extras are present, both run in order on the UI thread,
        // and the completed message is the one left in mTvTitleNote.
        if (!getIntent().hasExtra("list") && getIntent().hasExtra("from_notification")) {

            if (getIntent().hasExtra("cancel")) {
                getRefreshForCancel(getIntent().getStringExtra("message"));
            }

            if (getIntent().hasExtra("completed")) {
                getRefreshForCompleted(getIntent().getStringExtra("message"));
            }
        }

        Utils.isConnectingToInternet(RideDetailActivity.this);
        // MapView needs its lifecycle forwarded by hand; onCreate and onResume are forwarded here,
        // before any getMapAsync call, and onResume, onPause and onDestroy from the activity's own.
        mMvRequestLocation.onCreate(savedInstanceState);
        mMvRequestLocation.onResume();
        mMvRequestLocation.setEnabled(false);
        mMyLocation.onCreate(savedInstanceState);
        mMyLocation.onResume();
        mMyLocation.setEnabled(false);

        setOnClick();
    }

    /**
     * Posted with runOnUiThread so a caller on another thread can switch this screen to the
     * cancelled state. It also cancels the acceptance countdown, so onFinish cannot send a
     * rejection afterwards.
     */
    public void getRefreshForCancel(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mLlViewButton.setVisibility(View.GONE);
                    mRlRideDetailHeader.setVisibility(View.GONE);
                    mRlRideDetail.setVisibility(View.GONE);
                    mRlBack.setVisibility(View.VISIBLE);
                    mTvTitle.setVisibility(View.VISIBLE);
                    mLlDriverDetails.setVisibility(View.VISIBLE);
                    mTvTitleNote.setVisibility(View.VISIBLE);
                    mTvTitleNote.setText(message);
                    if (acceptTimer != null)
                        acceptTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same layout change as getRefreshForCancel, but the countdown is left running.
     */
    public void getRefreshForCompleted(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLlViewButton.setVisibility(View.GONE);
                mRlRideDetailHeader.setVisibility(View.GONE);
                mRlRideDetail.setVisibility(View.GONE);
                mRlBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mLlDriverDetails.setVisibility(View.VISIBLE);
                mTvTitleNote.setVisibility(View.VISIBLE);
                mTvTitleNote.setText(message);
            }
        });
    }

    private void getRequestDetail(final String req_id) {

        showLoader();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("request_id", req_id);
        Call<RequestDetailResponse> call = apiService.GetRequestDetail(map);

        call.enqueue(new Callback<RequestDetailResponse>() {
            @Override
            public void onResponse(Call<RequestDetailResponse> call, Response<RequestDetailResponse> response) {
                Log.e("ReqDetailResponseCode", " : " + response.code());
                try {
                    // Every answer and a network failure run dismissLoader; a null body or an
                    // unreadable number ends in the handler below, which runs it too.
                    if (response.body().getSuccess().equals("yes")) {
                        dismissLoader();
                        RequestDetailResponse.RequestDetailModel detail = response.body().getData();
                        RequestOptions requestOptions = new RequestOptions()
                                .transform(new CircleCrop())
                                .placeholder(R.drawable.profile_pic_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.profile_pic_placeholder);

                        // With USER_TYPE "1" the screen shows the user's side of the request and
                        // offers accept; any other type shows the driver's side. user_id,
                        // user_name and user_picture hold the other party and are what the rating
                        // screen receives.
                        if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                            user_id = detail.getUser_id();
                            user_name = detail.getFull_name();
                            user_picture = detail.getProfile_image();

                            mTvName.setText(detail.getFull_name());
                            mTvEmail.setText(detail.getUser_email());
                            mTvPhone.setText(detail.getUser_phone_number());
                            mTvPickUpLocation.setText(detail.getSource_address());
                            mTvUserName.setText(detail.getFull_name());
                            // A completed ride nobody has rated yet has no rating; the bar then
                            // stays as it is.
                            if (!Utils.isStringNull(detail.getUser_rating()))
                                mRbGiveRating.setRating(Float.parseFloat(detail.getUser_rating()));
                            mTvNote.setText(getResources().getString(R.string.new_request));
                            mBtnAccept.setVisibility(View.VISIBLE);
                            mTvAccept.setVisibility(View.VISIBLE);

                            if (!Utils.isStringNull(user_picture)) {
                                Glide.with(RideDetailActivity.this)
                                        .load(user_picture)
                                        .apply(requestOptions)
                                        .into(mIvProfile);
                            } else
                                mIvProfile.setImageResource(R.drawable.profile_pic_placeholder);
                        } else {
                            user_id = detail.getDriver_id();
                            user_name = detail.getDriver_name();
                            user_picture = detail.getDriver_profile();

                            mTvName.setText(detail.getDriver_name());
                            mTvEmail.setText(detail.getDriver_email());
                            mTvPhone.setText(detail.getDriver_phone_number());
                            mTvPickUpLocation.setText(detail.getSource_address());
                            mTvUserName.setText(detail.getDriver_name());
                            if (!Utils.isStringNull(detail.getDriver_rating()))
                                mRbGiveRating.setRating(Float.parseFloat(detail.getDriver_rating()));
                            mTvNote.setText(getResources().getString(R.string.driver_detail));
                            mBtnAccept.setVisibility(View.GONE);
                            mTvAccept.setVisibility(View.GONE);

                            if (!Utils.isStringNull(user_picture)) {
                                Glide.with(RideDetailActivity.this)
                                        .load(user_picture)
                                        .apply(requestOptions)
                                        .into(mIvProfile);
                            } else
                                mIvProfile.setImageResource(R.drawable.profile_pic_placeholder);
                        }

                        ride_latitude = detail.getSource_latitude();
                        ride_longitude = detail.getSource_longitude();

                        // Exactly 0.0 for both coordinates is taken as no pickup location and
                        // hides both maps; setMap still runs below.
                        if (ride_longitude == 0.0 && ride_latitude == 0.0) {
                            mMvRequestLocation.setVisibility(View.GONE);
                            mMyLocation.setVisibility(View.GONE);
                        } else {
                            mMvRequestLocation.setVisibility(View.VISIBLE);
                            mMyLocation.setVisibility(View.VISIBLE);
                        }

                        setMap();

                        request_status = detail.getStatus();
                        // A status outside "0" to "5" matches no case, so every view keeps the
                        // visibility and text from the layout or an earlier load. A null status
                        // throws NullPointerException from the switch.
                        switch (detail.getStatus()) {
                            case "0": /*NEW REQUEST*/

                                mPbCircleTimer.setVisibility(View.VISIBLE);
                                mPbCircleTimer.setMax(time / interval);
                                // The bar starts full; the first tick sets it to the elapsed
                                // count, so it fills up from near zero as time passes.
                                mPbCircleTimer.setProgress(time / interval);
                                // start() measures its end time from now. getRequestDetail runs on
                                // every onResume, so each reload of a still-pending request runs
                                // the window from the full duration again.
                                acceptTimer.start();

                                // Only a pending request also draws the second map; for later
                                // statuses mMyLocation keeps whatever an earlier load drew.
                                setMapForPending();

                                mLlViewButton.setVisibility(View.VISIBLE);
                                mRlRideDetailHeader.setVisibility(View.VISIBLE);
                                mRlRideDetail.setVisibility(View.VISIBLE);
                                mRlBack.setVisibility(View.GONE);
                                mTvTitle.setVisibility(View.GONE);
                                mTvDecline.setVisibility(View.VISIBLE);

                                // Accept is offered only with USER_TYPE "1"; the other side gets
                                // the decline control labelled cancel.
                                if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                                    mTvAccept.setVisibility(View.VISIBLE);
                                } else {
                                    mTvAccept.setVisibility(View.GONE);
                                }

                                if (Prefs.getString(Constants.USER_TYPE, "").equals("1"))
                                    mTvDecline.setText(getString(R.string.decline));
                                else
                                    mTvDecline.setText(getString(R.string.cancel));

                                mLlDriverDetails.setVisibility(View.GONE);
                                mTvTitleNote.setVisibility(View.GONE);
                                mLlCost.setVisibility(View.GONE);
                                mBtnRatingReview.setVisibility(View.GONE);
                                mBtnViewDriverLocation.setVisibility(View.GONE);
                                mBtnViewRideCompleteDetail.setVisibility(View.GONE);
                                break;

                            case "1": /*ACCEPTED*/
                                acceptTimer.cancel();
                                mLlViewButton.setVisibility(View.GONE);
                                mRlRideDetailHeader.setVisibility(View.GONE);
                                mRlRideDetail.setVisibility(View.GONE);
                                mRlBack.setVisibility(View.VISIBLE);
                                mTvTitle.setVisibility(View.VISIBLE);
                                mLlDriverDetails.setVisibility(View.VISIBLE);
                                mBtnRatingReview.setVisibility(View.GONE);
                                mLlCost.setVisibility(View.GONE);
                                mBtnViewDriverLocation.setVisibility(View.VISIBLE);
                                mBtnViewRideCompleteDetail.setVisibility(View.GONE);
                                mTvTitleNote.setVisibility(View.VISIBLE);

                                if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                                    mBtnViewDriverLocation.setText(getResources().getString(R.string.pick_up_passenger));
                                    mTvTitleNote.setText(getResources().getString(R.string.ride_1_driver));
                                } else {
                                    mBtnViewDriverLocation.setText(getResources().getString(R.string.arriving));
                                    mTvTitleNote.setText(getResources().getString(R.string.ride_1_user));
                                }
                                break;

                            case "2": /*Reject, Timeout by driver, Cancel by User*/
                                acceptTimer.cancel();
                                mLlViewButton.setVisibility(View.GONE);
                                mRlRideDetailHeader.setVisibility(View.GONE);
                                mRlRideDetail.setVisibility(View.GONE);
                                mRlBack.setVisibility(View.VISIBLE);
                                mTvTitle.setVisibility(View.VISIBLE);
                                mLlDriverDetails.setVisibility(View.VISIBLE);
                                mLlCost.setVisibility(View.GONE);
                                mBtnRatingReview.setVisibility(View.GONE);
                                mBtnViewDriverLocation.setVisibility(View.GONE);
                                mBtnViewRideCompleteDetail.setVisibility(View.GONE);
                                mTvTitleNote.setVisibility(View.VISIBLE);

                                // The type value picks the wording. "0" and "1" append the reject
                                // reason after the R.string.because text; any other value is shown
                                // as a timeout without a reason. A null type ends in the
                                // NullPointerException handler.
                                if (detail.getType().equals("0")) {
                                    if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                                        // The literal " user " here and " driver " below are
                                        // inserted between the resource strings as fixed English
                                        // text.
                                        mTvTitleNote.setText(getResources().getString(R.string.ride_2_driver) +
                                                " user " + getResources().getString(R.string.because) + " " +
                                                detail.getReject_reason());
                                    } else {
                                        mTvTitleNote.setText(getResources().getString(R.string.ride_2_user) +
                                                " " + getResources().getString(R.string.because) + " " +
                                                detail.getReject_reason());
                                    }
                                } else if (detail.getType().equals("1")) {
                                    if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                                        mTvTitleNote.setText(getResources().getString(R.string.ride_2_user) +
                                                " " + getResources().getString(R.string.because) + " " +
                                                detail.getReject_reason());
                                    } else {
                                        mTvTitleNote.setText(getResources().getString(R.string.ride_2_cancel_by_user) +
                                                " driver " + getResources().getString(R.string.because) + " " +
                                                detail.getReject_reason());
                                    }
                                } else {
                                    if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                                        mTvTitleNote.setText(getResources().getString(R.string.ride_2_timeout_for_driver));
                                    } else {
                                        mTvTitleNote.setText(getResources().getString(R.string.ride_2_timeout));
                                    }
                                }
                                break;

                            case "3": //en-route
                                acceptTimer.cancel();
                                mLlViewButton.setVisibility(View.GONE);
                                mRlRideDetailHeader.setVisibility(View.GONE);
                                mRlRideDetail.setVisibility(View.GONE);
                                mRlBack.setVisibility(View.VISIBLE);
                                mTvTitle.setVisibility(View.VISIBLE);
                                mLlDriverDetails.setVisibility(View.VISIBLE);
                                mLlCost.setVisibility(View.GONE);
                                mBtnRatingReview.setVisibility(View.GONE);
                                mBtnViewRideCompleteDetail.setVisibility(View.GONE);
                                mBtnViewDriverLocation.setVisibility(View.VISIBLE);
                                mTvTitleNote.setVisibility(View.VISIBLE);

                                if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                                    mBtnViewDriverLocation.setText(getResources().getString(R.string.en_route));
                                    mTvTitleNote.setText(getResources().getString(R.string.ride_3_driver));
                                } else {
                                    mBtnViewDriverLocation.setText(getResources().getString(R.string.driver_arrived));
                                    mTvTitleNote.setText(getResources().getString(R.string.ride_3_user));
                                }
                                break;

                            case "4":
                                acceptTimer.cancel();
                                mLlViewButton.setVisibility(View.GONE);
                                mRlRideDetailHeader.setVisibility(View.GONE);
                                mRlRideDetail.setVisibility(View.GONE);
                                mRlBack.setVisibility(View.VISIBLE);
                                mTvTitle.setVisibility(View.VISIBLE);
                                mLlDriverDetails.setVisibility(View.VISIBLE);
                                mBtnRatingReview.setVisibility(View.GONE);
                                mLlCost.setVisibility(View.GONE);
                                mBtnViewDriverLocation.setVisibility(View.GONE);
                                mBtnViewRideCompleteDetail.setVisibility(View.VISIBLE);
                                mTvTitleNote.setVisibility(View.VISIBLE);
                                if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                                    mTvTitleNote.setText(getResources().getString(R.string.ride_4_driver));
                                } else {
                                    mTvTitleNote.setText(getResources().getString(R.string.ride_4_user));
                                }

                                break;

                            case "5": //completed
                                acceptTimer.cancel();
                                mLlViewButton.setVisibility(View.GONE);
                                mRlRideDetailHeader.setVisibility(View.GONE);
                                mRlRideDetail.setVisibility(View.GONE);
                                mRlBack.setVisibility(View.VISIBLE);
                                mTvTitle.setVisibility(View.VISIBLE);
                                mLlDriverDetails.setVisibility(View.VISIBLE);
                                mBtnViewDriverLocation.setVisibility(View.GONE);

                                // The fare is distance times rate, e.g. 12.5 * 8.0 = 100.0, shown
                                // as "100.00". String.format uses the default locale, so the
                                // decimal separator can be a comma.
                                total_distance = detail.getTotal_distance();
                                float rent = Float.parseFloat(detail.getRent());
                                float total_cost = total_distance * rent;

                                mLlCost.setVisibility(View.VISIBLE);
                                mTvCost.setText(String.format("%.02f", total_cost));

                                // The rating prompt appears only when the request has no reviews
                                // and this side's flag is "0": is_user_rating with USER_TYPE "1",
                                // is_rating otherwise. Where no branch sets mBtnRatingReview or
                                // mBtnViewRideCompleteDetail, they keep their earlier visibility.
                                if (detail.getReview().size() == 0) {
                                    mTvTitleNote.setVisibility(View.VISIBLE);
                                    if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                                        if (detail.getIs_user_rating().equals("0")) {
                                            mBtnRatingReview.setVisibility(View.VISIBLE);
                                            mBtnViewRideCompleteDetail.setVisibility(View.GONE);
                                            mTvTitleNote.setText(getResources().getString(R.string.ride_5_driver_rate));
                                        } else {
                                            mTvTitleNote.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if (detail.getIs_rating().equals("0")) {
                                            mBtnRatingReview.setVisibility(View.VISIBLE);
                                            mBtnViewRideCompleteDetail.setVisibility(View.GONE);
                                            mTvTitleNote.setText(getResources().getString(R.string.ride_5_user_rate));
                                        } else {
                                            mTvTitleNote.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    mTvTitleNote.setVisibility(View.GONE);
                                }

                                break;
                        }

                    } else if (response.body().getSuccess().equals("no")) {
                        dismissLoader();
                        DialogAlert.show_dialog_OK(RideDetailActivity.this, response.body().getMessage());
                    } else {
                        dismissLoader();
                    }
                } catch (NullPointerException | NumberFormatException e) {
                    e.printStackTrace();
                    dismissLoader();
                }
            }

            @Override
            public void onFailure(Call<RequestDetailResponse> call, Throwable t) {
                dismissLoader();
                Log.e("RequeDetail onFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * isLoaderLoading is what onBackPressed checks; the null check covers calls that arrive after
     * the views are unbound.
     */
    private void showLoader() {
        if (mRlProgress != null)
            mRlProgress.setVisibility(View.VISIBLE);
        isLoaderLoading = true;
    }

    private void dismissLoader() {
        if (mRlProgress != null)
            mRlProgress.setVisibility(View.GONE);
        isLoaderLoading = false;
    }

    /**
     * Clears the stored last ride request and the ride-start flag. onBackPressed calls this even
     * when it then ignores the back press.
     */
    private void setBack() {
        Prefs.putString(Constants.LAST_RIDE_REQUEST_ID, "");
        Prefs.putBoolean(Constants.IS_RIDE_START_AVAILABLE, false);
    }

    private void setMap() {
        try {
            // Initialization errors are only logged; getMapAsync below is still called.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMvRequestLocation.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // setMap and setMapForPending both store their map here, so googleMap refers to
                // whichever onMapReady ran last.
                RideDetailActivity.this.googleMap = googleMap;
                // The map is display only, with gestures off, so it cannot be panned or zoomed
                // away from the framed points.
                RideDetailActivity.this.googleMap.getUiSettings().setScrollGesturesEnabled(false);
                RideDetailActivity.this.googleMap.getUiSettings().setZoomGesturesEnabled(false);
                RideDetailActivity.this.googleMap.getUiSettings().setAllGesturesEnabled(false);

                // setMyLocationEnabled throws SecurityException without a location permission;
                // catching it lets the map setup continue either way.
                try {
                    RideDetailActivity.this.googleMap.setMyLocationEnabled(false);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                    LatLng point = new LatLng(ride_latitude, ride_longitude);

                    Marker pickupMarker = RideDetailActivity.this.googleMap.addMarker(new MarkerOptions()
                            .position(point)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_pin)));
                    // allMarker is only ever added to, so after repeated loads the bounds cover
                    // every marker added so far, on either map.
                    allMarker.add(pickupMarker);

                    // The second marker is this device's position from GpsTracker; the bounds then
                    // frame the pickup point and the device together.
                    GpsTracker myGPS = new GpsTracker(RideDetailActivity.this);
                    LatLng devicePoint = new LatLng(myGPS.getLatitude(), myGPS.getLongitude());

                    Marker deviceMarker = RideDetailActivity.this.googleMap.addMarker(new MarkerOptions()
                            .position(devicePoint)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_drop_pin)));
                    allMarker.add(deviceMarker);

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();


                    //the include method will calculate the min and max bound.
                    for (Marker m : allMarker) {
                        builder.include(m.getPosition());
                    }

                    int padding = 60; // offset from edges of the map in pixels
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);

                    RideDetailActivity.this.googleMap.animateCamera(cu);

                } else {
                    // show the pickup location and move camera to this position
                    LatLng point = new LatLng(ride_latitude, ride_longitude);
                    RideDetailActivity.this.googleMap.addMarker(new MarkerOptions()
                            .position(point)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_pin)));

                    // Zoom 18 is close street level, centred on the pickup point.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(point)
                            .zoom(18).build();

                    RideDetailActivity.this.googleMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                }


                // An empty listener replaces any earlier map click handler, so taps on the map do
                // nothing.
                RideDetailActivity.this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                    }
                });

                // Returning true consumes the marker tap, so the map neither opens an info window
                // nor re-centres on the marker.
                RideDetailActivity.this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        return true;
                    }
                });


            }
        });

    }

    private void setMapForPending() {
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMyLocation.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                RideDetailActivity.this.googleMap = googleMap;
                RideDetailActivity.this.googleMap.getUiSettings().setScrollGesturesEnabled(false);
                RideDetailActivity.this.googleMap.getUiSettings().setZoomGesturesEnabled(false);
                RideDetailActivity.this.googleMap.getUiSettings().setAllGesturesEnabled(false);
                try {
                    RideDetailActivity.this.googleMap.setMyLocationEnabled(false);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                    // The touch-filtering overlay is set up only for USER_TYPE "1" while the
                    // request is still pending.
                    if (request_status.equals("0")) {
                        //CIRCLE VIEW
                        RadiusOverlayView mRadiusOverlayView = findViewById(R.id.radiusView);
                        mRadiusOverlayView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                // Reads the pixel under the finger from the overlay's drawing
                                // cache. A non-zero pixel consumes the touch. A pixel value of 0
                                // (transparent black), or a finger outside the overlay, returns
                                // false, so the touch passes to the views below.
                                view.setDrawingCacheEnabled(true);

                                Bitmap bitmap = view.getDrawingCache();

                                int x = (int) event.getX(), y = (int) event.getY();
                                int pixel = x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight() ? bitmap.getPixel(x, y) : 0;

                                view.setDrawingCacheEnabled(false);

                                if (pixel != 0) {

                                    return true;
                                } else {

                                    return false;
                                }
                            }
                        });

                        // show the pickup location and move camera to this position
                        LatLng point = new LatLng(ride_latitude, ride_longitude);
                        RideDetailActivity.this.googleMap.addMarker(new MarkerOptions()
                                .position(point)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_pin)));

                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(point)
                                .zoom(18).build();

                        RideDetailActivity.this.googleMap.animateCamera(CameraUpdateFactory
                                .newCameraPosition(cameraPosition));

                    } else {
                        // request_status is read when the map becomes ready, so a later load that
                        // changed it leads here. This map then frames the pickup point and the
                        // device, as setMap does.
                        LatLng point = new LatLng(ride_latitude, ride_longitude);

                        Marker pickupMarker = RideDetailActivity.this.googleMap.addMarker(new MarkerOptions()
                                .position(point)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_pin)));
                        allMarker.add(pickupMarker);

                        GpsTracker myGPS = new GpsTracker(RideDetailActivity.this);
                        LatLng devicePoint = new LatLng(myGPS.getLatitude(), myGPS.getLongitude());

                        Marker deviceMarker = RideDetailActivity.this.googleMap.addMarker(new MarkerOptions()
                                .position(devicePoint)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_drop_pin)));
                        allMarker.add(deviceMarker);

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();


                        //the include method will calculate the min and max bound.
                        for (Marker m : allMarker) {
                            builder.include(m.getPosition());
                        }

                        int padding = 60; // offset from edges of the map in pixels
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);

                        RideDetailActivity.this.googleMap.animateCamera(cu);

                    }
                } else {

                    // show the pickup location and move camera to this position
                    LatLng point = new LatLng(ride_latitude, ride_longitude);
                    RideDetailActivity.this.googleMap.addMarker(new MarkerOptions()
                            .position(point)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_pin)));

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(point)
                            .zoom(18).build();

                    RideDetailActivity.this.googleMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                }


                RideDetailActivity.this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                    }
                });

                RideDetailActivity.this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        return true;
                    }
                });


            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMvRequestLocation.onResume();
        mMyLocation.onResume();
        // Runs on every resume, so coming back from LiveTrackingActivity or ReviewRatingActivity
        // reloads the request and redraws the screen for its current status. Without a request_id
        // extra nothing is loaded.
        if (getIntent().hasExtra("request_id")) {
            request_id = getIntent().getStringExtra("request_id");
            // Marks in Prefs that a ride detail screen is open for this request.
            Prefs.putString(Constants.OPEN_RIDE_DETAIL, request_id);
            Prefs.putBoolean(Constants.IS_RIDE_DETAIL, true);
            getRequestDetail(request_id);
        }
    }

    private void setOnClick() {
        mRlBack.setOnClickListener(this);
        mBtnViewDriverLocation.setOnClickListener(this);
        mBtnViewRideCompleteDetail.setOnClickListener(this);
        mBtnAccept.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnRatingReview.setOnClickListener(this);
        mTvAccept.setOnClickListener(this);
        mTvDecline.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMvRequestLocation.onPause();
        mMyLocation.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unbinding leaves the bound view fields null, which is why onTick and the loader methods
        // check for null.
        super.onDestroy();
        mMvRequestLocation.onDestroy();
        mMyLocation.onDestroy();
        unbinder.unbind();
        stopProgressBar();
    }

    /**
     * Formats milliseconds as minutes:seconds. Minutes are not wrapped at 60, so 125000 ms gives
     * "02:05" and 3900000 ms gives "65:00".
     */
    private String hmsTimeFormatter(long milliSeconds) {

        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
    }

    @Override
    public void onBackPressed() {
        setBack();
        // Back is ignored while a request is in flight. The timer is cancelled before leaving, so
        // it cannot call cancelRide after the screen is gone.
        if (!isLoaderLoading) {
            acceptTimer.cancel();
            super.onBackPressed();
        }
    }

    /**
     * The timer is built during field initialization from time and interval, which must stay
     * declared above it. Field initializers run in textual order, so moving this line above them
     * would build a zero-length timer. It counts only after start(), which is called when a
     * request loads with status "0". When it finishes, it sends the timeout rejection through
     * cancelRide().
     */
    CountDownTimer acceptTimer = new CountDownTimer(time, interval) {
        @Override
        public void onTick(long millisUntilFinished) {
            // onDestroy unbinds the views and leaves these fields null, so a late tick must not
            // touch them. Shows elapsed time, not remaining: 60000 - 45000 = 15000 ms is shown as
            // "00:15".
            if (mTvProgressTime != null)
                mTvProgressTime.setText(hmsTimeFormatter(time - millisUntilFinished));

            // Whole seconds left, then the bar is set to seconds elapsed. With a 60000 ms window
            // and 45000 ms remaining, i is 45 and progress becomes 60 - 45 = 15.
            int i = (int) millisUntilFinished / interval;
            if (mPbCircleTimer != null)
                mPbCircleTimer.setProgress(mPbCircleTimer.getMax() - i);

        }

        @Override
        public void onFinish() {
            cancelRide();
        }
    };

    public void stopProgressBar() {
        if (acceptTimer != null)
            acceptTimer.cancel();
    }

    /**
     * Sent when the acceptance window runs out: status "2" with empty reject_reason and
     * request_code. type carries the current USER_TYPE; acceptRide sends no type.
     */
    private void cancelRide() {

        showLoader();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("request_id", request_id);
        map.put("status", "2");
        map.put("reject_reason", "");
        map.put("request_code", "");
        map.put("type", Prefs.getString(Constants.USER_TYPE, ""));

        Call<RideStatusResponse> call = apiService.ChangeRideStatus(map);

        call.enqueue(new Callback<RideStatusResponse>() {
            @Override
            public void onResponse(Call<RideStatusResponse> call, Response<RideStatusResponse> response) {
                Log.e("UserDetailResponseCode", " : " + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        dismissLoader();

                        try {
                            if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                                DialogAlert.show_dialog_OK_finish(RideDetailActivity.this, getResources().getString(R.string.not_accept_request_driver));
                            } else {
                                // Only with a USER_TYPE other than "1" is ISCANCEL_RIDE set before
                                // the dialog.
                                Prefs.putBoolean(Constants.ISCANCEL_RIDE, true);
                                DialogAlert.show_dialog_OK_finish(RideDetailActivity.this, getResources().getString(R.string.not_accept_request));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.body().getSuccess().equals("no")) {
                        dismissLoader();
                        DialogAlert.show_dialog_OK(RideDetailActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    dismissLoader();
                }
            }

            @Override
            public void onFailure(Call<RideStatusResponse> call, Throwable t) {
                dismissLoader();
                Log.e("UserDetail onFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * Accepts with status "1". The timer is cancelled only on a "yes" answer, so a failed call
     * leaves the countdown running toward the timeout rejection.
     */
    private void acceptRide() {

        showLoader();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("request_id", request_id);
        map.put("status", "1");
        map.put("reject_reason", "");
        map.put("request_code", "");

        Call<RideStatusResponse> call = apiService.ChangeRideStatus(map);

        call.enqueue(new Callback<RideStatusResponse>() {
            @Override
            public void onResponse(Call<RideStatusResponse> call, Response<RideStatusResponse> response) {
                Log.e("UserDetailResponseCode", " : " + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        if (acceptTimer != null)
                            acceptTimer.cancel();

                        dismissLoader();

                        // The tracking screen gets the request id from the response, and
                        // from_notification_ride repeats this screen's own from_notification flag.
                        // This activity is not finished here, so returning to it reloads it in
                        // onResume.
                        if (getIntent().getBooleanExtra("from_notification", false)) {
                            startActivity(new Intent(RideDetailActivity.this,
                                     LiveTrackingActivity.class)
                                    .putExtra("request_id", response.body().getData().getRequest_id())
                                    .putExtra("from_notification_ride", true)
                            );
                        } else {
                            startActivity(new Intent(RideDetailActivity.this,
                                    LiveTrackingActivity.class)
                                    .putExtra("request_id", response.body().getData().getRequest_id())
                                    .putExtra("from_notification_ride", false)
                            );
                        }
                    } else if (response.body().getSuccess().equals("no")) {
                        dismissLoader();
                        DialogAlert.show_dialog_OK(RideDetailActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    dismissLoader();
                }
            }

            @Override
            public void onFailure(Call<RideStatusResponse> call, Throwable t) {
                dismissLoader();
                Log.e("UserDetail onFailure: ", ":" + t.getMessage());
            }
        });
    }


    @Override
    public void onClick(View view) {

        // mBtnAccept and mBtnCancel are registered in setOnClick but match no case here.
        switch (view.getId()) {
            case R.id.rlBack:
                // Finishes without setBack(); the countdown is stopped in onDestroy instead.
                finish();
                break;

            case R.id.btnViewDriverLocation:
                Intent intent = new Intent(RideDetailActivity.this, LiveTrackingActivity.class);
                intent.putExtra("request_id", request_id);
                intent.putExtra("request_status", request_status);
                intent.putExtra("from_notification_ride", false);
                startActivity(intent);
                break;

            // total_distance is passed only for a completed ride ("5"), the only status whose load
            // sets it.
            case R.id.btnViewRideCompleteDetail:
                if (request_status.equals("5")) {
                    startActivity(new Intent(RideDetailActivity.this, LiveTrackingActivity.class)
                            .putExtra("request_id", request_id)
                            .putExtra("from_notification_ride", false)
                            .putExtra("total_distance", total_distance)
                            .putExtra("request_status", request_status)
                            .putExtra("from_ride_Detail", true)
                    );
                } else {
                    startActivity(new Intent(RideDetailActivity.this, LiveTrackingActivity.class)
                            .putExtra("request_id", request_id)
                            .putExtra("from_notification_ride", false)
                            .putExtra("request_status", request_status)
                            .putExtra("from_ride_Detail", true)
                    );
                }
                break;

            case R.id.btnRatingReview:
                // Here only the presence of from_notification counts, whatever its value;
                // acceptRide reads the boolean value instead.
                if (getIntent().hasExtra("from_notification")) {
                    startActivity(new Intent(RideDetailActivity.this,
                            ReviewRatingActivity.class)
                            .putExtra("user_id", user_id)
                            .putExtra("user_name", user_name)
                            .putExtra("user_picture", user_picture)
                            .putExtra("request_id", request_id)
                            .putExtra("from_notification_ride", true)
                    );
                } else {
                    startActivity(new Intent(RideDetailActivity.this,
                            ReviewRatingActivity.class)
                            .putExtra("user_id", user_id)
                            .putExtra("user_name", user_name)
                            .putExtra("user_picture", user_picture)
                            .putExtra("request_id", request_id)
                            .putExtra("from_notification_ride", false)
                    );
                }
                break;

            case R.id.tvAccept:
                // Accept is sent only when a connection is available.
                if (Utils.isConnectingToInternet(RideDetailActivity.this))
                    acceptRide();
                break;

            case R.id.tvDecline:
                // getTag() is read before the fragment is added, so the dialog is shown with a
                // null tag. It receives only the request id.
                CancelDialogFragment cancelDialogFragment = new CancelDialogFragment();
                Bundle dialogBundle = new Bundle();
                dialogBundle.putString("request_id", request_id);
                cancelDialogFragment.setArguments(dialogBundle);
                cancelDialogFragment.show(getSupportFragmentManager(), cancelDialogFragment.getTag());
                break;
        }
    }
}
