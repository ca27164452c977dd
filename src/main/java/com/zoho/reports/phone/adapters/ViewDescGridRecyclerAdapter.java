/*
 * Shows report views as cards in a RecyclerView. Each ReportViewModel comes from the adapter's own
 * copy of the caller's list and is bound to a card showing its name, cleaned description,
 * last-viewed time, subtype icon, favourite star and shared badge. Each full bind also starts a
 * RecentInfoBindTaskView for the card's preview area, while a bind that carries payloads only
 * restarts that task after a pause. Star and card taps go to RecyclerViewListCallBack; a star tap
 * on a connected device flips the icon and the model's isFav around the callback. updateList and
 * deleteItem change the backing list and notify RecyclerView so only the affected rows rebind.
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
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.DashboardsDiffUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class ViewDescGridRecyclerAdapter extends RecyclerView.Adapter<ViewDescGridRecyclerAdapter.ViewHolder> {

    /**
     * Holds the task started by the latest bind of any card; every bind overwrites it, so it
     * refers to only one card's task at a time.
     */
    public RecentInfoBindTaskView recentViewedBindTask;
    /**
     * The constructors copy the caller's elements into this list, so later changes to the caller's
     * list are not seen until updateList is called.
     */
    private List<ReportViewModel> viewModelArrayList = new ArrayList<>();
    /**
     * Set only by the three-argument constructor; the star and card listeners call it without a
     * null check.
     */
    private RecyclerViewListCallBack callBack;
    private int dbType;

    public ViewDescGridRecyclerAdapter(List<ReportViewModel> viewList) {
        viewModelArrayList.addAll(viewList);
    }

    public ViewDescGridRecyclerAdapter(List<ReportViewModel> viewList, int dbType, RecyclerViewListCallBack callBack) {
        viewModelArrayList.addAll(viewList);
        this.dbType = dbType;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public ViewDescGridRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_cardview, parent, false);
        return new ViewDescGridRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewDescGridRecyclerAdapter.ViewHolder holder, int position) {
        final ReportViewModel viewModel = viewModelArrayList.get(position);

        holder.viewSubType.setImageResource(AppUtil.getIconForSubtype(viewModel.getSubType()));
        // These tags are captured at bind time, so the position tag is not refreshed if the item
        // moves without being rebound.
        holder.starImageLayout.setTag(R.id.view_id, viewModel.getId());
        holder.starImageLayout.setTag(R.id.position, position);
        holder.starImageLayout.setTag(R.id.is_fav, viewModel.isFav());
        holder.nameView.setText(viewModel.getName());
        holder.nameView.setTypeface(Constants.robotoMedium);
        holder.itemView.setTag(R.id.view_id,viewModel.getId());
        holder.itemView.setTag(R.id.tv_name,viewModel.getName());
        holder.itemView.setTag(R.id.view_desc,viewModel.getDescription());
        // The card's subtype tag is the constant 7 for every item, not the model's own subtype.
        holder.itemView.setTag(R.id.view_sub_type, 7);
        // The shown text goes through correctedDbViewDescription, while the view_desc tag above
        // holds the raw description.
        holder.lastModifiedVt.setText(AppUtil.instance.correctedDbViewDescription(viewModel.getDescription()));
        holder.lastModifiedVt.setTypeface(Constants.robotoRegular);
        // The string resource is a format pattern, and epocToDate turns the viewed time into the
        // value placed into it.
        String time = String.format(AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified), AppUtil.instance.epocToDate( viewModel.getViewedTime()));
        holder.time.setText(time);
        holder.time.setTypeface(Constants.robotoRegular);


        // Only an isFav of exactly 1 draws the filled star; 0 or any other value draws the empty
        // one.
        holder.starImageView.setImageResource(viewModel.isFav() == 1  ? R.drawable.ic_favorited : R.drawable.ic_unfavorite);
        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no network the tap is ignored, and the icon, the callback and the model all
                // stay unchanged.
                if (AppUtil.instance.isNetWorkConnectionAvailable()) {
                    // The icon flips first and the model flag is set last. For example, isFav 1
                    // draws the empty star, reports 0 with the bind-time position, and then stores
                    // 0, so the next tap reverses it.
                    if (viewModel.isFav() == 1) {
                        holder.starImageView.setImageResource(R.drawable.ic_unfavorite);
                        callBack.onFavStarClick(viewModel.getId(), viewModel.getDbId(), 0, position);
                        viewModel.setIsFav(0);
                    }
                    else {
                        holder.starImageView.setImageResource(R.drawable.ic_favorited);
                        callBack.onFavStarClick(viewModel.getId(), viewModel.getDbId(), 1, position);
                        viewModel.setIsFav(1);
                    }
                }

            }
        });

        // The badge needs both a shared view and a non-white-label build; otherwise GONE hides it
        // and also frees its space.
        if(viewModel.isShared() && !WhiteLabelConstants.isWhiteLabel ){
            holder.isSharedIv.setVisibility(View.VISIBLE);
        }else {
            holder.isSharedIv.setVisibility(View.GONE);
        }


        holder.recentImageView.setTag(R.id.view_id,viewModel.getParentViewId());

        holder.dbcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the holder's current adapter position, which can differ from the bind-time
                // position after rows above it are inserted or removed.
                callBack.onViewCardClick(viewModel, holder.getAdapterPosition());
            }
        });

        // Hands the empty-state layout, preview image and no-preview text to the task along with
        // the view id; the adapter position and 0 are passed through as they are.
        recentViewedBindTask = new RecentInfoBindTaskView(holder.relativeLayout, holder.recentImageView, viewModel.getId(), holder.getAdapterPosition(), 0, holder.noPreviewVt);
        recentViewedBindTask.execute();

    }

    /**
     * With an empty payload list this falls through to the full bind via the RecyclerView default.
     * Any payload, whatever it holds, only restarts the preview task after pausing the calling
     * thread for 300 ms, and leaves the text, star and listeners as they were last bound.
     */
    public void onBindViewHolder(@NonNull final ViewDescGridRecyclerAdapter.ViewHolder holder, int position, List<Object> payloads) {

        ReportViewModel  viewModel = viewModelArrayList.get(position);
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        }
        else {
            try {
                Thread.sleep(300);
                recentViewedBindTask = new RecentInfoBindTaskView(holder.relativeLayout, holder.recentImageView,   viewModel.getId(), position, 0,holder.noPreviewVt);
                recentViewedBindTask.execute();
            } catch (InterruptedException e) {
                // If the pause is interrupted, the task is not started and only the stack trace is
                // printed.
                e.printStackTrace();
            }
        }
    }

    public void updateList(List<ReportViewModel> updatedViewList){

        // The diff reads the current contents, because the callback is given viewModelArrayList
        // itself, so it must run before clear().
        final DashboardsDiffUtil diffCallback = new DashboardsDiffUtil(viewModelArrayList, updatedViewList);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        viewModelArrayList.clear();
        viewModelArrayList.addAll(updatedViewList);
        // Updates are dispatched only after the list holds the new items, so rows rebound by these
        // notifications read the updated data.
        diffResult.dispatchUpdatesTo(this);

    }

    /**
     * position must be within 0..size-1, otherwise List.remove throws before any notification is
     * sent.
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
     * Finds each child view once per inflated card, so every bind reuses these references instead
     * of searching the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {

        public ImageView starImageView;
        public ImageView recentImageView;
        public LinearLayout starImageLayout;
        private ImageView viewSubType;
        public TextView nameView;
        public CardView dbcard;
        protected View.OnClickListener mOnItemFavClickListener;
        public int position;
        private VTextView time, lastModifiedVt,noPreviewVt;
        private RelativeLayout relativeLayout;
        private ImageView isSharedIv;
        public ViewHolder(View itemView) {
            super(itemView);
            starImageView = (ImageView) itemView.findViewById(R.id.Iv_fav_star);
            starImageLayout = (LinearLayout) itemView.findViewById(R.id.Ll_fav_star_layout);
            starImageLayout.setOnClickListener(mOnItemFavClickListener);
            nameView = (TextView) itemView.findViewById(R.id.Vt_view_name);
            lastModifiedVt = (VTextView) itemView.findViewById(R.id.Vt_view_last_modified);
            recentImageView = (ImageView) itemView.findViewById(R.id.Iv_preview_image);
            dbcard = itemView.findViewById(R.id.Cv_view_card);
            viewSubType = itemView.findViewById(R.id.Iv_view_sub_type);
            isSharedIv = (ImageView) itemView.findViewById(R.id.Iv_shared);
            noPreviewVt =  itemView.findViewById(R.id.Vt_no_preview);
            time = (VTextView) itemView.findViewById(R.id.Vt_time);
            relativeLayout =  itemView.findViewById(R.id.empty_state);


        }
    }

    /**
     * onFavStarClick receives the new favourite state (0 or 1) before the position;
     * onViewCardClick receives the bound model itself.
     */
    public interface RecyclerViewListCallBack {
        void onFavStarClick(String viewId, String dbId, int isFav, int position);
        void onViewCardClick(ReportViewModel reportViewModel, int position);
    }
}
