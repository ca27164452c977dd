/*
 * Shows a plain list of strings, one per row, using the sample row layout with its icon hidden.
 * The constructor adds the strings to the adapter's own list. Tapping anywhere on a row's card
 * passes that row's string to RecyclerViewListCallBack.
 */
package com.zoho.reports.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.List;

public class SampleViewRecyclerAdapterList extends RecyclerView.Adapter<SampleViewRecyclerAdapterList.ViewHolder> {

    /**
     * The adapter's own list, so later changes to the caller's list are not seen here.
     */
    private List<String> languages = new ArrayList<>();
    private RecyclerViewListCallBack callback;
    public SampleViewRecyclerAdapterList(List<String> languages, RecyclerViewListCallBack callback) {
        this.languages.addAll(languages);
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_sample_list_item, parent, false);
        return new ViewHolder((layoutView));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String langauge = languages.get(position);
        holder.sampleDbName.setText(langauge);
        // The row layout contains an icon view; it is hidden on each bind so it never shows in
        // this list.
        holder.image.setVisibility(View.GONE);
        // The listener captures the string bound now, so the callback receives the text, not a
        // position.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onViewCardClick(langauge);
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        VTextView sampleDbName;
        RelativeLayout cardView;
        private ImageView image;

        public ViewHolder(View viewHolderView) {
            super(viewHolderView);
            sampleDbName = (VTextView) viewHolderView.findViewById(R.id.sample_name);
            cardView = (RelativeLayout) viewHolderView.findViewById(R.id.Rl_view_info);
            image = (ImageView) viewHolderView.findViewById(R.id.iv_reply_icon);
        }
    }
    @Override
    public int getItemCount() {
        return languages.size();
    }
   /**
    * Receives the tapped row's string; despite the parameter's name, the value is that text.
    */
   public interface RecyclerViewListCallBack {
        void onViewCardClick(String viewModel);
    }
}
