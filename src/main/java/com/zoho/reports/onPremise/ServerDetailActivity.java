/*
 * Screen for entering server details. It applies the app theme, makes sure the shared auth SDK
 * exists and titles itself by sign-in state. It then shows a web-address page and a host-name page
 * as tabs over a ViewPager2, and the toolbar's up arrow goes back.
 */
package com.zoho.reports.onPremise;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zoho.accounts.externalframework.ZohoSDK;
import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.util.AppUtil;

public class ServerDetailActivity extends AppCompatActivity {

    public static final String HTTPS = "https://";
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    private ViewPagerFragmentAdapter fragmentAdapter;
    /**
     * Tab labels indexed by page position, so they must keep the order of the fragments added in
     * onCreate and have one entry per fragment.
     */
    int[] tabTitle = new int[]{R.string.website_address, R.string.hostName};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated with the chosen theme.
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.activity_serverdetails);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Created here if nothing set it earlier, because the sign-in check below and
        // OnPremiseUtil.getIamAuthToken both read this shared field.
        if(AppGlobal.externalAuthSDK==null){
            AppGlobal.externalAuthSDK = ZohoSDK.getInstance(this);
        }
        boolean isUserSignedIn = AppGlobal.externalAuthSDK.isUserSignedIn();
        if (isUserSignedIn) {
            setTitle(getString(R.string.serverConfig_title));
        } else {
            setTitle(getString( R.string.signin));
        }

        // To display the back arrow icon on TopBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // To display the text value on TopBar
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        viewPager2 = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tablayout);
        // Pages appear in the order addFragment is called: web address at position 0, host name at
        // 1.
        fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), getLifecycle());
        fragmentAdapter.addFragment(new FragmentWebAddress());
        fragmentAdapter.addFragment(new FragmentHostName());
        viewPager2.setAdapter(fragmentAdapter);
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabTitle[position]);
            }
        }).attach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back key, and the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
