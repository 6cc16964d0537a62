/*
 * Finds the three required TextViews in the fragment's view by id and type and stores them in its
 * fields. On unbind it clears them, so the fragment no longer refers to those views.
 */
package com.ixtavia.Fragment.BottomSheetFragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class ChooseImageFragment_ViewBinding implements Unbinder {
  private ChooseImageFragment target;

  public ChooseImageFragment_ViewBinding(ChooseImageFragment target, View source) {
    this.target = target;

    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'mTvCancel'", TextView.class);
    target.mTvGallery = Utils.findRequiredViewAsType(source, R.id.tvGallery, "field 'mTvGallery'", TextView.class);
    target.mTvTakePhoto = Utils.findRequiredViewAsType(source, R.id.tvTakePhoto, "field 'mTvTakePhoto'", TextView.class);
  }

  @Override
  public void unbind() {
    ChooseImageFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCancel = null;
    target.mTvGallery = null;
    target.mTvTakePhoto = null;
  }
}
