/*
 * Shows the driver's home screen: a map centred on the device position with a car marker, a card
 * for the default vehicle, and a switch that reports the driver as online or offline to the
 * server. onCreateView binds the views and decides whether the go-online row is shown. onResume
 * then calls setVehicleDetail and setMap each time the screen comes back. setVehicleDetail picks
 * the vehicle and wires the switch and the change or add controls to match, and toggling the
 * switch calls getOnlineVehicle to post the new state. The switch position is kept in Prefs under
 * IS_GO_ONLINE, so it is restored on the next resume.
 */
package com.ixtavia.Fragment.Driver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.ixtavia.Activity.Driver.AddVehicleActivity;
import com.ixtavia.Fragment.Dialog.SelectVehicleDialogFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.GpsTracker;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.Authentication.Driver.OnlineStatusResponse;
import com.ixtavia.Model.Authentication.LoginResponse;
import com.ixtavia.R;
import com.ixtavia.View.CircleTransform;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeDriverFragment extends Fragment implements View.OnClickListener {

    private Unbinder unbinder;
    /**
     * Set by every constructor call, so it holds the most recently created fragment, which need
     * not be the one on screen; getInstance reads it.
     */
    public static HomeDriverFragment instance;
    private GoogleMap googleMap;
    private BitmapDescriptor user_pointer;

    @BindView(R.id.map)
    MapView mMapView;

    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;

    @BindView(R.id.ivUserImage)
    ImageView mIvUserImage;

    @BindView(R.id.tvUserName)
    TextView mTvUserName;

    @BindView(R.id.tvUserDistance)
    TextView mTvUserDistance;

    @BindView(R.id.tvUserRating)
    TextView mTvUserRating;

    @BindView(R.id.rlUserDetail)
    RelativeLayout mRlUserDetail;

    @BindView(R.id.ivCarImage)
    ImageView mIvCarImage;

    @BindView(R.id.tvCarName)
    TextView mTvCarName;

    @BindView(R.id.tvPassengerLimit)
    TextView mTvPassengerLimit;

    @BindView(R.id.tvChange)
    TextView mTvChange;

    @BindView(R.id.swDriverStatus)
    Switch mSwDriverStatus;

    @BindView(R.id.llGoOnline)
    LinearLayout mLlGoOnline;

    @BindView(R.id.btnAddVehicle)
    Button mBtnAddVehicle;

    @BindView(R.id.tvGoOnline)
    TextView mTvSwitchStatus;

    /**
     * Id of the first listed vehicle. It is empty until setVehicleDetail finds one, and while it
     * is empty the switch listener shows a dialog instead of changing the online state.
     */
    private String vehicle_id = "";
    /**
     * The vehicles read by setVehicleDetail, of which only index 0 is shown and used. The Gson
     * branches replace this list with a new one rather than refilling it.
     */
    private List<LoginResponse.DefaultVehicle> vehicle = new ArrayList<>();

    public HomeDriverFragment() {
        // Keep a reference to the latest instance
        instance = this;
    }

    /**
     * Returns the last constructed fragment and builds one only when none exists yet. Because the
     * constructor also assigns instance, a fragment recreated by the system replaces the earlier
     * reference.
     */
    public static synchronized HomeDriverFragment getInstance() {
        if (instance == null) {
            instance = new HomeDriverFragment();
        }
        return instance;
    }

    //Set your layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_driver, container, false);
        //Bind your View with butterKnife
        unbinder = ButterKnife.bind(this, rootView);

        // Adjusts the host activity's toolbar: the add control is hidden and the title is set to
        // the home string, each only when that view exists.
        if (MainActivity.getInstance().mTvAdd != null) {
            MainActivity.getInstance().mTvAdd.setVisibility(View.GONE);
        }

        //Set fragment title
        if (MainActivity.getInstance().mTvTitle != null) {
            MainActivity.getInstance().mTvTitle.setText(getResources().getString(R.string.home));
        }

        //initialize map
        mMapView.onCreate(savedInstanceState);
        // The map view gets its lifecycle calls forwarded by hand: it is started right away here,
        // and onResume, onPause and onDestroy below keep it in step with the fragment.
        mMapView.onResume();

        //Check internet connectivity
        Utils.isConnectingToInternet(getActivity());

        // Hides the go-online row while a started ride is pending. That needs both the
        // IS_RIDE_START_AVAILABLE flag and a LAST_RIDE_REQUEST_ID that Utils.isStringNull accepts;
        // if either is missing, the row is shown.
        if (Prefs.getBoolean(Constants.IS_RIDE_START_AVAILABLE, false) && !Utils.isStringNull(Prefs.getString(Constants.LAST_RIDE_REQUEST_ID, ""))) {
            mLlGoOnline.setVisibility(View.GONE);
        } else {
            mLlGoOnline.setVisibility(View.VISIBLE);
        }

        //Set onClick listener
        mBtnAddVehicle.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on first show and on every return, so the vehicle card and the map marker are
        // rebuilt each time and pick up a default vehicle changed elsewhere.
        super.onResume();
        // Starts the map again after onPause paused it.
        mMapView.onResume();

        //Set Vehicle Detail
        setVehicleDetail();

        //Set map data
        setMap();
    }

    //Set map data
    private void setMap() {
        try {
            // A failure to initialise is only logged, and the map set-up below still runs.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Add marker in user current position
        if (mMapView != null) {
            try {
                // The callback may run after this method returns. It clears the map first, so
                // repeated resumes leave a single marker instead of one per resume.
                mMapView.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap mMap) {
                        googleMap = mMap;
                        googleMap.clear();

                        // NEAR_BY_VEHICLE is read as miles, defaults to 1 and is turned into a
                        // zoom level by getZoomLevelFromMiles; the default of 1 gives zoom 15.
                        float zoomLevel = getZoomLevelFromMiles(Prefs.getFloat(Constants.NEAR_BY_VEHICLE, 1));
                        Log.e("Zooming_job", zoomLevel + "***>>>>");

                        //Getting latitude & longitude
                        GpsTracker tracker = new GpsTracker(getActivity());
                        // The position is read once, when the map becomes ready, and the marker
                        // stays where it was placed until the next resume redraws it.
                        double latitude = tracker.getLatitude();
                        double longitude = tracker.getLongitude();

                        // create marker
                        LatLng location = new LatLng(latitude, longitude);
                        user_pointer = BitmapDescriptorFactory.fromResource(R.drawable.ic_cap_car);
                        googleMap.addMarker(new MarkerOptions().position(location).icon(user_pointer));

                        // For zooming to the location add marker
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(location).zoom(zoomLevel).build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                });
            } catch (NullPointerException e) {
                // A NullPointerException while requesting the map is logged, and googleMap is left
                // as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Each doubling of the distance lowers the zoom one step below 15, rounded to a whole level: 1
     * mile gives 15, 2 gives 14, and 5 gives 15 - 2.32 = 12.68, which rounds to 13.
     */
    private float getZoomLevelFromMiles(float miles) {
        return (float) Math.round(15 - Math.log(miles) / Math.log(2));
    }

    //Set above part of map view
    public void setVehicleDetail() {
        // Sources are tried in order: the vehicle_detail argument, then the shared
        // Constants.arrVehicleDefault list, then the JSON under VEHICLE_DEFAULT. Only the first
        // one present is used, and clearing here first means that when none yields data the card
        // falls through to the no-vehicle branch.
        vehicle.clear();
        //get vehicle detail from previous response using bundle, once: later calls, as after a new
        //default is chosen, read the stored default
        if (getArguments() != null && getArguments().containsKey("vehicle_detail")) {
            // A key that is present but holds a null value loads nothing, and the list stays empty
            // even if the shared list or prefs hold a vehicle.
            if (getArguments().getString("vehicle_detail") != null) {
                String str_vehicle_data = getArguments().getString("vehicle_detail");
                getArguments().remove("vehicle_detail");
                Gson gson_vehicle = new Gson();
                Type type_vehicle = new TypeToken<List<LoginResponse.DefaultVehicle>>() {
                }.getType();
                vehicle.clear();
                vehicle = gson_vehicle.fromJson(str_vehicle_data, type_vehicle);
                // The shared list is emptied before the parsed vehicles are copied in, so it
                // mirrors the argument exactly instead of accumulating entries.
                Constants.arrVehicleDefault.clear();
                Constants.arrVehicleDefault.addAll(vehicle);
            }
        } else if (Constants.arrVehicleDefault.size() > 0) {
            vehicle.clear();
            // The shared list is copied rather than aliased, so clearing vehicle on the next call
            // leaves the shared list intact.
            vehicle.addAll(Constants.arrVehicleDefault);
        } else if (!Prefs.getString(Constants.VEHICLE_DEFAULT, "").equals("")) {
            String str_vehicle_data = Prefs.getString(Constants.VEHICLE_DEFAULT, "");
            Gson gson_vehicle = new Gson();
            Type type_vehicle = new TypeToken<List<LoginResponse.DefaultVehicle>>() {
            }.getType();
            vehicle.clear();
            vehicle = gson_vehicle.fromJson(str_vehicle_data, type_vehicle);
            // This branch is reached only when the shared list is empty, so addAll fills it rather
            // than duplicating entries.
            Constants.arrVehicleDefault.addAll(vehicle);
        }

        // Having at least one vehicle records IS_VEHICLE_ADDED, shows the passenger limit and
        // makes the switch clickable; index 0 supplies every displayed detail.
        if (vehicle.size() > 0) {
            Prefs.putBoolean(Constants.IS_VEHICLE_ADDED, true);
            mTvPassengerLimit.setVisibility(View.VISIBLE);
            mSwDriverStatus.setClickable(true);
            //Set vehicle detail
            vehicle_id = vehicle.get(0).getId();
            RequestOptions options = new RequestOptions()
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.pic_placeholder)
                    .error(R.drawable.pic_placeholder);
            // A non-empty image URL is loaded by Glide, cropped to a circle, with the placeholder
            // shown while loading and on error. An empty URL shows the placeholder through Picasso
            // instead.
            if (!vehicle.get(0).getVehicle_image().equals("")) {
                Glide.with(this).load(vehicle.get(0).getVehicle_image()).apply(options).into(mIvCarImage);
            } else {
                Picasso.get().load(R.drawable.pic_placeholder).transform(new CircleTransform()).into(mIvCarImage);
            }
            mTvPassengerLimit.setText(vehicle.get(0).getPassenger_capacity() + " " + getResources().getString(R.string.person_limit));
            mTvCarName.setText(vehicle.get(0).getName());
            mTvChange.setText(getString(R.string.change));

            //Restore switch state from saved online status
            if (Prefs.getBoolean(Constants.IS_GO_ONLINE, false)) {
                mSwDriverStatus.setChecked(true);
                mTvSwitchStatus.setText(getString(R.string.go_offline));
            } else {
                mTvSwitchStatus.setText(getString(R.string.go_online));
                mSwDriverStatus.setChecked(false);
            }

            //Set switch listener
            mSwDriverStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Both directions run the same steps. getOnlineVehicle posts the new checked
                    // state, and the label and IS_GO_ONLINE change at once, before the server
                    // answers. With no vehicle id, only a dialog is shown and the switch keeps its
                    // new position.
                    if (isChecked) {
                        if (vehicle_id.equals("")) {
                            DialogAlert.show_dialog_OK(getActivity(), getResources().getString(R.string.default_vehicle_blank));
                        } else {
                            getOnlineVehicle();
                            mTvSwitchStatus.setText(getString(R.string.go_offline));
                            Prefs.putBoolean(Constants.IS_GO_ONLINE, true);
                        }
                    } else {
                        if (vehicle_id.equals("")) {
                            DialogAlert.show_dialog_OK(getActivity(), getResources().getString(R.string.default_vehicle_blank));
                        } else {
                            getOnlineVehicle();
                            mTvSwitchStatus.setText(getString(R.string.go_online));
                            Prefs.putBoolean(Constants.IS_GO_ONLINE, false);
                        }
                    }
                }
            });

            mTvChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current vehicle name to the picker under vehicle_name.
                    Bundle args = new Bundle();
                    SelectVehicleDialogFragment dialogFragment = new SelectVehicleDialogFragment();
                    args.putString("vehicle_name", mTvCarName.getText().toString());
                    dialogFragment.show(getActivity().getSupportFragmentManager(), dialogFragment.getTag());
                    dialogFragment.setArguments(args);
                }
            });
        } else {
            // With no vehicle, the switch is made unclickable and the go-online row prompts the
            // driver to add one instead; the change text becomes an add-vehicle link.
            Prefs.putBoolean(Constants.IS_VEHICLE_ADDED, false);
            Picasso.get().load(R.drawable.pic_placeholder).transform(new CircleTransform()).into(mIvCarImage);
            mTvCarName.setText(getString(R.string.no_vehicle_available));
            mTvPassengerLimit.setVisibility(View.GONE);
            mTvChange.setText(getString(R.string.add_vehicle));
            mTvSwitchStatus.setText(getString(R.string.go_online));
            mSwDriverStatus.setClickable(false);

            mLlGoOnline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogAlert.show_dialog_to_Add_vehicle(getActivity(), getString(R.string.no_vehicle_available_add_one), new OnItemClick() {
                        @Override
                        public void onitemclicklistener(int position) {
                            // Only position 1 from the dialog opens AddVehicleActivity; other
                            // positions do nothing here.
                            if (position == 1) {
                                startActivity(new Intent(getActivity(), AddVehicleActivity.class).putExtra("isFromBecomeDriver", true));
                            }
                        }
                    });
                }
            });

            mTvChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), AddVehicleActivity.class).putExtra("isFromBecomeDriver", true));
                }
            });
        }
    }

    //Driver Online offline
    private void getOnlineVehicle() {
        // The progress overlay stays up until a response or a failure arrives. Callbacks can come
        // after onDestroy has unbound the views to null, which is why each access is checked.
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
        }

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        // The state is read from the switch after it has changed, so a checked switch posts 1 and
        // an unchecked one posts 0 for the stored user id.
        map.put("online_status", mSwDriverStatus.isChecked() ? "1" : "0");

        Call<OnlineStatusResponse> call = apiService.GetOnline(map);
        // enqueue sends the request in the background and delivers one of the two callbacks later.
        call.enqueue(new Callback<OnlineStatusResponse>() {
            @Override
            public void onResponse(Call<OnlineStatusResponse> call, Response<OnlineStatusResponse> response) {
                Log.e("GetOnline ResponseCode:", ": " + response.code());
                // Only "yes" stores the returned online status; both "yes" and "no" hide the
                // overlay. A null body or field throws NullPointerException, which is caught and
                // logged, and the overlay is hidden there too.
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        Prefs.putString(Constants.ONLINE_STATUS, response.body().getData().getOnline_status());
                        if (mRlProgress != null) {
                            mRlProgress.setVisibility(View.GONE);
                        }
                    } else if (response.body().getSuccess().equals("no")) {
                        if (mRlProgress != null) {
                            mRlProgress.setVisibility(View.GONE);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (mRlProgress != null) {
                        mRlProgress.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<OnlineStatusResponse> call, Throwable t) {
                // A network or parsing failure hides the overlay and logs the message. Neither the
                // switch nor IS_GO_ONLINE is changed back.
                if (mRlProgress != null) {
                    mRlProgress.setVisibility(View.GONE);
                }
                Log.e("GetOnline onFailure: ", ":" + t.getMessage());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the map view to pair with the mMapView.onResume call in onResume.
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed before unbinding, because unbind sets mMapView to null.
        mMapView.onDestroy();

        //unbind butterKnife
        unbinder.unbind();
    }

    //Set onClick listener
    @Override
    public void onClick(View v) {
        // Only the add-vehicle button is registered with this listener, so this is the only id
        // handled.
        switch (v.getId()) {
            case R.id.btnAddVehicle:
                startActivity(new Intent(getActivity(), AddVehicleActivity.class).putExtra("isFromBecomeDriver", true));
                break;
        }
    }
}
