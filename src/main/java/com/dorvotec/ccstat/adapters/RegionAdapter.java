/*
 * Lists regions as two-line rows with display name and long id, and passes a tapped region's long
 * id and display name to a listener. It reuses region_row_item, as AgentSearchAdapter does.
 * notifyDataChanged replaces the list by reference and redraws every row.
 */
package com.dorvotec.ccstat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.pojo.RegionListPOJO;

import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.MyViewHolder> {

  private Context mContext;
  /**
   * Null until setCCOnItemClickListener is called.
   */
  OnClickCCItemListner ccItemListner;
  private List<RegionListPOJO> ccData;

  public RegionAdapter(Context mContext, List<RegionListPOJO> ccData) {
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
  public void notifyDataChanged(List<RegionListPOJO> ccData) {
      this.ccData = ccData;
      notifyDataSetChanged();
    }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_row_item, parent, false);
    MyViewHolder vh = new MyViewHolder(v);

    return vh;
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, final int position) {

    RegionListPOJO ccResource = ccData.get(position);
    holder.tv1.setText("Region Name: "+ccResource.getDisplayName());
    // Here the shown id and the id passed on a tap are the same getLongId value.
    holder.tv2.setText("Region Id: "+ccResource.getLongId());
  }

  @Override
  public int getItemCount() {
    return ccData.size();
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
      // A tap with no listener set throws. While a data change is pending the position is
      // NO_POSITION, and the tap is ignored.
      if (getAdapterPosition() == RecyclerView.NO_POSITION)
        return;
      ccItemListner.onCCItemClick(ccData.get(getAdapterPosition()).getLongId(),ccData.get(getAdapterPosition()).getDisplayName());
    }
  }
}
