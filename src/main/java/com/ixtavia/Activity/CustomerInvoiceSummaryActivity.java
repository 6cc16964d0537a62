/*
 * Shows the fare summary of a finished ride, named by the request_id intent extra, and lets the
 * rider rate and review the driver, add a tip and mark the driver as a favourite. onCreate binds
 * views, wires listeners and, when online with a request id, loads the ride through
 * GetRequestDetail. That response fills the address, distance, tip, waiting-fee and subtotal rows
 * and stores driver_id, which the later rating and favourite requests send. A successful tip
 * reloads the details so the totals refresh. A successful rating, or a tap on the order-ride text,
 * opens a popup whose button restarts MainActivity on a cleared task.
 */
package com.ixtavia.Activity;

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
import android.widget.ImageView;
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
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.AddDriverToFav;
import com.ixtavia.Model.AddTip;
import com.ixtavia.Model.Authentication.StatusChangeResponse;
import com.ixtavia.Model.RequestDetailResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, so the single onClick below switches on the view id for all five
 * views registered in setClick.
 */
public class CustomerInvoiceSummaryActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.btnGiveRatings)
    Button mBtnGiveRatings;
    @BindView(R.id.tvOrderRide)
    TextView mTvOrderRide;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvPickUpAddress)
    TextView mTvPickUpAddress;
    @BindView(R.id.tvDropAddress)
    TextView mTvDropAddress;
    @BindView(R.id.tvDistance)
    TextView mTvDistance;
    @BindView(R.id.tvDistancePrice)
    TextView mTvDistancePrice;
    @BindView(R.id.tvWaitingTime)
    TextView mTvWaitingTime;
    @BindView(R.id.tvWaitingFee)
    TextView mTvWaitingFee;
    @BindView(R.id.tvGiveTip)
    TextView mTvGiveTip;
    @BindView(R.id.tvSubTotal)
    TextView mTvSubTotal;
    @BindView(R.id.rbGiveRating)
    RatingBar mRbGiveRating;
    @BindView(R.id.etReview)
    EditText mEtReview;
    @BindView(R.id.ivArrow)
    ImageView mIvArrow;

    @BindView(R.id.llFareDetails)
    LinearLayout mLlFareDetails;
    @BindView(R.id.llBaseFare)
    LinearLayout mLlBaseFare;
    @BindView(R.id.llWaitingFee)
    LinearLayout mLlWaitingFee;
    @BindView(R.id.tvBaseFarePrice)
    TextView mTvBaseFarePrice;
    @BindView(R.id.llGiveRating)
    LinearLayout mLlGiveRating;
    @BindView(R.id.ivFav)
    ImageView mIvFav;

    @BindView(R.id.tilReview)
    TextInputLayout mTilReview;
    /**
     * Holds the ButterKnife binding made in onCreate so onDestroy can release it.
     */
    Unbinder unbinder;

    /**
     * giveRating and mReviewMsg are filled by checkValidation and then read by addReviewRating, so
     * they hold the user's input only after a validation pass.
     */
    float giveRating = 0;
    String mReviewMsg = "";
    /**
     * request_id comes from the intent extra. driver_id stays an empty string until a
     * GetRequestDetail reply with success "yes" arrives, so a rating or favourite request sent
     * before then carries an empty driver_id.
     */
    String request_id = "", driver_id = "";
    /**
     * checked holds the same state as isChecked, as "yes"/"no" text; isChecked true means the fare
     * detail block is hidden. isDriverFav decides whether the heart tap offers to add or to remove
     * the driver.
     */
    public String checked = "no";
    boolean isChecked = false, isDriverFav = false;

    /**
     * Amounts parsed from the detail response, with subTotal the sum of the other three; for
     * example total_cost 12.5, tip_amount 2 and waiting_fee 1.5 give subTotal 16.0.
     */
    float subTotal = 0, tip_amount = 0, waiting_fee = 0, total_cost = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_invoice_summary);
        unbinder = ButterKnife.bind(this);

        init();
        setClick();

        mTvTitle.setText(getString(R.string.rating));
        mIvFav.setVisibility(View.VISIBLE);
        // Without the extra, request_id stays "" and the detail request below is skipped, so the
        // rows keep their layout defaults.
        if (getIntent().hasExtra("request_id")) {
            request_id = getIntent().getStringExtra("request_id");
        }

        // Offline, nothing is loaded and no message is shown.
        if (Utils.isConnectingToInternet(CustomerInvoiceSummaryActivity.this) && !Utils.isStringNull(request_id)) {
            getRequestDetail(request_id);
        }

    }

    //clear the review error while typing
    private void init() {
        mEtReview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mTilReview.setError("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //set click event
    private void setClick() {
        mBtnGiveRatings.setOnClickListener(this);
        mTvOrderRide.setOnClickListener(this);
        mIvArrow.setOnClickListener(this);
        mTvGiveTip.setOnClickListener(this);
        mIvFav.setOnClickListener(this);
    }

    //check validation
    private boolean checkValidation() {
        boolean flag = true;
        // Stores the review text and star count in fields so addReviewRating sends exactly what
        // was validated here.
        mReviewMsg = mEtReview.getText().toString();
        giveRating = mRbGiveRating.getRating();
        // The review is checked first and the rating only when the review is non-empty, so at most
        // one message appears per tap; a rating of 0 means no star was chosen.
        if (mReviewMsg.equals("")) {
            flag = false;
            mTilReview.setError(getResources().getString(R.string.blank_review));
            mEtReview.requestFocus();
        } else if (giveRating == 0) {
            flag = false;
            Toast toast = Toast.makeText(CustomerInvoiceSummaryActivity.this, getResources().getString(R.string.blank_rating), Toast.LENGTH_LONG);
            // Pads the toast and centres its text; the message TextView is looked up by the
            // platform id and may not be found, hence the null check before centring.
            toast.getView().setPadding(20, 20, 20, 20);
            TextView v = toast.getView().findViewById(android.R.id.message);

            if (v != null) {
                v.setGravity(Gravity.CENTER);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        return flag;
    }

    //call api request detail
    private void getRequestDetail(String request_id) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        // The stored user id, or "" when Prefs has none.
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("request_id", request_id);
        apiService.GetRequestDetail(map).enqueue(new Callback<RequestDetailResponse>() {
            @Override
            public void onResponse(Call<RequestDetailResponse> call, Response<RequestDetailResponse> response) {
                Log.e("Invoice code: ", ":" + response.code());
                try {
                    // The data is read before the success flag is checked; a missing body or data
                    // ends in the NullPointerException handler below, leaving the screen as it
                    // was.
                    RequestDetailResponse.RequestDetailModel requestDetailModel = response.body().getData();
                    if (response.body().getSuccess().equals("yes")) {
                        // Saved for addReviewRating and addDriverToFav, which both send it.
                        driver_id = requestDetailModel.getDriver_id();
                        mTvPickUpAddress.setText(requestDetailModel.getSource_address());
                        if (!Utils.isStringNull(requestDetailModel.getDestination_address())) {
                            mTvDropAddress.setText(requestDetailModel.getDestination_address());
                        } else {
                            mTvDropAddress.setText(getString(R.string.no_address_available));
                        }

                        mTvDistance.setText(getString(R.string.distance) + " (" + requestDetailModel.getTotal_distance() + " " + getString(R.string.km) + ")");

                        // The cost is parsed to a double and back to text, so "12" is shown as
                        // "12.0"; a value flagged by Utils.isStringNull is shown as 0.0.
                        mTvDistancePrice.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(Utils.isStringNull(requestDetailModel.getTotal_cost()) ? "0" : requestDetailModel.getTotal_cost())));
                        if (!Utils.isStringNull(requestDetailModel.getTotal_cost())) {
                            total_cost = Float.parseFloat(requestDetailModel.getTotal_cost());
                        } else {
                            total_cost = 0;
                        }

                        //tip is shown in the base fare row
                        if (!Utils.isStringNull(requestDetailModel.getTip_amount())) {
                            mLlBaseFare.setVisibility(View.VISIBLE);
                            mTvBaseFarePrice.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(requestDetailModel.getTip_amount())));
                            tip_amount = Float.parseFloat(requestDetailModel.getTip_amount());
                        } else {
                            mLlBaseFare.setVisibility(View.GONE);
                            tip_amount = 0;
                        }

                        // The waiting row's visibility follows hold_time only, while the fee text
                        // below follows waiting_time_cost, so the row can appear with a fee of
                        // 0.0.
                        if (!Utils.isStringNull(requestDetailModel.getHold_time())) {
                            mLlWaitingFee.setVisibility(View.VISIBLE);
                            mTvWaitingTime.setText(getString(R.string.intransit_waiting_fee) + " (" + requestDetailModel.getHold_time() + " " + getString(R.string.minute) + ")");
                        } else {
                            mLlWaitingFee.setVisibility(View.GONE);
                        }

                        if (!Utils.isStringNull(requestDetailModel.getWaiting_time_cost())) {
                            mTvWaitingFee.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(requestDetailModel.getWaiting_time_cost())));
                            waiting_fee = Float.parseFloat(requestDetailModel.getWaiting_time_cost());
                        } else {
                            mTvWaitingFee.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble("0")));
                            waiting_fee = 0;
                        }
                        // The subtotal is tip plus waiting fee plus distance cost in float
                        // arithmetic, e.g. 2 + 1.5 + 12.5 is shown after the dollar string as
                        // 16.0.
                        if (Utils.isStringNull(requestDetailModel.getWaiting_time_cost())) {
                            subTotal = Float.parseFloat(String.valueOf(tip_amount + waiting_fee + total_cost));
                        } else {
                            subTotal = Float.parseFloat(String.valueOf(tip_amount + waiting_fee + total_cost));
                        }
                        mTvSubTotal.setText(getString(R.string.dollar) + String.valueOf(Double.parseDouble(String.valueOf(subTotal))));

                        // If the driver's rating already exists, the rating form is hidden so a
                        // ride cannot be rated twice from this screen.
                        if (!Utils.isStringNull(requestDetailModel.getDriver_rating())) {
                            mLlGiveRating.setVisibility(View.GONE);
                        } else {
                            mLlGiveRating.setVisibility(View.VISIBLE);
                        }
                        // is_favourite "1" marks the driver as a favourite and any other non-empty
                        // value clears it; when the field is absent, the icon and isDriverFav keep
                        // their previous values.
                        if (!Utils.isStringNull(requestDetailModel.getIs_favourite())) {
                            if (requestDetailModel.getIs_favourite().equals("1")) {
                                mIvFav.setImageResource(R.drawable.ic_favorite_red);
                                isDriverFav = true;
                            } else {
                                mIvFav.setImageResource(R.drawable.ic_favorite);
                                isDriverFav = false;
                            }
                        }

                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(CustomerInvoiceSummaryActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestDetailResponse> call, Throwable t) {
                // Network failures are only logged; the user sees no dialog.
                Log.e("Invoice onFailure: ", ":" + t.getMessage());
            }
        });
    }


    //call api add review
    private void addReviewRating() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("driver_id", driver_id);
        map.put("request_id", request_id);
        map.put("review", mReviewMsg);
        // The float rating is concatenated as text, so four stars are sent as "4.0".
        map.put("rating", "" + giveRating);
        apiService.AddDriverRating(map).enqueue(new Callback<StatusChangeResponse>() {
            @Override
            public void onResponse(Call<StatusChangeResponse> call, Response<StatusChangeResponse> response) {
                Log.e("ReviewOnResponseCode: ", ":" + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        // A stored rating leads to the thank-you popup, which is the way off this
                        // screen after rating.
                        successPopup(CustomerInvoiceSummaryActivity.this);
                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(CustomerInvoiceSummaryActivity.this, response.body().getMessage());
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

    //show success popup
    public void successPopup(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(CustomerInvoiceSummaryActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                int width = getResources().getDisplayMetrics().widthPixels;
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setContentView(R.layout.popup_successfully_ride);
                TextView mTvOkThanks = dialog.getWindow().findViewById(R.id.tvOkThanks);
                mTvOkThanks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // Clearing the task leaves MainActivity as the only activity, so Back
                        // cannot return to this invoice.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        });
    }


    //show give tip popup
    public void popupGiveTip(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(CustomerInvoiceSummaryActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                int width = getResources().getDisplayMetrics().widthPixels;
                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setContentView(R.layout.popup_give_tip);
                final EditText etTip = dialog.getWindow().findViewById(R.id.etTip);
                TextView mTvCancel = dialog.getWindow().findViewById(R.id.tvCancel);
                mTvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                TextView mTvOk = dialog.getWindow().findViewById(R.id.tvOk);
                mTvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (etTip.getText().toString().equals("")) {
                            DialogAlert.show_dialog(CustomerInvoiceSummaryActivity.this, getString(R.string.valid_enter_tip_amount));
                        } else {
                            // The tip text is sent exactly as typed, together with the request id
                            // captured from the field.
                            addTip(etTip.getText().toString(), request_id);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }


    //call api tip

    private void addTip(String tip_amount, final String request_id) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        // Only the ride id and the amount are sent; no user id goes with a tip.
        map.put("request_id", request_id);
        map.put("tip_amount", tip_amount);
        apiService.AddTip(map).enqueue(new Callback<AddTip>() {
            @Override
            public void onResponse(Call<AddTip> call, Response<AddTip> response) {
                Log.e("ReviewOnResponseCode: ", ":" + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        // Reloading the details makes the tip row and subtotal show the amounts
                        // the server now holds.
                        getRequestDetail(request_id);
                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(CustomerInvoiceSummaryActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AddTip> call, Throwable t) {
                Log.e("Review onFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * Sends "1" to add and "2" to remove, as chosen in onClick. The icon is then set from the
     * is_favourite value the server returns, while isDriverFav was already changed by the caller
     * when the request was queued.
     */
    private void addDriverToFav(String is_favourite) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("driver_id", driver_id);
        map.put("is_favourite", is_favourite);
        apiService.addDriverToFav(map).enqueue(new Callback<AddDriverToFav>() {
            @Override
            public void onResponse(Call<AddDriverToFav> call, Response<AddDriverToFav> response) {
                Log.e("DriverFav: ", ":" + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        // Only "1" shows the red heart; any other returned value shows the plain
                        // one.
                        if (response.body().getData().getIs_favourite().equals("1")) {
                            mIvFav.setImageResource(R.drawable.ic_favorite_red);
                        } else {
                            mIvFav.setImageResource(R.drawable.ic_favorite);
                        }
                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(CustomerInvoiceSummaryActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AddDriverToFav> call, Throwable t) {
                Log.e("DriverFav: ", ":" + t.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGiveRatings:
                // A rating is sent only when validation passes and the device is online; offline
                // taps do nothing visible.
                if (checkValidation()) {
                    if (Utils.isConnectingToInternet(CustomerInvoiceSummaryActivity.this)) {
                        addReviewRating();
                    }
                }
                break;
            // Opens the same thank-you popup as a successful rating, but without sending any
            // rating.
            case R.id.tvOrderRide:
                successPopup(CustomerInvoiceSummaryActivity.this);
                break;
            case R.id.tvGiveTip:
                popupGiveTip(CustomerInvoiceSummaryActivity.this);
                break;
            case R.id.ivArrow:
                // Each tap flips the state: from unchecked it hides the fare details and shows the
                // down arrow, and the next tap shows them again with the up arrow.
                if (!isChecked) {
                    isChecked = true;
                    checked = "yes";
                    mIvArrow.setImageResource(R.drawable.ic_down_arrow);
                    mLlFareDetails.setVisibility(View.GONE);
                } else {
                    isChecked = false;
                    checked = "no";
                    mIvArrow.setImageResource(R.drawable.ic_up_arrow);
                    mLlFareDetails.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivFav:
                if (!isDriverFav) {
                    // Asks the user to confirm; only position 1 of the dialog's callback is taken
                    // as a yes, and any other position leaves the state unchanged.
                    DialogAlert.show_dialog(CustomerInvoiceSummaryActivity.this, getString(R.string.add_driver_as_fav), new OnItemClick() {
                        @Override
                        public void onitemclicklistener(int position) {
                            if (position == 1) {
                                addDriverToFav("1");
                                // The flag flips as soon as the request is queued, before the
                                // server replies, so the next tap offers removal even if the
                                // request fails.
                                isDriverFav = true;
                            }
                        }
                    });
                } else {
                    DialogAlert.show_dialog(CustomerInvoiceSummaryActivity.this, getString(R.string.remove_driver_as_fav), new OnItemClick() {
                        @Override
                        public void onitemclicklistener(int position) {
                            if (position == 1) {
                                addDriverToFav("2");
                                // Likewise set before the reply, so the next tap offers to add the
                                // driver again.
                                isDriverFav = false;
                            }
                        }
                    });
                }
                break;
        }
    }
}
