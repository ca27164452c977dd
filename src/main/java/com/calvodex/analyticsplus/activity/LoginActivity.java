/*
 * Runs the welcome and sign-in screen. On creation it applies any server saved in the
 * "SERVERETAILS" preferences to Constants. If a stored token, ticket and finished first download
 * are all present, it jumps straight to DatabasesViewPagerActivity; otherwise it lays out the
 * icon, caption and sign-in button from the screen height. A sign-in runs UserDetailsDownloadTask,
 * which posts the credentials, parses the returned user XML into a map and reports back through
 * onUserDetailsTaskFinished. That callback either reuses the stored data or clears it, saves the
 * new details and starts InitialDownloadService, then waits for a local broadcast before opening
 * the databases screen.
 */
package com.calvodex.analyticsplus.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.fragments.ProductInfoFragment;
import com.calvodex.analyticsplus.fragments.ServerNameDialogFragment;
import com.calvodex.analyticsplus.fragments.SigninDialogFragment;
import com.calvodex.analyticsplus.persistence.ZReportsContentProvider;
import com.calvodex.analyticsplus.service.InitialDownloadService;
import com.calvodex.analyticsplus.utils.Constants;
import com.zoho.reports.utils.ZohoReportsUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * LoginActivity shows the Welcome screen and handles login. 
 */
public class LoginActivity extends AppCompatActivity implements SigninDialogFragment.SigninCallback //to handle the post signin action
               ,UserDetailsDownloadCallback, ProductInfoFragment.OnFragmentInteractionListener, ServerNameDialogFragment.AfterServerIPListener, SigninDialogFragment.ChangeServerAddress{

	public static final String LOGTAG = LoginActivity.class.getSimpleName();
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Preference keys for the user details map built by parseUserDetails and written to
	 * ZohoReportsUtils.getSharedPrefs; onCreate reads the token and ticket keys back to decide
	 * whether sign-in can be skipped.
	 */
	public static final String PREF_KEY_AUTHTOKEN = "authtoken";
	public static final String PREF_KEY_TICKET = "ticket";
	public static final String PREF_KEY_ZUID = "zuid";
	public static final String PREF_KEY_USERNAME = "fullName";
	public static final String PREF_KEY_DISPLAYNAME = "displayName";
	public static final String PREF_KEY_FULLNAME = "fullName";
	public static final String PREF_KEY_EMAIL = "email";
	/**
	 * Holds the sign-in moment as epoch milliseconds written as a decimal string.
	 */
	public static final String PREF_KEY_USERLOGINTIME = "UserLoginTime";
	/**
	 * Intent action that the receiver created in startInitialDownloadForNewUser listens for
	 * through LocalBroadcastManager.
	 */
	public static final String ACTION_INITIAL_DOWNLOAD_FINISHED = "com.calvodex.analyticsplus.action.InitialDownloadFinished";
	public static final String DEFURL= "url";
	public static final String  DEFPORT = "portNumber";
	public String serverUrl= "";
	public String serverPort="";
	/**
	 * Filled from the "SERVERETAILS" preferences by onCreate and getSavedData, with an empty
	 * string when nothing is stored; an empty URL makes the sign-in button ask for a server first.
	 */
	public  String savedServerUrl="";
	public String savedServerPort="";
	public String savedAccountUrl="";
	public int tempvariable=0;
   
    
    /**
     * Replaced by a new dialog each time sign-in is opened, from the button handler or from
     * openLoginFragment.
     */
    protected SigninDialogFragment signinDialogFrag;
    protected ProductInfoFragment productInfoFrag;
    
	/**
	 * Stays null until startInitialDownloadForNewUser runs, so onPause and onResume register or
	 * unregister it only once a download has been started.
	 */
	private BroadcastReceiver broadcastReceiver;
	
	/**
	 * Key in the user preferences, set true by the download receiver; clearAllExistingData wipes
	 * it with the rest of those preferences, which forces a fresh download.
	 */
	protected static final String IS_INITIAL_DATA_DOWNLOADED = "IsInitialDataDownloaded";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the saved server first so Constants points at that server before the rest of setup
		// and any request; an empty saved URL leaves Constants unchanged.
		SharedPreferences settings = getSharedPreferences("SERVERETAILS", 0);
	     savedServerUrl = settings.getString("ServerUrl","");
	    savedServerPort = settings.getString("ServerPort","");
	   savedAccountUrl = settings.getString("AccountUrl","");
		if(!savedServerUrl.equals(""))
		{
			Constants.changeURL(savedServerUrl,savedServerPort,savedAccountUrl);
		}
		super.onCreate(savedInstanceState);
		
		// These statics are shared with other code; startDatabasesActivity and the download
		// receiver use Constants.appContext, so it must be set here before either can run.
		Constants.userAgent = ZohoReportsUtils.getUserAgent(this);
		Constants.appContext = getApplicationContext();
		Constants.initTypefaceConstants(this);
		// The theme must supply an action bar, because the calls below use it without a null
		// check.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		
		SharedPreferences prefs = ZohoReportsUtils.getSharedPrefs(this);
		final String authtoken = prefs.getString(PREF_KEY_AUTHTOKEN, null);
		final String ticket = prefs.getString(PREF_KEY_TICKET, null);
        
		// All three conditions are needed to skip this screen; a stored token and ticket without a
		// finished download still show the welcome screen, and a click there resumes the download.
		if((authtoken != null) && (ticket != null) && (prefs.getBoolean(IS_INITIAL_DATA_DOWNLOADED, false))){
			Intent intent = new Intent(null, null, getApplicationContext(), DatabasesViewPagerActivity.class);
			// finish() removes this screen, so Back from the databases screen does not return
			// here.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
		else{
			
			setContentView(R.layout.activity_login);
			
			View topBar = getLayoutInflater().inflate(R.layout.login_topbar, null, false);
			topBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			actionBar.setCustomView(topBar);
			
			View signinBtnContainer = findViewById(R.id.signin_btn_container);
			Button signinTextView = (Button)findViewById(R.id.signin_btn);
	        signinTextView.setTypeface(Constants.robotoRegular);
			// A click takes one of three paths: no network shows a toast, no stored credentials
			// opens a server or sign-in dialog, and stored credentials continue to the data.
			signinBtnContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(ZohoReportsUtils.isConnectedToNetwork()){
						// authtoken and ticket are the final copies read in onCreate, so they
						// reflect the preferences at creation time, not a sign-in completed later
						// in this same instance.
						if(authtoken == null || ticket == null){
							
	                      
						// Re-reads the server fields so values written to "SERVERETAILS" after
						// onCreate are used.
						getSavedData();
						
						savedServerUrl = savedServerUrl.trim();
						// Trimming first means a URL of only spaces counts as missing and opens
						// the server dialog, whose listener is this activity.
						if(savedServerUrl.equals(""))
						{
							  ServerNameDialogFragment fr = new ServerNameDialogFragment();
		                       fr.show(getSupportFragmentManager(), "");	   
		                        fr.setmListener(LoginActivity.this);	
						}
						else
						{
							// Applies the saved server to Constants again before the sign-in
							// dialog opens; the dialog cannot be cancelled, and its result arrives
							// in onSigninDialogDismissed.
							Constants.changeURL(savedServerUrl,savedServerPort,savedAccountUrl);
							signinDialogFrag = new SigninDialogFragment(LoginActivity.this);
							signinDialogFrag.setnListener(LoginActivity.this);
				        	signinDialogFrag.setCancelable(false);
							signinDialogFrag.show(getSupportFragmentManager(), "");
							}
						}
						else{
	                       
							// With credentials already stored, a finished download goes straight
							// on; otherwise the button is locked and the download starts without
							// another sign-in.
							if(prefs.getBoolean(IS_INITIAL_DATA_DOWNLOADED, false)){
								startDatabasesActivity();
							}
							else{
								configureSigninButtonForProgress();
								startInitialDownloadForNewUser();
							}
							
						}
					}
					else{
						Toast.makeText(LoginActivity.this, R.string.no_network_connection1, Toast.LENGTH_LONG).show();
					}
				}
			});
			
			TextView icon_captionTextView = (TextView)findViewById(R.id.icon_caption_textview);
			icon_captionTextView.setText(R.string.welcome_screen_caption);
			icon_captionTextView.setTypeface(Constants.robotoRegular);
			
			
			/*
			 * Following code handles UI placements to handle for different resolutions. 
			 */
			
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			// Resolves the theme's action bar height in pixels so the layout below can split only
			// the space beneath the bar.
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
			int actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, displayMetrics);
			// Example: a screen height of 1920 px with a 168 px action bar leaves 1752 px.
			int loginLayoutHeight = displayMetrics.heightPixels - actionBarHeight;
			
			// The caption, with its icon drawn above the text, takes 65% of that height, about
			// 1138 px in the example.
			int textviewHeight = (int) (loginLayoutHeight*0.65);
			
			icon_captionTextView.setHeight(textviewHeight);
			
			// The icon may take up to 70% of the caption height, about 796 px here, and the gap
			// between icon and text starts at 5% of the layout height, about 87 px.
			int allocatedDrawableHeight = (int) (textviewHeight * 0.7);
			int iconHeight=allocatedDrawableHeight;
			int textviewPaddingTop = 0;
			int textviewPaddingBottom = 0;
			int compoundDrawablePadding = (int) (loginLayoutHeight * 0.05);
			
			BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.reports_icon));
			
			// A bitmap shorter than its allotted space is kept at natural size, and the leftover
			// is split between top padding and icon gap. Example: intrinsic 512 px leaves 284,
			// giving 142 px top padding and a gap of 87 + 142 = 229 px. A taller bitmap is instead
			// scaled to a square of the allotted height.
			if(allocatedDrawableHeight > drawable.getIntrinsicHeight()){
				iconHeight = drawable.getIntrinsicHeight();
				int extraHeightToFill = allocatedDrawableHeight - drawable.getIntrinsicHeight();
				textviewPaddingTop += (extraHeightToFill)/2;
				compoundDrawablePadding += (extraHeightToFill)/2;
			}
			
			// setCompoundDrawables uses these bounds as given, so the icon is drawn as an
			// iconHeight square.
			drawable.setBounds(0, 0, iconHeight, iconHeight);
			
			icon_captionTextView.setCompoundDrawables(null, drawable, null, null);
			icon_captionTextView.setCompoundDrawablePadding(compoundDrawablePadding);
			icon_captionTextView.setPadding(0, textviewPaddingTop, 0, textviewPaddingBottom);
			
			// This assumes the layout gives the button container a fixed pixel height; a
			// match_parent or wrap_content value would be a negative constant here. Example: 1752
			// − 1138 − 144 = 470 px remaining, giving margins of 117 px above the caption, 156 px
			// below it and 117 px under the button.
			int remainingHeight = loginLayoutHeight - textviewHeight - ((RelativeLayout.LayoutParams)signinBtnContainer.getLayoutParams()).height;
			int textViewMarginTop = remainingHeight/4;
			int textViewMarginBottom = remainingHeight/3;
			int signinContainerBottomMargin = remainingHeight/4;
			
			((RelativeLayout.LayoutParams)icon_captionTextView.getLayoutParams()).setMargins(0, textViewMarginTop, 0, textViewMarginBottom);
			((RelativeLayout.LayoutParams)signinBtnContainer.getLayoutParams()).setMargins(0, 0, 0, signinContainerBottomMargin);
		}
	}
	
	/**
	 * Uses the same keys and empty-string defaults as onCreate.
	 */
	public void getSavedData()
	{
	    SharedPreferences settings = getSharedPreferences("SERVERETAILS", 0);
	     savedServerUrl = settings.getString("ServerUrl","");
	    savedServerPort = settings.getString("ServerPort","");
	   savedAccountUrl = settings.getString("AccountUrl","");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaches the download receiver while paused; onResume attaches it again.
		if(broadcastReceiver != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same action filter as startInitialDownloadForNewUser. LocalBroadcastManager
		// delivers only to receivers registered when the intent is sent, so a broadcast sent while
		// this receiver is detached does not reach it.
		if(broadcastReceiver != null){
			LocalBroadcastManager.getInstance(this).
	        registerReceiver(broadcastReceiver,
	                new IntentFilter(ACTION_INITIAL_DOWNLOAD_FINISHED));
		}
	}



	@Override
	public void onSigninDialogDismissed(String authtoken, String ticket) {
		configureSigninButtonForProgress();
		new UserDetailsDownloadTask(authtoken, ticket, this).execute(this);
	}

	/*
	 * setClickable(false) ensures that subsequent clicks on the signin button are effectively ignored, while signin progress is in progress.
	 */
	private void configureSigninButtonForProgress(){
		// Saves the progress bar's visibility and the button text before changing them so
		// resetSigninButton can restore both; a second call without a reset would save the
		// in-progress state instead.
		findViewById(R.id.signin_btn_container).setClickable(false);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.signin_progressbar);
		signinProgressVisibility = progressBar.getVisibility();
		progressBar.setVisibility(View.VISIBLE);
		signinBtnText = ((Button) findViewById(R.id.signin_btn)).getText();
		((Button) findViewById(R.id.signin_btn)).setText(R.string.login_signing_in);
	}

	/**
	 * Null until the first lock, in which case resetSigninButton leaves the text as it is; the
	 * visibility defaults to GONE.
	 */
	private CharSequence signinBtnText;
	private int signinProgressVisibility = View.GONE;

	/**
	 * Undoes configureSigninButtonForProgress and is used on the failure branches of
	 * onUserDetailsTaskFinished.
	 */
	private void resetSigninButton(){
		findViewById(R.id.signin_btn_container).setClickable(true);
		findViewById(R.id.signin_progressbar).setVisibility(signinProgressVisibility);
		if(signinBtnText != null){
			((Button) findViewById(R.id.signin_btn)).setText(signinBtnText);
		}
	}
	
	/**
	 * Depends on Constants.appContext having been set in onCreate; finish() takes the login screen
	 * off the back stack.
	 */
	protected void startDatabasesActivity(){
		Intent intent = new Intent(null, null, Constants.appContext, DatabasesViewPagerActivity.class);
		startActivity(intent);
		finish();
	}

	

	/**
	 * Copies each map entry into the user preferences and saves with commit before returning; a
	 * null map writes nothing. A null value passed to putString removes that key, so a user field
	 * missing from the XML erases any older stored value.
	 */
	private void updateUserDetailsInPreferences(HashMap<String, String> userLoginDetails) {
		if(userLoginDetails != null){
			
			SharedPreferences.Editor prefsEditor = ZohoReportsUtils.getSharedPrefs(this).edit();
			Set<Map.Entry<String, String>> entrySet = userLoginDetails.entrySet();
			
			for (Map.Entry<String, String> entry : entrySet) {
				prefsEditor.putString(entry.getKey(), entry.getValue());
			}
			prefsEditor.commit();
		}
	}

	private void startInitialDownloadForNewUser() {
		
		// On the matching action the receiver records the finished download with apply and opens
		// the databases screen.
		broadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(ACTION_INITIAL_DOWNLOAD_FINISHED.equals(intent.getAction())){
					SharedPreferences.Editor prefsEditor = ZohoReportsUtils.getSharedPrefs(Constants.appContext).edit();
				    prefsEditor.putBoolean(IS_INITIAL_DATA_DOWNLOADED,true);
				    prefsEditor.apply();
				    
					startDatabasesActivity();
				}
				
			}
		};
		// The receiver is registered before the service starts, so a finish broadcast sent soon
		// after startService is not missed.
		LocalBroadcastManager.getInstance(this).
        registerReceiver(broadcastReceiver,
                new IntentFilter(ACTION_INITIAL_DOWNLOAD_FINISHED));
		
		Intent initialDloadServiceIntent = new Intent(null, null,this, InitialDownloadService.class);
		startService(initialDloadServiceIntent);
	}

	/**
	 * Deletes the rows behind five provider paths, the preview images and every entry in both the
	 * user preferences and "Database_Download_Status". "SERVERETAILS" is not touched, so the
	 * server choice and the ClearCache flag survive.
	 */
	private void clearAllExistingData() {
		ContentResolver contentResolver = Constants.appContext.getContentResolver();
		contentResolver.delete(ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("MyDatabases").build(), null, null);
		contentResolver.delete(ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("SharedDatabases").build(), null, null);
		contentResolver.delete(ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Folders").build(), null, null);
		contentResolver.delete(ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("Views").build(), null, null);
		contentResolver.delete(ZReportsContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("ZContacts").build(), null, null);
		
		deleteViewPreviewImagesDir();

		SharedPreferences sharedPreferences = ZohoReportsUtils.getSharedPrefs(this);
		sharedPreferences.edit().clear().commit();
		SharedPreferences databaseStatusSharedPreferences = getSharedPreferences("Database_Download_Status", 0);
		databaseStatusSharedPreferences.edit().clear().commit();

	}

	/**
	 * Deletes only the directory's direct children and then the directory itself; File.delete does
	 * not remove a directory that still has entries. Nothing happens when the path is unset.
	 */
	private void deleteViewPreviewImagesDir() {
		if(DatabasesViewPagerActivity.previewImagesDir != null) {
			String[] files = DatabasesViewPagerActivity.previewImagesDir.list();
			if(files != null) {
				int numOfFiles = files.length;
				for (int i = 0; i < numOfFiles; i++) {
					new File(DatabasesViewPagerActivity.previewImagesDir, files[i]).delete();
				}
			}
			DatabasesViewPagerActivity.previewImagesDir.delete();
		}
	}

	/**
	 * Runs downloadUserDetails on a background thread, keeps its results in fields and passes them
	 * to the callback on the main thread in onPostExecute.
	 */
	class UserDetailsDownloadTask extends AsyncTask<Object, Void, Void>{

		private boolean isUserDetailsDownloadSuccess;
		private String authtoken;
		private String ticket;
		private UserDetailsDownloadCallback callback;
		/**
		 * Stays 0 when no HTTP status was read, for example after an IOException, and
		 * onUserDetailsTaskFinished treats values below 1 as a failure to connect.
		 */
		private int responseCode;
		private boolean isPreviousUser=false;

		public  void disableTrustCertificateValidation() {
			//** Certificate Trust manager to disable certificate validation **//
			TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					return null;
				}

				public void checkClientTrusted(X509Certificate[] certs, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] certs, String authType) {
				}
			}
			};

			try {
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(null, trustAllCerts, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

				// Create all-trusting host name verifier
				HostnameVerifier allHostsValid = new HostnameVerifier() {
					public boolean verify(String hostname, SSLSession session) {
						return true;
					}
				};

				// Install the all-trusting host verifier
				HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Stays null unless parseUserDetails reached a user element.
		 */
		HashMap<String, String> userLoginDetails = null;
		
		public UserDetailsDownloadTask(String authtoken, String ticket, UserDetailsDownloadCallback callback){
			this.authtoken = authtoken;
			this.ticket = ticket;
			this.callback = callback;
		}
		
		@Override
		protected Void doInBackground(Object... params) {
			downloadUserDetails(authtoken, ticket);
	        return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// With no callback the results are simply dropped.
			if(callback != null){
				callback.onUserDetailsTaskFinished(responseCode,isUserDetailsDownloadSuccess, isPreviousUser, userLoginDetails);
			}
		}
		
		/**
		 * setDoOutput(true) makes HttpURLConnection send a POST with the form body below. The
		 * connect timeout is 15 seconds, and no read timeout is set here.
		 */
		private void downloadUserDetails(String authtoken, String ticket) {
			try {
        	  URL url = new URL(Constants.URL_GETUSERDETAILS);
        
        	  HttpURLConnection urlConn = null;
        	  try {
        	       urlConn = (HttpURLConnection) url.openConnection();
        	       urlConn.setConnectTimeout(15000);
               
        	       urlConn.setDoInput(true);
        	       urlConn.setDoOutput(true);
                
        	       OutputStream outStream = urlConn.getOutputStream();

        	       String queryParamStr = "authtoken=" + authtoken + "&" + "ticket=" + ticket;
        	       // The writer's buffer size is the body length, so a single write fills it
        	       // before flush sends it.
        	       BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"), queryParamStr.length());
        	       writer.write((queryParamStr));
        	       writer.flush();
        	       writer.close();
        	       outStream.close();

            
				    urlConn.connect();
				    // Any status other than 200 leaves isUserDetailsDownloadSuccess false and
				    // userLoginDetails null.
				    responseCode = urlConn.getResponseCode();

        	       if (responseCode == HttpURLConnection.HTTP_OK) {
        	         InputStream inputStream = urlConn.getInputStream();
        	         BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        	         StringBuilder strBuilder = new StringBuilder();
        	         String lineContent;
        	         // readLine drops line breaks, so the XML is joined into one string; the
        	         // parser does not need them.
        	         while ((lineContent = reader.readLine()) != null) {
        	              strBuilder.append(lineContent);
        	         }
        	         String responseXml = strBuilder.toString();
        	         reader.close();
        	         inputStream.close();
        	         isUserDetailsDownloadSuccess = parseUserDetails(responseXml, authtoken, ticket);
        	       }
    	       }catch (IOException e1) {
    	                e1.printStackTrace();
    	        } finally {
    	                // Disconnects in every case, including after an exception.
    	                if (urlConn != null) {
    	                    urlConn.disconnect();
    	                }
    	        }
    	 } catch (MalformedURLException e) {
    	        e.printStackTrace();
    	 }
		}

		private String getQuery(List<String> params){
	        
			StringBuilder result = new StringBuilder();
	        boolean first = true;

	        Iterator<String> iterator = params.iterator();
			
			while (iterator.hasNext()) {
				String paramStr = iterator.next();
				if (first){
					result.append(paramStr);
					first = false;
				}
				else{
					result.append("&");
					result.append(paramStr);
				}
			}

	        return result.toString();
		}
		
		public HttpsURLConnection getHttpsUrlConnection(URL url,
				                    String requestMethod,
				                    int requestTimeOut,
				                    int socketReadTimout) throws IOException, ProtocolException {
	    
		    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
		    httpsURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
		    httpsURLConnection.setRequestProperty("Content-Type", "UTF-8");
		    httpsURLConnection.setReadTimeout(socketReadTimout);
		    httpsURLConnection.setConnectTimeout(requestTimeOut);
		    httpsURLConnection.setRequestMethod(requestMethod);
		    httpsURLConnection.setDoInput(true);
		    httpsURLConnection.setDoOutput(true);

		    OutputStream outputStream = httpsURLConnection.getOutputStream();
		    String queryString = "authtoken=" + authtoken + "&" + "ticket=" + ticket;
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
		    writer.write((queryString));
		    writer.flush();
			writer.close();
			outputStream.close();
		    return httpsURLConnection;
		}


		/**
		 * Scans events until the user start tag, then reads its children with nextTag and nextText
		 * until email ends the inner loop; later elements such as workspaceflags are passed over
		 * by the outer loop. If a child holds text that is not whitespace, or email never appears,
		 * nextTag throws XmlPullParserException, which skips the map and returns false.
		 */
		private boolean parseUserDetails(String xml, String authtoken, String ticket) {
			/*
			 * The XML To Be Parsed 
			 * 
			 <user><zuid>..</zuid><fullname>..</fullname><usertimezone>..</usertimezone><userlocale>..</userlocale><servertimezone>..</servertimezone><serverlocale>..</serverlocale><displayname>..</displayname><loginname>..</loginname><username>..</username><email>..</email><workspaceflags>..</workspaceflags></user>
			 */
			boolean isParsingSuccess = false;
			try{
				XmlPullParser xpp;
				xpp = XmlPullParserFactory.newInstance().newPullParser();
				xpp.setInput(new StringReader(xml));
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
				    if (eventType == XmlPullParser.START_TAG && "user".equals(xpp.getName())) {
				        @SuppressWarnings("unused") int attr_count = xpp.getAttributeCount();
				        String zuid = null;
				        String fullName = null;
				        String displayName = null;
				        String email = null;
				        try {
				        while(true){
				            // nextText leaves the parser on the element's end tag, so this call
				            // moves on to the next sibling's start tag, skipping whitespace.
				            int nextTagType = xpp.nextTag();
				             if(nextTagType==XmlPullParser.START_TAG){
				                  String str=xpp.getName();
				                     if("zuid".equals(str)){
				                          zuid = xpp.nextText();
				                          continue;
				                     }
				                     else if("fullname".equals(str)){
				                           fullName = xpp.nextText();
				                           continue;
				                     }
				                     else if("usertimezone".equals(str)){
				                          @SuppressWarnings("unused") String usertimezone = xpp.nextText();
				                           continue;
				                     }
				                     else if("userlocale".equals(str)){
				                         @SuppressWarnings("unused")  String userlocale = xpp.nextText();
				                           continue;
				                     }
				                     else if("servertimezone".equals(str)){
				                          @SuppressWarnings("unused") String servertimezone = xpp.nextText();
				                           continue;
				                     }
				                     else if("serverlocale".equals(str)){
				                         @SuppressWarnings("unused") String serverlocale = xpp.nextText();
				                           continue;
				                     }
				                     else if("displayname".equals(str)){
				                          displayName = xpp.nextText();
				                           continue;
				                     }
				                     else if("loginname".equals(str)){
				                         @SuppressWarnings("unused") String loginname = xpp.nextText();
				                           continue;
				                     }
				                     else if("username".equals(str)){
				                         @SuppressWarnings("unused") String username = xpp.nextText();
				                           continue;
				                     }
				                     else if("email".equals(str)){
				                           email = xpp.nextText();
				                           break;
				                     }
				             }
				        }
				        } catch (IOException e) {
				        	e.printStackTrace();
				        }
				        
				        // Compared before the new details are saved, because
				        // updateUserDetailsInPreferences overwrites the stored zuid. With no
				        // stored zuid the default "" does not match a parsed value, and a null
				        // zuid never matches.
				        String zuidOfPreviousUser = ZohoReportsUtils.getSharedPrefs(LoginActivity.this).getString(PREF_KEY_ZUID, "");
				        isPreviousUser = zuidOfPreviousUser.equals(zuid);
				        // Values are null for any user field absent before email; each one becomes
				        // a preference entry through updateUserDetailsInPreferences.
				        userLoginDetails = new HashMap<String, String>();
	          		  	userLoginDetails.put(PREF_KEY_AUTHTOKEN, authtoken);
	          		  	userLoginDetails.put(PREF_KEY_TICKET, ticket);
	          		  	userLoginDetails.put(PREF_KEY_ZUID, zuid);
	          		  	userLoginDetails.put(PREF_KEY_FULLNAME, fullName);
	          		  	userLoginDetails.put(PREF_KEY_DISPLAYNAME, displayName);
	          		  	userLoginDetails.put(PREF_KEY_FULLNAME, fullName);
	          		  	userLoginDetails.put(PREF_KEY_EMAIL, email);
	          		  	userLoginDetails.put(PREF_KEY_USERLOGINTIME, new Date().getTime()+"");
				        
				        // True only after a user element and its email have been read.
				        isParsingSuccess = true;
				    }
				    try {
				    	 // An IOException while advancing returns the result gathered so far.
				    	 eventType = xpp.next();
				    } catch (IOException e) {
							e.printStackTrace();
							return isParsingSuccess;
				    }
				}
				
			}catch (XmlPullParserException e1) {
					e1.printStackTrace();
			}
			return isParsingSuccess;
		}
	}

	@Override
	public void onUserDetailsTaskFinished(int responseCode, boolean isSuccess, boolean isPreviousUser, HashMap<String, String> userLoginDetails) {
		if(responseCode == 401){
			resetSigninButton();
			Toast.makeText(this, R.string.session_expired, Toast.LENGTH_LONG).show();
		}
		else if(responseCode < 1){
			resetSigninButton();
			Toast.makeText(this, R.string.unable_to_connect, Toast.LENGTH_LONG).show();
		}
		else if(isSuccess){
			SharedPreferences settings = getSharedPreferences("SERVERETAILS", 0);
			// Only the exact string "false" counts; an unwritten value gives "" and forces the
			// clearing path.
			String CacheValue = settings.getString("ClearCache","");
			
			// The same user with cache clearing switched off keeps existing data; the flag then
			// decides between opening the databases screen and resuming the download.
			if(isPreviousUser && CacheValue.equals("false")){
				updateUserDetailsInPreferences(userLoginDetails);
				
				if(ZohoReportsUtils.getSharedPrefs(Constants.appContext).getBoolean(IS_INITIAL_DATA_DOWNLOADED, false)){
					startDatabasesActivity();
				}
				else{
					startInitialDownloadForNewUser();
				}
			}
			else{
				  // Writes "false" so the same user's next sign-in can reuse data; this survives
				  // the clear below because clearAllExistingData does not touch "SERVERETAILS".
				  SharedPreferences.Editor editor = settings.edit();
				  editor.putString("ClearCache","false" );
				  editor.commit();
				clearAllExistingData();//clear data of previous user if any and download initial data required for new user.
				// Must follow the clear, which would otherwise erase the new token, ticket and
				// zuid.
				updateUserDetailsInPreferences(userLoginDetails);
				startInitialDownloadForNewUser();
			}
		}
		else{
			resetSigninButton();
			Log.d("dummy", "dummy");
		}
	}

	@Override
	public void openLoginFragment() {
		 // Opens the sign-in dialog as the button handler does, but without calling
		 // Constants.changeURL first.
		 signinDialogFrag = new SigninDialogFragment(LoginActivity.this);
		signinDialogFrag.setnListener(LoginActivity.this);
   	    signinDialogFrag.setCancelable(false);
		 signinDialogFrag.show(getSupportFragmentManager(), "");
		
	}
	
	   public void changeServerDetails()
	   {
		   // Shows the server dialog with this activity as listener; the listener is set after
		   // show, as in the button handler.
		   ServerNameDialogFragment fr = new ServerNameDialogFragment();
   	       fr.show(getSupportFragmentManager(), "");	 
   	   
   	     fr.setmListener(this);
		    
	   }

	public void onFragmentInteraction() {
		// Shows a non-cancellable ProductInfoFragment with this activity as its listener.
		productInfoFrag = new ProductInfoFragment();
		productInfoFrag.setmnListener(LoginActivity.this);
		productInfoFrag.setCancelable(false);
		productInfoFrag.show(getSupportFragmentManager(), "");
		
	}
}
