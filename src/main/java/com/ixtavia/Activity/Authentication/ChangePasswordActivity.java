/*
 * Lets a signed-in user change their password. onCreate binds the views, wires the click handlers
 * and sets up per-field error clearing. The Save click runs checkValidation, which copies the
 * trimmed fields into state, and then ChangePassword, which sends the stored user id and both
 * passwords through Retrofit. The server's reply is shown with DialogAlert. The isLoaderLoading
 * flag is set by showLoader before the request and cleared by dismissLoader in the response and
 * failure handlers, and it blocks both back paths while a request is pending.
 */
package com.ixtavia.Activity.Authentication;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.BaseActivity;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.Model.Authentication.StatusChangeResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.etCurrentPassword)
    EditText mEtCurrentPassword;
    @BindView(R.id.etNewPassword)
    EditText mEtNewPassword;
    @BindView(R.id.etConfirmPassword)
    EditText mEtConfirmPassword;
    @BindView(R.id.btnSave)
    Button mBtnSave;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.tilCurrentPassword)
    TextInputLayout mTilCurrentPassword;
    @BindView(R.id.tilNewPassword)
    TextInputLayout mTilNewPassword;
    @BindView(R.id.tilConfirmPassword)
    TextInputLayout mTilConfirmPassword;
    @BindView(R.id.rlView)
    RelativeLayout mRlView;
    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;
    @BindView(R.id.llLogin)
    LinearLayout mLlView;

    /**
     * checkValidation writes these and ChangePassword reads them, so validation must run first or
     * the request carries whatever the last validation stored.
     */
    private String mNewPassword = "",mCurrentPassword = "";

    private Unbinder unbinder;
    /**
     * True between showLoader and dismissLoader; while it is true, both the back arrow and the
     * system back button are ignored.
     */
    boolean isLoaderLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        unbinder = ButterKnife.bind(this);
        mTvTitle.setText(getResources().getString(R.string.change_password_text));
        mRlBack.setVisibility(View.VISIBLE);
        setOnClick();
        setView();
    }

    /**
     * Each watcher resets only its own field's error as the text changes, so an error set by
     * checkValidation goes away once the user edits that field.
     */
    private void setView() {
        mEtCurrentPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTilCurrentPassword.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTilNewPassword.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTilConfirmPassword.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * rlProgress has no case in onClick, but giving it a listener makes it clickable, so taps that
     * land on the visible progress overlay are consumed there instead of reaching views beneath
     * it.
     */
    private void setOnClick() {
        mRlBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mRlProgress.setOnClickListener(this);
        mRlView.setOnClickListener(this);
        mLlView.setOnClickListener(this);
    }

    /**
     * Builds a form map of user_id from Prefs plus the current and new passwords, each passed
     * through Utils.get_SHA_512_SecurePassword, and enqueues the call so the callbacks arrive
     * later on the main thread.
     */
    private void ChangePassword() {
        showLoader();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("password", Utils.get_SHA_512_SecurePassword("", mCurrentPassword));
        map.put("new_password", Utils.get_SHA_512_SecurePassword("", mNewPassword));
        Call<StatusChangeResponse> request = apiService.ChangePassword(map);
        request.enqueue(new Callback<StatusChangeResponse>() {
            @Override
            public void onResponse(Call<StatusChangeResponse> call, Response<StatusChangeResponse> response) {
                Log.e("login onResponse code: ", ":" + response.code());
                try {
                    // body() is null for non-success HTTP codes; that, or a null success value,
                    // throws here and lands in the catch below, which hides the loader without
                    // showing any dialog.
                    if (response.body().getSuccess().equals("yes")) {
                        dismissLoader();
                        DialogAlert.show_dialog_OK_finish(ChangePasswordActivity.this, response.body().getMessage());
                    } else if (response.body().getSuccess().equals("no")) {
                        dismissLoader();
                        DialogAlert.show_dialog(ChangePasswordActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    dismissLoader();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StatusChangeResponse> call, Throwable t) {
                // Network and parsing failures end here: the loader is hidden and the message is
                // logged, with nothing shown to the user.
                dismissLoader();
                Log.e("login onFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * Checks run from the bottom field up: confirm, then new, then current. There is no early
     * return, so every failing field gets its error at once, and because each failure calls
     * requestFocus, the last one wins and focus lands on the topmost failing field. Example: a
     * blank current password plus a mismatched confirmation sets both errors, and focus ends on
     * the current-password field. Returns true only when no check failed.
     */
    private boolean checkValidation() {
        boolean cancel = false;


        mCurrentPassword = mEtCurrentPassword.getText().toString().trim();
        mNewPassword = mEtNewPassword.getText().toString().trim();
        String mConfirmPassword = mEtConfirmPassword.getText().toString().trim();

        if (mConfirmPassword.equals("")) {
            mTilConfirmPassword.setError(getResources().getString(R.string.confirm_password_blank_msg));
            mEtConfirmPassword.requestFocus();
            cancel = true;
        } else {
            // compareTo returns 0 only for identical strings, so this compares the trimmed
            // confirmation with the trimmed new password.
            if (mConfirmPassword.compareTo(mNewPassword) != 0) {
                mTilConfirmPassword.setError(getResources().getString(R.string.password_mismatch));
                mEtConfirmPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mEtConfirmPassword.requestFocus();
                cancel = true;
            }
        }

        if (mNewPassword.equals("")) {
            mTilNewPassword.setError(getResources().getString(R.string.newpassword_blank_msg));
            mEtNewPassword.requestFocus();
            cancel = true;
        } else if (!Utils.isPasswordValid(mNewPassword)) {
            mTilNewPassword.setError(getResources().getString(R.string.password_valid_msg));
            mEtNewPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mEtNewPassword.requestFocus();
            cancel = true;
        }

        if (mCurrentPassword.equals("")) {
            mTilCurrentPassword.setError(getResources().getString(R.string.currentpassword_blank_msg));
            mEtCurrentPassword.requestFocus();
            cancel = true;
        }

        return !cancel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                // Skipped while a request is pending, the same rule that onBackPressed applies.
                if (!isLoaderLoading) {
                    Utils.hideKeyboard(ChangePasswordActivity.this);
                    finish();
                }
                break;
            case R.id.btnSave:
                if (Utils.isConnectingToInternet(ChangePasswordActivity.this)) {
                    Utils.hideKeyboard(ChangePasswordActivity.this);
                    if (checkValidation()) {
                        ChangePassword();
                    }
                }
                break;
            case R.id.rlView:
            case R.id.llLogin:
                Utils.hideKeyboard(ChangePasswordActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!isLoaderLoading) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind nulls every bound view, which is why the loader methods check mRlProgress for
        // null: a response that arrives after destroy would otherwise throw there.
        unbinder.unbind();
    }

    private void showLoader() {
        if (mRlProgress != null)
            mRlProgress.setVisibility(View.VISIBLE);
        isLoaderLoading = true;
    }

    private void dismissLoader() {
        if (mRlProgress != null)
            mRlProgress.setVisibility(View.GONE);
        isLoaderLoading = false;
    }
}
