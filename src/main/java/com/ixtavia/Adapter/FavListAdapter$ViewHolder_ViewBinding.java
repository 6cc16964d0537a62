/*
 * Sets a favourites row holder's five view fields by id from the row view, and nulls them on
 * unbind.
 */
package com.ixtavia.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class FavListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FavListAdapter.ViewHolder target;

  public FavListAdapter$ViewHolder_ViewBinding(FavListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has the wrong type.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mTvOnlineStatus = Utils.findRequiredViewAsType(source, R.id.tvOnlineStatus, "field 'mTvOnlineStatus'", TextView.class);
    target.mTvRating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'mTvRating'", TextView.class);
    target.mIvProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'mIvProfile'", ImageView.class);
    // The rating bar field is bound to the rbGiveRating id in the row layout.
    target.mRbRating = Utils.findRequiredViewAsType(source, R.id.rbGiveRating, "field 'mRbRating'", RatingBar.class);
  }

  @Override
  public void unbind() {
    FavListAdapter.ViewHolder target = this.target;
    // target is cleared first, so a second unbind throws "Bindings already cleared."
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvOnlineStatus = null;
    target.mTvRating = null;
    target.mIvProfile = null;
    target.mRbRating = null;
  }
}
