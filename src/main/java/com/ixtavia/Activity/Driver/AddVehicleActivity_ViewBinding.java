/*
 * Binds the add-vehicle screen's widgets, found by resource id, into the fields of an
 * AddVehicleActivity, and releases them again through unbind. Construction does all the lookups at
 * once, so the layout must exist first. The single target reference decides whether unbind may
 * still run, which limits each binding to one release.
 */
package com.ixtavia.Activity.Driver;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.R;

public class AddVehicleActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value means the fields have already been
   * released.
   */
  private AddVehicleActivity target;

  /**
   * Searches from the window's decor view, so it is only usable once the activity's layout has
   * been set.
   */
  public AddVehicleActivity_ViewBinding(AddVehicleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id listed here must exist under source with the stated widget class. A single absent or
   * mistyped view stops the binding with a message naming the field.
   */
  public AddVehicleActivity_ViewBinding(AddVehicleActivity target, View source) {
    this.target = target;

    target.mTillVehicleName = Utils.findRequiredViewAsType(source, R.id.tillVehicleName, "field 'mTillVehicleName'", TextInputLayout.class);
    target.mTillVehicleCapacity = Utils.findRequiredViewAsType(source, R.id.tillVehicleCapacity, "field 'mTillVehicleCapacity'", TextInputLayout.class);
    target.mTillVehicleWaitRate = Utils.findRequiredViewAsType(source, R.id.tillVehicleWaitRate, "field 'mTillVehicleWaitRate'", TextInputLayout.class);
    target.mTillVehicleRent = Utils.findRequiredViewAsType(source, R.id.tillVehicleRent, "field 'mTillVehicleRent'", TextInputLayout.class);
    target.mEtVehicleName = Utils.findRequiredViewAsType(source, R.id.etVehicleName, "field 'mEtVehicleName'", EditText.class);
    target.mEtVehicleCapacity = Utils.findRequiredViewAsType(source, R.id.etVehicleCapacity, "field 'mEtVehicleCapacity'", EditText.class);
    target.mEtVehicleRent = Utils.findRequiredViewAsType(source, R.id.etVehicleRent, "field 'mEtVehicleRent'", EditText.class);
    target.mEtVehicleWaitRate = Utils.findRequiredViewAsType(source, R.id.etVehicleWaitRate, "field 'mEtVehicleWaitRate'", EditText.class);
    target.mBtnAddVehicle = Utils.findRequiredViewAsType(source, R.id.btnAddVehicle, "field 'mBtnAddVehicle'", Button.class);
    target.mIvVehicleImage = Utils.findRequiredViewAsType(source, R.id.ivVehicleImage, "field 'mIvVehicleImage'", ImageView.class);
    // The field name and the resource id are spelled differently, so the error text names
    // mIvVehiclePremitImage while the lookup uses ivVehiclePermitImage.
    target.mIvVehiclePremitImage = Utils.findRequiredViewAsType(source, R.id.ivVehiclePermitImage, "field 'mIvVehiclePremitImage'", ImageView.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mLlDefault = Utils.findRequiredViewAsType(source, R.id.llDefault, "field 'mLlDefault'", LinearLayout.class);
    target.mLlDelete = Utils.findRequiredViewAsType(source, R.id.llDelete, "field 'mLlDelete'", LinearLayout.class);
    target.mLlDeleteDefault = Utils.findRequiredViewAsType(source, R.id.llDeleteDefault, "field 'mLlDeleteDefault'", LinearLayout.class);
    target.mLlRemoveDefault = Utils.findRequiredViewAsType(source, R.id.llRemoveDefault, "field 'mLlRemoveDefault'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Captures the target locally, then clears the shared reference so a later call sees the
    // binding as released.
    AddVehicleActivity target = this.target;
    // Throws on a second unbind rather than nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field bound above, so the activity drops all references to these views. Any
    // later use of them sees null.
    target.mTillVehicleName = null;
    target.mTillVehicleCapacity = null;
    target.mTillVehicleWaitRate = null;
    target.mTillVehicleRent = null;
    target.mEtVehicleName = null;
    target.mEtVehicleCapacity = null;
    target.mEtVehicleRent = null;
    target.mEtVehicleWaitRate = null;
    target.mBtnAddVehicle = null;
    target.mIvVehicleImage = null;
    target.mIvVehiclePremitImage = null;
    target.mRlProgress = null;
    target.mRlBack = null;
    target.mTvTitle = null;
    target.mLlDefault = null;
    target.mLlDelete = null;
    target.mLlDeleteDefault = null;
    target.mLlRemoveDefault = null;
  }
}
