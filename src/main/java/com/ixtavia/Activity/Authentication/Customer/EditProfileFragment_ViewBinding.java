/*
 * Connects the views of an inflated layout to the fields of an EditProfileFragment, and later
 * releases them. The constructor looks up twelve views by resource id under the source view,
 * checks each one's type, and stores it in the matching fragment field. unbind sets all those
 * fields back to null and drops the fragment reference. The two calls must pair: one construction,
 * then at most one unbind.
 */
package com.ixtavia.Activity.Authentication.Customer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.R;

public class EditProfileFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; it is null after unbind, which marks this binding as spent.
   */
  private EditProfileFragment target;

  /**
   * Each lookup throws if source lacks the id or the view is of another type, and the quoted text
   * names the field in that error. A failure part-way leaves the earlier fields already set.
   */
  public EditProfileFragment_ViewBinding(EditProfileFragment target, View source) {
    this.target = target;

    target.mSpCountry = Utils.findRequiredViewAsType(source, R.id.spCountry, "field 'mSpCountry'", Spinner.class);
    target.mEtFirstName = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'mEtFirstName'", EditText.class);
    target.mEtMobileNumber = Utils.findRequiredViewAsType(source, R.id.etMobileNumber, "field 'mEtMobileNumber'", EditText.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
    target.mBtnUpdateProfile = Utils.findRequiredViewAsType(source, R.id.btnUpdateProfile, "field 'mBtnUpdateProfile'", Button.class);
    target.mTillFirstName = Utils.findRequiredViewAsType(source, R.id.tillFirstName, "field 'mTillFirstName'", TextInputLayout.class);
    target.mTillMobileNumber = Utils.findRequiredViewAsType(source, R.id.tillMobileNumber, "field 'mTillMobileNumber'", TextInputLayout.class);
    target.mTillEmail = Utils.findRequiredViewAsType(source, R.id.tillEmail, "field 'mTillEmail'", TextInputLayout.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
    target.mRlChangeImage = Utils.findRequiredViewAsType(source, R.id.rlChangeImage, "field 'mRlChangeImage'", RelativeLayout.class);
    target.mIvUserImage = Utils.findRequiredViewAsType(source, R.id.ivUserImage, "field 'mIvUserImage'", ImageView.class);
    target.mTvChangePass = Utils.findRequiredViewAsType(source, R.id.tvChangePass, "field 'mTvChangePass'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read into a local so the shared field can be cleared before the fragment's views are nulled.
    EditProfileFragment target = this.target;
    // A second unbind throws instead of passing silently, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment must not touch these views after this point.
    target.mSpCountry = null;
    target.mEtFirstName = null;
    target.mEtMobileNumber = null;
    target.mEtEmail = null;
    target.mBtnUpdateProfile = null;
    target.mTillFirstName = null;
    target.mTillMobileNumber = null;
    target.mTillEmail = null;
    target.mRlProgress = null;
    target.mRlChangeImage = null;
    target.mIvUserImage = null;
    target.mTvChangePass = null;
  }
}
