/*
 * Lets a user ask for a password reset by email. A click on the reset button runs a connectivity
 * check, then checkValidation, then ForgotPassword, which posts the trimmed address and shows the
 * server's message in a dialog. isPressButton stops a second click from starting another attempt
 * while one is being checked or sent, and every path except a "yes" answer clears it.
 * isLoaderLoading tracks the progress overlay and makes onBackPressed do nothing while a request
 * runs. ButterKnife injects the views in onCreate and releases them in onDestroy.
 */
package com.ixtavia.Activity.Authentication;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.Utils;
import com.ixtavia.Model.Authentication.StatusChangeResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener
{
    @BindView(R.id.tilEmail)
    TextInputLayout mTilEmail;
    @BindView(R.id.etEmail)
    EditText mEtEmail;
    @BindView(R.id.btnResetPassword)
    Button mBtnResetPassword;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.rlMain)
    RelativeLayout mRlMain;
    @BindView(R.id.llMain)
    LinearLayout mLlMain;
    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;

    /**
     * Holds the binding returned by ButterKnife.bind; onDestroy calls unbind on it, and after that
     * every bound view field is null.
     */
    private Unbinder unbinder;
    private String mEmail = "";
    /**
     * isPressButton is set by a reset click and cleared when the attempt ends without a "yes".
     * isLoaderLoading is true only while the overlay is shown and is read by onBackPressed.
     */
    boolean isPressButton = false,isLoaderLoading = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Binding must run after setContentView, because it looks the views up in the inflated
        // layout; the listeners below use the bound fields.
        unbinder = ButterKnife.bind(this);

        mTvTitle.setText(getResources().getString(R.string.forgot_password));
        mRlBack.setVisibility(View.VISIBLE);
        mRlBack.setOnClickListener(this);
        mBtnResetPassword.setOnClickListener(this);

        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any edit clears the error text left by checkValidation.
                mTilEmail.setError("");
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString().replaceAll(" ", "");
                // Comparing first ends the loop: setText re-enters this watcher. For "a b", the
                // first pass sets "ab", and the second pass finds no spaces, so it changes
                // nothing.
                if (!editable.toString().equals(s)) {
                    mEtEmail.setText(s);
                }
                // The cursor is put at the end after each edit, including after setText.
                mEtEmail.setSelection(s.length());
            }
        });

        mRlMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Utils.hideKeyboard(ForgotPasswordActivity.this);
                mRlMain.setFocusableInTouchMode(true);
                // Returning false leaves the touch unconsumed, so child views still receive it.
                return false;
            }
        });
        mLlMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Utils.hideKeyboard(ForgotPasswordActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unbinder.unbind();
    }

    private void ForgotPassword()
    {
        // The null check guards against views cleared by unbind in onDestroy. The callbacks repeat
        // it because they can arrive after the screen is gone.
        if(mRlProgress != null)
        {
            mRlProgress.setVisibility(View.VISIBLE);
            isLoaderLoading = true;
        }

        ApiInterface api_interface = ApiClient.getClient().create(ApiInterface.class);

        HashMap<String, String> map = new HashMap<>();
        // mEmail was filled and trimmed by checkValidation, which must run before this method.
        map.put("email", mEmail);

        final Call<StatusChangeResponse> responce_call = api_interface.ForgotPassword(map);
        // enqueue sends the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch views directly.
        responce_call.enqueue(new Callback<StatusChangeResponse>() {
            @Override
            public void onResponse(Call<StatusChangeResponse> call, Response<StatusChangeResponse> response)
            {
                if(mRlProgress != null)
                {
                    mRlProgress.setVisibility(View.GONE);
                    isLoaderLoading = false;
                }

                Log.e("login onResponse code: ", ":" + response.code());

                try {
                    // A missing body or a missing success field throws NullPointerException. The
                    // catch below only clears the flag and shows no dialog.
                    if (response.body().getSuccess().equals("yes"))
                    {
                        DialogAlert.show_dialog_OK_finish(ForgotPasswordActivity.this, response.body().getMessage());
                    }
                    else
                    {
                        // The flag is cleared on any answer but "yes". After "yes" it stays set,
                        // so the button stays blocked.
                        isPressButton = false;
                        DialogAlert.show_dialog(ForgotPasswordActivity.this,response.body().getMessage());
                    }
                }
                catch (NullPointerException e)
                {
                    isPressButton = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StatusChangeResponse> call, Throwable t)
            {
                if(mRlProgress != null)
                {
                    mRlProgress.setVisibility(View.GONE);
                    isLoaderLoading = false;
                }
                // This is set outside the null check, so a failed call always allows another
                // click.
                isPressButton = false;

                Log.e("Forgot Pass onFailure: ", ":" + t.getMessage());
            }
        });
    }

    private boolean checkValidation()
    {
        int error = 0;
        // Trimming here means leading and trailing spaces never reach the request, since
        // ForgotPassword sends mEmail.
        mEmail = mEtEmail.getText().toString().trim();

        if(mEmail.equals(""))
        {
            error = 1;
            // Each failing branch clears isPressButton itself, because onClick clears it only when
            // there is no connection.
            isPressButton = false;
            mTilEmail.setError(getResources().getString(R.string.email_blank_msg));
            mEtEmail.requestFocus();
        }
        else if(!Utils.isValidEmail(mEmail))
        {
            error = 1;
            isPressButton = false;
            mTilEmail.setError(getResources().getString(R.string.email_valid_msg));
            mEtEmail.requestFocus();
        }

        // Only one error is shown at a time: an empty address skips the format check.
        return error == 0;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnResetPassword:
                // The flag is set before the connectivity and validation checks, so a double tap
                // during them is ignored.
                if(!isPressButton)
                {
                    isPressButton = true;
                    if (Utils.isConnectingToInternet(ForgotPasswordActivity.this))
                    {
                        Utils.hideKeyboard(this);
                        if (checkValidation())
                            ForgotPassword();
                    }
                    else
                        isPressButton = false;
                }
                break;

            case R.id.rlBack:
                Utils.hideKeyboard(this);
                // The back arrow finishes the screen without the isLoaderLoading check that
                // onBackPressed applies.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // While the overlay is shown, the system back key is swallowed until a request callback
        // clears the flag.
        if (!isLoaderLoading){
            super.onBackPressed();
        }
    }
}
