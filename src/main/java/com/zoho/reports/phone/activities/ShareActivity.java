/*
 * Hosts the sharing flow for a single view. It copies the view name, view id, database id and view
 * sub type from the launching intent into one bundle, shows the name in the toolbar and places the
 * first sharing fragment in the container. Acting as that fragment's callback, it swaps later
 * fragments into the same container on the back stack, so Back returns to the earlier step.
 */
package com.zoho.reports.phone.activities;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.ContactRecyclerAdapter;
import com.zoho.reports.phone.ContactShareRecyclerAdapter;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppBaseActivity implements ShareFragment2.ShareFragmentCallBack {

    public static final int READ = 1;
    public static final int WRITE = 2;
    public static final int IMPORT = 3;
    public static final int SHARE = 4;
    private List<ContactViewModel> toShareContactList = new ArrayList<>();
    private List<ContactViewModel> toShareNewContactList = new ArrayList<>();
    private RecyclerView contactListRv;
    private RecyclerView contactShareRv;
    private ContactRecyclerAdapter contactRecyclerAdapter;
    private AutoCompleteTextView contactSuggestionAct;
    private ContactShareRecyclerAdapter contactShareRecyclerAdapter;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(AppUtil.instance.getTheme());

        // The fragment is created on every onCreate but only added below on a fresh start; after
        // recreation the fragment manager restores the one it already holds.
        Fragment fragment = ShareFragment2.instance(this);

        setContentView(R.layout.activity_share_phone);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        actionBarTitle.setText(getIntent().getStringExtra("viewName"));

        // Kept as a field so navigateToApplyPermissionFrag can hand the same arguments to the next
        // fragment; viewSubType falls back to 0 when the intent lacks it.
        bundle = new Bundle();
        bundle.putString("viewName",getIntent().getStringExtra("viewName"));
        bundle.putString("viewId",getIntent().getStringExtra("viewId"));
        bundle.putString("dbId",getIntent().getStringExtra("dbId"));
        bundle.putInt("viewSubType",getIntent().getIntExtra("viewSubType",0));

        if (savedInstanceState == null) {
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.share_fragment_container, fragment)
                    .commit();

        }

    }

    /**
     * Replaces the current fragment with the given one, giving it the shared bundle as arguments,
     * and records the step under the back stack name two so Back shows the previous fragment
     * again.
     */
    @Override
    public void navigateToApplyPermissionFrag(Fragment fragment) {
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.share_fragment_container, fragment, null)
                .addToBackStack("two")
                .commit();
    }

    @Override
    public void navigateToEditMailFrag(Fragment fragment) {
        // Unlike the permission step, no bundle is set here, so the fragment keeps whatever
        // arguments the caller gave it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.share_fragment_container, fragment)
                .addToBackStack(null)
                .commit();

    }

}
