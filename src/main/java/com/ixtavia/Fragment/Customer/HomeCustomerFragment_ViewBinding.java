/*
 * Connects the views of the customer home layout to the fields of a HomeCustomerFragment, and
 * later releases them. The constructor looks up sixteen views by resource id in the given root
 * view and stores each one, cast to its declared type, in the matching fragment field. unbind
 * clears the same sixteen fields. The constructor must run after the layout is inflated, and
 * unbind may run at most once after it.
 */
package com.ixtavia.Fragment.Customer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixtavia.R;

public class HomeCustomerFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It becomes null once unbind has run, which is how a second unbind
   * call is detected.
   */
  private HomeCustomerFragment target;

  /**
   * source must be the inflated root that holds every id below. The lookups run in order, so a
   * missing or wrongly typed view stops binding at that field with an exception that names the
   * field.
   */
  public HomeCustomerFragment_ViewBinding(HomeCustomerFragment target, View source) {
    this.target = target;

    target.mEtStartLocation = Utils.findRequiredViewAsType(source, R.id.etStartLocation, "field 'mEtStartLocation'", EditText.class);
    target.mEtEndLocation = Utils.findRequiredViewAsType(source, R.id.etEndLocation, "field 'mEtEndLocation'", EditText.class);
    target.mLlStartCancel = Utils.findRequiredViewAsType(source, R.id.llStartCancel, "field 'mLlStartCancel'", LinearLayout.class);
    target.mLlEndCancel = Utils.findRequiredViewAsType(source, R.id.llEndCancel, "field 'mLlEndCancel'", LinearLayout.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
    target.mRlVehicleDetail = Utils.findRequiredViewAsType(source, R.id.rlVehicleDetail, "field 'mRlVehicleDetail'", RelativeLayout.class);
    // The vehicle picture is bound as a RoundedImageView, so the layout element with this id must
    // be that class or a subclass of it.
    target.mIvVehiclePicture = Utils.findRequiredViewAsType(source, R.id.ivVehiclePicture, "field 'mIvVehiclePicture'", RoundedImageView.class);
    target.mTvVehicleName = Utils.findRequiredViewAsType(source, R.id.tvVehicleName, "field 'mTvVehicleName'", TextView.class);
    target.mTvVehicleCapacity = Utils.findRequiredViewAsType(source, R.id.tvVehicleCapacity, "field 'mTvVehicleCapacity'", TextView.class);
    target.mIvDriverImage = Utils.findRequiredViewAsType(source, R.id.ivDriverImage, "field 'mIvDriverImage'", ImageView.class);
    target.mTvDriverName = Utils.findRequiredViewAsType(source, R.id.tvDriverName, "field 'mTvDriverName'", TextView.class);
    target.mTvDriverRating = Utils.findRequiredViewAsType(source, R.id.tvDriverRating, "field 'mTvDriverRating'", TextView.class);
    target.mBtnSendRequest = Utils.findRequiredViewAsType(source, R.id.btnSendRequest, "field 'mBtnSendRequest'", Button.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'mTvDistance'", TextView.class);
    target.mLlOverlay = Utils.findRequiredViewAsType(source, R.id.llOverlay, "field 'mLlOverlay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeCustomerFragment target = this.target;
    // A second call fails at once instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a repeated call is refused even though
    // the field clearing comes after this line.
    this.target = null;

    // Dropping every view reference lets the fragment outlive its view without holding on to the
    // old layout.
    target.mEtStartLocation = null;
    target.mEtEndLocation = null;
    target.mLlStartCancel = null;
    target.mLlEndCancel = null;
    target.mMapView = null;
    target.mRlProgress = null;
    target.mRlVehicleDetail = null;
    target.mIvVehiclePicture = null;
    target.mTvVehicleName = null;
    target.mTvVehicleCapacity = null;
    target.mIvDriverImage = null;
    target.mTvDriverName = null;
    target.mTvDriverRating = null;
    target.mBtnSendRequest = null;
    target.mTvDistance = null;
    target.mLlOverlay = null;
  }
}
