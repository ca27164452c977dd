/*
 * Binds database models into list rows with a time, name, description, shared icon and favorite
 * star, and sends star and row clicks to a DatabaseItemClickListener. The adapter keeps its own
 * list, so update does not change the caller's list. A star click only reports the opposite
 * favorite value; the icon changes when update or updateFavView rebinds the row. updateFavView
 * targets the position of the last row click, not the last star click.
 */
package com.zoho.reports.phone.fragments;

import android.database.Cursor;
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
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class DatabaseListRecyclerView extends RecyclerView.Adapter<DatabaseListRecyclerView.ViewHolder> {

    /**
     * The constructor and update copy elements into this list, so later changes to the caller's
     * list do not reach it.
     */
    private List<DatabaseViewModel> dbModelArrayList = new ArrayList<>();
    /**
     * -1 until the first row click; updateFavView does nothing while it holds -1.
     */
    private int clickedPosition = -1;
    private int dbType;
    private String timePrefix = "";
    private DatabaseItemClickListener databaseItemClickListener;

    public DatabaseListRecyclerView(List<DatabaseViewModel> databaseViewModels, int dbType, DatabaseItemClickListener databaseItemClickListener) {
        dbModelArrayList.addAll(databaseViewModels);
        this.dbType = dbType;
        this.databaseItemClickListener = databaseItemClickListener;
        setTimePrefix(dbType);
    }

    /**
     * dbType 2 selects the created-on label and every other value selects the last-modified label.
     * In both cases the date filled in comes from getCreatedTime.
     */
    private String setTimePrefix(int dbType) {
        switch (dbType) {
            case 2:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.workspace_createdOn);
                break;
            default:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
        }
        return timePrefix;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dbs_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // dbModel and holder are captured by the click listeners below, so clicks act on the model
        // bound here.
        DatabaseViewModel dbModel = dbModelArrayList.get(position);


        // Example: with the created-on label, the created epoch time goes through epocToDate and
        // that text replaces the label's placeholder.
        holder.lastModifiedTv.setText(String.format(timePrefix, AppUtil.instance.epocToDate(dbModel.getCreatedTime())));
        holder.lastModifiedTv.setTypeface(Constants.robotoRegular);

        holder.dbNameVt.setText(dbModel.getName());
        holder.dbNameVt.setTypeface(Constants.robotoMedium);

        holder.dbDesc.setText(AppUtil.instance.correctedDbViewDescription(dbModel.getDescription()));
        holder.dbDesc.setTypeface(Constants.robotoRegular);

        // White-label builds never show the shared icon.
        if (dbModel.isShared() && !WhiteLabelConstants.isWhiteLabel)
            holder.isSharedViewIv.setVisibility(View.VISIBLE);
        else
            holder.isSharedViewIv.setVisibility(View.GONE);

        // The star is tagged with getDbId, while the name view below is tagged with getId. Each
        // tag is stored under its own resource-id key.
        holder.starImageView.setTag(R.id.db_id, dbModel.getDbId());
        holder.starImageView.setImageResource(dbModel.isFav() == 1 ? R.drawable.ic_favorited : R.drawable.ic_unfavorite);
        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // A flag of 0 requests 1. Any other value requests 0. The model and icon are not
                // changed here.
                if (dbModel.isFav() == 0) {
                    databaseItemClickListener.onFavStarClick(dbModel.getId(), 1, currentPosition);
                } else {
                    databaseItemClickListener.onFavStarClick(dbModel.getId(), 0, currentPosition);
                }
            }
        });
        holder.dbcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                databaseItemClickListener.onDbCardClick(dbModel, currentPosition);
                // This is set after the callback, so onDbCardClick still sees the previous click's
                // position in this field.
                clickedPosition = currentPosition;
            }
        });
        holder.dbNameVt.setTag(R.id.db_id, dbModel.getId());
        holder.dbNameVt.setTag(R.id.db_name, dbModel.getName());
        holder.dbNameVt.setTag(R.id.db_desc, dbModel.getDescription());
    }

    /**
     * Reads the named column as a string from the cursor's current row; the caller must have moved
     * the cursor onto a row first.
     */
    private String getStringFromCuror(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * The diff is computed before the list is cleared, because DbModelDiffUtil reads this same
     * list object as the old side.
     */
    public void update(List<DatabaseViewModel> newList) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DbModelDiffUtil(dbModelArrayList, newList));
        dbModelArrayList.clear();
        dbModelArrayList.addAll(newList);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Unlike the grid adapter, this only updates the flag and rebinds; there is no preview to
     * restart.
     */
    public void updateFavView(int isFav) {
        if (clickedPosition != -1) {
            dbModelArrayList.get(clickedPosition).setIsFav(isFav);
            notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return dbModelArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView starImageView;
        public VTextView dbNameVt;
        public ConstraintLayout dbcard;
        public VTextView dbDesc;
        public String dbId;
        public String dbName;


        private ImageView isSharedViewIv;
        private VTextView lastModifiedTv;

        /**
         * The views are found once per holder and reused each time the holder is rebound.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            starImageView = itemView.findViewById(R.id.Iv_favorite_star);
            dbNameVt = itemView.findViewById(R.id.Vt_view_name);
            dbcard = itemView.findViewById(R.id.Rl_view_info);
            dbDesc = itemView.findViewById(R.id.Vt_view_description);
            isSharedViewIv = itemView.findViewById(R.id.Vt_view_is_shared);
            lastModifiedTv = itemView.findViewById(R.id.Vt_view_last_modified);
        }
    }

    /**
     * Positions are adapter positions at click time. isFavorite is 1 to mark a favorite and 0 to
     * unmark it.
     */
    public interface DatabaseItemClickListener {
        void onDbCardClick(DatabaseViewModel database, int position);

        void onRecentViewClick(DatabaseViewModel database, int position);

        void onFavStarClick(String databaseId, int isFavorite, int position);
    }
}
