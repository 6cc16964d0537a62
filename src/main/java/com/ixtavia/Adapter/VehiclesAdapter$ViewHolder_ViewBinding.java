/*
 * Fills the view fields of a vehicle row holder and clears them again. The constructor looks up
 * each id in the source view and casts it to the field's type, including the custom rounded image
 * view. unbind nulls all five fields and throws if called a second time.
 */
package com.ixtavia.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.Helper.SelectableRoundedImageView;
import com.ixtavia.R;

public class VehiclesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VehiclesAdapter.ViewHolder target;

  public VehiclesAdapter$ViewHolder_ViewBinding(VehiclesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mIvVehiclePicture = Utils.findRequiredViewAsType(source, R.id.ivVehiclePicture, "field 'mIvVehiclePicture'", SelectableRoundedImageView.class);
    target.mTvVehicleName = Utils.findRequiredViewAsType(source, R.id.tvVehicleName, "field 'mTvVehicleName'", TextView.class);
    target.mTvVehicleCapacity = Utils.findRequiredViewAsType(source, R.id.tvVehicleCapacity, "field 'mTvVehicleCapacity'", TextView.class);
    target.mTvVehicleRent = Utils.findRequiredViewAsType(source, R.id.tvVehicleRent, "field 'mTvVehicleRent'", TextView.class);
    // The view id is spelled tvDefalut while the field is mTvDefault, and the lookup depends on
    // the layout using that same spelling.
    target.mTvDefault = Utils.findRequiredViewAsType(source, R.id.tvDefalut, "field 'mTvDefault'", TextView.class);
  }

  @Override
  public void unbind() {
    VehiclesAdapter.ViewHolder target = this.target;
    // A repeat unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvVehiclePicture = null;
    target.mTvVehicleName = null;
    target.mTvVehicleCapacity = null;
    target.mTvVehicleRent = null;
    target.mTvDefault = null;
  }
}
