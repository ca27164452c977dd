/*
 * Shows one report view in a WebView, built from the view id passed in the launching Intent, and
 * returns a result to the caller when the user leaves. onCreate checks the network, fills the
 * action bar, builds the report URL and loads it with an extra header. The WebViewClient ends the
 * screen with an authentication-failed result when a login URL is requested, and it flags load
 * errors. The refresh menu item reloads the same URL, and the share item opens ShareActivity with
 * the same extras. On back or up, a fully loaded page is captured, shrunk to a quarter of the
 * WebView size, saved as a PNG in the background and returned as preview bytes along with the view
 * id.
 */
package com.calvodex.analyticsplus.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.utils.Constants;
import com.zoho.reports.utils.ZohoReportsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ReportActivity extends AppCompatActivity {
	
	/**
	 * Intent extra keys. onCreate reads them, they are passed on to ShareActivity, and they are
	 * used in the result Intent; INTENTPARAM_PREVIEW carries the PNG preview bytes back to the
	 * caller.
	 */
	public static final String INTENTPARAM_VIEWID = "viewId";
	public static final String INTENTPARAM_VIEWNAME = "viewName";
	public static final String INTENTPARAM_DBID = "dbId";
	public static final String INTENTPARAM_VIEWDESC = "viewDesc";
	public static final String INTENTPARAM_TABLE_SUBTYPE = "tableSubtype";
	public static final String INTENTPARAM_PREVIEW = "preview";
	private WebView webview;
	/**
	 * Set only in onReportNavigatedUp, just before it decides whether to capture a preview.
	 */
	boolean isReportLoaded = false;
	/**
	 * Set by onReceivedError and cleared by a refresh; while it is true, leaving the screen
	 * returns no preview.
	 */
	private boolean reportLoadFailed = false;
	
	private String viewId, viewName, dbId;
	private String urlToLoad;
	private HashMap<String, String> httpHeadersToAdd;
	private int tableSubtype;
	ProgressBar progressBar;
	/**
	 * Holds the refresh item only once a refresh has started, so removeProgressIndicator can swap
	 * its spinner back to the icon.
	 */
	private MenuItem refreshMenuItem;
	private Resources globalResources;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a network the activity finishes before any view or field is set up.
		if (!ZohoReportsUtils.isConnectedToNetwork()) {
			Toast.makeText(ReportActivity.this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
			finish();
		} else {
			setContentView(R.layout.activity_report);
			globalResources = getApplicationContext().getResources();
			Intent intent = getIntent();

			viewId = intent.getStringExtra(INTENTPARAM_VIEWID);
			viewName = intent.getStringExtra(INTENTPARAM_VIEWNAME);
			dbId = intent.getStringExtra(INTENTPARAM_DBID);
			String viewDesc = ZohoReportsUtils.correctedDbViewDescription(intent.getStringExtra(INTENTPARAM_VIEWDESC));
			// Falls back to 2 when the caller passes no subtype.
			tableSubtype = intent.getIntExtra(INTENTPARAM_TABLE_SUBTYPE, 2);

			//action bar setup begins
			ActionBar actionBar = getSupportActionBar();
			actionBar.setTitle(viewName);
			actionBar.setSubtitle(viewDesc);
			// Looks up the platform action bar title view by name to change its font; the lookup
			// can find no view, hence the null checks.
			int actionBarTitleTextViewId = getResources().getIdentifier("action_bar_title", "id", "android");
			TextView actionBarTitleTextView = (TextView) findViewById(actionBarTitleTextViewId);
			if(actionBarTitleTextView != null) {
				actionBarTitleTextView.setTypeface(Constants.robotoRegular);
			}
			int actionBarSubtitleTextViewId = getResources().getIdentifier("action_bar_subtitle", "id", "android");
			TextView actionBarSubtitleTextView = (TextView) findViewById(actionBarSubtitleTextViewId);
			if (actionBarSubtitleTextView != null) {
				actionBarSubtitleTextView.setTypeface(Constants.robotoRegular);
			}
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			//action bar setup ends

			webview = (WebView) findViewById(R.id.webview);
			webview.setWebChromeClient(new WebChromeClient() {
			});
			webview.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean setResultAndFinish = false;
					// Any URL containing "login" makes the activity finish with the
					// authentication-failed result, and false is returned.
					if(url.contains("login")) {
						handleAuthentication();
					} else {
						// Loading the report URL itself through loadUrl keeps the extra header on
						// the request, and returning true stops the WebView from also loading it
						// without that header.
						if(url.equals(urlToLoad)) {
							view.loadUrl(url, httpHeadersToAdd);
							return true;
						} else {
							Log.e("ReportActivity", "flag_code inside ELSE ");
						}
						return super.shouldOverrideUrlLoading(view, url);
					}
					return setResultAndFinish;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					removeProgressIndicator();
				}
				
				@Override
				public void onReceivedSslError(WebView view,
						final SslErrorHandler handler, SslError error) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ReportActivity.this);
			    	builder.setMessage(R.string.show_ssl_error);
			    	builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
			    	    public void onClick(DialogInterface dialog, int which) {
			    	        handler.proceed();
			    	    }
			    	});
			    	builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			    	    public void onClick(DialogInterface dialog, int which) {
			    	        handler.cancel();
			    	    }
			    	});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							handler.cancel();
						}
					});
					final AlertDialog dialog = builder.create();
					dialog.show();
					// The dialog buttons exist only after show(), so their colour is set
					// afterwards.
					Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
					negativeButton.setTextColor(Color.BLACK);
					Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
					positiveButton.setTextColor(Color.BLACK);
				}
			
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					removeProgressIndicator();
					// Other error codes only mark the failure and hide the progress, without a
					// toast.
					reportLoadFailed = true;
					if(errorCode == ERROR_HOST_LOOKUP) { //No Network
						showEmptyPageWithToastMessage(R.string.no_network_connection);
					} else if (errorCode == ERROR_CONNECT || errorCode == ERROR_FAILED_SSL_HANDSHAKE) {
						showEmptyPageWithToastMessage(R.string.unable_to_connect);
					}
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setUserAgentString(Constants.userAgent);
			// For example, viewId 123 gives REPORTS_URL +
			// "/ZDBDataSheetView.cc?OBJID=123&STANDALONE=true&REMTOOLBAR=true&ZDB_THEME_NAME=grey".
			urlToLoad = Constants.REPORTS_URL+"/ZDBDataSheetView.cc?OBJID="+viewId+"&STANDALONE=true&REMTOOLBAR=true&ZDB_THEME_NAME=grey";
			httpHeadersToAdd = new HashMap<String, String>();
			// Sent with the first load, with every refresh, and whenever the WebView navigates to
			// urlToLoad again.
			httpHeadersToAdd.put("app-user-agent", "ZohoReports_iPad_v1.0");
			
			progressBar = (ProgressBar) findViewById(R.id.report_progressbar);
			
			webview.loadUrl(urlToLoad, httpHeadersToAdd);
		}
	}

	private void showEmptyPageWithToastMessage(int resId) {
		// Hides the WebView and replaces its content with an empty text page so no error page
		// stays behind; a refresh makes it visible again.
		webview.setVisibility(View.INVISIBLE);
		webview.loadData("", "text/plain",null);
		Toast.makeText(ReportActivity.this, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Called when a page finishes or fails; clearing the action view brings back the plain refresh
	 * icon.
	 */
	protected void removeProgressIndicator() {
		if(progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		if(refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);;
		}
	}

	protected void handleAuthentication() {
		setResult(R.id.activity_resultCode_AuthenticationFailed);
		finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuItem refreshItem = menu.add("Refresh");
		refreshItem.setIcon(R.drawable.ic_action_refresh);
		refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		refreshItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onRefreshMenuItemClicked(item);
				return true;
			}
		});
		
		MenuItem shareItem = menu.add("Share");
		shareItem.setIcon(R.drawable.ic_action_share);
		shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onShareMenuItemClicked();
				return true;
			}
		});	
		return super.onCreateOptionsMenu(menu);
	}

	protected void onRefreshMenuItemClicked(MenuItem menuItem) {
		if(!ZohoReportsUtils.isConnectedToNetwork()) {
			Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
		} else {
			// Stops any running load before restarting, so the spinner and the failure flag match
			// the new load.
			webview.stopLoading();
			refreshMenuItem = menuItem;
			// This spinner, tinted white, replaces the refresh icon until removeProgressIndicator
			// clears it.
			ProgressBar refreshIconProgressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.progressbar_menuitem, null, false);
			refreshIconProgressBar.getIndeterminateDrawable ( ).setColorFilter ( Color.WHITE,
	                android.graphics.PorterDuff.Mode.SRC_IN );
			refreshIconProgressBar.setVisibility(View.VISIBLE);
			menuItem.setActionView(refreshIconProgressBar);
			progressBar.setVisibility(View.VISIBLE);
			webview.setVisibility(View.VISIBLE);
			reportLoadFailed = false;
			webview.loadUrl(urlToLoad, httpHeadersToAdd);
		}
	}

	protected void onShareMenuItemClicked() {
		// Passes on the view id, name, subtype and database id this screen received, with no
		// launch animation.
		Intent intent = new Intent(null, null, this, ShareActivity.class);
		intent.putExtra(INTENTPARAM_VIEWID, viewId);
		intent.putExtra(INTENTPARAM_VIEWNAME, viewName);
		intent.putExtra(INTENTPARAM_TABLE_SUBTYPE, tableSubtype);
		intent.putExtra(INTENTPARAM_DBID, dbId);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
	}

	@SuppressLint("NewApi")
	private void onReportNavigatedUp() {
		if(tableSubtype == Constants.DASHBOARD) {
			// do nothing.
		}
		// The report counts as loaded only when no error was reported since the last load or
		// refresh and WebView progress is at 100; for example, leaving at progress 80 returns no
		// preview.
		isReportLoaded = !reportLoadFailed && webview.getProgress() == 100;
		handlePreviewImageAndFinish();
	}

	/**
	 * Always finishes with RESULT_OK and the view id; preview bytes are added only when a capture
	 * was made.
	 */
	private void handlePreviewImageAndFinish() {
		byte[] bitmapByteArray = null;
		if (isReportLoaded) {
			bitmapByteArray = getPreviewImageAndSave();
		}
		Intent intent = new Intent();
		if(bitmapByteArray != null) {
			intent.putExtra(INTENTPARAM_PREVIEW, bitmapByteArray);
		}
		intent.putExtra(INTENTPARAM_VIEWID, viewId);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private static Bitmap getBitmapForVisibleRegion(WebView webview) {
		// The drawing cache must be enabled while the bitmap is created from it, and it is
		// switched off again afterwards.
		webview.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(webview.getDrawingCache());
		webview.setDrawingCacheEnabled(false);
		return bitmap;
	}
	
	private byte[] getPreviewImageAndSave() {
		// Captures only what the WebView currently shows on screen, not the whole scrolled page.
		Bitmap bm=getBitmapForVisibleRegion(webview);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		// PNG is lossless, so a quality argument of 0 does not lower the image quality.
		bm.compress(Bitmap.CompressFormat.PNG, 0, baos);
		byte[] bitmapByteArray = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// downsample the preview to a quarter of the webview's size
		Bitmap subsampledBitmap = ZohoReportsUtils.decodeSampledBitmapFromResource(getResources(), bitmapByteArray, webview.getWidth()/4, webview.getHeight()/4);
		ByteArrayOutputStream baos2 = new ByteArrayOutputStream(); 
		subsampledBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos2);
		bitmapByteArray = baos2.toByteArray();
		try {
			baos2.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The same small PNG is written to disk in the background and also returned for the result
		// Intent.
		new PreviewImageSaveTask(viewId, bitmapByteArray).execute();
		return bitmapByteArray;
	}

	public class DownsampleAndSaveTask extends AsyncTask<Void, Void, Void> {
		private Resources resources = globalResources;
		private int reqWidth, reqHeight;
		private byte[] bitmapByteArray;
		
		public DownsampleAndSaveTask(int reqWidth, int reqHeight) {
			this.reqWidth = reqWidth;
			this.reqHeight = reqHeight;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			Bitmap subsampledBitmap = ZohoReportsUtils.decodeSampledBitmapFromResource(resources, bitmapByteArray, reqWidth, reqHeight);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			subsampledBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos );
			bitmapByteArray = baos.toByteArray();
			new PreviewImageSaveTask(viewId, bitmapByteArray).execute();
			return null;
		}
	}
	
	/**
	 * Writes the PNG bytes to view_preview_<viewId>.png in
	 * DatabasesViewPagerActivity.previewImagesDir, replacing any older file of that name; write
	 * errors are only printed.
	 */
	public class PreviewImageSaveTask extends AsyncTask<Void, Void, Void> {
		private String viewId;
		private byte[] ba;

		public PreviewImageSaveTask(String viewId, byte[] ba) {
			this.viewId = viewId;
			this.ba = ba;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			File previewImageFile = new File(DatabasesViewPagerActivity.previewImagesDir, "view_preview_"+viewId+".png");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(previewImageFile);
				fos.write(ba);
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closed in finally whether or not the write succeeded.
				if(fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		// called when the up affordance/carat in actionbar tab is pressed
		onReportNavigatedUp();
		// By this point onReportNavigatedUp has already set the result and called finish.
		return super.onSupportNavigateUp();
	}
	
	@Override
	public void onBackPressed() {
		// called when the back button is pressed
		onReportNavigatedUp();
		// onReportNavigatedUp runs first so the result is set before the default back handling
		// closes the activity.
		super.onBackPressed();
	}
}
