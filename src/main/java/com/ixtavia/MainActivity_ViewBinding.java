/*
 * Binds MainActivity's twelve view fields to the views with the matching ids, and later clears
 * them. The one-argument constructor searches the activity's window decor view. Each lookup throws
 * if the id is missing or the view is not of the expected type, and the message names the field.
 * unbind clears its own target reference first, so a second call is rejected.
 */
package com.ixtavia;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the binding as used up.
   */
  private MainActivity target;

  /**
   * Searching the decor view covers the whole window content, so this works as soon as
   * setContentView has run.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mRlNavMenu = Utils.findRequiredViewAsType(source, R.id.rlNavMenu, "field 'mRlNavMenu'", RelativeLayout.class);
    target.mLlSignOut = Utils.findRequiredViewAsType(source, R.id.llSignOut, "field 'mLlSignOut'", LinearLayout.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mRvSideMenu = Utils.findRequiredViewAsType(source, R.id.rvSideMenu, "field 'mRvSideMenu'", RecyclerView.class);
    target.mLlUserProfile = Utils.findRequiredViewAsType(source, R.id.llUserProfile, "field 'mLlUserProfile'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mIvProfile = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mIvProfile'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'mTvUserName'", TextView.class);
    target.mTvRating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'mTvRating'", TextView.class);
    target.mTvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd, "field 'mTvAdd'", TextView.class);
    target.mIvEdit = Utils.findRequiredViewAsType(source, R.id.ivEdit, "field 'mIvEdit'", ImageView.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'mRlBack'", RelativeLayout.class);
  }

  /**
   * Nulls each field that the constructor filled, releasing the views held by the activity.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlNavMenu = null;
    target.mLlSignOut = null;
    target.mDrawer = null;
    target.mRvSideMenu = null;
    target.mLlUserProfile = null;
    target.mTvTitle = null;
    target.mIvProfile = null;
    target.mTvUserName = null;
    target.mTvRating = null;
    target.mTvAdd = null;
    target.mIvEdit = null;
    target.mRlBack = null;
  }
}
