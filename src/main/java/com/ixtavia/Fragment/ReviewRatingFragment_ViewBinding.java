/*
 * Binds ReviewRatingFragment's empty text, review list and progress overlay from its view by id
 * and type. unbind sets them to null again, which is what the fragment's null checks rely on after
 * onDestroyView.
 */
package com.ixtavia.Fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class ReviewRatingFragment_ViewBinding implements Unbinder {
  private ReviewRatingFragment target;

  public ReviewRatingFragment_ViewBinding(ReviewRatingFragment target, View source) {
    this.target = target;

    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'mTvEmpty'", TextView.class);
    target.mRvReview = Utils.findRequiredViewAsType(source, R.id.rvReview, "field 'mRvReview'", RecyclerView.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ReviewRatingFragment target = this.target;
    // Each binding allows only one unbind; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEmpty = null;
    target.mRvReview = null;
    target.mRlProgress = null;
  }
}
