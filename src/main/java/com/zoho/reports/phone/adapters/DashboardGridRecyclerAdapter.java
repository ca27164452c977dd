/*
 * Shows dashboards as cards with a name, workspace name, subtype icon, shared icon, time line and
 * favourite star, and loads each card's preview with a RecentInfoBindTaskView started on every
 * full bind. The adapter keeps its own copy of the list. updateList and updateWithCommentsCount
 * replace that copy and let DiffUtil send the changes, and deleteItem removes one entry. A star
 * tap flips isFav on the model and on the icon before informing the callback, and a card tap
 * reports the model and position. A rebind that carries a payload only restarts the preview load.
 */
package com.zoho.reports.phone.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.reportsMainLanding.RecentInfoBindTaskView;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CommentsCountDiffUtil;
import com.zoho.reports.phone.util.FavoritesDiffUtil;
import com.zoho.reports.phone.views.RoundedImageView;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class DashboardGridRecyclerAdapter extends RecyclerView.Adapter<DashboardGridRecyclerAdapter.ViewHolder> {
    /**
     * Holds the task started by the latest bind only; each bind replaces it.
     */
    public RecentInfoBindTaskView recentViewedBindTask;
    /**
     * A copy of the caller's list: the constructors add all its items, so later changes to the
     * caller's list reach the adapter only through updateList or updateWithCommentsCount.
     */
    private List<ReportViewModel> viewModelArrayList = new ArrayList<>();
    private RecyclerViewListCallBack callBack;
    /**
     * Format string for the card's time line, chosen once in the three-argument constructor; with
     * the one-argument constructor it stays empty and callBack stays null, so taps then report
     * nothing.
     */
    private String timePrefix = "";
    private int dbType;

    public DashboardGridRecyclerAdapter(List<ReportViewModel> viewModelArrayList) {
        this.viewModelArrayList.addAll(viewModelArrayList);
    }

    public DashboardGridRecyclerAdapter(List<ReportViewModel> viewModelArrayList, int source, RecyclerViewListCallBack callBack) {
        this.viewModelArrayList.addAll(viewModelArrayList);
        dbType = source;
        this.callBack = callBack;
        setTimePrefix(source);
    }

    /**
     * Example: source 3 picks the last-accessed text, 2 the created-on text, and 1, 4 or any other
     * value the last-modified text. The result is also stored in timePrefix.
     */
    private String setTimePrefix(int source) {
        switch (source) {
            case 1:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
                break;
            case 4:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
                break;
            case 3:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortBy_lastAccessed);
                break;
            case 2:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.workspace_createdOn);
                break;
            default:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
                break;
        }
        return timePrefix;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler__dashboard_cardview, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ReportViewModel viewModel = viewModelArrayList.get(position);
        holder.imageViewEmptyState.setImageResource(AppUtil.getIconForEmptyState(viewModel.getSubType()));
        holder.viewSubTypeIv.setImageResource(AppUtil.getIconForSubtype(viewModel.getSubType()));
        // The star's tags carry the row's view id, position and favourite flag, so code that holds
        // only the star view can tell which dashboard it belongs to.
        holder.starImageView.setTag(R.id.view_id, viewModel.getId());
        holder.starImageView.setTag(R.id.position, position);
        holder.starImageView.setTag(R.id.is_fav, viewModel.isFav());
        holder.nameView.setText(viewModel.getName());
        holder.nameView.setTypeface(Constants.robotoMedium);
        // timePrefix is used as a format string with the converted viewed time as its argument;
        // the line is hidden when the viewed time is empty, but its text is set either way.
        String date = String.format(timePrefix, AppUtil.instance.epocToDate(viewModel.getViewedTime()));

        if(TextUtils.isEmpty(viewModel.getViewedTime())){
            holder.time.setVisibility(View.GONE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
        }

        holder.time.setText(date);
        holder.time.setTypeface(Constants.robotoRegular);
        // The card's tags always mark it as a dashboard, whatever subtype the model reports.
        holder.itemView.setTag(R.id.view_id, viewModel.getId());
        holder.itemView.setTag(R.id.tv_name, viewModel.getName());
        holder.itemView.setTag(R.id.view_desc, viewModel.getDescription());
        holder.itemView.setTag(R.id.view_sub_type, AppConstants.DASHBOARD);
        holder.lastModifiedVt.setText(viewModel.getDbName());
        holder.lastModifiedVt.setTypeface(Constants.robotoRegular);

        // White-label builds never show the shared icon. The else branch also resets the icon so a
        // recycled holder does not keep the shared one.
        if (viewModel.isShared() && !WhiteLabelConstants.isWhiteLabel) {
            holder.sharedImage.setImageResource(R.drawable.ic_shareddb);
            holder.sharedImage.setVisibility(View.VISIBLE);
        } else {
            holder.sharedImage.setVisibility(View.GONE);
            holder.sharedImage.setImageResource(R.drawable.nav_ic_workspace);
        }

        holder.starImageView.setImageResource(viewModel.isFav() == 1 ? R.drawable.ic_favorited : R.drawable.ic_unfavorite);
        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network connection, or once the row has left the adapter, the tap is
                // ignored and neither the model nor the icon changes.
                if (!AppUtil.instance.isNetWorkConnectionAvailable() || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                // The model is changed in place, so the adapter's list holds the new flag and a
                // later rebind shows the same icon.
                if (viewModel.isFav() == 1) {
                    holder.starImageView.setImageResource(R.drawable.ic_unfavorite);
                    viewModel.setIsFav(0);

                } else {
                    holder.starImageView.setImageResource(R.drawable.ic_favorited);
                    viewModel.setIsFav(1);

                }
                if (callBack != null) {
                    callBack.onFavStarClick(viewModel.getId(), viewModel.getDbId(), holder.getAdapterPosition(), viewModel.isFav());
                }
            }
        });

        holder.recentImageView.setTag(R.id.view_id, viewModel.getParentViewId());
        holder.dbcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onViewCardClick(viewModel, holder.getAdapterPosition());
                }

            }
        });
        // Started on every full bind, including for recycled holders; the position passed is the
        // holder's adapter position at bind time.
        recentViewedBindTask = new RecentInfoBindTaskView(holder.relativeLayout, holder.recentImageView,  viewModel.getId(), holder.getAdapterPosition(), 0, holder.noPreviewVt);
        recentViewedBindTask.execute();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        ReportViewModel viewModel = viewModelArrayList.get(position);
        // Empty payloads mean a full bind through the base class, which calls the two-argument
        // onBindViewHolder. Any payload only restarts the preview load, after a 300 ms pause on
        // the calling thread; the rest of the card keeps its content.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);

        } else {
            try {
                Thread.sleep(300);
                recentViewedBindTask = new RecentInfoBindTaskView(holder.relativeLayout, holder.recentImageView, viewModel.getId(), position, 0, holder.noPreviewVt);
                recentViewedBindTask.execute();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    public void updateList(List<ReportViewModel> newList) {

        // calculateDiff compares the current contents with newList at once, which is why it runs
        // before clear; dispatching last sends the changes after the data already matches newList.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FavoritesDiffUtil(viewModelArrayList, newList));
        viewModelArrayList.clear();
        viewModelArrayList.addAll(newList);
        diffResult.dispatchUpdatesTo(DashboardGridRecyclerAdapter.this);
    }

    public void updateWithCommentsCount(List<ReportViewModel> newList) {

        // Same steps as updateList, but CommentsCountDiffUtil decides which items count as the
        // same or changed.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CommentsCountDiffUtil(viewModelArrayList, newList));
        viewModelArrayList.clear();
        viewModelArrayList.addAll(newList);
        diffResult.dispatchUpdatesTo(DashboardGridRecyclerAdapter.this);
    }

    public void deleteItem(int position) {
        // Positions at or past the end are ignored, so a position that is out of date after the
        // list has shrunk does nothing.
        if (viewModelArrayList.size() > position) {
            viewModelArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return viewModelArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView starImageView;
        public TextView nameView;
        private VTextView lastModifiedVt;
        public ImageView recentImageView;
        public CardView dbcard;
        public int position;
        TextView commentsCount;
        RoundedImageView commentsDot;
        private ImageView viewSubTypeIv;
        private ImageView sharedImage;
        private VTextView time, noPreviewVt;
        private RelativeLayout relativeLayout;
        private ImageView imageViewEmptyState;
        protected View.OnClickListener mOnItemFavClickListener;

        public ViewHolder(View view) {
            super(view);
            starImageView = (ImageView) view.findViewById(R.id.Iv_fav_star);
            starImageView.setOnClickListener(mOnItemFavClickListener);
            nameView = (TextView) view.findViewById(R.id.Vt_view_name);
            lastModifiedVt = (VTextView) view.findViewById(R.id.Vt_view_last_modified);
            recentImageView = (ImageView) view.findViewById(R.id.Iv_preview_image);
            dbcard = (CardView) view.findViewById(R.id.Cv_view_card);
            viewSubTypeIv = (ImageView) view.findViewById(R.id.Iv_view_sub_type);
            sharedImage = (ImageView) view.findViewById(R.id.Iv_shared);
            noPreviewVt = (VTextView) view.findViewById(R.id.Vt_no_preview);
            time = (VTextView) view.findViewById(R.id.Vt_time);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.empty_state);
            imageViewEmptyState = (ImageView) view.findViewById(R.id.empty);
            commentsCount = (TextView) view.findViewById(R.id.comments_count);
            commentsDot = (RoundedImageView) view.findViewById(R.id.comments_dot);

        }
    }

    /**
     * onFavStarClick receives isfav after it has been toggled, together with the holder's current
     * adapter position.
     */
    public interface RecyclerViewListCallBack {
        void onFavStarClick(final String viewId, String dbId, final int mPosition, int isfav);

        void onViewCardClick(ReportViewModel viewModel, int position);
    }
}
