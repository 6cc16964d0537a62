/*
 * Fills VehicleListingActivity's six view fields by looking up their ids in a root view, and sets
 * them back to null on unbind.
 */
package com.ixtavia.Activity.Driver;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class VehicleListingActivity_ViewBinding implements Unbinder {
  private VehicleListingActivity target;

  public VehicleListingActivity_ViewBinding(VehicleListingActivity target) {
    // Uses the window's decor view as the root, so setContentView must run before binding or the
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public VehicleListingActivity_ViewBinding(VehicleListingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given type; the
    // quoted field name appears in that error.
    target.mRvVehicles = Utils.findRequiredViewAsType(source, R.id.rvVehicles, "field 'mRvVehicles'", RecyclerView.class);
    target.mTvEmptyVehicleList = Utils.findRequiredViewAsType(source, R.id.tvEmptyVehicleList, "field 'mTvEmptyVehicleList'", TextView.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd, "field 'mTvAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    VehicleListingActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvVehicles = null;
    target.mTvEmptyVehicleList = null;
    target.mRlProgress = null;
    target.mRlBack = null;
    target.mTvTitle = null;
    target.mTvAdd = null;
  }
}
