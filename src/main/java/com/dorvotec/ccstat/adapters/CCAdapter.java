/*
 * Shows centres as cards with totals, averages and a coloured status dot, and reports a tapped
 * centre's long id and name. notifyDataChanged carries both a new list and a text-size choice.
 * onBindViewHolder applies that size to every value view of each row it binds, so both take effect
 * only on the redraw that call triggers. Status strings map to green, blue or red drawables, and a
 * missing status is drawn red. Taps look up the row's entry in the list current at tap time.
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
import com.dorvotec.ccstat.pojo.CCListPOJO;

import java.util.List;

public class CCAdapter extends RecyclerView.Adapter<CCAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Null until setCCOnItemClickListener runs.
     */
    OnClickCCItemListner ccItemListner;
    private List<CCListPOJO> ccData;
    /**
     * size holds the zoom choice from notifyDataChanged and, as an int field, is 0 until the first
     * call.
     */
    private int size, id;

    public CCAdapter(Context mContext, List<CCListPOJO> ccData) {
        this.mContext = mContext;
        this.ccData = ccData;
    }

    public void setCCOnItemClickListener(OnClickCCItemListner mOnItemClickListener) {
        this.ccItemListner = mOnItemClickListener;
    }

    public interface OnClickCCItemListner {
        void onCCItemClick(String lid, String name);
    }

    /**
     * A null list keeps the current data but still redraws it, so a failed load leaves old rows on
     * screen.
     */
    public void notifyDataChanged(List<CCListPOJO> ccData, int size) {
        if (ccData != null)
            this.ccData = ccData;
        // size is stored even when the list is null, so passing null with a new size changes only
        // the text size of the rows already shown.
        this.size = size;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_row_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        CCListPOJO ccResource = ccData.get(position);
        // Concatenating with an empty string turns any value into text; a null value shows as the
        // word null.
        holder.ccName.setText("" + ccResource.getCenterName());
        // Shows getCenterId, while a tap passes getCenterLongId.
        holder.centerId.setText("Id: " + ccResource.getCenterId());
        holder.totalAmount.setText("" + ccResource.getTotalAmount());
        holder.totalQty.setText("" + ccResource.getTotalMilkQuantity());
        holder.avgAmount.setText("" + ccResource.getAvgRate());
        holder.avgFat.setText("" + ccResource.getAvgFat());
        holder.avgSnf.setText("" + ccResource.getAvgSnf());

        // The background is set on every bind, so the row's look does not depend on which row the
        // recycled view showed before.
        holder.parentView.setBackgroundResource(R.drawable.gradient_cc_row);
        // Text size from the zoom popup: 1 large, 2 normal, 3 small; 0 (no choice yet) keeps the
        // layout's sizes.
        if (size > 0)
            for (TextView text : new TextView[]{holder.ccName, holder.centerId, holder.totalAmount, holder.totalQty, holder.avgAmount, holder.avgFat, holder.avgSnf})
                text.setTextSize(new int[]{20, 16, 12}[size - 1]);

        // The status is compared as-is, without trimming. A string outside the three cases sets no
        // background here, so the dot keeps whatever background it had.
        if (ccResource.getCcStatus() != null) {
            switch (ccResource.getCcStatus()) {
                case "END_SHIFT_RECEIVED":
                    holder.ccStatus.setBackgroundResource(R.drawable.round_green);
                    break;
                case "NO_END_SHIFT":
                    holder.ccStatus.setBackgroundResource(R.drawable.round_blue);
                    break;
                case "NO_DATA_AVAILABLE":
                    holder.ccStatus.setBackgroundResource(R.drawable.round_red);
                    break;
            }
        } else {
            // No status at all is shown the same as NO_DATA_AVAILABLE.
            holder.ccStatus.setBackgroundResource(R.drawable.round_red);
        }

    }

    @Override
    public int getItemCount() {
        return ccData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView ccName;

        public TextView centerId;

        public TextView tvTotAmount;

        public TextView totalAmount;

        public TextView tvTotalQty;

        public TextView totalQty;

        public TextView tvAvgFat;

        public TextView avgFat;

        public TextView tvAvgSnf;

        public TextView avgSnf;

        public TextView tvAvgAmount;

        public TextView avgAmount;

        /**
         * A plain View whose background drawable carries the status colour.
         */
        public View ccStatus;


        public CardView parentView;


        public MyViewHolder(View itemView) {
            super(itemView);

            ccName = (TextView) itemView.findViewById(R.id.cc_name);
            centerId = (TextView) itemView.findViewById(R.id.center_id);

            tvTotAmount = (TextView) itemView.findViewById(R.id.tv_tot_amount);
            totalAmount = (TextView) itemView.findViewById(R.id.total_amount);

            tvTotalQty = (TextView) itemView.findViewById(R.id.tv_total_qty);
            totalQty = (TextView) itemView.findViewById(R.id.total_qty);

            tvAvgFat = (TextView) itemView.findViewById(R.id.tv_avg_fat);
            avgFat = (TextView) itemView.findViewById(R.id.avg_fat);

            tvAvgSnf = (TextView) itemView.findViewById(R.id.tv_avg_snf);
            avgSnf = (TextView) itemView.findViewById(R.id.avg_snf);

            tvAvgAmount = (TextView) itemView.findViewById(R.id.tv_avg_amount);
            avgAmount = (TextView) itemView.findViewById(R.id.avg_amount);

            // No cast is needed, since only setBackgroundResource is called on it.
            ccStatus = itemView.findViewById(R.id.cc_status);

            // The cast to CardView must match the single_row element in cc_row_item, or this
            // constructor throws ClassCastException.
            parentView = (CardView) itemView.findViewById(R.id.single_row);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap with no listener set throws.
            // A tap while a data change is pending has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            ccItemListner.onCCItemClick(ccData.get(getAdapterPosition()).getCenterLongId(), ccData.get(getAdapterPosition()).getCenterName());
        }
    }
}
