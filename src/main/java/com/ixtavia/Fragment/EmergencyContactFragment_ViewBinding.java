/*
 * Fills the two action layouts of the emergency fragment from the source view by id and type, and
 * nulls them again on unbind. Calling unbind a second time throws because target is already
 * cleared.
 */
package com.ixtavia.Fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class EmergencyContactFragment_ViewBinding implements Unbinder {
  private EmergencyContactFragment target;

  public EmergencyContactFragment_ViewBinding(EmergencyContactFragment target, View source) {
    this.target = target;

    target.mLlCallPolice = Utils.findRequiredViewAsType(source, R.id.llCallPolice, "field 'mLlCallPolice'", LinearLayout.class);
    target.mLlSendMessage = Utils.findRequiredViewAsType(source, R.id.llSendMessage, "field 'mLlSendMessage'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EmergencyContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlCallPolice = null;
    target.mLlSendMessage = null;
  }
}
