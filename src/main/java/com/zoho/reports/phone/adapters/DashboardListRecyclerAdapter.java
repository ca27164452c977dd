/*
 * Shows report views as RecyclerView rows, each with a name, database name, subtype icon, time
 * line, shared marker and favorite star. The constructor adds the given models to the adapter's
 * own list and picks the time-line format from the filter type. onBindViewHolder fills each row
 * and sends star and card clicks to RecyclerViewListCallBack. updateList and
 * updateWithCommentsCount replace the whole list and let DiffUtil work out which rows changed,
 * while the payload bind redraws only the star. deleteItem removes a single row in place.
 */
package com.zoho.reports.phone.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CommentsCountDiffUtil;
import com.zoho.reports.phone.util.FavoritesDiffUtil;
import com.zoho.reports.phone.views.RoundedImageView;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class DashboardListRecyclerAdapter extends RecyclerView.Adapter<DashboardListRecyclerAdapter.ViewHolder> {

    /**
     * The adapter's own list. The constructor and both update methods add elements into it, so the
     * caller's list object is never kept, and later changes to that list do not reach the adapter.
     */
    private List<ReportViewModel> dashboardViewModels = new ArrayList<>();
    private RecyclerViewListCallBack callback;
    /**
     * Filter type given at construction. The time-line format is chosen from it once, in the
     * constructor.
     */
    private int filterType;
   /**
    * Used as the String.format pattern for each row's time line. It starts empty and is set by
    * setTimePrefix before any bind.
    */
   private String timePrefix = "";

    public DashboardListRecyclerAdapter(List<ReportViewModel> viewModels,int type, RecyclerViewListCallBack callback) {
        dashboardViewModels.addAll(viewModels);
        this.filterType = type;
        this.callback = callback;
        setTimePrefix(type);
    }

    /**
     * Maps the filter type to a string resource. 2 gives the created-on label, 3 gives the
     * last-accessed label, and 0, 1 or any other value gives the last-modified label. The result
     * is stored in timePrefix and also returned.
     */
    private String setTimePrefix(int filterType){
        switch (filterType) {
            case 0:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
                break;
            case 1:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
                break;
            case 2:
                timePrefix =AppGlobal.appGlobalInstance.getString(R.string.workspace_createdOn);
                break;
            case 3:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortBy_lastAccessed);
                break;
            default:
               timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
        }
        return timePrefix;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false so that RecyclerView can attach it itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_list_item, parent, false);
        return new ViewHolder((layoutView));
    }

    /**
     * Rows are reused, so every visibility and icon is set both ways and the listeners are
     * replaced on each bind. The listeners capture this viewModel and holder, so a star tap
     * changes the very object held in the list.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ReportViewModel viewModel = dashboardViewModels.get(position);
        holder.viewSubtypeIv.setImageResource(AppUtil.getIconForSubtype(viewModel.getSubType()));
        // The star carries the view id, the position at bind time and the favorite flag as tags,
        // so code that holds only the view can read them.
        holder.starImageView.setTag(R.id.view_id,viewModel.getId());
        holder.starImageView.setTag(R.id.position,position);
        holder.starImageView.setTag(R.id.is_fav,viewModel.isFav());
        holder.viewNameVt.setText(viewModel.getName());
        holder.viewNameVt.setTypeface(Constants.robotoMedium);
        // The text is formatted even when the viewed time is empty. In that case the line is
        // hidden rather than left blank.
        String timeText = String.format(timePrefix,AppUtil.instance.epocToDate(viewModel.getViewedTime()));
        if(TextUtils.isEmpty(viewModel.getViewedTime()))
            holder.lastModifiedVt.setVisibility(View.GONE);
        else
            holder.lastModifiedVt.setVisibility(View.VISIBLE);

        holder.lastModifiedVt.setText(timeText);
        holder.itemView.setTag(R.id.view_id, viewModel.getId());
        holder.itemView.setTag(R.id.tv_name, viewModel.getName());
        holder.itemView.setTag(R.id.view_desc, AppUtil.instance.epocToDate(viewModel.getViewedTime()));
        holder.viewNameVt.setText(viewModel.getName());
        holder.starImageView.setImageResource( viewModel.isFav() == 1 ? R.drawable.ic_favorited : R.drawable.ic_unfavorite);
        // The shared icon appears only for shared views, and never when the white-label flag is
        // set.
        if (viewModel.isShared() && !WhiteLabelConstants.isWhiteLabel) {
            holder.isSharedIv.setImageResource(R.drawable.ic_shareddb);
            holder.isSharedIv.setVisibility(View.VISIBLE);

        } else {
            holder.isSharedIv.setVisibility(View.GONE);

        }
        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle runs only with a network connection and while the row still has an
                // adapter position; otherwise the tap does nothing. The model's flag is flipped
                // before the callback: 1 becomes 0, and any other value becomes 1. The callback
                // therefore receives the new value.
                if (AppUtil.instance.isNetWorkConnectionAvailable() && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                      if (viewModel.isFav() == 1) {
                        holder.starImageView.setImageResource(R.drawable.ic_unfavorite);
                        viewModel.setIsFav(0);

                    } else {
                        holder.starImageView.setImageResource(R.drawable.ic_favorited);
                        viewModel.setIsFav(1);
                    }
                    callback.onFavStarClick(viewModel.getId(),viewModel.getDbId(), holder.getAdapterPosition(), viewModel.isFav());
                }
            }
        });

        holder.viewDbName.setText(viewModel.getDbName());
        holder.viewDbName.setTypeface(Constants.robotoRegular);
        holder.viewNameVt.setText(viewModel.getName());
        // These tags overwrite the ones set above, so the later values win. For example, view_desc
        // ends up holding the description, not the formatted date.
        holder.itemView.setTag(R.id.view_id, viewModel.getId());
        holder.itemView.setTag(R.id.tv_name, viewModel.getName());
        holder.itemView.setTag(R.id.view_desc, viewModel. getDescription());
        holder.itemView.setTag(R.id.view_sub_type, viewModel. getSubType());
        // The position passed here is the row's current adapter position. The callback is null-checked
        // here but not in the star handler.
        holder.viewInfoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onViewCardClick(viewModel, holder.getAdapterPosition());
                }
            }
        });

    }
    /**
     * The diff is computed with FavoritesDiffUtil while the old list is still intact. The contents
     * are swapped only after that, and the updates are then dispatched so the notifications match
     * the new contents.
     */
    public void updateList(List<ReportViewModel> data) {
        final FavoritesDiffUtil diffCallback = new FavoritesDiffUtil(this.dashboardViewModels, data);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        this.dashboardViewModels.clear();
        this.dashboardViewModels.addAll(data);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Follows the same sequence as updateList, but CommentsCountDiffUtil decides which rows count
     * as changed.
     */
    public void updateWithCommentsCount(List<ReportViewModel> data) {
        final CommentsCountDiffUtil diffCallback = new CommentsCountDiffUtil(this.dashboardViewModels, data);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        this.dashboardViewModels.clear();
        this.dashboardViewModels.addAll(data);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * With no payloads, RecyclerView's default falls through to the full two-argument bind. With
     * any payload, whatever it contains, only the star icon is redrawn from the current model, and
     * the rest of the row and its listeners stay as they were.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.starImageView.setImageResource(dashboardViewModels.get(position).isFav() == 1 ? R.drawable.ic_favorited : R.drawable.ic_unfavorite);
        }
    }

    /**
     * Positions at or beyond the list size are ignored. Otherwise only the removed item is
     * announced, so the rows below it shift without a full rebind.
     */
    public void deleteItem(int position) {
        if (this.dashboardViewModels.size() > position) {
            this.dashboardViewModels.remove(position);
            this.notifyItemRemoved(position);
        }
    }

    /**
     * Finds the row's child views by id once, when the row is inflated, so that binds do not
     * repeat the lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView starImageView;
        public VTextView viewNameVt ;
        VTextView lastModifiedVt;
        ImageView isSharedIv;
        ConstraintLayout viewInfoRl;
        VTextView viewDbName;
        ImageView favStar;
        TextView commentsCount;
        RoundedImageView commentsDot;
        public ImageView viewSubtypeIv;
        public int position;

        public ViewHolder(View viewHolderView) {
            super(viewHolderView);
            starImageView = (ImageView) viewHolderView.findViewById(R.id.Iv_favorite_star);
            viewNameVt = (VTextView) viewHolderView.findViewById(R.id.Vt_view_name);
            lastModifiedVt = (VTextView) viewHolderView.findViewById(R.id.Vt_view_last_modified);
            isSharedIv = viewHolderView.findViewById(R.id.Vt_view_is_shared);
            viewInfoRl = (ConstraintLayout) viewHolderView.findViewById(R.id.Rl_view_info);
            viewDbName = (VTextView) viewHolderView.findViewById(R.id.Vt_view_db_name);
            viewSubtypeIv = viewHolderView.findViewById(R.id.Iv_view_sub_type);
            commentsCount = viewHolderView.findViewById(R.id.comments_count);
            commentsDot = viewHolderView.findViewById(R.id.comments_dot);

        }
    }

    @Override
    public int getItemCount() {
        return dashboardViewModels.size();
    }

    /**
     * Implemented by the host screen. Star clicks receive the view id, the db id, the adapter
     * position and the favorite flag after the toggle (0 or 1).
     */
    public interface RecyclerViewListCallBack {
        void onViewCardClick(ReportViewModel viewModel, int position);

        void onFavStarClick(String viewId,String dbId, int favStarClickPosition, int isFav);

    }
}
