/*
 * Assigns each view field of CompleteRideDetailActivity from the view with the matching id in a
 * root view, and sets them all back to null on unbind. The one-argument constructor uses the
 * window's decor view as the root, so it must run after the layout is set. findRequiredViewAsType
 * is given the field name so that its error can say which view was missing or of the wrong type.
 * The target field doubles as a flag: once it is null, the bindings count as cleared.
 */
package com.ixtavia.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.R;

public class CompleteRideDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are active; unbind sets it to null.
   */
  private CompleteRideDetailActivity target;

  public CompleteRideDetailActivity_ViewBinding(CompleteRideDetailActivity target) {
    // The decor view contains the whole window, so every id in the activity's layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup requires the view to exist and to be of the stated class. The rbGiveRatings id is
   * assigned to the field mRbGiveRating.
   */
  public CompleteRideDetailActivity_ViewBinding(CompleteRideDetailActivity target, View source) {
    this.target = target;

    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mIvProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'mIvProfile'", ImageView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'mTvType'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mTvTripDate = Utils.findRequiredViewAsType(source, R.id.tvTripDate, "field 'mTvTripDate'", TextView.class);
    target.mTvBaseFarePrice = Utils.findRequiredViewAsType(source, R.id.tvBaseFarePrice, "field 'mTvBaseFarePrice'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'mTvDistance'", TextView.class);
    target.mTvDistancePrice = Utils.findRequiredViewAsType(source, R.id.tvDistancePrice, "field 'mTvDistancePrice'", TextView.class);
    target.mTvWaitingTime = Utils.findRequiredViewAsType(source, R.id.tvWaitingTime, "field 'mTvWaitingTime'", TextView.class);
    target.mTvWaitingFee = Utils.findRequiredViewAsType(source, R.id.tvWaitingFee, "field 'mTvWaitingFee'", TextView.class);
    target.mTvSubTotal = Utils.findRequiredViewAsType(source, R.id.tvSubTotal, "field 'mTvSubTotal'", TextView.class);
    target.mBtnGiveRatings = Utils.findRequiredViewAsType(source, R.id.btnGiveRatings, "field 'mBtnGiveRatings'", Button.class);
    target.mRbGiveRating = Utils.findRequiredViewAsType(source, R.id.rbGiveRatings, "field 'mRbGiveRating'", RatingBar.class);
    target.mRbRating = Utils.findRequiredViewAsType(source, R.id.rbRating, "field 'mRbRating'", RatingBar.class);
    target.mTilReview = Utils.findRequiredViewAsType(source, R.id.tilReview, "field 'mTilReview'", TextInputLayout.class);
    target.mEtReview = Utils.findRequiredViewAsType(source, R.id.etReview, "field 'mEtReview'", EditText.class);
    target.mTvPickUpLocation = Utils.findRequiredViewAsType(source, R.id.tvPickUpLocation, "field 'mTvPickUpLocation'", TextView.class);
    target.mTvDestinationLocation = Utils.findRequiredViewAsType(source, R.id.tvDestinationLocation, "field 'mTvDestinationLocation'", TextView.class);
    target.mTvRideNumber = Utils.findRequiredViewAsType(source, R.id.tvRideNumber, "field 'mTvRideNumber'", TextView.class);
    target.mLlGiveRating = Utils.findRequiredViewAsType(source, R.id.llGiveRating, "field 'mLlGiveRating'", LinearLayout.class);
    target.mLlBaseFare = Utils.findRequiredViewAsType(source, R.id.llBaseFare, "field 'mLlBaseFare'", LinearLayout.class);
    target.mLlWaitingFee = Utils.findRequiredViewAsType(source, R.id.llWaitingFee, "field 'mLlWaitingFee'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CompleteRideDetailActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer refers to the activity.
    this.target = null;

    // Setting each field to null stops the activity from holding references to its views after it
    // is destroyed.
    target.mRlBack = null;
    target.mTvTitle = null;
    target.mIvProfile = null;
    target.mTvType = null;
    target.mTvName = null;
    target.mTvTripDate = null;
    target.mTvBaseFarePrice = null;
    target.mTvDistance = null;
    target.mTvDistancePrice = null;
    target.mTvWaitingTime = null;
    target.mTvWaitingFee = null;
    target.mTvSubTotal = null;
    target.mBtnGiveRatings = null;
    target.mRbGiveRating = null;
    target.mRbRating = null;
    target.mTilReview = null;
    target.mEtReview = null;
    target.mTvPickUpLocation = null;
    target.mTvDestinationLocation = null;
    target.mTvRideNumber = null;
    target.mLlGiveRating = null;
    target.mLlBaseFare = null;
    target.mLlWaitingFee = null;
  }
}
