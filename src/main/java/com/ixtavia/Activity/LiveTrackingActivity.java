package com.ixtavia.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtavia.Activity.Driver.DriverInvoiceSummaryActivity;
import com.ixtavia.BaseActivity;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.GpsTracker;
import com.ixtavia.Helper.JobSchedule;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.HoldResumeRideResponse;
import com.ixtavia.Model.RequestDetailResponse;
import com.ixtavia.Model.RequestLatLngResponse;
import com.ixtavia.Model.RideStatusResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The live screen of an accepted ride, loaded by request_id. The driver moves the ride on
 * (arrived "3", started "4", hold and resume, completed "5"); the customer's screen follows the
 * same states as the pushes arrive. Both see the other party and the driver's position, and the
 * ride ends on the invoice of the role.
 */
public class LiveTrackingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The screen that exists: set in onCreate and cleared in onDestroy, so it is null while no
     * tracking screen is open.
     */
    private static LiveTrackingActivity instance;

    public static LiveTrackingActivity getInstance() {
        return instance;
    }

    //BIND VIEWS
    @BindView(R.id.btnArriveNow)
    Button mBtnArriveNow;

    @BindView(R.id.btnStartNow)
    Button mBtnStartNow;

    @BindView(R.id.tvBegingTrip)
    TextView mTvBeginningNow;

    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.ivProfile)
    ImageView mIvProfile;

    @BindView(R.id.tvName)
    TextView mTvName;

    @BindView(R.id.tvNumber)
    TextView mTvNumber;

    @BindView(R.id.llRequestCode)
    LinearLayout mLlRequestCode;

    @BindView(R.id.llDriverArrive)
    LinearLayout mLlDriverArrive;

    @BindView(R.id.linProfile)
    LinearLayout mLlProfile;

    @BindView(R.id.llCustomerArrive)
    LinearLayout mLlCustomerArrive;

    @BindView(R.id.llDestinationLocation)
    LinearLayout mLlDestinationLocation;

    @BindView(R.id.tvCurrentLocation)
    TextView mTvCurrentLocation;

    @BindView(R.id.tvDestinationLocation)
    TextView mTvDestinationLocation;

    @BindView(R.id.ivEditLocation)
    ImageView mIvEditLocation;

    @BindView(R.id.tvPickUpAddress)
    TextView mTvPickUpAddress;

    @BindView(R.id.llNavigate)
    LinearLayout mLlNavigate;

    @BindView(R.id.tvDistance)
    TextView mTvDriverDistance;

    @BindView(R.id.rlBeginTrip)
    RelativeLayout mRlBeginTrip;

    @BindView(R.id.ivProfileImage)
    ImageView mIvProfileImage;

    @BindView(R.id.rbGiveRating)
    RatingBar mRbRating;

    @BindView(R.id.tvRating)
    TextView mTvRating;

    @BindView(R.id.ivSiren)
    ImageView mIvSiren;

    @BindView(R.id.ivSiren1)
    ImageView mIvSiren1;

    @BindView(R.id.tvOnRideDistance)
    TextView mTvDistance;

    @BindView(R.id.llHoldResume)
    LinearLayout mLlHoldResume;

    @BindView(R.id.btnHold)
    Button mBtnHold;

    @BindView(R.id.btnResume)
    Button mBtnResume;

    @BindView(R.id.tvHoldTime)
    TextView mTvHoldTime;

    @BindView(R.id.tvCustomerHoldTime)
    TextView mTvCustomerHoldTime;
    private Unbinder unbinder;

    /**
     * Not in the binding: looked up by id after setContentView.
     */
    MapView mMapView;
    GoogleMap googleMap;

    /**
     * The ride shown. The push handler assigns it before each notification call.
     */
    public String request_id = "";
    /**
     * Hold state of the started ride, HOLD or RESUME. The push handler assigns the status of
     * request_holdtime before notificationRideHoldResume.
     */
    public String rideStatus = "";
    static final String HOLD = "1", RESUME = "0";

    /**
     * The ride status "1" to "5"; until the first load it comes from the starter's extras.
     */
    private String request_status = "";
    /**
     * Id of the other party: the push handler sends the driver's, each load sets it.
     */
    private String user_id = "";
    /**
     * Total minutes on hold, as the server counts them; empty until the ride has been on hold.
     */
    private String hold_time = "";
    private double ride_latitude = 0.0, ride_longitude = 0.0;
    /**
     * The driver's last position from GetRequestLatLng; 0,0 until one arrives.
     */
    private double driver_latitude = 0.0, driver_longitude = 0.0;
    /**
     * Distance of a completed ride; only shown when opened from RideDetailActivity.
     */
    float total_distance = 0;
    boolean isFromNotification = false, isFromRideDetail = false;

    static final int REQUEST_DESTINATION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tracking);
        unbinder = ButterKnife.bind(this);
        instance = this;

        mRlBack.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.live_title));

        if (getIntent().hasExtra("request_id")) {
            request_id = getIntent().getStringExtra("request_id");
        }
        if (getIntent().hasExtra("user_id")) {
            user_id = getIntent().getStringExtra("user_id");
        }
        // A screen opened from a push, or from a RideDetailActivity that was, goes home on back.
        isFromNotification = getIntent().getBooleanExtra("from_notification", false)
                || getIntent().getBooleanExtra("from_notification_ride", false);
        isFromRideDetail = getIntent().getBooleanExtra("from_ride_Detail", false);
        total_distance = getIntent().getFloatExtra("total_distance", 0);

        // The state shown until the ride is loaded: RideDetailActivity sends its status, the
        // pushes say how far the ride got.
        if (getIntent().hasExtra("request_status")) {
            request_status = getIntent().getStringExtra("request_status");
        } else if (getIntent().getBooleanExtra("ride_begin", false) || getIntent().getBooleanExtra("ride_hold", false)) {
            request_status = "4";
        } else if (getIntent().getBooleanExtra("driver_arrived", false)) {
            request_status = "3";
        }
        if (getIntent().getBooleanExtra("ride_hold", false)) {
            rideStatus = getIntent().getStringExtra("status");
        }

        Utils.isConnectingToInternet(LiveTrackingActivity.this);
        // MapView needs its lifecycle forwarded by hand, before getMapAsync; onResume, onPause and
        // onDestroy forward the rest.
        mMapView = findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        setMap();

        setOnClick();
        showStatus();
    }

    /**
     * Reloads the ride on every resume, and polls the driver's position every 10 s while in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        Constants.isRunningLiveTrackingActivity = true;
        if (!Utils.isStringNull(request_id)) {
            getRequestDetail(request_id);
        }
        handler.post(runnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        Constants.isRunningLiveTrackingActivity = false;
        // Passing null removes every pending runnable, which ends the polling loop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the screen that is the instance clears it, with the flag saying it times a ride.
        if (instance == this) {
            instance = null;
            Prefs.putBoolean(Constants.IS_DURATION, false);
            Prefs.putString(Constants.DURATION_REQUEST_ID, "");
        }
        mMapView.onDestroy();
        unbinder.unbind();
    }

    private void setOnClick() {
        mRlBack.setOnClickListener(this);
        mBtnArriveNow.setOnClickListener(this);
        mBtnStartNow.setOnClickListener(this);
        mBtnHold.setOnClickListener(this);
        mBtnResume.setOnClickListener(this);
        mIvEditLocation.setOnClickListener(this);
        mLlNavigate.setOnClickListener(this);
        mIvSiren.setOnClickListener(this);
        mIvSiren1.setOnClickListener(this);
    }

    private boolean isDriver() {
        return Prefs.getString(Constants.USER_TYPE, "").equals("1");
    }

    /**
     * Push "arriving": the driver is at the pickup point.
     */
    public void notificationForDriverArrived() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                request_status = "3";
                showStatus();
            }
        });
    }

    /**
     * Push "started": the ride runs.
     */
    public void notificationForStartRide() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                request_status = "4";
                showStatus();
            }
        });
    }

    /**
     * Push "add_destination_address": the new destination is read with the ride.
     */
    public void notificationLocationChange() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getRequestDetail(request_id);
            }
        });
    }

    /**
     * Push "request_holdtime" with rideStatus set. A resume reloads the ride for the new hold time.
     */
    public void notificationRideHoldResume() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showHoldTime();
                if (!HOLD.equals(rideStatus)) {
                    getRequestDetail(request_id);
                }
            }
        });
    }

    /**
     * Push "completed": the push handler has already reset the LAST_RIDE_* Prefs.
     */
    public void notificationForRideComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openInvoice();
            }
        });
    }

    /**
     * Called by the push handler while this screen is not in front but times this ride: reloads
     * the ride, so the screen shows its state on return (or moves on to the invoice).
     */
    public void initialize() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getRequestDetail(request_id);
            }
        });
    }

    private void getRequestDetail(final String req_id) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("request_id", req_id);
        Call<RequestDetailResponse> call = apiService.GetRequestDetail(map);

        call.enqueue(new Callback<RequestDetailResponse>() {
            @Override
            public void onResponse(Call<RequestDetailResponse> call, Response<RequestDetailResponse> response) {
                Log.e("LiveDetailResponseCode", " : " + response.code());
                // A null body, or an answer after onDestroy unbound the views, ends in the
                // NullPointerException handler below.
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        RequestDetailResponse.RequestDetailModel detail = response.body().getData();
                        String name, number, rating, picture;

                        // With USER_TYPE "1" the other party is the customer, otherwise the
                        // driver.
                        if (isDriver()) {
                            user_id = detail.getUser_id();
                            name = detail.getFull_name();
                            number = detail.getUser_phone_number();
                            rating = detail.getUser_rating();
                            picture = detail.getProfile_image();
                        } else {
                            user_id = detail.getDriver_id();
                            name = detail.getDriver_name();
                            number = detail.getDriver_phone_number();
                            rating = detail.getDriver_rating();
                            picture = detail.getDriver_profile();
                        }

                        mTvName.setText(name);
                        mTvNumber.setText(number);
                        if (!Utils.isStringNull(rating)) {
                            mRbRating.setRating(Float.parseFloat(rating));
                            mTvRating.setText(rating);
                        }

                        RequestOptions requestOptions = new RequestOptions()
                                .transform(new CircleCrop())
                                .placeholder(R.drawable.profile_pic_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.profile_pic_placeholder);
                        if (!Utils.isStringNull(picture)) {
                            Glide.with(LiveTrackingActivity.this).load(picture).apply(requestOptions).into(mIvProfile);
                            Glide.with(LiveTrackingActivity.this).load(picture).apply(requestOptions).into(mIvProfileImage);
                        } else {
                            mIvProfile.setImageResource(R.drawable.profile_pic_placeholder);
                            mIvProfileImage.setImageResource(R.drawable.profile_pic_placeholder);
                        }

                        mTvPickUpAddress.setText(detail.getSource_address());
                        mTvCurrentLocation.setText(detail.getSource_address());
                        if (!Utils.isStringNull(detail.getDestination_address())) {
                            mTvDestinationLocation.setText(detail.getDestination_address());
                        } else {
                            mTvDestinationLocation.setText(getString(R.string.no_address_available));
                        }

                        ride_latitude = detail.getSource_latitude();
                        ride_longitude = detail.getSource_longitude();
                        hold_time = detail.getHold_time();
                        total_distance = detail.getTotal_distance();

                        request_status = detail.getStatus();
                        setMapMarkers();
                        showDriverDistance();
                        showStatus();

                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(LiveTrackingActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestDetailResponse> call, Throwable t) {
                Log.e("LiveDetail onFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * Switches the panels by request_status. Before the start ("1", "3") the other party's profile
     * shows, with the pickup and the arrive / start buttons for the driver and a note for the
     * customer; while the ride runs ("4") the ride panel shows, with hold / resume and complete
     * for the driver. A completed ride ("5") goes to the invoice, unless RideDetailActivity opened
     * this screen to show it. Any other status leaves the panels as they are.
     */
    private void showStatus() {
        boolean isDriver = isDriver();
        switch (request_status) {
            case "1": /*ACCEPTED*/
            case "3": /*DRIVER ARRIVED*/
                mLlProfile.setVisibility(View.VISIBLE);
                mLlDestinationLocation.setVisibility(View.GONE);
                mRlBeginTrip.setVisibility(View.GONE);
                if (isDriver) {
                    mLlDriverArrive.setVisibility(View.VISIBLE);
                    mLlCustomerArrive.setVisibility(View.GONE);
                    mBtnArriveNow.setVisibility(request_status.equals("1") ? View.VISIBLE : View.GONE);
                    mBtnStartNow.setVisibility(request_status.equals("3") ? View.VISIBLE : View.GONE);
                    mBtnStartNow.setText(getString(R.string.live_start_now));
                } else {
                    mLlDriverArrive.setVisibility(View.GONE);
                    mLlCustomerArrive.setVisibility(View.VISIBLE);
                    mBtnArriveNow.setVisibility(View.GONE);
                    mBtnStartNow.setVisibility(View.GONE);
                    mTvBeginningNow.setText(getString(request_status.equals("1") ? R.string.ride_1_user : R.string.ride_3_user));
                }
                setDuration(true);
                break;

            case "4": /*STARTED*/
                mLlProfile.setVisibility(View.GONE);
                mLlDriverArrive.setVisibility(View.GONE);
                mLlCustomerArrive.setVisibility(View.GONE);
                mLlDestinationLocation.setVisibility(View.VISIBLE);
                mIvEditLocation.setVisibility(View.VISIBLE);
                mRlBeginTrip.setVisibility(View.VISIBLE);
                mBtnArriveNow.setVisibility(View.GONE);
                if (isDriver) {
                    mLlHoldResume.setVisibility(View.VISIBLE);
                    mTvDistance.setVisibility(View.VISIBLE);
                    mBtnStartNow.setVisibility(View.VISIBLE);
                    mBtnStartNow.setText(getString(R.string.live_complete_ride));
                    showRideDistance();
                } else {
                    mLlHoldResume.setVisibility(View.GONE);
                    mTvDistance.setVisibility(View.GONE);
                    mBtnStartNow.setVisibility(View.GONE);
                }
                showHoldTime();
                setDuration(true);
                break;

            case "5": /*COMPLETED*/
                if (!isFromRideDetail) {
                    openInvoice();
                    break;
                }
                mLlProfile.setVisibility(View.GONE);
                mLlDriverArrive.setVisibility(View.GONE);
                mLlCustomerArrive.setVisibility(View.GONE);
                mLlDestinationLocation.setVisibility(View.VISIBLE);
                mIvEditLocation.setVisibility(View.GONE);
                mRlBeginTrip.setVisibility(View.VISIBLE);
                mLlHoldResume.setVisibility(View.GONE);
                mTvCustomerHoldTime.setVisibility(View.GONE);
                mBtnArriveNow.setVisibility(View.GONE);
                mBtnStartNow.setVisibility(View.GONE);
                mTvDistance.setVisibility(View.VISIBLE);
                mTvDistance.setText(String.format("%.02f", total_distance) + " " + getString(R.string.km));
                break;
        }
    }

    /**
     * IS_DURATION with DURATION_REQUEST_ID tells the push handler that this screen exists for
     * that ride while it is not in front, so it calls initialize() instead of opening another.
     */
    private void setDuration(boolean isDuration) {
        Prefs.putBoolean(Constants.IS_DURATION, isDuration);
        Prefs.putString(Constants.DURATION_REQUEST_ID, isDuration ? request_id : "");
    }

    /**
     * The hold views: "on hold" while held, otherwise the total hold time once there is one. The
     * driver gets hold or resume, the customer only the text.
     */
    private void showHoldTime() {
        String text = "";
        if (HOLD.equals(rideStatus)) {
            text = getString(R.string.live_ride_on_hold);
        } else if (!Utils.isStringNull(hold_time)) {
            text = getString(R.string.live_hold_time) + " " + hold_time + " " + getString(R.string.minute);
        }
        mTvHoldTime.setText(text);
        mTvCustomerHoldTime.setText(text);
        mBtnHold.setVisibility(HOLD.equals(rideStatus) ? View.GONE : View.VISIBLE);
        mBtnResume.setVisibility(HOLD.equals(rideStatus) ? View.VISIBLE : View.GONE);
        if (!isDriver() && request_status.equals("4") && !Utils.isStringNull(text)) {
            mTvCustomerHoldTime.setVisibility(View.VISIBLE);
        } else {
            mTvCustomerHoldTime.setVisibility(View.GONE);
        }
    }

    /**
     * The distance GpsTrackerDistance has added up in Prefs for the running ride, in km.
     */
    private void showRideDistance() {
        mTvDistance.setText(String.format("%.02f", Prefs.getFloat(Constants.LAST_RIDE_DISTANCE, 0)) + " " + getString(R.string.km));
    }

    /**
     * The driver's distance from the pickup point, once both are known.
     */
    private void showDriverDistance() {
        if (driver_latitude != 0.0 && driver_longitude != 0.0 && ride_latitude != 0.0 && ride_longitude != 0.0) {
            float[] results = new float[1];
            Location.distanceBetween(driver_latitude, driver_longitude, ride_latitude, ride_longitude, results);
            // distanceBetween gives metres, shown in km, e.g. 1500 m as "1.50".
            mTvDriverDistance.setText(String.format("%.02f", results[0] / 1000) + getString(R.string.km)
                    + " " + getString(R.string.km_away));
        }
    }

    /**
     * Ends the ride on the invoice of the role. A second call while finishing does nothing.
     */
    private void openInvoice() {
        if (isFinishing()) {
            return;
        }
        setDuration(false);
        Intent intent;
        if (isDriver()) {
            intent = new Intent(LiveTrackingActivity.this, DriverInvoiceSummaryActivity.class);
        } else {
            intent = new Intent(LiveTrackingActivity.this, CustomerInvoiceSummaryActivity.class);
        }
        intent.putExtra("request_id", request_id);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the driver's status change with the keys RideDetailActivity uses: "3" arrived, "4"
     * started, "5" completed with the ride distance from Prefs LAST_RIDE_DISTANCE.
     */
    private void changeRideStatus(final String status) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("request_id", request_id);
        map.put("status", status);
        map.put("reject_reason", "");
        map.put("request_code", "");
        if (status.equals("5")) {
            map.put("total_distance", String.valueOf(Prefs.getFloat(Constants.LAST_RIDE_DISTANCE, 0)));
        }

        Call<RideStatusResponse> call = apiService.ChangeRideStatus(map);

        call.enqueue(new Callback<RideStatusResponse>() {
            @Override
            public void onResponse(Call<RideStatusResponse> call, Response<RideStatusResponse> response) {
                Log.e("RideStatusResponseCode", " : " + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        if (status.equals("5")) {
                            clearLastRide();
                            openInvoice();
                        } else {
                            if (status.equals("4")) {
                                startRideDistance();
                            }
                            request_status = status;
                            showStatus();
                        }
                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(LiveTrackingActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RideStatusResponse> call, Throwable t) {
                Log.e("RideStatus onFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * Marks the started ride in Prefs (HomeDriverFragment hides going online while it runs) and
     * queues the job that adds up its distance from 0 in LAST_RIDE_DISTANCE.
     */
    private void startRideDistance() {
        GpsTracker gpsTracker = new GpsTracker(LiveTrackingActivity.this);
        Prefs.putString(Constants.LAST_RIDE_REQUEST_ID, request_id);
        Prefs.putString(Constants.LAST_RIDE_STATUS, "4");
        Prefs.putFloat(Constants.LAST_RIDE_DISTANCE, 0);
        Prefs.putDouble(Constants.LAST_RIDE_LAT, gpsTracker.getLatitude());
        Prefs.putDouble(Constants.LAST_RIDE_LNG, gpsTracker.getLongitude());
        Prefs.putBoolean(Constants.IS_RIDE_START_AVAILABLE, true);
        JobSchedule.schedule(LiveTrackingActivity.this);
    }

    /**
     * Resets the LAST_RIDE_* Prefs of a completed ride, here and in the push handler on
     * "completed"; the distance job stops on it.
     */
    public static void clearLastRide() {
        Prefs.putString(Constants.LAST_RIDE_REQUEST_ID, "");
        Prefs.putFloat(Constants.LAST_RIDE_DISTANCE, 0);
        Prefs.putDouble(Constants.LAST_RIDE_LAT, 0.0);
        Prefs.putDouble(Constants.LAST_RIDE_LNG, 0.0);
        Prefs.putString(Constants.LAST_RIDE_STATUS, "5");
        Prefs.putBoolean(Constants.IS_RIDE_START_AVAILABLE, false);
    }

    /**
     * Holds (HOLD) or resumes (RESUME) the started ride; the server counts the hold time and
     * answers with the total.
     */
    private void rideHoldResume(final String status) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("request_id", request_id);
        map.put("driver_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("status", status);

        Call<HoldResumeRideResponse> call = apiService.rideHoldResume(map);

        call.enqueue(new Callback<HoldResumeRideResponse>() {
            @Override
            public void onResponse(Call<HoldResumeRideResponse> call, Response<HoldResumeRideResponse> response) {
                Log.e("HoldResumeResponseCode", " : " + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        rideStatus = status;
                        hold_time = response.body().getData().getHold_time();
                        showHoldTime();
                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(LiveTrackingActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<HoldResumeRideResponse> call, Throwable t) {
                Log.e("HoldResume onFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * The driver's last position; "no" answers are only logged, since this runs every 10 s.
     */
    private void getRequestLatLng() {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("request_id", request_id);

        Call<RequestLatLngResponse> call = apiService.GetRequestLatLng(map);

        call.enqueue(new Callback<RequestLatLngResponse>() {
            @Override
            public void onResponse(Call<RequestLatLngResponse> call, Response<RequestLatLngResponse> response) {
                Log.e("ReqLatLngResponseCode", " : " + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        driver_latitude = response.body().getData().getLatitude();
                        driver_longitude = response.body().getData().getLongitude();
                        setMapMarkers();
                        showDriverDistance();
                    } else if (response.body().getSuccess().equals("no")) {
                        Log.e("ReqLatLngSuccessNo: ", ":" + response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestLatLngResponse> call, Throwable t) {
                Log.e("ReqLatLng onFailure: ", ":" + t.getMessage());
            }
        });
    }

    Handler handler = new Handler();
    /**
     * Every 10 s while in front: the driver's position, and the driver's own ride distance while
     * the ride runs. It reposts itself until onPause clears the handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!Utils.isStringNull(request_id)) {
                getRequestLatLng();
            }
            if (isDriver() && request_status.equals("4")) {
                showRideDistance();
            }
            handler.postDelayed(runnable, 10000);
        }
    };

    private void setMap() {
        try {
            // Initialization errors are only logged; getMapAsync below is still called.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                LiveTrackingActivity.this.googleMap = googleMap;
                setMapMarkers();
            }
        });
    }

    /**
     * Redraws the pickup pin and the driver's car, and centres on the car, or on the pickup until
     * the car's position is known. Does nothing before the map is ready.
     */
    private void setMapMarkers() {
        if (googleMap == null) {
            return;
        }
        googleMap.clear();
        LatLng target = null;
        if (ride_latitude != 0.0 && ride_longitude != 0.0) {
            target = new LatLng(ride_latitude, ride_longitude);
            googleMap.addMarker(new MarkerOptions()
                    .position(target)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_pin)));
        }
        if (driver_latitude != 0.0 && driver_longitude != 0.0) {
            target = new LatLng(driver_latitude, driver_longitude);
            googleMap.addMarker(new MarkerOptions()
                    .position(target)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_cap_car)));
        }
        if (target != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(target)
                    .zoom(16).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * As on the emergency contact screen: the call message once the call permission is granted;
     * otherwise Utils asks for it and onRequestPermissionsResult shows the message.
     */
    private void sos() {
        if (Utils.checkPhoneCallPermission(LiveTrackingActivity.this)) {
            DialogAlert.show_dialog(LiveTrackingActivity.this, getString(R.string.emergency_call_message));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.PERMISSION_FOR_CALL && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DialogAlert.show_dialog(LiveTrackingActivity.this, getString(R.string.emergency_call_message));
        }
    }

    /**
     * DetectLocationActivity sends the new destination to the server and returns its address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DESTINATION && resultCode == RESULT_OK && data != null) {
            mTvDestinationLocation.setText(data.getStringExtra("address"));
        }
    }

    @Override
    public void onBackPressed() {
        if (isFromNotification) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                onBackPressed();
                break;

            case R.id.btnArriveNow:
                if (Utils.isConnectingToInternet(LiveTrackingActivity.this))
                    changeRideStatus("3");
                break;

            // Start once arrived, then the same button completes the running ride.
            case R.id.btnStartNow:
                if (Utils.isConnectingToInternet(LiveTrackingActivity.this)) {
                    if (request_status.equals("3")) {
                        changeRideStatus("4");
                    } else if (request_status.equals("4")) {
                        changeRideStatus("5");
                    }
                }
                break;

            case R.id.btnHold:
                if (Utils.isConnectingToInternet(LiveTrackingActivity.this))
                    rideHoldResume(HOLD);
                break;

            case R.id.btnResume:
                if (Utils.isConnectingToInternet(LiveTrackingActivity.this))
                    rideHoldResume(RESUME);
                break;

            case R.id.ivEditLocation:
                startActivityForResult(new Intent(LiveTrackingActivity.this, DetectLocationActivity.class)
                        .putExtra("FromLiveTrackScreen", true)
                        .putExtra("request_id", request_id), REQUEST_DESTINATION);
                break;

            // Opens a maps app on the pickup point.
            case R.id.llNavigate:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + ride_latitude + "," + ride_longitude
                        + "?q=" + ride_latitude + "," + ride_longitude)));
                break;

            case R.id.ivSiren:
            case R.id.ivSiren1:
                sos();
                break;
        }
    }
}
