/*
 * Lists agents as two-line search results and hands a tapped agent's long id and name to a
 * listener. Rows reuse the region_row_item layout, with tv1 for the name and tv2 for the long id.
 * notifyDataChanged swaps in a new list by reference and redraws all rows. Taps look up the row in
 * whichever list was last stored.
 */
package com.dorvotec.ccstat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.pojo.AgentListPOJO;

import java.util.List;

public class AgentSearchAdapter extends RecyclerView.Adapter<AgentSearchAdapter.MyViewHolder> {

  private Context mContext;
  /**
   * Null until setCCOnItemClickListener is called.
   */
  OnClickCCItemListner ccItemListner;
  private List<AgentListPOJO> agentData;

  public AgentSearchAdapter(Context mContext, List<AgentListPOJO> ccData) {
    this.mContext = mContext;
    this.agentData = ccData;
  }

  public void setCCOnItemClickListener(OnClickCCItemListner mOnItemClickListener) {
    this.ccItemListner = mOnItemClickListener;
  }

  public interface OnClickCCItemListner {
    void onCCItemClick(String lid, String name);
  }

  /**
   * The list must not be null, because getItemCount calls size on it.
   */
  public void notifyDataChanged(List<AgentListPOJO> ccData) {
      this.agentData = ccData;
      notifyDataSetChanged();
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The layout is shared with RegionAdapter; only the label text set in onBindViewHolder
    // differs.
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_row_item, parent, false);
    MyViewHolder vh = new MyViewHolder(v);

    return vh;
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, final int position) {

    AgentListPOJO ccResource = agentData.get(position);
    holder.tv1.setText("Agent Name: "+ccResource.getMccName());
    // Unlike AgentAdapter, this shows the long id, the same value a tap passes on.
    holder.tv2.setText("Agent Id: "+ccResource.getMccLongId());
  }

  @Override
  public int getItemCount() {
    return agentData.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView tv1;

    public TextView tv2;

    public MyViewHolder(View itemView) {
      super(itemView);

      tv1 = (TextView) itemView.findViewById(R.id.tv1);

      tv2 = (TextView) itemView.findViewById(R.id.tv2);
          itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Reads the position at tap time, so it uses the row's current place after updates; a tap
      // with no listener set throws.
      // A tap while a data change is pending has no position and is ignored.
      if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
      ccItemListner.onCCItemClick(agentData.get(getAdapterPosition()).getMccLongId(),agentData.get(getAdapterPosition()).getMccName());
    }
  }
}
