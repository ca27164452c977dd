/*
 * Hosts a three-tab pager of database grids (Favorites, My Databases, Shared) and lets the user
 * search, refresh and sign out from the toolbar. The static dbType holds the selected tab, and the
 * tab and page listeners keep it, the pager and the refresh item's visibility in step. A refresh
 * shows a spinner in the menu item and runs DbListDownloadTask for tab 1 or 2. On success the
 * task's provider operations go to DatabasesSaveTask, whose completion calls onDatabasesSaved to
 * refresh every page and drop the spinner. Search text and saved data reach the fragments only
 * through notifyDataSetChanged, which calls getItemPosition on each live page. Authentication
 * failures and sign-out clear stored tokens and cookies and switch to the login screen.
 */
package com.calvodex.analyticsplus.activity;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calvodex.analyticsplus.R;
import com.calvodex.analyticsplus.fragments.DbGridFragment;
import com.calvodex.analyticsplus.service.ContactsDownloadService;
import com.calvodex.analyticsplus.tasks.DbListDownloadTask;
import com.calvodex.analyticsplus.tasks.SignoutTask;
import com.calvodex.analyticsplus.utils.Constants;
import com.zoho.reports.utils.ZohoReportsUtils;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Acts as both the download callback and the save callback, so both results come back to this
 * instance.
 */
public class DatabasesViewPagerActivity extends AppCompatActivity implements DbListDownloadTask.DbListDownloadCallback, DatabasesSaveCallback {
    private static final String LOGTAG = "DatabasesViewPagerActivity";
    private static final boolean DEVELOPER_MODE=false;

    /**
     * 0 is Favorites and 2 is Shared. It is static, so the last selected tab is restored when the
     * activity is recreated in the same process. The menu and download code read it to decide
     * which list to act on.
     */
    private static int dbType = 1;//1 is my Databases

    /**
     * Shared across instances and set by initPreviewImagesDirInCacheDir; it can stay null if the
     * cache directory does not exist.
     */
    public static File previewImagesDir;

    private ViewPager databasesViewPager;
    private Menu optionsMenu;
    private MenuItem refreshMenuItem;

    private SimpleCursorAdapter searchCursorAdapter;
    protected String dbSearchQueryText;
    protected DbGridFragment currentDbGridPageFragment;
    GridView gridView;

    /**
     * Request codes checked in onActivityResult; Settings is launched with 0, so these stay
     * distinct from it.
     */
    public static final int ACTIVITY_REQUESTCODE_DBEXPLORER=11;
    public static final int ACTIVITY_REQUESTCODE_DB_RECENTREPORT=12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Replaces the process-wide HttpsURLConnection socket factory before anything else in the
        // activity is set up.
        installDefaultTrustManagers();
        super.onCreate(savedInstanceState);

        initPreviewImagesDirInCacheDir();

        setContentView(R.layout.activity_databases_viewpager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.databases_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // The mask includes DISPLAY_SHOW_TITLE but the options do not, so the title is hidden
        // while the home icon and custom view are shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setIcon(R.drawable.ic_launcher);

        databasesViewPager = (ViewPager) findViewById(R.id.databases_viewpager);
        databasesViewPager.setAdapter(getFragmentPagerAdapter());

        TabLayout tabLayout = (TabLayout) findViewById(R.id.databases_tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Converts 16dp to pixels with rounding: at density 2.0, 16 * 2.0 + 0.5 = 32.5, which the
        // cast turns into 32.
        float scale = getResources().getDisplayMetrics().density;
        tabLayout.setPadding((int) (16 * scale + 0.5), 0, 0, 0);
        // Unselected tabs use white at alpha 0x7f (about half opacity), and the selected tab is
        // full white.
        tabLayout.setTabTextColors(Color.argb(0x7f, 0xff, 0xff, 0xff), Color.WHITE);

        tabLayout.setTabsFromPagerAdapter(databasesViewPager.getAdapter());
        tabLayout.setupWithViewPager(databasesViewPager);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position equals page index, so the tab drives the pager. The pager is only
                // moved when it shows a different page.
                DatabasesViewPagerActivity.dbType = tab.getPosition();
                if (databasesViewPager.getCurrentItem() != dbType) {
                    databasesViewPager.setCurrentItem(dbType, true);
                }
                // Re-runs the menu visibility rule so Refresh hides on Favorites. optionsMenu
                // stays null until onCreateOptionsMenu has run.
                if(optionsMenu!=null){
                    onPrepareOptionsMenu(optionsMenu);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        databasesViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                // Keeps dbType and the tab in step when the user swipes instead of tapping; super
                // still moves the tab indicator.
                DatabasesViewPagerActivity.dbType = position;

                TabLayout.Tab tab = tabLayout.getTabAt(position);
                tab.select();

                super.onPageSelected(position);
                if(optionsMenu!=null){
                    onPrepareOptionsMenu(optionsMenu);
                }
            }
        });

        // Opens on the tab stored in dbType, which is 1 (My Databases) on first launch and the
        // last selected tab afterwards.
        databasesViewPager.setCurrentItem(dbType, true);
    }

    /**
     * Builds an SSLContext from the platform's default trust store (init with a null KeyStore) and
     * makes its socket factory the default for every later HttpsURLConnection in the process. Any
     * failure is only printed, and the previous default stays in place.
     */
    public void installDefaultTrustManagers() {
        try {
            // Use the platform's default certificate chain validation
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FragmentPagerAdapter getFragmentPagerAdapter(){
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Fixed at three pages. Positions 0, 1 and 2 match the dbType values and the
                // titles below.
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                // The manager calls this only when it has no fragment for the position yet; each
                // position gets a DbGridFragment for that list type.
                return DbGridFragment.newInstance(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Stays null for any position other than 0, 1 or 2.
                CharSequence title = null;
                if (position == 0) {
                    title = getString(R.string.databases_favorites);
                } else if (position == 1) {
                    title = getString(R.string.databases_mydatabases);
                } else if (position == 2) {
                    title = getString(R.string.databases_shared);
                }
                return title;
            }

            @Override
            public int getItemPosition(Object object) {
                // notifyDataSetChanged calls this for every live page. Each fragment is handed the
                // current search text here. The inherited result keeps the fragment in place
                // rather than recreating it, so this is the only path by which search text and
                // newly saved data reach the grids.
                DbGridFragment dbGridPageFrag = (DbGridFragment) object;
                dbGridPageFrag.update(dbSearchQueryText);
                return super.getItemPosition(object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
            }
        };
        return adapter;
    }

    @Override
    public void onDatabasesSaved() {
        // Through getItemPosition, this makes every page update itself with the current search
        // text after the provider has been written.
        databasesViewPager.getAdapter().notifyDataSetChanged();
        removeProgressIndicator();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Refresh is hidden on Favorites (0) and shown on My Databases and Shared. This assumes
        // the refresh item was already added in onCreateOptionsMenu.
        menu.findItem(R.id.menuitem_refresh).setVisible(dbType != 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the tab and page listeners can re-run onPrepareOptionsMenu when dbType changes.
        this.optionsMenu = menu;
        addSearchMenuItemToMenu(menu);
        addRefreshMenuItemToMenu(menu);

        MenuItem item;

        // Order 1 places Settings after search and refresh, which both use order 0.
        item = menu.add(Menu.NONE, R.id.menuitem_settings, 1, "Settings");
        item.setIcon(R.drawable.ic_action_settings);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent=new Intent(null,null,DatabasesViewPagerActivity.this,SettingsActivity.class);
                // A result from Settings still passes through the authentication and sign-out
                // checks in onActivityResult.
                startActivityForResult(intent, 0);//0 is for SETTINGS_ACTIVITY ONLY
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void addRefreshMenuItemToMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, R.id.menuitem_refresh, 0, "Refresh");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.ic_action_refresh);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // A second guard besides visibility, so a tap can never start a download for
                // Favorites.
                if (dbType != 0) {//0 is Favorites
                    onRefreshMenuItemClicked(menuItem);
                }
                return true;//Consume this event
            }
        });
    }

    protected void onRefreshMenuItemClicked(MenuItem menuItem) {
        // The inflated progress bar, tinted white, replaces the icon as the item's action view
        // until removeProgressIndicator clears it.
        ProgressBar progressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.progressbar_menuitem, null, false);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        menuItem.setActionView(progressBar);

        refreshMenuItem = menuItem;//Store in a class variable so that we can use to remove proressbar in callback

        downloadDatabases();
    }

    /**
     * Clearing the action view brings the refresh icon back. This expects refreshMenuItem to have
     * been set by onRefreshMenuItemClicked, which starts every download that leads here.
     */
    private void removeProgressIndicator() {
        refreshMenuItem.setActionView(null);
    }


    private void downloadDatabases() {
        SharedPreferences sharedPrefs = ZohoReportsUtils.getSharedPrefs(DatabasesViewPagerActivity.this);
        // authtoken is null if it was never stored or after clearAuthenticationCredentials.
        String authToken = sharedPrefs.getString("authtoken", null);
        boolean isMyDbList = dbType == 1;//1 is My Databases. therefore it is true. Otherwise(2 i.e Shared with me) it is false
        DbListDownloadTask dbListDownloadTask = new DbListDownloadTask(authToken, isMyDbList, this);
        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind other AsyncTasks. The result comes back through onDbListDownloadTaskFinished.
        dbListDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void addSearchMenuItemToMenu(Menu menu) {
        SearchView searchView = new SearchView(this);

        // Starts collapsed to an icon in the toolbar.
        searchView.setIconifiedByDefault(true);

        // Reaches into the SearchView's internal plate and text views to restyle them. Both
        // lookups are null-checked because those views may be absent.
        View searchPlate = searchView.findViewById(R.id.search_plate);
        if (searchPlate != null) {
            EditText searchEditText = (EditText) searchPlate.findViewById(R.id.search_src_text);
            if (searchEditText != null)
                searchEditText.setTextColor(Color.WHITE);

            if (searchPlate.getBackground() != null)
                searchPlate.getBackground().setColorFilter(Color.argb(0x1b, 0xff, 0xff, 0xff), PorterDuff.Mode.DST_ATOP);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            private String[] dbsQueryProjection = new String[]{"_id", "dbID", "dbName", "remarks", "isFavorite"};
            private String createdTimeSortOrder = "createdTime DESC";

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView, since filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Trimmed so leading or trailing spaces don't change the filter. The text reaches
                // each page through getItemPosition when the adapter is notified.
                dbSearchQueryText = s.trim();
                DatabasesViewPagerActivity.this.databasesViewPager.getAdapter().notifyDataSetChanged();
                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets the SearchView perform its default close behavior.
                return false;
            }
        });

        MenuItem item = menu.add(Menu.NONE, R.id.menuitem_search, 0, "Search");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setActionView(searchView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes are checked first, for any request code. So a failed login or a sign-out
        // reported by any launched activity, including Settings, ends this activity.
        if (resultCode == R.id.activity_resultCode_AuthenticationFailed) {
            clearAuthenticationCredentials();
            startActivity(new Intent(null, null, getApplicationContext(), LoginActivity.class));
            finish();
            return;
        } else if (resultCode == R.id.activity_resultCode_Signout) {
            signOutAndShowLoginScreen();
            return;
        }

        if (requestCode == ACTIVITY_REQUESTCODE_DBEXPLORER) {
            if (data != null) {
                String viewId = data.getStringExtra("recentViewId");
                byte[] previewBytes = data.getByteArrayExtra("recentViewBitmapByteArray");
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_DB_RECENTREPORT) {
            if (data != null) {
                String viewId = data.getStringExtra("viewId");
                byte[] previewBytes = data.getByteArrayExtra("preview");
            }
        }
    }

    /**
     * Used when the list download returns 401: it tells the user the session expired, drops stored
     * credentials and replaces this screen with login.
     */
    private void handleAuthenticationFailureError() {
        Toast.makeText(this, R.string.session_expired, Toast.LENGTH_LONG).show();
        clearAuthenticationCredentials();
        startActivity(new Intent(null, null, getApplicationContext(), LoginActivity.class));
        finish();
    }

    @Override
    public void onDbListDownloadTaskFinished(boolean isMyDbList, int responseCode, ArrayList<ContentProviderOperation> batchOperations) {
        // The order matters: 401 means an authentication failure, any code below 1 means no
        // response, and only after those is a non-null batch saved. The spinner is removed in
        // every branch except the save, where the save task removes it.
        if (responseCode == 401) {
            removeProgressIndicator();
            handleAuthenticationFailureError();
        } else if (responseCode < 1) {//Network Error
            removeProgressIndicator();
            Toast.makeText(this, R.string.unable_to_connect, Toast.LENGTH_LONG).show();
        } else if (batchOperations != null) {
            // Runs on AsyncTask's default serial executor. The spinner stays until
            // onDatabasesSaved or the save-failure path clears it.
            DatabasesSaveTask saveTask = new DatabasesSaveTask(batchOperations, this);
            saveTask.execute();
        } else {
            removeProgressIndicator();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.error_fetching_data);
            builder.setPositiveButton(R.string.ok, null);
            builder.create().show();
        }
    }

    /**
     * Inner (non-static) so it can use the activity's content resolver, progress indicator and
     * context. It writes the downloaded operations in the background and reports back on the UI
     * thread.
     */
    class DatabasesSaveTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<ContentProviderOperation> operations;
        private DatabasesSaveCallback callback;
        /**
         * Written only in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work completes.
         */
        private boolean saveFailed;

        public DatabasesSaveTask(ArrayList<ContentProviderOperation> batchOperations, DatabasesSaveCallback saveCallback) {
            operations = batchOperations;
            callback = saveCallback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The batch is applied on the provider side as one call. On failure onPostExecute
                // tells the user and clears the spinner instead of reporting the save.
                getContentResolver().applyBatch("com.calvodex.analyticsplus.provider", operations);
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (saveFailed) {
                removeProgressIndicator();
                Toast.makeText(DatabasesViewPagerActivity.this, R.string.error_fetching_data, Toast.LENGTH_LONG).show();
                return;
            }
            if (callback != null) {
                callback.onDatabasesSaved();
            }
        }
    }


    public void signOutAndShowLoginScreen() {
        // Stopped before the credentials are cleared below.
        stopService(new Intent(null, null, getApplicationContext(), ContactsDownloadService.class));

        SharedPreferences sharedPrefs = ZohoReportsUtils.getSharedPrefs(DatabasesViewPagerActivity.this);
        // Defaults to empty strings, so SignoutTask gets non-null values even when nothing is
        // stored.
        String authtoken = sharedPrefs.getString("authtoken", "");
        String ticket = sharedPrefs.getString("ticket", "");

        SignoutTask signoutTask = new SignoutTask(authtoken, ticket);
        // The token values were read above, so clearing the preferences right after does not
        // change what this sign-out request sends.
        signoutTask.execute();

        clearAuthenticationCredentials();

        Intent intent = new Intent(null, null, getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void clearAuthenticationCredentials() {
        //Reset everything, so should login when app reopened
        ZohoReportsUtils.getSharedPrefs(this).edit().putString("authtoken", null).putString("ticket", null).commit();
        String preTfaCookies = CookieManager.getInstance().getCookie(Constants.ACCOUNTS_URL);
        if (preTfaCookies != null) {
            // getCookie returns name=value pairs separated by ';', and the filter matches anywhere
            // in a pair. Example: "a=1; IAMTFATICKET=2" splits into "a=1" and " IAMTFATICKET=2",
            // and only the second is kept, with its leading space.
            String[] cookiePairs = preTfaCookies.split(";");
            ArrayList<String> items = new ArrayList<>();
            for (String cookiePair : cookiePairs) {
                if (cookiePair.contains("IAMTFATICKET")) {
                    items.add(cookiePair);
                }
            }
            // Keep only the two-factor cookies after clearing the rest
            CookieManager.getInstance().removeAllCookie();
            // removeAllCookie clears cookies for every domain, not only the accounts URL. The kept
            // pairs are then set back on that URL alone.
            for (String cookie : items) {
                CookieManager.getInstance().setCookie(Constants.ACCOUNTS_URL, cookie);
            }
        }
    }

    /**
     * Creates the preview directory under the app cache on first use, or again if it was deleted.
     * If the cache directory does not exist, the field is left unchanged, so the return value can
     * be null.
     */
    public File initPreviewImagesDirInCacheDir() {
        if (previewImagesDir == null || !previewImagesDir.exists()) {
            File cacheDir = getCacheDir();
            if (cacheDir.exists()) {
                String cacheDirPath = cacheDir.getPath();
                previewImagesDir = new File(cacheDirPath + "/ViewPreviewImagesDirectory");
                if (!previewImagesDir.exists())
                    previewImagesDir.mkdir();
            }
        }
        return previewImagesDir;
    }
}
