/*
 * Lists related views as one flat list, with a parent's children inserted as rows directly below
 * it. Tapping a parent's drop-down first removes any children already inserted and marks the row
 * selected. For the RELATED type, it then asks the listener for the children through
 * onParentViewClick and records the tapped position. The caller passes the children to
 * childRecyclerViewData, which inserts them after that position and records where the block starts
 * and how long it is, so a later tap can remove it. Every change rebinds all rows with
 * notifyDataSetChanged, which also refreshes the positions captured by the click handlers.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class WSERecyclerViewAdapterForRelated extends RecyclerView.Adapter<WSERecyclerViewAdapterForRelated.ViewHolder> {

    Context context;
    private List<ReportViewModel> rvDataList = new ArrayList<ReportViewModel>();
    private DatabaseItemClickListener databaseItemClickListener;
    private int type;

    public static final int RELATED = 1;
    /**
     * Position of the expanded parent, or -1 when none is expanded; -1 makes
     * removeChildViewsForSelectedView do nothing.
     */
    private int previousSelectedParentView = -1;
    private int clickedPosition;
    private List<ReportViewModel> childReportsList;
    /**
     * Start index and length of the inserted child block, set by childRecyclerViewData.
     */
    private int childViewStartIndex;
    private int childViewCount;

    public WSERecyclerViewAdapterForRelated(Context context, List<ReportViewModel> rvDataList, int type, DatabaseItemClickListener databaseItemClickListener, WorkspaceExplorerChildRecyclerAdapter.ChildRecyclerViewCallBack childRecyclerViewCallBack) {
        this.context = context;
        // Copies the given rows into this adapter's own list, which later insertions and removals
        // change.
        this.rvDataList.addAll(rvDataList);
        this.type = type;
        this.databaseItemClickListener = databaseItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public VTextView itemName, count;
        public String dbName, dbDesc, dbId;
        public RelativeLayout starImageViewLayout, itemCard;
        public LinearLayout relatedChildViewContainer;
        public ImageView viewsubTypeIv;
        private RelativeLayout dropDown;
        public ListView relatedListView;

        public ViewHolder(View itemView) {
            super(itemView);
            count = itemView.findViewById(R.id.Vt_count);
            starImageViewLayout = itemView.findViewById(R.id.Rl_fav_star);
            itemName = itemView.findViewById(R.id.Vt_view_name);
            itemCard = itemView.findViewById(R.id.Rl_view_info);
            viewsubTypeIv = itemView.findViewById(R.id.Iv_view_sub_type);
            dropDown = itemView.findViewById(R.id.drop_down);
        }
    }

    @NonNull
    @Override
    public WSERecyclerViewAdapterForRelated.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wse_rv_list_item_related_view, parent, false);
        ViewHolder itemRowHolder = new ViewHolder(itemLayoutView);
        return itemRowHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull WSERecyclerViewAdapterForRelated.ViewHolder holder, int position) {
        final ReportViewModel dbModel = rvDataList.get(position);
        holder.itemName.setText(dbModel.getName());
        if (dbModel.getCount() > 0) {
            holder.count.setText(String.valueOf(dbModel.getCount()));
        } else {
            // INVISIBLE keeps the count's space in the layout when the count is zero or less.
            holder.count.setVisibility(View.INVISIBLE);
        }
        // Any row not inserted as a child is marked as a parent, which the drop-down checks before
        // requesting children.
        if (!dbModel.isChildView()) {
            dbModel.setParentView(true);
        }

        // Child rows show neither the drop-down nor the count.
        if (dbModel.isChildView()) {
            holder.dropDown.setVisibility(View.INVISIBLE);
            holder.count.setVisibility(View.INVISIBLE);
        } else {
            holder.count.setVisibility(dbModel.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.dropDown.setVisibility(View.VISIBLE);
        }
        if (type == RELATED) {
            holder.viewsubTypeIv.setVisibility(View.VISIBLE);
            holder.viewsubTypeIv.setImageResource(AppUtil.getIconForSubtype(dbModel.getSubType()));
        }
        holder.dropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapse: removes the inserted block and resets the parent position to -1, so
                // the next expand finds nothing to remove.
                if (dbModel.isSelected()) {
                    removeChildViews(previousSelectedParentView);
                    dbModel.setSelected(false);
                    previousSelectedParentView = -1;
                } else {
                    // Expand: any open block is removed first. previousSelectedParentView keeps
                    // its old value, so childRecyclerViewData can tell whether the removed rows
                    // sat above the new parent.
                    removeChildViewsForSelectedView(previousSelectedParentView);
                    dbModel.setSelected(true);
                    if (type == RELATED) {
                        if (dbModel.isParentView()) {
                            databaseItemClickListener.onParentViewClick(dbModel.getId());
                            // position is the index at bind time and still counts the rows of a
                            // block removed on this tap; childRecyclerViewData corrects it.
                            clickedPosition = position;
                        }
                    }
                    if (previousSelectedParentView == -1) {
                        previousSelectedParentView = position;
                    }
                }
            }
        });
        // Tapping the card reports the row's id and name through onSeeAllClick for every type.
        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == RELATED) {
                    databaseItemClickListener.onSeeAllClick(dbModel.getId(), dbModel.getName());
                } else {
                    databaseItemClickListener.onSeeAllClick(dbModel.getId(), dbModel.getName());
                }
            }
        });
    }

    public static interface DatabaseItemClickListener {
        void onParentViewClick(String dId);

        void onSeeAllClick(String dId, String dName);
    }

    @Override
    public int getItemCount() {
        return rvDataList.size();
    }

    /**
     * Removes childViewCount rows at childViewStartIndex; each removal shifts the next child into
     * that same index.
     */
    private void removeChildViews(int position) {
        for (int i = 0; i < childViewCount; i++) {
            rvDataList.remove(childViewStartIndex);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the old parent's selected flag before removing its block; -1 means no block is open.
     */
    private void removeChildViewsForSelectedView(int parentPosition) {
        if (parentPosition != -1) {
            rvDataList.get(parentPosition).setSelected(false);
            for (int i = 0; i < childViewCount; i++) {
                rvDataList.remove(childViewStartIndex);
            }
            notifyDataSetChanged();
        }
    }

    public void childRecyclerViewData(List<ReportViewModel> childReportsList) {
        // Shift the clicked position back if child rows above it were removed
        if (previousSelectedParentView != -1 && clickedPosition > previousSelectedParentView) {
            // For example, take a parent at 2 with 3 children at 3 to 5, then a tap on the row at
            // 7. The block is removed, 7 becomes 4, and the new children are inserted from 5.
            clickedPosition = clickedPosition - childViewCount;
        }
        int currentPosition = this.clickedPosition;
        // The tapped row becomes the expanded parent for the next removal or shift.
        previousSelectedParentView = currentPosition;
        for (int i = 0; i < childReportsList.size(); i++) {
            // Children are flagged as child rows, so binds hide their drop-down and count and
            // never mark them as parents.
            childReportsList.get(i).setChildView(true);
            rvDataList.add(currentPosition + 1 + i, childReportsList.get(i));
        }
        // An empty list inserts nothing and records a count of zero.
        if (childReportsList.size() > 0) {
            childViewStartIndex = currentPosition + 1;
            childViewCount = childReportsList.size();
        } else {
            childViewCount = 0;
        }
        notifyDataSetChanged();
    }

    private void setChildRecyclerView(ListView listView, List<ReportViewModel> childList) {
        RelatedListViewCustomAdapter relatedListViewCustomAdapter = new RelatedListViewCustomAdapter(context, childList);
        listView.setAdapter(relatedListViewCustomAdapter);
    }
}
