/*
 * Lists routes as two labelled lines, name and route id, and passes a tapped route's name and id
 * to a listener. The adapter holds the caller's list, notifyDataChanged can replace it, and each
 * holder reads that list at tap time. setCCOnItemClickListener must be set before a tap.
 */
package com.dorvotec.ccstat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.pojo.RouteListPOJO;

import java.util.List;

public class RouteSearchAdapter extends RecyclerView.Adapter<RouteSearchAdapter.MyViewHolder> {
    private Context mContext;
    private List<RouteListPOJO> ccData;
    OnClickCCItemListner ccItemListner;

    public RouteSearchAdapter(Context mContext, List<RouteListPOJO> albumList) {
        this.mContext = mContext;
        this.ccData = albumList;
    }

    public void setCCOnItemClickListener(OnClickCCItemListner mOnItemClickListener) {
        this.ccItemListner = mOnItemClickListener;
    }

    public interface OnClickCCItemListner {
        /**
         * Arguments come as name first, then id, the reverse of RouteAdapter's listener, which
         * takes the code before the name.
         */
        public void onCCItemClick(String name, String id);
    }

    /**
     * Swaps the list reference and redraws all rows, for example after the caller filters the
     * routes.
     */
    public void notifyDataChanged(List<RouteListPOJO> ccResources) {
        this.ccData = ccResources;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows reuse region_row_item, whose two text views are tv1 and tv2.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_row_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RouteListPOJO ccResource = ccData.get(position);
        // Labels are added here, so tv1 reads "Route Name: " followed by the name, and tv2 reads
        // "Route Id: " followed by getRouteid().
        holder.tv1.setText("Route Name: "+ccResource.getName());
        holder.tv2.setText("Route Id: "+ccResource.getRouteid());
    }

    @Override
    public int getItemCount() {
        return ccData.size();
    }

    /**
     * Inner class, so a tap indexes the adapter's current ccData, not the list present when the
     * holder was made.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv1;
        public  TextView tv2;

        public MyViewHolder(View view) {
            super(view);
            tv1 = (TextView) view.findViewById(R.id.tv1);
            tv2 = (TextView) view.findViewById(R.id.tv2);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This passes getId(), not the displayed route id. It throws if no listener is set.
            // A tap while a data change is pending has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            ccItemListner.onCCItemClick(ccData.get(getAdapterPosition()).getName(),ccData.get(getAdapterPosition()).getId()
            );
        }
    }
}
