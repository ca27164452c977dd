/*
 * Lists report search results, one row per ReportViewModel. Each row has a subtype icon and the
 * name, and rows whose count is -5 also show a header naming the subtype. Rows are inflated from
 * recycler_view_list_item_search, and taps go to the SearchItemClickListener passed to the
 * constructor. updateList can replace the list in place and animates the change through DiffUtil.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.DashboardsDiffUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchListRecyclerAdapter extends RecyclerView.Adapter<SearchListRecyclerAdapter.ViewHolder> {
  /**
   * Holds its own list of the item references, so adding or removing items in the caller's list
   * does not change the adapter.
   */
  private List<ReportViewModel> dataList = new ArrayList<>();
  private int filterType;
  private SearchItemClickListener callback;
  private BaseView mainPresenter;

  public interface SearchItemClickListener {
      void onItemCardClick(ReportViewModel report);
  }

  public SearchListRecyclerAdapter(List<ReportViewModel> dataList, int filterType, BaseView mainPresenter, SearchItemClickListener callback) {
    this.dataList.addAll(dataList);
    this.filterType = filterType;
    this.mainPresenter = mainPresenter;
    this.callback = callback;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_list_item_search, viewGroup, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    final ReportViewModel reportViewModel = dataList.get(position);
    // -5 is the header mark that SearchActivity.addAll puts on the first item of each subtype
    // group. Rows are recycled, so the header must be hidden explicitly on every other row.
    if (reportViewModel.getCount() == -5) {
      holder.headerView.setVisibility(View.VISIBLE);
      holder.headerView.setText(AppUtil.getViewSubtypeName(reportViewModel.getSubType()));
    } else {
      holder.headerView.setVisibility(View.GONE);
    }
    holder.viewNameVt.setText(reportViewModel.getName());
    holder.viewSubtypeIv.setImageResource(AppUtil.getIconForSubtype(reportViewModel.getSubType()));
    // The listener captures this row's model, so a tap reports the item bound at this position.
    holder.itemCard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        callback.onItemCardClick(reportViewModel);
      }
    });
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private ImageView viewSubtypeIv;
    private VTextView viewNameVt, headerView;
    private LinearLayout itemCard;
    public ViewHolder(View itemView) {
      super(itemView);
      viewSubtypeIv = itemView.findViewById(R.id.Iv_view_sub_type);
      viewNameVt = itemView.findViewById(R.id.Vt_view_name);
      headerView = itemView.findViewById(R.id.Vt_header);
      itemCard = itemView.findViewById(R.id.Ll_layout);
    }
  }


  /**
   * The diff is computed while dataList still holds the old items. The contents are swapped
   * afterwards, and only the changed rows are notified.
   */
  public void updateList(List<ReportViewModel> updatedList) {
    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DashboardsDiffUtil(dataList, updatedList));
    this.dataList.clear();
    this.dataList.addAll(updatedList);
    diffResult.dispatchUpdatesTo(this);
  }

}
