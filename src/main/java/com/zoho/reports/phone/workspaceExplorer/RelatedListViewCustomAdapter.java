/*
 * Fills a ListView with report rows showing name, description and subtype icon, with the shared
 * icon always hidden. Recycled rows passed in as convertView are reused, and only new rows are
 * inflated. getItem and getItemId both return the row index, so callers get the position, not the
 * model.
 */
package com.zoho.reports.phone.workspaceExplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.zoho.reports.R;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.List;

public class RelatedListViewCustomAdapter extends BaseAdapter {

    private List<ReportViewModel> list;
    private Context context;
    public ImageLoader imageLoader;
    /**
     * Each instance holds its own inflater, obtained from that constructor's context.
     */
    private LayoutInflater inflater = null;

    public RelatedListViewCustomAdapter(Context context, List<ReportViewModel> list) {
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an object rather than the ReportViewModel at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout parameters are not applied.
            view = inflater.inflate(R.layout.recycler_view_list_item, null);
        }

        VTextView nameView = (VTextView) view.findViewById(R.id.Vt_view_name);
        VTextView viewLastModifiedView = (VTextView) view.findViewById(R.id.Vt_view_last_modified);
        ImageView viewSubTypeIcon = (ImageView) view.findViewById(R.id.Iv_view_sub_type);
        ImageView viewSharedIcon=(ImageView)view.findViewById(R.id.Vt_view_is_shared);

        viewSharedIcon.setVisibility(View.GONE);


        nameView.setText(list.get(position).getName());
        // The description goes into the last-modified text view.
        viewLastModifiedView.setText(list.get(position).getDescription());

        // The icon is chosen from the row's subtype through AppUtil.
        viewSubTypeIcon.setImageResource(AppUtil.getIconForSubtype(list.get(position).getSubType()));


        return view;
    }


}
