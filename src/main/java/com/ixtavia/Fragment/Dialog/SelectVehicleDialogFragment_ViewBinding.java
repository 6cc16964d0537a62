/*
 * Connects the add, manage and vehicle-list views of the select-vehicle layout to
 * SelectVehicleDialogFragment's fields. Each view is looked up by id and checked against its
 * declared type. unbind nulls the three fields, and a second unbind throws because target was
 * cleared by the first.
 */
package com.ixtavia.Fragment.Dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class SelectVehicleDialogFragment_ViewBinding implements Unbinder {
  private SelectVehicleDialogFragment target;

  public SelectVehicleDialogFragment_ViewBinding(SelectVehicleDialogFragment target,
      View source) {
    this.target = target;

    target.mTvAddNew = Utils.findRequiredViewAsType(source, R.id.tvAddNew, "field 'mTvAddNew'", TextView.class);
    target.mtvManageVehicle = Utils.findRequiredViewAsType(source, R.id.tvManageVehicle, "field 'mtvManageVehicle'", TextView.class);
    target.mRvVehicles = Utils.findRequiredViewAsType(source, R.id.rvVehicleList, "field 'mRvVehicles'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectVehicleDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAddNew = null;
    target.mtvManageVehicle = null;
    target.mRvVehicles = null;
  }
}
