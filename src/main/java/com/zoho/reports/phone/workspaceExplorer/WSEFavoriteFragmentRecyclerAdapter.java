/*
 * Shows favorite report views as rows with a name and a star, and adds a sub type icon for the
 * RELATED type. Tapping a filled star clears the model's favorite flag and removes the row from
 * the adapter's own list. It then reports the change through
 * DatabaseItemClickListener.onFavoriteClick. Tapping the row card reports the model and its
 * current position through onViewCardClick. The constructor copies the given models into a private
 * list, so removals change only that list, while the model objects are shared with the caller.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class WSEFavoriteFragmentRecyclerAdapter extends RecyclerView.Adapter<WSEFavoriteFragmentRecyclerAdapter.ViewHolder> {

    /**
     * Compared with RELATED in onBindViewHolder to decide whether the sub type icon is shown.
     */
    private int type;
    Context context;
    private DatabaseItemClickListener databaseItemClickListener;
    private List<ReportViewModel> rvDataList = new ArrayList<>();
    private int previousExpandedPosition = -1;
    private View view;
    public static final int RELATED=1;

    public WSEFavoriteFragmentRecyclerAdapter(Context context, List<ReportViewModel> rvDataList, int type, DatabaseItemClickListener databaseItemClickListener) {
        this.context = context;
        this.rvDataList.addAll(rvDataList);
        this.type = type;
        this.databaseItemClickListener = databaseItemClickListener;
    }

    @SuppressLint("InflateParams")
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params and leaves the adding itself to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wse_favorite_rv_list_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int listPosition) {
        final ReportViewModel dbModel = rvDataList.get(listPosition);
        holder.itemName.setText(dbModel.getName());
        // A favorite flag of 1 shows the filled star; any other value shows the unfavorite icon.
        if (dbModel.isFav() == 1) {
            holder.favStarIv.setImageResource(R.drawable.star);
        } else {
            holder.favStarIv.setImageResource(R.drawable.ic_unfavorite);
        }
        holder.favStarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dbModel.isFav() == 1) {
                    holder.favStarIv.setImageResource(R.drawable.ic_unfavorite);
                    dbModel.setIsFav(0);
                    // The position is read from the holder at click time because earlier removals
                    // shift rows, so the listPosition captured at bind time may no longer match.
                    int position = holder.getAdapterPosition();
                    removeItem(position);
                    // The listener gets status 0 and the position the row had before its removal,
                    // along with the view's id and database id.
                    databaseItemClickListener.onFavoriteClick(0, position,dbModel.getId(), dbModel.getDbId());
                } else {
                    holder.favStarIv.setImageResource(R.drawable.ic_unfavorite);
                }
            }
        });
        // The RELATED type shows the subtype icon. For other types the icon keeps the
        // visibility from the layout.
        if (type == RELATED) {
           holder.viewsubTypeIv.setVisibility(View.VISIBLE);
           holder.viewsubTypeIv.setImageResource(AppUtil.getIconForSubtype(dbModel.getSubType()));
        }
        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the card is tapped, for the same reason as in the star
                // click.
                databaseItemClickListener.onViewCardClick(dbModel, holder.getAdapterPosition());
            }
        });
    }

    /**
     * notifyItemRemoved lets RecyclerView animate the removal and renumber the rows that follow
     * without rebinding the whole list.
     */
    private  void removeItem(int position) {
        rvDataList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return rvDataList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public VTextView itemName;
        public ImageView viewsubTypeIv;
        public RelativeLayout itemCard,starImageViewLayout;
        public LinearLayout childView;
        public RecyclerView recyclerView;
        public String dbId, dbName, dbDesc;
        public ImageView favStarIv;

        public ViewHolder(View itemView) {
            super(itemView);
            starImageViewLayout = (RelativeLayout) itemView.findViewById(R.id.Rl_fav_star);
            itemName = (VTextView) itemView.findViewById(R.id.Vt_view_name);
            itemCard = (RelativeLayout) itemView.findViewById(R.id.Rl_view_info);
            viewsubTypeIv = (ImageView) itemView.findViewById(R.id.Iv_view_sub_type);
            favStarIv = (ImageView) itemView.findViewById(R.id.Iv_fav_star);
        }
    }


    public interface DatabaseItemClickListener {
        void onViewCardClick(ReportViewModel dbModel, int pos);
        void onFavoriteClick(int favoriteStatus, int pos, String viewId, String viewDbId );
    }

}
