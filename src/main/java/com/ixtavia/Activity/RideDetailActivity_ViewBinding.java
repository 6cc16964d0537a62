/*
 * Connects RideDetailActivity's view fields to the views in its layout and releases them again.
 * Either constructor resolves each id under a root view, by default the window's decor view, and
 * writes the result straight into the activity's fields, so those fields cannot be private. unbind
 * nulls the same fields along with the target reference, and any later call throws.
 */
package com.ixtavia.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.ixtavia.R;

public class RideDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; the null value then marks the binding as released.
   */
  private RideDetailActivity target;

  public RideDetailActivity_ViewBinding(RideDetailActivity target) {
    // The decor view is the window's root, so any view in the content layout can be found. Binding
    // before setContentView would make every required lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  public RideDetailActivity_ViewBinding(RideDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException if the id is missing or the view is not of
    // the given class, naming the field from the quoted text.
    target.mIvProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'mIvProfile'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'mTvEmail'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'mTvPhone'", TextView.class);
    target.mBtnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'mBtnAccept'", Button.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'mBtnCancel'", Button.class);
    // Two separate MapView fields are bound here and below, from ids mvRequestLocation and
    // myLocation. A Google Maps MapView needs its host to forward lifecycle calls to it.
    target.mMvRequestLocation = Utils.findRequiredViewAsType(source, R.id.mvRequestLocation, "field 'mMvRequestLocation'", MapView.class);
    target.mTvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'mTvNote'", TextView.class);
    target.mLlViewButton = Utils.findRequiredViewAsType(source, R.id.llViewButton, "field 'mLlViewButton'", LinearLayout.class);
    target.mTvTitleNote = Utils.findRequiredViewAsType(source, R.id.tvTitleNote, "field 'mTvTitleNote'", TextView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mBtnViewDriverLocation = Utils.findRequiredViewAsType(source, R.id.btnViewDriverLocation, "field 'mBtnViewDriverLocation'", Button.class);
    target.mBtnViewRideCompleteDetail = Utils.findRequiredViewAsType(source, R.id.btnViewRideCompleteDetail, "field 'mBtnViewRideCompleteDetail'", Button.class);
    target.mBtnRatingReview = Utils.findRequiredViewAsType(source, R.id.btnRatingReview, "field 'mBtnRatingReview'", Button.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
    target.mTvCost = Utils.findRequiredViewAsType(source, R.id.tvCost, "field 'mTvCost'", TextView.class);
    target.mLlCost = Utils.findRequiredViewAsType(source, R.id.llCost, "field 'mLlCost'", LinearLayout.class);
    target.mTvDecline = Utils.findRequiredViewAsType(source, R.id.tvDecline, "field 'mTvDecline'", TextView.class);
    target.mTvAccept = Utils.findRequiredViewAsType(source, R.id.tvAccept, "field 'mTvAccept'", TextView.class);
    target.mLlDriverDetails = Utils.findRequiredViewAsType(source, R.id.llDriverDetails, "field 'mLlDriverDetails'", LinearLayout.class);
    target.mRlRideDetail = Utils.findRequiredViewAsType(source, R.id.rlRideDetail, "field 'mRlRideDetail'", RelativeLayout.class);
    target.mTvPickUpLocation = Utils.findRequiredViewAsType(source, R.id.tvPickUpLocation, "field 'mTvPickUpLocation'", TextView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'mTvUserName'", TextView.class);
    target.mRbGiveRating = Utils.findRequiredViewAsType(source, R.id.rbGiveRating, "field 'mRbGiveRating'", RatingBar.class);
    target.mPbCircleTimer = Utils.findRequiredViewAsType(source, R.id.pbCircleTimer, "field 'mPbCircleTimer'", ProgressBar.class);
    target.mTvProgressTime = Utils.findRequiredViewAsType(source, R.id.tvProgressTime, "field 'mTvProgressTime'", TextView.class);
    target.mMyLocation = Utils.findRequiredViewAsType(source, R.id.myLocation, "field 'mMyLocation'", MapView.class);
    target.mRlRideDetailHeader = Utils.findRequiredViewAsType(source, R.id.rlRideDetailHeader, "field 'mRlRideDetailHeader'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RideDetailActivity target = this.target;
    // Guards against a double unbind; the target is nulled first so every later call reaches this
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point each of these references is null, so activity code that runs later, such as
    // a late network callback, must not touch these views without a check.
    target.mIvProfile = null;
    target.mTvName = null;
    target.mTvEmail = null;
    target.mTvPhone = null;
    target.mBtnAccept = null;
    target.mBtnCancel = null;
    target.mMvRequestLocation = null;
    target.mTvNote = null;
    target.mLlViewButton = null;
    target.mTvTitleNote = null;
    target.mRlBack = null;
    target.mTvTitle = null;
    target.mBtnViewDriverLocation = null;
    target.mBtnViewRideCompleteDetail = null;
    target.mBtnRatingReview = null;
    target.mRlProgress = null;
    target.mTvCost = null;
    target.mLlCost = null;
    target.mTvDecline = null;
    target.mTvAccept = null;
    target.mLlDriverDetails = null;
    target.mRlRideDetail = null;
    target.mTvPickUpLocation = null;
    target.mTvUserName = null;
    target.mRbGiveRating = null;
    target.mPbCircleTimer = null;
    target.mTvProgressTime = null;
    target.mMyLocation = null;
    target.mRlRideDetailHeader = null;
  }
}
