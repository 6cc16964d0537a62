/*
 * Signs a user in with email and password and sends them to the next screen according to the user
 * type the server returns. The login button and the keyboard's done action share one path:
 * checkPermission, a connectivity check, checkValidation, then Login. Login posts the address, a
 * password hash, the device type and the stored device token. On a "yes" answer, the user fields
 * go into Prefs and the shared default-vehicle list, then MainActivity or DetectLocationActivity
 * starts in a fresh task. onCreate writes the device token to Prefs from a stored regId and from
 * Firebase, and isLoaderLoading blocks the back key while a request runs.
 */
package com.ixtavia.Activity.Authentication;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.ixtavia.Activity.Authentication.Customer.SignupActivity;
import com.ixtavia.Activity.DetectLocationActivity;
import com.ixtavia.BaseActivity;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.Authentication.LoginResponse;
import com.ixtavia.R;
import com.ixtavia.notification.Config;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    @BindView(R.id.tilEmail)
    TextInputLayout mTilEmail;
    @BindView(R.id.etEmail)
    EditText mEtEmail;
    @BindView(R.id.tilPassword)
    TextInputLayout mTilPassword;
    @BindView(R.id.etPassword)
    EditText mEtPassword;
    @BindView(R.id.btnLogin)
    Button mBtnLogin;
    @BindView(R.id.tvForgotPassword)
    TextView mTvForgotPassword;
    @BindView(R.id.tvSignup)
    TextView mTvSignUp;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlMain)
    RelativeLayout mRlMain;
    @BindView(R.id.llMain)
    LinearLayout mLlMain;
    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;

    private Unbinder unbinder;
    /**
     * True only while the progress overlay is shown; onBackPressed reads it.
     */
    boolean isLoaderLoading = false;
    /**
     * checkValidation fills these from the fields as typed, and Login reads them.
     */
    private String mEmail = "", mPassword = "";

    /**
     * Every construction, including the one done by the system, overwrites this with the newest
     * object; onDestroy clears it while it still holds the destroyed one.
     */
    public static LoginActivity instance;

    /**
     * Returns the object last constructed. If none is alive, it builds one with new; the system
     * has not started that object, so its views are not bound.
     */
    public static synchronized LoginActivity getInstance()
    {
        if (null == instance) {
            instance = new LoginActivity();
        }
        return instance;
    }

    public LoginActivity()
    {
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unbinder = ButterKnife.bind(this);

        mTvTitle.setText(getString(R.string.sign_in));
        mTvTitle.setAllCaps(true);
        mBtnLogin.setOnClickListener(this);
        // onClick has no case for this view, so sign-up opens only through the span set up below.
        mTvSignUp.setOnClickListener(this);
        mTvForgotPassword.setOnClickListener(this);

        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                mTilEmail.setError("");
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are stripped as on the reset screen. setText re-enters this watcher, and
                // the second pass finds nothing to change.
                String s = editable.toString().replaceAll(" ", "");
                if (!editable.toString().equals(s)) {
                    mEtEmail.setText(s);
                }
                mEtEmail.setSelection(s.length());
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Typing in the password only clears its error; spaces are kept.
                mTilPassword.setError("");
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password keyboard runs the same chain as the login button. Returning
                // true consumes the action even when a check stops the chain.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideKeyboard(LoginActivity.this);
                    // If any permission is missing, checkPermission starts a request and returns
                    // false, so no login is attempted for this action.
                    if(checkPermission())
                    {
                        if (Utils.isConnectingToInternet(LoginActivity.this))
                        {
                            if (checkValidation())
                                Login();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Characters 23 to 28 of this string are the clickable part. setSpan throws
        // IndexOutOfBoundsException if the resource text is shorter than 29 characters, and the
        // range must move if the text changes.
        SpannableString customer = new SpannableString(getResources().getString(R.string.signup_text));
        customer.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget)
            {
                Utils.hideKeyboard(LoginActivity.this);
                if(checkPermission())
                    startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in the black color resource with no underline, instead of the
                // default link style.
                ds.setColor(getResources().getColor(R.color.BLACK));
                ds.setUnderlineText(false);
            }
        }, 23, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvSignUp.setText(customer);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        mTvSignUp.setMovementMethod(LinkMovementMethod.getInstance());
        mRlMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Utils.hideKeyboard(LoginActivity.this);
                mRlMain.setFocusableInTouchMode(true);
                return false;
            }
        });
        mLlMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Utils.hideKeyboard(LoginActivity.this);
                return false;
            }
        });

        // The token request completes later, with its listener called on the main thread after
        // onCreate. On success, it overwrites whatever generateDeviceToken stored; on failure, the
        // earlier value stays.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Device token", "getInstanceId failed", task.getException());
                            return;
                        }

                        String token = task.getResult().getToken();
                        Prefs.putString(Constants.DEVICE_TOKEN, token);

                    }
                });

        generateDeviceToken();
    }

    private void generateDeviceToken()
    {
        // Reads a regId kept in the Config.SHARED_PREF preferences file. An absent or empty value
        // leaves DEVICE_TOKEN untouched.
        SharedPreferences pref = getSharedPreferences(Config.SHARED_PREF, MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        if (!TextUtils.isEmpty(regId))
        {
            Log.v("Firebase Reg Id", ": " + regId);
            Prefs.putString(Constants.DEVICE_TOKEN, regId);
        }
        else
            Log.v("Not Received", "Firebase Reg Id is not received yet!");
    }

    /**
     * Shows the overlay, sends the request and returns at once; everything after that happens in
     * the callbacks below.
     */
    private void Login(){

        // Only this hash is sent as the password; mPassword itself never goes into the request.
        String generatedSecuredPasswordHash = Utils.get_SHA_512_SecurePassword("", mPassword);

        if(mRlProgress != null)
        {
            mRlProgress.setVisibility(View.VISIBLE);
            isLoaderLoading = true;
        }

        ApiInterface api_interface = ApiClient.getClient().create(ApiInterface.class);

        HashMap<String, String> map = new HashMap<>();
        map.put("email", mEmail);
        map.put("password", generatedSecuredPasswordHash);
        map.put("device_type", Constants.device_type);
        // Falls back to an empty token when neither Firebase nor the stored regId has supplied one
        // yet.
        map.put("device_token", Prefs.getString(Constants.DEVICE_TOKEN, ""));

        final Call<LoginResponse> responce_call = api_interface.Login(map);

        responce_call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response)
            {
                Log.e("login onResponse code: ", ":" + response.code());

                try {
                    if (response.body().getSuccess().equals("yes"))
                    {
                        // The overlay is hidden in each branch, and in the catch when the body is
                        // missing.
                        if(mRlProgress != null)
                        {
                            mRlProgress.setVisibility(View.GONE);
                            isLoaderLoading = false;
                        }

                        // Each value is read through getData(). A null data object throws
                        // NullPointerException into the catch, after the overlay has already been
                        // hidden above.
                        Prefs.putString(Constants.USER_TYPE, response.body().getData().getUser_type());
                        Prefs.putString(Constants.FULLNAME, response.body().getData().getFull_name());
                        Prefs.putString(Constants.USER_ID, response.body().getData().getId());
                        Prefs.putString(Constants.PICTURE, response.body().getData().getProfile_image());
                        Prefs.putString(Constants.ONLINE_STATUS, response.body().getData().getOnline_status());
                        Prefs.putString(Constants.TOTAL_VEHICLE, response.body().getData().getTotal_vehicle());
                        Prefs.putString(Constants.PHONENUMBER, response.body().getData().getPhone_number());
                        Prefs.putString(Constants.RATING, response.body().getData().getAvg_rating());
                        // Every successful login starts with IS_GO_ONLINE set to false.
                        Prefs.putBoolean(Constants.IS_GO_ONLINE, false);

                        // Constants.arrVehicleDefault is shared static state, so it is emptied
                        // before the new list is added. A null list makes addAll throw into the
                        // catch after the prefs above are already written.
                        Constants.arrVehicleDefault.clear();
                        Constants.arrVehicleDefault.addAll(response.body().getData().getDefault_vehicle());

                        // USER_TYPE was just stored, so this tests the server's user_type. The
                        // value "1" goes to MainActivity, with the default vehicles as JSON both
                        // in Prefs and in the vehicle_detail extra.
                        if(Prefs.getString(Constants.USER_TYPE, "").equals("1"))
                        {
                            Gson gson = new Gson();
                            Prefs.putString(Constants.VEHICLE_DEFAULT, gson.toJson(response.body().getData().getDefault_vehicle()));

                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("vehicle_detail", gson.toJson(response.body().getData().getDefault_vehicle()));
                            // NEW_TASK with CLEAR_TASK removes this screen and the rest of the
                            // stack, so back from the next screen does not return to login.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        else
                        {
                            // Other user types go to DetectLocationActivity with CHOOSEN_ADDRESS
                            // set to YES until IS_CHOOSEN_ADDRESS is true in Prefs, and straight
                            // to MainActivity after that.
                            if(!Prefs.getBoolean(Constants.IS_CHOOSEN_ADDRESS, false))
                            {
                                startActivity(new Intent(LoginActivity.this, DetectLocationActivity.class)
                                        .putExtra("CHOOSEN_ADDRESS", "YES").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                            else
                            {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                    else
                    {
                        // The dialog shows the server's message; the overlay is hidden in the same
                        // main-thread call.
                        DialogAlert.show_dialog(LoginActivity.this,response.body().getMessage());
                        if(mRlProgress != null)
                        {
                            isLoaderLoading = false;
                            mRlProgress.setVisibility(View.GONE);
                        }
                    }
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                    if(mRlProgress != null)
                    {
                        isLoaderLoading = false;
                        mRlProgress.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t)
            {
                // A network or parsing failure only hides the overlay and logs the message;
                // nothing is shown to the user.
                if(mRlProgress != null)
                {
                    isLoaderLoading = false;
                    mRlProgress.setVisibility(View.GONE);
                }

                Log.e("login onFailure: ", ":" + t.getMessage());
            }
        });

    }

    private boolean checkValidation()
    {
        int error = 0;
        // Values are read untrimmed; the email watcher has already removed any spaces.
        mEmail = mEtEmail.getText().toString();
        mPassword = mEtPassword.getText().toString();

        // Both fields are checked and both errors can show. The email check runs last, so when
        // both fail, focus ends on the email field.
        if(mPassword.equals(""))
        {
            error = 1;
            mTilPassword.setError(this.getResources().getString(R.string.password_blank_msg));
            mEtPassword.requestFocus();
        }
        if(mEmail.equals(""))
        {
            error = 1;
            mTilEmail.setError(this.getResources().getString(R.string.email_blank_msg));
            mEtEmail.requestFocus();
        }
        else if(!Utils.isValidEmail(mEmail))
        {
            error = 1;
            mTilEmail.setError(this.getResources().getString(R.string.email_valid_msg));
            mEtEmail.requestFocus();
            // Only the invalid-format branch switches the email field's IME action to done.
            mEtEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        
        return error == 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Clears the static reference only if no newer object has replaced it.
        if (instance == this)
            instance = null;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnLogin:
                Utils.hideKeyboard(this);
                // A false result ends this click before the connectivity check, after the system
                // permission request has been started.
                if(checkPermission())
                {
                    if (Utils.isConnectingToInternet(LoginActivity.this))
                    {
                        if (checkValidation())
                            Login();
                    }
                }
                break;

            case R.id.tvForgotPassword:
                Utils.hideKeyboard(this);
                if(checkPermission())
                    startActivity(new Intent(LoginActivity.this,ForgotPasswordActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        if (!isLoaderLoading){
            super.onBackPressed();
        }
    }

    /**
     * Below Android M this always returns true. From M on, it returns true only when all five
     * location, camera and storage permissions are held; otherwise it asks for all five at once
     * and returns false.
     */
    private boolean checkPermission()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int coarseLoc = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLoc = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int readStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (coarseLoc != PackageManager.PERMISSION_GRANTED || fineLoc != PackageManager.PERMISSION_GRANTED ||
                    camera != PackageManager.PERMISSION_GRANTED || readStorage != PackageManager.PERMISSION_GRANTED ||
                    writeStorage != PackageManager.PERMISSION_GRANTED)
            {
                String[] permission_settings = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                };
                // The system dialog is shown asynchronously; the answer arrives later under
                // request code 101, not as this method's return value.
                requestPermissions( permission_settings, 101);
                return false;
            }
        }
        return true;
    }
}
