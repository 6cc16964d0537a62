/*
 * Connects CustomerInvoiceSummaryActivity's view fields to the widgets in its inflated layout and
 * later releases them. The one-argument constructor searches under the window's decor view, so the
 * activity's layout must already be set when it runs. The two-argument form accepts any root view.
 * Each field is filled by resource id and checked against its expected widget type, and unbind
 * clears the same fields in the same order.
 */
package com.ixtavia.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.R;

public class CustomerInvoiceSummaryActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; a null value afterwards marks this binding as already released.
   */
  private CustomerInvoiceSummaryActivity target;

  public CustomerInvoiceSummaryActivity_ViewBinding(CustomerInvoiceSummaryActivity target) {
    // Delegates with the window's top-level view, so every id below is searched across the whole
    // activity content.
    this(target, target.getWindow().getDecorView());
  }

  public CustomerInvoiceSummaryActivity_ViewBinding(CustomerInvoiceSummaryActivity target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field if the id is absent
    // under source or the view is not of the given class. The layout XML and these field types
    // must therefore change together.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mIvFav = Utils.findRequiredViewAsType(source, R.id.ivFav, "field 'mIvFav'", ImageView.class);
    target.mTvPickUpAddress = Utils.findRequiredViewAsType(source, R.id.tvPickUpAddress, "field 'mTvPickUpAddress'", TextView.class);
    target.mTvDropAddress = Utils.findRequiredViewAsType(source, R.id.tvDropAddress, "field 'mTvDropAddress'", TextView.class);
    target.mTvBaseFarePrice = Utils.findRequiredViewAsType(source, R.id.tvBaseFarePrice, "field 'mTvBaseFarePrice'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'mTvDistance'", TextView.class);
    target.mTvDistancePrice = Utils.findRequiredViewAsType(source, R.id.tvDistancePrice, "field 'mTvDistancePrice'", TextView.class);
    target.mTvWaitingTime = Utils.findRequiredViewAsType(source, R.id.tvWaitingTime, "field 'mTvWaitingTime'", TextView.class);
    target.mTvWaitingFee = Utils.findRequiredViewAsType(source, R.id.tvWaitingFee, "field 'mTvWaitingFee'", TextView.class);
    target.mTvSubTotal = Utils.findRequiredViewAsType(source, R.id.tvSubTotal, "field 'mTvSubTotal'", TextView.class);
    target.mBtnGiveRatings = Utils.findRequiredViewAsType(source, R.id.btnGiveRatings, "field 'mBtnGiveRatings'", Button.class);
    target.mTvOrderRide = Utils.findRequiredViewAsType(source, R.id.tvOrderRide, "field 'mTvOrderRide'", TextView.class);
    target.mRbGiveRating = Utils.findRequiredViewAsType(source, R.id.rbGiveRating, "field 'mRbGiveRating'", RatingBar.class);
    target.mTilReview = Utils.findRequiredViewAsType(source, R.id.tilReview, "field 'mTilReview'", TextInputLayout.class);
    target.mEtReview = Utils.findRequiredViewAsType(source, R.id.etReview, "field 'mEtReview'", EditText.class);
    target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'mIvArrow'", ImageView.class);
    target.mLlFareDetails = Utils.findRequiredViewAsType(source, R.id.llFareDetails, "field 'mLlFareDetails'", LinearLayout.class);
    target.mLlGiveRating = Utils.findRequiredViewAsType(source, R.id.llGiveRating, "field 'mLlGiveRating'", LinearLayout.class);
    target.mTvGiveTip = Utils.findRequiredViewAsType(source, R.id.tvGiveTip, "field 'mTvGiveTip'", TextView.class);
    target.mLlBaseFare = Utils.findRequiredViewAsType(source, R.id.llBaseFare, "field 'mLlBaseFare'", LinearLayout.class);
    target.mLlWaitingFee = Utils.findRequiredViewAsType(source, R.id.llWaitingFee, "field 'mLlWaitingFee'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CustomerInvoiceSummaryActivity target = this.target;
    // A second unbind fails loudly rather than silently. The target is cleared before any field,
    // so only the first call gets past this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views, so any code that reads
    // these fields after unbind sees null.
    target.mTvTitle = null;
    target.mIvFav = null;
    target.mTvPickUpAddress = null;
    target.mTvDropAddress = null;
    target.mTvBaseFarePrice = null;
    target.mTvDistance = null;
    target.mTvDistancePrice = null;
    target.mTvWaitingTime = null;
    target.mTvWaitingFee = null;
    target.mTvSubTotal = null;
    target.mBtnGiveRatings = null;
    target.mTvOrderRide = null;
    target.mRbGiveRating = null;
    target.mTilReview = null;
    target.mEtReview = null;
    target.mIvArrow = null;
    target.mLlFareDetails = null;
    target.mLlGiveRating = null;
    target.mTvGiveTip = null;
    target.mLlBaseFare = null;
    target.mLlWaitingFee = null;
  }
}
