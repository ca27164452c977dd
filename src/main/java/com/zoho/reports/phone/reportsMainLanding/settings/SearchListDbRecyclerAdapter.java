/*
 * Shows database search results in a RecyclerView, each row a workspace icon and a name, with an
 * optional section header above it. The constructor copies the given items into the adapter's own
 * list. onCreateViewHolder inflates the row layout and caches its views in a ViewHolder.
 * onBindViewHolder fills those views and sends row taps to the SearchItemClickListener.
 */
package com.zoho.reports.phone.reportsMainLanding.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchListDbRecyclerAdapter extends RecyclerView.Adapter<SearchListDbRecyclerAdapter.ViewHolder> {
    /**
     * The adapter owns its list: addAll in the constructor copies the entries, so later adds or
     * removes on the caller's list do not change what is shown.
     */
    private List<DatabaseViewModel> dataList = new ArrayList<>();
    private int filterType;
    private BaseView mainPresenter;
    private SearchItemClickListener callback;

    public SearchListDbRecyclerAdapter(List<DatabaseViewModel> dataList, int filterType, BaseView mainPresenter, SearchItemClickListener callback) {
        this.dataList.addAll(dataList);
        this.filterType = filterType;
        this.mainPresenter = mainPresenter;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_list_item_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DatabaseViewModel view = dataList.get(position);
        // a count of -5 marks a section header entry
        if(view.getCount() == -5) {
            holder.headerView.setVisibility(View.VISIBLE);
            // The header text is the subtype's display name from AppUtil. Rows are recycled, so
            // the else branch must hide any header left visible by an earlier bind.
            holder.headerView.setText(AppUtil.getViewSubtypeName(view.getSubType()));
        } else
            holder.headerView.setVisibility(View.GONE);

        holder.viewNameVt.setText(view.getName());

        // Every row gets the same workspace icon, whatever the entry's subtype.
        holder.viewSubtypeIv.setImageResource(R.drawable.ic_workspace);

        // The listener is replaced on each bind and captures this position's model, so a recycled
        // row reports the item it shows now.
        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemCardClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView viewSubtypeIv;
        private VTextView viewNameVt;
        private VTextView headerView;
        private LinearLayout itemCard;

        public ViewHolder(View itemView) {
            super(itemView);
            viewSubtypeIv = (ImageView) itemView.findViewById(R.id.Iv_view_sub_type);
            viewNameVt = (VTextView) itemView.findViewById(R.id.Vt_view_name);
            headerView = (VTextView) itemView.findViewById(R.id.Vt_header);
            itemCard = (LinearLayout) itemView.findViewById(R.id.Ll_layout);
        }
    }

    public interface SearchItemClickListener
    {
        void onItemCardClick(DatabaseViewModel view);
    }
}
