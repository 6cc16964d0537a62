/*
 * Lets a customer apply to become a driver by supplying photos of the front and back of a driving
 * licence and uploading them. Tapping either licence image marks that side as pending and opens
 * ChooseImageFragment. captureImage (request code 1) and pickImage (request code 2) start the
 * camera or gallery, and onActivityResult stores a path for the pending side and shows a preview.
 * Continue checks that both paths are set and, when online, becomeDriver posts them as a multipart
 * request. showLoader and dismissLoader bracket that request.
 */
package com.ixtavia.Fragment.Customer;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixtavia.Fragment.BottomSheetFragment.ChooseImageFragment;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.DialogAlert;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Helper.Utils;
import com.ixtavia.MainActivity;
import com.ixtavia.Model.Authentication.Driver.BecomeDriverResponse;
import com.ixtavia.R;
import com.ixtavia.rest.ApiClient;
import com.ixtavia.rest.ApiInterface;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BecomeDriverFragment extends Fragment implements View.OnClickListener {

    /**
     * Latest constructed fragment. The constructor assigns it every time, so getInstance returns
     * the most recent one and only creates a new fragment when none has been built yet.
     */
    public static BecomeDriverFragment instance;
    private Unbinder unbinder;
    @BindView(R.id.ivDrivingLicenseFront)
    ImageView mIvDrivingLicenseFront;
    @BindView(R.id.ivDrivingLicenseBack)
    ImageView mIvDrivingLicenseBack;
    @BindView(R.id.btnContinue)
    Button mBtnContinue;
    @BindView(R.id.rlProgress)
    RelativeLayout mRlProgress;

    /**
     * Paths of the chosen licence images; the empty string means no image yet, which is what the
     * Continue check tests. After a pick they hold the path returned by Utils.getThumbImage, and
     * that is the file becomeDriver uploads.
     */
    String mDrivingLicenseFront = "";
    String mDrivingLicenseBack = "";

    /**
     * Which side the next image result belongs to. onClick sets exactly one of them true before
     * opening the chooser, and onActivityResult reads them to route the result.
     */
    boolean isDrivingLicenseFront = false;
    boolean isDrivingLicenseBack = false;

    /**
     * Output location handed to the camera in captureImage. It is kept in a field because the
     * camera result intent is not read for the file; onActivityResult takes the path from here.
     */
    private Uri fileUri;
    /**
     * Request code for camera captures; gallery picks use 2.
     */
    private final int Camera_code = 1;

    public BecomeDriverFragment() {
        instance = this;
    }

    public static synchronized BecomeDriverFragment getInstance() {
        if (instance == null) {
            instance = new BecomeDriverFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_become_driver, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The null checks guard MainActivity's shared toolbar views; for this screen the add view
        // is hidden and the title replaced.
        if (MainActivity.getInstance().mTvAdd != null) {
            MainActivity.getInstance().mTvAdd.setVisibility(View.GONE);
        }
        if (MainActivity.getInstance().mTvTitle != null) {
            MainActivity.getInstance().mTvTitle.setText(getResources().getString(R.string.become_a_driver));
        }

        setOnClick();
        return view;
    }

    private void setOnClick() {
        mIvDrivingLicenseBack.setOnClickListener(this);
        mIvDrivingLicenseFront.setOnClickListener(this);
        mBtnContinue.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings, which sets the bound view fields back to null;
        // showLoader and dismissLoader check mRlProgress for that reason.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ivDrivingLicenseFront:
                // Both image cases follow the same pattern: mark this side as pending, clear the
                // other, and open the chooser with a "from" argument naming the side.
                isDrivingLicenseFront = true;
                isDrivingLicenseBack = false;
                ChooseImageFragment takephoto = new ChooseImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("from", "driving_front");
                takephoto.setArguments(bundle);
                takephoto.show(getChildFragmentManager(), takephoto.getTag());
                break;

            case R.id.ivDrivingLicenseBack:
                isDrivingLicenseFront = false;
                isDrivingLicenseBack = true;
                ChooseImageFragment takephoto2 = new ChooseImageFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("from", "driving_back");
                takephoto2.setArguments(bundle2);
                takephoto2.show(getChildFragmentManager(), takephoto2.getTag());
                break;

            case R.id.btnContinue:
                // Both licence images are required, but only one message is shown and the front is
                // checked first. With both missing the user sees the front message, and with only
                // the back missing the back message. Either way break skips the upload.
                if (mDrivingLicenseBack.equals("") || mDrivingLicenseFront.equals("")) {
                    if (mDrivingLicenseFront.equals("")) {
                        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.select_license_front), Toast.LENGTH_LONG);
                        // The toast gets 20 px padding on each side. The message view lookup can
                        // return null, so centring the text is skipped then, while the toast
                        // itself is still centred on screen.
                        toast.getView().setPadding(20, 20, 20, 20);
                        TextView v = toast.getView().findViewById(android.R.id.message);
                        if (v != null) v.setGravity(Gravity.CENTER);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (mDrivingLicenseBack.equals("")) {
                        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.select_license_back), Toast.LENGTH_LONG);
                        toast.getView().setPadding(20, 20, 20, 20);
                        TextView v = toast.getView().findViewById(android.R.id.message);
                        if (v != null) v.setGravity(Gravity.CENTER);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;

                }
                // Without a connection the button does nothing further; the upload only starts
                // when Utils.isConnectingToInternet returns true.
                if (Utils.isConnectingToInternet(getActivity())) {
                    becomeDriver();
                }
                break;
        }
    }

    private void becomeDriver() {
        // The loader is shown before the request is built; every callback path below hides it
        // again.
        showLoader();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The user id comes from Prefs; an unset id is sent as an empty string.
        MultipartBody.Part BecomeDriverID = MultipartBody.Part.createFormData("user_id", Prefs.getString(Constants.USER_ID, ""));
        MultipartBody.Part DrivingLicenseFront = null, DrivingLicenseBack = null;

        File mFileLicenseFront;
        File mFileLicenseBack;

        if (mDrivingLicenseFront == null) {
            DrivingLicenseFront = MultipartBody.Part.createFormData("licence_front", "");
            mFileLicenseFront = null;
        } else {
            // Each side becomes a form part named licence_front or licence_back, carrying the
            // file's own name and the media type image/jpg.
            mFileLicenseFront = new File(mDrivingLicenseFront);
            RequestBody requestFileLicenseFront = RequestBody.create(MediaType.parse("image/jpg"), mFileLicenseFront);
            DrivingLicenseFront = MultipartBody.Part.createFormData("licence_front", mFileLicenseFront.getName(), requestFileLicenseFront);
        }

        if (mDrivingLicenseBack == null) {
            DrivingLicenseBack = MultipartBody.Part.createFormData("licence_back", "");
            mFileLicenseBack = null;
        } else {
            mFileLicenseBack = new File(mDrivingLicenseBack);
            RequestBody requestFileLicenseBack = RequestBody.create(MediaType.parse("image/jpg"), mFileLicenseBack);
            DrivingLicenseBack = MultipartBody.Part.createFormData("licence_back", mFileLicenseBack.getName(), requestFileLicenseBack);
        }

        Call<BecomeDriverResponse> callBecomeDriver = null;
        try {
            // A part is passed as null when its file is missing on disk. For example, if the back
            // thumbnail no longer exists, BecomeDriver receives user_id, the front part and null
            // for the back.
            callBecomeDriver = apiInterface.BecomeDriver(BecomeDriverID,(mFileLicenseFront == null || !mFileLicenseFront.exists()) ? null : DrivingLicenseFront, (mFileLicenseBack == null || !mFileLicenseBack.exists()) ? null : DrivingLicenseBack);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        callBecomeDriver.enqueue(new Callback<BecomeDriverResponse>() {
            @Override
            public void onResponse(Call<BecomeDriverResponse> call, Response<BecomeDriverResponse> response) {

                Log.e("becomeDriver_code: ", ":" + response.code());

                try {
                    // The success flag is a string. "yes" stores the returned user type and id,
                    // clears the default vehicle and restarts MainActivity. Any other value shows
                    // the server message. A null body or field is caught below and hides the loader.
                    if (response.body().getSuccess().equals("yes")) {
                        dismissLoader();

                        Prefs.putString(Constants.USER_TYPE, response.body().getData().getUser_type());
                        Prefs.putString(Constants.USER_ID, response.body().getData().getUser_id());
                        Prefs.putString(Constants.VEHICLE_DEFAULT,"");

                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // Together the flags start MainActivity in a fresh task and clear the
                        // existing one, so the back stack holds only the new MainActivity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        DialogAlert.show_dialog(getActivity(), response.body().getMessage());
                        dismissLoader();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    dismissLoader();
                }
            }

            @Override
            public void onFailure(Call<BecomeDriverResponse> call, Throwable t) {
                // A network or conversion failure only hides the loader and logs. The stored image
                // paths stay set, so Continue can be pressed again.
                dismissLoader();
                Log.e("becomeDriverOnFailure: ", ":" + t.getMessage());
            }
        });
    }

    /**
     * Starts the camera with EXTRA_OUTPUT pointing at a new file from Utils.getOutputMediaFile, so
     * the image is written there and the result arrives in onActivityResult under Camera_code.
     */
    public void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = Uri.fromFile(Utils.getOutputMediaFile());
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(takePictureIntent, Camera_code);
    }

    /**
     * Opens the gallery picker; the result arrives in onActivityResult under request code 2, with
     * the chosen image's content URI in the intent data.
     */
    public void pickImage() {
        Intent picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picIntent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only handled when Utils.checkValidResult accepts the result code; otherwise
        // the stored paths are left unchanged.
        if (Utils.checkValidResult(getActivity(), resultCode)) {
            if (requestCode == Camera_code) {
                if (fileUri != null) {
                    // The pending-side flags pick the target; when neither is set the camera
                    // result is ignored.
                    if (isDrivingLicenseFront) {
                        mDrivingLicenseFront = new File(fileUri.getPath()).getAbsolutePath();

                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(R.drawable.pic_placeholder)
                                .error(R.drawable.pic_placeholder);
                        // The preview loads the full captured file, and then the field switches to
                        // the thumbnail path. So the displayed image is the original, while the
                        // uploaded file is the thumbnail.
                        Glide.with(getActivity())
                                .load(new File(mDrivingLicenseFront))
                                .apply(requestOptions)
                                .into(mIvDrivingLicenseFront);

                        mDrivingLicenseFront = Utils.getThumbImage(Calendar.getInstance(), new File(mDrivingLicenseFront).getPath()).getPath();

                    } else if (isDrivingLicenseBack) {

                        mDrivingLicenseBack = new File(fileUri.getPath()).getAbsolutePath();

                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(R.drawable.pic_placeholder)
                                .error(R.drawable.pic_placeholder);
                        Glide.with(getActivity())
                                .load(new File(mDrivingLicenseBack))
                                .apply(requestOptions)
                                .into(mIvDrivingLicenseBack);

                        mDrivingLicenseBack = Utils.getThumbImage(Calendar.getInstance(), new File(mDrivingLicenseBack).getPath()).getPath();
                    }
                }
            } else if (requestCode == 2) {
                if (isDrivingLicenseFront) {
                    // The content URI is queried for its MediaStore DATA column to get a file path
                    // that Glide and getThumbImage can open as a File; hasRow avoids reading from
                    // an empty cursor.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    boolean hasRow = cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    String picturePath = hasRow ? cursor.getString(columnIndex) : null;
                    // The cursor is closed before the path is used; a pick without a path leaves
                    // this side as it was.
                    cursor.close();
                    if (picturePath == null) {
                        return;
                    }
                    mDrivingLicenseFront = picturePath;

                    Log.v("picturePath", ":" + mDrivingLicenseFront);

                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.pic_placeholder)
                            .error(R.drawable.pic_placeholder);
                    // As with the camera, the preview shows the picked original and the stored
                    // path then becomes the thumbnail's.
                    Glide.with(getActivity())
                            .load(new File(mDrivingLicenseFront))
                            .apply(requestOptions)
                            .into(mIvDrivingLicenseFront);

                    mDrivingLicenseFront = Utils.getThumbImage(Calendar.getInstance(), new File(mDrivingLicenseFront).getPath()).getPath();

                } else if (isDrivingLicenseBack) {
                    // Same steps as the front branch, writing to the back path and image view.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    boolean hasRow = cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    String picturePath = hasRow ? cursor.getString(columnIndex) : null;
                    // The cursor is closed before the path is used; a pick without a path leaves
                    // this side as it was.
                    cursor.close();
                    if (picturePath == null) {
                        return;
                    }
                    mDrivingLicenseBack = picturePath;

                    Log.v("picturePath", ":" + mDrivingLicenseBack);

                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.pic_placeholder)
                            .error(R.drawable.pic_placeholder);
                    Glide.with(getActivity())
                            .load(new File(mDrivingLicenseBack))
                            .apply(requestOptions)
                            .into(mIvDrivingLicenseBack);

                    mDrivingLicenseBack = Utils.getThumbImage(Calendar.getInstance(), new File(mDrivingLicenseBack).getPath()).getPath();
                }
            }
        }
    }

    /**
     * Shows the progress overlay and sets MainActivity's shared isLoaderLoading flag; the null
     * check covers calls after the bindings were cleared.
     */
    private void showLoader() {
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.VISIBLE);
        }
        MainActivity.getInstance().isLoaderLoading = true;
    }

    /**
     * Reverses showLoader. It runs from the network callbacks, which may arrive after unbind has
     * cleared mRlProgress, hence the null check.
     */
    private void dismissLoader() {
        if (mRlProgress != null) {
            mRlProgress.setVisibility(View.GONE);
        }
        MainActivity.getInstance().isLoaderLoading = false;
    }
}
