/*
 * Shows one database's views as a two-level expandable list: the database's top-level views are
 * the groups, and views whose parentViewID equals a group's tableID are its children. A
 * CursorLoader with id -1 loads the group cursor from the provider's Views table, and the adapter
 * queries each group's children on demand through getChildrenCursor. Every row shows a name,
 * description, subtype label and icon, a favorite star that flips isFavorite through a background
 * task, and a preview loaded from a PNG file by a per-row task. Tapping a row records the selected
 * group and child positions in both the fragment and the host callback, opens ReportActivity for a
 * result and stamps viewedTime. onActivityResult then puts the returned snapshot onto that row's
 * preview.
 */
package com.calvodex.analyticsplus.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.activity.DatabasesViewPagerActivity;
import com.calvodex.analyticsplus.activity.ReportActivity;
import com.calvodex.analyticsplus.persistence.ZReportsContentProvider;
import com.calvodex.analyticsplus.utils.Constants;
import com.zoho.reports.utils.ZohoReportsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class RelatedViewListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	ExpandableListView expandableListView;
	private SimpleCursorTreeAdapter cursorTreeAdapter;
	private String[] childrenProjection;
	private String[] parentProjection;
	private String sortOrder;
	Uri viewsTableUri;
	private String groupSelection;
	private Resources resources;
	private ViewGroup rootView;
	/**
	 * Bundle key for a parent view's tableID; onCreateLoader reads it for every loader id other
	 * than -1.
	 */
	private static final String KEY_PARENTVIEWID = "parentViewId";
	/**
	 * Group cursor delivered by the root loader. It is still null when onCreateView builds the
	 * adapter, so the list stays empty until onLoadFinished calls setGroupCursor.
	 */
	private Cursor parentViewsCursor;
	/**
	 * tableIDs of the groups in cursor order, rebuilt on each root load. bindChildView uses
	 * indexOf on it to tag a child's star with its parent's group index, which is -1 when the
	 * parent is absent.
	 */
	private ArrayList<String> parentViewIdList;
	/**
	 * Child row counts keyed by loader id; only onLoadFinished fills it, and only for non-root
	 * loaders.
	 */
	private HashMap<Integer, Integer> childrenCountMap;
	private HashMap<Integer, Boolean> groupsExpandState;
	private static final String LOGTAG = "RelatedViewListFragment";
	/**
	 * Pixel size of the preview box, read from dimension resources in either constructor path;
	 * PreviewImageLoaderTask scales stored previews to fit it.
	 */
	private int previewWidth;
	private int previewHeight;
	/**
	 * Written on every row click, together with selectedGroupPos. A value of -1 means a group row
	 * was clicked; onActivityResult uses the pair to find the row that receives the returned
	 * snapshot.
	 */
	protected int selectedChildPos;
	protected int selectedGroupPos;
	private RelatedViewListFragmentCallback callback;
	private String dbId;

	/**
	 * The host is told the selected group and child positions on every row click, and the child
	 * position is -1 for a group click.
	 */
	public interface RelatedViewListFragmentCallback {
		public void setSelectedGroupPos(int groupPos);

		public void setSelectedChildPos(int childPos);
	}

	int count = 0;

	/**
	 * The framework recreates the fragment through this constructor. onCreateView then takes the
	 * database id from the arguments, and the callback, resources and preview sizes from the host
	 * activity.
	 */
	public RelatedViewListFragment() {
		super();
	}

	/**
	 * dbId goes into the arguments as well as the field, so a framework-recreated instance can
	 * restore it. Setting resources here also tells onCreateView to skip its own lookup.
	 */
	public RelatedViewListFragment(String dbId, RelatedViewListFragmentCallback callback, Context activityContext) {
		super();
		this.dbId = dbId;
		this.callback = callback;
		Bundle args = new Bundle();
		args.putString("dbId", dbId);
		setArguments(args);

		resources = activityContext.getApplicationContext().getResources();

		previewWidth = resources.getDimensionPixelSize(R.dimen.dbexplorer_viewlist_previewwidth);
		previewHeight = resources.getDimensionPixelSize(R.dimen.dbexplorer_viewlist_previewheight);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// resources is null only after the no-arg constructor. In that case the host activity must
		// implement RelatedViewListFragmentCallback, or the cast throws ClassCastException.
		if (resources == null) {
			dbId = getArguments().getString("dbId");
			callback = (RelatedViewListFragmentCallback) getActivity();
			resources = getActivity().getApplicationContext().getResources();
			previewWidth = resources.getDimensionPixelSize(R.dimen.dbexplorer_viewlist_previewwidth);
			previewHeight = resources.getDimensionPixelSize(R.dimen.dbexplorer_viewlist_previewheight);
		}
		rootView = (ViewGroup) inflater.inflate(R.layout.relatedviews_list, container, false);
		expandableListView = (ExpandableListView) rootView.findViewById(R.id.relatedviewslist);
		viewsTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Views")
				.build();
		// Example: dbId 42 gives "dbID=42 AND (tableSubtype=0 OR tableSubtype>5)". The star click
		// handler reuses this selection with the same sortOrder, so its row positions match the
		// group cursor.
		groupSelection = "dbID=" + dbId + " AND (tableSubtype=0 OR tableSubtype>5)";
		sortOrder = "tableName ASC";

		// Both projections include _id, which CursorTreeAdapter reads for row ids. The child
		// projection adds parentViewID, which bindChildView reads for the star tags.
		parentProjection = new String[] { "_id", "tableID", "tableName",
				"remarks", "tableSubtype", "isFavorite" };
		childrenProjection = new String[] { "_id", "tableID", "tableName",
				"remarks", "tableSubtype", "isFavorite", "parentViewID" };

		childrenCountMap = new HashMap<Integer, Integer>();
		groupsExpandState = new HashMap<Integer, Boolean>();

		// Starts with the still-null group cursor. The adapter picks the collapsed or expanded
		// group layout from isExpanded, and the child or last-child layout from isLastChild;
		// tableName and remarks fill the name and description views at both levels.
		cursorTreeAdapter = new SimpleCursorTreeAdapter(getActivity(), parentViewsCursor,
				R.layout.relatedviewslistitem_collapsedgroup_rel, R.layout.relatedviewslistitem_expandedgroup_rel,
				new String[] { "tableName", "remarks" }, new int[] { R.id.viewlistitem_name,
						R.id.viewlistitem_desc }, R.layout.relatedviewslistitem_child_rel,
				R.layout.relatedviewslistitem_lastchild_rel, new String[] { "tableName", "remarks" },
				new int[] { R.id.viewlistitem_name, R.id.viewlistitem_desc }) {

			@Override
			public int getGroupTypeCount() {
				return 3; // leaf, expanded node and collapsed node
			}

			@Override
			public int getGroupType(int groupPos) {
				// Example: a group with children that is expanded returns 1, collapsed returns 2,
				// and a group with no children returns 0. Counting children can make the adapter
				// fetch that group's children cursor through getChildrenCursor.
				int groupType = 0;

				if (getChildrenCount(groupPos) != 0) {// Node

					groupType = expandableListView.isGroupExpanded(groupPos) ? 1 : 2;
					// 1- Node expanded
					// 2- Node Collapsed
				}
				// 0 - Leaf

				return groupType;
			}

			@Override
			public int getChildTypeCount() {
				return 4;
			}

			@Override
			protected Cursor getChildrenCursor(Cursor groupCursor) {
				// The adapter places groupCursor on the group before this call. The children query
				// runs synchronously through the application context; for example, tableID 100
				// gives the selection "parentViewID=100", sorted by tableName.
				String parentViewId = groupCursor.getString(groupCursor.getColumnIndex("tableID"));

				Bundle args = new Bundle();
				args.putString(KEY_PARENTVIEWID, parentViewId);

				return Constants.appContext.getContentResolver().query(viewsTableUri, childrenProjection,
						"parentViewID=" + parentViewId, null, sortOrder);
			}

			@Override
			public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
				// The holder is stored as the view's tag so binding can skip repeated findViewById
				// calls. Listeners are attached once per created view and read positions from tags
				// written at bind time, so a recycled view acts on the row it currently shows.
				View view = super.newGroupView(context, cursor, isExpanded, parent);
				ViewHolder holder = new ViewHolder();
				view.setTag(holder);

				holder.groupIndicatorStrip = (ImageView) view.findViewById(R.id.viewlistitem_groupindicator_strip);
				holder.groupIndicatorStrip.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The group position comes from the tag set in bindGroupView. Expansion is
						// toggled with animation, and this strip is the only expand control
						// because onGroupClick consumes group clicks.
						int groupPos = (Integer) v.getTag(R.id.relatedviews_groupindicator_grouppos);

						if (expandableListView.isGroupExpanded(groupPos)) {
							expandableListView.collapseGroup(groupPos);
						} else {
							expandableListView.expandGroup(groupPos, true);
						}
					}
				});

				holder.starImageView = (ImageView) view.findViewById(R.id.viewlistitem_starimage);
				holder.starImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ImageView starImageView = (ImageView) v;
						// This is position of group pos for group view and position of child for child
						// view

						int position = (Integer) starImageView.getTag();
						Cursor currentCursor = Constants.appContext.getContentResolver().query(viewsTableUri,
								new String[] { "_id", "tableID", "isFavorite",
										"tableName" }, groupSelection, null, sortOrder);

						String viewId = null;
						int isFavoriteView = 0;
						int id = -1;
						String name = null;

						// If the row is not found, the defaults stay in place: id -1, viewId null
						// and a favorite state of 0.
						if (currentCursor != null && currentCursor.moveToPosition(position)) {
							viewId = currentCursor.getString(currentCursor.getColumnIndex("tableID"));
							isFavoriteView = currentCursor.getInt(currentCursor.getColumnIndex("isFavorite"));
							id = currentCursor.getInt(currentCursor.getColumnIndex("_id"));
							name = currentCursor.getString(currentCursor.getColumnIndex("tableName"));
						}
						if (currentCursor != null) {
							currentCursor.close();
						}

						// The new state is the inverse of the value read from the database, not of
						// the icon. The icon changes at once and the write happens in the
						// background.
						if (isFavoriteView == 0) {
							isFavoriteView = 1;
							// change favorite drawable
							starImageView.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.star));
						} else {
							isFavoriteView = 0;
							starImageView.setImageBitmap(
									BitmapFactory.decodeResource(resources, R.drawable.outlined_star));
						}

						// Update the isFavorite value in database
						ViewFavoriteUpdateTask viewFavUpdateTask = new ViewFavoriteUpdateTask(id, viewId, isFavoriteView);
						viewFavUpdateTask.execute();

					}
				});

				holder.nameView = (TextView) view.findViewById(R.id.viewlistitem_name);
				holder.nameView.setTypeface(Constants.robotoMedium);
				holder.descView = (TextView) view.findViewById(R.id.viewlistitem_desc);
				holder.descView.setTypeface(Constants.robotoLight);
				holder.subtypeNameView = (TextView) view.findViewById(R.id.viewlistitem_subtypename);
				holder.subtypeNameView.setTypeface(Constants.robotoLight);
				holder.previewTextView = (TextView) view.findViewById(R.id.viewlistitem_previewtextview);
				holder.previewTextView.setTypeface(Constants.robotoLight);

				return view;
			}

			@Override
			public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
				// Same holder pattern as newGroupView; child views also cache the indicator strip
				// and the bottom line that bindChildView adjusts.
				View view = super.newChildView(context, cursor, isLastChild, parent);
				ViewHolder holder = new ViewHolder();
				view.setTag(holder);

				holder.childIndicatorStrip = (ImageView) view.findViewById(R.id.viewlistitem_childindicator_strip);
				holder.bottomLine = view.findViewById(R.id.viewlistitem_bottomline);

				holder.starImageView = (ImageView) view.findViewById(R.id.viewlistitem_starimage);
				holder.starImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						/*
						 * This is position of group pos for group view and position of child for child
						 * view
						 */
						ImageView starImageView = (ImageView) v;

						// For a child, the tag is its index within the group. The parent_viewid
						// tag selects that group's children, queried with the same sort order as
						// getChildrenCursor so the index lines up.
						int position = (Integer) starImageView.getTag();
						String parentViewId = (String) v.getTag(R.id.parent_viewid);
						Integer parentIndex = (Integer) v.getTag(R.id.parent_index);
						Cursor currentCursor = Constants.appContext.getContentResolver().query(viewsTableUri,
								new String[] { "_id", "tableID", "isFavorite" },
								"parentViewID=" + parentViewId, null, sortOrder);

						String viewId = null;
						int isFavoriteView = 0;
						int id = -1;
						if (currentCursor != null && currentCursor.moveToPosition(position)) {
							id = currentCursor.getInt(currentCursor.getColumnIndex("_id"));
							viewId = currentCursor.getString(currentCursor.getColumnIndex("tableID"));
							isFavoriteView = currentCursor.getInt(currentCursor.getColumnIndex("isFavorite"));
						}

						if (currentCursor != null) {
							currentCursor.close();
						}

						// Same toggle rule as the group star: the stored value is flipped, the
						// icon is updated immediately and the write runs in the background.
						if (isFavoriteView == 0) {
							isFavoriteView = 1;
							// change favorite drawable
							starImageView.setImageResource(R.drawable.star);
						} else {
							isFavoriteView = 0;
							starImageView.setImageResource(R.drawable.outlined_star);
						}

						// Change isfavorite column value of the row
						ViewFavoriteUpdateTask viewFavUpdateTask = new ViewFavoriteUpdateTask(id, viewId, isFavoriteView);
						viewFavUpdateTask.execute();

					}
				});

				holder.nameView = (TextView) view.findViewById(R.id.viewlistitem_name);
				holder.nameView.setTypeface(Constants.robotoMedium);
				holder.descView = (TextView) view.findViewById(R.id.viewlistitem_desc);
				holder.descView.setTypeface(Constants.robotoLight);
				holder.subtypeNameView = (TextView) view.findViewById(R.id.viewlistitem_subtypename);
				holder.subtypeNameView.setTypeface(Constants.robotoLight);
				holder.previewTextView = (TextView) view.findViewById(R.id.viewlistitem_previewtextview);
				holder.previewTextView.setTypeface(Constants.robotoLight);

				return view;
			}

			@Override
			protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
				ViewHolder holder = (ViewHolder) view.getTag();
				// The group cursor's position is the group index.
				int position = cursor.getPosition();

				/*--- Bind groupIndicatorStrip ---*/
				int drawableResId;
				if (getChildrenCount(position) == 0) {
					drawableResId = R.drawable.relatedviews_group_strip_empty;
				} else {
					if (isExpanded) {
						drawableResId = R.drawable.relatedviews_expandedgroup_strip;
					} else {
						drawableResId = R.drawable.relatedviews_collapsedgroup_strip;
					}
				}
				// The strip is redrawn only when the holder last showed a different group.
				// Expanded and collapsed groups are separate view types, so a view rebound to the
				// same position keeps a matching strip.
				if (position != holder.position) {
					holder.groupIndicatorStrip.setImageResource(drawableResId);
				}
				holder.groupIndicatorStrip.setTag(R.id.relatedviews_groupindicator_grouppos,
						Integer.valueOf(cursor.getPosition()));

				/*--- Bind starImageView ---*/
				holder.starImageView.setTag(Integer.valueOf(cursor.getPosition()));
				int isFavoriteView = cursor.getInt(cursor.getColumnIndex("isFavorite"));
				holder.starImageView.setImageResource(isFavoriteView == 0 ? R.drawable.outlined_star : R.drawable.star);

				String viewId = cursor.getString(cursor.getColumnIndex("tableID"));
				String viewName = cursor.getString(cursor.getColumnIndex("tableName"));
				String viewDesc = ZohoReportsUtils
						.correctedDbViewDescription(cursor.getString(cursor.getColumnIndex("remarks")));
				int subtype = cursor.getInt(cursor.getColumnIndex("tableSubtype"));

				holder.nameView.setText(viewName);
				holder.descView.setText(viewDesc);
				// subtype indexes the display-name array directly, so it must lie within that
				// array's bounds.
				holder.subtypeNameView.setText(Constants.SUBTYPE_DISPLAY_NAMES_BY_INDEX[subtype]);
				Bitmap bm = BitmapFactory.decodeResource(resources, ZohoReportsUtils.getIconForSubtype(subtype));
				BitmapDrawable bd = new BitmapDrawable(resources, bm);
				holder.subtypeNameView.setCompoundDrawablesWithIntrinsicBounds(bd, null, null, null);

				// The click listeners read these tags to build the ReportActivity intent without
				// going back to the cursor.
				view.setTag(R.id.relatedview_groupPos, Integer.valueOf(cursor.getPosition()));
				view.setTag(R.id.relatedview_viewName, viewName);
				view.setTag(R.id.relatedview_viewDesc, viewDesc);
				view.setTag(R.id.relatedview_viewId, viewId);
				view.setTag(R.id.relatedview_tableSubtype, Integer.valueOf(subtype));

				// If the holder's task already targets this group, it is left running or finished
				// and binding stops here, without clearing the preview. Otherwise the old task is
				// cancelled, the preview is cleared and a new task starts. Example: a view showing
				// group 3 rebound to group 3 keeps its preview, while rebinding it to group 7
				// cancels the task for 3.
				if (holder.previewImageLoaderTask != null) {
					if (holder.previewImageLoaderTask.position == position) {// new position is same as old
						// Don't proceed.
						return;
					} else {
						holder.previewImageLoaderTask.cancel(true);
						// Proceed to start new PreviewImageLoaderTask
					}
				}
				holder.position = position;
				holder.previewTextView.setText("");
				holder.previewTextView.setCompoundDrawables(null, null, null, null);
				holder.previewImageLoaderTask = new PreviewImageLoaderTask(holder, viewId, holder.position);
				holder.previewImageLoaderTask.execute();
				// View preview loading

			}

			@Override
			protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
				ViewHolder holder = (ViewHolder) view.getTag();
				// For a child cursor, the position is the child's index within its group.
				int position = cursor.getPosition();

				/* --- Bind childIndicatorStrip ---- */
				RelativeLayout.LayoutParams bottomLineLayoutParams = (RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams();
				if (isLastChild) {
					holder.childIndicatorStrip.setImageResource(R.drawable.relatedviews_child_strip_end);
					bottomLineLayoutParams.setMargins(0, 0, 0, 0);
				} else {
					bottomLineLayoutParams.setMargins(200, 0, 0, 0);
					holder.childIndicatorStrip.setImageResource(
							position == 0 ? R.drawable.relatedviews_child_strip_start
									: R.drawable.relatedviews_child_strip_middle);
				}
				holder.bottomLine.setLayoutParams(bottomLineLayoutParams);

				/* --- Bind starImageView ---- */
				holder.starImageView.setTag(Integer.valueOf(position));
				String parentViewId = cursor.getString(cursor.getColumnIndex("parentViewID"));

				holder.starImageView.setTag(R.id.parent_viewid, parentViewId);
				// parentViewIdList is filled in onLoadFinished before setGroupCursor, so it exists
				// by the time any child binds.
				holder.starImageView.setTag(R.id.parent_index, parentViewIdList.indexOf(parentViewId));

				int isFavoriteView = cursor.getInt(cursor.getColumnIndex("isFavorite"));
				holder.starImageView.setImageResource(isFavoriteView == 0 ? R.drawable.outlined_star : R.drawable.star);

				String viewId = cursor.getString(cursor.getColumnIndex("tableID"));
				String viewName = cursor.getString(cursor.getColumnIndex("tableName"));
				String viewDesc = ZohoReportsUtils
						.correctedDbViewDescription(cursor.getString(cursor.getColumnIndex("remarks")));
				int subtype = cursor.getInt(cursor.getColumnIndex("tableSubtype"));

				/* --- Bind textViews and their backgrounds ---*/
				holder.nameView.setText(viewName);
				holder.descView.setText(viewDesc);
				holder.subtypeNameView.setText(Constants.SUBTYPE_DISPLAY_NAMES_BY_INDEX[subtype]);
				Bitmap bm = BitmapFactory.decodeResource(resources, ZohoReportsUtils.getIconForSubtype(subtype));
				holder.subtypeNameView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(resources, bm), null,
						null, null);

				view.setTag(R.id.relatedview_viewName, viewName);
				view.setTag(R.id.relatedview_viewDesc, viewDesc);
				view.setTag(R.id.relatedview_viewId, viewId);
				view.setTag(R.id.relatedview_tableSubtype, Integer.valueOf(subtype));

				// The viewId is compared as well as the position because child indexes repeat
				// across groups: child 0 of group A and child 0 of group B both have position 0.
				if (holder.previewImageLoaderTask != null) {
					if (holder.previewImageLoaderTask.position == position
							&& TextUtils.equals(holder.previewImageLoaderTask.viewId, viewId)) {// same row as before
						// Don't proceed.
						return;
					} else {
						holder.previewImageLoaderTask.cancel(true);
						// Proceed to start new PreviewImageLoaderTask
					}
				}
				holder.position = position;
				holder.previewTextView.setText("");
				holder.previewTextView.setCompoundDrawables(null, null, null, null);
				holder.previewImageLoaderTask = new PreviewImageLoaderTask(holder, viewId, holder.position);
				holder.previewImageLoaderTask.execute();
				// View preview loading
			}

			@Override
			public void onGroupExpanded(int groupPosition) {
				super.onGroupExpanded(groupPosition);
			}

			@Override
			public void onGroupCollapsed(int groupPosition) {
				super.onGroupCollapsed(groupPosition);
			}

		};
		expandableListView.setAdapter(cursorTreeAdapter);

		// Returning true consumes the click, so tapping a group opens its report instead of
		// expanding it.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView ep, View v, int groupPos, long id) {
				String viewId = (String) v.getTag(R.id.relatedview_viewId);
				String viewName = (String) v.getTag(R.id.relatedview_viewName);
				String viewDesc = (String) v.getTag(R.id.relatedview_viewDesc);
				int tableSubtype = (Integer) v.getTag(R.id.relatedview_tableSubtype);

				Intent intent = new Intent(null, null, getActivity(), ReportActivity.class);
				intent.putExtra("viewName", viewName);
				intent.putExtra("viewId", viewId);
				intent.putExtra("viewDesc", viewDesc);
				intent.putExtra("tableSubtype", tableSubtype);
				intent.putExtra("dbId", dbId);

				// The selection is saved before launching so onActivityResult can find the row; -1
				// marks a group selection.
				callback.setSelectedGroupPos(groupPos);
				selectedGroupPos = groupPos;
				callback.setSelectedChildPos(-1);
				selectedChildPos = -1;
				// Request code 1. onActivityResult does not check the request code, only the
				// result code and the data.
				startActivityForResult(intent, 1);

				v.setSelected(true);

				// Stores the current time as this view's viewedTime in the background.
				new RecentViewedTimeUpdateTask().execute(viewId);

				return true;
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView ep, View v, int groupPos, int childPos, long id) {
				String viewId = (String) v.getTag(R.id.relatedview_viewId);
				String viewName = (String) v.getTag(R.id.relatedview_viewName);
				String viewDesc = (String) v.getTag(R.id.relatedview_viewDesc);
				int tableSubtype = (Integer) v.getTag(R.id.relatedview_tableSubtype);

				// Saves both positions before launching, the same way as onGroupClick, here with a
				// real child index.
				callback.setSelectedGroupPos(groupPos);
				selectedGroupPos = groupPos;
				callback.setSelectedChildPos(childPos);
				selectedChildPos = childPos;

				Intent intent = new Intent(null, null, getActivity(), ReportActivity.class);
				intent.putExtra("viewName", viewName);
				intent.putExtra("viewId", viewId);
				intent.putExtra("viewDesc", viewDesc);
				intent.putExtra("tableSubtype", tableSubtype);
				intent.putExtra("dbId", dbId);

				startActivityForResult(intent, 1);

				v.setSelected(true);

				new RecentViewedTimeUpdateTask().execute(viewId);

				return true;
			}
		});

		return rootView;
	}

	/**
	 * The empty-state layout is attached to the given root, or to the fragment's view when the
	 * root is null. With attachToRoot set to true, inflate returns that root, so the text view
	 * lookup searches the whole root.
	 */
	public void addEmptyStateViewToRootView(ViewGroup rootView) {
		// No items in data loaded

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View emptyView = inflater.inflate(R.layout.emptystate_textview, rootView == null ? (ViewGroup) getView()
				: rootView, true);
		String labelText = getString(R.string.dbexplorer_viewlist_noviews);
		Bitmap bm = BitmapFactory.decodeResource(resources, R.drawable.empty_relatedviews);

		TextView emptyViewTextView = (TextView) emptyView.findViewById(R.id.emptyView_textview);
		emptyViewTextView.setText(labelText);
		BitmapDrawable bd = new BitmapDrawable(resources, bm);
		emptyViewTextView.setCompoundDrawablesWithIntrinsicBounds(null, bd, null, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id -1 marks the root query in onCreateLoader, onLoadFinished and onLoaderReset.
		// Children are queried by the adapter itself, not by this loader.
		getLoaderManager().initLoader(-1, null, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Expects the encoded image bytes under the "preview" extra. A missing extra or a result
		// other than RESULT_OK changes nothing.
		if (resultCode == Activity.RESULT_OK && data != null) {
			byte[] ba = data.getByteArrayExtra("preview");
			if (ba == null) {
				return;
			}
			// data bundle of intent contains view snapshot to construct preview

			Bitmap bm = BitmapFactory.decodeByteArray(ba, 0, ba.length);

			// Making suitable scale available to fit in preview rectangle
			Matrix m = new Matrix();
			// CENTER fitting keeps the aspect ratio. Example: an 800x400 snapshot in a 200x150 box
			// scales by 0.25 to 200x100.
			m.setRectToRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), new RectF(0, 0,
					resources.getDimensionPixelSize(R.dimen.dbexplorer_viewlist_previewwidth),
					resources.getDimensionPixelSize(R.dimen.dbexplorer_viewlist_previewheight)), Matrix.ScaleToFit.CENTER);
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

			BitmapDrawable bd = new BitmapDrawable(resources, bm);

			// The bounds run from 2 to the intrinsic size minus 4 on each axis, leaving a margin
			// inside the preview background.
			bd.setBounds(2, 2, bd.getIntrinsicWidth() - 4, bd.getIntrinsicHeight() - 4);

			boolean isGroupSelected = (selectedChildPos < 0);

			int oldFirstVisiblePos = expandableListView.getFirstVisiblePosition();
			int oldLastVisiblePos = expandableListView.getLastVisiblePosition();

			long selectedGroupPackedPos = ExpandableListView.getPackedPositionForGroup(selectedGroupPos);

			// getFlatListPosition turns the packed group or child position into an index over all
			// visible group and child rows.
			int changedSelectedGroupFlatPos = expandableListView.getFlatListPosition(selectedGroupPackedPos);

			int changedSelectedChildFlatPos = -1;
			if (!isGroupSelected) {
				long selectedChildPackedPos = ExpandableListView.getPackedPositionForChild(selectedGroupPos,
						selectedChildPos);
				changedSelectedChildFlatPos = expandableListView.getFlatListPosition(selectedChildPackedPos);
			}

			int changedSelectedFlatPos = isGroupSelected ? changedSelectedGroupFlatPos : changedSelectedChildFlatPos;
			// Views are recreated, so the selected view is looked up by its flat position
			View selectedView = expandableListView.getChildAt(changedSelectedFlatPos - oldFirstVisiblePos);

			// Selected view is not on screen
			if (selectedView != null) {
				ViewHolder holder = (ViewHolder) selectedView.getTag();// holder of the selected position

				holder.previewTextView.setBackgroundResource(R.drawable.view_previewtext_preview_background);
				holder.previewTextView.setCompoundDrawables(bd, null, null, null);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A live loader is restarted so its query runs again with the new bundle; otherwise a new
	 * loader is created.
	 */
	protected void initializeLoader(int id, Bundle bundle) {
		// Check if the loader already exists
		Loader<Object> loader = getLoaderManager().getLoader(id);
		if (loader != null && !loader.isReset()) {
			// If the loader already exists, and hasn't been reset, restart it
			getLoaderManager().restartLoader(id, bundle, this);
		} else {
			// The loader doesn't exist, create it
			getLoaderManager().initLoader(id, bundle, this);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cl;

		// Any id other than -1 needs non-null args carrying KEY_PARENTVIEWID.
		if (id == -1) { // Root
			cl = new CursorLoader(getActivity(), viewsTableUri, parentProjection, groupSelection, null,
					sortOrder);
		} else {
			cl = new CursorLoader(getActivity(), viewsTableUri, childrenProjection, "parentViewID="
					+ args.getString(KEY_PARENTVIEWID), null, sortOrder);
		}

		return cl;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// For the root, the cursor is cached and the id list is rebuilt in cursor order. A null or
		// empty cursor also installs the empty-state view, which the list shows while the adapter
		// has no groups.
		if (loader.getId() == -1) { // Root
			parentViewsCursor = cursor;
			parentViewIdList = new ArrayList<String>();

			if (parentViewsCursor == null || parentViewsCursor.getCount() == 0) {
				expandableListView.setEmptyView(getEmptyStateView(getView()));
			} else {
				if (parentViewsCursor.moveToFirst()) {

					int viewIdColIndex = parentViewsCursor.getColumnIndex("tableID");
					do {
						parentViewIdList.add(parentViewsCursor.getString(viewIdColIndex));
					} while (parentViewsCursor.moveToNext());
				}
			}
			cursorTreeAdapter.setGroupCursor(cursor);

		} else {
			// A non-root loader's id serves both as the key in childrenCountMap and as the group
			// position passed to setChildrenCursor.
			childrenCountMap.put(loader.getId(), cursor.getCount());
			cursorTreeAdapter.setChildrenCursor(loader.getId(), cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clears the adapter's cursors so it stops using data the loader is about to release.
		if (loader.getId() == -1) { // Root
			cursorTreeAdapter.setGroupCursor(null);
		} else {
			if (cursorTreeAdapter != null) {
				cursorTreeAdapter.setChildrenCursor(loader.getId(), null);
			}
		}
	}

	/**
	 * Finds views_emptyview inside the given root, fills in its label and puts the empty-state
	 * icon above the text.
	 */
	public View getEmptyStateView(View rootView) {

		View emptyView = rootView.findViewById(R.id.views_emptyview);

		String labelText = getString(R.string.dbexplorer_viewlist_noviews);
		Bitmap bm = BitmapFactory.decodeResource(resources, R.drawable.empty_relatedviews);

		TextView emptyViewTextView = (TextView) emptyView.findViewById(R.id.emptyView_textview);
		emptyViewTextView.setText(labelText);
		emptyViewTextView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(resources, bm), null, null);

		return emptyView;
	}

	/**
	 * Per-row cache of child views, plus the current preview task and the adapter position it was
	 * started for. groupIndicatorStrip is set only on group views; childIndicatorStrip and
	 * bottomLine only on child views.
	 */
	private static class ViewHolder {
		protected PreviewImageLoaderTask previewImageLoaderTask;
		/**
		 * Starts at -1, so the first bind never matches and always starts a preview task.
		 */
		int position = -1; // This is adapter's position
		ImageView groupIndicatorStrip;
		ImageView childIndicatorStrip;
		TextView nameView;
		TextView descView;
		TextView subtypeNameView;
		TextView previewTextView;
		View bottomLine;
		ImageView starImageView;
	}

	/**
	 * Sets viewedTime to the current epoch milliseconds for rows whose tableID equals params[0].
	 */
	class RecentViewedTimeUpdateTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			ContentValues contentVals = new ContentValues();
			contentVals.put("viewedTime", Calendar.getInstance().getTimeInMillis());

			Constants.appContext.getContentResolver().update(viewsTableUri, contentVals,
					"tableID=" + params[0], null);

			return null;
		}

	}

	/**
	 * Captures the holder, viewId and position when created. The holder's position is checked
	 * against the captured one to detect that a recycled view has moved to another row.
	 */
	public class PreviewImageLoaderTask extends AsyncTask<Object, Object, Object> {
		private Bitmap previewBitmap;
		private ViewHolder holder;
		private int position;
		private Drawable drawable;
		private String viewId;

		public PreviewImageLoaderTask(ViewHolder holder, String viewId, int position) {
			this.holder = holder;
			this.viewId = viewId;
			this.position = position;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The file name is view_preview_ followed by the viewId and .png. When the file is
			// missing, drawable stays null and onPostExecute shows the no-preview text.
			File previewImageFile = new File(DatabasesViewPagerActivity.previewImagesDir, "view_preview_"
					+ viewId + ".png");
			if (previewImageFile.exists()) {// Load image from preview file
				previewBitmap = BitmapFactory.decodeFile(previewImageFile.getAbsolutePath());

				// Checked after the slow decode: a cancelled task, or a holder already rebound
				// elsewhere, stops before scaling.
				if (isCancelled()) {
					return null;
				}
				if (holder.position != position) {
					cancel(true);// If position has been changed, correspondingView doesn't exist
					return null;
				}
				if (previewBitmap != null) {
					Matrix m = new Matrix();
					// Scales to fit the preview box while keeping the aspect ratio. Example: a
					// 400x400 image in a 200x150 box becomes 150x150.
					m.setRectToRect(
							new RectF(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight()),
							new RectF(0, 0, previewWidth, previewHeight), Matrix.ScaleToFit.CENTER);
					previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(),
							previewBitmap.getHeight(), m, true);
					if (isCancelled()) {
						return null;
					}
					drawable = new BitmapDrawable(resources, previewBitmap);
					drawable.setBounds(2, 2, drawable.getIntrinsicWidth() - 4, drawable.getIntrinsicHeight() - 4);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Set background and compound drawables of previewTextView
			if (holder.position == position) {
				if (drawable == null) {
					holder.previewTextView.setBackgroundResource(R.drawable.view_previewtext_nopreview_background);
					holder.previewTextView.setText(R.string.dbexplorer_viewlistitem_nopreview);
				} else {
					holder.previewTextView.setBackgroundResource(R.drawable.view_previewtext_preview_background);
					holder.previewTextView.setCompoundDrawables(drawable, null, null, null);
				}
			}
		}
	}

	/**
	 * Writes the new isFavorite value, 0 or 1, to rows whose tableID matches viewId, off the main
	 * thread.
	 */
	class ViewFavoriteUpdateTask extends AsyncTask<Object, Object, Object> {
		private long id;
		private String viewId;
		private int isFavoriteView;

		private static final String LOGTAG = "ViewFavoriteUpdateTask";

		public ViewFavoriteUpdateTask(long id, String viewId, int isFavoriteView) {
			this.id = id;
			this.viewId = viewId;
			this.isFavoriteView = isFavoriteView;
		}

		@Override
		protected Object doInBackground(Object... params) {
			ContentValues updateValues = new ContentValues();
			updateValues.clear();
			updateValues.put("isFavorite", Integer.valueOf(isFavoriteView));
			String selection = "tableID=" + viewId;
			Constants.appContext.getContentResolver().update(viewsTableUri, updateValues, selection, null);

			return null;
		}

	}
}
