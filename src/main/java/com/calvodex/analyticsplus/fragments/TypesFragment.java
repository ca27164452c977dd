/*
 * Shows the report subtypes and the data subtypes of one database in two lists, each row carrying
 * the number of views that the content provider counts for that subtype. Tapping a row selects
 * that subtype in both lists together: it clears any selection in the other list, records the
 * position and subtype on the host DbExplorerActivity, and calls onSubtypeSelected. Positions are
 * kept both here and on the activity. When the view is rebuilt, the activity's positions are
 * replayed with performItemClick to restore the selection.
 */
package com.calvodex.analyticsplus.fragments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.activity.DbExplorerActivity;
import com.calvodex.analyticsplus.adapters.TypesArrayAdapter;
import com.calvodex.analyticsplus.persistence.ZReportsContentProvider;
import com.calvodex.analyticsplus.utils.Constants;

import java.util.ArrayList;

public class TypesFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private static final String LOGTAG = "TypesFragment";
	private TypesListCallback callback;
	private String dbId;
	private ListView reportsSubtypesListView;
	private ListView dataSubtypesListView;
	/**
	 * -1 means no row is selected in that list; a click in one list sets the other list's value
	 * back to -1.
	 */
	private int selectedPosInReportsSubtypes = -1;
	private int selectedPosInDataSubtypes = -1;
	private DbExplorerActivity explorerActivity;

	public TypesFragment() {
	}
	
	public TypesFragment(String dbId, DbExplorerActivity explorerActivity, TypesListCallback callback) {
		this.dbId = dbId;
		this.explorerActivity = explorerActivity;
		this.callback = callback;
		// Kept in the arguments too, so a fragment the framework recreates through the empty
		// constructor reads it again in onCreateView, with the host activity.
		Bundle args = new Bundle();
		args.putString("dbId", dbId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a DbExplorerActivity, or the cast fails. The host also becomes the
		// callback, replacing any callback given to the constructor.
		explorerActivity = (DbExplorerActivity) getActivity();
		callback = explorerActivity;
		dbId = getArguments().getString("dbId");
		View rootView = inflater.inflate(R.layout.types_list, container, false);
		TextView reportsGroupTitle = (TextView) rootView.findViewById(R.id.reportsgroup_title);
		reportsGroupTitle.setTypeface(Constants.robotoMedium);
		TextView dataGroupTitle = (TextView) rootView.findViewById(R.id.datagroup_title);
		dataGroupTitle.setTypeface(Constants.robotoMedium);
		reportsSubtypesListView = (ListView) rootView.findViewById(R.id.reportssubtypes_list);
		ArrayList<String[]> reportsSubtypesArrayList = new ArrayList<String[]>();
		// Every count below queries this Views URI.
		Uri uri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon()
				.appendPath("Views").build();
		ContentResolver contentResolver = Constants.appContext.getContentResolver();
		int i, viewCount;
		Cursor viewCountCursor = null;
		for (i = 0; i < Constants.DISPLAY_ORDER_OF_REPORT_SUBTYPE_INDICES.length; i++) {
			// One count query per subtype, filtered by database and by the subtype index as a
			// string; for index 3 the arguments are {dbId, "3"}.
			viewCountCursor = contentResolver
					.query(uri,
							new String[] { "count(*) AS count" },
							"dbID=? AND tableSubtype=?",
							new String[] { dbId, "" + Constants.DISPLAY_ORDER_OF_REPORT_SUBTYPE_INDICES[i] },
							null);
			// count(*) always returns exactly one row, so a subtype with no views gives 0 rather
			// than an empty cursor.
			viewCountCursor.moveToFirst();
			viewCount = viewCountCursor.getInt(0);
			// Each row is {name, count as text}. The NAMES and INDICES arrays must have the same
			// length and the same order.
			reportsSubtypesArrayList.add(new String[]{Constants.DISPLAY_ORDER_OF_REPORT_SUBTYPE_NAMES[i], "" + viewCount});
			viewCountCursor.close();
		}
		TypesArrayAdapter reportsSubtypesArrayAdapter = new TypesArrayAdapter(getActivity(), R.layout.typesfolders_listitem, R.id.listitem_nameview, reportsSubtypesArrayList, explorerActivity);
		reportsSubtypesListView.setAdapter(reportsSubtypesArrayAdapter);
		reportsSubtypesListView.setOnItemClickListener(this);
		// Replays the stored report selection. If neither list had one, the first report row is
		// selected. The fresh fields here are -1, so the replayed click passes the change check.
		if(explorerActivity.selectedPosInReportsSubtypes >= 0) {
			// The view passed is null, so onItemClick skips the highlight strip for this replayed
			// click.
			reportsSubtypesListView.performItemClick(null, explorerActivity.selectedPosInReportsSubtypes, 0);
		} else if(explorerActivity.selectedPosInDataSubtypes < 0){
			reportsSubtypesListView.performItemClick(null, 0, 0);
		}
		dataSubtypesListView = (ListView) rootView.findViewById(R.id.datasubtypes_list);
		ArrayList<String[]> dataSubtypesArrayList = new ArrayList<String[]>();
		for (i = 0; i < Constants.DISPLAY_ORDER_OF_DATA_SUBTYPE_INDICES.length; i++) {
			viewCountCursor = contentResolver
					.query(uri,
							new String[] { "count(*) AS count" },
							"dbID=? AND tableSubtype=?",
							new String[] { dbId, "" + Constants.DISPLAY_ORDER_OF_DATA_SUBTYPE_INDICES[i] },
							null);
			viewCountCursor.moveToFirst();
			viewCount = viewCountCursor.getInt(0);
			dataSubtypesArrayList.add(new String[]{Constants.DISPLAY_ORDER_OF_DATA_SUBTYPE_NAMES[i], "" + viewCount});
			viewCountCursor.close();
		}
		TypesArrayAdapter dataSubtypesArrayAdapter = new TypesArrayAdapter(getActivity(), R.layout.typesfolders_listitem, R.id.listitem_nameview, dataSubtypesArrayList, explorerActivity);
		dataSubtypesListView.setAdapter(dataSubtypesArrayAdapter);
		dataSubtypesListView.setOnItemClickListener(this);
		if(explorerActivity.selectedPosInDataSubtypes >= 0) {
			dataSubtypesListView.performItemClick(null, explorerActivity.selectedPosInDataSubtypes, 0);
		}
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId() == R.id.reportssubtypes_list) {
			if(selectedPosInReportsSubtypes != position){
				View previousSelectedChild;
				if(selectedPosInDataSubtypes > -1) {
					// A child index is the adapter position minus the first visible position; for
					// example, position 7 with first visible 5 gives child 2. getChildAt returns
					// null when the row is scrolled off screen.
					previousSelectedChild = dataSubtypesListView.getChildAt(explorerActivity.selectedPosInDataSubtypes - dataSubtypesListView.getFirstVisiblePosition());
					if(previousSelectedChild != null) {
						((View) previousSelectedChild.findViewById(R.id.listitem_selectionstrip)).setBackgroundColor(Color.TRANSPARENT);
						previousSelectedChild.setActivated(false);
					}
					selectedPosInDataSubtypes = -1;
					explorerActivity.selectedPosInDataSubtypes = -1;
				}
				if(selectedPosInReportsSubtypes > -1) {
					previousSelectedChild = parent.getChildAt(explorerActivity.selectedPosInReportsSubtypes - parent.getFirstVisiblePosition());
					if(previousSelectedChild != null) {
						((View) previousSelectedChild.findViewById(R.id.listitem_selectionstrip)).setBackgroundColor(Color.TRANSPARENT);
					}
				}
				if(view != null) {
					((View) view.findViewById(R.id.listitem_selectionstrip)).setBackgroundColor(Constants.COLOR_CUSTOM_BLUE);
				}
				selectedPosInReportsSubtypes = position;
				explorerActivity.selectedPosInReportsSubtypes = position;
				// Maps the display position to its subtype index; position p selects
				// DISPLAY_ORDER_OF_REPORT_SUBTYPE_INDICES[p].
				explorerActivity.selectedSubtype = Constants.DISPLAY_ORDER_OF_REPORT_SUBTYPE_INDICES[position];
				if(callback != null){
					callback.onSubtypeSelected();
				}
			}
		} else {
			if(selectedPosInDataSubtypes != position) {
				View previousSelectedChild;
				if(selectedPosInReportsSubtypes > -1) {
					previousSelectedChild = reportsSubtypesListView.getChildAt(explorerActivity.selectedPosInReportsSubtypes - reportsSubtypesListView.getFirstVisiblePosition());
					if(previousSelectedChild != null) {
						((View) previousSelectedChild.findViewById(R.id.listitem_selectionstrip)).setBackgroundColor(Color.TRANSPARENT);
						previousSelectedChild.setActivated(false);
					}
					selectedPosInReportsSubtypes = -1;
					explorerActivity.selectedPosInReportsSubtypes = -1;
				}
				if(explorerActivity.selectedPosInDataSubtypes > -1) {
					previousSelectedChild = parent.getChildAt(explorerActivity.selectedPosInDataSubtypes - parent.getFirstVisiblePosition());
					if(previousSelectedChild != null) {
						((View) previousSelectedChild.findViewById(R.id.listitem_selectionstrip)).setBackgroundColor(Color.TRANSPARENT);
					}
				}
				if(view != null) {
					((View) view.findViewById(R.id.listitem_selectionstrip)).setBackgroundColor(Constants.COLOR_CUSTOM_BLUE);
				}
				selectedPosInDataSubtypes = position;
				explorerActivity.selectedPosInDataSubtypes = position;
				// Same mapping as for reports, through the data-subtype display order.
				explorerActivity.selectedSubtype = Constants.DISPLAY_ORDER_OF_DATA_SUBTYPE_INDICES[position];
				if(callback != null){
					callback.onSubtypeSelected();
				}
			}
		}
	}
	
	/**
	 * Implemented by DbExplorerActivity, since onCreateView assigns that activity to this type. It
	 * is called after each change of selected subtype.
	 */
	public interface TypesListCallback{
		public void onSubtypeSelected();
	}
	
}
