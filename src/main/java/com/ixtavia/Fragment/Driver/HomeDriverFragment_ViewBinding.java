/*
 * Connects HomeDriverFragment's view fields to its inflated layout. The constructor looks up each
 * view by id under the source view and stores it in the matching field. unbind reverses this by
 * setting every one of those fields back to null. The fragment keeps the Unbinder from
 * ButterKnife.bind and calls unbind in onDestroy, after which field access must allow for null.
 */
package com.ixtavia.Fragment.Driver;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.ixtavia.R;

public class HomeDriverFragment_ViewBinding implements Unbinder {
  private HomeDriverFragment target;

  public HomeDriverFragment_ViewBinding(HomeDriverFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another type, and uses the quoted field name in the message.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
    target.mIvUserImage = Utils.findRequiredViewAsType(source, R.id.ivUserImage, "field 'mIvUserImage'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'mTvUserName'", TextView.class);
    target.mTvUserDistance = Utils.findRequiredViewAsType(source, R.id.tvUserDistance, "field 'mTvUserDistance'", TextView.class);
    target.mTvUserRating = Utils.findRequiredViewAsType(source, R.id.tvUserRating, "field 'mTvUserRating'", TextView.class);
    target.mRlUserDetail = Utils.findRequiredViewAsType(source, R.id.rlUserDetail, "field 'mRlUserDetail'", RelativeLayout.class);
    target.mIvCarImage = Utils.findRequiredViewAsType(source, R.id.ivCarImage, "field 'mIvCarImage'", ImageView.class);
    target.mTvCarName = Utils.findRequiredViewAsType(source, R.id.tvCarName, "field 'mTvCarName'", TextView.class);
    target.mTvPassengerLimit = Utils.findRequiredViewAsType(source, R.id.tvPassengerLimit, "field 'mTvPassengerLimit'", TextView.class);
    target.mTvChange = Utils.findRequiredViewAsType(source, R.id.tvChange, "field 'mTvChange'", TextView.class);
    target.mSwDriverStatus = Utils.findRequiredViewAsType(source, R.id.swDriverStatus, "field 'mSwDriverStatus'", Switch.class);
    target.mLlGoOnline = Utils.findRequiredViewAsType(source, R.id.llGoOnline, "field 'mLlGoOnline'", LinearLayout.class);
    target.mBtnAddVehicle = Utils.findRequiredViewAsType(source, R.id.btnAddVehicle, "field 'mBtnAddVehicle'", Button.class);
    // The mTvSwitchStatus field is bound to the tvGoOnline view, so the field name and the id
    // differ.
    target.mTvSwitchStatus = Utils.findRequiredViewAsType(source, R.id.tvGoOnline, "field 'mTvSwitchStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeDriverFragment target = this.target;
    // Clearing target before the fields are nulled makes a second unbind throw instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, callbacks that arrive later see null views, which the fragment
    // checks for mRlProgress.
    target.mMapView = null;
    target.mRlProgress = null;
    target.mIvUserImage = null;
    target.mTvUserName = null;
    target.mTvUserDistance = null;
    target.mTvUserRating = null;
    target.mRlUserDetail = null;
    target.mIvCarImage = null;
    target.mTvCarName = null;
    target.mTvPassengerLimit = null;
    target.mTvChange = null;
    target.mSwDriverStatus = null;
    target.mLlGoOnline = null;
    target.mBtnAddVehicle = null;
    target.mTvSwitchStatus = null;
  }
}
