/*
 * Connects LoginActivity's view fields to the views found by id, and later clears them. The
 * one-argument constructor uses the activity window's decor view as the root. The two-argument one
 * looks up each id under source; findRequiredViewAsType throws if a view is missing or has another
 * type, naming the field in its message. unbind sets every bound field back to null.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are bound; null after unbind.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'mEtPassword'", EditText.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'mBtnLogin'", Button.class);
    target.mTvForgotPassword = Utils.findRequiredViewAsType(source, R.id.tvForgotPassword, "field 'mTvForgotPassword'", TextView.class);
    target.mTvSignUp = Utils.findRequiredViewAsType(source, R.id.tvSignup, "field 'mTvSignUp'", TextView.class);
    target.mRlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'mRlMain'", RelativeLayout.class);
    target.mLlMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'mLlMain'", LinearLayout.class);
    target.mTilEmail = Utils.findRequiredViewAsType(source, R.id.tilEmail, "field 'mTilEmail'", TextInputLayout.class);
    target.mTilPassword = Utils.findRequiredViewAsType(source, R.id.tilPassword, "field 'mTilPassword'", TextInputLayout.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target makes unbind a one-time call: a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtEmail = null;
    target.mEtPassword = null;
    target.mBtnLogin = null;
    target.mTvForgotPassword = null;
    target.mTvSignUp = null;
    target.mRlMain = null;
    target.mLlMain = null;
    target.mTilEmail = null;
    target.mTilPassword = null;
    target.mRlProgress = null;
    target.mTvTitle = null;
  }
}
