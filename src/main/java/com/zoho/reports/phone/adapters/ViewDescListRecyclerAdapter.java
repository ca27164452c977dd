/*
 * Shows report views as list rows. Each ReportViewModel comes from the adapter's own copy of the
 * list and is bound to its name, subtype icon, last-viewed time, cleaned description, favourite
 * star and shared badge. Tapping the star while a network connection exists flips the icon and the
 * model's isFav and reports the new state with the holder's current position; tapping the info
 * area hands the model to the host. The payload bind only redraws the star from isFav. updateList
 * and deleteItem change the backing list and notify RecyclerView so only the affected rows rebind.
 */
package com.zoho.reports.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.DashboardsDiffUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class ViewDescListRecyclerAdapter extends RecyclerView.Adapter<ViewDescListRecyclerAdapter.ViewHolder> {

    /**
     * Filled with a copy of the caller's items in the constructor and replaced as a whole by
     * updateList.
     */
    private List<ReportViewModel> dashboardViewModels = new ArrayList<>();
    /**
     * The row-tap listener checks this for null, but the star listener calls it directly.
     */
    private RecyclerViewListCallBack callback;
    private int filterType;

    public ViewDescListRecyclerAdapter(List<ReportViewModel> viewList, int filterType, RecyclerViewListCallBack callback) {
        dashboardViewModels.addAll(viewList);
        this.filterType = filterType;
        this.callback = callback;
    }

    @Override
    public ViewDescListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_list_item, parent, false);
        return new ViewDescListRecyclerAdapter.ViewHolder(view);
    }

    /**
     * Finds each child view once per inflated row, so binds reuse these references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView starImageView, viewSubtypeIv;
        public VTextView viewNameVt;
        public int position;
        VTextView lastModifiedVt;
        ImageView isSharedIv;
        ConstraintLayout viewInfoRl;
        VTextView viewDbName;

        public ViewHolder(View itemView) {
            super(itemView);
            starImageView = (ImageView) itemView.findViewById(R.id.Iv_favorite_star);
            viewNameVt = (VTextView) itemView.findViewById(R.id.Vt_view_name);
            lastModifiedVt = (VTextView) itemView.findViewById(R.id.Vt_view_last_modified);
            isSharedIv = (ImageView) itemView.findViewById(R.id.Vt_view_is_shared);
            viewInfoRl = (ConstraintLayout)itemView.findViewById(R.id.Rl_view_info);
            viewDbName = (VTextView) itemView.findViewById(R.id.Vt_view_db_name);
            viewSubtypeIv = (ImageView) itemView.findViewById(R.id.Iv_view_sub_type);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewDescListRecyclerAdapter.ViewHolder holder, int position) {
        final ReportViewModel viewModel = dashboardViewModels.get(position);

        holder.viewSubtypeIv.setImageResource(AppUtil.getIconForSubtype(viewModel.getSubType()));
        // The star's tags are taken at bind time, so the position tag is not refreshed if the row
        // moves without a rebind.
        holder.starImageView.setTag(R.id.view_id,viewModel.getId());
        holder.starImageView.setTag(R.id.position, position);
        holder.starImageView.setTag(R.id.is_fav, viewModel.isFav());

        // Fills the last-modified pattern with the date that epocToDate derives from the viewed
        // time.
        String time = String.format(AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified), AppUtil.instance.epocToDate( viewModel.getViewedTime()));
        holder.lastModifiedVt.setText(time);

        holder.viewNameVt.setText(viewModel.getName());
        holder.viewNameVt.setTypeface(Constants.robotoMedium);

        holder.itemView.setTag(R.id.view_id,viewModel.getId());
        holder.itemView.setTag(R.id.tv_name,viewModel.getName());
        holder.itemView.setTag(R.id.view_desc,viewModel.getDescription());

        holder.viewNameVt.setText(viewModel.getName());
        // The filled star appears only for an isFav of exactly 1; any other value draws the empty
        // star.
        holder.starImageView.setImageResource(viewModel.isFav() == 1 ? R.drawable.ic_favorited : R.drawable.ic_unfavorite);
        if(viewModel.isShared() && !WhiteLabelConstants.isWhiteLabel){
            holder.isSharedIv.setVisibility(View.VISIBLE);
        }else {
            holder.isSharedIv.setVisibility(View.GONE);
        }


        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Offline taps do nothing. Otherwise the icon flips first, the callback gets the
                // new state with the current adapter position, and the model is updated last; for
                // example, isFav 0 draws the filled star, reports 1, then stores 1.
                if (AppUtil.instance.isNetWorkConnectionAvailable()) {
                    if (viewModel.isFav() == 1) {
                        holder.starImageView.setImageResource(R.drawable.ic_unfavorite);
                        callback.onFavStarClick(viewModel.getId(), viewModel.getDbId(), 0, holder.getAdapterPosition());
                        viewModel.setIsFav(0);
                    } else {
                        holder.starImageView.setImageResource(R.drawable.ic_favorited);
                        callback.onFavStarClick(viewModel.getId(), viewModel.getDbId(), 1, holder.getAdapterPosition());
                        viewModel.setIsFav(1);
                    }
                }
            }
        });

        // The description passes through correctedDbViewDescription before it is shown under the
        // name.
        holder.viewDbName.setText(AppUtil.instance.correctedDbViewDescription(viewModel.getDescription()));
        holder.viewDbName.setTypeface(Constants.robotoRegular);

        // This second pass re-applies the name and tags and also adds view_sub_type, taken from
        // the model's own subtype.
        holder.viewNameVt.setText(viewModel.getName());
        holder.itemView.setTag(R.id.view_id, viewModel.getId());
        holder.itemView.setTag(R.id.tv_name, viewModel.getName());
        holder.itemView.setTag(R.id.view_desc, viewModel.getDescription());
        holder.itemView.setTag(R.id.view_sub_type, viewModel.getSubType());


        holder.viewInfoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes a row tap a no-op when no callback was supplied.
                if (callback != null)
                    callback.onViewCardClick(viewModel, holder.getAdapterPosition());

            }
        });
    }


    public void updateList(List<ReportViewModel> updatedViewList){

         // The diff reads the current contents, so it must run before clear(); dispatching after
         // addAll lets the rebound rows see the new items.
         final DashboardsDiffUtil diffCallback = new DashboardsDiffUtil(dashboardViewModels, updatedViewList);
         final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
         dashboardViewModels.clear();
        dashboardViewModels.addAll(updatedViewList);
          diffResult.dispatchUpdatesTo(this);

    }


    /**
     * Overrides RecyclerView's payload bind. With no payloads the default forwards to the full
     * bind; any payload only sets the star from the model's isFav and leaves the model flag and
     * every other view as they were.
     */
    public void onBindViewHolder(@NonNull final ViewDescListRecyclerAdapter.ViewHolder holder, int position, List<Object> payloads) {

        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        }
        else {
            // The star drawn here reflects the isFav value already stored in the model, including
            // any change a star tap made.
            holder.starImageView.setImageResource(dashboardViewModels.get(position).isFav() == 1 ? R.drawable.ic_favorited : R.drawable.ic_unfavorite);
        }
    }

    /**
     * position must be within 0..size-1, or List.remove throws before RecyclerView is told
     * anything.
     */
    public void deleteItem(int position) {
        dashboardViewModels.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return dashboardViewModels.size();
    }


    /**
     * onFavStarClick gets the new state (0 or 1) before the position; onViewCardClick gets the
     * bound model.
     */
    public interface RecyclerViewListCallBack
    {
        void onFavStarClick(String viewId, String dbId, int isFav, int position);
        void onViewCardClick(ReportViewModel reportViewModel, int position);
    }


}
