/*
 * Connects each view field of DriverInvoiceSummaryActivity to its view by id in the given root and
 * clears those fields again on unbind. The activity's bind call creates it during onCreate, and
 * onDestroy calls unbind. Every lookup is required, so a layout without one of these ids, or with
 * a view of another type, makes binding fail with a message naming the field.
 */
package com.ixtavia.Activity.Driver;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ixtavia.R;

public class DriverInvoiceSummaryActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, and a null value marks the bindings as cleared.
   */
  private DriverInvoiceSummaryActivity target;

  public DriverInvoiceSummaryActivity_ViewBinding(DriverInvoiceSummaryActivity target) {
    // With only the activity given, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public DriverInvoiceSummaryActivity_ViewBinding(DriverInvoiceSummaryActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the field's type; the quoted
    // field name appears in the error if the id is absent.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'mTvPrice'", TextView.class);
    target.mTvTripDate = Utils.findRequiredViewAsType(source, R.id.tvTripDate, "field 'mTvTripDate'", TextView.class);
    target.mTvTripTime = Utils.findRequiredViewAsType(source, R.id.tvTripTime, "field 'mTvTripTime'", TextView.class);
    target.mTvDiscountApplied = Utils.findRequiredViewAsType(source, R.id.tvDiscountApplied, "field 'mTvDiscountApplied'", TextView.class);
    target.mTvBaseFarePrice = Utils.findRequiredViewAsType(source, R.id.tvBaseFarePrice, "field 'mTvBaseFarePrice'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'mTvDistance'", TextView.class);
    target.mTvDistancePrice = Utils.findRequiredViewAsType(source, R.id.tvDistancePrice, "field 'mTvDistancePrice'", TextView.class);
    target.mTvTimePrice = Utils.findRequiredViewAsType(source, R.id.tvTimePrice, "field 'mTvTimePrice'", TextView.class);
    target.mTvWaitingTime = Utils.findRequiredViewAsType(source, R.id.tvWaitingTime, "field 'mTvWaitingTime'", TextView.class);
    target.mTvWaitingFee = Utils.findRequiredViewAsType(source, R.id.tvWaitingFee, "field 'mTvWaitingFee'", TextView.class);
    target.mTvSubTotal = Utils.findRequiredViewAsType(source, R.id.tvSubTotal, "field 'mTvSubTotal'", TextView.class);
    target.mBtnGiveRatings = Utils.findRequiredViewAsType(source, R.id.btnGiveRatings, "field 'mBtnGiveRatings'", Button.class);
    target.mTvHome = Utils.findRequiredViewAsType(source, R.id.tvHome, "field 'mTvHome'", TextView.class);
    target.mRbGiveRating = Utils.findRequiredViewAsType(source, R.id.rbGiveRating, "field 'mRbGiveRating'", RatingBar.class);
    target.mTilReview = Utils.findRequiredViewAsType(source, R.id.tilReview, "field 'mTilReview'", TextInputLayout.class);
    target.mEtReview = Utils.findRequiredViewAsType(source, R.id.etReview, "field 'mEtReview'", EditText.class);
    target.mLlGiveRating = Utils.findRequiredViewAsType(source, R.id.llGiveRating, "field 'mLlGiveRating'", LinearLayout.class);
    target.mLlBaseFare = Utils.findRequiredViewAsType(source, R.id.llBaseFare, "field 'mLlBaseFare'", LinearLayout.class);
    target.mLlWaitingFee = Utils.findRequiredViewAsType(source, R.id.llWaitingFee, "field 'mLlWaitingFee'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DriverInvoiceSummaryActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, so unbind must run only once per
    // bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a later call sees null and
    // reaches the check above.
    this.target = null;

    // Nulling every view field releases the views once the activity is destroyed; any later access
    // to these fields gets null.
    target.mTvTitle = null;
    target.mTvPrice = null;
    target.mTvTripDate = null;
    target.mTvTripTime = null;
    target.mTvDiscountApplied = null;
    target.mTvBaseFarePrice = null;
    target.mTvDistance = null;
    target.mTvDistancePrice = null;
    target.mTvTimePrice = null;
    target.mTvWaitingTime = null;
    target.mTvWaitingFee = null;
    target.mTvSubTotal = null;
    target.mBtnGiveRatings = null;
    target.mTvHome = null;
    target.mRbGiveRating = null;
    target.mTilReview = null;
    target.mEtReview = null;
    target.mLlGiveRating = null;
    target.mLlBaseFare = null;
    target.mLlWaitingFee = null;
  }
}
