/*
 * Shows a list of DatabaseViewModel items as rows in a bottom sheet and reports which row was
 * tapped. Each bind looks up the model at that position, sets its name, and draws it in the
 * theme's primary color when its id equals currentFilterId, otherwise in black. A tap passes the
 * model, its id and name, and the viewType and filterType given to the constructor to the
 * callback. The adapter never changes its list or the highlighted id after construction.
 */
package com.zoho.reports.phone.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.List;

public class BottomSheetListRecyclerAdapter extends RecyclerView.Adapter<BottomSheetListRecyclerAdapter.ViewHolder> {


    private List<DatabaseViewModel> databaseList;
    private RecyclerViewListCallBack callBack;
    /**
     * Passed back to the callback unchanged on every tap; onCreateViewHolder's own viewType
     * parameter shadows this field, so the field never picks a layout.
     */
    private int viewType;
    /**
     * Compared with each row's id during binding; a row is highlighted only when its id equals
     * this value, so null here highlights no row.
     */
    private String currentFilterId;
    private Context context;
    private int filterType;

    public BottomSheetListRecyclerAdapter(List<DatabaseViewModel> databaseList, RecyclerViewListCallBack callBack, int viewType, int filterType, String currentFilterId, Context context) {
        this.databaseList = databaseList;
        this.callBack = callBack;
        this.viewType = viewType;
        this.filterType = filterType;
        this.currentFilterId = currentFilterId;
        this.context = context;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view__bottomsheet_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DatabaseViewModel databaseViewModel = databaseList.get(position);

        // Both branches set the color because a recycled holder may still carry the highlight of
        // the row it showed before.
        if (databaseViewModel.getId().equals(currentFilterId)) {
            holder.dbNameVt.setTextColor(AppUtil.instance.getThemeColor(context,R.attr.themePrimary));
        } else {
            holder.dbNameVt.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.dbNameVt.setText(databaseViewModel.getName());
        // The listener is replaced on each bind so it captures this row's model rather than the
        // model of the holder's earlier row.
        holder.coordinatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onViewCardClick(databaseViewModel, databaseViewModel.getId(), databaseViewModel.getName(), viewType, filterType);
            }
        });

    }

    @Override
    public int getItemCount() {
        return databaseList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private VTextView dbNameVt;

        private CoordinatorLayout coordinatorLayout;

        public ViewHolder(View view) {
            super(view);
            dbNameVt = (VTextView) view.findViewById(R.id.Vt_db_name);
            coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.Cl_Item_card);
        }
    }

    public interface RecyclerViewListCallBack {
        void onViewCardClick(ReportViewModel viewModel, String id, String name, int viewType, int filterType);
    }
}
