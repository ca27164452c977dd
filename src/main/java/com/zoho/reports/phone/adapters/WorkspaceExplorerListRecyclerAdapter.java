/*
 * Shows a list of report or dashboard models as RecyclerView rows, each with name, description,
 * last-viewed time, favourite star and subtype icon. The adapter keeps its own copy of the list,
 * and updateList or updateFolderForTab replace it and push DiffUtil changes so only the affected
 * rows rebind. Star and card clicks go out through RecyclerViewListCallBack with the holder's
 * position at click time, not the position it was bound at. A star tap changes the icon and the
 * model's flag right away, but only while a network connection is available.
 */
package com.zoho.reports.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.DashboardsDiffUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceExplorerListRecyclerAdapter extends RecyclerView.Adapter<WorkspaceExplorerListRecyclerAdapter.ViewHolder> {

    /**
     * The adapter's own list; the constructor copies the caller's elements into it, so adding to
     * or removing from the caller's list later has no effect here.
     */
    private List<ReportViewModel> dashboardViewModels = new ArrayList<>();

    private int viewType;

    /**
     * Used as the String.format pattern in onBindViewHolder and set once by the constructor.
     */
    private String timePrefix = "";

    public static final int DASHBOARDS = 1,REPORTS = 2;

    private RecyclerViewListCallBack callback;

    /**
     * Also stores the result in timePrefix, which is what the constructor relies on, since it
     * ignores the return value. All three branches load the same resource, so the prefix does not
     * depend on viewType.
     */
    private String setTimePrefix(int viewType){
        switch (viewType) {
            case REPORTS:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
                break;
            case DASHBOARDS:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
                break;
            default:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
                break;
        }
        return timePrefix;
    }

    public WorkspaceExplorerListRecyclerAdapter(List<ReportViewModel> viewArrayList, int curViewType, RecyclerViewListCallBack viewItemCallback){
        dashboardViewModels.addAll(viewArrayList);
        viewType = curViewType;
        callback = viewItemCallback;
        // Needs AppGlobal.appGlobalInstance to be set already, because the prefix is read from its
        // resources.
        setTimePrefix(curViewType);
    }

    /**
     * Implemented by the host screen. Both methods receive the adapter position at click time.
     */
    public interface RecyclerViewListCallBack{
        /**
         * category receives the model's db id, index is the adapter position at click time, and
         * isfav is the new state (1 to favourite, 0 to unfavourite).
         */
        void onFavStarClick(String viewId,String category,int index, int isfav);
        void onViewCardClick(ReportViewModel viewModel,int index);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_list_item_ws_explorer,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        if(AppUtil.instance.isTablet()){
            //set sec bg color
            holder.relativeLayout.setBackgroundColor(AppGlobal.appGlobalInstance.getResources().getColor(R.color.secondary_bg));

        }

        final ReportViewModel viewModel = dashboardViewModels.get(position);

        holder.viewName.setText(viewModel.getName());
        holder.viewName.setTypeface(Constants.robotoMedium);

        // The description is passed through AppUtil's correction before display.
        holder.viewDescription.setText(AppUtil.instance.correctedDbViewDescription(viewModel.getDescription()));
        holder.viewDescription.setTypeface(Constants.robotoRegular);

        // The date from epocToDate fills the placeholder in the prefix string.
        String viewTimeStr = String.format(timePrefix, AppUtil.instance.epocToDate(viewModel.getViewedTime()));

        holder.viewTime.setText(viewTimeStr);
        holder.viewTime.setTypeface(Constants.robotoRegular);

        // Any value other than 1 shows the empty star.
        if(viewModel.isFav() == 1)
            holder.favoriteIv.setImageResource(R.drawable.ic_favorited);
        else
            holder.favoriteIv.setImageResource(R.drawable.ic_unfavorite);



        // A new listener is attached on every bind, so it always holds the model bound most
        // recently to this holder.
        holder.favoriteSegment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no connection the tap does nothing: the icon, the model and the callback
                // all stay untouched.
                if(AppUtil.instance.isNetWorkConnectionAvailable()){
                    // Read at click time because positions shift after DiffUtil updates. It is
                    // RecyclerView.NO_POSITION (-1) if the row has been removed in the meantime.
                    int position = holder.getAdapterPosition();
                    // The new state is passed to the callback explicitly, and the model flag is
                    // flipped only afterwards. For example, a model with isFav 1 sends 0 and then
                    // stores 0. The row is not re-notified; only the icon is swapped in place.
                    if(viewModel.isFav() == 1){ // unfavourite
                        holder.favoriteIv.setImageResource(R.drawable.ic_unfavorite);
                        callback.onFavStarClick(viewModel.getId(),viewModel.getDbId(), position,0);
                        viewModel.setIsFav(0);
                    } else {
                        holder.favoriteIv.setImageResource(R.drawable.ic_favorited);
                        callback.onFavStarClick(viewModel.getId(),viewModel.getDbId(), position,1);
                        viewModel.setIsFav(1);
                    }
                }

            }
        });

        holder.viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the model captured at bind together with the current adapter position.
                callback.onViewCardClick(viewModel,holder.getAdapterPosition());
            }
        });

        holder.subTypeIv.setImageResource(AppUtil.getIconForSubtype(viewModel.getSubType()));

    }

    public void updateList(List<ReportViewModel> newList){
        // The diff is computed synchronously here, before the list is cleared, so it compares the
        // old contents with newList.
        DiffUtil.Callback callback = new DashboardsDiffUtil(dashboardViewModels, newList);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        dashboardViewModels.clear();
        dashboardViewModels.addAll(newList);
        // Dispatched after the list holds the new items, so the bind calls it triggers read the
        // new data.
        result.dispatchUpdatesTo(this);
    }

    /**
     * Does exactly what updateList does.
     */
    public void updateFolderForTab(List<ReportViewModel> newList) {
        DiffUtil.Callback callback = new DashboardsDiffUtil(dashboardViewModels, newList);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        dashboardViewModels.clear();
        dashboardViewModels.addAll(newList);
        result.dispatchUpdatesTo(this);

    }

    @Override
    public int getItemCount() {
        return dashboardViewModels.size();
    }

    /**
     * Looks up each row's child views once, when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView subTypeIv,favoriteIv;

        private VTextView viewName,viewDescription,viewTime;

        private RelativeLayout favoriteSegment,viewCard;

        RelativeLayout relativeLayout;




        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            subTypeIv   = itemView.findViewById(R.id.Tv_viewSubType);

            viewName    = itemView.findViewById(R.id.Vt_view_name);
            viewDescription = itemView.findViewById(R.id.Vt_view_description);

            favoriteIv  = itemView.findViewById(R.id.Iv_favorite_star);

            favoriteSegment = itemView.findViewById(R.id.Rl_fav_star);
            viewCard    = itemView.findViewById(R.id.Rl_view_card);

            viewTime        = itemView.findViewById(R.id.Vt_view_time);

            relativeLayout = itemView.findViewById(R.id.Rl_view_info);
        }
    }
}
