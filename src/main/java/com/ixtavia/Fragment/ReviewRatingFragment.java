/*
 * Shows the current user's reviews and ratings in a list. When the view is created, it binds the
 * widgets, sets the shared title and attaches an adapter over arrReview. If a connection is
 * available, it then requests the list from the server using the stored user id. A response either
 * refills arrReview and notifies the adapter, or shows the server's message in a dialog; a
 * transport failure switches to the empty text. showLoader and dismissLoader toggle both the
 * progress overlay and MainActivity's isLoaderLoading flag, and the request callbacks call
 * dismissLoader to clear it again.
 */
package com.ixtavia.Fragment;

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

import com.ixtavia.Adapter.ReviewRatingAdapter;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.ReviewRatingResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewRatingFragment extends Fragment {
    @BindView(R.id.tvEmpty)
    TextView mTvEmpty;
    @BindView(R.id.rvReview)
    RecyclerView mRvReview;
    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;
    Unbinder unbinder;

    /**
     * The adapter shares this list, so it is only cleared and appended to. Each successful response
     * replaces the rows shown, also when the view is created again from the back stack.
     */
    ArrayList<ReviewRatingResponse.ReviewRating> arrReview = new ArrayList<ReviewRatingResponse.ReviewRating>();
    /**
     * The adapter and layout manager are created anew in each onCreateView, but always over the
     * same arrReview.
     */
    ReviewRatingAdapter reviewRatingAdapter;
    LinearLayoutManager layoutManager;

    public ReviewRatingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_review_rating, container, false);
        unbinder = ButterKnife.bind(this, rootview);
        // The title is set only when MainActivity's title view exists. MainActivity.getInstance()
        // itself is dereferenced here without a check.
        if (MainActivity.getInstance().mTvTitle != null) {
            MainActivity.getInstance().mTvTitle.setText(getString(R.string.review_rating_option));
        }
        layoutManager = new LinearLayoutManager(getActivity());
        mRvReview.setLayoutManager(layoutManager);
        reviewRatingAdapter = new ReviewRatingAdapter(arrReview, getActivity());
        mRvReview.setAdapter(reviewRatingAdapter);

        // Without a connection nothing is requested and no loader appears, so the list shows
        // whatever arrReview already held.
        if (Utils.isConnectingToInternet(getActivity())) {
            getReviewRatingList();
        }

        return rootview;
    }

    private void getReviewRatingList() {
        showLoader();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> reqMap = new HashMap<>();
        // The user id from Prefs is the only request parameter, and it defaults to "" when nothing
        // is stored.
        reqMap.put("user_id", Prefs.getString(Constants.USER_ID, ""));

        Call<ReviewRatingResponse> call = apiInterface.getReviewRatingList(reqMap);
        // The callbacks arrive after onCreateView has returned, and possibly after onDestroyView
        // has cleared the bound views.
        call.enqueue(new Callback<ReviewRatingResponse>() {

            @Override
            public void onResponse(Call<ReviewRatingResponse> call, Response<ReviewRatingResponse> response) {

                try {
                    Log.e("ReviewOnResponseCode: ", ":" + response.code());
                    // Only "yes" and "no" are handled. Any other value leaves the loader visible,
                    // and a null body or flag ends in the catch below, which dismisses it.
                    if (response.body().getSuccess().equals("yes")) {

                        dismissLoader();
                        mRvReview.setVisibility(View.VISIBLE);
                        mTvEmpty.setVisibility(View.GONE);
                        arrReview.clear();
                        // For example, a "yes" body with three reviews clears arrReview, adds
                        // those three and keeps the empty text hidden. A null or empty data field
                        // leaves arrReview empty and shows the empty text over a blank list.
                        if (response.body().getData() != null && response.body().getData().size() != 0) {
                            arrReview.addAll(response.body().getData());
                        } else {
                            mTvEmpty.setVisibility(View.VISIBLE);
                        }
                        reviewRatingAdapter.notifyDataSetChanged();
                    } else if (response.body().getSuccess().equals("no")) {
                        dismissLoader();
                        // The message appears in an OK dialog, and rows from an earlier load stay
                        // in the list.
                        DialogAlert.show_dialog_OK(getActivity(), response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    dismissLoader();
                }
            }

            @Override
            public void onFailure(Call<ReviewRatingResponse> call, Throwable t) {
                Log.e("Review onFailure: ", ":" + t.getMessage());
                // On a transport failure the list is hidden and only the empty-state text remains,
                // unless the view was already unbound.
                if (mRvReview != null) {
                    mRvReview.setVisibility(View.GONE);
                    mTvEmpty.setVisibility(View.VISIBLE);
                }
                dismissLoader();
            }
        });
    }

    private void showLoader() {

        // The null check lets this run after the views are unbound, and the MainActivity flag is
        // still set in that case.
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
        // Unbinding sets the bound views to null, which is why onFailure and the loader methods
        // check them. onCreateView binds again when the view is recreated.
        unbinder.unbind();
    }
}
