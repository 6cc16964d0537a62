/*
 * Connects the title, submit, close and reason-list views of the cancel dialog layout to
 * CancelDialogFragment's fields, and throws if any id is missing or belongs to another type.
 * unbind nulls those four fields. It works once only: a second call throws because target has
 * already been cleared.
 */
package com.ixtavia.Fragment.Dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class CancelDialogFragment_ViewBinding implements Unbinder {
  private CancelDialogFragment target;

  public CancelDialogFragment_ViewBinding(CancelDialogFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitle'", TextView.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", TextView.class);
    target.mIvCancel = Utils.findRequiredViewAsType(source, R.id.ivCancel, "field 'mIvCancel'", ImageView.class);
    target.mRvSearchCategory = Utils.findRequiredViewAsType(source, R.id.rvSearchCategory, "field 'mRvSearchCategory'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CancelDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubmit = null;
    target.mIvCancel = null;
    target.mRvSearchCategory = null;
  }
}
