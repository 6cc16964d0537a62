/*
 * Loads, shows and saves the signed-in user's profile: name, mobile number, email, country and
 * picture. onCreateView binds the views, requests the user detail when online, fills the country
 * spinner from the shared Constants.arrCountryList or from the server, and wires the clicks. The
 * detail response and the country-list response both call selectCountry, so the country is
 * preselected whichever arrives last. A new picture arrives through onActivityResult and leaves a
 * thumbnail path in filePath. The update button validates the form, and editUserProfile then sends
 * a multipart request; on success it stores the returned fields in Prefs and replaces this screen
 * with the driver or customer home.
 */
package com.ixtavia.Activity.Authentication.Customer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.Activity.Authentication.ChangePasswordActivity;
import com.ixtavia.Adapter.AdapterSpinner;
import com.ixtavia.Fragment.BottomSheetFragment.ChooseImageFragment;
import com.ixtavia.Fragment.Customer.HomeCustomerFragment;
import com.ixtavia.Fragment.Driver.HomeDriverFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.Authentication.Customer.CountryListResponse;
import com.ixtavia.Model.Authentication.Customer.RegisterResponse;
import com.ixtavia.Model.Authentication.UserDetailResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Set both by getInstance and by the constructor, so any newly constructed fragment becomes
     * the one getInstance returns.
     */
    public static EditProfileFragment instance = null;
    private Unbinder unbinder;
    @BindView(R.id.ivUserImage)
    ImageView mIvUserImage;
    @BindView(R.id.etFirstName)
    EditText mEtFirstName;
    @BindView(R.id.etMobileNumber)
    EditText mEtMobileNumber;
    @BindView(R.id.etEmail)
    EditText mEtEmail;
    @BindView(R.id.btnUpdateProfile)
    Button mBtnUpdateProfile;
    @BindView(R.id.tillFirstName)
    TextInputLayout mTillFirstName;
    @BindView(R.id.tillMobileNumber)
    TextInputLayout mTillMobileNumber;
    @BindView(R.id.tillEmail)
    TextInputLayout mTillEmail;
    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;
    @BindView(R.id.spCountry)
    Spinner mSpCountry;
    /**
     * Spinner positions index into this list, which is why editUserProfile can read country_id at
     * the selected position; it is filled from the shared cache or from the CountryList response.
     */
    private ArrayList<CountryListResponse.CountryListModel> arrCountry = new ArrayList<>();
    /**
     * The user's country from the detail, selected once both the detail and the list are loaded.
     */
    private String mCountryName = "";
    @BindView(R.id.rlChangeImage)
    RelativeLayout mRlChangeImage;
    @BindView(R.id.tvChangePass)
    TextView mTvChangePass;
    /**
     * True while a request from this fragment shows the progress overlay; it is only changed where
     * mRlProgress is bound.
     */
    public boolean isLoaderLoading = false;
    private String mFirstName = "";
    private String mMobileNumber = "";
    private String mEmail = "";
    /**
     * The part of the profile image URL after "original/", sent as current_image; it stays empty
     * if the URL has no such marker.
     */
    private String mCurrentProfile = "";
    /**
     * Path of the thumbnail made from the chosen picture; empty means no new picture, which picks
     * the EditProfile call without a file part.
     */
    private String filePath = "";
    /**
     * Full path of the picture taken or picked, before a thumbnail is made from it.
     */
    private String mPicturePath = "";
    /**
     * Set in captureImage and read back in onActivityResult, so it must be set before the camera
     * result arrives.
     */
    private Uri fileUri;
    /**
     * Request code for the camera; the gallery uses the literal 2 in pickImage and
     * onActivityResult.
     */
    private final int Camera_code = 1;

    /**
     * Creates a fragment only when none is stored; synchronized so two first calls at once still
     * create just one.
     */
    public static synchronized EditProfileFragment getInstance() {
        if (instance == null) {
            instance = new EditProfileFragment();
        }
        return instance;
    }

    public EditProfileFragment() {
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Binding must come before any view field is used; onDestroyView clears these fields
        // again.
        unbinder = ButterKnife.bind(this, view);

        // The toolbar title is only set when MainActivity's title view exists.
        if (MainActivity.getInstance().mTvTitle != null) {
            MainActivity.getInstance().mTvTitle.setText(getResources().getString(R.string.edit_profile));
        }

        // Offline, no detail is requested, so the form stays empty and the country is never
        // preselected.
        if (Utils.isConnectingToInternet(getActivity())) {
            getUserDetail();
        }

        // The detail callback runs on a later main-thread turn, so the adapter and listeners set
        // here are in place before it fills the fields.
        setSpinner();
        setOnClick();

        return view;
    }

    /**
     * Shows the overlay and sends the stored user id as both user_id and login_id. A "yes" answer
     * fills the picture, the three text fields and the country name; a "yes" or "no" answer, a
     * caught NullPointerException, or onFailure hides the overlay again.
     */
    private void getUserDetail() {

        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
            isLoaderLoading = true;
        }

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        params.put("login_id", Prefs.getString(Constants.USER_ID, ""));

        Call<UserDetailResponse> pojoCall = apiService.GetUserDetail(params);
        pojoCall.enqueue(new Callback<UserDetailResponse>() {
            @Override
            public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response) {

                Log.e("UserDetailResponseCode", ":" + response.code());
                // A NullPointerException from a missing body, field or cleared view skips the rest
                // of this block; the catch then hides the loader, as onFailure does. Views are
                // cleared once onDestroyView has run.
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        UserDetailResponse.UserDetailModel model = response.body().getData();

                        // Glide crops the URL's image to a circle; the placeholder is shown while
                        // it loads and if loading fails.
                        if (!Utils.isStringNull(model.getProfile_image())) {
                            RequestOptions options = new RequestOptions()
                                    .transform(new CircleCrop())
                                    .placeholder(R.drawable.profile_pic_placeholder)
                                    .error(R.drawable.profile_pic_placeholder);
                            Glide.with(getActivity())
                                    .load(model.getProfile_image())
                                    .apply(options)
                                    .into(mIvUserImage);
                        } else {
                            mIvUserImage.setImageResource(R.drawable.profile_pic_placeholder);
                        }

                        // A user without a picture may have none at all here.
                        String imagePath = model.getProfile_image() == null ? "" : model.getProfile_image();
                        // For example, "a/original/p.jpg" splits into "a/" and "p.jpg", so
                        // mCurrentProfile becomes "p.jpg"; with no marker the array has one
                        // element and the field keeps its old value.
                        String[] imageArray = imagePath.split("original/");

                        if (imageArray.length > 1) {
                            mCurrentProfile = imageArray[1];
                        }

                        mEtFirstName.setText(model.getFull_name());
                        mEtEmail.setText(model.getEmail());
                        mEtMobileNumber.setText(model.getPhone_number());

                        // The name is stored first so selectCountry can match it now if the list
                        // is already loaded; otherwise getCountryList's response selects it later.
                        mCountryName = model.getCountry_name();
                        selectCountry();

                        if (mRlProgress != null) {
                            mRlProgress.setVisibility(View.GONE);
                            isLoaderLoading = false;
                        }
                    } else if (response.body().getSuccess().equals("no")) {

                        if (mRlProgress != null) {
                            mRlProgress.setVisibility(View.GONE);
                            isLoaderLoading = false;
                        }

                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (mRlProgress != null) {
                        mRlProgress.setVisibility(View.GONE);
                        isLoaderLoading = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<UserDetailResponse> call, Throwable t) {
                if (mRlProgress != null) {
                    mRlProgress.setVisibility(View.GONE);
                    isLoaderLoading = false;
                }
                Log.e("UserDetail onFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * On "yes", replaces both arrCountry and the shared Constants.arrCountryList, so later screens
     * can skip this request, then sets the adapter and tries the preselection. A failure is only
     * logged, leaving the spinner empty.
     */
    private void getCountryList() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<CountryListResponse> pojoCall = apiService.CountryList();
        pojoCall.enqueue(new Callback<CountryListResponse>() {
            @Override
            public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {
                Log.e("CountryOnResponseCode: ", ":" + response.code());

                try {

                    if (response.body().getSuccess().equals("yes")) {
                        // Clearing first keeps a repeated response from doubling the list.
                        arrCountry.clear();
                        arrCountry.addAll(response.body().getData());

                        Constants.arrCountryList.clear();
                        Constants.arrCountryList.addAll(arrCountry);

                        // The adapter wraps arrCountry itself, so spinner positions match the list
                        // that editUserProfile reads.
                        AdapterSpinner categoryAdapter = new AdapterSpinner(getActivity(), R.layout.row_country_spinner, arrCountry);
                        mSpCountry.setAdapter(categoryAdapter);
                        selectCountry();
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

    /**
     * Preselects the user's country, matching by exact name, whichever of the detail and the list
     * arrives last. Until both have arrived the spinner stays on its first item.
     */
    private void selectCountry() {
        // A linear search that takes the first exact, case-sensitive name match; with no match the
        // selection is left unchanged.
        for (int i = 0; i < arrCountry.size(); i++) {
            if (mCountryName.equals(arrCountry.get(i).getCountry_name())) {
                mSpCountry.setSelection(i);
                break;
            }
        }
    }

    /**
     * All four views share one listener, and onClick tells them apart by id.
     */
    private void setOnClick() {
        mBtnUpdateProfile.setOnClickListener(this);
        mRlChangeImage.setOnClickListener(this);
        mIvUserImage.setOnClickListener(this);
        mTvChangePass.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results rejected by Utils.checkValidResult are ignored.
        if (Utils.checkValidResult(getActivity(), resultCode)) {
            if (requestCode == Camera_code) {
                if (fileUri != null) {

                    // The camera wrote into the file named by fileUri, so its path is taken from
                    // that URI.
                    mPicturePath = new File(fileUri.getPath()).getAbsolutePath();

                    RequestOptions options = new RequestOptions()
                            .transform(new CircleCrop())
                            .placeholder(R.drawable.profile_pic_placeholder)
                            .error(R.drawable.profile_pic_placeholder);
                    Glide.with(getActivity())
                            .load(new File(mPicturePath))
                            .apply(options)
                            .into(mIvUserImage);

                    File finalFile = new File(mPicturePath);
                    // The preview shows the full picture, but the thumbnail made by
                    // Utils.getThumbImage is the file that gets uploaded.
                    filePath = Utils.getThumbImage(Calendar.getInstance(), finalFile.getPath()).getPath();
                }
            } else if (requestCode == 2) {

                // The gallery returns a content URI; its DATA column is queried to get a file
                // path.
                Uri imageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getActivity().getContentResolver().query(imageUri,
                        filePathColumn, null, null, null);
                // Only the first row of the cursor is read.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                mPicturePath = cursor.getString(columnIndex);
                cursor.close();
                Log.v("picturePath", ":" + mPicturePath);
                // A picture kept in no file has no path; the form keeps the one it had.
                if (mPicturePath == null) {
                    return;
                }

                RequestOptions options = new RequestOptions()
                        .transform(new CircleCrop())
                        .placeholder(R.drawable.profile_pic_placeholder)
                        .error(R.drawable.profile_pic_placeholder);
                Glide.with(getActivity())
                        .load(new File(mPicturePath))
                        .apply(options)
                        .into(mIvUserImage);

                File finalFile = new File(mPicturePath);
                filePath = Utils.getThumbImage(Calendar.getInstance(), finalFile.getPath()).getPath();
            }
        }
    }

    /**
     * Uses the shared cache when it is not empty and otherwise requests the list. Only the request
     * path calls selectCountry; on the cache path the later detail response does it. The rest
     * wires the field listeners and the spinner's look.
     */
    private void setSpinner() {

        if (Constants.arrCountryList.size() == 0) {
            getCountryList();
        } else {
            arrCountry.clear();
            arrCountry.addAll(Constants.arrCountryList);

            // Built over Constants.arrCountryList, which holds the same items just copied into
            // arrCountry, so positions still match.
            AdapterSpinner categoryAdapter = new AdapterSpinner(getActivity(), R.layout.row_country_spinner, Constants.arrCountryList);
            mSpCountry.setAdapter(categoryAdapter);
        }

        mEtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing in the field clears its error.
                mTillFirstName.setError("");
                mTillFirstName.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEtFirstName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the default handling of the action run as well.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEtMobileNumber.requestFocus();
                }
                return false;
            }
        });

        mEtMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the error text is cleared here; unlike the name and email fields, the error
                // slot stays enabled.
                mTillMobileNumber.setError("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                mTillEmail.setError("");
                mTillEmail.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable text) {
                String newString = text.toString().replaceAll(" ", "");
                if (!text.toString().equals(newString)) {
                    mEtEmail.setText(newString);
                }
                mEtEmail.setSelection(newString.length());
            }
        });

        mSpCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected item's label is drawn in black.
                TextView tvCategoryName = view.findViewById(R.id.tvCategoryName);
                tvCategoryName.setTextColor(getResources().getColor(R.color.BLACK));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Tints the spinner background black.
        mSpCountry.getBackground().setColorFilter(getResources().getColor(R.color.BLACK), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Copies the three fields into mFirstName, mMobileNumber and mEmail, which editUserProfile
     * sends, so it must run first. Every failing field shows its error and takes focus; the checks
     * run email, then mobile, then name, so the last failing one keeps the focus. Returns true
     * only if no check failed.
     */
    private boolean checkValidation() {
        boolean error = false;

        mFirstName = mEtFirstName.getText().toString();
        mMobileNumber = mEtMobileNumber.getText().toString();
        mEmail = mEtEmail.getText().toString();

        if (mEmail.equals("")) {
            mTillEmail.setError(getResources().getString(R.string.email_blank_msg));
            mEtEmail.requestFocus();
            error = true;
        } else if (!Utils.isValidEmail(mEmail)) {
            mTillEmail.setError(getResources().getString(R.string.email_valid_msg));
            mEtEmail.requestFocus();
            mEtEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
            error = true;
        }

        if (mMobileNumber.equals("")) {
            mTillMobileNumber.setError(getResources().getString(R.string.mobile_blank_msg));
            mEtMobileNumber.requestFocus();
            error = true;
        } else if (mMobileNumber.length() < 10) {
            mTillMobileNumber.setError(getResources().getString(R.string.mobile_invalid));
            mEtMobileNumber.requestFocus();
            mEtMobileNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
            error = true;
        }

        if (mFirstName.equals("")) {
            mTillFirstName.setError(getResources().getString(R.string.full_name_blank_msg));
            mEtFirstName.requestFocus();
            error = true;
        }
        return !error;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, which the network callbacks guard against.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both picture views open the ChooseImageFragment sheet with "from" set to "edit";
            // captureImage and pickImage are public so other code can start them, and their
            // results return to onActivityResult here.
            case R.id.rlChangeImage:
            case R.id.ivUserImage:
                ChooseImageFragment chooseImageFragment = new ChooseImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("from", "edit");
                chooseImageFragment.setArguments(bundle);
                chooseImageFragment.show(getActivity().getSupportFragmentManager(), chooseImageFragment.getTag());
                break;

            case R.id.btnUpdateProfile:
                if (checkValidation()) {
                    // When offline, or without the country list (no country selected), a valid
                    // form is not sent and no message is shown.
                    if (Utils.isConnectingToInternet(getActivity()) && mSpCountry.getSelectedItemPosition() >= 0) {
                        editUserProfile();
                    }
                }
                break;
            case R.id.tvChangePass:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
        }
    }

    /**
     * The camera writes into a file from Utils.getOutputMediaFile; its URI is kept in fileUri for
     * onActivityResult.
     */
    public void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = Uri.fromFile(Utils.getOutputMediaFile());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, Camera_code);
    }

    /**
     * The result comes back under request code 2.
     */
    public void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, 2);
    }

    /**
     * Builds the form parts from the values checkValidation stored, plus the stored device token,
     * device type, country id, mode "edit", current_image and user id. With no new picture,
     * profile_image is sent as an empty text part; otherwise it becomes a file part typed
     * image/jpg.
     */
    private void editUserProfile() {

        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
            isLoaderLoading = true;
        }

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        MultipartBody.Part mFullName = MultipartBody.Part.createFormData("full_name", mFirstName);
        MultipartBody.Part mEmail = MultipartBody.Part.createFormData("email", this.mEmail);
        MultipartBody.Part mMobileNumber = MultipartBody.Part.createFormData("phone_number", this.mMobileNumber);
        MultipartBody.Part mDeviceToken = MultipartBody.Part.createFormData("device_token", Prefs.getString(Constants.DEVICE_TOKEN, ""));
        MultipartBody.Part mDeviceType = MultipartBody.Part.createFormData("device_type", Constants.device_type);
        // country_id comes from arrCountry at the spinner's position; onClick sends the form only
        // once the country list is loaded.
        MultipartBody.Part mCountryId = MultipartBody.Part.createFormData("country_id", arrCountry.get(mSpCountry.getSelectedItemPosition()).getCountry_id());
        MultipartBody.Part mMode = MultipartBody.Part.createFormData("mode", "edit");
        MultipartBody.Part mCurrentImage = MultipartBody.Part.createFormData("current_image", mCurrentProfile);
        MultipartBody.Part mUSerIdBody = MultipartBody.Part.createFormData("user_id", Prefs.getString(Constants.USER_ID, ""));
        MultipartBody.Part mDefaultImage = MultipartBody.Part.createFormData("profile_image", "");

        Call<RegisterResponse> pojoCall = null;

        if (filePath.equals("")) {
            //without image
            pojoCall = apiService.EditProfile(mFullName, mEmail, mMobileNumber, mDeviceToken,
                    mDeviceType, mCountryId, mDefaultImage, mCurrentImage, mMode, mUSerIdBody);
        } else {
            try {
                File file = new File(filePath);
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
                MultipartBody.Part mProfileImage = MultipartBody.Part.createFormData("profile_image", file.getName(), requestFile);
                pojoCall = apiService.EditProfile(mFullName, mEmail, mMobileNumber, mDeviceToken,
                        mDeviceType, mCountryId, mCurrentImage, file.exists() ? mProfileImage : null, mMode, mUSerIdBody);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        pojoCall.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                Log.e("login onResponse code: ", ":" + response.code());

                try {

                    // Stores the returned name, picture URL and phone number, refreshes
                    // MainActivity's side menu, and opens the driver home when USER_TYPE is "1",
                    // or the customer home otherwise.
                    if (response.body().getSuccess().equals("yes")) {

                        if (mRlProgress != null) {
                            mRlProgress.setVisibility(View.GONE);
                        }

                        Prefs.putString(Constants.FULLNAME, response.body().getData().getFull_name());
                        Prefs.putString(Constants.PICTURE, response.body().getData().getProfile_image());
                        Prefs.putString(Constants.PHONENUMBER, response.body().getData().getPhone_number());

                        MainActivity.getInstance().setSideMenuProfile();

                        if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
                            replaceFrag(new HomeDriverFragment(), false);
                        } else {
                            replaceFrag(new HomeCustomerFragment(), false);
                        }
                        isLoaderLoading = false;
                    } else if (response.body().getSuccess().equals("no")) {
                        // The server's message is shown in a dialog, and the form stays open.
                        DialogAlert.show_dialog(getActivity(), response.body().getMessage());

                        if (mRlProgress != null) {
                            isLoaderLoading = false;
                            mRlProgress.setVisibility(View.GONE);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (mRlProgress != null) {
                        isLoaderLoading = false;
                        mRlProgress.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {

                if (mRlProgress != null) {
                    isLoaderLoading = false;
                    mRlProgress.setVisibility(View.GONE);
                }

                Log.e("login onFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * Replaces container_body with the given fragment; a back-stack entry named by its class is
     * added only when asked. This fragment always passes false, so Back does not return to this
     * screen. commitAllowingStateLoss lets the commit run even after the activity saved its state,
     * and that change may then be lost on restore.
     */
    private void replaceFrag(Fragment classFragment, boolean addTobackStack) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction tx;
        if (addTobackStack) {
            tx = fm.beginTransaction().addToBackStack(classFragment.getClass().getSimpleName());
        } else {
            tx = fm.beginTransaction();
        }
        tx.replace(R.id.container_body, classFragment);
        tx.commitAllowingStateLoss();
    }
}
