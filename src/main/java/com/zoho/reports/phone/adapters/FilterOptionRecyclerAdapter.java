/*
 * Displays filter option strings as a single-choice list, with the chosen row drawn on a selected
 * background in bold text. selectedPos starts at the current filter type and moves on each tap.
 * The old and new rows are then rebound, and the tapped index is passed to FilterOptionRvCallBack.
 * The list is held by reference, not copied.
 */
package com.zoho.reports.phone.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;

import java.util.List;

public class FilterOptionRecyclerAdapter extends RecyclerView.Adapter<FilterOptionRecyclerAdapter.ViewHolder>{

    /**
     * Index of the highlighted row. The constructor replaces the initial -1 with
     * currentFilterType.
     */
    int selectedPos = -1;

    private List<String> filterList;
    private FilterOptionRvCallBack callBack;
    private int currentFilterType;

    public FilterOptionRecyclerAdapter(List<String> filterList, int currentFilterType,FilterOptionRvCallBack callBack) {
        this.filterList = filterList;
        this.callBack = callBack;
        this.currentFilterType = currentFilterType;
        selectedPos = currentFilterType;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name ;
        private ImageView image;
        private LinearLayout listViewLl;
        private ImageView tickIv;
        public ViewHolder(View viewHolderView) {
            super(viewHolderView);
            name =  viewHolderView.findViewById(R.id.text_view);
            image =  viewHolderView.findViewById(R.id.image_view);
            listViewLl = viewHolderView.findViewById(R.id.Ll_list);
            tickIv = viewHolderView.findViewById(R.id.Iv_tick);
        }
    }

    @Override
    public FilterOptionRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_list_rv_layout, parent, false);
        return new FilterOptionRecyclerAdapter.ViewHolder((layoutView));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String itemText = filterList.get(position);
        // Both branches set the background and the typeface, because a reused row may still carry
        // the other state.
        if (selectedPos == position) {
            holder.listViewLl.setBackgroundResource(R.drawable.rounded_corner_4_color_selected);
            holder.name.setTypeface(null, Typeface.BOLD);
        } else {
            holder.listViewLl.setBackgroundResource(R.drawable.drawable_wse_recycler_view);
            holder.name.setTypeface(null, Typeface.NORMAL);
        }
        holder.name.setText(itemText);
        // The option icon is hidden in this list on every bind.
        holder.image.setVisibility(View.GONE);
        holder.listViewLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters: the old row is invalidated before selectedPos moves, then the
                // new one. For example, moving from 2 to 4 rebinds row 2 as plain and row 4 as
                // selected. The callback receives the position captured at bind time, while
                // selectedPos takes the current layout position.
                notifyItemChanged(selectedPos);
                selectedPos = holder.getLayoutPosition();
                notifyItemChanged(selectedPos);
                callBack.onFilterOptionItemClickLisener(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return filterList.size();
    }
    public interface FilterOptionRvCallBack{
        void onFilterOptionItemClickLisener(int position);
    }
}
