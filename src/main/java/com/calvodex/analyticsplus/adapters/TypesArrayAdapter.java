/*
 * Renders a list of [name, count] string pairs as rows with a name, a count and a selection strip.
 * The strip is tinted blue for the subtype currently selected in the explorer activity. The
 * constructors that take a list pick the subtype group from its size: two entries mean the data
 * group, and any other size means the reports group. getView maps the row position through
 * DISPLAY_ORDER_OF_SUBTYPE_GROUPS for that group and compares the result with selectedSubtype;
 * without an activity, no strip is highlighted.
 */
package com.calvodex.analyticsplus.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.activity.DbExplorerActivity;
import com.calvodex.analyticsplus.utils.Constants;

import java.util.List;

public class TypesArrayAdapter extends ArrayAdapter<String[]>{
	
	private static final String LOGTAG = "TypesArrayAdapter";
	private DbExplorerActivity explorerActivity;
	
	private static final int SUBTYPES_GROUP_REPORTS = 0;
	private static final int SUBTYPES_GROUP_DATA = 1;
	
	private int subtypeGroup = SUBTYPES_GROUP_REPORTS;
	
	public TypesArrayAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public TypesArrayAdapter(Context context, int resource, int textViewResourceId, List<String[]> reportTypes){
		super(context, resource, textViewResourceId, reportTypes);
		
		// Example: a list of two pairs selects SUBTYPES_GROUP_DATA, so row 1 is looked up at
		// DISPLAY_ORDER_OF_SUBTYPE_GROUPS[1][1].
		if(reportTypes.size() == 2) subtypeGroup = SUBTYPES_GROUP_DATA;
		else subtypeGroup = SUBTYPES_GROUP_REPORTS;
	}
	
	public TypesArrayAdapter(Context context, int resource, int textViewResourceId, List<String[]> reportTypes, DbExplorerActivity explorerActivity){
		super(context, resource, textViewResourceId, reportTypes);
		this.explorerActivity = explorerActivity;
		
		if(reportTypes.size() == 2) subtypeGroup = SUBTYPES_GROUP_DATA;
		else subtypeGroup = SUBTYPES_GROUP_REPORTS;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each item is a String array with the display name at index 0 and the count text at index
		// 1.
		String name = getItem(position)[0];
		String count = getItem(position)[1];
		
		View listItemView = convertView;
		if(listItemView == null){
			
			// Fonts are set only when a row is first inflated; recycled rows keep them and just
			// get new text and a new strip color.
			listItemView = super.getView(position, convertView, parent);
			
			TextView subtypeName = (TextView) listItemView.findViewById(R.id.listitem_nameview);
			subtypeName.setText(name);
			subtypeName.setTypeface(Constants.robotoRegular);
			
			TextView viewCountInSubtype = (TextView) listItemView.findViewById(R.id.listitem_count);
			viewCountInSubtype.setText(count);
			viewCountInSubtype.setTypeface(Constants.robotoRegular);
			
			View selectionStrip = listItemView.findViewById(R.id.listitem_selectionstrip);
			if(explorerActivity != null && Constants.DISPLAY_ORDER_OF_SUBTYPE_GROUPS[subtypeGroup][position] == explorerActivity.selectedSubtype) selectionStrip.setBackgroundColor(Constants.COLOR_CUSTOM_BLUE);
			else selectionStrip.setBackgroundColor(Color.TRANSPARENT);
			
		}else{
			((TextView) listItemView.findViewById(R.id.listitem_nameview)).setText(name);
			((TextView) listItemView.findViewById(R.id.listitem_count)).setText(count);
			
			View selectionStrip = listItemView.findViewById(R.id.listitem_selectionstrip);
			// The strip is set back to transparent here too, because a recycled row may have been
			// highlighted for another position.
			if(explorerActivity != null && Constants.DISPLAY_ORDER_OF_SUBTYPE_GROUPS[subtypeGroup][position] == explorerActivity.selectedSubtype) selectionStrip.setBackgroundColor(Constants.COLOR_CUSTOM_BLUE);
			else selectionStrip.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return listItemView;
	}
}
