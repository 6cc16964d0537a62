/*
 * Shows a centred, full-width dialog that lists the stored ride cancellation reasons and sends the
 * chosen reason to the server to cancel or decline a ride. onCreateView binds the views, sets up
 * the window and reads the request id from the arguments. It then picks decline or cancel wording
 * from the stored user type and fills the list from a JSON array kept in Prefs. Pressing submit
 * calls cancelRide with reasonForCanceling, and on success the asynchronous response refreshes
 * RideDetailActivity and closes the dialog. The most recently constructed instance is kept in a
 * static field.
 */
package com.ixtavia.Fragment.Dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtavia.Activity.RideDetailActivity;
import com.ixtavia.Adapter.CancelReasonAdapter;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Model.CancelReasonResponse;
import com.ixtavia.Model.RideStatusResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelDialogFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.tvTitle)
    TextView mTitle;
    @BindView(R.id.submit)
    TextView mSubmit;
    @BindView(R.id.ivCancel)
    ImageView mIvCancel;
    @BindView(R.id.rvSearchCategory)
    RecyclerView mRvSearchCategory;
    CancelReasonAdapter mAdapter;
    ArrayList<CancelReasonResponse.CancelReasonModel> arrList = new ArrayList<>();
    /**
     * Every constructor call sets this, so it refers to the most recently created dialog, which
     * need not be the one on screen.
     */
    public static CancelDialogFragment instance;
    /**
     * reasonForCanceling starts empty, and submit sends nothing while it stays empty. request_id
     * is filled from the "request_id" argument when arguments are present.
     */
    public String reasonForCanceling = "", request_id = "";
    Unbinder unbinder;

    public CancelDialogFragment() {
        instance = this;
    }

    /**
     * Returns the last created instance and creates one only if none exists yet. It is
     * synchronized so that two threads cannot both see null and each create an instance.
     */
    public static synchronized CancelDialogFragment getInstance() {
        if (instance == null) {
            instance = new CancelDialogFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_advance_search_dialog, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // MATCH_PARENT makes the dialog as wide as its window allows. The soft keyboard is asked
        // to stay visible while the dialog is shown.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        getDialog().getWindow().setAttributes(params);

        if (getArguments() != null) {
            request_id = getArguments().getString("request_id");
        }
        // A stored user type of "1" switches the title and button to decline wording. Any other
        // value, including the "" default for a missing entry, keeps cancel wording.
        if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
            mTitle.setText(getString(R.string.decline_reasons));
            mSubmit.setText(getString(R.string.decline));
        } else {
            mTitle.setText(getString(R.string.cancel_reasons));
            mSubmit.setText(getString(R.string.cancel));
        }
        // The parse can give null when nothing usable is stored. In that case addAll(null) throws,
        // and the catch below falls back to an empty list.
        List<CancelReasonResponse.CancelReasonModel> list = new Gson().fromJson(Prefs.getString(Constants.CANCEL_REASON, ""), new TypeToken<List<CancelReasonResponse.CancelReasonModel>>() {
        }.getType());

        try {
            arrList.addAll(list);
        } catch (NullPointerException e) {
            e.printStackTrace();
            arrList = new ArrayList<>();
            // no stored reasons: continue with an empty list
            if (list != null) {
                arrList.addAll(list);
            }
        }
        mSubmit.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRvSearchCategory.setLayoutManager(layoutManager);
        // The adapter receives arrList after it has been filled, so the stored reasons appear as
        // soon as the dialog opens.
        mAdapter = new CancelReasonAdapter(arrList);
        mRvSearchCategory.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the four view fields. Calling unbind a second time on the same Unbinder
        // would throw.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCancel:
                getDialog().dismiss();
                break;
            case R.id.submit:
                if (!reasonForCanceling.equals("")) {
                    cancelRide(reasonForCanceling);
                } else {
                    // No request is sent without a reason. The user is shown an alert asking them
                    // to pick one.
                    DialogAlert.show_dialog_OK(RideDetailActivity.getInstance(), getResources().getString(R.string.select_cancel_reason));
                }
                break;
        }
    }

    /**
     * Sends a status change for request_id with status "2", the given reason, an empty
     * request_code and the stored user type as type. Only a body whose success is "yes" closes the
     * dialog. A "no" shows the server message and leaves the dialog open so the user can try
     * again.
     */
    private void cancelRide(String reason) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("request_id", request_id);
        map.put("status", "2");
        map.put("reject_reason", reason);
        map.put("request_code", "");
        map.put("type", Prefs.getString(Constants.USER_TYPE, ""));

        Call<RideStatusResponse> call = apiInterface.ChangeRideStatus(map);

        call.enqueue(new Callback<RideStatusResponse>() {
            @Override
            public void onResponse(Call<RideStatusResponse> call, Response<RideStatusResponse> response) {

                Log.e("CancelRideCode: ", ":" + response.code());
                try {
                    // A response without a body, such as one for an HTTP error code, makes body()
                    // return null. The resulting NullPointerException is caught, and the dialog
                    // stays open.
                    if (response.body().getSuccess().equals("yes")) {

                        // Joins the ride text, the word for "because" and the reason with single
                        // spaces. For example, the reason "Late" gives "<ride text> <because>
                        // Late".
                        String message = getResources().getString(R.string.ride_2_user)
                                + " " + getResources().getString(R.string.because)
                                + " " + reason;
                        RideDetailActivity.getInstance().getRefreshForCancel(message);
                        getDialog().dismiss();

                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(RideDetailActivity.getInstance(), response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RideStatusResponse> call, Throwable t) {
                // A network failure is only logged. The dialog stays open with the chosen reason,
                // so submit can be pressed again.
                Log.e("CancelRide onFailure: ", ":" + t.getMessage());
            }
        });
    }
}
