/*
 * Binds database rows from a content provider into grid cards that show a name, a description, a
 * favorite star and a preview of the database's most recently viewed item. newView builds one
 * ViewHolder per card and registers the adapter as the click listener. bindView fills the text
 * fields and starts a BinderTask, which queries the Views table and decodes a cached PNG thumbnail
 * off the main thread. The holder's position field ties each task to the card it was started for,
 * so late results for recycled cards are dropped. Clicks go through onClick to the
 * DbGridCursorAdapterCallback, and star clicks toggle isFavorite in the provider.
 */
package com.calvodex.analyticsplus.adapters;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.activity.DatabasesViewPagerActivity;
import com.calvodex.analyticsplus.persistence.ZReportsContentProvider;
import com.calvodex.analyticsplus.utils.Constants;
import com.zoho.reports.utils.ZohoReportsUtils;

import java.io.File;
import java.util.HashMap;

public class DbGridCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener{
	
	private static final String LOGTAG = "DbGridCursorAdapter";
	
	private DbGridCursorAdapterCallback callback;
	
	public static final String PREVIEW_TAG_KEY_RECENTVIEWID = "PreviewTagKey_RecentViewId";
	public static final String PREVIEW_TAG_KEY_RECENTVIEWNAME = "PreviewTagKey_RecentViewName";
	public static final String PREVIEW_TAG_KEY_DBID = "PreviewTagKey_DbId";
	public static final String PREVIEW_TAG_KEY_DBPOS = "PreviewTagKey_DbPos";
	
	/**
	 * Column positions within dbRecentViewQueryProjection: 1 is tableID and 2 is tableName, with
	 * _id at 0.
	 */
	int recentViewIdColumnIndex = 1;
	int recentViewNameColumnIndex = 2;
	
	//0: favorite dbs of both kinds, 1: my dbs, otherwise shared dbs
	private int dbType;
	
	/**
	 * Null when dbType is 0, because favorites span both tables; the other code paths then build
	 * the MyDatabases and SharedDatabases URIs directly.
	 */
	private Uri dbsTableUri;
	private String[] dbsQueryProjection;
	
	/**
	 * Indices into dbsQueryProjection; bindView reads the bound cursor with the same indices, so
	 * any cursor given to this adapter needs that column order.
	 */
	private int dbIdColumnIndex, dbNameColumnIndex, dbDescColumnIndex, dbIsFavoriteColumnIndex;
	
	private String createdTimeSortOrder;
	
	private Uri viewTableUri;
	String[] dbRecentViewQueryProjection;
	/**
	 * Newest viewedTime comes first; only the first row is ever read from the result.
	 */
	String dbRecentViewQuerySortOrder;
	
	private Resources resources;
	
	/**
	 * Target size in pixels for scaled thumbnails, read once from dimension resources in the
	 * constructor.
	 */
	private int previewWidth, previewHeight;
	
	public DbGridCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, DbGridCursorAdapterCallback callback, int dbType){
		
		super(context, layout, c, from, to, flags);
		this.callback = callback;
		this.dbType = dbType;
		
		// dbType 1 maps to MyDatabases and any other nonzero value maps to SharedDatabases.
		dbsTableUri = (dbType==0) ? null : ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath((dbType==1) ? "MyDatabases" : "SharedDatabases").build();
		dbsQueryProjection = new String[]{"_id", "dbID", "dbName", "remarks", "isFavorite"};
		dbIdColumnIndex = 1;
		dbNameColumnIndex = 2;
		dbDescColumnIndex = 3;
		dbIsFavoriteColumnIndex = 4;
		
		createdTimeSortOrder = "createdTime DESC";
		
		viewTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Views").build();
		dbRecentViewQueryProjection = new String[]{"_id", "tableID", "tableName"};
		dbRecentViewQuerySortOrder = "viewedTime DESC LIMIT 1";
		
		resources = context.getApplicationContext().getResources();
		previewWidth = resources.getDimensionPixelSize(R.dimen.db_preview_width);
		previewHeight = resources.getDimensionPixelSize(R.dimen.db_preview_height);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		// super.newView inflates the layout. The adapter itself listens for clicks on the card,
		// the preview and the star, and onClick tells them apart by view id.
		View dbCardView = super.newView(context, cursor, parent);
		
		dbCardView.setOnClickListener(this);
		
		ViewHolder holder = new ViewHolder();
		
		// The holder is stored as the card's tag so that bindView and onClick can fetch it without
		// repeated findViewById lookups.
		dbCardView.setTag(holder);
		
		TextView previewTextView = (TextView)dbCardView.findViewById(R.id.dbcard_previewtextview);
		previewTextView.setTypeface(Constants.robotoLight);
		holder.previewTextView = previewTextView;
		holder.previewTextView.setOnClickListener(this);
		
		holder.starImageView = (ImageView)dbCardView.findViewById(R.id.dbcard_starimage);
		holder.starImageView.setOnClickListener(this);
		
		holder.dbNameLabel = (TextView)dbCardView.findViewById(R.id.dbcard_dbname);
		holder.dbNameLabel.setTypeface(Constants.robotoMedium);
		
		holder.dbDescLabel = (TextView)dbCardView.findViewById(R.id.dbcard_dbdesc);
		holder.dbDescLabel.setTypeface(Constants.robotoRegular);
		
		holder.recentViewLabel = (TextView)dbCardView.findViewById(R.id.dbcard_recentview);
		holder.recentViewLabel.setTypeface(Constants.robotoRegular);
		
		return dbCardView;
	}

	@Override
	public void bindView(View dbCardView, Context context, Cursor dbListCursor) {
		
		// The cursor position becomes the key that links a holder to its pending thumbnail task.
		int position = dbListCursor.getPosition();
		
		String dbId = dbListCursor.getString(dbIdColumnIndex);
		String dbName = dbListCursor.getString(dbNameColumnIndex);
		String dbDesc = dbListCursor.getString(dbDescColumnIndex);
		int isFavoriteDb = dbListCursor.getInt(dbIsFavoriteColumnIndex);
		
		ViewHolder holder = (ViewHolder)dbCardView.getTag();
		
		holder.dbId = dbId;
		holder.dbName = dbName;
		holder.dbDesc = dbDesc;
		
		holder.dbNameLabel.setText(dbName);
		
		holder.dbDescLabel.setText(ZohoReportsUtils.correctedDescription(dbDesc));
		
		// The db id is tagged on the star itself because onClick receives only the star view.
		holder.starImageView.setTag(R.id.db_id, dbId);
		holder.starImageView.setImageResource((isFavoriteDb == 0) ? R.drawable.outlined_star : R.drawable.star);
		
		// position stays -1 until the first bind, so a fresh holder goes straight to starting a
		// task. Example: a holder last bound at position 3 and now bound at 7 cancels the task for
		// 3 before starting one for 7.
		if(holder.position > -1){
			if(holder.position == position){
				//If same holder is reused (i.e., for the same db), no need to re-load the preview thumbnail. Just return back.. 
				return;
			}else{
				//If holder is reused for a different db, cancel the old task
				holder.binderTask.cancel(true);
			}
		}
		
		// Clears the previous card's preview text and thumbnail so that old content is not shown
		// while the new task runs.
		holder.previewTextView.setText("");
		holder.previewTextView.setCompoundDrawables(null, null, null, null);
		
		BinderTask binderTask = new BinderTask(holder, dbId, position);
		
		// position and task are set before execute so that both doInBackground and onPostExecute
		// can compare the holder's current position with their own.
		holder.position = position;
		holder.binderTask = binderTask;
		
		binderTask.execute();
	}
	
	/**
	 * Loads the most recent view of one database and its thumbnail in the background, then applies
	 * them on the main thread only if the holder still shows the same position.
	 */
	class BinderTask extends AsyncTask<Object, Void, Void>{
		
		private ViewHolder holder;
		private String dbId;
		private int position;
		private String recentViewName;
		private Bitmap previewBitmap;
		private BitmapDrawable bd;
		private HashMap<String,String> tagObject;
		
		public BinderTask(ViewHolder holder, String dbId, int position){
			this.holder = holder;
			this.dbId = dbId;
			this.position = position;
		}

		@Override
		protected Void doInBackground(Object... params) {
			
			// Skips the query when the holder has already moved on to another position or the task
			// was cancelled.
			if((holder.position == position) && !isCancelled()){
				
				// Only views with viewedTime above zero count as viewed, and the sort order puts
				// the latest first.
				Cursor recentViewCursor = Constants.appContext.getContentResolver().query(viewTableUri, dbRecentViewQueryProjection, "dbID="+dbId+" AND viewedTime>0", null, dbRecentViewQuerySortOrder);
				
				if(recentViewCursor != null && recentViewCursor.moveToFirst()){
					
					final String recentViewId = recentViewCursor.getString(recentViewIdColumnIndex);
					recentViewName = recentViewCursor.getString(recentViewNameColumnIndex);
					// The map carries what onClick needs to report the recent view; the position
					// is stored as text and parsed back with Integer.parseInt.
					tagObject = new HashMap<String,String>(4);
					tagObject.put(PREVIEW_TAG_KEY_RECENTVIEWID, recentViewId);
					tagObject.put(PREVIEW_TAG_KEY_RECENTVIEWNAME, recentViewName);
					tagObject.put(PREVIEW_TAG_KEY_DBID, dbId);
					tagObject.put(PREVIEW_TAG_KEY_DBPOS, String.valueOf(position));
					
					// Thumbnails are looked up as view_preview_<viewId>.png in the preview
					// directory. A missing or undecodable file leaves bd null, which shows the
					// no-preview text.
					File previewImageFile = new File(DatabasesViewPagerActivity.previewImagesDir, "view_preview_"+recentViewId+".png");
					if(previewImageFile.exists()){
						previewBitmap = BitmapFactory.decodeFile(previewImageFile.getAbsolutePath());
						if(previewBitmap != null){
							Matrix m = new Matrix();
							// CENTER keeps the aspect ratio: for example, a 400x200 image fitted
							// into a 200x150 box scales by min(0.5, 0.75) = 0.5 to 200x100.
							m.setRectToRect(new RectF(0,0,previewBitmap.getWidth(),previewBitmap.getHeight()), new RectF(0,0,previewWidth,previewHeight), Matrix.ScaleToFit.CENTER);
							
							previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), m, true);
							
							bd = new BitmapDrawable(resources, previewBitmap);
							// Bounds are inset 2 pixels at the left and top and pulled in 4 at the
							// right and bottom. setCompoundDrawables draws with these bounds,
							// unlike the WithIntrinsicBounds variant.
							bd.setBounds(2, 2, bd.getIntrinsicWidth()-4, bd.getIntrinsicHeight()-4);
						}
					}
				}else{
					//No recently viewed item found for this db
				}
				// Closed whether or not a row was found.
				if(recentViewCursor != null) recentViewCursor.close();
				
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(holder.position == position){
				//Only update if the holder still shows this position
				if(tagObject != null){
					// The preview is made clickable only when it carries a tag map, so onClick
					// gets the recent view's data.
					holder.previewTextView.setTag(tagObject);
					holder.previewTextView.setClickable(true);
				}else{
					holder.previewTextView.setClickable(false);
				}
				// Three outcomes are possible: no recent view, a recent view without a decodable
				// thumbnail, or a thumbnail shown as the left compound drawable.
				if(recentViewName == null){
					//No recent
					holder.recentViewLabel.setText("");
					
					holder.previewTextView.setBackgroundResource(R.drawable.db_previewtext_nopreview_background);
					holder.previewTextView.setText(R.string.dbcard_norecentitem);
				}else{
					//has recent
					holder.recentViewLabel.setText("Recent: "+recentViewName);
					if(bd == null){
						holder.previewTextView.setBackgroundResource(R.drawable.db_previewtext_nopreview_background);
						holder.previewTextView.setText(R.string.dbcard_nopreview);
					}else{
						holder.previewTextView.setBackgroundResource(R.drawable.db_previewtext_preview_background);
						holder.previewTextView.setCompoundDrawables(bd, null, null, null);
					}
				}
			}
		}
	}
	
	/**
	 * Re-queries the database list for this adapter's dbType and reports the result through the
	 * callback. For favorites it merges the favorite rows of both tables, my databases first, and
	 * swaps that cursor in itself. For the other types the new cursor is only handed to
	 * onDatabaseCursorChanged.
	 */
	private void changeDatasetAndNotify(){
		
		Cursor newCursor;
		
		ContentResolver contentResolver = Constants.appContext.getContentResolver();
		
		if(dbType == 0){
			String favoriteSelection = "isFavorite=1";
			
			Uri myDbsTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("MyDatabases").build();
			Cursor myDbsCursor = contentResolver.query(myDbsTableUri, dbsQueryProjection, favoriteSelection, null, createdTimeSortOrder);
			
			Uri sharedDbsTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("SharedDatabases").build();
			Cursor sharedDbsCursor = contentResolver.query(sharedDbsTableUri, dbsQueryProjection, favoriteSelection, null, createdTimeSortOrder);
			
			newCursor = new MergeCursor(new Cursor[]{myDbsCursor, sharedDbsCursor});
			
		}else{
			newCursor = contentResolver.query(dbsTableUri, dbsQueryProjection, null, null, createdTimeSortOrder);
		}
		
		if(newCursor != null){
			if(dbType == 0){
				swapCursor(newCursor);
			}
			if(callback != null) callback.onDatabaseCursorChanged(newCursor);
		}
		// Runs after the changed callback, so a cursor with zero rows triggers both callbacks.
		if((newCursor == null) || (newCursor.getCount() == 0)){
			if(callback != null) callback.onDatabaseCursorEmptied();
		}
	}
	
	enum PreviewContainerTagKey{
		RecentViewId, RecentViewName, DbId
	}
	
	/**
	 * position is -1 until the first bind and then holds the cursor position of the row last
	 * bound; binderTask is the task started for that bind.
	 */
	public static class ViewHolder{
		public String dbId, dbName, dbDesc;
		private int position = -1;
		public BinderTask binderTask;
		
		public ImageView starImageView;
		public TextView dbNameLabel, dbDescLabel, recentViewLabel, previewTextView;
	}
	
	@Override
	public void onClick(View v) {
		
		// One listener serves three views, and the view id decides which action runs.
		if(v.getId() == R.id.dbcard_previewtextview){
			if(callback != null){
				// The map is set in onPostExecute only when the database has a recent view.
				HashMap<String,String> tagObject = (HashMap<String,String>) v.getTag();
				
				if(tagObject != null){
					
					String recentViewId = tagObject.get(PREVIEW_TAG_KEY_RECENTVIEWID);
					
					if(recentViewId != null)
						callback.onRecentViewClicked(tagObject.get(PREVIEW_TAG_KEY_RECENTVIEWID), tagObject.get(PREVIEW_TAG_KEY_RECENTVIEWNAME), tagObject.get(PREVIEW_TAG_KEY_DBID), Integer.parseInt(tagObject.get(PREVIEW_TAG_KEY_DBPOS)));
				}
			}
		}else if(v.getId() == R.id.dbcard){
			if(callback != null){
				// Reports the row bound into this card, read from the holder that newView
				// attached.
				ViewHolder holder = (ViewHolder)v.getTag();
				callback.onDbCardClicked(holder.dbId, holder.dbName, holder.dbDesc, holder.position);
			}
		}else if(v.getId() == R.id.dbcard_starimage){
			ImageView starImageView = (ImageView)v;
			String dbId = (String) starImageView.getTag(R.id.db_id);
			int isFavoriteDb = 0;
			
			ContentResolver contentResolver = Constants.appContext.getContentResolver();
			
			boolean isMyDb = true;
			
			// For favorites the row may be in either table. MyDatabases is checked first and
			// SharedDatabases only if no row matched, and isMyDb records which table the update
			// must target.
			if(dbType == 0){
				Uri myDbsTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("MyDatabases").build();
				Cursor dbCursor = contentResolver.query(myDbsTableUri, new String[]{"_id", "dbID", "dbName", "isFavorite"}, "dbID="+dbId, null, null);
				
				if(dbCursor != null && dbCursor.moveToFirst()){
					isFavoriteDb = dbCursor.getInt(dbCursor.getColumnIndex("isFavorite")); 
				}else{
					Uri sharedDbsTableUri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("SharedDatabases").build();
					if(dbCursor != null) dbCursor.close();
					dbCursor = contentResolver.query(sharedDbsTableUri, new String[]{"_id", "dbID", "dbName", "isFavorite"}, "dbID="+dbId, null, null);
				
					if(dbCursor != null && dbCursor.moveToFirst()){
						isMyDb = false;
						isFavoriteDb = dbCursor.getInt(dbCursor.getColumnIndex("isFavorite")); 
					}
				}
				if(dbCursor != null) dbCursor.close();
			}else{
				Cursor dbCursor = contentResolver.query(dbsTableUri, new String[]{"_id", "dbID", "dbName", "isFavorite"}, "dbID="+dbId, null, null);
				if(dbCursor != null && dbCursor.moveToFirst()){
					isFavoriteDb = dbCursor.getInt(dbCursor.getColumnIndex("isFavorite")); 
				}
				if(dbCursor != null) dbCursor.close();
			}
			
			//Toggle the favorite state and store it locally
			
			if(isFavoriteDb == 0){
				isFavoriteDb = 1;
				starImageView.setImageResource(R.drawable.star);
			}else{
				isFavoriteDb = 0;
				starImageView.setImageResource(R.drawable.outlined_star);
			}
			
			// The current state is read from the provider rather than from the star icon. If no
			// row is found, the value stays 0 and the star turns on.
			ContentValues updateValues = new ContentValues();
			updateValues.put("isFavorite", isFavoriteDb);
			
			Uri uri;
			if(dbType == 0){
				uri = ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath(isMyDb ? "MyDatabases" : "SharedDatabases").build();
			}else{
				uri = dbsTableUri;
			}
			String selection = "dbID="+dbId;
			
			// The star icon is already switched above; this writes the new 0 or 1 to the matching
			// row.
			contentResolver.update(uri, updateValues, selection, null);
		}
	}
	
	/**
	 * Implemented by the host screen; positionInMySharedDbs receives the cursor position of the
	 * clicked card.
	 */
	public interface DbGridCursorAdapterCallback{
		public void onRecentViewClicked(String viewId, String viewName, String dbId, int positionInMySharedDbs);
		public void onDbCardClicked(String dbId, String dbName, String dbDesc, int positionInMySharedDbs);
		public void onDatabaseCursorChanged(Cursor dbCursor);
		public void onDatabaseCursorEmptied();
	}
}
