/*
 * Lists centres as search results with name, short id and a status dot, and passes a tapped
 * centre's long id and name to a listener. Rows come from cc_search_row_item. notifyDataChanged
 * swaps the list by reference and redraws all rows, and taps read the entry from the list current
 * at tap time.
 */
package com.dorvotec.ccstat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.pojo.CCListPOJO;

import java.util.List;

public class CCSearchAdapter extends RecyclerView.Adapter<CCSearchAdapter.MyViewHolder> {

  private Context mContext;
  /**
   * Null until setCCOnItemClickListener is called.
   */
  OnClickCCItemListner ccItemListner;
  private List<CCListPOJO> ccData;

  public CCSearchAdapter(Context mContext, List<CCListPOJO> ccData) {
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
   * The list must not be null, because getItemCount calls size on it.
   */
  public void notifyDataChanged(List<CCListPOJO> ccData) {
      this.ccData = ccData;
      notifyDataSetChanged();
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_search_row_item, parent, false);
    MyViewHolder vh = new MyViewHolder(v);

    return vh;
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, final int position) {

    CCListPOJO ccResource = ccData.get(position);

    holder.tv1.setText("CC Name: "+ccResource.getCenterName());
    // Shows the short getCenterId, while a tap passes getCenterLongId.
    holder.tv2.setText("CC Id: "+ccResource.getCenterId());
      if (ccResource.getCcStatus() != null) {
          // The status is trimmed first, so a padded value such as " NO_END_SHIFT " still turns
          // blue. A string outside the three cases sets no background.
          switch (ccResource.getCcStatus().trim()) {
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
          // A null status is drawn red, the same as NO_DATA_AVAILABLE.
          holder.ccStatus.setBackgroundResource(R.drawable.round_red);
      }

  }

  @Override
  public int getItemCount() {
    return ccData.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView tv1;

    public TextView tv2;

      public View ccStatus;

    public MyViewHolder(View itemView) {
      super(itemView);

      tv1 = (TextView) itemView.findViewById(R.id.tv1);

      tv2 = (TextView) itemView.findViewById(R.id.tv2);

        ccStatus = (View)itemView.findViewById(R.id.cc_status);
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
      // A tap with no listener set throws.
      // A tap while a data change is pending has no position and is ignored.
      if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
      ccItemListner.onCCItemClick(ccData.get(getAdapterPosition()).getCenterLongId(),ccData.get(getAdapterPosition()).getCenterName());
    }
  }
}
