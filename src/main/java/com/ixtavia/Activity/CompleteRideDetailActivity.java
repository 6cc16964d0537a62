/*
 * Shows one finished ride, fetched from the server by its request id, and lets the logged-in
 * account rate and review the other party if no rating exists yet. onCreate binds the views, reads
 * the "request_id" extra and starts an asynchronous detail request. The response callback fills
 * the route, fare and profile views, and it stores the other party's id and the fare amounts in
 * fields. Pressing the rate button runs checkValidation, which stores the review text and star
 * value, and then addReviewRating, which posts them to one of two endpoints chosen by the stored
 * user type.
 */
package com.ixtavia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.BaseActivity;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.Authentication.StatusChangeResponse;
import com.ixtavia.Model.RequestDetailResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompleteRideDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.ivProfile)
    ImageView mIvProfile;
    @BindView(R.id.tvType)
    TextView mTvType;
    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.tvTripDate)
    TextView mTvTripDate;
    @BindView(R.id.tvBaseFarePrice)
    TextView mTvBaseFarePrice;
    @BindView(R.id.tvDistance)
    TextView mTvDistance;
    @BindView(R.id.tvDistancePrice)
    TextView mTvDistancePrice;
    @BindView(R.id.tvWaitingTime)
    TextView mTvWaitingTime;
    @BindView(R.id.tvWaitingFee)
    TextView mTvWaitingFee;
    @BindView(R.id.tvSubTotal)
    TextView mTvSubTotal;
    @BindView(R.id.btnGiveRatings)
    Button mBtnGiveRatings;

    @BindView(R.id.rbGiveRatings)
    RatingBar mRbGiveRating;
    @BindView(R.id.rbRating)
    RatingBar mRbRating;

    @BindView(R.id.tilReview)
    TextInputLayout mTilReview;
    @BindView(R.id.etReview)
    EditText mEtReview;

    @BindView(R.id.tvPickUpLocation)
    TextView mTvPickUpLocation;
    @BindView(R.id.tvDestinationLocation)
    TextView mTvDestinationLocation;
    @BindView(R.id.tvRideNumber)
    TextView mTvRideNumber;

    @BindView(R.id.llGiveRating)
    LinearLayout mLlGiveRating;
    @BindView(R.id.llBaseFare)
    LinearLayout mLlBaseFare;
    @BindView(R.id.llWaitingFee)
    LinearLayout mLlWaitingFee;

    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy.
     */
    Unbinder unbinder;

    /**
     * giveRating and mReviewMsg are written only by checkValidation and read by addReviewRating,
     * so a submission always carries the values that were just validated.
     */
    float giveRating = 0;
    String mReviewMsg = "";
    /**
     * Stays empty when the activity is started without a "request_id" extra; in that case no
     * detail request is made.
     */
    String request_id = "";
    /**
     * Id of the other party on the ride, taken from the detail response: the customer's id for
     * user type "1", otherwise the driver's id.
     */
    String user_id = "";
    /**
     * The four amounts below are filled by the detail response; subTotal is the sum of the other
     * three.
     */
    float subTotal = 0;
    float tip_amount = 0;
    float waiting_fee = 0;
    float total_cost = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_ride_detail);
        // Must come after setContentView, because the binding looks the views up in the layout
        // that has just been inflated.
        unbinder = ButterKnife.bind(this);
        mRlBack.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.ride_detail));

        if (getIntent().hasExtra("request_id")) {
            request_id = getIntent().getStringExtra("request_id");
            getRequestDetail(request_id);
        }
        setClick();
    }

    private void setClick() {
        mBtnGiveRatings.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
    }

    /**
     * Copies the review text and star value into fields, then checks the review before the rating,
     * so only the first problem is reported. Returns true only when the review is not exactly ""
     * and the rating is above 0; a review made only of spaces passes.
     */
    private boolean checkValidation() {
        boolean ret = true;
        mReviewMsg = mEtReview.getText().toString();
        giveRating = mRbGiveRating.getRating();

        if (mReviewMsg.equals("")) {
            ret = false;
            mTilReview.setError(getResources().getString(R.string.blank_review));
            mEtReview.requestFocus();
        } else if (giveRating == 0) {
            ret = false;
            Toast toast = Toast.makeText(this, getResources().getString(R.string.blank_rating), Toast.LENGTH_LONG);
            toast.getView().setPadding(20, 20, 20, 20);
            TextView textView = toast.getView().findViewById(android.R.id.message);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return ret;
    }

    /**
     * Sends the logged-in user's stored id and the ride's request id, then fills the screen when
     * the response arrives. A missing body or a missing success field throws NullPointerException,
     * which is caught, so the views keep their layout defaults.
     */
    private void getRequestDetail(final String request_id) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> Param = new HashMap<String, String>();
        Param.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        Param.put("request_id", request_id);
        Call<RequestDetailResponse> call = apiService.GetRequestDetail(Param);
        call.enqueue(new Callback<RequestDetailResponse>() {
            @Override
            public void onResponse(Call<RequestDetailResponse> call, Response<RequestDetailResponse> response) {
                Log.e("completeR code: ", ":" + response.code());
                try {
                    RequestDetailResponse.RequestDetailModel detailModel = response.body().getData();
                    String success = response.body().getSuccess();
                    if (success.equals("yes")) {
                        if (!Utils.isStringNull(detailModel.getStart_date())) {
                            // Shown as the formatted date, then " at ", then the hh:mm time, both
                            // taken from the same start_date value.
                            mTvTripDate.setText(Utils.getDate(detailModel.getStart_date()) + " at " + Utils.displayhhmm(detailModel.getStart_date()));
                        }
                        mTvRideNumber.setText(getString(R.string.ride) + " " + detailModel.getId());
                        mTvPickUpLocation.setText(detailModel.getSource_address());
                        if (!Utils.isStringNull(detailModel.getDestination_address())) {
                            mTvDestinationLocation.setText(detailModel.getDestination_address());
                        } else {
                            mTvDestinationLocation.setText(getString(R.string.no_address_available));
                        }
                        mTvDistance.setText(getString(R.string.distance) + " (" + detailModel.getTotal_distance() + " " + getString(R.string.km) + ")");
                        // A blank total_cost is shown as 0. Parsing through Double normalises the
                        // text, so "12" is shown as the dollar string followed by "12.0".
                        mTvDistancePrice.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(Utils.isStringNull(detailModel.getTotal_cost()) ? "0" : detailModel.getTotal_cost())));

                        if (!Utils.isStringNull(detailModel.getTotal_cost())) {
                            total_cost = Float.parseFloat(detailModel.getTotal_cost());
                        } else {
                            total_cost = 0;
                        }

                        //BaseFare
                        if (!Utils.isStringNull(detailModel.getTip_amount())) {
                            // The base-fare row shows tip_amount. When that value is blank the row
                            // is hidden and tip_amount counts as 0 in the subtotal.
                            mLlBaseFare.setVisibility(View.VISIBLE);
                            mTvBaseFarePrice.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(detailModel.getTip_amount())));
                            tip_amount = Float.parseFloat(detailModel.getTip_amount());
                        } else {
                            mLlBaseFare.setVisibility(View.GONE);
                            tip_amount = 0;
                        }

                        //WaitingFee
                        if (!Utils.isStringNull(detailModel.getHold_time())) {
                            // Only the row's visibility depends on hold_time. The fee text below
                            // is set in every case.
                            mLlWaitingFee.setVisibility(View.VISIBLE);
                            mTvWaitingTime.setText(getString(R.string.intransit_waiting_fee) + " (" + detailModel.getHold_time() + " " + getString(R.string.minute) + ")");
                        } else {
                            mLlWaitingFee.setVisibility(View.GONE);
                        }

                        // A blank waiting cost is displayed as "0.0" and adds nothing to the
                        // subtotal.
                        if (!Utils.isStringNull(detailModel.getWaiting_time_cost())) {
                            mTvWaitingFee.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(detailModel.getWaiting_time_cost())));
                            waiting_fee = Float.parseFloat(detailModel.getWaiting_time_cost());
                        } else {
                            mTvWaitingFee.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble("0")));
                            waiting_fee = 0;
                        }
                        //SubTotal
                        if (Utils.isStringNull(detailModel.getWaiting_time_cost())) {
                            // Both branches compute the same sum. For example, tip 5, waiting 2.5
                            // and cost 10 give 17.5, which is displayed as "17.5".
                            subTotal = Float.parseFloat(String.valueOf(tip_amount + waiting_fee + total_cost));
                        } else {
                            subTotal = Float.parseFloat(String.valueOf(tip_amount + waiting_fee + total_cost));
                        }
                        mTvSubTotal.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(String.valueOf(subTotal))));

                        // Crops the photo to a circle and shows the placeholder both while it
                        // loads and when loading fails.
                        RequestOptions requestOptions = new RequestOptions()
                                .transform(new CircleCrop())
                                .placeholder(R.drawable.profile_pic_placeholder_white)
                                .error(R.drawable.profile_pic_placeholder_white);

                        // With user type "1" the screen shows the customer and later sends this
                        // account as driver_id. Any other value shows the driver instead.
                        if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                            user_id = detailModel.getUser_id();
                            Glide.with(CompleteRideDetailActivity.this)
                                    .load(detailModel.getProfile_image()).apply(requestOptions)
                                    .into(mIvProfile);
                            mTvName.setText(detailModel.getFull_name());
                            mTvType.setText(getString(R.string.customer));
                            // An existing rating hides the rating form and fills both rating bars
                            // with it. With no rating, the form stays visible.
                            if (!Utils.isStringNull(detailModel.getUser_rating())) {
                                mLlGiveRating.setVisibility(View.GONE);
                                mRbRating.setRating(Float.parseFloat(detailModel.getUser_rating()));
                                mRbGiveRating.setRating(Float.parseFloat(detailModel.getUser_rating()));
                            } else {
                                mLlGiveRating.setVisibility(View.VISIBLE);
                            }
                        } else {
                            user_id = detailModel.getDriver_id();
                            Glide.with(CompleteRideDetailActivity.this)
                                    .load(detailModel.getDriver_profile()).apply(requestOptions)
                                    .into(mIvProfile);
                            mTvName.setText(detailModel.getDriver_name());
                            mTvType.setText(getString(R.string.driver));
                            if (!Utils.isStringNull(detailModel.getDriver_rating())) {
                                mLlGiveRating.setVisibility(View.GONE);
                                mRbRating.setRating(Float.parseFloat(detailModel.getDriver_rating()));
                                mRbGiveRating.setRating(Float.parseFloat(detailModel.getDriver_rating()));
                            } else {
                                mLlGiveRating.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (success.equals("no")) {
                        // Only "yes" and "no" are handled; any other success value leaves the
                        // screen as it is.
                        DialogAlert.show_dialog_OK(CompleteRideDetailActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestDetailResponse> call, Throwable t) {
                // A network failure is only logged, so the screen keeps its empty layout.
                Log.e("completeR onFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * Relies on user_id from the detail response and on mReviewMsg and giveRating from
     * checkValidation. The two branches differ in endpoint and in which id goes into which
     * parameter, and only the driver-rating call sends request_id. A rating of 4.5 is sent as the
     * string "4.5".
     */
    private void addReviewRating() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> Param = new HashMap<>();
        if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
            Param.put("user_id", user_id);
            Param.put("driver_id", Prefs.getString(Constants.USER_ID, ""));
            Param.put("review", mReviewMsg);
            Param.put("rating", "" + giveRating);

            Call<StatusChangeResponse> call = apiService.AddUserRating(Param);
            call.enqueue(new Callback<StatusChangeResponse>() {
                @Override
                public void onResponse(Call<StatusChangeResponse> call, Response<StatusChangeResponse> response) {
                    Log.e("ReviewOnResponseCode: ", ":" + response.code());
                    try {
                        String success = response.body().getSuccess();
                        if (success.equals("yes")) {
                            // When the screen was opened from a notification, the OK button starts
                            // MainActivity instead of just closing this screen.
                            if (getIntent().getBooleanExtra("from_notification", false)) {
                                DialogAlert.show_dialog_OK_Redirect_home(CompleteRideDetailActivity.this, response.body().getMessage(), new OnItemClick() {
                                    @Override
                                    public void onitemclicklistener(int pos) {
                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                        // CLEAR_TASK with NEW_TASK removes the existing back
                                        // stack, so pressing back from the main screen does not
                                        // return here.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                DialogAlert.show_dialog_OK_finish(CompleteRideDetailActivity.this, response.body().getMessage());
                            }
                        } else if (success.equals("no")) {
                            DialogAlert.show_dialog_OK(CompleteRideDetailActivity.this, response.body().getMessage());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<StatusChangeResponse> call, Throwable t) {
                    Log.e("Review onFailure: ", ":" + t.getMessage());
                }
            });
        } else {
            // In this branch the logged-in account is sent as user_id and the other party as
            // driver_id.
            Param.put("user_id", Prefs.getString(Constants.USER_ID, ""));
            Param.put("driver_id", user_id);
            Param.put("request_id", request_id);
            Param.put("review", mReviewMsg);
            Param.put("rating", "" + giveRating);

            Call<StatusChangeResponse> call = apiService.AddDriverRating(Param);
            call.enqueue(new Callback<StatusChangeResponse>() {
                @Override
                public void onResponse(Call<StatusChangeResponse> call, Response<StatusChangeResponse> response) {
                    Log.e("ReviewOnResponseCode: ", ":" + response.code());
                    try {
                        String success = response.body().getSuccess();
                        if (success.equals("yes")) {
                            // Same success handling as the user-rating branch above.
                            if (getIntent().getBooleanExtra("from_notification", false)) {
                                DialogAlert.show_dialog_OK_Redirect_home(CompleteRideDetailActivity.this, response.body().getMessage(), new OnItemClick() {
                                    @Override
                                    public void onitemclicklistener(int pos) {
                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                DialogAlert.show_dialog_OK_finish(CompleteRideDetailActivity.this, response.body().getMessage());
                            }
                        } else if (success.equals("no")) {
                            DialogAlert.show_dialog_OK(CompleteRideDetailActivity.this, response.body().getMessage());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<StatusChangeResponse> call, Throwable t) {
                    Log.e("Review onFailure: ", ":" + t.getMessage());
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every bound view field. A second unbind would throw IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGiveRatings:
                // Validation runs before the connectivity check, so field errors appear even when
                // offline. The rating is sent only when both checks pass.
                if (checkValidation()) {
                    if(Utils.isConnectingToInternet(CompleteRideDetailActivity.this)){
                        addReviewRating();
                    }
                }
                break;
            case R.id.rlBack:
                onBackPressed();
                break;
        }
    }
}
