/*
 * Lists cancellation reasons as radio buttons and keeps a single selection in each model's checked
 * flag. The chosen reason text is written into the reasonForCanceling field of the
 * CancelDialogFragment instance. Binding restores a row's checked state from its model. Checking a
 * row clears the flag on every other model and redraws the list.
 */
package com.ixtavia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtavia.Fragment.Dialog.CancelDialogFragment;
import com.ixtavia.Model.CancelReasonResponse;
import com.ixtavia.R;

import java.util.ArrayList;

public class CancelReasonAdapter extends RecyclerView.Adapter<CancelReasonAdapter.ViewHolder> {
    /**
     * Held by reference: checked flags are changed on the caller's model objects.
     */
    private ArrayList<CancelReasonResponse.CancelReasonModel> arrayList;

    public CancelReasonAdapter(ArrayList<CancelReasonResponse.CancelReasonModel> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cancel_reason, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CancelReasonResponse.CancelReasonModel model = arrayList.get(position);

        holder.mRbReason.setText(model.getReason());
        // A recycled row still has the listener of the reason it showed before; it must not hear
        // this row's state being set.
        holder.mRbReason.setOnCheckedChangeListener(null);

        // Binding a checked row also writes its reason, so the fragment field matches the checked
        // model after each redraw.
        if (model.isChecked()){
            CancelDialogFragment.getInstance().reasonForCanceling = model.getReason();
            holder.mRbReason.setChecked(true);
        } else
            holder.mRbReason.setChecked(false);

        holder.mRbReason.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)  {
                    CancelDialogFragment.getInstance().reasonForCanceling = model.getReason();
                    // The model at the checked position is set true and every other model false:
                    // checking row 2 of 4 clears rows 0, 1 and 3.
                    for (int i = 0;i < arrayList.size(); i++){
                        CancelReasonResponse.CancelReasonModel md = arrayList.get(i);
                        if (position == i) {
                            model.setChecked(true);
                        } else {
                            md.setChecked(false);
                        }
                    }
                    // Rebinding shows the cleared flags on other visible rows; removing the
                    // listener before each setChecked keeps that rebind from firing this handler.
                    notifyDataSetChanged();
                } else {
                    // Unchecking clears only this model; reasonForCanceling keeps its last value.
                    model.setChecked(false);
                }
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

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
