/*
 * Binds TermsOfUseActivity's three view fields by id, from the window's decor view or a given
 * root, and nulls them on unbind. A missing or mistyped view makes the lookup throw, and a second
 * unbind throws as well.
 */
package com.ixtavia.Activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class TermsOfUseActivity_ViewBinding implements Unbinder {
  private TermsOfUseActivity target;

  public TermsOfUseActivity_ViewBinding(TermsOfUseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TermsOfUseActivity_ViewBinding(TermsOfUseActivity target, View source) {
    this.target = target;

    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvTermsOfUse = Utils.findRequiredViewAsType(source, R.id.tvTermsOfUse, "field 'mTvTermsOfUse'", TextView.class);
  }

  @Override
  public void unbind() {
    TermsOfUseActivity target = this.target;
    // The target is cleared before the fields, so this null check marks the binding as already
    // released on any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlBack = null;
    target.mTvTitle = null;
    target.mTvTermsOfUse = null;
  }
}
