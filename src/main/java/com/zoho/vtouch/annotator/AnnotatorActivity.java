/*
 * Shows one full-screen annotation fragment and sets up its window from the extras bundle stored
 * under EXTRAS_KEY, which gives the status bar colour, the theme and the fragment's arguments.
 * Tablets keep whatever orientation they are in at start-up, and phones are fixed to portrait. The
 * fragment is added under the tag "scribbleFrag", and later code finds it by that tag: back
 * presses, menu items other than done_menu, and activity results are all passed to it. When the
 * activity is destroyed, the shared ScribblePreferencesUtil instance is released.
 */
package com.zoho.vtouch.annotator;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.scribble.ScribblePreferencesUtil;

public class AnnotatorActivity extends AppCompatActivity {

    public static final String PRIMARY_COLOR_RESOURCE = "primaryColorResource";
    public static final String ANCCENT_COLOR_RESOURCE = "anccentColorResource";

    public static final String EXTRAS_KEY= "extrasKey";
    public static final String THEME_RESOURCE = "themeResource";
    public static final String STATUS_COLOR_RESOURCE = "statusColorResource";
    public static final String FILE_URI = "fileUri";
    public static final String IS_SCRIBBLE_FILE = "isScribbleFile";
    public static final String TEMP_PATH = "tempPath";
    public static final String FILE_NAME = "fileName";
    public static final String FILE_PATH = "filePath";
    public static final String ATTACHMENT_INDEX = "attachmentIndex";
    public static final String FILE_PROVIDER_AUTHORITY = "fileProviderAuthority";
    public static final String ATTACHMENTS_CACHE_DIR_PATH = "attachmentCacheDirPath";
    public static final String NEW_FILE_NAME = "originalFileName";
    public static final String OLD_IMAGE_URLS = "oldImageUrls";

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        // The bundle can be null, so each read below is guarded by a null check.
        Bundle bundle = getIntent().getBundleExtra(EXTRAS_KEY);
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (bundle != null) {
                // A missing key gives getInt's default of 0, which is a fully transparent colour.
                getWindow().setStatusBarColor(bundle.getInt(STATUS_COLOR_RESOURCE));
            }
        }
        if (bundle != null) {
            // Set before setContentView so the layout is inflated with the caller's theme.
            setTheme(bundle.getInt(THEME_RESOURCE));
        }
        if (DisplayUtils.isTablet(this)) {
                lockOrientation();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_annotator);

        ScribbleFragment scribbleFragment;
        // On re-creation the fragment manager restores the existing fragment itself, so a new one
        // is added only on first creation; adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            scribbleFragment = new ScribbleFragment();
            if(bundle != null) {
                // Only eight of the keys are copied into the fragment's arguments; theme,
                // primary/accent colour, file path, new file name and old image URLs are not
                // passed on.
                Bundle fragBdl = new Bundle();
                fragBdl.putBoolean(IS_SCRIBBLE_FILE,bundle.getBoolean(IS_SCRIBBLE_FILE));
                fragBdl.putString(FILE_URI,bundle.getString(FILE_URI));
                fragBdl.putString(FILE_NAME,bundle.getString(FILE_NAME));
                fragBdl.putString(TEMP_PATH,bundle.getString(TEMP_PATH));
                fragBdl.putInt(ATTACHMENT_INDEX,bundle.getInt(ATTACHMENT_INDEX));
                fragBdl.putString(FILE_PROVIDER_AUTHORITY,bundle.getString(FILE_PROVIDER_AUTHORITY));
                fragBdl.putString(ATTACHMENTS_CACHE_DIR_PATH,bundle.getString(ATTACHMENTS_CACHE_DIR_PATH));
                fragBdl.putInt(STATUS_COLOR_RESOURCE,bundle.getInt(STATUS_COLOR_RESOURCE));
                scribbleFragment.setArguments(fragBdl);
            }
            // The tag must match the lookups in onBackPressed and onActivityResult.
            replaceFragment(scribbleFragment, R.id.scribbleFragment,"scribbleFrag");
       }
    }

    /**
     * Despite the name, this adds the fragment on top of the container and records the transaction
     * on the back stack; it does nothing while the activity is finishing or when the fragment is
     * null.
     */
    protected void replaceFragment(Fragment fragment, int layoutId, String tag) {
        if( isFinishing()) {
            return;
        }
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
                fragment.setMenuVisibility(true);
                transaction.add(layoutId, fragment, tag);
                transaction.addToBackStack(null);
                // Commits even if state was already saved, so the transaction may be dropped if
                // the activity is later restored.
                transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Locks the orientation to the current one, depending upon the rotation of the device
     */
    public void lockOrientation() {
        // Combines the display rotation with the configuration orientation to choose the normal or
        // reverse variant. Example: a portrait configuration at ROTATION_180 gives
        // REVERSE_PORTRAIT, and a landscape configuration at ROTATION_270 gives REVERSE_LANDSCAPE.
        int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int orientation = getResources().getConfiguration().orientation;
        int requiredOrientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                requiredOrientation =  (rotation == Surface.ROTATION_0 ||
                        rotation == Surface.ROTATION_270) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                requiredOrientation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                // An undefined orientation falls back to plain landscape.
                requiredOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
        }
        setRequestedOrientation(requiredOrientation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after the superclass teardown so the fragment is already destroyed before the
        // shared preferences instance is dropped.
        ScribblePreferencesUtil.destroyInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only done_menu goes to the default handling; every other item is treated as a back press
        // and reported as handled.
        if (item.getItemId() == R.id.done_menu) {
            return super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
        }
        return true;
    }

    /**
     * Back navigation is decided entirely by the fragment's backPressed, so the activity never
     * pops its back stack by default here.
     */
    @Override
    public void onBackPressed() {
        ((ScribbleFragment)getSupportFragmentManager().findFragmentByTag("scribbleFrag")).backPressed();
    }

    /**
     * dispatches the activity result back to fragment
     * @param requestCode code of the requested intent.
     * @param resultCode result code of the requested intent.
     * @param data Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the tagged fragment when it exists, because results for requests
        // the fragment started through the activity arrive here.
        if(getSupportFragmentManager().findFragmentByTag("scribbleFrag") != null){
          ((ScribbleFragment)getSupportFragmentManager().findFragmentByTag("scribbleFrag")).onActivityResult (requestCode,resultCode,data);
        }
    }
}
