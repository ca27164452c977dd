/*
 * Lists sort options in a bottom sheet and lets the user pick an option and a direction. The
 * option whose type equals currentFilterType is marked on bind with theme-colored text and a
 * visible ascending/descending segment. Tapping another option moves that marker by clearing the
 * row recorded in the previous* fields and marking the tapped row. The arrow taps change one
 * isAscending flag shared by every row. Each tap, on a row or an arrow, reports the option type,
 * the current direction and the constructor's viewType and viewFilterType through the callback.
 */
package com.zoho.reports.phone.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.FilterListModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.List;

public class BottomSheetSortListRecyclerAdapter extends RecyclerView.Adapter<BottomSheetSortListRecyclerAdapter.ViewHolder> {


    private List<FilterListModel> sortOptions;
    private RecyclerViewListCallBack callBack;
    /**
     * One direction for the whole list, not per row; the constructor sets it, only the arrow taps
     * change it, and setColor and every callback read it.
     */
    boolean isAscending;
    /**
     * Only the constructor sets this; taps move the marker through the previous* fields instead of
     * changing it.
     */
    private int currentFilterType;
    private Context context;
    private int viewType;
    /**
     * -1 means no row is tracked yet. previousPosition, previousView and previousDbName are set
     * together in binding and on tap, so they describe the same marked row.
     */
    private int previousPosition = -1;
    private LinearLayout previousView = null;
    private VTextView previousDbName = null;
    private int viewFilterType;

    public BottomSheetSortListRecyclerAdapter(List<FilterListModel> sortOptions, RecyclerViewListCallBack callBack, int currentFilterType, boolean isAscending, Context context, int viewType, int viewFilterType) {
        this.sortOptions = sortOptions;
        this.callBack = callBack;
        this.isAscending = isAscending;
        this.currentFilterType = currentFilterType;
        this.context = context;
        this.viewType = viewType;
        this.viewFilterType = viewFilterType;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view__bottomsheet_sort_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FilterListModel viewModel = sortOptions.get(position);
        // The matching row is recorded as the tracked row during binding, so a later tap on
        // another row can clear its marker without rebinding.
        if (viewModel.getType() == currentFilterType) {
            previousView = holder.sortSegment;
            previousDbName = holder.dbNameVt;
            previousPosition = position;
            holder.dbNameVt.setTextColor(AppUtil.instance.getThemeColor(context,R.attr.themePrimary));
            holder.sortSegment.setVisibility(View.VISIBLE);
            setColor(holder.ascendingLayout, holder.descendingLayout, holder.ascending, holder.descending);
        } else {
            holder.dbNameVt.setTextColor(context.getResources().getColor(R.color.black));
            holder.sortSegment.setVisibility(View.INVISIBLE);
        }

        holder.dbNameVt.setText(viewModel.getName());
        holder.coordinatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracked row is reset only when one was already recorded. The clicked row is
                // then recorded as the tracked row.
                if (previousPosition != -1 && previousView != null) {
                    // Example: the option at position 0 is marked and position 2 is tapped; row
                    // 0's segment is hidden and its name turns black, then row 2 is recorded,
                    // shows its segment and is reported with its own type.
                    previousView.setVisibility(View.INVISIBLE);
                    previousDbName.setTextColor(context.getResources().getColor(R.color.black));
                }
                previousPosition = position;
                previousView = holder.sortSegment;
                previousDbName = holder.dbNameVt;
                holder.sortSegment.setVisibility(View.VISIBLE);
                holder.dbNameVt.setTextColor(AppUtil.instance.getThemeColor(context,R.attr.themePrimary));
                setColor(holder.ascendingLayout, holder.descendingLayout, holder.ascending, holder.descending);
                holder.dbNameVt.setTextColor(AppUtil.instance.getThemeColor(context,R.attr.themePrimary));
                // The direction sent is the shared flag as it stands, so switching to another
                // option keeps the last chosen direction.
                callBack.onSortByOptionClick(viewModel.getType(), isAscending, viewType, viewFilterType);

            }
        });

        // Each arrow tap sets the shared flag, repaints the arrows of this row and reports this
        // row's option type with the new direction.
        holder.ascendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAscending = true;
                setColor(holder.ascendingLayout, holder.descendingLayout, holder.ascending, holder.descending);
                callBack.onSortByOptionClick(viewModel.getType(), isAscending, viewType, viewFilterType);

            }
        });

        holder.descendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAscending = false;
                setColor(holder.ascendingLayout, holder.descendingLayout, holder.ascending, holder.descending);
                callBack.onSortByOptionClick(viewModel.getType(), isAscending, viewType, viewFilterType);

            }
        });

        // Hides the divider under the last row only.
        if(position == sortOptions.size() - 1) {
            holder.seperator.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Reads isAscending, so it must run after the flag changes, as the arrow listeners do. The
     * chosen arrow is painted white and the other is tinted with the theme's primary color, while
     * setSelected marks only the chosen arrow's layout as selected.
     */
    private void setColor(LinearLayout ascendingLayout, LinearLayout descendingLayout, ImageView ascending, ImageView descending) {

        if (isAscending) {
            ascending.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
            descending.setColorFilter(AppUtil.instance.getThemeColor(context,R.attr.themePrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
            ascendingLayout.setSelected(true);
            descendingLayout.setSelected(false);

        } else {
            descending.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
            ascending.setColorFilter(AppUtil.instance.getThemeColor(context,R.attr.themePrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
            ascendingLayout.setSelected(false);
            descendingLayout.setSelected(true);
        }
    }

    @Override
    public int getItemCount() {
        return sortOptions.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private VTextView dbNameVt;
        private CoordinatorLayout coordinatorLayout;
        private LinearLayout sortSegment;
        private ImageView ascending;
        private ImageView descending;
        private LinearLayout ascendingLayout;
        private LinearLayout descendingLayout;
        private View seperator;

        public ViewHolder(View view) {
            super(view);
            dbNameVt = (VTextView) view.findViewById(R.id.Vt_db_name);
            coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.Cl_Item_card);
            sortSegment = (LinearLayout) view.findViewById(R.id.Ll_ascending_segment);
            ascending = (ImageView) view.findViewById(R.id.Iv_ascending);
            descending = (ImageView) view.findViewById(R.id.Iv_decending);
            ascendingLayout = (LinearLayout) view.findViewById(R.id.Ll_ascending);
            descendingLayout = (LinearLayout) view.findViewById(R.id.Ll_decending);
            seperator = (View) view.findViewById(R.id.seperator);

        }
    }

    public interface RecyclerViewListCallBack {
        void onSortByOptionClick(int sortById, boolean isAscending, int viewType, int filterType);
    }
}
