/*
 * Shows a list of report models as child card rows, each with name, cleaned-up description,
 * subtype icon and favourite star, and passes card and star taps to a ChildRecyclerViewCallBack.
 * Tapping the star flips the model's isFav flag and the icon before the callback is told, so the
 * row shows the new state without a rebind. The list is held by reference, so the row count and
 * bound rows follow whatever the caller puts in it.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.vtouch.views.VTextView;

import java.util.List;

public class WorkspaceExplorerChildRecyclerAdapter extends RecyclerView.Adapter<WorkspaceExplorerChildRecyclerAdapter.ViewHolder> {

    /**
     * The caller's list reference is kept as is, so the caller must notify the adapter after
     * changing it.
     */
    List<ReportViewModel> reportViewModels;
    private ChildRecyclerViewCallBack callBack;

    public WorkspaceExplorerChildRecyclerAdapter(List<ReportViewModel> reportViewModels, ChildRecyclerViewCallBack callBack) {
        this.reportViewModels = reportViewModels;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public WorkspaceExplorerChildRecyclerAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child, viewGroup, false);
        return new WorkspaceExplorerChildRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkspaceExplorerChildRecyclerAdapter.ViewHolder holder, final int position) {
        // The click listeners capture this report and holder. The position is read at click time
        // through getAdapterPosition, so rows that moved after binding report where they are now.
        final ReportViewModel report = reportViewModels.get(position);
        holder.name.setText(report.getName());
        holder.description.setText(AppUtil.instance.correctedDbViewDescription(report.getDescription()));
        holder.imageView.setImageResource(AppUtil.getIconForSubtype(report.getSubType()));
        holder.description.setTypeface(Constants.robotoLight);
        // Any non-zero isFav shows the filled star. The toggle below treats only 1 as favourited,
        // so a stored 2 shows filled, and a tap sets it to 1, which still shows filled.
        if (report.isFav() == 0) {
            holder.favoriteIv.setImageResource(R.drawable.ic_unfavorite);
        } else {
            holder.favoriteIv.setImageResource(R.drawable.ic_favorited);
        }
        // Listeners are set again on every bind so a recycled holder never keeps the previous
        // row's report.
        holder.childCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onViewCardClick(report, holder.getAdapterPosition());
            }
        });
        holder.favoriteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The model and icon change first, then the callback gets the new value (0 or 1),
                // the adapter position, the view id and the database id.
                if (report.isFav() == 1) {
                    report.setIsFav(0);
                    holder.favoriteIv.setImageResource(R.drawable.ic_unfavorite);
                    callBack.onFavoriteClick(0, holder.getAdapterPosition(), report.getId(), report.getDbId());
                } else {
                    report.setIsFav(1);
                    holder.favoriteIv.setImageResource(R.drawable.ic_favorited);
                    callBack.onFavoriteClick(1, holder.getAdapterPosition(), report.getId(), report.getDbId());

                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return reportViewModels.size();
    }


    /**
     * Looks up the row's child views once per inflated row so binding does no searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        VTextView name;
        VTextView description;
        ImageView imageView;
        LinearLayout childCard;
        ImageView favoriteIv;

        //constructor
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_mobile_model);
            description = itemView.findViewById(R.id.text_mobile_price);
            imageView = itemView.findViewById(R.id.image_mobile);
            childCard = itemView.findViewById(R.id.Ll_child_card);
            favoriteIv = itemView.findViewById(R.id.fav_star);
        }
    }

    public interface ChildRecyclerViewCallBack {
        void onViewCardClick(ReportViewModel report, int position);

        /**
         * value is the favourite state after the tap: 1 for favourited, 0 for not.
         */
        void onFavoriteClick(int value, int adapterPosition, String viewId, String dbId);
    }
}
