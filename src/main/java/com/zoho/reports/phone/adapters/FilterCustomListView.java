/*
 * An ArrayAdapter for a list of filter choices, where each row shows the title from listName and
 * the icon from icon at the same index. The row whose index equals currentFilterType is tinted
 * with the theme's primary color, and every other row with the secondary text color. Tapping a
 * row's card reports its index through ListCallBack.
 */
package com.zoho.reports.phone.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.zoho.reports.R;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.vtouch.views.VTextView;

public class FilterCustomListView extends ArrayAdapter<String> {

    private Activity context;
    private String[] listName;
    private ListCallBack callBack;
    private int[] icon;
    private Integer[] listIcon;
    private int currentFilterType;
    /**
     * listName and icon are indexed together, so icon needs at least as many entries as listName.
     * Passing 0 as the resource to the superclass works here because getView inflates its own
     * layout.
     */
    public FilterCustomListView(Activity context, String[] listName, int currentFilterType, int[] icon, ListCallBack callBack) {
        super(context, 0, listName);
        this.context = context;
        this.listName = listName;
        this.currentFilterType = currentFilterType;
        this.callBack = callBack;
        this.icon = icon;

    }

    @NonNull
    @Override

    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is, so each call sets the text, both color branches and
        // the icon again.
        if (view == null) {
           view = LayoutInflater.from(context).inflate(R.layout.filterdialog_listview, parent, false);
        }
        VTextView txtTitle = (VTextView) view.findViewById(R.id.vt_types);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_reply_icon);
        RelativeLayout listCard = view.findViewById(R.id.Rl_list_card);
        // A new listener is set on each call so that a reused row reports its new position, not
        // the one it had before.
        listCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onListCallback(position);
            }
        });

        txtTitle.setText(listName[position]);
        if(position == currentFilterType){
            txtTitle.setTextColor(AppUtil.instance.getThemeColor(context,R.attr.themePrimary));
            imageView.setColorFilter(AppUtil.instance.getThemeColor(context,R.attr.themePrimary));
        }else{
            txtTitle.setTextColor(context.getResources().getColor(R.color.secondary_text));
            imageView.setColorFilter(context.getResources().getColor(R.color.secondary_text));
        }
        imageView.setImageResource(icon[position]);
        return view;
    }
    public interface ListCallBack{
        void onListCallback(int position);
    }
}
