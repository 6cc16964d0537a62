/*
 * Sets a cancel-reason row holder's radio button field from its row view, and clears it on unbind;
 * a second unbind throws.
 */
package com.ixtavia.Adapter;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class CancelReasonAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CancelReasonAdapter.ViewHolder target;

  public CancelReasonAdapter$ViewHolder_ViewBinding(CancelReasonAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if rbReason is missing from the row or is not a RadioButton.
    target.mRbReason = Utils.findRequiredViewAsType(source, R.id.rbReason, "field 'mRbReason'", RadioButton.class);
  }

  @Override
  public void unbind() {
    CancelReasonAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRbReason = null;
  }
}
