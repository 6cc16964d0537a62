/*
 * Attaches DetectLocationActivity's map, search box, header controls and address-entry widgets to
 * its fields, then detaches them again. Binding runs against the decor view once the layout is
 * set. unbind clears each field that was filled and refuses to run twice.
 */
package com.ixtavia.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.ixtavia.Helper.CustomAutoCompleteTextView;
import com.ixtavia.R;

public class DetectLocationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private DetectLocationActivity target;

  public DetectLocationActivity_ViewBinding(DetectLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DetectLocationActivity_ViewBinding(DetectLocationActivity target, View source) {
    this.target = target;

    // The map is found under the id map, not under a name matching the field. A missing or
    // differently typed view throws an IllegalStateException carrying the quoted field name.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    // Bound as the app's own CustomAutoCompleteTextView, so the layout must declare that class at
    // actSearch; a plain platform widget there fails the type check.
    target.mActSearch = Utils.findRequiredViewAsType(source, R.id.actSearch, "field 'mActSearch'", CustomAutoCompleteTextView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mRlRightView = Utils.findRequiredViewAsType(source, R.id.rlRightView, "field 'mRlRightView'", RelativeLayout.class);
    target.mtvDetectMyLocation = Utils.findRequiredViewAsType(source, R.id.tvDetectMyLocation, "field 'mtvDetectMyLocation'", TextView.class);
    target.mLlCancel = Utils.findRequiredViewAsType(source, R.id.llCancel, "field 'mLlCancel'", LinearLayout.class);
    target.mTvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'mTvSave'", TextView.class);
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'mRlHeader'", RelativeLayout.class);
    target.mLinDetectLocation = Utils.findRequiredViewAsType(source, R.id.linDetectLocation, "field 'mLinDetectLocation'", LinearLayout.class);
    target.mEtAddressNew = Utils.findRequiredViewAsType(source, R.id.etAddressNew, "field 'mEtAddressNew'", EditText.class);
    target.mLlMapNewAddress = Utils.findRequiredViewAsType(source, R.id.llMapNewAddress, "field 'mLlMapNewAddress'", LinearLayout.class);
    target.mBtnSavePickupAddress = Utils.findRequiredViewAsType(source, R.id.btnSavePickupAddress, "field 'mBtnSavePickupAddress'", Button.class);
  }

  @Override
  public void unbind() {
    DetectLocationActivity target = this.target;
    // A repeated unbind throws here. The target is nulled first, so only the first call proceeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these references stops the destroyed activity from holding on to its views,
    // including the map view.
    target.mMapView = null;
    target.mActSearch = null;
    target.mRlBack = null;
    target.mRlRightView = null;
    target.mtvDetectMyLocation = null;
    target.mLlCancel = null;
    target.mTvSave = null;
    target.mRlHeader = null;
    target.mLinDetectLocation = null;
    target.mEtAddressNew = null;
    target.mLlMapNewAddress = null;
    target.mBtnSavePickupAddress = null;
  }
}
