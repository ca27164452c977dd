/*
 * Shows workspace views as cards in a RecyclerView. Each ReportViewModel comes from the adapter's
 * own copy of the list and is bound to its name, cleaned description, subtype and empty-state
 * icons, last-viewed time and favourite star, and each bind starts a RecentInfoBindTaskView for
 * the preview area. The time line uses a format prefix chosen once in the constructor. Star taps
 * with a network connection flip the model's isFav first and then report the new state. Card taps
 * record the clicked position, which a later payload bind reuses when it restarts the preview task
 * after a pause. updateList and deleteItem change the list and notify RecyclerView.
 */
package com.zoho.reports.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.RecentInfoBindTaskView;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.DashboardsDiffUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceExplorerGridRecyclerAdapter extends RecyclerView.Adapter< WorkspaceExplorerGridRecyclerAdapter.ViewHolder> {

    /**
     * Holds the task from the most recent bind across all cards; each bind replaces it.
     */
    public RecentInfoBindTaskView recentViewedBindTask;
    /**
     * Filled with a copy of the caller's elements by either constructor and replaced as a whole by
     * updateList.
     */
    private List<ReportViewModel> viewModelArrayList = new ArrayList<>();
    private RecyclerViewListCallBack callBack;
    /**
     * clickedPosition starts at -1 and becomes the adapter position of the last card tapped.
     */
    private int dbType, clickedPosition = -1;
    /**
     * Stays empty with the one-argument constructor, and String.format on an empty pattern yields
     * an empty string, so the time line is blank in that case.
     */
    private String timePrefix = "";

    public WorkspaceExplorerGridRecyclerAdapter(List<ReportViewModel> viewList) {
        viewModelArrayList.addAll(viewList);
    }

    /**
     * Only this constructor sets the callback and the time prefix.
     */
    public WorkspaceExplorerGridRecyclerAdapter(List<ReportViewModel> viewList, int dbType, RecyclerViewListCallBack callBack) {
        viewModelArrayList.addAll(viewList);
        this.dbType = dbType;
        this.callBack = callBack;
        setTimePrefix(dbType);
    }

    /**
     * Stores the prefix in timePrefix and also returns it; dbType 4 and any other value load the
     * same last-modified pattern.
     */
    private String setTimePrefix(int dbType) {

        switch (dbType) {
            case 4:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
                break;
            default:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
                break;
        }

        return timePrefix;
    }

    @NonNull
    @Override
    public WorkspaceExplorerGridRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_cardview_workspace_explorer, parent, false);
        return new WorkspaceExplorerGridRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final WorkspaceExplorerGridRecyclerAdapter.ViewHolder holder, int position) {
        final ReportViewModel viewModel = viewModelArrayList.get(position);

        // The empty-state image may be absent from the layout; findViewById then returns null and
        // this step is skipped.
        if (holder.imageViewEmptyState != null)
            holder.imageViewEmptyState.setImageResource(AppUtil.getIconForEmptyState(viewModel.getSubType()));

        holder.viewSubTypeIv.setImageResource(AppUtil.getIconForSubtype(viewModel.getSubType()));

        holder.starImageLayout.setTag(R.id.view_id, viewModel.getId());
        holder.starImageLayout.setTag(R.id.position, position);
        holder.starImageLayout.setTag(R.id.is_fav, viewModel.isFav());
        holder.nameView.setText(viewModel.getName());
        holder.nameView.setTypeface(Constants.robotoMedium);
        holder.itemView.setTag(R.id.view_id, viewModel.getId());
        holder.itemView.setTag(R.id.tv_name, viewModel.getName());
        // Here the description tag holds the corrected text rather than the raw one, and the
        // subtype tag is AppConstants.DASHBOARD for every item.
        holder.itemView.setTag(R.id.view_desc, AppUtil.instance.correctedDbViewDescription(viewModel.getDescription()));
        holder.itemView.setTag(R.id.view_sub_type, AppConstants.DASHBOARD);


        holder.starImageView.setImageResource(viewModel.isFav() == 1 ? R.drawable.ic_favorited : R.drawable.ic_unfavorite);
        holder.viewDescription.setText(AppUtil.instance.correctedDbViewDescription(viewModel.getDescription()));
        holder.viewDescription.setTypeface(Constants.robotoRegular);


        // timePrefix is the format pattern, and the date that epocToDate derives from the viewed
        // time is its argument.
        String time = String.format(timePrefix, AppUtil.instance.epocToDate(viewModel.getViewedTime()));
        holder.viewTime.setText(time);
        holder.viewTime.setTypeface(Constants.robotoRegular);

        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Offline taps are ignored. Here the model flag changes before the callback, so
                // the callback reads the new state: isFav 1 becomes 0 and is reported as (id,
                // dbId, position, 0).
                if (AppUtil.instance.isNetWorkConnectionAvailable()) {
                    if (viewModel.isFav() == 1) {
                        holder.starImageView.setImageResource(R.drawable.ic_unfavorite);
                        viewModel.setIsFav(0);
                    } else {
                        holder.starImageView.setImageResource(R.drawable.ic_favorited);
                        viewModel.setIsFav(1);
                    }
                    // The callback is optional; without one the star still toggles the icon and
                    // the model.
                    if (callBack != null)
                        callBack.onFavStarClick(viewModel.getId(), viewModel.getDbId(), holder.getAdapterPosition(), viewModel.isFav() );
                }
            }
        });


        holder.recentImageView.setTag(R.id.view_id, viewModel.getParentViewId());
        holder.dbcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered for the payload bind, which passes it to the preview task instead of
                // its own position argument.
                clickedPosition = holder.getAdapterPosition();
                if (callBack != null)
                    callBack.onViewCardClick(viewModel, clickedPosition);
            }
        });
        // Passes the empty-state layout, preview image and no-preview text with the view id and
        // the current adapter position.
        recentViewedBindTask = new RecentInfoBindTaskView(holder.relativeLayout, holder.recentImageView, viewModel.getId(), holder.getAdapterPosition(), 0, holder.noPreviewVt);
        recentViewedBindTask.execute();

    }

    /**
     * With empty payloads this falls through to the full bind. Any payload pauses the calling
     * thread for 300 ms and then restarts only the preview task, using clickedPosition as the
     * position (-1 if no card has been tapped yet).
     */
    public void onBindViewHolder(@NonNull final WorkspaceExplorerGridRecyclerAdapter.ViewHolder holder, int position, List<Object> payloads) {

        ReportViewModel viewModel = viewModelArrayList.get(position);
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            try {
                Thread.sleep(300);
                recentViewedBindTask = new RecentInfoBindTaskView(holder.relativeLayout, holder.recentImageView, viewModel.getId(), clickedPosition, 0, holder.noPreviewVt);
                recentViewedBindTask.execute();
            } catch (InterruptedException e) {
                // An interrupted pause is reported as a non-fatal exception and printed, and the
                // task is not restarted.
                JAnalyticsUtil.setNotFatalException(e);
                e.printStackTrace();
            }
        }
    }

    public void updateList(List<ReportViewModel> updatedViewList) {

        // The diff must read the old contents before clear(); dispatch follows addAll so that
        // rebinds see the new items.
        final DashboardsDiffUtil diffCallback = new DashboardsDiffUtil(viewModelArrayList, updatedViewList);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        viewModelArrayList.clear();
        viewModelArrayList.addAll(updatedViewList);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * position must be within 0..size-1, or List.remove throws before RecyclerView is notified.
     */
    public void deleteItem(int position) {
        viewModelArrayList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return viewModelArrayList.size();
    }

    /**
     * Finds the card's child views once per inflation, so every bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView starImageView;
        public ImageView recentImageView;
        public LinearLayout starImageLayout;
        public TextView nameView;
        public CardView dbcard;
        protected View.OnClickListener mOnItemClickListener;
        protected View.OnClickListener mOnItemFavClickListener;
        public int position;
        public VTextView viewDescription;
        private ImageView viewSubTypeIv, imageViewEmptyState;
        private VTextView viewTime, noPreviewVt;
        private RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            starImageView = (ImageView) itemView.findViewById(R.id.Iv_fav_star);
            starImageLayout = (LinearLayout) itemView.findViewById(R.id.Ll_fav_star_layout);
            starImageLayout.setOnClickListener(mOnItemFavClickListener);
            viewDescription = (VTextView) itemView.findViewById(R.id.Vt_view_description);
            nameView = (TextView) itemView.findViewById(R.id.Vt_view_name);
            recentImageView = (ImageView) itemView.findViewById(R.id.Iv_preview_image);
            dbcard = itemView.findViewById(R.id.Cv_view_card);
            viewSubTypeIv = itemView.findViewById(R.id.Iv_view_sub_type);
            noPreviewVt = itemView.findViewById(R.id.Vt_no_preview);
            viewTime = (VTextView) itemView.findViewById(R.id.Vt_view_time);
            relativeLayout = itemView.findViewById(R.id.empty_state);
            imageViewEmptyState = itemView.findViewById(R.id.empty);
        }
    }

    /**
     * onFavStarClick takes the adapter position before the new favourite state, the reverse of the
     * order in the other two adapters' callbacks.
     */
    public interface RecyclerViewListCallBack {
        void onFavStarClick(String viewId, String dbId, int clickedPosition, int isFav);
        void onViewCardClick(ReportViewModel reportViewModel, int position);
    }
}
