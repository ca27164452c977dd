/*
 * Shows the folders of one database as a list, each row with its name, a count of views in that
 * folder, and a coloured strip marking the selected row. Folder rows come from a content-provider
 * query filtered by database id and ordered by folderIndex. Each row's count is a separate query
 * on the views table, made while the row is bound. A tap records the position and folder id both
 * here and on the host DbExplorerActivity, then notifies the callback, which onCreateView sets to
 * the host activity. The activity's stored position is read back to restore the selection when the
 * view is recreated.
 */
package com.calvodex.analyticsplus.fragments;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.activity.DbExplorerActivity;
import com.calvodex.analyticsplus.persistence.ZReportsContentProvider;
import com.calvodex.analyticsplus.utils.Constants;

public class FoldersListFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Owned by this fragment: opened in onCreateView, read again in onItemClick to look up the
	 * tapped folder id, and closed in onDestroyView.
	 */
	private Cursor folderListCursor;
	private String dbId;

	private FoldersListCallback callback;
	private ListView listView;
	/**
	 * Adapter position of the highlighted row; -1 means no row is selected yet.
	 */
	private int selectedFolderPos = -1;
	private String selectedFolderId;
	private SimpleCursorAdapter cursorAdapter;
	private DbExplorerActivity explorerActivity;
	private String[] folderListProjection;
	private String folderListSelection;
	private String folderListSortOrder;

	public FoldersListFragment(){}
	
	/**
	 * The database id is also kept in the arguments, so a fragment that the framework recreates
	 * through the empty constructor reads it again in onCreateView, with the host activity.
	 */
	public FoldersListFragment(String dbId, DbExplorerActivity activity, FoldersListCallback callback){
		this.dbId = dbId;
		this.explorerActivity = activity;
		this.callback = callback;
		Bundle args = new Bundle();
		args.putString("dbId", dbId);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		explorerActivity = (DbExplorerActivity) getActivity();
		callback = explorerActivity;
		dbId = getArguments().getString("dbId");
		// Read once for the initial selection below. bindView compares every row against
		// selectedFolderPos, so the strip follows the row selected last.
		final int pos = explorerActivity.selectedFolderPos;
		View rootView = inflater.inflate(R.layout.folders_list, container, false);
		listView = (ListView)rootView.findViewById(R.id.folderlist);

		folderListProjection = new String[]{
				"_id",
				"folderName",
				"folderID",
				"folderIndex"
		};
		
		// The database id is appended to the clause as it stands, so id 12 gives the selection
		// dbID=12.
		folderListSelection = "dbID=" +dbId;
		folderListSortOrder = "folderIndex ASC";

		folderListCursor = Constants.appContext.getContentResolver().query
				(folderTableUri, folderListProjection, folderListSelection,
						null, folderListSortOrder);

		folderListCursor.moveToFirst();

		// Binding is done manually in bindView, so no column mapping is needed
		String[] columns = new String[] {};
		int[] to = new int[] {};

		cursorAdapter = new SimpleCursorAdapter(getActivity(), R.layout.typesfolders_listitem, folderListCursor,columns , to,0) {

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				View view = super.newView(context, cursor, parent);
				ViewHolder holder = new ViewHolder();

				holder.nameView = (TextView) view.findViewById(R.id.listitem_nameview);
				holder.countView = (TextView) view.findViewById(R.id.listitem_count);
				holder.selectionStrip = view.findViewById(R.id.listitem_selectionstrip);
				view.setTag(holder);

				holder.nameView.setTypeface(Constants.robotoRegular);
				holder.countView.setTypeface(Constants.robotoRegular);

				return view;
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {

				ViewHolder holder = (ViewHolder) view.getTag();

				String folderName = cursor.getString(cursor.getColumnIndex("folderName"));
				String folderId = cursor.getString(cursor.getColumnIndex("folderID"));
				// The cursor position equals the adapter position, so it can be compared directly
				// with selectedFolderPos.
				int position = cursor.getPosition();
				holder.nameView.setText(folderName);

				if (position == selectedFolderPos) {
					holder.selectionStrip.setBackgroundColor(Constants.COLOR_CUSTOM_BLUE);
				}
				else {
					holder.selectionStrip.setBackgroundColor(0);
				}

				// One provider query per bound row, run on the thread that binds the row.
				int viewCount = getViewCountInFolder(folderId);

				holder.countView.setText(""+viewCount);
				// Position and folder id are kept as keyed tags, beside the untagged ViewHolder
				// set in newView.
				view.setTag(R.id.folderlistitem_folderPos, cursor.getPosition());
				view.setTag(R.id.folderlistitem_folderId, folderId);
			}
		};

		listView.setAdapter(cursorAdapter);
		listView.setOnItemClickListener(this);
		// Replays the saved selection through onItemClick. Before layout the child can be null;
		// onItemClick then skips the highlight but still stores the position and id. If pos is -1
		// it equals the initial selectedFolderPos, so onItemClick returns at once.
		listView.performItemClick(
			    listView.getChildAt(pos), 
			    pos, 
			    0L);
		selectedFolderPos = pos;
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The adapter shares this cursor, so the list must not rebind after this point; a new view
		// gets a fresh cursor from onCreateView.
		folderListCursor.close();
	}

	private static class ViewHolder {
		TextView nameView;
		TextView countView;
		View selectionStrip;
	}

	public interface FoldersListCallback {
		public void onFolderSelected();
	}
	/**
	 * Computes a folder's view count on a background thread, then writes it to the holder's count
	 * view in onPostExecute, which runs on the UI thread.
	 */
	public class BinderTask extends AsyncTask<Object, Object, Object>{

		protected int viewCount;
		private String folderId;
		private ViewHolder holder;
		protected void onPostExecute(Object result) {
			holder.countView.setText("" +viewCount);
		}
		@Override
		protected Object doInBackground(Object... params) {
			viewCount = getViewCountInFolder(folderId);
			return null;
		}
	}

	/**
	 * Content URIs formed by appending one path segment to the provider's base URI.
	 */
	Uri folderTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Folders").build();
	Uri viewTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Views").build();

	/**
	 * Queries view rows whose folderID matches, using a single count(tableID) projection, and
	 * reads the result from column 0 of the first row.
	 */
	private int getViewCountInFolder(String folderId){

		String[] viewCountQueryProjection = new String[]{
				"count(tableID)"
		};

		Cursor viewCountCursor =
				Constants.appContext.getContentResolver().query(viewTableUri, viewCountQueryProjection, "folderID=" + folderId, null,null);
		viewCountCursor.moveToFirst();
		int viewCount = viewCountCursor.getInt(0);
		viewCountCursor.close();

		return viewCount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Tapping the row that is already selected does nothing.
		if (position == selectedFolderPos) {
			return;
		}
		ListView listView = (ListView) parent;
		if (selectedFolderPos > -1) {
			View prevSelectedItem = null;
			int firstVisibleIndex = listView.getFirstVisiblePosition();
			int lastVisibleIndex = listView.getLastVisiblePosition();
			
			// The old highlight is cleared only when its row is on screen. ListView children are
			// indexed from the first visible row, so selected position 7 with first visible
			// position 5 is child 2. Rows that are off screen get their strip from bindView when
			// they are bound again.
			if ((firstVisibleIndex <= selectedFolderPos) && (selectedFolderPos <= lastVisibleIndex)){
				prevSelectedItem = listView.getChildAt(selectedFolderPos - firstVisibleIndex);
			}
			
			if (prevSelectedItem != null) {
				ViewHolder holder = (ViewHolder)prevSelectedItem.getTag();
				holder.selectionStrip.setBackgroundColor(0);
			}
		}
		if (view != null) {
			view.setSelected(true);
			ViewHolder holder = (ViewHolder)view.getTag();
			holder.selectionStrip.setBackgroundColor(getResources().getColor(R.color.primary));
		}
		selectedFolderPos = position;
		DbExplorerActivity explorerActivity = (DbExplorerActivity) getActivity();
		explorerActivity.selectedFolderPos = selectedFolderPos;

		// Moves the shared cursor to the tapped row to read that row's folder id.
		folderListCursor.moveToPosition(position);
		selectedFolderId = folderListCursor.getString(folderListCursor.getColumnIndex("folderID"));
		explorerActivity.selectedFolderId = selectedFolderId;

		// The callback runs after the activity fields are updated, so it can read the new
		// selection from them.
		if (callback != null) {
			callback.onFolderSelected();
			
		}
	}
}
