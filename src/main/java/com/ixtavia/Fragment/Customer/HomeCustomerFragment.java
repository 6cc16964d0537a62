/*
 * Shows a customer's ride-order screen: a map centred on the chosen pickup point, nearby vehicles
 * that are fetched from the server and moved across the map, a detail card for a tapped vehicle,
 * and a button that books a ride with it. The pickup comes from preferences in onCreateView and
 * onResume, or from the location picker through onActivityResult, and each of these paths ends in
 * setMap. When a pickup is set, setMap redraws the map and starts a 10-second polling loop on
 * handler, which onPause stops. Each poll result is merged into mapMarkers and arrVehicles, so
 * known vehicles glide to their new spot, new ones get a marker and vanished ones are removed.
 * Tapping a marker stores that vehicle's id and its driver's id, and addRide sends them with the
 * pickup fields.
 */
package com.ixtavia.Fragment.Customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixtavia.Activity.DetectLocationActivity;
import com.ixtavia.Activity.RideDetailActivity;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.GpsTracker;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.Authentication.Customer.AddRideResponse;
import com.ixtavia.Model.Authentication.Driver.VehicleListResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks through onClick, which setOnClick registers for the two location fields,
 * their two cancel buttons and the send button.
 */
public class HomeCustomerFragment extends Fragment implements View.OnClickListener {

    /**
     * Driver of the vehicle whose card was last opened by a marker tap; addRide sends it as
     * driver_id.
     */
    public String driver_id;
    GoogleMap googleMap;
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.etStartLocation)
    public EditText mEtStartLocation;
    @BindView(R.id.etEndLocation)
    public EditText mEtEndLocation;
    @BindView(R.id.llStartCancel)
    LinearLayout mLlStartCancel;
    @BindView(R.id.llEndCancel)
    LinearLayout mLlEndCancel;
    @BindView(R.id.btnSendRequest)
    Button mBtnSendRequest;
    /**
     * Request code for the pickup picker; onActivityResult handles results carrying this code, and
     * the drop-off picker is started without one.
     */
    int GET_LATLNG = 101;
    /**
     * Collects each pickup pin placed by setMap while a pickup is set; markers are added here and
     * never removed.
     */
    ArrayList<Marker> markerPoints = new ArrayList<Marker>();
    /**
     * A value of 0 for these coordinates, together with an empty address, means no pickup or
     * drop-off has been chosen; every start check in this class tests all three start fields.
     */
    public double start_latitude = 0, start_longitude = 0, end_latitude = 0, end_longitude = 0;
    public String start_address = "", end_address = "";
    @BindView(R.id.ivDriverImage)
    ImageView mIvDriverImage;
    @BindView(R.id.ivVehiclePicture)
    RoundedImageView mIvVehiclePicture;
    @BindView(R.id.tvVehicleName)
    TextView mTvVehicleName;
    @BindView(R.id.tvVehicleCapacity)
    TextView mTvVehicleCapacity;
    @BindView(R.id.tvDriverName)
    TextView mTvDriverName;
    @BindView(R.id.tvDriverRating)
    TextView mTvDriverRating;
    @BindView(R.id.tvDistance)
    TextView mTvDistance;

    @BindView(R.id.rlVehicleDetail)
    RelativeLayout mRlVehicleDetail;
    @BindView(R.id.llOverlay)
    LinearLayout mLlOverlay;
    /**
     * Id of the vehicle shown in the detail card, or empty until a marker is tapped; addRide sends
     * it as vehicle_id.
     */
    public String vehicle_id = "";
    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;
    private Unbinder unbinder;
    /**
     * Every vehicle marker gets added here when created; it is cleared by setMap but never
     * consulted or pruned when vehicles vanish.
     */
    private ArrayList<Marker> allVehicleMarker = new ArrayList<Marker>();
    /**
     * Vehicle rows from the latest poll, reduced to those that have a marker; marker taps find a
     * row here by comparing the marker snippet with the row id.
     */
    ArrayList<VehicleListResponse.VehicleListModel> arrVehicles =
            new ArrayList<VehicleListResponse.VehicleListModel>();
    /**
     * Vehicle id to its marker on the map; a known id means the next poll animates that marker
     * instead of adding a new one.
     */
    private HashMap<String, Marker> mapMarkers =
            new HashMap<String, Marker>();
    /**
     * Preference key under which showGuide records that the guide dialog has already been shown.
     */
    private String isGuideDisplayingCustomerHome = "isGuideDisplayingCustomerHome";
    private Dialog dialog;

    /**
     * Set by the constructor, so it always refers to the most recently constructed fragment, not
     * only one made by getInstance.
     */
    public static HomeCustomerFragment instance;

    /**
     * Creates a fragment only when none has been constructed yet; otherwise it returns the last
     * one built, whichever way it was made.
     */
    public static synchronized HomeCustomerFragment getInstance() {
        if (instance == null) {
            instance = new HomeCustomerFragment();
        }
        return instance;
    }

    /**
     * Publishing this instance lets getInstance return a fragment the system created, not just one
     * made through getInstance.
     */
    public HomeCustomerFragment() {
        instance = HomeCustomerFragment.this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_customer, container,
                false);
        // Views must be bound before setOnClick and the field reads below, since they all use the
        // bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        setOnClick();
        if(MainActivity.getInstance().mTvAdd!=null) {
            MainActivity.getInstance().mTvAdd.setVisibility(View.GONE);
        }
        if(MainActivity.getInstance().mTvTitle!=null){
            MainActivity.getInstance().mTvTitle.setText(getResources().getString(R.string.ride_order));
        }
        // The pickup saved in preferences is shown only when its address is non-empty and both
        // coordinates are non-zero; a saved point at exactly 0 latitude or 0 longitude is treated
        // as unset.
        start_address = Prefs.getString(Constants.CHOOSEN_ADDRESS, "");
        start_longitude = Prefs.getDouble(Constants.CHOOSEN_LONGITUTE, 0.0);
        start_latitude = Prefs.getDouble(Constants.CHOOSEN_LATITUTE, 0.0);
        if (!start_address.equals("") && start_latitude != 0 && start_longitude != 0) {
            mEtStartLocation.setText(start_address);
        }
        // The MapView forwards lifecycle calls by hand; onCreate must come before getMapAsync in
        // setMap, which onResume calls later.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        Utils.isConnectingToInternet(getActivity());

        // The guide appears until the flag is stored, and showGuide stores it as soon as the
        // dialog is shown, so it appears at most once unless the preference is cleared.
        if (!Prefs.getBoolean(isGuideDisplayingCustomerHome, false)) {
            showGuide();
        }
        return rootView;
    }

    /**
     * Builds the guide dialog only on the first call and reuses it afterwards; the flag is saved
     * before the user has dismissed it.
     */
    private void showGuide() {
        // The dialog is not cancelable, so back presses and outside taps do not close it; only the
        // driver/customer panel set up below does.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.GuideDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_guide);
            dialog.setCancelable(false);
            dialog.show();
        }
        Prefs.putBoolean(isGuideDisplayingCustomerHome, true);
        ((LinearLayout) dialog.findViewById(R.id.linDetectLocation)).setVisibility(View.GONE);
        ((LinearLayout) dialog.findViewById(R.id.linDriverCustomer)).setVisibility(View.VISIBLE);

        ((LinearLayout) dialog.findViewById(R.id.linDriverCustomer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel is allowed first so that the dismiss takes effect on a dialog that was
                // built non-cancelable.
                dialog.setCancelable(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Redraws the map for the current pickup; called from onResume, after the pickup is cleared or
     * changed, and after a ride is booked.
     */
    private void setMap() {
        try {
            // Exceptions from map initialisation are only printed, and the map setup below still
            // runs.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMapView != null) {
            try {
                mMapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap mMap) {
                        googleMap = mMap;
                        // Clearing removes every marker, including vehicle markers that mapMarkers
                        // still refers to; the map is rebuilt from scratch each time.
                        googleMap.clear();
                        // The stored search radius sets the zoom: the default of 1.0 gives zoom
                        // 15, and a radius of 4 gives 13.
                        float zoom = getZoomLevelFromMiles(Prefs.getFloat(Constants.NEAR_BY_VEHICLE, 1.0f));
                        // A set pickup gets a pin, vehicle polling and tap handling; without one
                        // the map only shows a pin at the device's GPS position.
                        if (!start_address.equals("") && start_latitude != 0 && start_longitude != 0) {
                            LatLng latLng = new LatLng(start_latitude,
                                    start_longitude);
                            Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).
                                    icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_pin)));
                            // Only this branch records its pin in markerPoints; the GPS pin in the
                            // other branch is not kept.
                            markerPoints.add(marker);
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(latLng).zoom(zoom).build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                            // The loader stays visible until the first poll response or failure
                            // calls dismissLoader.
                            showLoader();
                            getNearByVehiclesList(start_latitude, start_longitude);
                            // The fetch above is asynchronous, so its callback runs on the main
                            // thread after these clears; the first response therefore finds no
                            // known ids and adds fresh markers, instead of animating ones that
                            // googleMap.clear has already removed.
                            mapMarkers.clear();
                            allVehicleMarker.clear();
                            // Starts the polling loop; the runnable reposts itself every 10
                            // seconds until onPause removes it, and each call of setMap with a
                            // pickup posts it again.
                            handler.postDelayed(runnable, 10000);

                            // Vehicle markers carry their id as snippet, while the pickup pin has
                            // none, so tapping the pin opens no card.
                            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    try {
                                        // Every row with a matching id opens the card, so with
                                        // duplicate ids the card ends on the last match.
                                        for (int i = 0; i < arrVehicles.size(); i++) {
                                            if (marker.getSnippet() != null) {
                                                if (marker.getSnippet().equals(arrVehicles.get(i).
                                                        getId())) {
                                                    setCarDetailView(i);
                                                }
                                            }
                                        }
                                    } catch (IndexOutOfBoundsException io) {
                                        io.printStackTrace();
                                    }
                                    // Returning false lets the map also run its default
                                    // marker-click handling.
                                    return false;
                                }
                            });
                            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                @Override
                                public void onMapClick(LatLng latLng) {
                                    System.out.println("Latitude " + latLng.latitude + "," + latLng.longitude);
                                    // A tap on the map outside a marker hides the vehicle card and
                                    // its overlay together.
                                    mRlVehicleDetail.setVisibility(View.GONE);
                                    mLlOverlay.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            // The fallback pin uses whatever position GpsTracker reports at this
                            // moment; no vehicles are fetched and no polling starts from this
                            // branch.
                            GpsTracker gpsTracker = new GpsTracker(getActivity());
                            LatLng latLng = new LatLng(gpsTracker.getLatitude(),
                                    gpsTracker.getLongitude());
                            googleMap.addMarker(new MarkerOptions().position(latLng).
                                    icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_pin)));
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(latLng).zoom(zoom).build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches page 1 of vehicles near a point and merges them into the map, keyed by vehicle id,
     * so each poll moves, adds or removes markers instead of redrawing them.
     */
    private void getNearByVehiclesList(double start_latitude, double start_longitude) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> params = new HashMap<String, String>();
        // No user id is sent with the search; only the page number and the point's coordinates
        // are.
        params.put("user_id", "");
        params.put("page", "1");
        // Coordinates go as plain decimal strings, for example 12.5 becomes "12.5".
        params.put("latitude", start_latitude + "");
        params.put("longitude", start_longitude + "");
        Call<VehicleListResponse> VehicleListResponseCall = apiInterface.VehicleList(params);

        VehicleListResponseCall.enqueue(new Callback<VehicleListResponse>() {
            @Override
            public void onResponse(Call<VehicleListResponse> call,
                                   Response<VehicleListResponse> response) {
                Log.e("VehicleOnResponseCode: ", ":" + response.code());
                try {
                    // An error response has a null body, so getSuccess throws here; the catch
                    // below then hides the loader. A success value other than "yes" or "no" leaves
                    // the loader showing and the map unchanged.
                    if (response.body().getSuccess().equals("yes")) {
                        dismissLoader();
                        arrVehicles.clear();
                        arrVehicles.addAll(response.body().getData());
                        for (int i = 0; i < arrVehicles.size(); i++) {
                            // A known id moves its marker over the next 10 seconds, which matches
                            // the polling period, so a car keeps moving between polls.
                            if (mapMarkers.get(arrVehicles.get(i).getId()) != null) {
                                LatLng latLng = new LatLng(arrVehicles.get(i).getLatitude(),
                                        arrVehicles.get(i).getLongitude());
                                animateMarker(mapMarkers.get(arrVehicles.get(i).getId()), latLng, false);
                            } else {
                                LatLng latLng = new LatLng(arrVehicles.get(i).getLatitude(),
                                        arrVehicles.get(i).getLongitude());
                                // The vehicle id is stored as snippet so a marker tap can find its
                                // row in arrVehicles.
                                Marker vehicleMarker = googleMap.addMarker((new MarkerOptions()
                                        .position(latLng)
                                        .snippet(String.valueOf(arrVehicles.get(i).getId()))
                                        .icon(BitmapDescriptorFactory
                                                .fromResource(R.drawable.ic_cap_car))));
                                mapMarkers.put(arrVehicles.get(i).getId(), vehicleMarker);
                                allVehicleMarker.add(vehicleMarker);
                            }
                        }

                        // Keep only vehicles that have a marker and drop markers of vanished vehicles
                        try {
                            // Rebuilding from mapMarkers also drops duplicate ids, since only the
                            // first matching row is kept for each key, and leaves arrVehicles in
                            // the map's iteration order; marker taps search by id, so this order
                            // does not matter.
                            ArrayList<VehicleListResponse.VehicleListModel> tmpVehicleList = new ArrayList<>();
                            for (Iterator<Map.Entry<String, Marker>> iterator = mapMarkers.entrySet().iterator();
                                 iterator.hasNext(); ) {
                                Map.Entry<String, Marker> entry = iterator.next();
                                String key = entry.getKey();
                                boolean isFound = false;

                                for (int vehicle = 0; vehicle < arrVehicles.size(); vehicle++) {
                                    if (arrVehicles.get(vehicle).getId().equals(key)) {
                                        tmpVehicleList.add(arrVehicles.get(vehicle));
                                        isFound = true;
                                        break;
                                    }
                                }
                                if (!isFound) {
                                    // The marker leaves the map first, then the iterator removes
                                    // its entry, which is the only way to remove from the map
                                    // while iterating over it.
                                    entry.getValue().remove();
                                    iterator.remove();
                                }
                            }
                            // From here on arrVehicles holds exactly one row per marker in
                            // mapMarkers.
                            arrVehicles.clear();
                            arrVehicles.addAll(tmpVehicleList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (response.body().getSuccess().equals("no")) {
                        // Unlike the "yes" branch, nothing here touches allVehicleMarker; only the
                        // markers in mapMarkers are removed.
                        dismissLoader();
                        // No vehicle nearby: every car leaves the map, as a vanished vehicle's does.
                        for (Marker marker : mapMarkers.values()) {
                            marker.remove();
                        }
                        mapMarkers.clear();
                        arrVehicles.clear();
                    }
                } catch (NullPointerException e) {
                    // A null body or null data ends here, and the loader is hidden so the screen
                    // does not stay blocked.
                    e.printStackTrace();
                    dismissLoader();
                }
            }

            @Override
            public void onFailure(Call<VehicleListResponse> call, Throwable t) {
                // Log error here since request failed
                dismissLoader();
                // A network failure leaves the current markers where they are; the next poll
                // retries.
                Log.e("Vehicle onFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * Carries the polling loop only; marker animations use their own handlers, so clearing this
     * one does not stop them.
     */
    Handler handler = new Handler();
    /**
     * Each run fetches only while a pickup is set but always reschedules, so after the pickup is
     * cleared the loop keeps ticking without requests until onPause.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!start_address.equals("") && start_latitude != 0 && start_longitude != 0) {

                getNearByVehiclesList(start_latitude, start_longitude);
            }
            // Reposting at the end keeps a 10-second gap between runs regardless of how long the
            // request takes.
            handler.postDelayed(runnable, 10000);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending callback and message on this handler, which stops the
        // polling loop started by setMap.
        handler.removeCallbacksAndMessages(null);
        mMapView.onPause();
    }

    /**
     * Slides a marker in a straight line from its current position to toPosition over 10 seconds,
     * updating every 200 ms, about 50 steps; hideMarker is not read.
     */
    private void animateMarker(final Marker marker, final LatLng toPosition,
                               final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = googleMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // The start point is the marker's position turned into a screen point and back, so it is
        // snapped to the current map projection.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        // Matches the 10-second polling period, so each poll's move finishes about when the next
        // one starts.
        final long duration = 10000;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // With a linear interpolator t is just elapsed over duration: at 5000 ms t is 0.5
                // and the marker sits halfway between start and target.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // The bearing depends only on the fixed start and target, so the car faces the
                // same way for the whole move.
                marker.setRotation(getBearing(startLatLng, toPosition));
                // Frames are posted until t reaches 1, so the last frame lands on or slightly past
                // the target.
                if (t < 1.0) {
                    handler.postDelayed(this, 200);
                }
            }
        });
    }

    /**
     * Heading in degrees from the old point to the new one, computed by Location.bearingTo; the
     * empty provider name is only a label.
     */
    private float getBearing(LatLng oldPosition, LatLng newPosition) {
        Location locPrevious = new Location("");
        locPrevious.setLatitude(oldPosition.latitude);
        locPrevious.setLongitude(oldPosition.longitude);

        Location locNext = new Location("");
        locNext.setLatitude(newPosition.latitude);
        locNext.setLongitude(newPosition.longitude);
        return locPrevious.bearingTo(locNext);
    }

    /**
     * Fills the vehicle card from row i of arrVehicles and stores its vehicle and driver ids for
     * addRide; the card stays visible until a map tap or a booked ride hides it.
     */
    private void setCarDetailView(final int i) {
        VehicleListResponse.VehicleListModel model = arrVehicles.get(i);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.pic_placeholder)
                .error(R.drawable.pic_placeholder);
        // An empty image URL shows the placeholder directly instead of asking Glide to load an
        // empty string.
        if (!model.getVehicle_image_original().equals("")) {
            Glide.with(getActivity())
                    .load(model.getVehicle_image_original())
                    .apply(requestOptions)
                    .into(mIvVehiclePicture);
        } else {
            mIvVehiclePicture.setImageResource(R.drawable.pic_placeholder);
        }
        RequestOptions requestOptions2 = new RequestOptions()
                .transform(new CircleCrop())
                .placeholder(R.drawable.profile_pic_placeholder)
                .error(R.drawable.profile_pic_placeholder);
        if (!model.getProfile_image_original().equals("")) {

            Glide.with(getActivity())
                    .load(model.getProfile_image_original())
                    .apply(requestOptions2)
                    .into(mIvDriverImage);
        } else {
            mIvDriverImage.setImageResource(R.drawable.profile_pic_placeholder);
        }

        mTvVehicleName.setText(model.getName());
        mTvVehicleCapacity.setText(model.getPassenger_capacity());
        mTvDriverName.setText(model.getFull_name());
        mTvDriverRating.setText(model.getDriver_avg_rating());
        // The distance is shown as the raw value from the server followed by the unit and the away
        // text, for example "2.5" then km then km away.
        mTvDistance.setText(model.getDistance() + getResources().getString(R.string.km)
                + " " + getResources().getString(R.string.km_away));
        // These ids are what addRide sends, so the last card opened decides which vehicle is
        // booked.
        vehicle_id = model.getId();
        driver_id = model.getUser_id();
        mRlVehicleDetail.setVisibility(View.VISIBLE);
        mLlOverlay.setVisibility(View.VISIBLE);
    }

    // Zoom 15 for one unit of distance, one level less for each doubling
    private float getZoomLevelFromMiles(float mile) {
        int ZOOM_MAX = 15;
        // The radius maps to 15 minus its base-2 logarithm, rounded: 1 gives 15, 2 gives 14, 3
        // gives 15 - 1.585, so 13.415 rounds to 13, and 0.5 gives 16.
        return Math.round(ZOOM_MAX - (Math.log(mile) / Math.log(2)));
    }

    /**
     * Also sets a flag on the main activity, so other screens can tell that this fragment is
     * loading.
     */
    private void showLoader() {
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
        }
        // The flag is shared with MainActivity and set to false again by dismissLoader.
        MainActivity.getInstance().isLoaderLoading = true;
    }

    private void dismissLoader() {
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.GONE);
        }
        MainActivity.getInstance().isLoaderLoading = false;
    }

    /**
     * Must run after ButterKnife.bind, because every view used here is a bound field.
     */
    private void setOnClick() {
        mLlEndCancel.setOnClickListener(this);
        mLlStartCancel.setOnClickListener(this);
        mEtEndLocation.setOnClickListener(this);
        mEtStartLocation.setOnClickListener(this);
        mBtnSendRequest.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView must get its destroy call before the unbinder releases the bound view
        // fields.
        mMapView.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map paused in onPause runs again.
        mMapView.onResume();
        // The pickup is re-read from preferences on every resume, replacing any pickup picked
        // since onCreateView, before the map is redrawn from it.
        start_address = Prefs.getString(Constants.CHOOSEN_ADDRESS, "");
        start_longitude = Prefs.getDouble(Constants.CHOOSEN_LONGITUTE, 0.0);
        start_latitude = Prefs.getDouble(Constants.CHOOSEN_LATITUTE, 0.0);
        // Redraws the map and, when a pickup is set, restarts the polling that onPause stopped.
        setMap();
    }

    /**
     * Routes taps from the views registered in setOnClick; other ids fall through and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llStartCancel:
                // Clearing the pickup fields makes setMap below take the GPS branch, and the
                // running poll loop stops sending requests.
                start_address = "";
                start_longitude = 0;
                start_latitude = 0;
                mEtStartLocation.getText().clear();
                mLlStartCancel.setVisibility(View.GONE);
                // Only the in-memory pickup is cleared; the address saved in preferences is read
                // back on the next onResume.
                setMap();
                break;
            case R.id.llEndCancel:
                // Clearing the drop-off does not redraw the map, since the map shows only the
                // pickup.
                end_address = "";
                end_latitude = 0;
                end_longitude = 0;
                mEtEndLocation.getText().clear();
                break;
            case R.id.etStartLocation:
                // The picker's result comes back to onActivityResult under GET_LATLNG.
                startActivityForResult(new Intent(getActivity(), DetectLocationActivity.class).
                                putExtra("start", true),
                        GET_LATLNG);
                break;

            case R.id.etEndLocation:
                // Started without a request code, so no drop-off result is delivered back to this
                // fragment.
                startActivity(new Intent(getActivity(), DetectLocationActivity.class).
                        putExtra("end", true));
                break;

            case R.id.btnSendRequest:
                // The confirmation dialog shows only while IS_READY_TO_ADD_RIDE is false; when it
                // is true the tap does nothing here.
                if (!Prefs.getBoolean(Constants.IS_READY_TO_ADD_RIDE, false)) {
                    DialogAlert.show_dialog_Yes_no(getActivity(), getResources().
                            getString(R.string.ride_add_note), new OnItemClick() {
                        @Override
                        public void onitemclicklistener(int position) {
                            // Position 1 is taken as the confirming answer of the yes/no dialog;
                            // any other position leaves the ride unbooked.
                            if (position == 1) {
                                addRide();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pickup picker returns here; its result is ignored when the data is null or the
        // result is not OK.
        if (requestCode == GET_LATLNG) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // Both coordinates must differ from the current ones, so a new point sharing
                    // only its latitude or only its longitude with the old one is ignored; the
                    // extras keys are spelt as the picker sends them.
                    if (start_latitude != data.getDoubleExtra("latitute", 0) &&
                            start_longitude != data.getDoubleExtra("longitute",
                                    0)) {
                        // The address must differ as well, so picking the same place again neither
                        // redraws the map nor restarts polling.
                        if (!start_address.equals(data.getStringExtra("address"))) {
                            start_address = data.getStringExtra("address");
                            mEtStartLocation.setText(start_address);
                            start_latitude = data.getDoubleExtra("latitute", 0);
                            start_longitude = data.getDoubleExtra("longitute",
                                    0);
                            mLlStartCancel.setVisibility(View.VISIBLE);
                            setMap();
                        }
                    }
                }
            }
        }
    }

    /**
     * Books a ride with the vehicle and driver of the last opened card, starting at the current
     * pickup.
     */
    private void addRide() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> params = new HashMap<String, String>();
        // The customer id comes from preferences and is sent as an empty string when none is
        // stored.
        params.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        // Holds the values stored by setCarDetailView; without a marker tap, driver_id is null and
        // vehicle_id is empty.
        params.put("driver_id", driver_id);
        params.put("vehicle_id", vehicle_id);
        params.put("source_address", start_address);
        params.put("source_latitude", start_latitude + "");
        params.put("source_longitude", start_longitude + "");
        // The destination is the end chosen on the home screen, or empty when none is chosen.
        params.put("destination_address", end_address);
        Call<AddRideResponse> AddRideResponseCall = apiInterface.AddRide(params);

        AddRideResponseCall.enqueue(new Callback<AddRideResponse>() {
            @Override
            public void onResponse(Call<AddRideResponse> call, Response<AddRideResponse> response) {
                Log.e("AddRideResponseCode: ", ":" + response.code());
                try {
                    // A null body, from an error response, throws here and is only printed, so the
                    // card stays open and nothing is stored.
                    if (response.body().getSuccess().equals("yes")) {
                        mRlVehicleDetail.setVisibility(View.GONE);
                        mLlOverlay.setVisibility(View.GONE);
                        // The new request id is kept in preferences as the last added ride, and
                        // the ready flag is reset so the next send tap asks for confirmation
                        // again.
                        Prefs.putString(Constants.LAST_ADDED_RIDE, response.body().getData().getRequest_id());
                        Prefs.putBoolean(Constants.IS_READY_TO_ADD_RIDE, false);
                        // The ride screen gets the driver id from the response under the user_id
                        // key, plus the request id, request code and pickup coordinates.
                        Intent intent = new Intent(getActivity(), RideDetailActivity.class).
                                putExtra("user_id", response.body().getData().getDriver_id()).
                                putExtra("from_notification", false).
                                putExtra("request_id", response.body().getData().getRequest_id()).
                                putExtra("ride_latitude", start_latitude).
                                putExtra("ride_longitude", start_longitude).
                                putExtra("request_code", response.body().getData().getRequest_code());
                        startActivity(intent);
                        // The start point is cleared after the ride screen has it and before
                        // setMap, so the map falls back to the GPS pin and no polling is restarted.
                        start_address = "";
                        start_latitude = 0;
                        start_longitude = 0;
                        setMap();
                    } else if (response.body().getSuccess().equals("no")) {
                        // A refusal is only logged; the card stays open and the pickup is kept, so
                        // the user can try again.
                        Log.e("AddRideSuccessNo: ", ":" + response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AddRideResponse> call, Throwable t) {
                // Log error here since request failed
                Log.e("AddRideFailure: ", ":" + t.getMessage());
            }
        });
    }
}
