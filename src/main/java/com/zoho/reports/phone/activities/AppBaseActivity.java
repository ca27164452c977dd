/*
 * Base class for the app's activities. It maps the toolbar's Up item to the back action, builds a
 * themed container screen with its own title view, shows a one-button description dialog, and
 * keeps a static reference to the instance that was resumed most recently. onResume sets that
 * reference and onPause clears it, so getCurrentActivity returns null after a pause until some
 * subclass resumes.
 */
package com.zoho.reports.phone.activities;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zoho.reports.R;
import com.zoho.reports.phone.util.AppUtil;

public class AppBaseActivity extends AppCompatActivity {
    private static AppBaseActivity currentInstance;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up acts exactly like Back. Returning true marks the item as handled, so the
                // superclass never sees it.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A screen that hosts one page: the app's theme, the container layout with its fragment slot,
     * and a toolbar with Up and the title {@code title}.
     */
    protected void setContainerContent(int title) {
        // setTheme runs before setContentView so that the inflated layout picks up the selected
        // theme's attributes.
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.screens_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden, and the title is shown in the layout's own
        // action_bar_title text view instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.action_bar_title)).setText(title);
    }

    protected void showDescView(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // The message is passed through correctedDbViewDescription before it is shown. The null
        // listener means OK only dismisses the dialog.
        builder.setMessage(AppUtil.instance.correctedDbViewDescription(message));
        builder.setPositiveButton(R.string.alert_ok, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentInstance = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentInstance = this;
    }

    /**
     * Returns null between an onPause and the next onResume of any subclass.
     */
    public static AppBaseActivity getCurrentActivity() {
        return currentInstance;
    }
}
