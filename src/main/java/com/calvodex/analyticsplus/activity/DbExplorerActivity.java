/*
 * Shows one database, named by the dbId, dbName and dbDesc intent extras, across five categories:
 * types, folders, related views, favorites and recent views. When the database is not yet marked
 * downloaded, or on refresh, it runs a chain of tasks that download folders, save them, download
 * views and save them, each step started by the previous one's callback. The last step,
 * onFoldersAndViewsUpdated, records the database as downloaded and shows the selected category.
 * Fragments are swapped into the explorer container under two tags, and isSafeToCommitFragments
 * follows the lifecycle so commits are skipped after state is saved. Every started task is kept in
 * tasksList so onDestroy can cancel it.
 */
package com.calvodex.analyticsplus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.fragments.FoldersListFragment;
import com.calvodex.analyticsplus.fragments.RelatedViewListFragment;
import com.calvodex.analyticsplus.fragments.TypesFragment;
import com.calvodex.analyticsplus.fragments.ViewListFragment;
import com.calvodex.analyticsplus.persistence.ZReportsContentProvider;
import com.calvodex.analyticsplus.tasks.FoldersDownloadTask;
import com.calvodex.analyticsplus.tasks.ViewsDownloadTask;
import com.calvodex.analyticsplus.utils.Constants;
import com.zoho.reports.utils.ZohoReportsUtils;

import java.util.ArrayList;

/**
 * Implements the fragment and task callback interfaces so that selection events, download results
 * and save completions all come back to this activity.
 */
public class DbExplorerActivity extends AppCompatActivity implements TypesFragment.TypesListCallback, FoldersListFragment.FoldersListCallback, ViewListFragment.ViewListFragmentCallback, FoldersDownloadTask.FoldersDownloadCallback, ViewsDownloadTask.ViewsDownloadCallback, FolderListSaveCallback, ViewListSaveCallback, RelatedViewListFragment.RelatedViewListFragmentCallback {

	/**
	 * Extra keys for the result intent built when the user navigates up.
	 */
	public static final String INTENTPARAM_RECENT_VIEWID = "recentViewId";
	public static final String INTENTPARAM_RECENT_VIEW_BITMAP_BYTEARRAY = "recentViewBitmapByteArray";
	
	/**
	 * Tag of the types or folders list fragment; removeTaggedFragments looks up both tags to drop
	 * whatever is showing.
	 */
	private static final String MIDDLE_FRAGMENT_TAG = "MiddleFragmentTag";
	private static final String VIEWLIST_FRAGMENT_TAG = "ViewListFragmentTag";
	private String dbId;
	private String dbName;
	private String dbDesc;
	/**
	 * Default category, overwritten in onCreate by the value saved under "selectedCategory_" plus
	 * dbId.
	 */
	public int selectedCategory = Constants.TYPES;
	/**
	 * Read each time a ViewListFragment is built, so it must be set before
	 * getViewListPaneForCategory is called.
	 */
	public int selectedSubtype = Constants.DASHBOARD;
	public int selectedPosInReportsSubtypes = -1;
	public int selectedPosInDataSubtypes = -1;
	/**
	 * Stays null until set from outside this file; it is passed as is to new view list fragments.
	 */
	public String selectedFolderId = null;
	public int selectedFolderPos = 0;
	/**
	 * Set only through the fragment callback setters near the end of the file.
	 */
	int selectedViewPos = 0;
	protected int selectedGroupPos = -1;
	protected int selectedChildPos = -1;
	private MenuItem refreshMenuItem;
	
	private static final String LOGTAG = "DbExplorerActivity";
	
	private ProgressBar progressBar;
	/**
	 * Set true when a download starts and cleared by removeProgressIndicator; while true, refresh
	 * taps are ignored and category taps start no second download.
	 */
	protected boolean isDownloadInProgress;
	
	/**
	 * In-memory copy of this database's flag in the "Database_Download_Status" preferences.
	 */
	private boolean isDbContentDownloaded;
	/**
	 * False from onSaveInstanceState or onStop until onPostResume; fragment commits in
	 * showCategoryExplorer are skipped while it is false.
	 */
	private boolean isSafeToCommitFragments;
	
	/**
	 * True only while the refresh menu item shows its spinner, so removeProgressIndicator knows to
	 * restore the icon.
	 */
	private boolean isRefreshBtnClicked;
	
	/**
	 * Gains one entry per started download or save task and is never cleared, so stopAllTasks can
	 * reach all of them.
	 */
	ArrayList<AsyncTask> tasksList = new ArrayList<AsyncTask>();
	private static final boolean DEVELOPER_MODE = false;
	/**
	 * Filled from a child activity's RESULT_OK data and handed back to the caller on navigate up;
	 * null until a child returns one.
	 */
	private String recentViewId;
	private byte[] recentViewBitmapByteArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dbexplorer);
		
		// Fragments may be committed from here on, until state is saved.
		isSafeToCommitFragments = true;
		
		Intent intent = getIntent();
		// dbId keys the saved category, the download flag and the view deletion selection.
		this.dbId = intent.getStringExtra("dbId");
		this.dbName = intent.getStringExtra("dbName");
		this.dbDesc = intent.getStringExtra("dbDesc");

		ActionBar actionBar = getSupportActionBar();

		actionBar.setTitle(dbName);
		actionBar.setSubtitle(ZohoReportsUtils.correctedDescription(dbDesc));
		
		// The platform title and subtitle views are looked up by resource name and may not exist
		// with the support action bar, so the typeface is applied only when one is found.
		int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
		TextView titleView = (TextView) findViewById(titleId);
		if (titleView != null) {
			titleView.setTypeface(Constants.robotoRegular);
		}

		int subtitleId = getResources().getIdentifier("action_bar_subtitle", "id", "android");
		TextView subtitleView = (TextView) findViewById(subtitleId);
		if (subtitleView != null) {
			subtitleView.setTypeface(Constants.robotoRegular);
		}
		actionBar.setHomeButtonEnabled(true);
	    actionBar.setDisplayHomeAsUpEnabled(true);
		
		SharedPreferences prefs = ZohoReportsUtils.getSharedPrefs(this);
		// Restores the last category chosen for this particular database.
		selectedCategory = prefs.getInt("selectedCategory_"+dbId, selectedCategory);
		
		SharedPreferences downloadedDbsPrefs = getSharedPreferences("Database_Download_Status", MODE_PRIVATE);
		// Defaults to false, so a database never downloaded before starts the download chain right
		// away.
		isDbContentDownloaded = downloadedDbsPrefs.getBoolean(dbId, false);
		
		if (!isDbContentDownloaded) {
			showProgressBarCentered();
			downloadDatabaseContent();
		}
		
		// The category strip is bound only in landscape; each call styles one category view and
		// attaches its click listener.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updateCategoryView(Constants.TYPES);
			updateCategoryView(Constants.FOLDERS);
			updateCategoryView(Constants.RELATED_VIEWS);
			updateCategoryView(Constants.FAVORITES);
			updateCategoryView(Constants.RECENT_VIEWS);
			
			// If the download is still running, onFoldersAndViewsUpdated shows the category once
			// the chain finishes.
			if (isDbContentDownloaded) {
				showCategoryExplorer(selectedCategory);
			}
		}
		
	}
	
	/**
	 * Starts the first task of the chain, whose result arrives in
	 * onFolderListDownloadTaskFinished. Without a network connection it clears any spinner and
	 * shows a toast, leaving isDownloadInProgress false.
	 */
	private synchronized void downloadDatabaseContent() {
		if (ZohoReportsUtils.isConnectedToNetwork()) {
			isDownloadInProgress = true;
			String authtoken = ZohoReportsUtils.getSharedPrefs(this).getString("authtoken", null);
			FoldersDownloadTask foldersDownloadTask = new FoldersDownloadTask(authtoken, dbId, this, this);
			foldersDownloadTask.execute();
			tasksList.add(foldersDownloadTask);
		} else {
			removeProgressIndicator();
			Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Last link of the download chain, reached once the views have been stored.
	 */
	@Override
	public void onViewListSaved() {
		onFoldersAndViewsUpdated();
	}
	
	/**
	 * commit writes the flag synchronously, so the database is recorded as downloaded before the
	 * UI is rebuilt; the flags are then cleared, the spinner removed and the selected category
	 * shown.
	 */
	private void onFoldersAndViewsUpdated() {
		SharedPreferences.Editor prefsEditor = getSharedPreferences("Database_Download_Status", MODE_PRIVATE).edit();
		prefsEditor.putBoolean(dbId, true);
		prefsEditor.commit();
		isDownloadInProgress = false;
		isDbContentDownloaded = true;
		removeProgressIndicator();
		showCategoryExplorer(selectedCategory);

	}

	/**
	 * Styles one category label as selected or not and installs its click handler; a category
	 * outside the five known values falls back to the types view.
	 */
	private void updateCategoryView(int category) {
		final View categoryContainer = findViewById(R.id.dbexplorer_categorycontainer);
		
		boolean isSelectedCategory = category == selectedCategory ? true : false;
		
		int categoryViewId;
		switch (category) {
		case Constants.TYPES:
			categoryViewId = R.id.dbexplorercategory_types;
			break;

		case Constants.FOLDERS:
			categoryViewId = R.id.dbexplorercategory_folders;
			break;
		case Constants.RELATED_VIEWS:
			categoryViewId = R.id.dbexplorercategory_relatedviews;
			break;
		case Constants.FAVORITES:
			categoryViewId = R.id.dbexplorercategory_favorites;
			break;
		case Constants.RECENT_VIEWS:
			categoryViewId = R.id.dbexplorercategory_recent;
			break;

		default:
			categoryViewId = R.id.dbexplorercategory_types;
			break;
		}
		
		// The category number is stored as a view tag so the shared click handler can tell which
		// label was tapped.
		TextView categoryTextView = (TextView) categoryContainer.findViewById(categoryViewId);
		categoryTextView.setTag(R.id.dbexplorercategoryview_category, category);
		categoryTextView.setTypeface(Constants.robotoRegular);
		categoryTextView.setTextColor(isSelectedCategory ? Color.rgb(74, 144, 226) : Color.rgb(102, 102, 102));
		if (isSelectedCategory) {
			// Index 1 of getCompoundDrawables is the top drawable; it is tinted blue when selected
			// and light grey otherwise.
			categoryTextView.getCompoundDrawables()[1].setColorFilter(Color.argb(255, 74, 144, 226), PorterDuff.Mode.SRC_ATOP);
		} else {
			categoryTextView.getCompoundDrawables()[1].setColorFilter(Color.argb(255, 168, 168, 168), PorterDuff.Mode.SRC_ATOP);
		}
		
		categoryTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tap is ignored when it targets the current category, or when
				// executePendingTransactions on the platform fragment manager reports that it ran
				// pending transactions.
				if ((Integer)v.getTag(R.id.dbexplorercategoryview_category) != selectedCategory
						&& !getFragmentManager().executePendingTransactions()) {

					// Example: with TYPES selected and FOLDERS tapped, TYPES is restyled grey,
					// FOLDERS blue, and the folders explorer is shown or a download begins.
					int previousSelectedCategory = selectedCategory;
					selectedCategory = (Integer) v.getTag(R.id.dbexplorercategoryview_category);
					
					updateCategoryView(previousSelectedCategory);
					updateCategoryView(selectedCategory);
					
					if (isDbContentDownloaded) {
						showCategoryExplorer(selectedCategory);
					} else if(!isDownloadInProgress) {
						showProgressBarCentered();
						downloadDatabaseContent();
						
					}
					
					// Saves the choice per database so onCreate restores it next time.
					SharedPreferences.Editor prefsEditor = ZohoReportsUtils.getSharedPrefs(DbExplorerActivity.this).edit();
					prefsEditor.putInt("selectedCategory_"+dbId, selectedCategory);
					prefsEditor.commit();
				}
			}
		});
		
	}

	/**
	 * Second download of the chain, started only after the folders have been stored; its result
	 * goes to onViewListDownloadTaskFinished.
	 */
	@Override
	public void onFolderListSaved() {
		String authtoken = ZohoReportsUtils.getSharedPrefs(DbExplorerActivity.this).getString("authtoken", null);
		ViewsDownloadTask viewsDownloadTask = new ViewsDownloadTask(authtoken, dbId, DbExplorerActivity.this, DbExplorerActivity.this);
		viewsDownloadTask.execute();
		tasksList.add(viewsDownloadTask);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Adds a single refresh action, always shown in the action bar; the listener returns true
		// to consume the click.
		MenuItem menuItem = menu.add(0, Menu.FIRST, Menu.NONE, "Refresh");
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		menuItem.setIcon(R.drawable.ic_action_refresh);
		menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onRefreshMenuItemClicked(item);
				
				return true;
			}

		});
		
		return true;
	}

	
	/**
	 * A tap while a download is running does nothing. Otherwise the icon is replaced by a white
	 * spinner, which removeProgressIndicator removes, and the download chain restarts without the
	 * centered progress bar.
	 */
	private void onRefreshMenuItemClicked(MenuItem menuItem) {
		if (isDownloadInProgress) {
			return;
		}
		this.isRefreshBtnClicked = true;
		this.refreshMenuItem = menuItem;
		LayoutInflater inflater = getLayoutInflater();
		ProgressBar progressIndicator = (ProgressBar) inflater.inflate(R.layout.progressbar_menuitem, null, false);
		progressIndicator.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		menuItem.setActionView(progressIndicator);

		downloadDatabaseContent();
	}

	
	/**
	 * Returns the last opened view's id and preview bytes to the caller with RESULT_OK; both
	 * extras are null when no child activity returned them.
	 */
	private void onDbExplorerNavigatedUp() {
		Intent data = new Intent();
		data.putExtra(INTENTPARAM_RECENT_VIEW_BITMAP_BYTEARRAY, recentViewBitmapByteArray);
		data.putExtra(INTENTPARAM_RECENT_VIEWID, recentViewId);
		setResult(Activity.RESULT_OK, data);
		finish();	
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		onDbExplorerNavigatedUp();
	    return super.onSupportNavigateUp();
	}
	
	/**
	 * Types and folders get a two-pane layout with the list fragment in its left pane, while the
	 * other categories put a view list fragment straight into the explorer container. Fragments
	 * under both tags are removed in the same transaction, so only one set stays attached.
	 */
	private void showCategoryExplorer(int category) {
		
		if (category == Constants.TYPES || category == Constants.FOLDERS) {
			
			ViewGroup categoryExplorer = (ViewGroup) findViewById(R.id.dbexplorer_categoryexplorer);
			categoryExplorer.removeAllViews();
			
			LayoutInflater inflater = getLayoutInflater();
			inflater.inflate(R.layout.dbexplorer_types_folders_explorer, categoryExplorer, true);
	
			androidx.fragment.app.Fragment contentFragmentToAdd;
			if (category == Constants.TYPES) {
				contentFragmentToAdd = new TypesFragment(dbId, this, this);
			} else {
				contentFragmentToAdd = new FoldersListFragment(dbId, this, this);
			}
			androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			removeTaggedFragments(ft);
			ft.add(R.id.dbexplorer_types_folders_pane, contentFragmentToAdd, MIDDLE_FRAGMENT_TAG);
			// When the commit is skipped, the container is emptied again, so
			// onResumeFragments sees zero children and calls this again.
			if (isSafeToCommitFragments) {
				ft.commit();
			} else {
				categoryExplorer.removeAllViews();
			}
		} else {
			ViewGroup categoryExplorer = (ViewGroup) findViewById(R.id.dbexplorer_categoryexplorer);
			categoryExplorer.removeAllViews();

			androidx.fragment.app.Fragment viewListFragment;
			if (category == Constants.RELATED_VIEWS) {
				viewListFragment = getRelatedViewList();
			} else {
				viewListFragment =getViewListPaneForCategory(category);	
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			
			removeTaggedFragments(ft);
			ft.add(R.id.dbexplorer_categoryexplorer, viewListFragment, VIEWLIST_FRAGMENT_TAG);
			// As in the types and folders branch, a skipped commit leaves the container cleared,
			// and onResumeFragments rebuilds it.
			if (isSafeToCommitFragments) {
				ft.commit();
			}
		}
		
	}
	
	@Override
	protected void onStop() {
		// Committing after state is saved throws IllegalStateException, so commits are blocked
		// from here until onPostResume.
		isSafeToCommitFragments = false;
		super.onStop();
	}
	
	@Override
	protected void onPostResume() {
		isSafeToCommitFragments = true;
		super.onPostResume();
	}
	
	@Override
	protected void onResumeFragments() {
		// Rebuilds the explorer when content exists but the container is empty, as after a commit
		// skipped while the activity was stopped.
		if (isDbContentDownloaded && ((ViewGroup) findViewById(R.id.dbexplorer_categoryexplorer)).getChildCount() == 0) {
			showCategoryExplorer(selectedCategory);
		}
		super.onResumeFragments();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the tracked download and save tasks with interruption so their callbacks do not reach a
		// destroyed activity.
		stopAllTasks();
		super.onDestroy();
	}
		
	/**
	 * Only queues removals into the caller's transaction; the caller decides whether to commit it.
	 */
	private void removeTaggedFragments(FragmentTransaction ft) {
		androidx.fragment.app.Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(MIDDLE_FRAGMENT_TAG);
		if (oldFragment != null) {
			ft.remove(oldFragment);
		}
		oldFragment = getSupportFragmentManager().findFragmentByTag(VIEWLIST_FRAGMENT_TAG);
		if (oldFragment != null) {
			ft.remove(oldFragment);
		}
	}

	/**
	 * Calls cancel(true) on every task in the list, including tasks that have already finished,
	 * for which the call has no effect.
	 */
	private void stopAllTasks() {
		for (int i = 0; i < tasksList.size(); i++) {
			tasksList.get(i).cancel(true);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flag is cleared before super saves state, so any later showCategoryExplorer skips
		// its commit.
		isSafeToCommitFragments = false;
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Returns null for any category other than types and folders.
	 */
	private androidx.fragment.app.Fragment getTypesOrFoldersPaneForCategory(int category) {

		androidx.fragment.app.Fragment middleFrag = null;
		if (category == Constants.TYPES) {
			middleFrag = new TypesFragment(dbId, this, this);
		} else if (category == Constants.FOLDERS) {
			middleFrag = new FoldersListFragment(dbId, this, this);
		}
		
		return middleFrag;
	}
	
	/**
	 * Builds a fresh fragment each call from the current selectedSubtype and selectedFolderId.
	 */
	public androidx.fragment.app.Fragment getViewListPaneForCategory(int category) { 

		ViewListFragment viewListFrag = new ViewListFragment(category, selectedSubtype, dbId, selectedFolderId, this, this);
		
		return viewListFrag;
	}

	public androidx.fragment.app.Fragment getRelatedViewList() {
		
		RelatedViewListFragment relatedViewListFrag = new RelatedViewListFragment(dbId, this, this);
		
		return relatedViewListFrag;
	}

	/**
	 * The progress bar is created and added to the explorer container only once, centered with
	 * FrameLayout params; later calls only make it visible again.
	 */
	private void showProgressBarCentered() {
		if (progressBar == null) {
			progressBar = new ProgressBar(this);
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lParams.gravity = Gravity.CENTER;
			progressBar.setLayoutParams(lParams);

			ViewGroup viewGroup = (ViewGroup) findViewById(R.id.dbexplorer_categoryexplorer);
			viewGroup.addView(progressBar);
		}
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Drops the progress bar reference so the next showProgressBarCentered builds a new one; also
	 * ends the download state and restores the refresh icon if refresh started the download.
	 */
	private void removeProgressIndicator() {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.dbexplorer_categoryexplorer);
		viewGroup.removeView(progressBar);
		progressBar = null;
		isDownloadInProgress = false;

		if (isRefreshBtnClicked) {
			isRefreshBtnClicked = false;
			refreshMenuItem.setActionView(null);
		}
	}

	/**
	 * Reports the expired session to the caller with the custom authentication-failed result code
	 * and closes this screen.
	 */
	private void handle401Error() {
		removeProgressIndicator();
		Toast.makeText(this, R.string.session_expired, Toast.LENGTH_LONG).show();
		Intent data = new Intent();
		setResult(R.id.activity_resultCode_AuthenticationFailed, data);
		finish();
	}

	/**
	 * An authentication failure from a child is passed up by setting the same result code and
	 * finishing, without calling super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				recentViewId = data.getStringExtra("viewId");
				recentViewBitmapByteArray = data.getByteArrayExtra("preview");
			}
		} else if(resultCode == R.id.activity_resultCode_AuthenticationFailed) {
			setResult(resultCode);
			finish();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Removal and addition go in two separate transactions, committed in that order, so the old
	 * view list is removed before the new one is added to the explorer container.
	 */
	public void showViewListPaneForCategory(int category) {
		
		androidx.fragment.app.Fragment viewListFrag = getViewListPaneForCategory(category);
		FragmentTransaction viewListFragTransaction = getSupportFragmentManager().beginTransaction();
		
		androidx.fragment.app.Fragment viewListFragToRemove = getSupportFragmentManager().findFragmentByTag(VIEWLIST_FRAGMENT_TAG);
		if (viewListFragToRemove != null) {
			viewListFragTransaction.remove(viewListFragToRemove);
			viewListFragTransaction.commit();
		}

		viewListFragTransaction = getSupportFragmentManager().beginTransaction();
		viewListFragTransaction.add(R.id.dbexplorer_categoryexplorer, viewListFrag, VIEWLIST_FRAGMENT_TAG);
		viewListFragTransaction.commit();
	}

	
	@Override
	public void onSubtypeSelected() {
		updateViewListPaneForTypesOrFolders(Constants.TYPES);
	}

	
	@Override
	public void onFolderSelected() {
		updateViewListPaneForTypesOrFolders(Constants.FOLDERS);
	}
	
	/**
	 * Called after a subtype or folder pick; the new view list goes into the right-hand view list
	 * pane of the two-pane layout, replacing any earlier one in one transaction.
	 */
	private void updateViewListPaneForTypesOrFolders(int category) {
		androidx.fragment.app.Fragment viewListFrag = getViewListPaneForCategory(category);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		androidx.fragment.app.Fragment viewListFragToRemove = getSupportFragmentManager().findFragmentByTag(VIEWLIST_FRAGMENT_TAG);
		if (viewListFragToRemove != null) {
			ft.remove(viewListFragToRemove);
		}
		ft.add(R.id.dbexplorer_viewlist_pane, viewListFrag, VIEWLIST_FRAGMENT_TAG);
		ft.commit();
	}

	@Override
	public void setSelectedViewPos(int position) {
		selectedViewPos = position;
	}

	/**
	 * Branches are checked in order: 401, then a code below 1, then a non-null result, which is
	 * stored by FolderListSaveTask. Example: code 200 with a null result ends the chain with the
	 * error dialog.
	 */
	@Override
	public void onFolderListDownloadTaskFinished(int responseCode, ArrayList<ContentProviderOperation> result) {
		if (responseCode == 401) {
			handle401Error();
		} else if (responseCode < 1){
			// A response code below 1 means the connection failed
			removeProgressIndicator();
			Toast.makeText(this, R.string.unable_to_connect, Toast.LENGTH_LONG).show();
		} else if (result != null) {
				FolderListSaveTask folderListSaveTask = new FolderListSaveTask(result, this);
				folderListSaveTask.execute();
				tasksList.add(folderListSaveTask);
		} else {
			removeProgressIndicator();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.error_fetching_data);
			builder.setPositiveButton(R.string.ok, null);
			builder.create().show();
		}
	}

	@Override
	public void onViewListDownloadTaskFinished(int responseCode, String responseErrorCode, ArrayList<ContentProviderOperation> result) {
		if (responseCode == 401) {
			handle401Error();
		} else if (responseCode < 1){
			// A response code below 1 means the connection failed
			removeProgressIndicator();
			Toast.makeText(this, R.string.unable_to_connect, Toast.LENGTH_LONG).show();
		} else if ("7179".equals(responseErrorCode)) {
			// Error code 7179: delete all stored views of this database
			Uri viewsUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Views").build();
			
			ContentProviderOperation.Builder opBuilder = ContentProviderOperation.newDelete(viewsUri);
			// The placeholder binds dbId, so only rows of this database are deleted.
			opBuilder.withSelection("dbID=?", new String[] { dbId });
			ContentProviderOperation delOperation = opBuilder.build();
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ops.add(delOperation);
			
			ViewListSaveTask viewListSaveTask = new ViewListSaveTask(ops, this);
			viewListSaveTask.execute();
			tasksList.add(viewListSaveTask);

		} else if (result != null) {
			ViewListSaveTask viewListSaveTask = new ViewListSaveTask(result, this);
			viewListSaveTask.execute();
			tasksList.add(viewListSaveTask);
		} else {
			removeProgressIndicator();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.error_fetching_data);
			builder.setPositiveButton(R.string.ok, null);
			builder.create().show();
		}
		
	}

	/**
	 * Inner class, so it uses the activity's content resolver and progress handling; on success it
	 * hands control to the callback, which starts the views download.
	 */
	public class FolderListSaveTask extends AsyncTask<Void, Void, Void>
	{
		private ArrayList<ContentProviderOperation> operations;
		private FolderListSaveCallback callback;
		private boolean saveFailed;
		
		public FolderListSaveTask(ArrayList<ContentProviderOperation> operations, FolderListSaveCallback callback)
		{
			this.operations = operations;
			this.callback = callback;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs off the UI thread. On a batch error onPostExecute tells the user and clears the
			// spinner instead of running the callback.
			ContentResolver contentResolver = getContentResolver();
			
			try
			{
				// The authority must match the app's content provider; the operations are applied
				// in list order.
				contentResolver.applyBatch("com.calvodex.analyticsplus.provider", operations);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				saveFailed = true;
			}
			catch (OperationApplicationException e)
			{
				e.printStackTrace();
				saveFailed = true;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			if (saveFailed)
			{
				removeProgressIndicator();
				Toast.makeText(DbExplorerActivity.this, R.string.error_fetching_data, Toast.LENGTH_LONG).show();
				return;
			}
			// With no callback the chain stops here silently.
			if (callback != null)
			{
				callback.onFolderListSaved();
			}
		}
	}
	
	/**
	 * Same flow as FolderListSaveTask, but a successful save reports onViewListSaved, finishing
	 * the chain.
	 */
	public class ViewListSaveTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<ContentProviderOperation> operations;
		private ViewListSaveCallback callback;
		private boolean saveFailed;

		public ViewListSaveTask(ArrayList<ContentProviderOperation> operations, ViewListSaveCallback callback) {
			this.operations = operations;
			this.callback = callback;
		}

		@Override
		protected Void doInBackground(Void... params) {

			ContentResolver contentResolver = getContentResolver();

			try {
				contentResolver.applyBatch("com.calvodex.analyticsplus.provider", operations);
			} catch (RemoteException e) {
				e.printStackTrace();
				saveFailed = true;
			} catch (OperationApplicationException e) {
				e.printStackTrace();
				saveFailed = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (saveFailed) {
				removeProgressIndicator();
				Toast.makeText(DbExplorerActivity.this, R.string.error_fetching_data, Toast.LENGTH_LONG).show();
				return;
			}
			if (callback != null) {
				callback.onViewListSaved();
			}
		}
	}

	@Override
	public void setSelectedGroupPos(int groupPosition) {
		selectedGroupPos = groupPosition;
	}

	@Override
	public void setSelectedChildPos(int childPosition) {
		selectedChildPos = childPosition;
	}
	
}
