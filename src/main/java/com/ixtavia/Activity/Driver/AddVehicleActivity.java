/*
 * Screen for adding a driver's vehicle or editing an existing one. onCreate reads the intent
 * extras: "edit" with "vehicle_id" loads the vehicle through getVehicleDetail and fills the form,
 * and "isFromBecomeDriver" makes a successful add store the new vehicle as the default and restart
 * MainActivity. Tapping an image sets isVehicleImage or isVehiclePermitImage and opens
 * ChooseImageFragment; captureImage and pickImage start the camera or gallery, and
 * onActivityResult puts the chosen file's path into the matching field. The save button runs
 * checkValidation, which copies the field text into mVehicleName and the other strings, then calls
 * addVehicle or updateVehicle; a successful update may go on to setAsDefaultVehicle. The
 * isLoaderLoading flag, set while the progress overlay is shown, blocks both back actions.
 */
package com.ixtavia.Activity.Driver;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.ixtavia.BaseActivity;
import com.ixtavia.Fragment.BottomSheetFragment.ChooseImageFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.Authentication.Driver.AddVehicleResponse;
import com.ixtavia.Model.Authentication.Driver.DefaultVehicleResponse;
import com.ixtavia.Model.Authentication.Driver.VehicleDetailResponse;
import com.ixtavia.Model.Authentication.LoginResponse;
import com.ixtavia.Model.Authentication.StatusChangeResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so the single onClick method handles every view registered in
 * setOnClick, switching on the view id.
 */
public class AddVehicleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the activity built most recently: the constructor overwrites it every time, so after a
     * second instance is made it no longer points at the first.
     */
    public static AddVehicleActivity instance;
    /**
     * Request code for the camera intent; pickImage uses the literal 2, and onActivityResult tells
     * the two results apart by these values.
     */
    private final int Camera_code = 1;
    boolean isLoadingLoader = false;
    /**
     * Image paths start as "" and checkValidation reads "" as "no image chosen". In edit mode
     * getVehicleDetail stores the server URL in mVehicleImage, and updateVehicle builds a File
     * from whatever is here, so a file part is only sent when that path exists on disk. The
     * remaining strings are refreshed from the form by each checkValidation call.
     */
    String mVehicleImage = "", mVehiclePermitImage = "", mVehicleName = "", mVehicleCapacity = "", mVehicleRent = "", vehicle_id = "", mHoldAmount = "";
    /**
     * Hold the part of each server image URL that follows "original/", as split out in
     * getVehicleDetail; updateVehicle sends them as current_vehicle_image and
     * current_vehicle_permit_image.
     */
    String mCurrentVehicleImage = "", mCurrentVehiclePermitImage = "";
    /**
     * isVehicleImage and isVehiclePermitImage are set as a pair by the image taps, so exactly one
     * is true and onActivityResult knows which slot gets the result. isDefaultVehicle is toggled
     * by the default and remove-default dialogs, and only the update success path reads it.
     */
    boolean isVehicleImage = false, isVehiclePermitImage = false, isFromBecomeDriver = false, isLoaderLoading = false,
            isDefaultVehicle = false;
    /**
     * Output location handed to the camera through EXTRA_OUTPUT. It is kept in a field because the
     * camera writes the photo here rather than returning it, and onActivityResult reads the path
     * back from it.
     */
    private Uri fileUri;
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.ivVehicleImage)
    ImageView mIvVehicleImage;
    @BindView(R.id.btnAddVehicle)
    Button mBtnAddVehicle;
    @BindView(R.id.tillVehicleName)
    TextInputLayout mTillVehicleName;
    @BindView(R.id.tillVehicleCapacity)
    TextInputLayout mTillVehicleCapacity;
    @BindView(R.id.tillVehicleRent)
    TextInputLayout mTillVehicleRent;
    @BindView(R.id.tillVehicleWaitRate)
    TextInputLayout mTillVehicleWaitRate;
    /**
     * Full-screen progress overlay. addVehicle, updateVehicle and getVehicleDetail show it
     * together with isLoaderLoading = true and hide it on every outcome; deleteVehicle and
     * setAsDefaultVehicle never show it.
     */
    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;
    @BindView(R.id.ivVehiclePermitImage)
    ImageView mIvVehiclePremitImage;
    @BindView(R.id.etVehicleName)
    EditText mEtVehicleName;
    @BindView(R.id.etVehicleCapacity)
    EditText mEtVehicleCapacity;
    @BindView(R.id.etVehicleRent)
    EditText mEtVehicleRent;
    @BindView(R.id.etVehicleWaitRate)
    EditText mEtVehicleWaitRate;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.llDelete)
    LinearLayout mLlDelete;
    @BindView(R.id.llDefault)
    LinearLayout mLlDefault;
    @BindView(R.id.llRemoveDefault)
    LinearLayout mLlRemoveDefault;
    @BindView(R.id.llDeleteDefault)
    LinearLayout mLlDeleteDefault;

    public AddVehicleActivity() {
        // Each construction replaces the shared static reference, including the construction
        // Android performs when it launches the screen.
        instance = this;
    }

    /**
     * Returns the shared reference, creating an instance with new only while none has been
     * constructed yet; synchronized so concurrent callers cannot both see null and each create
     * one.
     */
    public static synchronized AddVehicleActivity getInstance() {
        if (instance == null) {
            instance = new AddVehicleActivity();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        // Binding must come before anything below, because setOnClick, init and the detail
        // callback all use the bound views.
        unbinder = ButterKnife.bind(this);
        // An "edit" extra takes priority: isFromBecomeDriver is only set when "edit" is absent, so
        // an edit screen never takes the become-driver path in addVehicle.
        if (getIntent().hasExtra("edit")) {
            mLlDeleteDefault.setVisibility(View.VISIBLE);
            vehicle_id = getIntent().getStringExtra("vehicle_id");
            // The request is asynchronous, so init below runs first. Retrofit on Android delivers
            // the response on the main thread afterwards, which means the response's choice of
            // visibility for mLlDeleteDefault replaces the one init sets.
            getVehicleDetail(vehicle_id);
        } else if (getIntent().hasExtra("isFromBecomeDriver")) {
            isFromBecomeDriver = true;
        }
        setOnClick();
        init();
    }

    /**
     * Fetches one vehicle by user_id and vehicle_id and copies its name, capacity, rent, hold
     * amount and both image URLs into the form. Each outcome hides the overlay again.
     */
    private void getVehicleDetail(String vehicle_id) {
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
            isLoaderLoading = true;
        }
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        // The user id comes from Prefs, with "" when none is stored.
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        map.put("vehicle_id", vehicle_id);
        apiInterface.GetVehicleDetail(map).enqueue(new Callback<VehicleDetailResponse>() {
            @Override
            public void onResponse(Call<VehicleDetailResponse> call, Response<VehicleDetailResponse> response) {

                Log.e("GetVehResposCode: ", ":" + response.code());
                try {
                    // A missing body or success field throws NullPointerException, which is caught
                    // and hides the progress overlay.
                    if (response.body().getSuccess().equals("yes")) {
                        VehicleDetailResponse.VehicleListModel model = response.body().getData();
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.pic_placeholder).error(R.drawable.pic_placeholder);
                        // Only URL strings are stored here: the images are shown through Glide,
                        // and no local file is picked yet.
                        mVehicleImage = model.getVehicle_image_original();
                        // After onDestroy the views are unbound and Glide refuses the destroyed
                        // activity.
                        if (mRlProgress != null) {
                            Glide.with(AddVehicleActivity.this).load(model.getVehicle_image_original()).apply(options).into(mIvVehicleImage);
                            Glide.with(AddVehicleActivity.this).load(model.getVehicle_permit_image_original()).apply(options).into(mIvVehiclePremitImage);
                        }
                        // Example: a URL ending in "original/abc.jpg" splits into two parts, and
                        // the second, "abc.jpg", is kept. A URL without "original/" gives a single
                        // part and leaves mCurrentVehicleImage as "". With two markers, only the
                        // text between them is kept.
                        String[] imageUrlParts = model.getVehicle_image_original().split("original/");
                        if (imageUrlParts.length > 1)
                            mCurrentVehicleImage = imageUrlParts[1];
                        String[] permitUrlParts = model.getVehicle_permit_image_original().split("original/");
                        if (permitUrlParts.length > 1)
                            mCurrentVehiclePermitImage = permitUrlParts[1];
                        mEtVehicleName.setText(model.getName());
                        mEtVehicleCapacity.setText(model.getPassenger_capacity());
                        mEtVehicleRent.setText(model.getRent());
                        mEtVehicleWaitRate.setText(model.getHold_amount());
                        // A vehicle whose is_selected is "1" gets the delete and default block
                        // hidden; any other value shows it.
                        if (model.getIs_selected().equals("1")) {
                            mLlDeleteDefault.setVisibility(View.GONE);
                        } else {
                            mLlDeleteDefault.setVisibility(View.VISIBLE);
                        }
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
            public void onFailure(Call<VehicleDetailResponse> call, Throwable t) {
                if (mRlProgress != null) {
                    mRlProgress.setVisibility(View.GONE);
                    isLoaderLoading = false;
                }
                Log.e("GetVehiDtailonFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * Sets the toolbar title and the delete/default block for the add or edit mode, then attaches
     * watchers that clear the field errors.
     */
    private void init() {
        mRlBack.setVisibility(View.VISIBLE);
        if (getIntent().hasExtra("edit")) {
            mTvTitle.setText(getResources().getString(R.string.edit_vehicle));
            mLlDeleteDefault.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setText(getResources().getString(R.string.add_vehicle));
            mLlDeleteDefault.setVisibility(View.GONE);
        }

        mEtVehicleName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As soon as the text changes, this clears the error checkValidation may have set
                // on this field. The other three watchers do the same for their own fields.
                mTillVehicleName.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtVehicleCapacity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTillVehicleCapacity.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtVehicleRent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTillVehicleRent.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtVehicleWaitRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTillVehicleWaitRate.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setOnClick() {
        mBtnAddVehicle.setOnClickListener(this);
        mIvVehicleImage.setOnClickListener(this);
        mIvVehiclePremitImage.setOnClickListener(this);
        // The overlay gets a listener so that it becomes clickable and takes the taps meant for
        // the form beneath it; onClick has no case for it, so those taps do nothing.
        mRlProgress.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
        mLlDefault.setOnClickListener(this);
        mLlRemoveDefault.setOnClickListener(this);
        mLlDelete.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while isLoaderLoading is set. The toolbar back arrow follows the same
        // rule.
        if (!isLoaderLoading) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unbind the bound fields are null, so callbacks that arrive later must check them,
        // as the mRlProgress checks do.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Save runs checkValidation first. Besides checking, it copies the current field text
            // into the strings the request methods send, so it must run before addVehicle or
            // updateVehicle.
            case R.id.btnAddVehicle:
                if (checkValidation()) {
                    if (Utils.isConnectingToInternet(AddVehicleActivity.this)) {
                        if (getIntent().hasExtra("edit")) {
                            updateVehicle(vehicle_id);
                        } else {
                            addVehicle();
                        }
                    }
                }
                break;

            case R.id.ivVehicleImage:
                // Both flags are set before the sheet opens, so the result that comes back later
                // in onActivityResult goes to the vehicle image slot.
                isVehicleImage = true;
                isVehiclePermitImage = false;
                ChooseImageFragment fragment = new ChooseImageFragment();
                Bundle b = new Bundle();
                // The sheet receives "vehicle_image" under the key "from"; the permit case below
                // passes "vehicle_permit_image" instead.
                b.putString("from", "vehicle_image");
                fragment.setArguments(b);
                fragment.show(getSupportFragmentManager(), fragment.getTag());
                break;

            case R.id.ivVehiclePermitImage:
                isVehiclePermitImage = true;
                isVehicleImage = false;
                ChooseImageFragment permitFragment = new ChooseImageFragment();
                Bundle permitBundle = new Bundle();
                permitBundle.putString("from", "vehicle_permit_image");
                permitFragment.setArguments(permitBundle);
                permitFragment.show(getSupportFragmentManager(), permitFragment.getTag());
                break;

            case R.id.llDefault:
                // Validation runs before the dialog, so the form strings are current. Only
                // position 1 from the dialog swaps the default and remove-default controls and
                // sets isDefaultVehicle. No request is sent here: setAsDefaultVehicle runs only
                // after a successful update.
                if (checkValidation()) {
                    DialogAlert.show_dialog_Yes_no(AddVehicleActivity.this, this.getResources().getString(R.string.default_vehicle), new OnItemClick() {
                        @Override
                        public void onitemclicklistener(int position) {
                            if (position == 1) {
                                mLlRemoveDefault.setVisibility(View.VISIBLE);
                                mLlDefault.setVisibility(View.GONE);
                                isDefaultVehicle = true;
                            }
                        }
                    });
                }
                break;
            case R.id.llDelete:
                // Delete skips validation and the overlay. deleteVehicle runs only when the dialog
                // reports position 1 and Utils.isConnectingToInternet passes.
                DialogAlert.show_dialog_Yes_no(AddVehicleActivity.this, this.getResources().getString(R.string.delete_vehicle_note), new OnItemClick() {
                    @Override
                    public void onitemclicklistener(int position) {
                        if (position == 1) {
                            if (Utils.isConnectingToInternet(AddVehicleActivity.this)) {
                                deleteVehicle();
                            }
                        }
                    }
                });
                break;
            // This mirrors the default case: after validation and position 1, the controls switch
            // back and isDefaultVehicle is cleared, so a later save will not call
            // setAsDefaultVehicle.
            case R.id.llRemoveDefault:
                if (checkValidation()) {
                    DialogAlert.show_dialog_Yes_no(AddVehicleActivity.this, this.getResources().getString(R.string.remove_default_vehicle), new OnItemClick() {
                        @Override
                        public void onitemclicklistener(int position) {
                            if (position == 1) {
                                mLlRemoveDefault.setVisibility(View.GONE);
                                mLlDefault.setVisibility(View.VISIBLE);
                                isDefaultVehicle = false;
                            }
                        }
                    });
                }
                break;
            case R.id.rlBack:
                // The toolbar back arrow finishes the screen only while no overlay request is
                // running.
                if (!isLoaderLoading)
                    finish();
                break;
        }
    }

    /**
     * Sends the edit as a multipart request with mode "edit", the vehicle and user ids, the form
     * strings copied by checkValidation, and the current image names from getVehicleDetail. New
     * image files are attached only when they exist on disk.
     */
    private void updateVehicle(String vehicle_id) {
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
            isLoaderLoading = true;
        }
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        MultipartBody.Part mVehicle_id = MultipartBody.Part.createFormData("vehicle_id", vehicle_id);
        MultipartBody.Part mUser_id = MultipartBody.Part.createFormData("user_id", Prefs.getString(Constants.USER_ID, ""));
        MultipartBody.Part mName = MultipartBody.Part.createFormData("name", mVehicleName);
        MultipartBody.Part mRent = MultipartBody.Part.createFormData("rent", mVehicleRent);
        MultipartBody.Part mCapacity = MultipartBody.Part.createFormData("passenger_capacity", mVehicleCapacity);
        MultipartBody.Part mAmount = MultipartBody.Part.createFormData("hold_amount", mHoldAmount);
        MultipartBody.Part mCurrentVehicleImgPath = MultipartBody.Part.createFormData("current_vehicle_image", mCurrentVehicleImage);
        MultipartBody.Part mCurrentVehiclePermitImgPath = MultipartBody.Part.createFormData("current_vehicle_permit_image", mCurrentVehiclePermitImage);
        MultipartBody.Part body_mode = MultipartBody.Part.createFormData("mode", "edit");

        MultipartBody.Part imagePart;
        File imageFile = null;
        // The fields start as "" rather than null, so a path that was never set takes the else
        // branch. That branch builds File(""), which does not exist, so the ternary below then
        // passes null.
        if (mVehicleImage == null) {
            imagePart = MultipartBody.Part.createFormData("vehicle_image", "");
        } else {
            imageFile = new File(mVehicleImage);
            RequestBody vehicle_image = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
            imagePart = MultipartBody.Part.createFormData("vehicle_image", imageFile.getName(), vehicle_image);
        }

        MultipartBody.Part permitPart;
        File permitFile = null;
        if (mVehiclePermitImage == null) {
            permitPart = MultipartBody.Part.createFormData("vehicle_permit_image", "");
        } else {
            permitFile = new File(mVehiclePermitImage);
            RequestBody vehicle_permit_image = RequestBody.create(MediaType.parse("image/jpg"), permitFile);
            permitPart = MultipartBody.Part.createFormData("vehicle_permit_image", permitFile.getName(), vehicle_permit_image);
        }

        Call<AddVehicleResponse> call = null;
        try {
            // Retrofit leaves a null part out of the request, so an image whose file is missing is
            // not uploaded; the current image name parts are still sent.
            call = apiInterface.UpdateVehicle(mVehicle_id, mUser_id, mName, mRent, mCapacity, (imageFile != null && imageFile.exists()) ? imagePart : null,
                    (permitFile != null && permitFile.exists()) ? permitPart : null, mCurrentVehicleImgPath, mCurrentVehiclePermitImgPath, body_mode, mAmount);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        call.enqueue(new Callback<AddVehicleResponse>() {
            @Override
            public void onResponse(Call<AddVehicleResponse> call, Response<AddVehicleResponse> response) {

                Log.e("login onResponse code: ", ":" + response.code());
                try {
                    // On success the overlay is cleared. If the user chose default, the screen
                    // stays open until setAsDefaultVehicle succeeds and finishes it; when the
                    // connection check fails, the screen stays open with the overlay hidden.
                    if (response.body().getSuccess().equals("yes")) {

                        if (mRlProgress != null) {
                            mRlProgress.setVisibility(View.GONE);
                        }
                        isLoaderLoading = false;
                        if (isDefaultVehicle) {
                            if (Utils.isConnectingToInternet(AddVehicleActivity.this)) {
                                setAsDefaultVehicle();
                            }
                        } else {
                            AddVehicleActivity.this.finish();
                        }
                    } else if (response.body().getSuccess().equals("no")) {
                        // On "no", the server message is shown in a dialog and the form stays
                        // editable.
                        DialogAlert.show_dialog(AddVehicleActivity.this, response.body().getMessage());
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
            public void onFailure(Call<AddVehicleResponse> call, Throwable t) {
                if (mRlProgress != null) {
                    isLoaderLoading = false;
                    mRlProgress.setVisibility(View.GONE);
                }
                Log.e("login onFailure: ", ":" + t.getMessage());
            }
        });
    }


    /**
     * Creates the output file through Utils.getOutputMediaFile, keeps its Uri in fileUri and
     * starts the camera with request code Camera_code; onActivityResult reads the path back from
     * fileUri.
     */
    public void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = Uri.fromFile((Utils.getOutputMediaFile()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, Camera_code);
    }

    public void pickImage() {
        // The gallery picker uses request code 2, which onActivityResult matches as a literal.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing happens unless Utils.checkValidResult accepts resultCode. After that,
        // requestCode chooses between the camera and gallery branches, and the two image flags
        // choose the slot.
        if (Utils.checkValidResult(AddVehicleActivity.this, resultCode)) {
            if (requestCode == Camera_code) {
                // The camera branch reads the photo from fileUri, not from data, because the
                // camera wrote to the EXTRA_OUTPUT location set in captureImage.
                if (fileUri != null) {

                    if (isVehicleImage) {
                        File f = new File(fileUri.getPath());
                        mVehicleImage = f.getAbsolutePath();
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.pic_placeholder).error(R.drawable.pic_placeholder);
                        // The preview loads the full-size file first. The line below then replaces
                        // the stored path with the one Utils.getThumbImage returns, so the upload
                        // sends that file, while the preview keeps showing the original.
                        Glide.with(this).load(new File(mVehicleImage)).apply(options).into(mIvVehicleImage);
                        File file = new File(mVehicleImage);
                        mVehicleImage = Utils.getThumbImage(Calendar.getInstance(), file.getPath()).getPath();
                    } else if (isVehiclePermitImage) {
                        File f = new File(fileUri.getPath());
                        mVehiclePermitImage = f.getAbsolutePath();
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.pic_placeholder).error(R.drawable.pic_placeholder);
                        Glide.with(this).load(new File(mVehiclePermitImage)).apply(options).into(mIvVehiclePremitImage);
                        File file = new File(mVehiclePermitImage);
                        mVehiclePermitImage = Utils.getThumbImage(Calendar.getInstance(), file.getPath()).getPath();
                    }
                }

            } else if (requestCode == 2) {

                // The gallery returns a content Uri. The MediaStore DATA column of its first row
                // gives a file path, because the upload code needs a File.
                if (isVehicleImage) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    String picked = cursor.getString(columnIndex);
                    cursor.close();
                    // A provider without a file path leaves the image as it was.
                    if (picked == null) return;
                    mVehicleImage = picked;
                    Log.v("picturePath", ":" + mVehicleImage);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.pic_placeholder).error(R.drawable.pic_placeholder);
                    Glide.with(this).load(new File(mVehicleImage)).apply(options).into(mIvVehicleImage);
                    File f = new File(mVehicleImage);
                    // As in the camera branch, the stored path becomes the one from
                    // Utils.getThumbImage, after the preview has loaded the picked original.
                    mVehicleImage = Utils.getThumbImage(Calendar.getInstance(), f.getPath()).getPath();

                } else if (isVehiclePermitImage) {

                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    String picked = cursor.getString(columnIndex);
                    cursor.close();
                    // A provider without a file path leaves the image as it was.
                    if (picked == null) return;
                    mVehiclePermitImage = picked;
                    Log.v("picturePath", ":" + mVehiclePermitImage);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.pic_placeholder).error(R.drawable.pic_placeholder);
                    Glide.with(this).load(new File(mVehiclePermitImage)).apply(options).into(mIvVehiclePremitImage);
                    File f = new File(mVehiclePermitImage);
                    // The permit slot follows the same order: preview the picked file, then store
                    // the path from Utils.getThumbImage for upload.
                    mVehiclePermitImage = Utils.getThumbImage(Calendar.getInstance(), f.getPath()).getPath();
                }
            }
        }
    }

    //-------------------------------
    // api call for delete vehicle
    //-------------------------------

    private void deleteVehicle() {
        // Posts only vehicle_id, with no overlay, so back stays enabled while the request is
        // running. On "yes" the screen finishes; on "no" the server message is shown in an OK
        // dialog; a failure is only logged.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("vehicle_id", vehicle_id);
        apiInterface.DeleteVehicle(map).enqueue(new Callback<StatusChangeResponse>() {
            @Override
            public void onResponse(Call<StatusChangeResponse> call, Response<StatusChangeResponse> response) {
                Log.e("VehiDeleteRespos_Code: ", ":" + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        AddVehicleActivity.this.finish();
                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(AddVehicleActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StatusChangeResponse> call, Throwable t) {
                Log.e("VehiDelete onFailure: ", ":" + t.getMessage());
            }
        });
    }


    //-------------------------------
    // api call for set default vehicle
    //-------------------------------

    private void setAsDefaultVehicle() {
        // Posts vehicle_id and user_id. On "yes" it replaces the stored default vehicle with a
        // single entry built from the form strings saved by the last checkValidation, together
        // with mVehicleImage, which holds either the server URL or a local thumbnail path, then
        // finishes the screen.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("vehicle_id", vehicle_id);
        map.put("user_id", Prefs.getString(Constants.USER_ID, ""));
        apiInterface.SetDefaultVehicle(map).enqueue(new Callback<DefaultVehicleResponse>() {
            @Override
            public void onResponse(Call<DefaultVehicleResponse> call, Response<DefaultVehicleResponse> response) {
                Log.e("VehiDefaultResposCode: ", ":" + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {
                        List<LoginResponse.DefaultVehicle> arrDefaultVehicles = new ArrayList<>();
                        arrDefaultVehicles.add(new LoginResponse.DefaultVehicle(vehicle_id, Prefs.getString(Constants.USER_ID, ""),
                                mVehicleName, mVehicleImage, mVehicleRent, mVehicleCapacity));
                        // Clearing and refilling keeps the same shared list object, so any code
                        // that already holds Constants.arrVehicleDefault sees the new entry.
                        Constants.arrVehicleDefault.clear();
                        Constants.arrVehicleDefault.addAll(arrDefaultVehicles);
                        Gson gson = new Gson();
                        String strList = gson.toJson(arrDefaultVehicles);
                        // The same single-entry list is saved as JSON under VEHICLE_DEFAULT, so
                        // the default is still there after a restart.
                        Prefs.putString(Constants.VEHICLE_DEFAULT, strList);
                        AddVehicleActivity.this.finish();
                    } else if (response.body().getSuccess().equals("no")) {
                        DialogAlert.show_dialog_OK(AddVehicleActivity.this, response.body().getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DefaultVehicleResponse> call, Throwable t) {
                Log.e("VehiDefault onFailure: ", ":" + t.getMessage());
            }
        });

    }


    //-------------------------------
    // api call for Add Vehicle
    //-------------------------------

    private void addVehicle() {
        // Builds the same multipart request as updateVehicle but without vehicle_id or the current
        // image names, and with mode sent as "". Image parts are again sent only when their files
        // exist.
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
            isLoaderLoading = true;
        }
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        MultipartBody.Part mUser_id = MultipartBody.Part.createFormData("user_id", Prefs.getString(Constants.USER_ID, ""));
        MultipartBody.Part mName = MultipartBody.Part.createFormData("name", mVehicleName);
        MultipartBody.Part mRent = MultipartBody.Part.createFormData("rent", mVehicleRent);
        MultipartBody.Part mCapacity = MultipartBody.Part.createFormData("passenger_capacity", mVehicleCapacity);
        MultipartBody.Part mAmount = MultipartBody.Part.createFormData("hold_amount", mHoldAmount);
        MultipartBody.Part body_mode = MultipartBody.Part.createFormData("mode", "");

        MultipartBody.Part imagePart;
        File imageFile = null;
        if (mVehicleImage == null) {
            imagePart = MultipartBody.Part.createFormData("vehicle_image", "");
        } else {
            imageFile = new File(mVehicleImage);
            RequestBody vehicle_image = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
            imagePart = MultipartBody.Part.createFormData("vehicle_image", imageFile.getName(), vehicle_image);
        }

        MultipartBody.Part permitPart;
        File permitFile = null;
        if (mVehiclePermitImage == null) {
            permitPart = MultipartBody.Part.createFormData("vehicle_permit_image", "");
        } else {
            permitFile = new File(mVehiclePermitImage);
            RequestBody vehicle_permit_image = RequestBody.create(MediaType.parse("image/jpg"), permitFile);
            permitPart = MultipartBody.Part.createFormData("vehicle_permit_image", permitFile.getName(), vehicle_permit_image);
        }

        Call<AddVehicleResponse> call = null;
        try {
            call = apiInterface.AddVehicle(mUser_id, mName, mRent, mCapacity, (imageFile != null && imageFile.exists()) ? imagePart : null,
                    (permitFile != null && permitFile.exists()) ? permitPart : null, body_mode, mAmount);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        call.enqueue(new Callback<AddVehicleResponse>() {
            @Override
            public void onResponse(Call<AddVehicleResponse> call, Response<AddVehicleResponse> response) {

                Log.e("login onResponse code: ", ":" + response.code());
                try {
                    if (response.body().getSuccess().equals("yes")) {

                        if (mRlProgress != null) {
                            mRlProgress.setVisibility(View.GONE);
                        }
                        isLoaderLoading = false;

                        // When the caller passed "list", a successful add just finishes back to
                        // that caller. Otherwise the app restarts at MainActivity, and the default
                        // vehicle entry is built from the server's response data, not from the
                        // form.
                        if (!getIntent().hasExtra("list")) {
                            List<LoginResponse.DefaultVehicle> arrDefaultVehicles = new ArrayList<>();
                            AddVehicleResponse.AddVehicleModel model = response.body().getData();
                            arrDefaultVehicles.clear();
                            arrDefaultVehicles.add(new LoginResponse.DefaultVehicle(model.getVehicle_id(), model.getUser_id(),
                                    model.getName(), model.getVehicle_image(), model.getRent(), model.getPassenger_capacity()));

                            // Only the become-driver flow saves the new vehicle as the default in
                            // Prefs and passes the same JSON to MainActivity under
                            // "vehicle_detail".
                            if (isFromBecomeDriver) {
                                Gson gson = new Gson();
                                String strList = gson.toJson(arrDefaultVehicles);
                                Prefs.putString(Constants.VEHICLE_DEFAULT, strList);
                                Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
                                mIntent.putExtra("vehicle_detail", gson.toJson(arrDefaultVehicles));
                                // NEW_TASK with CLEAR_TASK clears the whole back stack, this
                                // screen included, so MainActivity becomes the only activity and
                                // back cannot return here.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mIntent);
                            } else {
                                Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mIntent);
                            }
                        } else {
                            AddVehicleActivity.this.finish();
                        }

                    } else if (response.body().getSuccess().equals("no")) {
                        // On "no", the server message is shown and the overlay is cleared so the
                        // user can correct the form.
                        DialogAlert.show_dialog(AddVehicleActivity.this, response.body().getMessage());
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
            public void onFailure(Call<AddVehicleResponse> call, Throwable t) {
                if (mRlProgress != null) {
                    isLoaderLoading = false;
                    mRlProgress.setVisibility(View.GONE);
                }
                Log.e("login onFailure: ", ":" + t.getMessage());
            }
        });
    }


    /**
     * Copies the four fields into the shared strings, then runs every check without stopping
     * early, so all failing fields show their errors at once. Each failure calls requestFocus, so
     * focus ends on the last failing field in the order capacity, rent, name, wait rate. Example:
     * with name and rent blank, both errors appear and focus lands on name.
     */
    private boolean checkValidation() {
        mVehicleCapacity = mEtVehicleCapacity.getText().toString();
        mVehicleName = mEtVehicleName.getText().toString();
        mVehicleRent = mEtVehicleRent.getText().toString();
        mHoldAmount = mEtVehicleWaitRate.getText().toString();
        boolean cancel = false;

        // The comparison is on the exact string, so "0" fails but "00" or "0.0" pass. A blank
        // capacity also passes this check; it is caught further down, and in add mode it can also
        // produce an image toast.
        if (!mVehicleCapacity.equals("0")) {
            // images are only required when adding a new vehicle
            if (!getIntent().hasExtra("edit")) {
                // Image checks apply only when adding. With both images missing, one combined
                // toast is shown; otherwise a toast names whichever image is missing.
                if (mVehicleImage.equals("") && mVehiclePermitImage.equals("")) {

                    Toast toast = Toast.makeText(AddVehicleActivity.this, getResources().getString(R.string.select_vehicle_image_permit_both),
                            Toast.LENGTH_LONG);
                    // The toast's own view is padded and its message centred, and the toast is
                    // shown in the middle of the screen.
                    toast.getView().setPadding(20, 20, 20, 20);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    if (text != null) {
                        text.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    cancel = true;
                } else {
                    if (mVehicleImage.equals("")) {

                        Toast toast = Toast.makeText(AddVehicleActivity.this, getResources().getString(R.string.select_vehicle_image), Toast.LENGTH_LONG);
                        toast.getView().setPadding(20, 20, 20, 20);
                        TextView text = toast.getView().findViewById(android.R.id.message);
                        if (text != null) {
                            text.setGravity(Gravity.CENTER);
                        }
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        cancel = true;
                    } else if (mVehiclePermitImage.equals("")) {

                        Toast toast = Toast.makeText(AddVehicleActivity.this, getResources().getString(R.string.select_vehicle_permit_image), Toast.LENGTH_LONG);
                        toast.getView().setPadding(20, 20, 20, 20);
                        TextView text = toast.getView().findViewById(android.R.id.message);
                        if (text != null) {
                            text.setGravity(Gravity.CENTER);
                        }
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        cancel = true;
                    }
                }
            }
        } else {
            // A capacity of exactly "0" is rejected with its own message, and the image checks are
            // skipped.
            mTillVehicleCapacity.setError(getResources().getString(R.string.vehicle_capacity_zero));
            mEtVehicleCapacity.requestFocus();
            cancel = true;
        }

        if (mVehicleCapacity.equals("")) {
            mTillVehicleCapacity.setError(getResources().getString(R.string.vehicle_capacity_blank));
            mEtVehicleCapacity.requestFocus();
            cancel = true;
        }

        if (mVehicleRent.equals("")) {
            mTillVehicleRent.setError(getResources().getString(R.string.vehicle_rent_blank));
            mEtVehicleRent.requestFocus();
            cancel = true;
        }

        if (mVehicleName.equals("")) {
            mTillVehicleName.setError(getResources().getString(R.string.vehicle_name_blank));
            mEtVehicleName.requestFocus();
            cancel = true;
        }

        if (mHoldAmount.equals("")) {
            mTillVehicleWaitRate.setError(getResources().getString(R.string.vehicle_wait_fee_blank));
            mEtVehicleWaitRate.requestFocus();
            cancel = true;
        }
        // Returns true only when no check set cancel.
        return cancel == false;

    }
}
