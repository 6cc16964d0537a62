/*
 * Connects a ride row holder to its six views. The constructor finds each view by id in the source
 * view and stores it in the holder's matching field. unbind sets those fields and the stored
 * target to null, so the row's views are no longer reachable through the holder.
 */
package com.ixtavia.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class RidesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RidesAdapter.ViewHolder target;

  @UiThread
  public RidesAdapter$ViewHolder_ViewBinding(RidesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when source has no view with that id or the view is not of the expected
    // class; the quoted text names the field in that error.
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'mTvEndTime'", TextView.class);
    target.mTvPickUpAddress = Utils.findRequiredViewAsType(source, R.id.tvPickUpAddress, "field 'mTvPickUpAddress'", TextView.class);
    target.mTvDriverName = Utils.findRequiredViewAsType(source, R.id.tvDriverName, "field 'mTvDriverName'", TextView.class);
    target.mIvDriverImage = Utils.findRequiredViewAsType(source, R.id.ivDriverImage, "field 'mIvDriverImage'", ImageView.class);
    // The label next to the name uses the driver_txt id and is stored as mTvDriverText.
    target.mTvDriverText = Utils.findRequiredViewAsType(source, R.id.driver_txt, "field 'mTvDriverText'", TextView.class);
    target.mTxtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'mTxtStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RidesAdapter.ViewHolder target = this.target;
    // Clearing the target before the fields makes unbind work once; a later call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEndTime = null;
    target.mTvPickUpAddress = null;
    target.mTvDriverName = null;
    target.mIvDriverImage = null;
    target.mTvDriverText = null;
    target.mTxtStatus = null;
  }
}
