/*
 * Shows a single-choice list of filter names and highlights the selected one with a background and
 * bold text. The starting selection is currentFilterType used as a list index, so filter type
 * values must match positions in filterList. A tap redraws the old and new selected rows and
 * reports the position to the callback.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;

import java.util.List;

public class FilterOptionRecyclerAdapter extends RecyclerView.Adapter<FilterOptionRecyclerAdapter.ViewHolder> {




    private List<String> filterList;
    private FilterOptionRvCallBack callBack;
    /**
     * A value of -1 means no row is highlighted, and it is also used when currentFilterType is
     * outside the list.
     */
    int selectedPos=-1;
    private int currentFilterType;

    public FilterOptionRecyclerAdapter(List<String> filterList,int currentFilterType,FilterOptionRvCallBack callBack) {
        this.filterList = filterList;
        this.callBack=callBack;
        this.currentFilterType=currentFilterType;
        selectedPos=currentFilterType;
    }


    @NonNull
    @Override
    public FilterOptionRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filter_list_rv_layout, viewGroup, false);
        FilterOptionRecyclerAdapter.ViewHolder viewHolder = new FilterOptionRecyclerAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FilterOptionRecyclerAdapter.ViewHolder holder, int position) {

        String name = filterList.get(position);

        if (selectedPos == position) {
            holder.listViewLl.setBackgroundResource(R.drawable.rounded_corner_4_color_selected);
            holder.name.setTypeface(null, Typeface.BOLD);
        } else {
            holder.listViewLl.setBackgroundResource(R.drawable.drawable_wse_recycler_view);
            holder.name.setTypeface(null, Typeface.NORMAL);
        }
        holder.name.setText(name);
        // The row icon is always hidden, so only text appears.
        holder.image.setVisibility(View.GONE);

        holder.listViewLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Redraws the old row first so it loses the highlight, then moves the selection and
               // redraws the new row.
               notifyItemChanged(selectedPos);
                selectedPos = holder.getLayoutPosition();
                notifyItemChanged(selectedPos);
                // The callback gets the position captured when the row was bound, while the
                // highlight uses the holder's current layout position.
                callBack.onFilterOptionItemClickLisener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    /**
     * Caches the row's views so each bind avoids repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private ImageView image,tickIv;
        private LinearLayout listViewLl;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text_view);
            image = (ImageView) itemView.findViewById(R.id.image_view);
            listViewLl=(LinearLayout)itemView.findViewById(R.id.Ll_list);
            tickIv=(ImageView)itemView.findViewById(R.id.Iv_tick);
        }
    }


    public interface FilterOptionRvCallBack{
        void onFilterOptionItemClickLisener(int position);
    }
}
