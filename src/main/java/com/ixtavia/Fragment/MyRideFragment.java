/*
 * Loads the user's rides from the RideList API page by page into a RecyclerView, and a scroll
 * listener asks for the next page once the end is in view. The scroll listener and the Retrofit
 * callback share currentPage and loading. The listener increments the page and clears loading when
 * it sends a request, and the response sets loading again only when more pages remain. A "no"
 * result, or a failure on the first page, shows the empty text instead of the list. showLoader and
 * dismissLoader toggle both the local progress view and MainActivity's isLoaderLoading flag.
 */
package com.ixtavia.Fragment;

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

import com.ixtavia.Activity.CompleteRideDetailActivity;
import com.ixtavia.Activity.RideDetailActivity;
import com.ixtavia.Adapter.RidesAdapter;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.RidesListResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a paged list of the user's rides, keyed as driver or rider by USER_TYPE, and reloads it
 * from page 1 on every resume.
 */
public class MyRideFragment extends Fragment {

    @BindView(R.id.rvRides)
    RecyclerView mRvRides;

    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;

    @BindView(R.id.tvEmptyRide)
    TextView mTvEmptyRide;

    ArrayList<RidesListResponse.RidesListModel> arrRides;

    private Unbinder unbinder;
    RidesAdapter mAdapter;
    LinearLayoutManager layoutManager;
    private  int currentPage = 1;
    /**
     * True means another page may be requested. It is cleared once a request is sent and set again
     * when total_page exceeds the page just loaded, or when a later page fails.
     */
    private boolean loading = true;
    /**
     * Scratch values copied from the layout manager on each downward scroll.
     */
    private int pastVisiblesItems,visibleItemCount,totalItemCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_ride,container,false);
        unbinder = ButterKnife.bind(this, view);

        Utils.isConnectingToInternet(getActivity());

        if (MainActivity.getInstance().mTvAdd != null) {
            MainActivity.getInstance().mTvAdd.setVisibility(View.GONE);
        }

        if (MainActivity.getInstance().mTvTitle != null) {
            MainActivity.getInstance().mTvTitle.setText(getResources().getString(R.string.my_rides));
        }

        // This must run before onResume's first request, because the callback adds to arrRides and
        // notifies mAdapter.
        setRecyclerView();

        return view;
    }


    /**
     * page is the page to fetch. The callback also uses it to decide whether more pages remain and
     * where to step back to after a failure.
     */
    private void getRideListing(int page) {

        showLoader();

        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        final HashMap<String, String> hMap = new HashMap<>();

        hMap.put("page",""+page);

        // A USER_TYPE of "1" sends the stored id as driver_id. Any other value, including a
        // missing one, sends it as user_id, and the other key is sent empty.
        if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
            hMap.put("user_id","");
            hMap.put("driver_id",Prefs.getString(Constants.USER_ID, ""));
        }else{
            hMap.put("driver_id","");
            hMap.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        }

        Call<RidesListResponse> call = api.RideList(hMap);
        call.enqueue(new Callback<RidesListResponse>() {
            @Override
            public void onResponse(Call<RidesListResponse> call, Response<RidesListResponse> response) {

                Log.e("RideListResponseCode: ",":" +response.code());

                try{
                    // A null body throws NullPointerException, which is caught, and the catch
                    // dismisses the loader.
                    if(response.body().getSuccess().equals("yes")){

                        dismissLoader();
                        mRvRides.setVisibility(View.VISIBLE);
                        mTvEmptyRide.setVisibility(View.GONE);

                        // This checks currentPage rather than page. Page 1 replaces the list, and
                        // later pages append to it.
                        if(currentPage == 1){
                            arrRides.clear();
                        }

                        arrRides.addAll(response.body().getData());
                        mAdapter.notifyDataSetChanged();

                        // For example, with total_page 3, loading is true after pages 1 and 2 and
                        // false after page 3, so further scrolling sends no request.
                        if (response.body().getTotal_page() > page) {
                            loading = true;
                        } else {
                            loading = false;
                        }

                    } else if(response.body().getSuccess().equals("no")) {

                        // A "no" result hides the whole list even when earlier pages were already
                        // shown.
                        mRvRides.setVisibility(View.GONE);
                        mTvEmptyRide.setVisibility(View.VISIBLE);
                        dismissLoader();
                    }

                }catch (NullPointerException e){
                    e.printStackTrace();
                    dismissLoader();
                }
            }

            @Override
            public void onFailure(Call<RidesListResponse> call, Throwable t) {
                // A later page keeps the rides shown, and the next scroll asks for it again.
                if (page > 1) {
                    // For example, if page 3 fails, currentPage goes back to 2, and the next
                    // scroll increments it to 3 again.
                    currentPage = page - 1;
                    loading = true;
                } else if (mRvRides != null) {
                    mRvRides.setVisibility(View.GONE);
                    mTvEmptyRide.setVisibility(View.VISIBLE);
                }
                dismissLoader();
                Log.e("RideList onFailure: ", ":" + t.getMessage());

            }
        });
    }

    private void showLoader() {
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
        }
        // Raises MainActivity's shared flag, which dismissLoader lowers again on every success,
        // "no" result, null body and failure path.
        MainActivity.getInstance().isLoaderLoading = true;
    }

    private void dismissLoader() {

        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.GONE);

        }
        MainActivity.getInstance().isLoaderLoading = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the views bound in onCreateView. Unbinding twice would throw.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page 1 clears the list, so pages already shown are not added twice.
        currentPage = 1;
        getRideListing(currentPage);
    }

    private void setRecyclerView() {

        arrRides = new ArrayList<>();

        layoutManager = new LinearLayoutManager(getActivity());
        mRvRides.setLayoutManager(layoutManager);
        mAdapter = new RidesAdapter(arrRides,getActivity(), new OnItemClick() {
            @Override
            public void onitemclicklistener(int position) {

                // Status "5" opens the completed ride screen. Any other status opens the ride
                // detail screen with an extra list marker, and both pass the ride id as
                // request_id.
                if (!arrRides.get(position).getStatus().equals("5")) {
                    startActivity(new Intent(getActivity(), RideDetailActivity.class).putExtra("list","list").putExtra("request_id",arrRides.get(position).getId()));
                } else {
                    startActivity(new Intent(getActivity(), CompleteRideDetailActivity.class).putExtra("request_id", arrRides.get(position).getId()));
                }
            }
        });
        mRvRides.setAdapter(mAdapter);

        mRvRides.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Load the next page once the list is scrolled down to its end
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // For example, 10 visible children starting at position 15 with 25 items
                        // gives 10 + 15 >= 25, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                            currentPage++;
                            getRideListing(currentPage);

                            // Retrofit delivers the response later on the main thread, so clearing
                            // loading here happens before the callback can set it again.
                            loading = false;

                        }
                    }
                }
            }
        });
    }
}
