/*
 * Feeds an ExpandableListView with parent views as groups and, for each, the related views found
 * in the map under that group's model. Group rows show name, sub type icon, a count badge and an
 * arrow that toggles the group. Child rows show name, description, icon and a favourite star. Taps
 * on a child card or its star go to the OnExpandClick callback with the child's position inside
 * its group. A star tap flips the model's favourite flag in place before the callback runs.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.workspaceExplorer.WorkspaceExplorerChildRecyclerAdapter;
import com.zoho.reports.utils.Constants;
import com.zoho.vtouch.views.VTextView;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of related views: each group is a parent view, its children are the views
 * related to it (looked up in the map by the group model). Group rows show name, sub type icon and
 * count; child rows show name, description, icon and a favourite star. Child taps and star taps go
 * to the callback.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * The order of this list fixes the group positions the list view asks for.
     */
    private final List<ReportViewModel> expandableListTitle;
    /**
     * Lookups go through HashMap, so they use ReportViewModel's equals and hashCode; a group
     * object that does not match a key finds no children.
     */
    private final HashMap<ReportViewModel, List<ReportViewModel>> expandableListDetail;
    private final OnExpandClick callBack;

    public CustomExpandableListAdapter(Context context, List<ReportViewModel> expandableListTitle,
                                       HashMap<ReportViewModel, List<ReportViewModel>> expandableListDetail, OnExpandClick callBack) {
        this.context = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
        this.callBack = callBack;
    }

    @Override
    public int getGroupCount() {
        return expandableListTitle.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in the map counts as having zero children and so cannot expand to
        // anything.
        List<ReportViewModel> children = expandableListDetail.get(expandableListTitle.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public ReportViewModel getGroup(int groupPosition) {
        return expandableListTitle.get(groupPosition);
    }

    @Override
    public ReportViewModel getChild(int groupPosition, int childPosition) {
        // There is no null check here. The list view only asks for positions below
        // getChildrenCount, which is 0 for a group missing from the map.
        return expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // A recycled row is reused as is, so every view and listener below is set again on each
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_wse_rv_list_item_related_view, parent, false);
        }
        ReportViewModel parentView = getGroup(groupPosition);
        VTextView itemName = convertView.findViewById(R.id.Vt_view_name);
        VTextView count = convertView.findViewById(R.id.Vt_count);
        ImageView viewSubTypeIv = convertView.findViewById(R.id.Iv_view_sub_type);
        View dropDown = convertView.findViewById(R.id.drop_down);

        itemName.setText(parentView.getName());
        // The server count wins when positive. For example, count 5 shows 5. Count 0 with 3 mapped
        // children shows 3. Both zero hides the badge; INVISIBLE keeps its space, so the row
        // layout does not shift.
        int childCount = parentView.getCount() > 0 ? parentView.getCount() : getChildrenCount(groupPosition);
        count.setText(String.valueOf(childCount));
        count.setVisibility(childCount > 0 ? View.VISIBLE : View.INVISIBLE);
        viewSubTypeIv.setImageResource(AppUtil.getIconForSubtype(parentView.getSubType()));
        if (dropDown != null) {
            // The arrow points up while the group is open. Tapping it toggles the group, like a
            // tap on the row.
            dropDown.setRotation(isExpanded ? 180 : 0);
            // The listener captures isExpanded from this bind. That value stays current because
            // expanding or collapsing rebinds the group row.
            dropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent passed to getGroupView is the ExpandableListView this adapter is
                    // set on, which makes the cast hold.
                    ExpandableListView listView = (ExpandableListView) parent;
                    if (isExpanded) {
                        listView.collapseGroup(groupPosition);
                    } else {
                        listView.expandGroup(groupPosition);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child, parent, false);
        }
        final ReportViewModel report = getChild(groupPosition, childPosition);
        VTextView name = convertView.findViewById(R.id.text_mobile_model);
        VTextView description = convertView.findViewById(R.id.text_mobile_price);
        ImageView imageView = convertView.findViewById(R.id.image_mobile);
        final ImageView favoriteIv = convertView.findViewById(R.id.fav_star);
        View childCard = convertView.findViewById(R.id.Ll_child_card);

        name.setText(report.getName());
        // The raw description goes through correctedDbViewDescription before it is shown.
        description.setText(AppUtil.instance.correctedDbViewDescription(report.getDescription()));
        description.setTypeface(Constants.robotoLight);
        imageView.setImageResource(AppUtil.getIconForSubtype(report.getSubType()));
        // Only 0 shows the empty star; any other value shows the filled one.
        favoriteIv.setImageResource(report.isFav() == 0 ? R.drawable.ic_unfavorite : R.drawable.ic_favorited);

        // This is the index within the group, not a flat position across the whole list.
        final int position = childPosition;
        childCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onViewCardClick(report, position);
            }
        });
        favoriteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star and the model flip at once; the callback gets the new state (0 or 1).
                int newState = report.isFav() == 1 ? 0 : 1;
                report.setIsFav(newState);
                favoriteIv.setImageResource(newState == 1 ? R.drawable.ic_favorited : R.drawable.ic_unfavorite);
                // Traced: isFav 1 becomes 0; 0 becomes 1; any other value becomes 1, so its star
                // stays filled. The callback gets that new state with the child position, view id
                // and workspace id.
                callBack.onFavoriteClick(newState, position, report.getId(), report.getDbId());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the list view to treat child rows as clickable.
        return true;
    }

    /**
     * Implemented by the host of the related views list: child card and star taps arrive through
     * the ChildRecyclerViewCallBack methods; onExpand takes a group index.
     */
    public interface OnExpandClick extends WorkspaceExplorerChildRecyclerAdapter.ChildRecyclerViewCallBack {
        /**
         * Receives a group position.
         */
        void onExpand(int pos);
    }
}
