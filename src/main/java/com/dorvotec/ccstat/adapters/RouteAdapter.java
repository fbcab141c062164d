/*
 * Shows one card per route, with milk, agent, fat, SNF and amount figures, and passes a tapped
 * route's id and name to a registered listener. The adapter keeps a reference to the caller's
 * list, and notifyDataChanged can swap in a new one. Rows are built and bound by position from
 * that list, and each inner holder reads the adapter's current list and listener when tapped.
 * setCCOnItemClickListener must be called before any row is tapped.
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
import com.dorvotec.ccstat.pojo.RouteListPOJO;

import java.util.List;

public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.MyViewHolder> {
    private Context mContext;
    private List<RouteListPOJO> ccData;
    /**
     * Package-private and null until setCCOnItemClickListener runs. Every holder's onClick calls
     * it directly.
     */
    OnClickCCItemListner ccItemListner;

    /**
     * Keeps the caller's list reference rather than a copy, so getItemCount and binding follow
     * whatever that list holds.
     */
    public RouteAdapter(Context mContext, List<RouteListPOJO> albumList) {
        this.mContext = mContext;
        this.ccData = albumList;
    }

    public void setCCOnItemClickListener(OnClickCCItemListner mOnItemClickListener) {
        this.ccItemListner = mOnItemClickListener;
    }

    public interface OnClickCCItemListner {
        public void onCCItemClick(String ccCode, String ccName);
    }

    /**
     * Replaces the whole list and redraws every visible row. notifyDataSetChanged gives no
     * per-item change animation.
     */
    public void notifyDataChanged(List<RouteListPOJO> ccResources) {
        this.ccData = ccResources;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_row_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RouteListPOJO ccResource = ccData.get(position);
        // The ""+ concatenation turns each getter's value into text. A null value would show as
        // the word null.
        holder.total_milk.setText(""+ccResource.getTotalmilkquality());
        holder.total_agent.setText(""+ccResource.getCount());
        holder.avg_fat.setText(""+ccResource.getAvgfat());
        holder.avg_snf.setText(""+ccResource.getAvgsnf());
        holder.total_amount.setText(""+ccResource.getTotalamount());
        holder.routeName.setText(""+ccResource.getName());
        // The card shows getRouteid(), but a tap reports getId(), a different getter.
        holder.routeId.setText("Id: "+ccResource.getRouteid());
        // The background is set again on every bind, so recycled cards always get the same
        // drawable.
        holder.parentView.setBackgroundResource(R.drawable.gradient_cc_row);
    }

    @Override
    public int getItemCount() {
        return ccData.size();
    }

    /**
     * Non-static inner class, so onClick sees the adapter's current ccData, including a list
     * swapped in by notifyDataChanged.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView total_milk, total_agent, total_can, avg_fat,avg_snf,total_amount,routeName,routeId;
        public CardView parentView;

        public MyViewHolder(View view) {
            super(view);
            total_can = (TextView) view.findViewById(R.id.total_can);
            total_milk = (TextView) view.findViewById(R.id.total_milk);
            total_agent = (TextView) view.findViewById(R.id.total_agent);
            avg_fat = (TextView) view.findViewById(R.id.avg_fat);
            avg_snf = (TextView) view.findViewById(R.id.avg_snf);
            total_amount = (TextView) view.findViewById(R.id.total_amount);
            routeName = (TextView) view.findViewById(R.id.route_name);
            routeId = (TextView) view.findViewById(R.id.route_id);
            parentView=(CardView)view.findViewById(R.id.single_row);
            view.setOnClickListener(this);
        }

        /**
         * getAdapterPosition() is NO_POSITION (-1) while a change is pending; such a tap is
         * ignored.
         */
        @Override
        public void onClick(View v) {
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // getId() goes out as ccCode and getName() as ccName, both looked up by the holder's
        // current adapter position.
        ccItemListner.onCCItemClick(ccData.get(getAdapterPosition()).getId(),ccData.get(getAdapterPosition()).getName()
            );
        }
    }
}
