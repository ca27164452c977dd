/*
 * Shows each folder as a row and lays its children out in a horizontal grid nested inside that
 * row, reading both from a map of parent model to child list. Rows come from reportList, which the
 * constructor fills from the map's keys. A row's children are taken by the same index from the
 * map's values, which line up only while reportList keeps the map's key order. On phones, tapping
 * a row shows or hides its child grid and records the folder id in selectedFolderId, so later
 * binds restore it. On tablets, tapping highlights the row and hands its children to the listener
 * instead. updateFolder replaces the map and rows, dispatches a DiffUtil result and resets which
 * row the tablet view highlights.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.FolderDiffUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WSERecyclerViewAdapterFolderExpandable extends RecyclerView.Adapter<WSERecyclerViewAdapterFolderExpandable.ViewHolder> {

    Context context;
    /**
     * Maps each parent folder to its children. Reads by position go through a list copy of
     * values(), so index n is the n-th entry in the map's iteration order.
     */
    HashMap<ReportViewModel, List<ReportViewModel>> folderExpandableList;
    private List<ReportViewModel> reportList = new ArrayList<>();
    private List<ReportViewModel> childReportList = new ArrayList<>();
    private DatabaseItemClickListener databaseItemClickListener;
    /**
     * Background view of the row the tablet view highlighted most recently; it is painted white
     * before another row takes the highlight.
     */
    private RelativeLayout previousCardView = null;
    private RecyclerView childRecyclerView;
    private VTextView seeAllVt;
    private int type;
    WorkspaceExplorerChildRecyclerAdapter.ChildRecyclerViewCallBack childRecyclerViewCallBack;

    public static final int RELATED = 1;
    /**
     * Ids of folders expanded on phones. onBindViewHolder shows the child grid for any row whose
     * id is here, so the expansion survives view recycling.
     */
    List<String> selectedFolderId = new ArrayList<>();
    /**
     * 0 means the tablet view highlights the last tapped row (the first until a tap). Any other
     * value highlights that position instead.
     */
    private int lastSelectedFolder = 0;
    /**
     * Row highlighted while lastSelectedFolder is 0. A tablet tap stores the tapped position here,
     * or 0 when that position has no child list.
     */
    private int lastSelectedInAdapter = 0;

    /**
     * Keeps the map by reference, so the clear() in updateFolder empties this same instance.
     * reportList is a new list built from the map's keys.
     */
    public WSERecyclerViewAdapterFolderExpandable(Context context, HashMap<ReportViewModel, List<ReportViewModel>> folderExpandableList, int type, DatabaseItemClickListener databaseItemClickListener, WorkspaceExplorerChildRecyclerAdapter.ChildRecyclerViewCallBack childRecyclerViewCallBack) {
        this.context = context;
        this.folderExpandableList = folderExpandableList;
        this.type = type;
        this.databaseItemClickListener = databaseItemClickListener;
        this.reportList = new ArrayList<ReportViewModel>(folderExpandableList.keySet());
        this.childRecyclerViewCallBack = childRecyclerViewCallBack;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public VTextView itemName, count;
        public String dbName, dbDesc, dbId;
        public LinearLayout itemCard;
        public ImageView viewsubTypeIv;
        private VTextView viewDescription;
        private RecyclerView childRecyclerView;
        private RelativeLayout childView;
        private VTextView seeAll;
        private RelativeLayout cardView;
        public RelativeLayout starImageViewLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            count = itemView.findViewById(R.id.Vt_count);
            starImageViewLayout = itemView.findViewById(R.id.Rl_fav_star);
            itemName = itemView.findViewById(R.id.Vt_view_name);
            itemCard = itemView.findViewById(R.id.Ll_sub_view);
            viewsubTypeIv = itemView.findViewById(R.id.Iv_view_sub_type);
            viewDescription = itemView.findViewById(R.id.Vt_view_description);
            childRecyclerView = itemView.findViewById(R.id.chil_rv);
            childView = itemView.findViewById(R.id.child);
            seeAll = itemView.findViewById(R.id.Vt_see_all);
            this.cardView = itemView.findViewById(R.id.Rl_view_info);
        }
    }

    @NonNull
    @Override
    public WSERecyclerViewAdapterFolderExpandable.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wse_rv_folder_list_item, parent, false);
        ViewHolder itemRowHolder = new ViewHolder(itemLayoutView);
        return itemRowHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull WSERecyclerViewAdapterFolderExpandable.ViewHolder holder, int position) {
        final ReportViewModel dbModel = reportList.get(position);

        // Tablet highlighting: the matching position gets the themed light background and is
        // remembered in previousCardView. When lastSelectedFolder is non-zero, the other rows also
        // clear their selected flag.
        if (AppUtil.instance.isTablet()) {
            if (lastSelectedFolder == 0) {
                if (position == lastSelectedInAdapter) {
                    previousCardView = holder.cardView;
                    dbModel.setSelected(true);
                    holder.cardView.setBackgroundColor(AppUtil.instance.getThemeColor(context, R.attr.themePrimaryLight));
                } else {
                    holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            } else {
                if (position == lastSelectedFolder) {
                    previousCardView = holder.cardView;
                    dbModel.setSelected(true);
                    holder.cardView.setBackgroundColor(AppUtil.instance.getThemeColor(context, R.attr.themePrimaryLight));
                } else {
                    holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    dbModel.setSelected(false);
                    if (previousCardView != null) {
                        previousCardView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }
            }
        }
        // Copies values() into a new list on every bind in order to index it; the result is also
        // kept in the childReportList field.
        childReportList = new ArrayList<>(folderExpandableList.values()).get(position);
        holder.itemName.setText(dbModel.getName());
        holder.count.setText(String.valueOf(dbModel.getCount()));
        setChildRecyclerView(holder.childRecyclerView, childReportList, holder.seeAll);
        holder.seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                databaseItemClickListener.onParentViewClick(dbModel.getId(), dbModel.getName());
            }
        });
        final int bindPosition = position;
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, as rows may have moved since this bind.
                int position = holder.getAdapterPosition() != RecyclerView.NO_POSITION ? holder.getAdapterPosition() : bindPosition;
                if (AppUtil.instance.isTablet()) {
                    dbModel.setSelected(false);
                    if (previousCardView != null) {
                        previousCardView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                    holder.cardView.setBackgroundColor(AppUtil.instance.getThemeColor(context, R.attr.themePrimaryLight));
                    previousCardView = holder.cardView;
                    if (dbModel.isSelected()) {
                        dbModel.setSelected(false);
                    } else {
                        dbModel.setSelected(true);
                    }
                    // Positions past the end of values() fall back to the first child list. For
                    // example, with 4 entries a position of 5 sends entry 0 and records 0 as the
                    // highlighted row. An empty map sends nothing.
                    if (position < folderExpandableList.values().size()) {
                        lastSelectedInAdapter = position;
                        // The id and name arguments are passed as empty strings; the listener gets
                        // the children, the position and the tapped model.
                        databaseItemClickListener.onSeeAllClick("", "", new ArrayList<>(folderExpandableList.values()).get(position), position, dbModel);
                    } else {
                        if (folderExpandableList.values().size() > 0) {
                            lastSelectedInAdapter = 0;
                            databaseItemClickListener.onSeeAllClick("", "", new ArrayList<>(folderExpandableList.values()).get(0), 0, dbModel);
                        }
                    }
                } else {
                    seeAllVt = holder.seeAll;
                    childReportList = new ArrayList<>(folderExpandableList.values()).get(position);
                    // A folder with no children only shows a toast and is never expanded or
                    // recorded in selectedFolderId.
                    if (childReportList.size() > 0) {
                        if (dbModel.isSelected()) {
                            selectedFolderId.remove(dbModel.getId());
                            holder.childView.setVisibility(View.GONE);
                            dbModel.setSelected(false);
                            selectedFolderId.remove(dbModel.getId());
                        } else {
                            selectedFolderId.add(dbModel.getId());
                            holder.childView.setVisibility(View.VISIBLE);
                            dbModel.setSelected(true);
                            selectedFolderId.add(dbModel.getId());
                        }
                        // Gives the listener the toggled row's position, whether the row was
                        // opened or closed.
                        databaseItemClickListener.scrollToPosition(position);
                    } else {
                        AppUtil.instance.showToast(AppGlobal.appGlobalInstance.getString(R.string.dbexplorer_viewlist_noviews));
                    }
                }
            }
        });
        // Restores phone expansion from selectedFolderId on every bind. A recycled holder that
        // showed another folder's grid is hidden here when this id is absent.
        if (selectedFolderId.contains(dbModel.getId())) {
            holder.childView.setVisibility(View.VISIBLE);
            dbModel.setSelected(true);
        } else {
            holder.childView.setVisibility(View.GONE);
        }
        holder.viewDescription.setText(AppUtil.instance.correctedDbViewDescription(dbModel.getDescription()));
        ImageViewCompat.setImageTintList(holder.viewsubTypeIv, ColorStateList.valueOf(context.getResources().getColor(R.color.icon_tint_grey)));
    }

    public static interface DatabaseItemClickListener {
        void onParentViewClick(String dbId, String dbName);

        void onSeeAllClick(String dbId, String dbName, List<ReportViewModel> childReportList, int position, ReportViewModel viewModel);

        void scrollToPosition(int position);
    }

    /**
     * Both selection indices take the new value. A value of 0 makes the tablet view follow
     * lastSelectedInAdapter, which is now also 0; any other value pins the highlight to that row.
     */
    public void updateFolder(List<ReportViewModel> workSpaceList, HashMap<ReportViewModel, List<ReportViewModel>> folderExpandableList, int lastSelectedFolder) {
        this.lastSelectedFolder = lastSelectedFolder;
        this.lastSelectedInAdapter = lastSelectedFolder;
        this.folderExpandableList.clear();
        this.folderExpandableList = folderExpandableList;
        // The diff must be computed before reportList is overwritten, since it compares the old
        // rows with workSpaceList. It is dispatched only once reportList holds the new rows, so
        // rebinds read the new data.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FolderDiffUtil(this.reportList, workSpaceList));
        this.reportList.clear();
        this.reportList.addAll(workSpaceList);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    private void setChildRecyclerView(RecyclerView recyclerView, List<ReportViewModel> childList, VTextView childVT) {
        // Horizontal grid with up to three rows, depending on the number of children
        RecyclerView.LayoutManager layoutManager;
        // A horizontal GridLayoutManager's span count is its number of rows. With 3 or more
        // children, e.g. 12, the grid fills 3 rows of 4 columns; a null or empty list falls to the
        // single-row branch.
        if (childList != null && childList.size() > 2) {
            layoutManager = new GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false);
        } else if (childList != null && childList.size() > 1) {
            layoutManager = new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false);
        } else {
            layoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(layoutManager);
        // A new child adapter is set on each bind, replacing whatever the recycled holder showed
        // before.
        recyclerView.setAdapter(new WorkspaceExplorerChildRecyclerAdapter(childList, childRecyclerViewCallBack));
        // See all stays hidden for up to 9 children and appears from 10. With a null list its
        // visibility is left as it was.
        if (childList != null && childList.size() <= 9) {
            if (childVT != null) {
                childVT.setVisibility(View.GONE);
            }
        } else if (childList != null && childVT != null) {
            childVT.setVisibility(View.VISIBLE);
        }
    }
}
