/*
 * Runs the customer sign-up screen. It fills a country spinner from a shared cache or the
 * CountryList API, lets the user pick a profile picture by camera or gallery, checks the form
 * fields and posts them as a multipart Register request. Clicks go through one onClick switch: the
 * sign-up button runs checkValidation and then registerUser, which sends the field values that
 * validation copied into private strings. The picture flow writes mPicturepath and then filePath,
 * and filePath alone decides whether the request carries an image file. isLoaderLoading is set
 * while a request runs and blocks both back paths; on success the user details go to Prefs and the
 * task is replaced by the location screen.
 */
package com.ixtavia.Activity.Authentication.Customer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.Activity.DetectLocationActivity;
import com.ixtavia.Activity.TermsOfUseActivity;
import com.ixtavia.Adapter.AdapterSpinner;
import com.ixtavia.BaseActivity;
import com.ixtavia.Fragment.BottomSheetFragment.ChooseImageFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.Model.Authentication.Customer.CountryListResponse;
import com.ixtavia.Model.Authentication.Customer.RegisterResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recently constructed activity. The constructor sets it, and onDestroy clears
     * it only when it still points to the activity being destroyed.
     */
    public static SignupActivity instance;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.btnSignUp)
    Button mBtnSignUp;
    @BindView(R.id.etFirstName)
    EditText mEtFirstName;
    @BindView(R.id.etMobileNumber)
    EditText mEtMobileNumber;
    @BindView(R.id.etEmail)
    EditText mEtEmail;
    @BindView(R.id.etPassword)
    EditText mEtPassword;
    @BindView(R.id.etConfirmPassword)
    EditText mEtConfirmPassword;
    @BindView(R.id.spCountry)
    Spinner mSpCountry;
    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;
    @BindView(R.id.tvTermsError)
    TextView mTvTermsError;
    @BindView(R.id.tvLogin)
    TextView mTvLogin;
    @BindView(R.id.tvTermsConditions)
    TextView mTvTermsConditions;
    @BindView(R.id.ivUserImage)
    ImageView mIvUserImage;
    @BindView(R.id.rlChangeImage)
    RelativeLayout mRlChangeImage;
    @BindView(R.id.ivCheck)
    ImageView mIvCheck;
    @BindView(R.id.tillFirstName)
    TextInputLayout mTillFirstName;
    @BindView(R.id.tillMobileNumber)
    TextInputLayout mTillMobileNumber;
    @BindView(R.id.tillEmail)
    TextInputLayout mTillEmail;
    @BindView(R.id.tillPassword)
    TextInputLayout mTillPassword;
    @BindView(R.id.tillConfirmPassword)
    TextInputLayout mTillConfirmPassword;

    /**
     * Holds the countries in the same order as the spinner adapter, so registerUser can map the
     * selected spinner position straight to a country id.
     */
    ArrayList<CountryListResponse.CountryListModel> arrCountry = new ArrayList<>();
    /**
     * Kept in a field so that ticking the terms box can cancel the warning toast that
     * checkValidation showed.
     */
    Toast toast;
    private Unbinder unbinder;
    /**
     * isLoaderLoading is true while a Register request is in flight, and both onBackPressed and
     * the back button ignore input while it is set. isChecked tracks the terms box and decides
     * which check icon is shown.
     */
    public boolean isLoaderLoading = false, isChecked = false;
    /**
     * mPicturepath is the full-size image path from the camera or gallery, and filePath is the
     * thumbnail path made from it. An empty filePath makes registerUser send no image file.
     */
    private String mFirstName = "", mMobileNumber = "", mEmail = "", mPassword = "", filePath = "", mPicturepath = "";
    /**
     * String form of the terms box state, "yes" or "no", which checkValidation tests.
     */
    public String checked = "no";
    /**
     * Request code for the camera result; the gallery result uses the literal 2.
     */
    private final int Camera_code = 1;
    private Uri fileUri;

    public SignupActivity() {
        instance = this;
    }

    /**
     * Returns the stored activity, or when none is stored builds a new one through the
     * constructor, which stores it.
     */
    public static synchronized SignupActivity getInstance() {
        if (instance == null) {
            instance = new SignupActivity();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Views must be bound before setSpinner and setOnClick touch them, so binding comes first.
        unbinder = ButterKnife.bind(this);

        setSpinner();
        setOnClick();
    }

    /*Country List*/
    private void getCountryList() {
        // Fetches the countries and, on a "yes" answer, replaces both arrCountry and the shared
        // Constants.arrCountryList, then sets the spinner adapter. A null body or success field
        // throws a NullPointerException that is caught and printed, leaving the spinner without an
        // adapter, and onFailure only logs.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CountryListResponse> call = apiService.CountryList();
        call.enqueue(new Callback<CountryListResponse>() {
            @Override
            public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {
                // The progress overlay is hidden on any HTTP response, before the body is checked.
                if (mRlProgress != null)
                    mRlProgress.setVisibility(View.GONE);
                Log.e("CountryOnResponseCode: ", ":" + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        arrCountry.clear();
                        arrCountry.addAll(response.body().getData());

                        // Filling the shared cache here lets setSpinner skip the network on a
                        // later visit, since it requests countries only when the cache is empty.
                        Constants.arrCountryList.clear();
                        Constants.arrCountryList.addAll(arrCountry);

                        AdapterSpinner adapterSpinner = new AdapterSpinner(SignupActivity.this, R.layout.row_country_spinner, arrCountry);
                        mSpCountry.setAdapter(adapterSpinner);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CountryListResponse> call, Throwable t) {
                Log.e("Country onFailure: ", ":" + t.getMessage());
            }
        });
    }

    private void setOnClick() {
        // rlChangeImage and ivUserImage both open the same image chooser; the login and terms
        // links are handled by clickable spans instead.
        mBtnSignUp.setOnClickListener(this);
        mIvCheck.setOnClickListener(this);
        mRlChangeImage.setOnClickListener(this);
        mIvUserImage.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when Utils.checkValidResult accepts the result code.
        if (Utils.checkValidResult(SignupActivity.this, resultCode)) {
            // The camera writes to the fileUri chosen in captureImage, so the path comes from that
            // URI rather than from the returned intent.
            if (requestCode == Camera_code) {
                if (fileUri != null) {
                    mPicturepath = new File(fileUri.getPath()).getAbsolutePath();
                    RequestOptions options = new RequestOptions()
                            .transform(new CircleCrop())
                            .placeholder(R.drawable.profile_pic_placeholder)
                            .error(R.drawable.profile_pic_placeholder);
                    Glide.with(this).load(new File(mPicturepath)).apply(options).into(mIvUserImage);
                    File file = new File(mPicturepath);
                    // The thumbnail made by Utils.getThumbImage, not the full picture, is what
                    // registerUser uploads.
                    filePath = Utils.getThumbImage(Calendar.getInstance(), file.getPath()).getPath();
                }
            } else if (requestCode == 2) {
                // The gallery returns a content URI. Querying its MediaStore DATA column turns it
                // into a file path that Glide and the thumbnail step can read.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                mPicturepath = cursor.getString(columnIndex);
                cursor.close();
                Log.v("picturePath", ":" + mPicturepath);
                // A picture kept in no file has no path; the form keeps the one it had.
                if (mPicturepath == null)
                    return;
                RequestOptions options = new RequestOptions()
                        .transform(new CircleCrop())
                        .placeholder(R.drawable.profile_pic_placeholder)
                        .error(R.drawable.profile_pic_placeholder);
                Glide.with(this).load(new File(mPicturepath)).apply(options).into(mIvUserImage);
                File file = new File(mPicturepath);
                filePath = Utils.getThumbImage(Calendar.getInstance(), file.getPath()).getPath();
            }
        }
    }

    /**
     * Besides the spinner, this sets the title bar, the per-field error clearing, the space
     * stripping and the two link spans. A non-empty shared country list is used as is, and only an
     * empty one triggers getCountryList, which fills the adapter later.
     */
    private void setSpinner() {
        mRlBack.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.sign_up));
        if (Constants.arrCountryList.size() == 0) {
            getCountryList();
        } else {
            arrCountry.clear();
            arrCountry.addAll(Constants.arrCountryList);
            // The adapter gets Constants.arrCountryList while arrCountry holds a copy in the same
            // order, so spinner positions still match arrCountry indexes.
            AdapterSpinner adapterSpinner = new AdapterSpinner(SignupActivity.this, R.layout.row_country_spinner, Constants.arrCountryList);
            mSpCountry.setAdapter(adapterSpinner);
        }

        mEtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing in a field clears its error at once, so an error from checkValidation
                // lasts only until the user edits that field.
                mTillFirstName.setError("");
                mTillFirstName.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mEtFirstName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false lets the keyboard's default handling go on after focus moves to
                // the mobile number.
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                    mEtMobileNumber.requestFocus();
                return false;
            }
        });

        mEtMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the error text is cleared here; unlike the other fields, the error area
                // stays enabled.
                mTillMobileNumber.setError("");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTillEmail.setError("");
                mTillEmail.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are stripped after each edit. setText fires this watcher again, but the
                // second pass finds no space and does not call setText, so it does not loop; the
                // cursor then goes to the end. Example: typing "a b" leaves "ab" with the cursor
                // after "b".
                String text = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(text))
                    mEtEmail.setText(text);
                mEtEmail.setSelection(text.length());
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mTillPassword.setError("");
                mTillPassword.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same space stripping as the email field, without moving the cursor.
                String text = editable.toString().replaceAll(" ", "");
                if (!editable.toString().equals(text)) {
                    mEtPassword.setText(text);
                }
            }
        });

        mEtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mTillConfirmPassword.setError("");
                mTillConfirmPassword.setErrorEnabled(false);
                // Each edit of this last field sets its keyboard action to done.
                mEtConfirmPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString().replaceAll(" ", "");
                if (!editable.toString().equals(text)) {
                    mEtConfirmPassword.setText(text);
                }
            }
        });

        mSpCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Recolors the label of the chosen row, found by id inside the selected row view.
                TextView tvCategoryName = view.findViewById(R.id.tvCategoryName);
                tvCategoryName.setTextColor(getResources().getColor(R.color.BLACK));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Tints the spinner background drawable black.
        mSpCountry.getBackground().setColorFilter(getResources().getColor(R.color.BLACK), PorterDuff.Mode.SRC_ATOP);

        SpannableString ss = new SpannableString(getResources().getString(R.string.login_text));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the login link hides the keyboard and closes this screen, returning to
                // the previous activity in the back stack.
                Utils.hideKeyboard(SignupActivity.this);
                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.BLACK));
                ds.setUnderlineText(false);
            }
        };
        // Only characters 25 to 29 of the login_text string are clickable. setSpan throws if that
        // string is shorter than 30 characters, so the offsets depend on the resource text.
        ss.setSpan(clickableSpan, 25, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvLogin.setText(ss);
        // LinkMovementMethod is needed for a ClickableSpan in a TextView to receive taps.
        mTvLogin.setMovementMethod(LinkMovementMethod.getInstance());


        SpannableString spannableString = new SpannableString(getResources().getString(R.string.terms_condition));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Utils.hideKeyboard(SignupActivity.this);
                Intent intent = new Intent(SignupActivity.this, TermsOfUseActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(true);
                ds.setFakeBoldText(true);
            }
        };
        // Characters 40 to 52 of terms_condition form the link, so that string must be at least 53
        // characters long or setSpan throws.
        spannableString.setSpan(clickableSpan1, 40, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTermsConditions.setText(spannableString);
        mTvTermsConditions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Copies the fields into the private strings that registerUser sends, then checks them from
     * the bottom of the form up. Each failing check calls requestFocus, so the last call wins and
     * focus lands on the highest invalid field, while every failing field shows its error at once.
     */
    private boolean checkValidation() {
        boolean ret = true;

        mFirstName = mEtFirstName.getText().toString();
        mMobileNumber = mEtMobileNumber.getText().toString();
        mEmail = mEtEmail.getText().toString();
        mPassword = mEtPassword.getText().toString();
        String mConfirmPassword = mEtConfirmPassword.getText().toString();

        // The confirmation and the terms box form one chain. The terms box is checked only when
        // the confirmation is non-empty and equals the password.
        if (mConfirmPassword.equals("")) {
            ret = false;
            mTillConfirmPassword.setError(getResources().getString(R.string.confirm_password_blank_msg));
            mEtConfirmPassword.requestFocus();
        } else if (mConfirmPassword.compareTo(mPassword) != 0) {
            ret = false;
            mTillConfirmPassword.setError(getResources().getString(R.string.password_mismatch));
            mEtConfirmPassword.requestFocus();
            mEtConfirmPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if (checked.equals("no")) {
            ret = false;
            toast = Toast.makeText(this, getResources().getString(R.string.select_terms_conditions), Toast.LENGTH_LONG);
            toast.getView().setPadding(20, 20, 20, 20);
            // The message view is looked up by the platform message id and centered only when it
            // is found.
            TextView msgTextView = toast.getView().findViewById(android.R.id.message);
            if (msgTextView != null) {
                msgTextView.setGravity(Gravity.CENTER);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            mTvTermsError.setVisibility(View.GONE);

        }
        if (mPassword.equals("")) {
            ret = false;
            mTillPassword.setError(getResources().getString(R.string.password_blank_msg));
            mEtPassword.requestFocus();
        } else if (!Utils.isPasswordValid(mPassword)) {
            ret = false;
            mTillPassword.setError(getResources().getString(R.string.password_valid_msg));
            mEtPassword.requestFocus();
            mEtPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        if (mEmail.equals("")) {
            ret = false;
            mTillEmail.setError(getResources().getString(R.string.email_blank_msg));
            mEtEmail.requestFocus();
        } else if (!Utils.isValidEmail(mEmail)) {
            ret = false;
            mTillEmail.setError(getResources().getString(R.string.email_valid_msg));
            mEtEmail.requestFocus();
            mEtEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        if (mMobileNumber.equals("")) {
            ret = false;
            mTillMobileNumber.setError(getResources().getString(R.string.mobile_blank_msg));
            mEtMobileNumber.requestFocus();
        } else if (mMobileNumber.length() < 10) {
            ret = false;
            mTillMobileNumber.setError(getResources().getString(R.string.mobile_invalid));
            mEtMobileNumber.requestFocus();
            mEtMobileNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // The first name is checked last, so a blank name takes focus over every other field.
        if (mFirstName.equals("")) {
            ret = false;
            mTillFirstName.setError(getResources().getString(R.string.full_name_blank_msg));
            mEtFirstName.requestFocus();
        }
        return ret;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding drops ButterKnife's view references. instance is cleared only when it still
        // refers to this activity, so a newer sign-up screen stays stored.
        unbinder.unbind();
        if (instance == this)
            instance = null;
    }

    @Override
    public void onBackPressed() {
        // While a request runs the back key does nothing, so the screen stays open until the
        // callback clears isLoaderLoading.
        if (!isLoaderLoading)
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSignUp:
                // Registration starts only when validation passes and Utils.isConnectingToInternet
                // reports a connection.
                if (checkValidation()) {
                    if (Utils.isConnectingToInternet(this)) {
                        registerUser();
                    }
                }
                break;
            case R.id.ivCheck:
                // Toggles the terms box, keeping isChecked, checked and the icon in step. Ticking
                // it also cancels a pending terms toast.
                if (!isChecked) {
                    if (toast != null)
                        toast.cancel();
                    isChecked = true;
                    checked = "yes";
                    mTvTermsError.setVisibility(View.GONE);
                    mIvCheck.setImageResource(R.drawable.ic_check);
                } else {
                    isChecked = false;
                    checked = "no";
                    mIvCheck.setImageResource(R.drawable.ic_uncheck);
                }
                break;
            case R.id.rlChangeImage:
            case R.id.ivUserImage:
                ChooseImageFragment chooseImageFragment = new ChooseImageFragment();
                Bundle bundle = new Bundle();
                // The "from" argument marks the chooser as opened from sign-up.
                bundle.putString("from", "signup");
                chooseImageFragment.setArguments(bundle);
                chooseImageFragment.show(getSupportFragmentManager(), chooseImageFragment.getTag());
                break;
            case R.id.rlBack:
                if (!isLoaderLoading)
                    finish();

                break;
        }
    }

    public void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // fileUri is kept in a field because the camera result intent is not read;
        // onActivityResult takes the picture path from this URI.
        fileUri = Uri.fromFile(Utils.getOutputMediaFile());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, Camera_code);
    }


    public void pickImage() {
        // Its result is handled under request code 2 in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    private void registerUser() {
        // The password is passed through Utils.get_SHA_512_SecurePassword and only that result is
        // sent. Showing the overlay also sets isLoaderLoading, which the callbacks reset when they
        // hide it.
        String secureHashPassword = Utils.get_SHA_512_SecurePassword("", mPassword);
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
            isLoaderLoading = true;
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        MultipartBody.Part full_name = MultipartBody.Part.createFormData("full_name", mFirstName);
        MultipartBody.Part email = MultipartBody.Part.createFormData("email", mEmail);
        MultipartBody.Part password = MultipartBody.Part.createFormData("password", secureHashPassword);
        MultipartBody.Part mobile_no = MultipartBody.Part.createFormData("phone_number", mMobileNumber);
        // The device token comes from Prefs and is empty when none was stored.
        MultipartBody.Part device_token = MultipartBody.Part.createFormData("device_token", Prefs.getString(Constants.DEVICE_TOKEN, ""));
        MultipartBody.Part deviceType = MultipartBody.Part.createFormData("device_type", Constants.device_type);
        // Without a country list the spinner selects nothing, and country_id goes empty.
        MultipartBody.Part country_id = MultipartBody.Part.createFormData("country_id", mSpCountry.getSelectedItemPosition() < 0 ? "" : arrCountry.get(mSpCountry.getSelectedItemPosition()).getCountry_id());
        // mode, profile_image and current_image go as empty text fields.
        MultipartBody.Part mode = MultipartBody.Part.createFormData("mode", "");
        MultipartBody.Part profileImage = MultipartBody.Part.createFormData("profile_image", "");
        MultipartBody.Part currentImage = MultipartBody.Part.createFormData("current_image", "");

        Call<RegisterResponse> call = null;
        // An empty filePath means no picture was chosen, so Register gets the text parts only.
        if (filePath.equals(""))
            call = apiService.Register(full_name, email, password, mobile_no, device_token, deviceType, country_id, profileImage, currentImage, mode);
        else {
            try {
                File profile_image = new File(filePath);
                RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpg"), profile_image);
                MultipartBody.Part profileImg = null;
                // The file part is built only when the thumbnail file exists; otherwise null is
                // passed in its place.
                if (profile_image.exists())
                    profileImg = MultipartBody.Part.createFormData("profile_image", profile_image.getName(), reqFile);
                call = apiService.Register(full_name, email, password, mobile_no, device_token, deviceType, country_id, currentImage, profileImg, mode);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                Log.e("signUp onResponse: ", ":" + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {

                        if (mRlProgress != null)
                            mRlProgress.setVisibility(View.GONE);

                        // Stores the returned user details in Prefs for later screens and sets the
                        // go-online flag to false.
                        Prefs.putString(Constants.USER_TYPE, response.body().getData().getUser_type());
                        Prefs.putString(Constants.FULLNAME, response.body().getData().getFull_name());
                        Prefs.putString(Constants.USER_ID, response.body().getData().getUser_id());
                        Prefs.putString(Constants.PICTURE, response.body().getData().getProfile_image());
                        Prefs.putString(Constants.PHONENUMBER, response.body().getData().getPhone_number());
                        Prefs.putString(Constants.RATING, response.body().getData().getAvg_rating());
                        Prefs.putBoolean(Constants.IS_GO_ONLINE, false);

                        // These flags clear the task, so the sign-up screen and earlier screens
                        // are removed and back does not return to this form.
                        startActivity(new Intent(SignupActivity.this, DetectLocationActivity.class)
                                .putExtra("CHOOSEN_ADDRESS", "YES")
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        isLoaderLoading = false;

                    } else if (response.body().getSuccess().equals("no")) {
                        // A "no" answer shows the server's message and hides the overlay so the
                        // user can edit the form and resend.
                        DialogAlert.show_dialog(SignupActivity.this, response.body().getMessage());
                        if (mRlProgress != null) {
                            isLoaderLoading = false;
                            mRlProgress.setVisibility(View.GONE);
                        }
                    }
                } catch (NullPointerException e) {
                    // A null body or null field ends up here, and the overlay is hidden so the
                    // form can be used again.
                    e.printStackTrace();
                    if (mRlProgress != null) {
                        isLoaderLoading = false;
                        mRlProgress.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                // On a network or conversion failure the overlay is hidden, back is re-enabled and
                // the message is only logged.
                if (mRlProgress != null) {
                    isLoaderLoading = false;
                    mRlProgress.setVisibility(View.GONE);
                }
                Log.e("signUp onFailure: ", ":" + t.getMessage());
            }
        });
    }
}
