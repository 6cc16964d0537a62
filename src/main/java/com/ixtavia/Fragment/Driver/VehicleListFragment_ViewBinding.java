/*
 * Connects VehicleListFragment's three view fields to views in its inflated layout. The
 * constructor finds each view by id, checks its type and assigns it, and unbind clears all three
 * again. The fragment creates this through ButterKnife.bind and calls unbind in onDestroy.
 */
package com.ixtavia.Fragment.Driver;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class VehicleListFragment_ViewBinding implements Unbinder {
  private VehicleListFragment target;

  public VehicleListFragment_ViewBinding(VehicleListFragment target, View source) {
    this.target = target;

    target.mRvVehicles = Utils.findRequiredViewAsType(source, R.id.rvVehicles, "field 'mRvVehicles'", RecyclerView.class);
    target.mTvEmptyVehicleList = Utils.findRequiredViewAsType(source, R.id.tvEmptyVehicleList, "field 'mTvEmptyVehicleList'", TextView.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VehicleListFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvVehicles = null;
    target.mTvEmptyVehicleList = null;
    target.mRlProgress = null;
  }
}
