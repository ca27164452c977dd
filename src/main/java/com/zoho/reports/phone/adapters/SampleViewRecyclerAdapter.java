/*
 * Shows sample items by name in one of two modes chosen by type. With type 1, each row also shows
 * the icon at the same index in icons. Otherwise, a check mark is shown on the row whose id equals
 * selectedViewId. Tapping a row's name reports the model and its current position, and updateList
 * swaps in new data using DashboardsDiffUtil.
 */
package com.zoho.reports.phone.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.DashboardsDiffUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class SampleViewRecyclerAdapter extends RecyclerView.Adapter<SampleViewRecyclerAdapter.ViewHolder> {

    private List<ReportViewModel> dashboardViewModels = new ArrayList<>();
    private RecyclerViewListCallBack callback;
    /**
     * A value of 1 selects icon mode; any other value selects the check-mark mode.
     */
    private int type;
    /**
     * Indexed by row position in icon mode, so it needs at least as many entries as the list.
     */
    private List<Integer> icons;
    private boolean isBusiness = false ;
    /**
     * Id of the row to mark. When it is null or empty, the mark's visibility is not set at all, so
     * each row keeps whatever its layout or its previous bind left.
     */
    private String selectedViewId;
    public SampleViewRecyclerAdapter(List<ReportViewModel> viewModels, String id, List<Integer> icons, RecyclerViewListCallBack callback, int type, boolean isBusiness ) {
        dashboardViewModels.addAll(viewModels);
        this.icons = icons;
        this.callback = callback;
        this.type = type;
        selectedViewId = id;
        this.isBusiness = isBusiness;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_sample_list_item, parent, false);
        return new ViewHolder((layoutView));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ReportViewModel viewModel = dashboardViewModels.get(position);
         if(type == 1){
            holder.sampleDbName.setText(viewModel.getName());
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(icons.get(position));
        }else{
             holder.sampleDbName.setText(viewModel.getName());
             if(!TextUtils.isEmpty(selectedViewId)) {
                 // getId() is dereferenced here, so each model needs a non-null id in this mode.
                 if (viewModel.getId().equals(selectedViewId)) {
                     holder.selected.setVisibility(View.VISIBLE);
                 } else {
                     holder.selected.setVisibility(View.INVISIBLE);
                 }
             }
        }

        // Only the name text is clickable. The position passed is the row's current adapter position.
        holder.sampleDbName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    callback.onViewCardClick(viewModel,holder.getAdapterPosition());
            }
        });


    }
    /**
     * The diff is computed against the old contents before they are cleared. Dispatching after the
     * swap keeps the notifications in line with the new list.
     */
    public void updateList(List<ReportViewModel> data) {
        final DashboardsDiffUtil diffCallback = new DashboardsDiffUtil(this.dashboardViewModels, data);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        this.dashboardViewModels.clear();
        this.dashboardViewModels.addAll(data);
        diffResult.dispatchUpdatesTo(this);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        VTextView sampleDbName;
        RelativeLayout cardView;
        private ImageView image;
        private ImageView selected;

        public ViewHolder(View viewHolderView) {
            super(viewHolderView);
            sampleDbName = (VTextView) viewHolderView.findViewById(R.id.sample_name);
            cardView = (RelativeLayout) viewHolderView.findViewById(R.id.Rl_view_info);
            image = (ImageView) viewHolderView.findViewById(R.id.iv_reply_icon);
            selected = (ImageView) viewHolderView.findViewById(R.id.selected);
        }
    }
    @Override
    public int getItemCount() {
        return dashboardViewModels.size();
    }
    public interface RecyclerViewListCallBack {
        void onViewCardClick(ReportViewModel viewModel, int position);
    }
}
