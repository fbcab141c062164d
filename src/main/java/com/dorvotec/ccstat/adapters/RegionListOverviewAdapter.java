/*
 * Shows one summary card per region. Each card holds the counts of centres, collections and active
 * centres, the average fat, snf and quantity, the total quantity, and counts for no end shift, no
 * connection and end shift received. Each MyViewHolder finds its views once, and onBindViewHolder
 * copies values from the list entry into them as text. A tap passes the entry's group id and
 * region name to OnClickItemListner, looked up in the list current at tap time, which
 * notifyDataChanged replaces by reference.
 */
package com.dorvotec.ccstat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.pojo.RegionOverviewListPOJO;

import java.util.List;

public class RegionListOverviewAdapter extends RecyclerView.Adapter<RegionListOverviewAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Set through setCCOnItemClickListener and null until then.
     */
    OnClickItemListner listener;
    private List<RegionOverviewListPOJO> regionData;

    public RegionListOverviewAdapter(Context mContext, List<RegionOverviewListPOJO> regionData) {
        this.mContext = mContext;
        this.regionData = regionData;
    }

    public void setCCOnItemClickListener(OnClickItemListner mOnItemClickListener) {
        this.listener = mOnItemClickListener;
    }

    public interface OnClickItemListner {
        /**
         * The first argument comes from getGroupId, not from a long id as in the other adapters.
         */
        void onItemClick(String groupId, String regionName);
    }

    /**
     * The list must not be null, because getItemCount calls size on it.
     */
    public void notifyDataChanged(List<RegionOverviewListPOJO> regionData) {
        this.regionData = regionData;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_overview_single_row, parent, false);
        MyViewHolder vh = new MyViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        RegionOverviewListPOJO resource = regionData.get(position);
        // Concatenating with an empty string turns any value into text; a null value shows as the
        // word null.
        holder.totalCCView.setText("" + resource.getNoOfCcs());
        holder.totalCollView.setText("" + resource.getNoOfCollections());
        holder.avgFatView.setText("" + resource.getAvgFat());
        holder.avgSnfView.setText("" + resource.getAvgSnf());
        holder.totalQty.setText("" + resource.getTotalQuantity());
        holder.avgQty.setText("" + resource.getAvgQuantity());
        holder.activeCCView.setText("" + resource.getNoOfActiveCcs());
        // nESCCView, nCSSView and eSRCCView take the no-end-shift, no-connection and
        // end-shift-received counts, in that order.
        holder.nESCCView.setText("" + resource.getNoEndShift());
        holder.nCSSView.setText("" + resource.getNoConnection());
        holder.eSRCCView.setText("" + resource.getEndShiftReceived());
        holder.regionName.setText("" + resource.getRegionName());
        // The background is set on every bind, so recycled rows all look alike.
        holder.parentView.setBackgroundResource(R.drawable.gradient_cc_row);

    }

    @Override
    public int getItemCount() {
        return regionData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView totalCCView, totalCollView, totalAgentsView, avgFatView, avgSnfView, highFatView, highSnfView,
                totalQty, avgQty, activeCCView, nESCCView, nCSSView, eSRCCView, regionName;

        public LinearLayout parentView;

        public TextView info;

        public MyViewHolder(View itemView) {
            super(itemView);

            totalCCView = (TextView) itemView.findViewById(R.id.total_cc);
            totalCollView = (TextView) itemView.findViewById(R.id.total_coll);
            totalAgentsView = (TextView) itemView.findViewById(R.id.total_agents);
            avgFatView = (TextView) itemView.findViewById(R.id.avg_fat);
            avgSnfView = (TextView) itemView.findViewById(R.id.avg_snf);
            highFatView = (TextView) itemView.findViewById(R.id.highest_fat);
            highSnfView = (TextView) itemView.findViewById(R.id.highest_snf);
            totalQty = (TextView) itemView.findViewById(R.id.total_qty);
            avgQty = (TextView) itemView.findViewById(R.id.avg_qty);
            activeCCView = (TextView) itemView.findViewById(R.id.total_act_cc);
            nESCCView = (TextView) itemView.findViewById(R.id.total_noes_cc);
            nCSSView = (TextView) itemView.findViewById(R.id.total_noc_cc);
            eSRCCView = (TextView) itemView.findViewById(R.id.total_esr_cc);
            regionName = (TextView) itemView.findViewById(R.id.region_name);

            // Here single_row is cast to LinearLayout, where CCAdapter and AgentAdapter cast it to
            // CardView. The cast must match region_overview_single_row, or this constructor throws
            // ClassCastException.
            parentView = (LinearLayout) itemView.findViewById(R.id.single_row);

            info = (TextView) itemView.findViewById(R.id.more_info);

            // The whole card is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap with no listener set throws. While a data change is pending the position is
            // NO_POSITION, and the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            listener.onItemClick(regionData.get(getAdapterPosition()).getGroupId(), regionData.get(getAdapterPosition()).getRegionName());
        }
    }
}
