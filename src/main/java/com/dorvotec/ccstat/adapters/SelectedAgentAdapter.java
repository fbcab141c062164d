/*
 * Shows one card per collection entry of an agent: fat, SNF, quantity, amount, date and shift. A
 * tap on any row hands that entry's agent id to a listener. The adapter has no method to swap its
 * data, so it shows the list passed to the constructor. Each holder reads that list and the
 * listener when tapped, and the listener must be registered first.
 */
package com.dorvotec.ccstat.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.Util.Util;
import com.dorvotec.ccstat.pojo.SelectedAgentPOJO;

import java.util.List;

public class SelectedAgentAdapter extends RecyclerView.Adapter<SelectedAgentAdapter.MyViewHolder> {
    private Context mContext;
    private List<SelectedAgentPOJO> ccData;
    /**
     * Null until setCCOnItemClickListener is called, and used directly by every holder's onClick.
     */
    OnClickCCItemListner ccItemListner;

    /**
     * Stores the given list reference. getItemCount and binding read it on each call.
     */
    public SelectedAgentAdapter(Context mContext, List<SelectedAgentPOJO> albumList) {
        this.mContext = mContext;
        this.ccData = albumList;
    }

    public void setCCOnItemClickListener(OnClickCCItemListner mOnItemClickListener) {
        this.ccItemListner = mOnItemClickListener;
    }

    public interface OnClickCCItemListner {
        public void onCCItemClick(String agentid);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_agent_row_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SelectedAgentPOJO ccResource = ccData.get(position);
        // Each value is turned into text by concatenation, without number formatting. A null value
        // would appear as null.
        holder.fat.setText(""+ccResource.getFat());
        holder.snf.setText(""+ccResource.getSnf());
        holder.qty.setText(""+ccResource.getMilkquantity());
        holder.amount.setText(""+ccResource.getAmount());
        // The collection date is shown exactly as the POJO holds it, with no formatting here.
        holder.date.setText(""+ccResource.getCollectiondate());
        // Util.getShiftName maps the stored shift value to the text shown in the shift field.
        holder.shift.setText(""+ Util.getShiftName(ccResource.getShift()));
        // Reapplied on every bind so recycled cards keep the same background.
        holder.parentView.setBackgroundResource(R.drawable.gradient_cc_row);
    }

    @Override
    public int getItemCount() {
        return ccData.size();
    }

    /**
     * Non-static inner class, so onClick can reach the adapter's ccData and ccItemListner.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fat, snf, qty,amount,date,shift;
        public CardView parentView;

        public MyViewHolder(View view) {
            super(view);
            fat = (TextView) view.findViewById(R.id.fat);
            snf = (TextView) view.findViewById(R.id.snf);
            qty = (TextView) view.findViewById(R.id.qty);
            amount = (TextView) view.findViewById(R.id.amount);
            date = (TextView) view.findViewById(R.id.tv_date);
            shift = (TextView) view.findViewById(R.id.tv_shift);
            parentView=(CardView)view.findViewById(R.id.single_row);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        // Every row of one agent reports the same kind of value, the agent id, and never the row's
        // own entry. It throws if no listener is registered.
        // A tap while a data change is pending has no position and is ignored.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        ccItemListner.onCCItemClick(ccData.get(getAdapterPosition()).getAgentid());
        }
    }
}
