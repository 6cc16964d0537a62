/*
 * Shows a bottom sheet with take-photo, gallery and cancel rows and passes the chosen action to
 * the screen that opened it. The caller puts a "from" string in the arguments. A tap on take-photo
 * or gallery matches that string and calls captureImage or pickImage on that screen's static
 * instance, then closes the sheet. The views are bound in onCreateView and released in onDestroy,
 * and the click handler uses those bound fields.
 */
package com.ixtavia.Fragment.BottomSheetFragment;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixtavia.Activity.Authentication.Customer.EditProfileFragment;
import com.ixtavia.Activity.Authentication.Customer.SignupActivity;
import com.ixtavia.Activity.Driver.AddVehicleActivity;
import com.ixtavia.Fragment.Customer.BecomeDriverFragment;
import com.ixtavia.R;

/**
 * Acts as its own click listener, so a single onClick serves all three rows, which it tells apart
 * by view id.
 */
public class ChooseImageFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    @BindView(R.id.tvCancel)
    TextView mTvCancel;
    @BindView(R.id.tvGallery)
    TextView mTvGallery;
    @BindView(R.id.tvTakePhoto)
    TextView mTvTakePhoto;
    private Unbinder unbinder;

    public ChooseImageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_image, container, false);
        // Binding has to happen before the setOnClickListener calls below, because they
        // dereference the bound fields.
        unbinder = ButterKnife.bind(this, view);
        mTvCancel.setOnClickListener(this);
        mTvGallery.setOnClickListener(this);
        mTvTakePhoto.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Once the activity exists, the container that holds this view gets colour 0, which is
        // fully transparent, so only the inflated layout is drawn.
        super.onActivityCreated(savedInstanceState);
        ((View) getView().getParent()).setBackgroundColor(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears the three bound fields. The binding throws IllegalStateException on a second
        // unbind, so it relies on onDestroy running once per bind.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTakePhoto:
                if (getArguments() != null) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.detectFileUriExposure();
                    // Each "from" value leads to one screen. "driving_front" and "driving_back"
                    // make the same BecomeDriverFragment call, and "vehicle_image" and
                    // "vehicle_permit_image" make the same AddVehicleActivity call, so the value
                    // itself is not passed on. When arguments exist they must contain "from",
                    // because equals is called on it directly. A value that matches none of the
                    // six calls nothing.
                    if (getArguments().getString("from").equals("signup")) {
                        SignupActivity.getInstance().captureImage();
                    } else if (getArguments().getString("from").equals("edit")) {
                        EditProfileFragment.getInstance().captureImage();
                    } else if (getArguments().getString("from").equals("driving_front")) {
                        BecomeDriverFragment.getInstance().captureImage();
                    } else if (getArguments().getString("from").equals("driving_back")) {
                        BecomeDriverFragment.getInstance().captureImage();
                    } else if (getArguments().getString("from").equals("vehicle_image")) {
                        AddVehicleActivity.getInstance().captureImage();
                    } else if (getArguments().getString("from").equals("vehicle_permit_image")) {
                        AddVehicleActivity.getInstance().captureImage();
                    }
                }
                // The sheet closes whether or not a screen was called, including when there were
                // no arguments.
                getDialog().dismiss();

                break;
            case R.id.tvGallery:
                if (getArguments() != null) {
                    // This is the same six-way match as the take-photo branch, but it calls
                    // pickImage instead of captureImage and changes no StrictMode policy.
                    if (getArguments().getString("from").equals("signup")) {
                        SignupActivity.getInstance().pickImage();
                    } else if (getArguments().getString("from").equals("edit")) {
                        EditProfileFragment.getInstance().pickImage();
                    } else if (getArguments().getString("from").equals("driving_front")) {
                        BecomeDriverFragment.getInstance().pickImage();
                    } else if (getArguments().getString("from").equals("driving_back")) {
                        BecomeDriverFragment.getInstance().pickImage();
                    } else if (getArguments().getString("from").equals("vehicle_image")) {
                        AddVehicleActivity.getInstance().pickImage();
                    } else if (getArguments().getString("from").equals("vehicle_permit_image")) {
                        AddVehicleActivity.getInstance().pickImage();
                    }
                }
                getDialog().dismiss();
                break;

            case R.id.tvCancel:
                // Cancel only closes the sheet and calls no screen.
                getDialog().dismiss();
                break;
        }

    }
}
