/*
 * Binds the eight view fields of ReviewRatingActivity from a source view and clears them on
 * unbind. The one-argument constructor searches the window's decor view, so the activity's layout
 * must already be set. Each lookup throws if its id is missing or the view has a different type.
 * unbind clears the target before nulling the fields, so a second call throws
 * IllegalStateException.
 */
package com.ixtavia.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.R;

public class ReviewRatingActivity_ViewBinding implements Unbinder {
  private ReviewRatingActivity target;

  @UiThread
  public ReviewRatingActivity_ViewBinding(ReviewRatingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReviewRatingActivity_ViewBinding(ReviewRatingActivity target, View source) {
    this.target = target;

    // The first missing id stops the constructor and leaves the fields already assigned set; the
    // lookup order here differs from the field order in the activity and has no effect.
    target.mIvProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'mIvProfile'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'mTvUserName'", TextView.class);
    target.mRbGiveRating = Utils.findRequiredViewAsType(source, R.id.rbGiveRating, "field 'mRbGiveRating'", RatingBar.class);
    target.mTilReview = Utils.findRequiredViewAsType(source, R.id.tilReview, "field 'mTilReview'", TextInputLayout.class);
    target.mEtReview = Utils.findRequiredViewAsType(source, R.id.etReview, "field 'mEtReview'", EditText.class);
    target.mBtnSubmitReview = Utils.findRequiredViewAsType(source, R.id.btnSubmitReview, "field 'mBtnSubmitReview'", Button.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewRatingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any click or text callback in the activity that reads these fields sees null.
    target.mIvProfile = null;
    target.mTvUserName = null;
    target.mRbGiveRating = null;
    target.mTilReview = null;
    target.mEtReview = null;
    target.mBtnSubmitReview = null;
    target.mRlBack = null;
    target.mTvTitle = null;
  }
}
