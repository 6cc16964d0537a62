/*
 * Connects a review row holder to its four views: the constructor looks up each view by id in the
 * source view and stores it in the holder's matching field. unbind then sets those fields and the
 * stored target to null.
 */
package com.ixtavia.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class ReviewRatingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReviewRatingAdapter.ViewHolder target;

  @UiThread
  public ReviewRatingAdapter$ViewHolder_ViewBinding(ReviewRatingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when source has no view with that id or the view is not of the given
    // class; the quoted text names the field in that error.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mTvReview = Utils.findRequiredViewAsType(source, R.id.tvReview, "field 'mTvReview'", TextView.class);
    target.mIvProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'mIvProfile'", ImageView.class);
    target.mRbRating = Utils.findRequiredViewAsType(source, R.id.rbGiveRating, "field 'mRbRating'", RatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewRatingAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so unbind works once and a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvReview = null;
    target.mIvProfile = null;
    target.mRbRating = null;
  }
}
