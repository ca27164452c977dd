package com.zoho.reports.phone.activities;

import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zoho.reports.R;
import com.zoho.reports.phone.util.AppUtil;

public class AppBaseActivity extends AppCompatActivity {
    /**
     * Holds the foreground activity. It is set in onResume and cleared in onPause, so it is null
     * whenever no subclass of this class is resumed.
     */
    private static AppBaseActivity currentInstance;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Home/Up in the action bar behaves exactly like the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showDescView(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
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
     * Returns null between an onPause and the next onResume.
     */
    public static AppBaseActivity getCurrentActivity() {
        return currentInstance;
    }
}
