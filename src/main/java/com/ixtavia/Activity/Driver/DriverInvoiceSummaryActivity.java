/*
 * Shows the fare breakdown of a finished trip to the driver and lets the driver rate and review
 * the rider. onCreate binds the views, fills placeholders, reads "request_id" from the launching
 * intent and, when online and the id is present, fetches the trip detail. That response fills the
 * price rows, stores the rider's user_id and the amounts, and hides the rating panel if a rating
 * already exists. The rating button validates the review and then the star rating before posting
 * them with that stored user_id, so rating depends on the detail call having succeeded first. Both
 * a successful rating and the home link open a popup whose only exit restarts MainActivity on a
 * cleared task.
 */
package com.ixtavia.Activity.Driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.BaseActivity;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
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

public class DriverInvoiceSummaryActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvPrice)
    TextView mTvPrice;
    @BindView(R.id.tvTripDate)
    TextView mTvTripDate;
    @BindView(R.id.tvTripTime)
    TextView mTvTripTime;
    @BindView(R.id.tvDiscountApplied)
    TextView mTvDiscountApplied;
    @BindView(R.id.tvBaseFarePrice)
    TextView mTvBaseFarePrice;
    @BindView(R.id.tvDistance)
    TextView mTvDistance;
    @BindView(R.id.tvDistancePrice)
    TextView mTvDistancePrice;
    @BindView(R.id.tvTimePrice)
    TextView mTvTimePrice;
    @BindView(R.id.tvWaitingTime)
    TextView mTvWaitingTime;
    @BindView(R.id.tvWaitingFee)
    TextView mTvWaitingFee;
    @BindView(R.id.tvSubTotal)
    TextView mTvSubTotal;
    @BindView(R.id.btnGiveRatings)
    Button mBtnGiveRatings;
    @BindView(R.id.tvHome)
    TextView mTvHome;
    @BindView(R.id.rbGiveRating)
    RatingBar mRbGiveRating;
    @BindView(R.id.tilReview)
    TextInputLayout mTilReview;
    @BindView(R.id.etReview)
    EditText mEtReview;
    @BindView(R.id.llGiveRating)
    LinearLayout mLlGiveRating;
    @BindView(R.id.llBaseFare)
    LinearLayout mLlBaseFare;
    @BindView(R.id.llWaitingFee)
    LinearLayout mLlWaitingFee;
    /**
     * Star value read by checkValidation and sent as text by addReviewRating, so a value of 4.5 is
     * posted as "4.5".
     */
    float giveRating = 0.0f;
    String mReviewMsg = "";
    /**
     * Stays empty when the intent carries no "request_id", and then no detail request is made.
     */
    String request_id = "";
    /**
     * Rider id taken from the detail response; addReviewRating sends it, so it is empty until that
     * response succeeds.
     */
    String user_id = "";
    /**
     * Amounts parsed from the latest detail response; subTotal is their sum and the others are
     * reset to 0 when their field is missing.
     */
    float subTotal = 0.0f, tip_amount = 0.0f, waiting_fee = 0.0f, total_cost = 0.0f;
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_summary);
        // Binding must come before init and setClick, because both use the bound view fields.
        unbinder = ButterKnife.bind(this);
        init();
        setClick();

        mTvTitle.setText(getString(R.string.payment_summary));

        if (getIntent().hasExtra("request_id"))
            request_id = getIntent().getStringExtra("request_id");

        /* Webservice call for get request detail */
        if (Utils.isConnectingToInternet(this) && !Utils.isStringNull(request_id))
            getRequestDetail(request_id);

    }

    /* Set default values */
    private void init() {
        // Placeholders shown until the detail response replaces them.
        mTvDiscountApplied.setText("-");
        mTvDistancePrice.setText(getString(R.string.dollar));
        mTvTimePrice.setText(getString(R.string.dollar));
        mTvSubTotal.setText(getString(R.string.dollar));

        mEtReview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the blank-review error as soon as the driver types, so the error from
                // checkValidation does not linger.
                mTilReview.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Method of setting onclick
     */
    private void setClick() {
        mBtnGiveRatings.setOnClickListener(this);
        mTvHome.setOnClickListener(this);
        mTvHome.setOnClickListener(this);
        mEtReview.setOnClickListener(this);
    }

    /**
     * This method is used for validation.
     */
    private boolean checkValidation() {
        // Checks the review text before the rating, so only one problem is reported per tap; an
        // empty review skips the rating check.
        boolean cancel = false;
        mReviewMsg = mEtReview.getText().toString();
        giveRating = mRbGiveRating.getRating();

        // Only an exactly empty string fails here; a review of only spaces passes.
        if (mReviewMsg.equals("")) {
            cancel = true;
            mTilReview.setError(getResources().getString(R.string.blank_review));
            mEtReview.requestFocus();
        } else if (giveRating == 0.0f) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.blank_rating), Toast.LENGTH_LONG);
            toast.getView().setPadding(20, 20, 20, 20);
            TextView messageTextView = toast.getView().findViewById(android.R.id.message);
            if (messageTextView != null) messageTextView.setGravity(Gravity.CENTER);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            cancel = true;
        }
        // True only when the review is non-empty and the rating is above zero.
        return !cancel;
    }

    /**
     * This method is used for get request detail api.
     */
    private void getRequestDetail(String request_id) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        // The logged-in user's id from Prefs is sent with the trip id so the server can look up
        // this trip for this user.
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("request_id", request_id);

        Call<RequestDetailResponse> call = apiService.GetRequestDetail(map);
        call.enqueue(new Callback<RequestDetailResponse>() {
            @Override
            public void onResponse(Call<RequestDetailResponse> call, Response<RequestDetailResponse> response) {
                Log.e("invoice: ", ":" + response.code());
                try {
                    // Only NullPointerException is caught below, so a missing body or data ends
                    // the handler and leaves the placeholders.
                    RequestDetailResponse.RequestDetailModel requestDetailModel = response.body().getData();
                    if (response.body().getSuccess().equals("yes")) {
                        user_id = requestDetailModel.getUser_id();
                        // The total cost goes through Double.parseDouble, so "12" is shown as the
                        // dollar string followed by "12.0"; a missing value shows 0.0.
                        mTvPrice.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(Utils.isStringNull(requestDetailModel.getTotal_cost()) ? "0" : requestDetailModel.getTotal_cost())));

                        if (!Utils.isStringNull(requestDetailModel.getStart_date())) {
                            // Date and time rows change only when a start date is present;
                            // otherwise they keep their layout text.
                            mTvTripDate.setText(Utils.getDate(requestDetailModel.getStart_date()) + " at");
                            mTvTripTime.setText(Utils.displayhhmm(requestDetailModel.getStart_date()));
                        }
                        mTvDistance.setText(getString(R.string.distance) + " (" + requestDetailModel.getTotal_distance() + " " + getString(R.string.km) + ")");
                        mTvDistancePrice.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(Utils.isStringNull(requestDetailModel.getTotal_cost()) ? "0" : requestDetailModel.getTotal_cost())));

                        // Kept as a float so it can be added to the tip and waiting fee for the
                        // subtotal.
                        if (!Utils.isStringNull(requestDetailModel.getTotal_cost()))
                            total_cost = Float.parseFloat(requestDetailModel.getTotal_cost());
                        else
                            total_cost = 0.0f;

                        /* Tip amount display*/
                        if (!Utils.isStringNull(requestDetailModel.getTip_amount())) {
                            mLlBaseFare.setVisibility(View.VISIBLE);
                            mTvBaseFarePrice.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(requestDetailModel.getTip_amount())));
                            tip_amount = Float.parseFloat(requestDetailModel.getTip_amount());
                        } else {
                            mLlBaseFare.setVisibility(View.GONE);
                            tip_amount = 0.0f;
                        }

                        /* Waiting time display if hold time is available*/
                        if (!Utils.isStringNull(requestDetailModel.getHold_time())){
                            mLlWaitingFee.setVisibility(View.VISIBLE);
                            mTvWaitingTime.setText(getString(R.string.intransit_waiting_fee) + " (" + requestDetailModel.getHold_time() + " " + getString(R.string.minute) + ")");
                        }else  mLlWaitingFee.setVisibility(View.GONE);

                        /* Waiting fee */
                        if (!Utils.isStringNull(requestDetailModel.getWaiting_time_cost())) {
                            mTvWaitingFee.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(requestDetailModel.getWaiting_time_cost())));
                            waiting_fee = Float.parseFloat(requestDetailModel.getWaiting_time_cost());
                        } else {
                            // A missing waiting cost is shown as 0.0 and counted as zero in the
                            // subtotal.
                            mTvWaitingFee.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble("0")));
                            waiting_fee = 0.0f;
                        }

                        // Subtotal is tip + waiting fee + total cost; for example, tip "2.5",
                        // waiting "1.5" and total "10" give 14.0, shown as the dollar string
                        // followed by "14.0".
                        if (Utils.isStringNull(requestDetailModel.getWaiting_time_cost()))
                            subTotal = Float.parseFloat(String.valueOf(tip_amount + waiting_fee + total_cost));
                        else
                            subTotal = Float.parseFloat(String.valueOf(tip_amount + waiting_fee + total_cost));

                        if (Utils.isStringNull(requestDetailModel.getWaiting_time_cost()))
                            subTotal = Float.parseFloat(String.valueOf(tip_amount + waiting_fee + total_cost));
                        else
                            subTotal = Float.parseFloat(String.valueOf(tip_amount + waiting_fee + total_cost));

                        mTvSubTotal.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(String.valueOf(subTotal))));

                        /* Hide write a review and give rating fields if a rating is already submitted*/
                        if (!Utils.isStringNull(requestDetailModel.getUser_rating())) {
                            mLlGiveRating.setVisibility(View.GONE);
                        } else {
                            mLlGiveRating.setVisibility(View.VISIBLE);
                        }

                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(DriverInvoiceSummaryActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is only logged, and the screen keeps its placeholder values.
            @Override
            public void onFailure(Call<RequestDetailResponse> call, Throwable t) {
                // Log error here since request failed
                Log.e("invoice onFailure: ", ":" + t.getMessage());
            }
        });
    }


    /**
     * This method is used for add review and rating api.
     */
    private void addReviewRating() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        // The request is built and sent only when the stored user type is "1"; for any other type,
        // tapping the button does nothing.
        if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
            map.put("user_id", user_id);
            map.put("driver_id", Prefs.getString(Constants.USER_ID, ""));
            map.put("review", mReviewMsg);
            map.put("rating", giveRating + "");
            Call<StatusChangeResponse> call = apiService.AddUserRating(map);
            call.enqueue(new Callback<StatusChangeResponse>() {
                @Override
                public void onResponse(Call<StatusChangeResponse> call, Response<StatusChangeResponse> response) {
                    Log.e("ReviewOnResponseCode: ", ":" + response.code());
                    try {
                        if (response.body().getSuccess().equals("yes")) {
                            // Success is shown as a popup instead of closing the screen, and that
                            // popup's button leads back to MainActivity.
                            successPopup(DriverInvoiceSummaryActivity.this);
                        } else if (response.body().getSuccess().equals("no")) {
                            DialogAlert.show_dialog_OK(DriverInvoiceSummaryActivity.this, response.body().getMessage());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<StatusChangeResponse> call, Throwable t) {
                    // Log error here since request failed
                    Log.e("Review onFailure: ", ":" + t.getMessage());
                }
            });
        }
    }

    /* Popup message display after give review and ratings and press ok */
    public void successPopup(Context mContext) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            private TextView tvOkThanks;

            public void run() {
                final Dialog dialog = new Dialog(DriverInvoiceSummaryActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so back or an outside tap cannot dismiss it; tvOkThanks is the
                // only way out.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                int width = getResources().getDisplayMetrics().widthPixels;
                wlp.gravity = Gravity.CENTER;
                // Clears the dim flag so the screen behind stays undimmed, and the width is set to
                // the full display width.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setContentView(R.layout.popup_successfully_ride);

                tvOkThanks = dialog.getWindow().findViewById(R.id.tvOkThanks);

                tvOkThanks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        // These flags clear the whole task, so back from MainActivity cannot
                        // return to this invoice.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnGiveRatings:
                // Submits only after validation passes and a connection exists; offline, the tap
                // does nothing beyond validating.
                if (checkValidation()) {
                    if (Utils.isConnectingToInternet(this))
                        addReviewRating();
                }
                break;
            case R.id.tvHome:
                // Home shows the same popup without sending a rating.
                successPopup(this);
                break;
        }
    }
}
