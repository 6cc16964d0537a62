package com.ixtavia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtavia.Fragment.Dialog.SelectVehicleDialogFragment;
import com.ixtavia.Model.Authentication.Driver.VehicleListResponse;
import com.ixtavia.R;

import java.util.ArrayList;

/**
 * Single-choice vehicle list whose chosen position is written to the shared
 * SelectVehicleDialogFragment instance.
 */
public class SelectVehicleAdapter extends RecyclerView.Adapter<SelectVehicleAdapter.ViewHolder> {
    ArrayList<VehicleListResponse.VehicleListModel> arrayList;
    private Context context;
    private String vehicle_name;
    // Currently checked button and its position, so only one vehicle stays selected
    private RadioButton lastChecked = null;
    /**
     * Both fields belong to this adapter, so a new dialog's list starts without the last
     * selection of another.
     */
    private int lastCheckedPos = 0;

    public SelectVehicleAdapter(Context context, ArrayList<VehicleListResponse.VehicleListModel> list, String vehicle_name) {
        this.arrayList = list;
        this.vehicle_name = vehicle_name;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_vehicle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VehicleListResponse.VehicleListModel model = arrayList.get(position);
        holder.mRbReason.setText(model.getName());
        holder.mRbReason.setTextColor(ContextCompat.getColor(context, R.color.BLACK));
        // The tag carries the row position that the check listener reads back.
        holder.mRbReason.setTag(position);
        // A recycled row still has the listener of the vehicle it showed before; it must not hear
        // this row's state being set.
        holder.mRbReason.setOnCheckedChangeListener(null);
        // A name matching the preselected vehicle_name marks the model checked once, so a later
        // choice is not undone when the row is bound again; getName must not be null.
        if (model.getName().equals(vehicle_name)) {
            vehicle_name = null;
            model.setChecked(true);
            holder.mRbReason.setChecked(true);
        }
        if (model.isChecked()) {
            SelectVehicleDialogFragment.getInstance().pos = position;
            holder.mRbReason.setChecked(true);
        } else {
            holder.mRbReason.setChecked(false);
        }
        // Remember the bound checked button so the next selection can uncheck it.
        if (model.isChecked() && holder.mRbReason.isChecked()) {
            lastChecked = holder.mRbReason;
            lastCheckedPos = position;
        }

        holder.mRbReason.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RadioButton cb = (RadioButton) buttonView;
                int clickedPos = ((Integer) cb.getTag());

                if (cb.isChecked()) {
                    // Unchecking the previous button can fire its own listener, which clears
                    // lastChecked, so it is set again just below.
                    if (lastChecked != null) {
                        lastChecked.setChecked(false);
                        arrayList.get(lastCheckedPos).setChecked(false);
                    }
                    SelectVehicleDialogFragment.getInstance().pos = position;

                    lastChecked = cb;
                    lastCheckedPos = clickedPos;
                } else
                    lastChecked = null;

                // Storing the state on the model lets a rebind restore it.
                model.setChecked(isChecked);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rbReason)
        RadioButton mRbReason;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
