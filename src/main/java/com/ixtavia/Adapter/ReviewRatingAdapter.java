/*
 * Shows review entries in a RecyclerView, one row per item: reviewer name, review text, star
 * rating and a circular profile picture. onCreateViewHolder inflates the row layout, and the
 * ViewHolder has ButterKnife find its views. onBindViewHolder then reads the item at the given
 * position from the list passed to the constructor and fills those views. The list is kept by
 * reference, not copied, so the item count follows its current size.
 */
package com.ixtavia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixtavia.Model.ReviewRatingResponse;
import com.ixtavia.R;

import java.util.ArrayList;

public class ReviewRatingAdapter extends RecyclerView.Adapter<ReviewRatingAdapter.ViewHolder> {
    Context context;

    ArrayList<ReviewRatingResponse.ReviewRating> arrReviewRating;


    public ReviewRatingAdapter(ArrayList<ReviewRatingResponse.ReviewRating> arrReviewRating, Context context) {
        this.arrReviewRating = arrReviewRating;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_review_rating_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReviewRatingResponse.ReviewRating reviewRating=arrReviewRating.get(position);
        holder.mTvName.setText(reviewRating.getFull_name());
        holder.mTvReview.setText(reviewRating.getReview());
        // The rating is held as text, so "4.5" becomes 4.5f here; a null value throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        holder.mRbRating.setRating(Float.parseFloat( reviewRating.getRating()));
        // The image is cropped to a circle, and the placeholder shows both while loading and when
        // the load fails.
        RequestOptions options = new RequestOptions()
                .transform(new CircleCrop())
                .placeholder(R.drawable.profile_pic_placeholder)
                .error(R.drawable.profile_pic_placeholder);
        // The request uses the constructor's context; loading into the holder's ImageView replaces
        // any request left there by the row it showed before.
        Glide.with(context)
                .load(reviewRating.getProfile_image())
                .apply(options)
                .into(holder.mIvProfile);
    }

    @Override
    public int getItemCount() {
        return arrReviewRating.size();
    }

    /**
     * The fields are not private so the ButterKnife binding can assign them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextView mTvName;
        @BindView(R.id.tvReview)
        TextView mTvReview;
        @BindView(R.id.ivProfile)
        ImageView mIvProfile;
        @BindView(R.id.rbGiveRating)
        RatingBar mRbRating;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
