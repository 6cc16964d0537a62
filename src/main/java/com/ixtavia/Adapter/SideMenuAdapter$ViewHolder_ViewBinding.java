/*
 * Fills the view fields of a side menu row holder and clears them again. The constructor looks up
 * each view id in the source view and casts it to the field's type. unbind nulls those fields, and
 * it may run only once.
 */
package com.ixtavia.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class SideMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SideMenuAdapter.ViewHolder target;

  public SideMenuAdapter$ViewHolder_ViewBinding(SideMenuAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type, and the quoted field name goes into that error message.
    target.mRlMainSideMenu = Utils.findRequiredViewAsType(source, R.id.rlMainSideMenu, "field 'mRlMainSideMenu'", RelativeLayout.class);
    target.mIvItemPicture = Utils.findRequiredViewAsType(source, R.id.ivItemPicture, "field 'mIvItemPicture'", ImageView.class);
    target.mTvItemTitle = Utils.findRequiredViewAsType(source, R.id.tvItemTitle, "field 'mTvItemTitle'", TextView.class);
    target.mTvItemDescription = Utils.findRequiredViewAsType(source, R.id.tvItemDescription, "field 'mTvItemDescription'", TextView.class);
    target.mTvItemCount = Utils.findRequiredViewAsType(source, R.id.tvItemCount, "field 'mTvItemCount'", TextView.class);
  }

  @Override
  public void unbind() {
    SideMenuAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlMainSideMenu = null;
    target.mIvItemPicture = null;
    target.mTvItemTitle = null;
    target.mTvItemDescription = null;
    target.mTvItemCount = null;
  }
}
