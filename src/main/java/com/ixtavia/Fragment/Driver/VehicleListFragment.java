/*
 * Shows the vehicles of the user saved in Prefs in a paged RecyclerView, and opens the add or edit
 * vehicle screen. onCreateView binds the views, builds the list, adapter and scroll listener, and
 * puts a title and an add button on MainActivity's toolbar. onResume then asks the server for page
 * 1 whenever a connection exists. Each request goes through getVehicleListing, whose asynchronous
 * callback fills arrVehicles (the list handed to the adapter) and sets loading, which the scroll
 * listener checks before asking for the next page. isLoaderLoading follows the progress overlay
 * and keeps the add button idle while a request runs.
 */
package com.ixtavia.Fragment.Driver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtavia.Activity.Driver.AddVehicleActivity;
import com.ixtavia.Adapter.VehiclesAdapter;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.GpsTracker;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.Authentication.Driver.VehicleListResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehicleListFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroy, so a
     * network callback that arrives later can find them null.
     */
    @BindView(R.id.rvVehicles)
    RecyclerView mRvVehicles;
    @BindView(R.id.tvEmptyVehicleList)
    TextView mTvEmptyVehicleList;
    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;

    // Variables
    VehiclesAdapter mAdapter;
    ArrayList<VehicleListResponse.VehicleListModel> arrVehicles;
    LinearLayoutManager layoutManager;
    private Unbinder unbinder;
    /**
     * Recomputed from the layout manager on every downward scroll and read only inside onScrolled.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * True from when the progress overlay is shown until a callback hides it; the toolbar add
     * button does nothing while it is set.
     */
    public boolean isLoaderLoading = false;
    /**
     * Last page requested, counting from 1; onResume resets it and a failed later page steps it
     * back.
     */
    private int currentPage = 1;
    /**
     * True while another page may be requested. It is cleared when a scroll-triggered request
     * starts and set again if the server reports more pages than the one just loaded, or if a later
     * page fails.
     */
    private boolean loading = true;

    public VehicleListFragment() {
        // Required empty public constructor
    }

    // Override Method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_list, container, false);
        unbinder = ButterKnife.bind(this, view);


        setList();
        // The title and add button live on MainActivity's toolbar, reached through its static
        // instance, and each is touched only when not null.
        if (MainActivity.getInstance().mTvTitle != null) {
            MainActivity.getInstance().mTvTitle.setText(getResources().getString(R.string.vehicle));
        }
        if (MainActivity.getInstance().mTvAdd != null) {
            MainActivity.getInstance().mTvAdd.setVisibility(View.VISIBLE);
            MainActivity.getInstance().mTvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isLoaderLoading) {
                        // The add path sends a "list" extra; an item tap below sends "edit" plus
                        // the vehicle's id instead.
                        startActivity(new Intent(getActivity(), AddVehicleActivity.class).putExtra("list", "list"));
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    private void setList() {
        arrVehicles = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        mRvVehicles.setLayoutManager(layoutManager);
        mAdapter = new VehiclesAdapter(arrVehicles, getActivity(), new OnItemClick() {
            @Override
            public void onitemclicklistener(int position) {
                // position is used as an index into arrVehicles, the list handed to the adapter.
                startActivity(new Intent(getActivity(), AddVehicleActivity.class).putExtra("edit", "edit").putExtra("vehicle_id", arrVehicles.get(position).getId()));
            }
        });
        mRvVehicles.setAdapter(mAdapter);

        mRvVehicles.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Bottom-reached test: with 10 items loaded, 4 on screen and the first
                        // visible at index 6, 6 + 4 = 10 >= 10, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // currentPage advances before the request.
                            currentPage += 1;
                            getVehicleListing(currentPage);
                            // enqueue returns at once, so this runs before the callback, which may
                            // set loading back to true; until then further scrolling sends
                            // nothing.
                            loading = false;
                        }
                    }
                }
            }

        });
    }

    private void getVehicleListing(final int page) {
        // The overlay and isLoaderLoading are raised together, and only while the view is still
        // bound.
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
            isLoaderLoading = true;
        }

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // A new GpsTracker is made for each request, and its latitude and longitude go with the
        // user id and page, all as strings; a missing user id is sent as an empty string.
        GpsTracker gpsTracker = new GpsTracker(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("page", "" + page);
        map.put("latitude", "" + gpsTracker.getLatitude());
        map.put("longitude", "" + gpsTracker.getLongitude());

        Call<VehicleListResponse> call = apiService.VehicleList(map);
        call.enqueue(new Callback<VehicleListResponse>() {
            @Override
            public void onResponse(Call<VehicleListResponse> call, Response<VehicleListResponse> response) {
                Log.e("VehicleOnResponseCode: ", ":" + response.code());

                // A missing body or success field ends in the catch, which hides the progress
                // overlay.
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        mRvVehicles.setVisibility(View.VISIBLE);
                        mTvEmptyVehicleList.setVisibility(View.GONE);
                        if (page == 1) {
                            arrVehicles.clear();
                        }
                        // Later pages are appended after what is already shown.
                        arrVehicles.addAll(response.body().getData());
                        mAdapter.notifyDataSetChanged();
                        // With total_page 3, page 2 sets loading so scrolling may fetch page 3;
                        // page 3 clears it and scrolling stops asking.
                        if (response.body().getTotal_page() > page) {
                            loading = true;
                        } else {
                            loading = false;
                        }
                        if (mRlProgress != null) {
                            mRlProgress.setVisibility(View.GONE);
                            isLoaderLoading = false;
                        }
                    } else if (response.body().getSuccess().equals("no")) {
                        mTvEmptyVehicleList.setVisibility(View.VISIBLE);
                        mRvVehicles.setVisibility(View.GONE);

                        if (mRlProgress != null) {
                            mRlProgress.setVisibility(View.GONE);
                            isLoaderLoading = false;
                        }
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    if (mRlProgress != null) {
                        mRlProgress.setVisibility(View.GONE);
                        isLoaderLoading = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<VehicleListResponse> call, Throwable t) {
                // A later page keeps the vehicles shown, and the next scroll asks for it again.
                if (page > 1) {
                    // For example, a failed page 3 puts currentPage back to 2, so the next scroll
                    // increments it to 3 again.
                    currentPage = page - 1;
                    loading = true;
                } else if (mRvVehicles != null) {
                    mTvEmptyVehicleList.setVisibility(View.VISIBLE);
                    mRvVehicles.setVisibility(View.GONE);
                }

                if (mRlProgress != null) {
                    mRlProgress.setVisibility(View.GONE);
                    isLoaderLoading = false;
                }
                Log.e("Vehicle onFailure: ", ":" + t.getMessage());

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a connection no request is sent and the list keeps what it shows. Page 1 clears
        // the list, so pages already shown are not added twice.
        if (Utils.isConnectingToInternet(getActivity())) {
            currentPage = 1;
            getVehicleListing(currentPage);
        }
    }
}
