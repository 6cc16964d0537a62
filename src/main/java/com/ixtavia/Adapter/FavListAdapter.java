/*
 * Binds favourites entries to rows showing name, online or offline status, average rating as both
 * stars and text, and a circular profile picture loaded by Glide. A row tap passes the bound
 * position to the supplied OnItemClick callback.
 */
package com.ixtavia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Model.FavouriteListResponse;
import com.ixtavia.R;

import java.util.ArrayList;

public class FavListAdapter extends RecyclerView.Adapter<FavListAdapter.ViewHolder> {
    /**
     * Held by reference; the caller must notify the adapter after changing the list.
     */
    private ArrayList<FavouriteListResponse.FavouriteList> arrFav;
    private Context context;
    private OnItemClick onItemClick;

    public FavListAdapter(ArrayList<FavouriteListResponse.FavouriteList> arrFav, Context context, OnItemClick onItemClick) {
        this.arrFav = arrFav;
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_driver_fav_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FavouriteListResponse.FavouriteList model = arrFav.get(position);

        holder.mTvName.setText(model.getFull_name());
        // Only "0" shows offline; any other value shows online. A null status throws.
        if (model.getOnline_status().equals("0"))
            holder.mTvOnlineStatus.setText(context.getString(R.string.offline));
        else
            holder.mTvOnlineStatus.setText(context.getString(R.string.online));

        // avg_rating is parsed from text twice: "4.5" gives 4.5 stars and text "4.5", "4" gives
        // text "4.0". Non-numeric text throws NumberFormatException.
        holder.mRbRating.setRating(Float.parseFloat(model.getAvg_rating()));
        holder.mTvRating.setText(String.valueOf(Double.parseDouble(model.getAvg_rating())));

        //profile pic
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CircleCrop())
                .placeholder(R.drawable.profile_pic_placeholder)
                .error(R.drawable.profile_pic_placeholder);
        Glide.with(context)
                .load(model.getProfile_image())
                .apply(requestOptions)
                .into(holder.mIvProfile);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, not the holder's current adapter
                // position.
                onItemClick.onitemclicklistener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrFav.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextView mTvName;

        @BindView(R.id.tvOnlineStatus)
        TextView mTvOnlineStatus;

        @BindView(R.id.tvRating)
        TextView mTvRating;

        @BindView(R.id.ivProfile)
        ImageView mIvProfile;

        @BindView(R.id.rbGiveRating)
        RatingBar mRbRating;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from this row's view through the generated
            // FavListAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
