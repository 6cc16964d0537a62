/*
 * Lists vehicles in a RecyclerView, where each row shows passenger capacity, name, rent, an image
 * loaded with Glide and a default label. Which label is shown comes from each model's is_selected
 * value; the adapter keeps no selection of its own. A tap only passes the row position to the
 * OnItemClick callback, so the caller decides what selecting a vehicle means.
 */
package com.ixtavia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.SelectableRoundedImageView;
import com.ixtavia.Helper.Utils;
import com.ixtavia.Model.Authentication.Driver.VehicleListResponse;
import com.ixtavia.R;

import java.util.ArrayList;

public class VehiclesAdapter extends RecyclerView.Adapter<VehiclesAdapter.ViewHolder> {

    ArrayList<VehicleListResponse.VehicleListModel> arrVehicle;
    OnItemClick onItemClick;
    Context context;

    public VehiclesAdapter(ArrayList<VehicleListResponse.VehicleListModel> arrVehicle, Context context, OnItemClick onItemClick) {
        this.arrVehicle = arrVehicle;
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @Override
    public VehiclesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vehicle_list, parent, false);
        return new VehiclesAdapter.ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(VehiclesAdapter.ViewHolder viewHolder, final int position) {
        VehicleListResponse.VehicleListModel data = arrVehicle.get(position);

        // Capacity is followed by the localized suffix. For example, a capacity of 4 gives "4 "
        // plus the person_limit string.
        viewHolder.mTvVehicleCapacity.setText(data.getPassenger_capacity()+" "+ context.getResources().getString(R.string.person_limit));
        viewHolder.mTvVehicleName.setText(data.getName());
        viewHolder.mTvVehicleRent.setText(data.getRent());

        // When an image value is present, Glide loads the original image and shows the placeholder
        // while loading and on error. Otherwise it loads the placeholder drawable, which also
        // replaces any image left on a recycled row.
        if (!Utils.isStringNull(data.getVehicle_image())) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.pic_placeholder).error(R.drawable.pic_placeholder);
            Glide.with(context).load(data.getVehicle_image_original()).apply(options).into(viewHolder.mIvVehiclePicture);
        } else {
            Glide.with(context).load(R.drawable.pic_placeholder).into(viewHolder.mIvVehiclePicture);
        }

        // Rounds all four corners by 5 dp on every bind.
        viewHolder.mIvVehiclePicture.setCornerRadiiDP(5,5,5,5);


        // Only the string "1" shows the default label, and any other value hides it. A null
        // is_selected throws here.
        if(data.getIs_selected().equals("1")){
            viewHolder.mTvDefault.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mTvDefault.setVisibility(View.GONE);
        }

        // The listener keeps the position from bind time and passes it on unchanged.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onitemclicklistener(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrVehicle.size();
    }

    /**
     * Holds one row's views, which ButterKnife.bind fills in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivVehiclePicture)
        SelectableRoundedImageView mIvVehiclePicture;

        @BindView(R.id.tvVehicleName)
        TextView mTvVehicleName;

        @BindView(R.id.tvVehicleCapacity)
        TextView mTvVehicleCapacity;

        @BindView(R.id.tvVehicleRent)
        TextView mTvVehicleRent;

        @BindView(R.id.tvDefalut)
        TextView mTvDefault;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
