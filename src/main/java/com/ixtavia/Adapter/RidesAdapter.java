/*
 * Lists rides in a RecyclerView and reports taps back through an OnItemClick callback. Each row
 * shows the pickup address, the creation time and the request status. Depending on the user type
 * stored in Prefs, it also shows either the customer's name and photo or the driver's, with a
 * matching label. The list is kept by reference, so the item count and the indexes passed to the
 * callback refer to its current contents.
 */
package com.ixtavia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Model.RidesListResponse;
import com.ixtavia.R;

import java.util.ArrayList;

public class RidesAdapter extends RecyclerView.Adapter<RidesAdapter.ViewHolder> {
    Context context;
    ArrayList<RidesListResponse.RidesListModel> arrRide;
    /**
     * This callback gets the adapter position of a tapped row.
     */
    OnItemClick onItemClick;

    public RidesAdapter(ArrayList<RidesListResponse.RidesListModel> arrRide, Context context, OnItemClick onItemClick) {
        this.arrRide = arrRide;
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ride_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        RidesListResponse.RidesListModel ride = arrRide.get(position);

        holder.mTvPickUpAddress.setText(ride.getSource_address());
        // created_at is shown as it comes, with no formatting, in the view named for the end time.
        holder.mTvEndTime.setText(ride.getCreated_at());
        holder.mTxtStatus.setText(ride.getRequest_status());
        // User type "1" shows the customer of the ride, otherwise the driver
        if (Prefs.getString(Constants.USER_TYPE, "").equals("1")) {
            holder.mTvDriverName.setText(ride.getFull_name());
            holder.mTvDriverText.setText(context.getResources().getString(R.string.customer_comma));
            // Circle crop, with the placeholder image used while loading and on failure, the same
            // as in the driver branch.
            RequestOptions options = new RequestOptions()
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.profile_pic_placeholder)
                    .error(R.drawable.profile_pic_placeholder);
            Glide.with(context)
                    .load(ride.getProfile_image())
                    .apply(options)
                    .into(holder.mIvDriverImage);
        } else {
            holder.mTvDriverName.setText(ride.getDriver_name());
            holder.mTvDriverText.setText(context.getResources().getString(R.string.driver_name_pic));
            RequestOptions options = new RequestOptions()
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.profile_pic_placeholder)
                    .error(R.drawable.profile_pic_placeholder);
            // In this branch the photo comes from the ride's driver_profile field, and the name
            // from driver_name.
            Glide.with(context)
                    .load(ride.getDriver_profile())
                    .apply(options)
                    .into(holder.mIvDriverImage);
        }


        // A new listener is set on each bind, replacing the one a recycled holder had. It captures
        // the position given to this bind and passes that index to the callback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onitemclicklistener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size of the list passed to the constructor.
        return arrRide.size();
    }

    /**
     * The fields are not private so the ButterKnife binding can assign them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvEndTime)
        TextView mTvEndTime;
        @BindView(R.id.tvPickUpAddress)
        TextView mTvPickUpAddress;
        @BindView(R.id.tvDriverName)
        TextView mTvDriverName;
        @BindView(R.id.ivDriverImage)
        ImageView mIvDriverImage;
        @BindView(R.id.driver_txt)
        TextView mTvDriverText;
        @BindView(R.id.txtStatus)
        TextView mTxtStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
