/*
 * Finds each widget of the sign-up screen by its resource id and stores it in the matching field
 * of the given SignupActivity, then sets those fields back to null when unbind is called. The only
 * state is the target reference. It is set in the constructor and cleared by the first unbind, so
 * each binding can be released exactly once. Because the lookups run inside the constructor, the
 * activity's layout must already be in place before a binding is created.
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

public class SignupActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call. After that, null marks the binding as
   * released.
   */
  private SignupActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set. Otherwise the required lookups below cannot find their ids.
   */
  public SignupActivity_ViewBinding(SignupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup searches source for the id and casts the result to the given class. The quoted
   * text names the field, so a missing id or a view of the wrong type is reported against that
   * field.
   */
  public SignupActivity_ViewBinding(SignupActivity target, View source) {
    this.target = target;

    target.mSpCountry = Utils.findRequiredViewAsType(source, R.id.spCountry, "field 'mSpCountry'", Spinner.class);
    target.mEtFirstName = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'mEtFirstName'", EditText.class);
    target.mEtMobileNumber = Utils.findRequiredViewAsType(source, R.id.etMobileNumber, "field 'mEtMobileNumber'", EditText.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'mEtPassword'", EditText.class);
    target.mEtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmPassword, "field 'mEtConfirmPassword'", EditText.class);
    target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'mIvCheck'", ImageView.class);
    target.mTvTermsConditions = Utils.findRequiredViewAsType(source, R.id.tvTermsConditions, "field 'mTvTermsConditions'", TextView.class);
    target.mBtnSignUp = Utils.findRequiredViewAsType(source, R.id.btnSignUp, "field 'mBtnSignUp'", Button.class);
    target.mTvLogin = Utils.findRequiredViewAsType(source, R.id.tvLogin, "field 'mTvLogin'", TextView.class);
    target.mTillFirstName = Utils.findRequiredViewAsType(source, R.id.tillFirstName, "field 'mTillFirstName'", TextInputLayout.class);
    target.mTillMobileNumber = Utils.findRequiredViewAsType(source, R.id.tillMobileNumber, "field 'mTillMobileNumber'", TextInputLayout.class);
    target.mTillEmail = Utils.findRequiredViewAsType(source, R.id.tillEmail, "field 'mTillEmail'", TextInputLayout.class);
    target.mTillPassword = Utils.findRequiredViewAsType(source, R.id.tillPassword, "field 'mTillPassword'", TextInputLayout.class);
    target.mTillConfirmPassword = Utils.findRequiredViewAsType(source, R.id.tillConfirmPassword, "field 'mTillConfirmPassword'", TextInputLayout.class);
    target.mTvTermsError = Utils.findRequiredViewAsType(source, R.id.tvTermsError, "field 'mTvTermsError'", TextView.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
    target.mRlChangeImage = Utils.findRequiredViewAsType(source, R.id.rlChangeImage, "field 'mRlChangeImage'", RelativeLayout.class);
    target.mIvUserImage = Utils.findRequiredViewAsType(source, R.id.ivUserImage, "field 'mIvUserImage'", ImageView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local so the shared reference can be cleared before the
    // field-by-field nulling starts.
    SignupActivity target = this.target;
    // A repeated unbind finds the reference already null and fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fields the constructor filled, so the activity keeps no references to the
    // released views. Code that reads these fields afterwards gets null.
    target.mSpCountry = null;
    target.mEtFirstName = null;
    target.mEtMobileNumber = null;
    target.mEtEmail = null;
    target.mEtPassword = null;
    target.mEtConfirmPassword = null;
    target.mIvCheck = null;
    target.mTvTermsConditions = null;
    target.mBtnSignUp = null;
    target.mTvLogin = null;
    target.mTillFirstName = null;
    target.mTillMobileNumber = null;
    target.mTillEmail = null;
    target.mTillPassword = null;
    target.mTillConfirmPassword = null;
    target.mTvTermsError = null;
    target.mRlProgress = null;
    target.mRlChangeImage = null;
    target.mIvUserImage = null;
    target.mRlBack = null;
    target.mTvTitle = null;
  }
}
