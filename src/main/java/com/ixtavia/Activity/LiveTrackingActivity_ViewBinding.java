/*
 * Binds the views of the LiveTrackingActivity layout to that activity's fields, and later clears
 * them. The two-argument constructor looks up each id in a source view and stores the result
 * straight into the activity's fields, so those fields cannot be private. unbind nulls the same
 * fields and drops the target, and a second call to unbind throws IllegalStateException. The
 * one-argument constructor uses the window's decor view as the source, so it must run after the
 * activity's content view is set.
 */
package com.ixtavia.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class LiveTrackingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared, which is
   * how a second unbind is detected.
   */
  private LiveTrackingActivity target;

  @UiThread
  public LiveTrackingActivity_ViewBinding(LiveTrackingActivity target) {
    // The decor view is the root of the whole window, so any id in the activity's content layout
    // can be found from it; without a content view set, the first lookup below would throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveTrackingActivity_ViewBinding(LiveTrackingActivity target, View source) {
    // Stored before the lookups so unbind can reach the target; if a lookup below throws, the
    // fields assigned before it stay set.
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class; the quoted field name is used in that error message.
    target.mBtnArriveNow = Utils.findRequiredViewAsType(source, R.id.btnArriveNow, "field 'mBtnArriveNow'", Button.class);
    target.mBtnStartNow = Utils.findRequiredViewAsType(source, R.id.btnStartNow, "field 'mBtnStartNow'", Button.class);
    // Field and id names differ in places: mTvBeginningNow comes from tvBegingTrip, mLlProfile
    // from linProfile, mTvDriverDistance from tvDistance, mTvDistance from tvOnRideDistance and
    // mRbRating from rbGiveRating. Keep these pairs in mind when renaming ids.
    target.mTvBeginningNow = Utils.findRequiredViewAsType(source, R.id.tvBegingTrip, "field 'mTvBeginningNow'", TextView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mIvProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'mIvProfile'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'mTvNumber'", TextView.class);
    target.mLlRequestCode = Utils.findRequiredViewAsType(source, R.id.llRequestCode, "field 'mLlRequestCode'", LinearLayout.class);
    target.mLlDriverArrive = Utils.findRequiredViewAsType(source, R.id.llDriverArrive, "field 'mLlDriverArrive'", LinearLayout.class);
    target.mLlProfile = Utils.findRequiredViewAsType(source, R.id.linProfile, "field 'mLlProfile'", LinearLayout.class);
    target.mLlCustomerArrive = Utils.findRequiredViewAsType(source, R.id.llCustomerArrive, "field 'mLlCustomerArrive'", LinearLayout.class);
    target.mLlDestinationLocation = Utils.findRequiredViewAsType(source, R.id.llDestinationLocation, "field 'mLlDestinationLocation'", LinearLayout.class);
    target.mTvCurrentLocation = Utils.findRequiredViewAsType(source, R.id.tvCurrentLocation, "field 'mTvCurrentLocation'", TextView.class);
    target.mTvDestinationLocation = Utils.findRequiredViewAsType(source, R.id.tvDestinationLocation, "field 'mTvDestinationLocation'", TextView.class);
    target.mIvEditLocation = Utils.findRequiredViewAsType(source, R.id.ivEditLocation, "field 'mIvEditLocation'", ImageView.class);
    target.mTvPickUpAddress = Utils.findRequiredViewAsType(source, R.id.tvPickUpAddress, "field 'mTvPickUpAddress'", TextView.class);
    target.mLlNavigate = Utils.findRequiredViewAsType(source, R.id.llNavigate, "field 'mLlNavigate'", LinearLayout.class);
    target.mTvDriverDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'mTvDriverDistance'", TextView.class);
    target.mRlBeginTrip = Utils.findRequiredViewAsType(source, R.id.rlBeginTrip, "field 'mRlBeginTrip'", RelativeLayout.class);
    target.mIvProfileImage = Utils.findRequiredViewAsType(source, R.id.ivProfileImage, "field 'mIvProfileImage'", ImageView.class);
    target.mRbRating = Utils.findRequiredViewAsType(source, R.id.rbGiveRating, "field 'mRbRating'", RatingBar.class);
    target.mTvRating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'mTvRating'", TextView.class);
    // ivSiren and ivSiren1 are two distinct ids bound to two separate fields, so both must exist
    // in the layout.
    target.mIvSiren = Utils.findRequiredViewAsType(source, R.id.ivSiren, "field 'mIvSiren'", ImageView.class);
    target.mIvSiren1 = Utils.findRequiredViewAsType(source, R.id.ivSiren1, "field 'mIvSiren1'", ImageView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tvOnRideDistance, "field 'mTvDistance'", TextView.class);
    target.mLlHoldResume = Utils.findRequiredViewAsType(source, R.id.llHoldResume, "field 'mLlHoldResume'", LinearLayout.class);
    target.mBtnHold = Utils.findRequiredViewAsType(source, R.id.btnHold, "field 'mBtnHold'", Button.class);
    target.mBtnResume = Utils.findRequiredViewAsType(source, R.id.btnResume, "field 'mBtnResume'", Button.class);
    target.mTvHoldTime = Utils.findRequiredViewAsType(source, R.id.tvHoldTime, "field 'mTvHoldTime'", TextView.class);
    target.mTvCustomerHoldTime = Utils.findRequiredViewAsType(source, R.id.tvCustomerHoldTime, "field 'mTvCustomerHoldTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local before the field is cleared, so the nulling below still has a reference
    // to the activity.
    LiveTrackingActivity target = this.target;
    // Stops a double unbind, since this.target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field lets the views be collected even while the activity object is still
    // referenced; any activity code that reads these fields after unbind gets null.
    target.mBtnArriveNow = null;
    target.mBtnStartNow = null;
    target.mTvBeginningNow = null;
    target.mRlBack = null;
    target.mTvTitle = null;
    target.mIvProfile = null;
    target.mTvName = null;
    target.mTvNumber = null;
    target.mLlRequestCode = null;
    target.mLlDriverArrive = null;
    target.mLlProfile = null;
    target.mLlCustomerArrive = null;
    target.mLlDestinationLocation = null;
    target.mTvCurrentLocation = null;
    target.mTvDestinationLocation = null;
    target.mIvEditLocation = null;
    target.mTvPickUpAddress = null;
    target.mLlNavigate = null;
    target.mTvDriverDistance = null;
    target.mRlBeginTrip = null;
    target.mIvProfileImage = null;
    target.mRbRating = null;
    target.mTvRating = null;
    target.mIvSiren = null;
    target.mIvSiren1 = null;
    target.mTvDistance = null;
    target.mLlHoldResume = null;
    target.mBtnHold = null;
    target.mBtnResume = null;
    target.mTvHoldTime = null;
    target.mTvCustomerHoldTime = null;
  }
}
