/*
 * Inflates the layout from getLayoutResId in onCreate and binds its toolbar as the action bar.
 * Subclasses override getLayoutResId, and the layout must contain a toolbar view. insertFragment
 * swaps fragments into content_frame, which only layouts containing that view support.
 */
package com.zoho.ask.zia.analytics.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zoho.ask.zia.analytics.R;

public abstract class BaseFragmentActivity extends AppCompatActivity {
    protected Toolbar mToolbar;

    protected int getLayoutResId() {
        return R.layout.activity_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    protected void insertFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
