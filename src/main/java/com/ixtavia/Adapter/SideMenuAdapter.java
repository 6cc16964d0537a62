/*
 * Shows side menu entries in a RecyclerView, one row per SideMenuModel, with an image, title,
 * description and, for the my rides entry only, a ride count read from Prefs. The adapter tracks
 * lastCheckedPos, the row last tapped. A tap stores that position, rebinds every row with
 * notifyDataSetChanged and then passes the position to the OnItemClick callback. The selected row
 * shows the model's selected image, while the background and text colors are the same for every
 * row.
 */
package com.ixtavia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtavia.Helper.Constants;
import com.ixtavia.Helper.OnItemClick;
import com.ixtavia.Helper.Prefs;
import com.ixtavia.Model.SideMenuModel;
import com.ixtavia.R;

import java.util.ArrayList;

public class SideMenuAdapter extends RecyclerView.Adapter<SideMenuAdapter.ViewHolder> {


    ArrayList<SideMenuModel> arrSideMenu;
    OnItemClick onItemClick;
    Context mContext;

    /**
     * The constructor always overwrites this default, so the caller's value decides which row
     * starts out selected.
     */
    public int lastCheckedPos = 999;

    public SideMenuAdapter(Context mcontext,ArrayList<SideMenuModel> arrSideMenu, int lastCheckedPos, OnItemClick onItemClick) {
        this.arrSideMenu = arrSideMenu;
        this.onItemClick = onItemClick;
        this.mContext = mcontext;
        this.lastCheckedPos = lastCheckedPos;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sidemenu, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        SideMenuModel sidemenuModel = arrSideMenu.get(position);

        viewHolder.mRlMainSideMenu.setVisibility(View.VISIBLE);

        // The my rides row is found by comparing its title with the localized string, so the model
        // must hold exactly that text.
        if(sidemenuModel.getTitle().equals(mContext.getResources().getString(R.string.my_rides))){

            viewHolder.mTvItemCount.setVisibility(View.VISIBLE);

            // The count shows as " (n)" only when it is not zero. For example, a stored 3 gives "
            // (3)", while 0 or a missing key hides the view.
            if(Prefs.getInt(Constants.COUNT_MYRIDE,0) != 0){
                viewHolder.mTvItemCount.setText(" ("+Prefs.getInt(Constants.COUNT_MYRIDE,0) +")");
            }else{
                viewHolder.mTvItemCount.setVisibility(View.GONE);
            }
        } else {
            // A recycled row may still show the rides count.
            viewHolder.mTvItemCount.setVisibility(View.GONE);
        }

        viewHolder.mIvItemPicture.setImageResource(sidemenuModel.getImage());
        viewHolder.mTvItemTitle.setText(sidemenuModel.getTitle());
        viewHolder.mTvItemDescription.setText(sidemenuModel.getDescription());


        // Rows are recycled, so both branches set every color and image. The only difference
        // between them is which image they load.
        if(lastCheckedPos == position){

            viewHolder.mRlMainSideMenu.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.mTvItemCount.setTextColor(mContext.getResources().getColor(R.color.BLACK));
            viewHolder.mTvItemTitle.setTextColor(mContext.getResources().getColor(R.color.BLACK));
            viewHolder.mTvItemDescription.setTextColor(mContext.getResources().getColor(R.color.BLACK));
            viewHolder.mIvItemPicture.setImageResource(sidemenuModel.getSelectedImage());

        }else{

            viewHolder.mRlMainSideMenu.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.mTvItemCount.setTextColor(mContext.getResources().getColor(R.color.BLACK));
            viewHolder.mTvItemTitle.setTextColor(mContext.getResources().getColor(R.color.BLACK));
            viewHolder.mTvItemDescription.setTextColor(mContext.getResources().getColor(R.color.BLACK));
            viewHolder.mIvItemPicture.setImageResource(sidemenuModel.getImage());
        }

        // The listener keeps the position from bind time. A tap rebinds all rows, so the stored
        // value stays right as long as the list itself does not change.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is stored before notifyDataSetChanged so the rebind highlights the
                // new row and resets the old one.
                lastCheckedPos = position;
                notifyDataSetChanged();
                onItemClick.onitemclicklistener(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrSideMenu.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rlMainSideMenu)
        RelativeLayout mRlMainSideMenu;

        @BindView(R.id.tvItemTitle)
        TextView mTvItemTitle;

        @BindView(R.id.tvItemDescription)
        TextView mTvItemDescription;

        @BindView(R.id.ivItemPicture)
        ImageView mIvItemPicture;

        @BindView(R.id.tvItemCount)
        TextView mTvItemCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

    }
}
