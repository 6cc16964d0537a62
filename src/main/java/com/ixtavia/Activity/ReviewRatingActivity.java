/*
 * Lets the signed-in user rate and review another person and sends the result to the server.
 * onCreate binds the views, then initialize reads that person's id, name, picture and request id
 * from the launching Intent and shows them. Pressing submit runs checkValidation, which copies the
 * typed review and the star rating into fields. Only when both are present and the device is
 * online does addReviewRating send them. The stored user type picks the endpoint and decides which
 * id fills user_id and which fills driver_id, and the server's reply is shown in a dialog.
 */
package com.ixtavia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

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
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewRatingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate by ButterKnife.bind and released in onDestroy; a second unbind would throw.
     */
    private Unbinder unbinder;

    /**
     * Filled by checkValidation and read by addReviewRating, so validation must run before each
     * send.
     */
    String mReviewMsg = "";
    /**
     * These start as empty strings, so without the extras they stay non-null for the name view and
     * the request map.
     */
    String user_id = "",user_picture = "" ,
            user_name = "",request_id = "";
    /**
     * Star value read from the RatingBar; 0 means no star was chosen.
     */
    float giveRating = 0;

    /**
     * These fields are package-private because the binding class assigns them directly.
     */
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.ivProfile)
    ImageView mIvProfile;
    @BindView(R.id.tvUserName)
    TextView mTvUserName;
    @BindView(R.id.rbGiveRating)
    RatingBar mRbGiveRating;
    @BindView(R.id.tilReview)
    TextInputLayout mTilReview;
    @BindView(R.id.etReview)
    EditText mEtReview;
    @BindView(R.id.btnSubmitReview)
    Button mBtnSubmitReview;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_rating);
        // Binding must follow setContentView so the ids can be found in the inflated layout; the
        // listener setup below needs the bound fields.
        unbinder = ButterKnife.bind(this);
        // The result is ignored here; connectivity is checked again before each submit.
        Utils.isConnectingToInternet(this);
        mRlBack.setOnClickListener(this);
        initialize();
    }

    private void initialize() {
        mRlBack.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.title_review));
        // user_name and user_picture are read only when user_id is present; otherwise all three
        // keep their empty defaults.
        if (getIntent().hasExtra("user_id")) {
            user_id = getIntent().getStringExtra("user_id");
            user_name = getIntent().getStringExtra("user_name");
            user_picture = getIntent().getStringExtra("user_picture");
        }
        // request_id is sent only on the driver-rating path in addReviewRating.
        if (getIntent().hasExtra("request_id")) {
            request_id = getIntent().getStringExtra("request_id");
        }

        // CircleCrop makes the image round; the same placeholder shows while loading and when the
        // load fails.
        RequestOptions requestOptions = new RequestOptions().transform(new CircleCrop())
                .placeholder(R.drawable.profile_pic_placeholder)
                .error(R.drawable.profile_pic_placeholder);
        Glide.with(this).load(user_picture).apply(requestOptions).into(mIvProfile);

        mTvUserName.setText(user_name);
        mBtnSubmitReview.setOnClickListener(this);

        // Clearing the error on every text change removes the blank-review message as soon as the
        // user edits the field.
        mEtReview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTilReview.setError("");
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the superclass teardown; reading them after this
        // yields null.
        unbinder.unbind();
    }

    private boolean checkValidation() {
        boolean cancel = false;
        // The review text is checked before the rating, so each attempt shows at most one message,
        // and the text error takes precedence.
        mReviewMsg = mEtReview.getText().toString();
        giveRating = mRbGiveRating.getRating();

        // Only an exactly empty string fails here; a review made only of spaces passes.
        if(mReviewMsg.equals("")){
            mTilReview.setError(getResources().getString(R.string.blank_review));
            mEtReview.requestFocus();
            cancel = true;
        }
        else if(giveRating == 0){
            Toast toast= Toast.makeText(ReviewRatingActivity.this,
                    getResources().getString(R.string.blank_rating), Toast.LENGTH_LONG);
            toast.getView().setPadding(20,20,20,20);
            // The null check covers a toast view without the standard message id, in which case
            // only the toast itself is centred.
            TextView v = toast.getView().findViewById(android.R.id.message);
            if( v != null) v.setGravity(Gravity.CENTER);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            cancel = true;
        }
        // Returns true for valid input; for example, the text "Good" with 4 stars leaves cancel
        // false and returns true.
        return !cancel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlBack :
                finish();
                break;
            case R.id.btnSubmitReview :
                // Validation runs first so mReviewMsg and giveRating hold the current values;
                // nothing is sent while offline.
                if(checkValidation()) {
                    if (Utils.isConnectingToInternet(this)) {
                        addReviewRating();
                    }
                }
                break;
        }
    }

    private void addReviewRating() {

        // A new service proxy is created on each submit, and the request map is the payload for
        // either endpoint.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String,String> mApiRequest = new HashMap<>();
        // With user type "1", the other person goes in user_id and the signed-in account goes in
        // driver_id. Any other value, including a missing one, takes the else branch, where the
        // two ids are the other way round.
        if(Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
            mApiRequest.put("user_id", user_id);
            mApiRequest.put("driver_id", Prefs.getString(Constants.USER_ID, ""));
            mApiRequest.put("review", mReviewMsg);
            // The float is sent as text, so 4 stars becomes "4.0".
            mApiRequest.put("rating", giveRating + "");

            apiInterface.AddUserRating(mApiRequest).enqueue(new Callback<StatusChangeResponse>() {
                @Override
                public void onResponse(@NonNull Call<StatusChangeResponse> call, @NonNull Response<StatusChangeResponse> response) {
                    // The status code is only logged; the branching below depends on the body's
                    // success field.
                    Log.e("ReviewOnResponseCode: ", ":" + response.code());
                    try {
                        // A null body, as Retrofit returns for a non-2xx reply, or a null success
                        // value throws NullPointerException here; it is caught below and printed,
                        // so no dialog appears.
                        if (response.body().getSuccess().equals("yes")) {
                            // With from_notification_ride true, the dialog's click handler starts
                            // MainActivity with flags that clear the current task and start a new
                            // one, so Back does not return to this screen.
                            if (getIntent().getBooleanExtra("from_notification_ride", false)) {
                                DialogAlert.show_dialog_OK_Redirect_home(ReviewRatingActivity.this,
                                        response.body().getMessage(), new OnItemClick() {
                                            @Override
                                            public void onitemclicklistener(int pos) {
                                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            }
                                        });
                            } else {
                                DialogAlert.show_dialog_OK_finish(ReviewRatingActivity.this, response.body().getMessage());
                            }
                        } else if (response.body().getSuccess().equals("no")) {
                            DialogAlert.show_dialog_OK(ReviewRatingActivity.this, response.body().getMessage());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<StatusChangeResponse> call, @NonNull Throwable t) {
                    // Network and parsing failures are only logged, and the user sees no message.
                    Log.e("Review onFailure: ", ":" + t.getMessage());
                }
            });
        }
        else {
            // Here the signed-in account is user_id and the other person is driver_id, and
            // request_id is added; it is an empty string if the Intent lacked that extra.
            mApiRequest.put("user_id", Prefs.getString(Constants.USER_ID,""));
            mApiRequest.put("driver_id", user_id);
            mApiRequest.put("request_id", request_id);
            mApiRequest.put("review", mReviewMsg);
            mApiRequest.put("rating", giveRating+"");

            // Response handling is the same as in the branch above.
            apiInterface.AddDriverRating(mApiRequest).enqueue(new Callback<StatusChangeResponse>() {
                @Override
                public void onResponse(@NonNull Call<StatusChangeResponse> call, @NonNull Response<StatusChangeResponse> response) {
                    Log.e("ReviewOnResponseCode: ", ":" + response.code());
                    try {
                        if (response.body().getSuccess().equals("yes")) {
                            if (getIntent().getBooleanExtra("from_notification_ride", false)) {
                                DialogAlert.show_dialog_OK_Redirect_home(ReviewRatingActivity.this,
                                        response.body().getMessage(), new OnItemClick() {
                                            @Override
                                            public void onitemclicklistener(int pos) {
                                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            }
                                        });
                            } else {
                                DialogAlert.show_dialog_OK_finish(ReviewRatingActivity.this, response.body().getMessage());
                            }
                        } else if (response.body().getSuccess().equals("no")) {
                            DialogAlert.show_dialog_OK(ReviewRatingActivity.this, response.body().getMessage());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<StatusChangeResponse> call, @NonNull Throwable t) {
                    Log.e("Review onFailure: ", ":" + t.getMessage());
                }
            });
        }
    }

}
