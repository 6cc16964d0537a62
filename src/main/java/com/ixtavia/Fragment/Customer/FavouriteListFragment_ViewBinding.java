/*
 * ButterKnife view binding for FavouriteListFragment. The constructor looks up the empty label,
 * the list and the progress overlay by id and type, and unbind sets them back to null.
 */
package com.ixtavia.Fragment.Customer;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtavia.R;

public class FavouriteListFragment_ViewBinding implements Unbinder {
  private FavouriteListFragment target;

  public FavouriteListFragment_ViewBinding(FavouriteListFragment target, View source) {
    this.target = target;

    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'mTvEmpty'", TextView.class);
    target.mRvFavouriteList = Utils.findRequiredViewAsType(source, R.id.rvFavouriteList, "field 'mRvFavouriteList'", RecyclerView.class);
    target.mRlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'mRlProgress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FavouriteListFragment target = this.target;
    // A second unbind call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEmpty = null;
    target.mRvFavouriteList = null;
    target.mRlProgress = null;
  }
}
