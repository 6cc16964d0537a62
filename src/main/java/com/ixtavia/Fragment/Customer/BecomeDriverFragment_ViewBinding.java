/*
 * ButterKnife view binding for BecomeDriverFragment. The constructor fills the fragment's four
 * view fields from the inflated layout, and unbind clears them again.
 */
package com.ixtavia.Fragment.Customer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class BecomeDriverFragment_ViewBinding implements Unbinder {
  private BecomeDriverFragment target;

  public BecomeDriverFragment_ViewBinding(BecomeDriverFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name is used in
    // the error when it does not.
    target.mIvDrivingLicenseFront = Utils.findRequiredViewAsType(source, R.id.ivDrivingLicenseFront, "field 'mIvDrivingLicenseFront'", ImageView.class);
    target.mIvDrivingLicenseBack = Utils.findRequiredViewAsType(source, R.id.ivDrivingLicenseBack, "field 'mIvDrivingLicenseBack'", ImageView.class);
    target.mBtnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'mBtnContinue'", Button.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BecomeDriverFragment target = this.target;
    // unbind works once: a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvDrivingLicenseFront = null;
    target.mIvDrivingLicenseBack = null;
    target.mBtnContinue = null;
    target.mRlProgress = null;
  }
}
