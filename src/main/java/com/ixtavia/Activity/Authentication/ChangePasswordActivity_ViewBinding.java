/*
 * Connects ChangePasswordActivity's annotated fields to the views in its layout and releases them
 * later. The one-argument constructor searches the window's decor view. The two-argument
 * constructor looks up each id under the given source view and assigns it straight to the matching
 * field. unbind, which the activity calls from onDestroy, clears the target and nulls every field
 * it set.
 */
package com.ixtavia.Activity.Authentication;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this doubles as the marker that the binding has been released.
   */
  private ChangePasswordActivity target;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is of
    // another type, and the quoted field name goes into that message. A layout missing any of
    // these ids therefore fails inside ButterKnife.bind in onCreate, before any listener is set.
    target.mEtCurrentPassword = Utils.findRequiredViewAsType(source, R.id.etCurrentPassword, "field 'mEtCurrentPassword'", EditText.class);
    target.mEtNewPassword = Utils.findRequiredViewAsType(source, R.id.etNewPassword, "field 'mEtNewPassword'", EditText.class);
    target.mEtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmPassword, "field 'mEtConfirmPassword'", EditText.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'mBtnSave'", Button.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mTilCurrentPassword = Utils.findRequiredViewAsType(source, R.id.tilCurrentPassword, "field 'mTilCurrentPassword'", TextInputLayout.class);
    target.mTilNewPassword = Utils.findRequiredViewAsType(source, R.id.tilNewPassword, "field 'mTilNewPassword'", TextInputLayout.class);
    target.mTilConfirmPassword = Utils.findRequiredViewAsType(source, R.id.tilConfirmPassword, "field 'mTilConfirmPassword'", TextInputLayout.class);
    target.mRlView = Utils.findRequiredViewAsType(source, R.id.rlView, "field 'mRlView'", RelativeLayout.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
    target.mLlView = Utils.findRequiredViewAsType(source, R.id.llLogin, "field 'mLlView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind throws instead of doing nothing; the target is cleared before the fields so
    // that this check holds on every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtCurrentPassword = null;
    target.mEtNewPassword = null;
    target.mEtConfirmPassword = null;
    target.mBtnSave = null;
    target.mTvTitle = null;
    target.mRlBack = null;
    target.mTilCurrentPassword = null;
    target.mTilNewPassword = null;
    target.mTilConfirmPassword = null;
    target.mRlView = null;
    target.mRlProgress = null;
    target.mLlView = null;
  }
}
