/*
 * Binds ForgotPasswordActivity's view fields to views under a root view and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as the root. The two-argument
 * constructor looks up each id and casts the view to the field's type;
 * Utils.findRequiredViewAsType fails if a view is missing or has another type. unbind nulls the
 * target and each field, so a second call throws IllegalStateException.
 */
package com.ixtavia.Activity.Authentication;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View source) {
    // The target is kept only so unbind can reach its fields later.
    this.target = target;

    target.mTilEmail = Utils.findRequiredViewAsType(source, R.id.tilEmail, "field 'mTilEmail'", TextInputLayout.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
    target.mBtnResetPassword = Utils.findRequiredViewAsType(source, R.id.btnResetPassword, "field 'mBtnResetPassword'", Button.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mRlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'mRlMain'", RelativeLayout.class);
    target.mLlMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'mLlMain'", LinearLayout.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and checked, then cleared before the views are nulled, so a
    // repeated call is caught by the check.
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTilEmail = null;
    target.mEtEmail = null;
    target.mBtnResetPassword = null;
    target.mTvTitle = null;
    target.mRlBack = null;
    target.mRlMain = null;
    target.mLlMain = null;
    target.mRlProgress = null;
  }
}
