/*
 * Lists folders with a name, a count and a description, and can expand a tapped parent row by
 * inserting child rows directly below it. Clicking a parent row stores its adapter position in
 * clickedPosition before onSeeAllClick receives the id and name. childRecyclerViewData later
 * inserts the supplied models after that stored position and flags them as children. It also
 * records the block's start and size for the remove helpers. Child rows use the child_item color,
 * and the rest keep the background captured when the holder was built.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class WSERecyclerViewAdapterFolder extends  RecyclerView.Adapter<WSERecyclerViewAdapterFolder.ViewHolder> {

    private int type;
    Context context;
    private DatabaseItemClickListener databaseItemClickListener;
    private List<ReportViewModel> rvDataList = new ArrayList<>();
    /**
     * Holds -1 to mean no previously expanded parent. While it is -1, childRecyclerViewData
     * inserts at clickedPosition without adjusting it.
     */
    private int previousSelectedParentView=-1;
    private int clickedPosition;
    /**
     * Where the last inserted child block starts and how many rows it has. Both stay unchanged
     * when an empty list is inserted.
     */
    private int childViewStartIndex;
    private int childViewCount;
    private List<ReportViewModel> childReportsList;
    public static final int RELATED=1;

    public WSERecyclerViewAdapterFolder(Context context, List<ReportViewModel> rvDataList, int type, DatabaseItemClickListener databaseItemClickListener, WorkspaceExplorerChildRecyclerAdapter.ChildRecyclerViewCallBack callBack) {
        this.context = context;
        // Copies the given models into the adapter's own list, so later insertions and removals
        // leave the caller's list unchanged.
        this.rvDataList.addAll(rvDataList);
        this.type = type;
        this.databaseItemClickListener = databaseItemClickListener;
    }

    @SuppressLint("InflateParams")
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Uses the folder row layout, whose description view the holder looks up as
        // Vt_view_description.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wse_rv_folder_list_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int listPosition) {
        final ReportViewModel dbModel = rvDataList.get(listPosition);
        holder.itemName.setText(dbModel.getName());
        holder.count.setText(String.valueOf(dbModel.getCount()));
        // Any row not flagged as a child is flagged as a parent on bind, so rows from the
        // constructor list record their position when clicked.
        if (!dbModel.isChildView()) {
            dbModel.setParentView(true);
        }
        if (dbModel.isChildView()) {
            holder.itemCard.setBackground(new ColorDrawable(context.getResources().getColor(R.color.child_item)));
        } else {
            // Recycled holders may last have shown a child row, so parent rows reset to the
            // captured background instead of keeping the child color.
            holder.itemCard.setBackground(holder.defaultBackground);
        }
        if (type == RELATED) {
           holder.viewsubTypeIv.setVisibility(View.VISIBLE);
           holder.viewsubTypeIv.setImageResource(AppUtil.getIconForSubtype(dbModel.getSubType()));
        }
        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parent row's current position is where childRecyclerViewData inserts its children.
                if (dbModel.isParentView()) {
                    clickedPosition = holder.getAdapterPosition();
                }
                // Both branches pass id, then name.
                if(type == RELATED) {
                    databaseItemClickListener.onSeeAllClick(dbModel.getId(),dbModel.getName());
                } else {
                    databaseItemClickListener.onSeeAllClick(dbModel.getId(),dbModel.getName());
                }
            }
        });
        // The description shown is whatever AppUtil.instance.correctedDbViewDescription returns
        // for the model's description. It is set on every bind, so a recycled row does not keep an
        // earlier row's text.
        holder.viewDescription.setText(AppUtil.instance.correctedDbViewDescription(dbModel.getDescription()));

    }


    @Override
    public int getItemCount() {
        return rvDataList.size();
    }

    private void removeChildViews(int index) {
        int childViewCounter = this.childViewCount;
        // Each removal at childViewStartIndex shifts the next child into that slot. With start 2
        // and count 2, two removals at index 2 delete the rows that were at 2 and 3.
        for (int i = 0; i< childViewCounter ; i++) {
            this.rvDataList.remove(childViewStartIndex);
        }
        notifyDataSetChanged();
    }

    private void removeChildViewsForSelectedView(int position) {
        // A position of -1 removes nothing; any other value removes the recorded block the same
        // way as removeChildViews.
        if ( position != -1) {
            int childViewCounter = this.childViewCount;
            for (int i = 0; i< childViewCounter; i++) {
                this.rvDataList.remove(childViewStartIndex);
            }
            notifyDataSetChanged();
        }

    }

    public void childRecyclerViewData(List<ReportViewModel> reportViewModels) {
        if (previousSelectedParentView != -1) {
            // Moves the stored position up by the size of the earlier child block when the tap was
            // below the earlier parent. For example, a position of 7 with a previous parent at 1
            // and childViewCount 3 becomes 4.
            if(clickedPosition > previousSelectedParentView) {
                this.clickedPosition = this.clickedPosition - childViewCount;
            }
        }

        for(int i = 0 ; i<reportViewModels.size(); i++) {
            reportViewModels.get(i).setChildView(true);
            // Each child is flagged and placed right after the parent. With clickedPosition 4 and
            // two models, they land at 5 and 6, and the block is recorded as start 5, count 2.
            this.rvDataList.add(this.clickedPosition + 1 + i, reportViewModels.get(i));
        }
        if (reportViewModels.size() > 0) {
            childViewStartIndex = this.clickedPosition+1;
            childViewCount = reportViewModels.size();
        }
        notifyDataSetChanged();
    }

    private void setChildRecyclerView(ListView childListView, List<ReportViewModel> relatedReports) {
        // Wraps the given models in a RelatedListViewCustomAdapter and attaches it to the
        // ListView.
        RelatedListViewCustomAdapter relatedListViewCustomAdapter = new RelatedListViewCustomAdapter(context, relatedReports);
        childListView.setAdapter(relatedListViewCustomAdapter);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public VTextView count;
        public VTextView itemName;
        public ImageView viewsubTypeIv;
        public RelativeLayout itemCard,starImageViewLayout;
        public ListView relatedListView;
        public LinearLayout relatedChildViewContainer;
        public String dbId, dbName, dbDesc;
        private VTextView viewDescription;
        private Drawable defaultBackground;


        public ViewHolder(View itemView) {
            super(itemView);
            count = (VTextView) itemView.findViewById(R.id.Vt_count);
            starImageViewLayout = (RelativeLayout) itemView.findViewById(R.id.Rl_fav_star);
            itemName = (VTextView) itemView.findViewById(R.id.Vt_view_name);
            itemCard = (RelativeLayout) itemView.findViewById(R.id.Rl_view_info);
            // The background is read once, before any bind changes it, so parent rows can later be
            // reset to the layout's own background.
            defaultBackground = itemCard.getBackground();
            viewsubTypeIv = (ImageView) itemView.findViewById(R.id.Iv_view_sub_type);
            viewDescription = (VTextView) itemView.findViewById(R.id.Vt_view_description);
        }
    }


    /**
     * Row callbacks: this adapter calls onSeeAllClick with the tapped row's id and name.
     */
    public interface DatabaseItemClickListener {

        void onSeeAllClick(String id, String name);
        void onParentViewClick(String query);
    }

}
