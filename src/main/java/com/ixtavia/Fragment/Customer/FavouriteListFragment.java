/*
 * Shows the customer's favourite drivers in a paged list. onResume fetches page 1, and a scroll
 * listener fetches the next page once the last item is on screen. getDriverFavList posts user_id
 * and page and appends each result to arrFav, the list the adapter was given, so
 * notifyDataSetChanged redraws it. currentPage and loading are shared by the listener and the
 * callbacks: they allow one scroll fetch at a time and roll the page back when a fetch fails.
 * Tapping a row passes that entry as JSON to FavDriverDetailActivity.
 */
package com.ixtavia.Fragment.Customer;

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

import com.google.gson.Gson;
import com.ixtavia.Activity.FavDriverDetailActivity;
import com.ixtavia.Adapter.FavListAdapter;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.FavouriteListResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteListFragment extends Fragment implements OnItemClick {

    @BindView(R.id.tvEmpty)
    TextView mTvEmpty;
    @BindView(R.id.rvFavouriteList)
    RecyclerView mRvFavouriteList;
    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;

    FavListAdapter favListAdapter;
    LinearLayoutManager layoutManager;
    Unbinder unbinder;

    /**
     * Scroll metrics, refreshed on each downward scroll and only used for the end-of-list test.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;

    /**
     * Backing list shared with FavListAdapter. It is changed here and the adapter is then
     * notified, and onitemclicklistener indexes into it.
     */
    ArrayList<FavouriteListResponse.FavouriteList> arrFav = new ArrayList<>();

    /**
     * Last page requested, or the one before it once that request fails. It starts at 1, so the
     * first scroll-triggered load asks for page 2.
     */
    private int currentPage = 1;

    /**
     * True while another page may be fetched. It is cleared when a scroll fetch starts, and set
     * again if total_page exceeds the page just loaded or the fetch failed.
     */
    private boolean loading = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (MainActivity.getInstance().mTvTitle != null) {
            MainActivity.getInstance().mTvTitle.setText(getString(R.string.favourite_list));
        }

        layoutManager = new LinearLayoutManager(getActivity());
        mRvFavouriteList.setLayoutManager(layoutManager);

        favListAdapter = new FavListAdapter(arrFav, getActivity(),this);
        mRvFavouriteList.setAdapter(favListAdapter);

        mRvFavouriteList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward or zero scrolls never trigger a load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Fires when the last item is on screen. For example, with 20 items, the
                        // first visible at 15 and 5 children shown, 5 + 15 >= 20, so page
                        // currentPage + 1 is requested. loading stays cleared until the response
                        // says more pages exist.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;

                            currentPage++;

                            getDriverFavList(currentPage);
                        }
                    }
                }
            }
        });

        return view;
    }


    private void getDriverFavList(int page) {
        showLoader();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // Both values are sent as strings. The page sent is the argument, not currentPage, and the
        // callbacks use that same page for the rollback.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id",Prefs.getString(Constants.USER_ID,""));
        map.put("page", page+"");

        Call<FavouriteListResponse> call = apiInterface.getDriverFavList(map);
        call.enqueue(new Callback<FavouriteListResponse>() {
            @Override
            public void onResponse(Call<FavouriteListResponse> call, Response<FavouriteListResponse> response) {
                Log.e("DriverFavResponseCode: ", ":" + response.code());

                try {
                    if (response.body().getSuccess().equals("yes")) {

                        dismissLoader();

                        mRvFavouriteList.setVisibility(View.VISIBLE);
                        mTvEmpty.setVisibility(View.GONE);

                        // Only a page 1 load replaces the list; later pages append. An empty page
                        // shows the empty label while the list stays visible with what it already
                        // holds.
                        if (currentPage == 1) {
                            arrFav.clear();
                        }

                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            arrFav.addAll(response.body().getData());
                        } else {
                            mTvEmpty.setVisibility(View.VISIBLE);
                        }
                        favListAdapter.notifyDataSetChanged();

                        // total_page decides whether scrolling may fetch again. With total_page 3,
                        // loading page 2 re-enables it and loading page 3 leaves it off.
                        if (response.body().getTotal_page() > page) {
                            loading = true;

                        } else {
                            loading = false;
                        }

                    } else if (response.body().getSuccess().equals("no")) {
                        dismissLoader();
                        DialogAlert.show_dialog_OK(getActivity(), response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // An answer without a body: the loader goes and the page can be asked again.
                    dismissLoader();
                    currentPage = page - 1;
                    loading = true;
                }
            }

            @Override
            public void onFailure(Call<FavouriteListResponse> call, Throwable t) {
                Log.e("DriverFav onFailure: ", ":" + t.getMessage());
                // The bound views may already be cleared by unbind when the failure arrives, hence
                // the check. The list is hidden and the empty label shown. The page rollback lets
                // the same page be requested on the next scroll.
                if (mRvFavouriteList != null) {
                    mRvFavouriteList.setVisibility(View.GONE);
                    mTvEmpty.setVisibility(View.VISIBLE);
                }
                dismissLoader();
                currentPage = page - 1;
                loading = true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes. Only page 1 clears the list first.
        if (Utils.isConnectingToInternet(getActivity())) {
            currentPage = 1;
            getDriverFavList(currentPage);
        }
    }


    private void showLoader() {
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
        }
        MainActivity.getInstance().isLoaderLoading = true;
    }

    private void dismissLoader() {
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.GONE);
        }
        MainActivity.getInstance().isLoaderLoading = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onitemclicklistener(int position) {
        Gson gson = new Gson();
        Intent intent = new Intent(getActivity(), FavDriverDetailActivity.class);
        intent.putExtra("detail",gson.toJson(arrFav.get(position)));
        startActivity(intent);
    }
}
