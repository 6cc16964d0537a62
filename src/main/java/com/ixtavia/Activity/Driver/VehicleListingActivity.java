/*
 * Shows the signed-in driver's vehicles in a list that loads more pages as the user scrolls,
 * fetched through Retrofit with the user id, page number and current GPS coordinates. onResume
 * starts each load from page 1, and scrolling to the end asks for the next page. The loading flag
 * lets only one scroll-triggered request start until a reply shows more pages remain.
 * isLoaderLoading is true while the progress overlay is up, and the add button, back button and
 * system back are ignored during that time. Tapping a row opens AddVehicleActivity in edit mode
 * with that vehicle's id.
 */
package com.ixtavia.Activity.Driver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtavia.Adapter.VehiclesAdapter;
import com.ixtavia.BaseActivity;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.GpsTracker;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.Model.Authentication.Driver.VehicleListResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehicleListingActivity extends BaseActivity {
    /**
     * Set true and false only alongside the progress overlay's visibility, and only while
     * mRlProgress is still bound.
     */
    public boolean isLoaderLoading = false;
    /**
     * Scroll measurements, rewritten on every downward scroll and read only by the paging check in
     * setList.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    LinearLayoutManager layoutManager;
    ArrayList<VehicleListResponse.VehicleListModel> arrVehicles;
    VehiclesAdapter mAdapter;
    private Unbinder unbinder;
    @BindView(R.id.rvVehicles)
    RecyclerView mRvVehicles;
    @BindView(R.id.tvEmptyVehicleList)
    TextView mTvEmptyVehicleList;
    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvAdd)
    TextView mTvAdd;
    /**
     * Starts at 1. Scroll paging increments it before each fetch, and onResume sets it back to 1.
     */
    private int currentPage = 1;
    /**
     * True means a further page may be requested. A scroll fetch sets it false, and a successful
     * reply sets it true again only if the server reports more pages than the one just loaded.
     */
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_listing);
        unbinder = ButterKnife.bind(this);
        // Must run after ButterKnife.bind because it uses mRvVehicles, and before onResume's first
        // fetch, whose callback fills arrVehicles and notifies mAdapter.
        setList();

        mTvTitle.setText(getResources().getString(R.string.vehicle));

        //add button
        mTvAdd.setVisibility(View.VISIBLE);
        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoaderLoading)
                    startActivity(new Intent(VehicleListingActivity.this, AddVehicleActivity.class));
            }
        });

        //back button
        mRlBack.setVisibility(View.VISIBLE);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoaderLoading)
                    finish();
            }
        });

        // The overlay takes the clicks itself, so views under it cannot be tapped while a request
        // runs.
        mRlProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //block ui
            }
        });
    }

    private void setList() {
        arrVehicles = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        mRvVehicles.setLayoutManager(layoutManager);
        // The adapter holds the same arrVehicles list that the callback clears and fills, so the
        // clicked position indexes the list as currently shown.
        mAdapter = new VehiclesAdapter(arrVehicles, this, new OnItemClick() {
            @Override
            public void onitemclicklistener(int position) {
                startActivity(new Intent(VehicleListingActivity.this, AddVehicleActivity.class)
                        .putExtra("edit", "edit")
                        .putExtra("vehicle_id", arrVehicles.get(position).getId()));
            }
        });
        mRvVehicles.setAdapter(mAdapter);
        mRvVehicles.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging, so scrolling back up never starts a
                // request.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // True once the last item is on screen: with 10 items, first visible
                        // position 4 and 6 visible rows, 4 + 6 = 10 >= 10, so the next page is
                        // fetched.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Page 1 comes from onResume, so the first scroll fetch asks for page
                            // 2.
                            currentPage++;
                            getVehicleListing(currentPage);
                            // enqueue is asynchronous, so this runs before any reply. It blocks
                            // repeat fetches until the reply decides whether more pages exist.
                            loading = false;
                        }
                    }
                }
            }
        });
    }

    private void getVehicleListing(int page) {
        // After onDestroy the bound views are null, so this check skips the overlay for late
        // calls.
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
            isLoaderLoading = true;
        }
        final ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);
        GpsTracker gpsTracker = new GpsTracker(VehicleListingActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("page", page + "");
        map.put("latitude", gpsTracker.getLatitude() + "");
        map.put("longitude", gpsTracker.getLongitude() + "");

        mApiInterface.VehicleList(map).enqueue(new Callback<VehicleListResponse>() {
            @Override
            public void onResponse(Call<VehicleListResponse> call, Response<VehicleListResponse> response) {
                Log.e("VehicleOnResponseCode: ", ":" + response.code());
                try {
                    // If Retrofit returns no body (for example a non-2xx reply) or success is
                    // null, a NullPointerException is thrown. The catch below only hides the
                    // overlay.
                    if (response.body().getSuccess().equals("yes")) {
                        mRvVehicles.setVisibility(View.VISIBLE);
                        mTvEmptyVehicleList.setVisibility(View.GONE);
                        // Page 1 replaces the list, which is how an onResume reload drops old
                        // rows. Later pages are appended.
                        if (page == 1)
                            arrVehicles.clear();
                        arrVehicles.addAll(response.body().getData());
                        mAdapter.notifyDataSetChanged();
                        // With total_page 3, loading page 2 sets loading true; loading page 3 sets
                        // it false, so scrolling stops fetching.
                        if (response.body().getTotal_page() > page)
                            loading = true;
                        else
                            loading = false;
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

                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (mRlProgress != null) {
                        mRlProgress.setVisibility(View.GONE);
                        isLoaderLoading = false;
                    }
                }

            }

            @Override
            public void onFailure(Call<VehicleListResponse> call, Throwable t) {
                // A failed request hides the list, including any pages already loaded; after
                // onDestroy the views are gone and nothing is shown.
                if (mRlProgress != null) {
                    mTvEmptyVehicleList.setVisibility(View.VISIBLE);
                    mRvVehicles.setVisibility(View.GONE);
                    mRlProgress.setVisibility(View.GONE);
                    isLoaderLoading = false;
                }
                Log.e("Vehicle onFailure: ", ":" + t.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls every bound view field, which the mRlProgress null checks in
        // getVehicleListing rely on.
        unbinder.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here, not in onCreate. Each return to the screen reloads from
        // page 1, for example after adding or editing a vehicle.
        if (Utils.isConnectingToInternet(this)) {
            // Without a connection no request is made and the list keeps what it already showed.
            currentPage = 1;
            getVehicleListing(currentPage);
        }
    }

    @Override
    public void onBackPressed() {
        // System back is ignored while the overlay is up, the same as the on-screen back button.
        if (!isLoaderLoading)
            super.onBackPressed();
    }
}
