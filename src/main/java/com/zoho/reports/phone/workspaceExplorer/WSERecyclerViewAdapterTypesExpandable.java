package com.zoho.reports.phone.workspaceExplorer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.ExplorerTypesDiffUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the type rows of a workspace; tapping a row can reveal a horizontal child grid under
 * it. The last tapped row's state is kept in adapter fields so setChildRecyclerView can act on it
 * later.
 */
public class WSERecyclerViewAdapterTypesExpandable extends RecyclerView.Adapter<WSERecyclerViewAdapterTypesExpandable.ViewHolder> {


    private List<ReportViewModel> reportList = new ArrayList<>();
    private List<ReportViewModel> childReportList = new ArrayList<>();

    public static final int RELATED = 1;
    private DatabaseItemClickListener databaseItemClickListener;
    WorkspaceExplorerChildRecyclerAdapter.ChildRecyclerViewCallBack childRecyclerViewCallBack;

    HashMap<ReportViewModel, List<ReportViewModel>> folderExpandableList;
    Context context;
    RecyclerView targetChildRecyclerView;
    ReportViewModel selectedReport;

    private int type;
    private RelativeLayout childRecyclerViewContainer;
    private RecyclerView childRecyclerView;
    private VTextView seeAllVt;
    /**
     * Card currently highlighted on tablets; it is reset to white when another card is tapped.
     */
    private RelativeLayout previousCardView = null;
    private ReportViewModel previousSelectedModel = null;


    public interface DatabaseItemClickListener
    {
        void onParentViewClick(String dbId, String name);
        void onSeeAllClick(String dbId, int pos);
    }

    /**
     * The passed list is held by reference, so update() clears and refills the caller's list as
     * well.
     */
    public WSERecyclerViewAdapterTypesExpandable(Context context, List<ReportViewModel> reports, int type, DatabaseItemClickListener databaseItemClickListener,  WorkspaceExplorerChildRecyclerAdapter.ChildRecyclerViewCallBack childRecyclerViewCallBack)
    {
        this.context = context;
        this.folderExpandableList = folderExpandableList;
        this.type = type;
        this.databaseItemClickListener = databaseItemClickListener;
        reportList = reports;
        this.childRecyclerViewCallBack = childRecyclerViewCallBack;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = (LayoutInflater.from(parent.getContext())).inflate(R.layout.layout_wse_rv_folder_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ReportViewModel reportViewModel = reportList.get(position);
        // Runs on every bind of the selected row on tablets (row 0 until a card is tapped): the row
        // is marked selected, highlighted and becomes the card to un-highlight on the next tap.
        // Other rows are reset to white, as their holder may have shown the highlight.
        if (AppUtil.instance.isTablet() && (previousSelectedModel == null ? position == 0
                : TextUtils.equals(previousSelectedModel.getId(), reportViewModel.getId()))) {
            previousCardView = holder.cardView;
            previousSelectedModel = reportViewModel;
            reportViewModel.setSelected(true);
            holder.cardView.setBackgroundColor(AppUtil.instance.getThemeColor(context, R.attr.themePrimaryLight));
        } else if (AppUtil.instance.isTablet()) {
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // A recycled holder may still show another row's expanded children, so the container shows
        // only for a selected row whose children were filled into this holder. On phones a selected
        // row bound without them is deselected, so the next tap expands it again.
        boolean expanded = reportViewModel.isSelected() && holder.childRecyclerView.getTag() == reportViewModel;
        holder.childView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (!expanded && !AppUtil.instance.isTablet()) {
            reportViewModel.setSelected(false);
        }
        holder.viewsubTypeIv.setImageResource(AppUtil.getIconForSubtype(reportViewModel.getSubType()));
        holder.itemName.setText(reportViewModel.getName());
        holder.count.setText(String.valueOf(reportViewModel.getCount()));

        // The see-all label reports onParentViewClick with the row's id and name.
        holder.seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                databaseItemClickListener.onParentViewClick(reportViewModel.getId(), reportViewModel.getName());
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is the holder's current adapter position. The row's child RecyclerView becomes
                // the target of the next setChildRecyclerView call.
                databaseItemClickListener.onSeeAllClick(reportViewModel.getId(), holder.getAdapterPosition());
                setChildRecyclerViewTypes(holder.childRecyclerView);
                if (AppUtil.instance.isTablet()) {
                    if (previousSelectedModel != null && previousSelectedModel != reportViewModel) {
                        previousSelectedModel.setSelected(false);
                    }
                    if (previousCardView != null) {
                        previousCardView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                    holder.cardView.setBackgroundColor(AppUtil.instance.getThemeColor(context, R.attr.themePrimaryLight));
                    previousCardView = holder.cardView;
                    previousSelectedModel = reportViewModel;
                    reportViewModel.setSelected(true);
                } else {
                    // Phones only: these fields are what setChildRecyclerView reads, so a card tap
                    // must happen before it is called.
                    childRecyclerViewContainer = holder.childView;
                    selectedReport = reportViewModel;
                    seeAllVt = holder.seeAll;

                }

            }
        });
        holder.viewDescription.setVisibility(View.GONE);

    }

    /**
     * The diff must be computed before reportList is cleared, because the old list is the same
     * object being refilled.
     */
    public void update(List<ReportViewModel> typeList) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ExplorerTypesDiffUtil(this.reportList, typeList));
        this.reportList.clear();
        this.reportList.addAll(typeList);
        diffResult.dispatchUpdatesTo(this);
    }


    @Override
    public int getItemCount() {
        return reportList.size();
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView viewsubTypeIv;
        public RelativeLayout starImageViewLayout;
        public VTextView itemName, count;
        private VTextView viewDescription;

        public String dbId;
        public String dbName;
        public LinearLayout itemCard;
        private final RelativeLayout cardView;

        private RelativeLayout childView;

        private RecyclerView childRecyclerView;
        private VTextView seeAll;

        public ViewHolder(View itemView) {
            super(itemView);
            count = (VTextView) itemView.findViewById(R.id.Vt_count);
            starImageViewLayout = itemView.findViewById(R.id.Rl_fav_star);
            itemName = (VTextView) itemView.findViewById(R.id.Vt_view_name);
            itemCard = (LinearLayout) itemView.findViewById(R.id.Ll_sub_view);
            viewsubTypeIv = (ImageView) itemView.findViewById(R.id.Iv_view_sub_type);
            viewDescription = (VTextView) itemView.findViewById(R.id.Vt_view_description);

            childRecyclerView = itemView.findViewById(R.id.chil_rv);
            childView = itemView.findViewById(R.id.child);
            seeAll = itemView.findViewById(R.id.Vt_see_all);
            cardView = itemView.findViewById(R.id.Rl_view_info);
        }

    }

    /**
     * Toggles the remembered row: a selected row hides its child container and is deselected,
     * otherwise it is shown and selected. Needs selectedReport, childRecyclerViewContainer and
     * targetChildRecyclerView set by an earlier card tap.
     */
    public void setChildRecyclerView(List<ReportViewModel> childReportList) {
        if (selectedReport.isSelected()) {
            childRecyclerViewContainer.setVisibility(View.GONE);
            selectedReport.setSelected(false);
        } else {
            childRecyclerViewContainer.setVisibility(View.VISIBLE);
            selectedReport.setSelected(true);
        }

        // Span count grows with the number of children, capped at three
        GridLayoutManager mLayoutManager;
        // With HORIZONTAL orientation the span count is the number of rows: null, 0 or 1 child
        // gives 1, 2 gives 2, and 3 or more gives 3.
        if (childReportList != null && childReportList.size() > 2) {
            mLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false);
        } else if (childReportList != null && childReportList.size() > 1) {
            mLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
        } else {
            mLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
        }
        targetChildRecyclerView.setLayoutManager(mLayoutManager);
        WorkspaceExplorerChildRecyclerAdapter workspaceExplorerChildRecyclerAdapter = new WorkspaceExplorerChildRecyclerAdapter(childReportList, childRecyclerViewCallBack);
        targetChildRecyclerView.setAdapter(workspaceExplorerChildRecyclerAdapter);
        // Marks whose children this holder holds, for onBindViewHolder.
        targetChildRecyclerView.setTag(selectedReport);
        // Fewer than 9 children hides the see-all label and 9 or more show it; a null list leaves
        // it as it is.
        if (childReportList != null && childReportList.size() < 9) {
            if (seeAllVt != null) {
                seeAllVt.setVisibility(View.GONE);
            }
        } else if (childReportList != null && seeAllVt != null) {
            seeAllVt.setVisibility(View.VISIBLE);
        }

    }

    private void setChildRecyclerViewTypes(RecyclerView childRecyclerView) {
        this.targetChildRecyclerView = childRecyclerView;

    }
}
