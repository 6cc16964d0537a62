/*
 * Shows a dialog with the driver's vehicles, loaded from the server one page at a time as the list
 * scrolls, and lets the driver add a vehicle or make the vehicle at pos the default. onCreateView
 * binds the views, sizes the window, reads the vehicle name argument and calls setList. setList
 * builds the adapter and the scroll listener and asks for the first page. The scroll listener and
 * the request callbacks share currentPage and loading, so after a scroll starts a request no
 * further page is asked for until its answer arrives. A successful default change updates
 * Constants.arrVehicleDefault, the stored VEHICLE_DEFAULT JSON and HomeDriverFragment.
 */
package com.ixtavia.Fragment.Dialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.ixtavia.Activity.Driver.AddVehicleActivity;
import com.ixtavia.Adapter.SelectVehicleAdapter;
import com.ixtavia.Fragment.Driver.HomeDriverFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.GpsTracker;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.Model.Authentication.Driver.DefaultVehicleResponse;
import com.ixtavia.Model.Authentication.Driver.VehicleListResponse;
import com.ixtavia.Model.Authentication.LoginResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectVehicleDialogFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.tvAddNew)
    TextView mTvAddNew;
    @BindView(R.id.tvManageVehicle)
    TextView mtvManageVehicle;
    @BindView(R.id.rvVehicleList)
    RecyclerView mRvVehicles;

    /**
     * currentPage starts at 1 and grows by one for each load started by scrolling, and goes back
     * by one when that load fails. While loading is true, one more page may be requested.
     */
    private int currentPage = 1, pastVisiblesItems, visibleItemCount, totalItemCount;
    ArrayList<VehicleListResponse.VehicleListModel> arrVehicles = new ArrayList<>();
    /**
     * Every constructor call overwrites this, so getInstance returns the most recently created
     * dialog.
     */
    public static SelectVehicleDialogFragment instance;
    private boolean loading = true;
    Unbinder unbinder;
    SelectVehicleAdapter mAdapter;
    LinearLayoutManager layoutManager;
    /**
     * The row of arrVehicles that setAsDefaultVehicle uses. It starts at 0, the first row.
     */
    public int pos;
    /**
     * Passed to the adapter as it is. It stays "" when the dialog has no arguments.
     */
    String vehicle_name = "";

    public SelectVehicleDialogFragment() {
        instance = this;
    }

    public static synchronized SelectVehicleDialogFragment getInstance() {
        if (instance == null) {
            instance = new SelectVehicleDialogFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_vehicle_dialog, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        getDialog().getWindow().setAttributes(params);

        mTvAddNew.setOnClickListener(this);
        mtvManageVehicle.setOnClickListener(this);

        if (getArguments() != null) {
            vehicle_name = getArguments().getString("vehicle_name");
        }
        setList();
        return rootView;
    }

    private void setList() {
        // arrVehicles is replaced before the adapter is built, so the adapter receives this new,
        // empty list.
        arrVehicles = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        mRvVehicles.setLayoutManager(layoutManager);
        mRvVehicles.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mAdapter = new SelectVehicleAdapter(getActivity(), arrVehicles, vehicle_name);
        mRvVehicles.setAdapter(mAdapter);
        mRvVehicles.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a request for the next page.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // The end test adds the number of rows on screen to the first visible
                        // position. For example, with 10 rows loaded and 6 on screen starting at
                        // row 4, 6 + 4 = 10 >= 10, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            currentPage += 1;
                            getVehicleListing(currentPage);
                            // loading is set to false right after the request starts, so further
                            // scroll events wait until the response sets it back to true.
                            loading = false;
                        }
                    }
                }
            }
        });
        // Without a connection, no first page is requested and the list stays empty.
        if (Utils.isConnectingToInternet(getActivity())) {
            getVehicleListing(currentPage);
        }
    }

    private void getVehicleListing(int page) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The current location is sent as decimal strings with each page request.
        GpsTracker gpsTracker = new GpsTracker(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("page", page + "");
        map.put("latitude", gpsTracker.getLatitude() + "");
        map.put("longitude", gpsTracker.getLongitude() + "");

        Call<VehicleListResponse> call = apiInterface.VehicleList(map);
        call.enqueue(new Callback<VehicleListResponse>() {
            @Override
            public void onResponse(Call<VehicleListResponse> call, Response<VehicleListResponse> response) {
                Log.e("VehicleOnResponseCode: ", ":" + response.code());
                try {
                    // An answer whose success is not "yes" leaves the list, currentPage and
                    // loading unchanged.
                    if (response.body().getSuccess().equals("yes")) {
                        // Page 1 replaces the list, and later pages are appended to it.
                        if (page == 1) {
                            arrVehicles.clear();
                        }
                        arrVehicles.addAll(response.body().getData());
                        mAdapter.notifyDataSetChanged();

                        // Paging stays open only while the server reports more pages than the one
                        // just loaded. For example, total_page 3 after page 3 sets loading to
                        // false.
                        if (response.body().getTotal_page() > page) {
                            loading = true;
                        } else {
                            loading = false;
                        }

                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // An answer without a body: the page can be asked again.
                    currentPage = page - 1;
                    loading = true;
                }
            }

            @Override
            public void onFailure(Call<VehicleListResponse> call, Throwable t) {
                Log.e("Vehicle onFailure: ", ":" + t.getMessage());
                // A failed request rolls currentPage back by one and sets loading to true again,
                // so the next scroll asks for the same page. For example, when page 3 fails,
                // currentPage becomes 2 and the retry sends page 3 again.
                currentPage = page - 1;
                loading = true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAddNew:
                // The dialog is closed before the add-vehicle screen starts.
                getDialog().dismiss();
                startActivity(new Intent(getActivity(), AddVehicleActivity.class));
                break;
            case R.id.tvManageVehicle:
                // The dialog is dismissed before the request, but the response still reads
                // arrVehicles and pos from this instance. With no vehicle loaded nothing is sent.
                getDialog().dismiss();
                if (!arrVehicles.isEmpty()) {
                    setAsDefaultVehicle();
                }
                break;
        }
    }

    /**
     * Sends the id of row pos together with the stored user id. On success, that same row is
     * copied into a default list holding a single entry.
     */
    private void setAsDefaultVehicle() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        // onClick calls this only with vehicles loaded, and pos is a row of the list.
        map.put("vehicle_id", arrVehicles.get(pos).getId());
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));

        Call<DefaultVehicleResponse> call = apiInterface.SetDefaultVehicle(map);
        call.enqueue(new Callback<DefaultVehicleResponse>() {
            @Override
            public void onResponse(Call<DefaultVehicleResponse> call, Response<DefaultVehicleResponse> response) {
                Log.e("VehicleDefaultResponse", " : " + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {

                        // The row is read from arrVehicles and pos again when the answer arrives,
                        // not when the request is sent.
                        ArrayList<LoginResponse.DefaultVehicle> arr = new ArrayList<>();
                        arr.add(new LoginResponse.DefaultVehicle(arrVehicles.get(pos).getId(), Prefs.getString(Constants.USER_ID, ""),
                                arrVehicles.get(pos).getName(), arrVehicles.get(pos).getVehicle_image_original(), arrVehicles.get(pos).getRent(),
                                arrVehicles.get(pos).getPassenger_capacity()));
                        // The shared default list is cleared and refilled in place, and the same
                        // single entry is saved as JSON. Both copies are therefore updated before
                        // HomeDriverFragment refreshes its vehicle details.
                        Constants.arrVehicleDefault.clear();
                        Constants.arrVehicleDefault.addAll(arr);

                        Gson gson = new Gson();
                        Prefs.putString(Constants.VEHICLE_DEFAULT, gson.toJson(arr));
                        HomeDriverFragment.getInstance().setVehicleDetail();
                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(getActivity(), response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DefaultVehicleResponse> call, Throwable t) {
                // A network failure is only logged, and the default vehicle is left unchanged.
                Log.e("VehiDefault onFailure: ", ":" + t.getMessage());
            }
        });
    }
}
