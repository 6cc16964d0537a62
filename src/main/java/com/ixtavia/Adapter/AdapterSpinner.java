/*
 * Adapts a list of country entries to a spinner that shows each as "+" followed by its country
 * code. The closed spinner shows bold grey 15sp text with the flag icon hidden. Dropdown rows show
 * black 17sp text with the flag loaded through Picasso. Both methods inflate a new row from the
 * given layout, which must contain tvCategoryName and ivCategoryImage.
 */
package com.ixtavia.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixtavia.Model.Authentication.Customer.CountryListResponse;
import com.ixtavia.R;

import java.util.List;

// for displaying dial code
public class AdapterSpinner extends ArrayAdapter {

    /**
     * Row layout id, passed to ArrayAdapter and inflated for both the closed view and dropdown
     * rows.
     */
    private int mResource;
    private List<CountryListResponse.CountryListModel> itemList;
    private Context context;

    public AdapterSpinner(Context ctx, int txtViewResourceId, List<CountryListResponse.CountryListModel> objects) {
        super(ctx, txtViewResourceId, objects);
        mResource = txtViewResourceId;
        itemList = objects;
        context = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so every call inflates a new row.
        View mySpinner = inflater.inflate(mResource, parent, false);

        TextView main_text = mySpinner.findViewById(R.id.tvCategoryName);
        main_text.setTextSize(15);
        main_text.setMinWidth(100);
        main_text.setTextColor(Color.parseColor("#848E9C"));
        main_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        Log.v("Category name", itemList.get(position).getCountry_code());
        // A country code of "91" is shown as "+91".
        main_text.setText("+" + itemList.get(position).getCountry_code());

        ImageView left_icon = mySpinner.findViewById(R.id.ivCategoryImage);
        // The flag is requested only for a non-null, non-empty URL, with the placeholder shown
        // until it loads.
        if (itemList.get(position).getFlagUrl() != null &&
                !itemList.get(position).getFlagUrl().equals(""))
            Picasso.get().load(itemList.get(position).getFlagUrl())
                    .placeholder(R.drawable.pic_placeholder)
                    .into(left_icon);
        // Hidden after the load request, so the closed spinner never shows a flag whatever the
        // URL.
        left_icon.setVisibility(View.GONE);

        return mySpinner;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mySpinner = inflater.inflate(mResource, parent, false);
        TextView main_text = mySpinner.findViewById(R.id.tvCategoryName);
        main_text.setTextSize(17);
        main_text.setTextColor(Color.parseColor("#000000"));

        main_text.setText("+" + itemList.get(position).getCountry_code());

        ImageView left_icon = mySpinner.findViewById(R.id.ivCategoryImage);
        // Unlike getView, the icon keeps the layout's visibility here, so dropdown rows can show
        // flags.
        if (itemList.get(position).getFlagUrl() != null &&
                !itemList.get(position).getFlagUrl().equals(""))
            Picasso.get().load(itemList.get(position).getFlagUrl())
                    .placeholder(R.drawable.pic_placeholder)
                    .into(left_icon);

        return mySpinner;
    }
}
