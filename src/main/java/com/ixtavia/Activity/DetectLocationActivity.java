/*
 * Lets the user pick a location on a map by searching places, detecting the current position or
 * panning the map, then returns, stores or uploads it. onCreate binds the views, connects a
 * GoogleApiClient for place autocomplete and calls map(), which centres the camera and
 * reverse-geocodes each position the camera settles on. Search results and "detect my location"
 * fill latitute/longitute and write start or end values into the HomeCustomerFragment instance,
 * while panning fills temp_latitute/temp_longitute/tempAddress. The save button uses only the temp
 * values: it sends them to the server, stores them in Prefs and restarts MainActivity, or returns
 * them as the activity result, depending on the launch extras.
 */
package com.ixtavia.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.ixtavia.Adapter.PlaceArrayAdapter;
import com.ixtavia.BaseActivity;
import com.ixtavia.Fragment.Customer.HomeCustomerFragment;
import com.ixtavia.Helper.AppLocationService;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.CustomAutoCompleteTextView;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.GpsTracker;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.AddDestinationAddress;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetectLocationActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, View.OnClickListener {
    /**
     * Client id passed to enableAutoManage, which lets the activity manage the GoogleApiClient's
     * connection.
     */
    private static final int GOOGLE_API_CLIENT_ID = 0;
    /**
     * Request code passed to requestPermissions when location permission is missing.
     */
    private final int PERMISSION_REQUEST_CODE = 101;
    @BindView(R.id.rlRightView)
    RelativeLayout mRlRightView;
    @BindView(R.id.rlHeader)
    RelativeLayout mRlHeader;
    @BindView(R.id.linDetectLocation)
    LinearLayout mLinDetectLocation;
    @BindView(R.id.llCancel)
    LinearLayout mLlCancel;
    @BindView(R.id.tvDetectMyLocation)
    TextView mtvDetectMyLocation;
    @BindView(R.id.etAddressNew)
    EditText mEtAddressNew;
    @BindView(R.id.llMapNewAddress)
    LinearLayout mLlMapNewAddress;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.tvSave)
    TextView mTvSave;
    LatLng queriedLocationNew;
    @BindView(R.id.btnSavePickupAddress)
    Button mBtnSavePickupAddress;
    private Unbinder unbinder;
    /**
     * Prefs key that records whether the guide overlay has been dismissed; once true, the overlay
     * is no longer shown.
     */
    private String isGuideDisplayingDetectLocation = "isGuideDisplayingDetectLocation";
    /**
     * Coordinates chosen by place search or "detect my location"; 0.0 counts as "not chosen" in
     * the tvSave checks.
     */
    private double latitute = 0.0, longitute = 0.0;
    /**
     * Camera-centre coordinates filled only by the camera-idle listener; btnSavePickupAddress does
     * nothing while either is 0.0.
     */
    private double temp_latitute = 0.0, temp_longitute = 0.0;
    /**
     * Written to Prefs as START_ADDRESS or END_ADDRESS by getAddressFromLatLong, not returned by
     * it.
     */
    private String SearchedAddress = "";
    private String tempAddress = "";
    /**
     * Read from the "request_id" extra only on the live-track save path and sent as ride_id.
     */
    private String request_id = "";
    boolean isCurrentLocationSelected = false;
    boolean isFirstTime = false;
    /**
     * Makes the one-time GPS block in onMapReady run once per activity instance, so its nested
     * map() call does not recurse again.
     */
    boolean isCalledAlready = false;
    private GoogleMap googleMap;
    private AppLocationService appLocationService;
    private GoogleApiClient mGoogleApiClient;
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.actSearch)
    CustomAutoCompleteTextView mActSearch;
    private LatLngBounds mSearchBounds;
    private PlaceArrayAdapter mPlaceArrayAdapter;
    /**
     * Resolves the tapped suggestion to a Place and moves the map to it, then writes the address and
     * coordinates straight into the HomeCustomerFragment instance. The "start" or "end" extra
     * decides which pair is written.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(i);
            final String placeId = String.valueOf(item.placeId);
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                @Override
                public void onResult(PlaceBuffer places) {
                    // On failure nothing is updated, but the buffer is still released below.
                    if (places.getStatus().isSuccess()) {
                        Utils.hideKeyboard(DetectLocationActivity.this);
                        Place queriedLocation = places.get(0);
                        LatLng queriedLatLng = queriedLocation.getLatLng();
                        isCurrentLocationSelected = true;
                        queriedLocationNew = queriedLocation.getLatLng();
                        // The suggestion's own text is preferred; the Place's address is used only
                        // when the description is empty.
                        if (!item.description.toString().equals("")) {
                            SearchedAddress = item.description.toString();

                        } else {
                            SearchedAddress = queriedLocation.getAddress().toString();
                        }
                        latitute = queriedLatLng.latitude;
                        longitute = queriedLatLng.longitude;
                        map(queriedLatLng.latitude, queriedLatLng.longitude);
                        if (getIntent().hasExtra("start")) {
                            // The fragment gets the Geocoder's address for the coordinates, not
                            // SearchedAddress; the call also stores SearchedAddress in Prefs as
                            // START_ADDRESS.
                            String address = getAddressFromLatLong(latitute, longitute);
                            HomeCustomerFragment.getInstance().start_address = address;
                            HomeCustomerFragment.getInstance().mEtStartLocation.setText(address);
                            HomeCustomerFragment.getInstance().start_latitude = latitute;
                            HomeCustomerFragment.getInstance().start_longitude = longitute;
                        } else if (getIntent().hasExtra("end")) {
                            String endAddress = getAddressFromLatLong(latitute, longitute);
                            HomeCustomerFragment.getInstance().end_address = endAddress;
                            HomeCustomerFragment.getInstance().mEtEndLocation.setText(endAddress);
                            HomeCustomerFragment.getInstance().end_latitude = latitute;
                            HomeCustomerFragment.getInstance().end_longitude = longitute;
                        }
                    }
                    // A PlaceBuffer holds data that must be released after use, so it is released
                    // whether or not the lookup succeeded.
                    places.release();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_location);
        unbinder = ButterKnife.bind(this);
        mRlHeader.setBackgroundColor(getResources().getColor(R.color.transparent));
        // With CHOOSEN_ADDRESS the back button is hidden and saving restarts MainActivity instead
        // of returning a result.
        if (getIntent().hasExtra("CHOOSEN_ADDRESS")) {
            mRlBack.setVisibility(View.GONE);
        } else {
            mRlBack.setVisibility(View.VISIBLE);
        }
        mTvSave.setVisibility(View.GONE);
        mRlRightView.setVisibility(View.VISIBLE);

        mActSearch.setDropDownAnchor(R.id.rlAutoComplete);
        mActSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mActSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideKeyboard(DetectLocationActivity.this);
                }
                return false;
            }
        });
        mRlBack.setOnClickListener(this);
        mBtnSavePickupAddress.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mLlCancel.setOnClickListener(this);
        mtvDetectMyLocation.setOnClickListener(this);
        appLocationService = new AppLocationService(
                DetectLocationActivity.this);
        // MapView needs the activity's lifecycle forwarded. onResume is called immediately so the
        // map renders without waiting for the activity's own onResume, which forwards it again.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        // The guide overlay stays visible until it is tapped, which stores the flag below.
        if (!Prefs.getBoolean(isGuideDisplayingDetectLocation, false))
            mLinDetectLocation.setVisibility(View.VISIBLE);
        // These locals shadow the fields and only seed the search bounds; they stay 0.0 when
        // permission is missing or GPS has no fix yet.
        double latitude = 0.0, longitute = 0.0;
        // Besides checking, this may start a permission request. The GPS read is skipped on this
        // launch either way, because the request's answer comes later.
        if (checkLocatoionPermission()) {
            Location gpsLocation = appLocationService
                    .getLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) {
                latitude = gpsLocation.getLatitude();
                longitute = gpsLocation.getLongitude();
            }
        }
        // The returned connectivity flag is not used here.
        Utils.isConnectingToInternet(DetectLocationActivity.this);
        mLinDetectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Prefs.putBoolean(isGuideDisplayingDetectLocation, true);
                mLinDetectLocation.setVisibility(View.GONE);
            }
        });
        // Both corners are the same point, so the bounds is a single spot at the last GPS fix, or
        // 0,0, that the adapter uses for its autocomplete queries.
        mSearchBounds = new LatLngBounds(
                new LatLng(latitude, longitute), new LatLng(latitude, longitute));
        // enableAutoManage connects and disconnects the client with the activity's lifecycle; the
        // connection callbacks below hand it to the adapter.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .enableAutoManage(this, GOOGLE_API_CLIENT_ID, this)
                .addConnectionCallbacks(this)
                .build();
        // Suggestions start after a single typed character.
        mActSearch.setThreshold(1);
        Display display = getWindowManager().getDefaultDisplay();
        // The display height in pixels. Heights of 480 or less, or above 1280 (e.g. 1920), keep
        // the default drop-down height.
        Integer screenHeight = display.getHeight();
        // For example, a 720-pixel display takes the 350 branch only if above 800, so it gets 250;
        // a 1024-pixel display gets 350.
        if (screenHeight > 480 && screenHeight <= 800) {
            mActSearch.setDropDownHeight(250);
        } else if (screenHeight > 800 && screenHeight <= 1280) {
            mActSearch.setDropDownHeight(350);
        }
        mActSearch.setOnItemClickListener(mAutocompleteClickListener);

        // mSearchBounds was assigned just above, so the adapter is created here.
        // onConnected and onConnectionSuspended dereference it.
        if (mSearchBounds != null) {
            mPlaceArrayAdapter = new PlaceArrayAdapter(this, R.layout.row_spinner_new,
                    mSearchBounds, null);
            mActSearch.setAdapter(mPlaceArrayAdapter);

        }
        // A saved coordinate of exactly 0.0 counts as unset. For example, latitude 0.0 with
        // longitude 12.5 falls back to the GpsTracker position, even though the other value was
        // stored.
        if (Prefs.getDouble(Constants.CHOOSEN_LATITUTE, 0.0) == 0.0 || Prefs.getDouble(Constants.CHOOSEN_LONGITUTE, 0.0) == 0.0) {
            GpsTracker gpsTracker = new GpsTracker(DetectLocationActivity.this);
            map(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        } else {
            map(Prefs.getDouble(Constants.CHOOSEN_LATITUTE, 0.0), Prefs.getDouble(Constants.CHOOSEN_LONGITUTE, 0.0));
        }
        // Keep the key listener in the tag and make the address field read-only
        mEtAddressNew.setTag(mEtAddressNew.getKeyListener());
        mEtAddressNew.setKeyListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the MapView; the early onResume in onCreate means it is
        // resumed twice on first launch.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Unbinds after the MapView is destroyed; the bound view fields are not usable after this.
        unbinder.unbind();
    }

    /**
     * Returns true on API 23+ only when both fine and coarse location are granted, and always
     * below 23. When it returns false it has already requested both permissions, but it does not
     * wait for the answer, so callers see false for this launch.
     */
    public boolean checkLocatoionPermission() {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= 23) {
            int finePermission = ContextCompat.checkSelfPermission(DetectLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarsePermission = ContextCompat.checkSelfPermission(DetectLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (finePermission != PackageManager.PERMISSION_GRANTED || coarsePermission != PackageManager.PERMISSION_GRANTED) {
                flag = false;
            } else if (finePermission == PackageManager.PERMISSION_GRANTED && coarsePermission == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            }
        } else {
            flag = true;
        }
        if (!flag) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_CODE);
            }
        }
        return flag;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The adapter only gets a client once the connection is up; before that it has none from
        // this class.
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Clears the adapter's client while the connection is suspended; onConnected sets it
        // again.
        mPlaceArrayAdapter.setGoogleApiClient(null);
    }

    /**
     * Connection failures are ignored, so the adapter then never receives a client from
     * onConnected.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Each call requests the map again and registers a new camera-idle listener, which replaces
     * the one from any earlier call. The latitude/longitute parameters shadow the fields of the
     * same names.
     */
    private void map(final double latitude, final double longitute) {
        try {
            // Initializes the Maps SDK so CameraUpdateFactory can be used in the callback; a
            // failure is only logged.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                try {
                    // Throws SecurityException when location permission is not granted; catching
                    // it lets the map work without the my-location layer.
                    googleMap.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                if (googleMap != null) {
                    googleMap.clear();
                    if (isFirstTime) {
                        LatLng myCoordinates = new LatLng(latitude, longitute);
                        CameraPosition myPosition = new CameraPosition.Builder()
                                .target(myCoordinates).zoom(16).build();
                        googleMap.animateCamera(CameraUpdateFactory
                                .newCameraPosition(myPosition));
                    }
                }
                // The first ready callback puts the current GPS address in the search box, records
                // it as the chosen location and re-centres the map through a nested map() call.
                if (!isCalledAlready) {
                    isCalledAlready = true;
                    isCurrentLocationSelected = true;
                    GpsTracker gpsTracker = new GpsTracker(DetectLocationActivity.this);
                    mActSearch
                            .setText(getAddressFromLatLong(gpsTracker.getLatitude(), gpsTracker.getLongitude()));
                    if (googleMap != null) {
                        googleMap.clear();
                    }
                    map(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                    SearchedAddress = getAddressFromLatLong(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                    latitute = gpsTracker.getLatitude();
                    // The class name is needed because the parameter longitute hides the field
                    // here; latitute above has no such clash.
                    DetectLocationActivity.this.longitute = gpsTracker.getLongitude();
                }
                // The camera is animated to this call's own coordinates, which may differ from the
                // GPS position used in the block above.
                LatLng myCoordinates = new LatLng(latitude, longitute);
                CameraPosition myPosition = new CameraPosition.Builder()
                        .target(myCoordinates).zoom(16).build();
                googleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(myPosition));
                mLlMapNewAddress.setVisibility(View.VISIBLE);
                Log.e("Latitute", latitude + "**");
                Log.e("Longitute", longitute + "**");
                // Only the address text is set here; temp_latitute/temp_longitute stay as they
                // were until the camera next becomes idle.
                tempAddress = getAddresFromLatLongtemp(latitude, longitute);
                Log.e("Address", tempAddress + "**");

                mEtAddressNew.setText(tempAddress);

                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // When isFirstTime is false, each settled camera position is
                        // reverse-geocoded and becomes the candidate that btnSavePickupAddress
                        // saves. When it is true, one idle event is skipped and the flag is
                        // cleared.
                        if (!isFirstTime) {
                            mLlMapNewAddress.setVisibility(View.VISIBLE);
                            LatLng center = googleMap.getCameraPosition().target;
                            temp_latitute = center.latitude;
                            temp_longitute = center.longitude;
                            Log.e("Latitute", center.latitude + "**");
                            Log.e("Longitute", center.longitude + "**");
                            tempAddress = getAddresFromLatLongtemp(center.latitude, center.longitude);
                            Log.e("Address", tempAddress + "**");
                            mEtAddressNew.setText(tempAddress);

                        } else {
                            isFirstTime = false;
                        }
                    }
                });
            }
        });
    }

    private String getAddresFromLatLongtemp(double latitute, double longitute) {
        String strReturnedAddress = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitute, longitute, 1);
            if (addresses != null && addresses.size() != 0) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddres = new StringBuilder("");
                // getMaxAddressLineIndex is -1 when the address has no lines, so the loop does not
                // run and the result is "".
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddres.append(returnedAddress.getAddressLine(i)).append("\n");

                }
                strReturnedAddress = strReturnedAddres.toString();

            } else {
                Log.w("My Current address", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strReturnedAddress;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                Utils.hideKeyboard(this);
                finish();
                break;
            case R.id.btnSavePickupAddress:
                // The camera-centre pair is saved, not latitute/longitute, so a location picked by
                // search is saved only after the camera has moved there and become idle.
                if (temp_latitute != 0.0 && temp_longitute != 0.0) {
                    if (getIntent().hasExtra("FromLiveTrackScreen")) {
                        if (getIntent().hasExtra("request_id")) {
                            request_id = getIntent().getStringExtra("request_id");
                        }
                        Intent in = new Intent();
                        in.putExtra("latitute", temp_latitute);
                        in.putExtra("longitute", temp_longitute);
                        in.putExtra("address", tempAddress);
                        // The result is set first, but the activity finishes only when the server
                        // replies "yes" in addDestinationAddress.
                        setResult(RESULT_OK, in);
                        addDestinationAddress(tempAddress, temp_latitute, temp_longitute, request_id);
                    } else {
                        Prefs.putDouble(Constants.CHOOSEN_LATITUTE, temp_latitute);
                        Prefs.putDouble(Constants.CHOOSEN_LONGITUTE, temp_longitute);
                        Prefs.putString(Constants.CHOOSEN_ADDRESS, tempAddress);
                        Prefs.putBoolean(Constants.IS_CHOOSEN_ADDRESS, true);
                        // FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK clears the current task,
                        // including this activity, before MainActivity starts.
                        if (getIntent().hasExtra("CHOOSEN_ADDRESS")) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            Intent in = new Intent();
                            in.putExtra("latitute", temp_latitute);
                            in.putExtra("longitute", temp_longitute);
                            in.putExtra("address", tempAddress);
                            setResult(RESULT_OK, in);
                            finish();
                        }
                    }

                }
                break;
            case R.id.tvSave:
                // "start" returns the search or detect coordinates as the result, while "end"
                // writes them into HomeCustomerFragment. Both need the two values to be non-zero,
                // and the activity finishes in every case.
                if (getIntent().hasExtra("start")) {
                    if (latitute != 0.0 && longitute != 0.0) {
                        Intent in = new Intent();
                        in.putExtra("latitute", latitute);
                        in.putExtra("longitute", longitute);
                        in.putExtra("address", getAddressFromLatLong(latitute, longitute));
                        setResult(RESULT_OK, in);
                        finish();

                    }
                } else if (getIntent().hasExtra("end")) {
                    if (latitute != 0.0 && longitute != 0.0) {
                        HomeCustomerFragment.getInstance().end_longitude = longitute;
                        HomeCustomerFragment.getInstance().end_latitude = latitute;
                        HomeCustomerFragment.getInstance().end_address = getAddressFromLatLong(latitute, longitute);
                        HomeCustomerFragment.getInstance().mEtEndLocation.setText(getAddressFromLatLong(latitute, longitute));
                    }
                    // The returned address is discarded; the call only stores SearchedAddress in
                    // Prefs as END_ADDRESS.
                    getAddressFromLatLong(latitute, longitute);
                }
                finish();
                break;
            case R.id.llCancel:
                // With the jobDetail extra, cancel does nothing; otherwise it clears the search
                // text and all map overlays.
                if (!getIntent().hasExtra("jobDetail")) {
                    mActSearch.setEnabled(true);
                    mActSearch.getText().clear();
                    if (googleMap != null) {
                        googleMap.clear();
                    }
                }
                break;
            case R.id.tvDetectMyLocation:
                isCurrentLocationSelected = true;
                // A new GpsTracker supplies the current position. The map is re-centred and the
                // fragment's start or end values are written, but only when both coordinates are
                // non-zero.
                GpsTracker gpsTracker = new GpsTracker(DetectLocationActivity.this);
                mActSearch
                        .setText(getAddressFromLatLong(gpsTracker.getLatitude(), gpsTracker.getLongitude()));
                if (googleMap != null) {
                    googleMap.clear();
                }
                map(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                SearchedAddress = getAddressFromLatLong(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                latitute = gpsTracker.getLatitude();
                longitute = gpsTracker.getLongitude();
                if (getIntent().hasExtra("start")) {
                    if (latitute != 0.0 && longitute != 0.0) {
                        HomeCustomerFragment.getInstance().start_longitude = longitute;
                        HomeCustomerFragment.getInstance().start_latitude = latitute;
                        HomeCustomerFragment.getInstance().start_address = getAddressFromLatLong(latitute, longitute);
                    }
                    // The result is discarded; the call stores SearchedAddress in Prefs as
                    // START_ADDRESS.
                    getAddressFromLatLong(latitute, longitute);
                } else if (getIntent().hasExtra("end")) {
                    if (latitute != 0.0 && longitute != 0.0) {
                        HomeCustomerFragment.getInstance().end_longitude = longitute;
                        HomeCustomerFragment.getInstance().end_latitude = latitute;
                        HomeCustomerFragment.getInstance().end_address = getAddressFromLatLong(latitute, longitute);
                    }
                    // The result is discarded; the call stores SearchedAddress in Prefs as
                    // END_ADDRESS.
                    getAddressFromLatLong(latitute, longitute);
                }
                break;
        }

    }

    /**
     * Sends the chosen destination as string form fields tied to ride_id. The response callback
     * finishes the activity on "yes" and shows the server message on "no".
     */
    private void addDestinationAddress(String address, double destination_latitute, double destination_longitute, String ride_id) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> prams = new HashMap<>();
        prams.put("ride_id", ride_id);
        prams.put("destination_address", address);
        prams.put("destination_latitude", String.valueOf(destination_latitute));
        prams.put("destination_longitude", String.valueOf(destination_longitute));
        Call<AddDestinationAddress> call = apiService.AddDestinationAddress(prams);

        call.enqueue(new Callback<AddDestinationAddress>() {
            @Override
            public void onResponse(Call<AddDestinationAddress> call, Response<AddDestinationAddress> response) {
                Log.e("ReviewOnResponseCode: ", ":" + response.code());
                try {
                    // A null body, such as on an error response, throws NullPointerException,
                    // which is caught and logged, so the activity stays open.
                    if (response.body().getSuccess().equals("yes")) {
                        finish();
                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(DetectLocationActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException nullpointer) {
                    nullpointer.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<AddDestinationAddress> call, Throwable t) {
                // Network failures are only logged; the activity stays open with its result
                // already set.
                Log.e("Review onFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * Same line-joining as getAddresFromLatLongtemp, but when the geocoder returns any list it
     * also stores SearchedAddress, not the built string, under START_ADDRESS or END_ADDRESS,
     * depending on the launch extra.
     */
    private String getAddressFromLatLong(double lat, double lng) {
        String strReturnedAddress = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            // Only null is checked; an empty list makes get(0) throw IndexOutOfBoundsException,
            // which the catch turns into an empty result with no Prefs write.
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddres = new StringBuilder("");
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddres.append(returnedAddress.getAddressLine(i)).append("\n");

                }
                strReturnedAddress = strReturnedAddres.toString();
                if (getIntent().hasExtra("start")) {
                    Prefs.putString(Constants.START_ADDRESS, SearchedAddress);
                } else if (getIntent().hasExtra("end")) {
                    Prefs.putString(Constants.END_ADDRESS, SearchedAddress);
                }

            } else {
                Log.w("My Current address", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strReturnedAddress;
    }
}
