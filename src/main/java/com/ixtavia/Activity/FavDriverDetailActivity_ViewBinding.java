/*
 * Assigns FavDriverDetailActivity's twelve view fields from its layout and clears them again. The
 * activity reaches this class through ButterKnife.bind after setContentView and calls unbind from
 * onDestroy, so the fields are usable only between those two points.
 */
package com.ixtavia.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixtavia.R;

public class FavDriverDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind.
   */
  private FavDriverDetailActivity target;

  public FavDriverDetailActivity_ViewBinding(FavDriverDetailActivity target) {
    // Uses the decor view as root, so ids are searched across the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public FavDriverDetailActivity_ViewBinding(FavDriverDetailActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mIvFav = Utils.findRequiredViewAsType(source, R.id.ivFav, "field 'mIvFav'", ImageView.class);
    target.mIvDriverImage = Utils.findRequiredViewAsType(source, R.id.ivDriverImage, "field 'mIvDriverImage'", ImageView.class);
    target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'mTvEmail'", TextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'mTvNumber'", TextView.class);
    target.mTvOnlineStatus = Utils.findRequiredViewAsType(source, R.id.tvOnlineStatus, "field 'mTvOnlineStatus'", TextView.class);
    target.mRbGiveRating = Utils.findRequiredViewAsType(source, R.id.rbGiveRating, "field 'mRbGiveRating'", RatingBar.class);
    // The vehicle picture must be a RoundedImageView in the layout, since setData loads into it
    // with Glide. A plain ImageView at this id makes the lookup throw.
    target.mIvVehiclePicture = Utils.findRequiredViewAsType(source, R.id.ivVehiclePicture, "field 'mIvVehiclePicture'", RoundedImageView.class);
    target.mTvVehicleName = Utils.findRequiredViewAsType(source, R.id.tvVehicleName, "field 'mTvVehicleName'", TextView.class);
    target.mTvVehicleCapacity = Utils.findRequiredViewAsType(source, R.id.tvVehicleCapacity, "field 'mTvVehicleCapacity'", TextView.class);
    // The send-request button must exist even for offline drivers. setData only hides it, so it
    // stays in the layout.
    target.mBtnSendRequest = Utils.findRequiredViewAsType(source, R.id.btnSendRequest, "field 'mBtnSendRequest'", Button.class);
  }

  @Override
  public void unbind() {
    FavDriverDetailActivity target = this.target;
    // Guards against a second unbind; onDestroy in FavDriverDetailActivity calls this once per
    // instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every listed field is null, so activity code must not read them once
    // onDestroy has run.
    target.mTvTitle = null;
    target.mRlBack = null;
    target.mIvFav = null;
    target.mIvDriverImage = null;
    target.mTvEmail = null;
    target.mTvNumber = null;
    target.mTvOnlineStatus = null;
    target.mRbGiveRating = null;
    target.mIvVehiclePicture = null;
    target.mTvVehicleName = null;
    target.mTvVehicleCapacity = null;
    target.mBtnSendRequest = null;
  }
}
