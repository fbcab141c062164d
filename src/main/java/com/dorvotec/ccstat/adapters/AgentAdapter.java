/*
 * Shows a list of AgentListPOJO rows in a RecyclerView and reports a tapped row to one listener.
 * onCreateViewHolder inflates agent_row_item, and each MyViewHolder looks up its text views once;
 * onBindViewHolder then fills them from the list entry at that position. The adapter keeps the
 * caller's list itself, not a copy. notifyDataChanged replaces that list and redraws every row.
 * Each tap reads the same list again to find the row's long id and name.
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
import com.dorvotec.ccstat.pojo.AgentListPOJO;

import java.util.List;

public class AgentAdapter extends RecyclerView.Adapter<AgentAdapter.MyViewHolder> {

  private Context mContext;
  /**
   * Package-private and set only through setCCOnItemClickListener, so it stays null until that
   * call.
   */
  OnClickCCItemListner ccItemListner;
  private List<AgentListPOJO> ccData;

  public AgentAdapter(Context mContext, List<AgentListPOJO> ccData) {
    this.mContext = mContext;
    this.ccData = ccData;
  }

  public void setCCOnItemClickListener(OnClickCCItemListner mOnItemClickListener) {
    this.ccItemListner = mOnItemClickListener;
  }

  public interface OnClickCCItemListner {
    void onCCItemClick(String lid, String name);
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row to its parent itself.
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.agent_row_item, parent, false);
    MyViewHolder vh = new MyViewHolder(v);

    return vh;
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, final int position) {

    AgentListPOJO ccResource = ccData.get(position);
    // Concatenating with an empty string turns any value into text, so a null getter result shows
    // as the word null rather than failing.
    holder.agent_name.setText(""+ccResource.getMccName());
    // The shown id is getMccId, while a tap passes getMccLongId, so the two can differ.
    holder.agent_id.setText("Id: "+ccResource.getMccId());
    holder.fat.setText(""+ccResource.getFat());
    holder.snf.setText(""+ccResource.getSnf());
    holder.qty.setText(""+ccResource.getMilkQuantity());
    holder.amount.setText(""+ccResource.getAmount());
      holder.parentView.setBackgroundResource(R.drawable.gradient_cc_row);

  }
  /**
   * The new list must not be null, because getItemCount calls size on it.
   */
  public void notifyDataChanged(List<AgentListPOJO> ccData) {
      this.ccData = ccData;
      notifyDataSetChanged();
    }

  @Override
  public int getItemCount() {
    return ccData.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView agent_name;

    public TextView agent_id;

    public TextView fat;

    public TextView snf;

    public TextView qty;

    public TextView amount;
      public CardView parentView;



    public MyViewHolder(View itemView) {
      super(itemView);

      agent_name = (TextView) itemView.findViewById(R.id.agent_name);
      agent_id = (TextView) itemView.findViewById(R.id.agent_id);

      fat = (TextView) itemView.findViewById(R.id.fat);
          snf = (TextView) itemView.findViewById(R.id.snf);
          qty = (TextView) itemView.findViewById(R.id.qty);
          amount = (TextView) itemView.findViewById(R.id.amount);
        parentView = (CardView) itemView.findViewById(R.id.single_row);
          // The whole row is the click target, not a single text view.
          itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // The listener is never null-checked, so setCCOnItemClickListener must be called before any
      // row can be tapped.
      // A tap while a data change is pending has no position and is ignored.
      if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
      ccItemListner.onCCItemClick(ccData.get(getAdapterPosition()).getMccLongId(),ccData.get(getAdapterPosition()).getMccName());
    }
  }
}
