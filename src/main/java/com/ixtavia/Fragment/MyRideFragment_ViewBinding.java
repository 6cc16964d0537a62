/*
 * Fills MyRideFragment's empty-text, ride list and progress fields from its inflated view,
 * matching each by id and type. On unbind it clears those fields and its own target reference.
 */
package com.ixtavia.Fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class MyRideFragment_ViewBinding implements Unbinder {
  private MyRideFragment target;

  public MyRideFragment_ViewBinding(MyRideFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or has
    // another view type, so the layout must contain all three views.
    target.mTvEmptyRide = Utils.findRequiredViewAsType(source, R.id.tvEmptyRide, "field 'mTvEmptyRide'", TextView.class);
    target.mRvRides = Utils.findRequiredViewAsType(source, R.id.rvRides, "field 'mRvRides'", RecyclerView.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyRideFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEmptyRide = null;
    target.mRvRides = null;
    target.mRlProgress = null;
  }
}
