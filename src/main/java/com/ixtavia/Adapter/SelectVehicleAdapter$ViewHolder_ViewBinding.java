/*
 * Connects a vehicle row holder to its only view, a radio button, by id in the source view; unbind
 * later clears it.
 */
package com.ixtavia.Adapter;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class SelectVehicleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectVehicleAdapter.ViewHolder target;

  @UiThread
  public SelectVehicleAdapter$ViewHolder_ViewBinding(SelectVehicleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws when source has no rbReason view or that view is not a RadioButton.
    target.mRbReason = Utils.findRequiredViewAsType(source, R.id.rbReason, "field 'mRbReason'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectVehicleAdapter.ViewHolder target = this.target;
    // The target is set to null before the field, so only the first unbind succeeds; a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRbReason = null;
  }
}
