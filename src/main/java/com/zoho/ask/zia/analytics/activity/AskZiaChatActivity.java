/*
 * Hosts the Ask Zia chat screen: a toolbar showing the current workspace name with a tappable
 * selector, and a container holding either the chat fragment or an error fragment, depending on
 * network availability. The workspace is read from AskZiaSDK on start. If none is set, the
 * workspace picker opens at once, and cancelling it with no workspace finishes the activity. Picks
 * from the picker go through onWorkSpaceSelection, which stores the workspace in AskZiaSDK before
 * reloading the chat. Callbacks from the suggestion, tab and save-chart dialogs reach fragments
 * looked up by tag ("ask_zia_fragment", "save_chart", "dashboard").
 */
package com.zoho.ask.zia.analytics.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.R;
import com.zoho.ask.zia.analytics.constants.IntentCodes;
import com.zoho.ask.zia.analytics.dialog.BottomListFragment;
import com.zoho.ask.zia.analytics.dialog.ChartActionDialog;
import com.zoho.ask.zia.analytics.dialog.DashBoardListFragment;
import com.zoho.ask.zia.analytics.dialog.SuggestionDialogFragment;
import com.zoho.ask.zia.analytics.dialog.TabListFragment;
import com.zoho.ask.zia.analytics.fragment.AskZiaFragment;
import com.zoho.ask.zia.analytics.fragment.ErrorFragment;
import com.zoho.ask.zia.analytics.model.AskZiaWorkSpace;
import com.zoho.ask.zia.analytics.model.DashBoard;
import com.zoho.ask.zia.analytics.model.SDKObject;
import com.zoho.ask.zia.analytics.util.NetworkUtil;
import com.zoho.ask.zia.analytics.view.ZOSDialogBuilder;
import com.zoho.ask.zia.analytics.view.ZOSTextView;

import org.json.JSONObject;

import java.util.List;

/**
 * Implements the dialogs' listener interfaces so those dialogs call back into this activity, which
 * forwards each event to the fragment that handles it.
 */
public class AskZiaChatActivity extends BaseFragmentActivity implements SuggestionDialogFragment.QueryListener, BottomListFragment.SelectionListener, TabListFragment.TabSelectionListener, ChartActionDialog.SaveChartDialogActionInterface {

    Toolbar toolbar;
    ZOSTextView title;
    RelativeLayout workSpaceSelectionLayout;
    /**
     * Null until a workspace is restored from AskZiaSDK or picked. Several branches treat null as
     * a first-time selection, with no confirmation and finishing on cancel.
     */
    AskZiaWorkSpace selectedWorkSpace;
    /**
     * The workspace picker shown under tag "dialog". It is reassigned each time the picker opens
     * and re-bound in onCreate after recreation, so the selection callbacks can dismiss it.
     */
    BottomListFragment workSpaceDialogFragment;
    LinearLayout fragContainer;

    @Override
    protected int getLayoutResId() {
        // BaseFragmentActivity.onCreate inflates this layout and binds its toolbar before the code
        // below runs.
        return R.layout.activity_ask_zia;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout is set a second time after super did so, so the toolbar and views looked
        // up below belong to this new inflation.
        setContentView(R.layout.activity_ask_zia);
        toolbar= (Toolbar)findViewById(R.id.toolbar);
        // The toolbar and status bar take their colors from the SDK theme rather than from the app
        // theme.
        toolbar.setBackgroundColor(AskZiaSDK.getColorPrimary());
        title=(ZOSTextView)findViewById(R.id.title);
        ImageView dropDownIcon = (ImageView) findViewById(R.id.drop_down_icon);
        dropDownIcon.setColorFilter(getResources().getColor(R.color.askziasdk_textColor_in_primary_color), PorterDuff.Mode.SRC_IN);
        workSpaceSelectionLayout =(RelativeLayout)findViewById(R.id.workspace_selection_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fragContainer = (LinearLayout)findViewById(R.id.fragment_container);
        // After a configuration change the FragmentManager restores a picker that was showing.
        // Finding it by tag keeps the field pointing at it and stops a second picker opening
        // further down.
        Fragment restoredDialog = getSupportFragmentManager().findFragmentByTag("dialog");
        if (restoredDialog instanceof BottomListFragment) {
            workSpaceDialogFragment = (BottomListFragment) restoredDialog;
        }
        selectedWorkSpace = AskZiaSDK.getSelectedWorkSpace();
        getSupportActionBar().setTitle("");
        workSpaceSelectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current workspace's ID is passed when there is one, presumably so the picker
                // can mark it. Otherwise the picker opens with no ID.
                if (selectedWorkSpace != null) {
                    workSpaceDialogFragment=BottomListFragment.newInstance("workspace",selectedWorkSpace.getWsID());
                } else {
                    workSpaceDialogFragment=BottomListFragment.newInstance("workspace");
                }
                workSpaceDialogFragment.show(getSupportFragmentManager(),"dialog");
            }
        });

        // With a workspace already chosen, the chat loads directly. Otherwise the picker is shown,
        // unless a restored one is already on screen.
        if(selectedWorkSpace !=null){
            title.setText(selectedWorkSpace.getWsName());
            loadAskZiaFragment();
        }else if (workSpaceDialogFragment == null) {
            workSpaceDialogFragment=BottomListFragment.newInstance("workspace");
            workSpaceDialogFragment.show(getSupportFragmentManager(),"dialog");
        }

        Window window = getWindow();
        // Android applies setStatusBarColor only when this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(AskZiaSDK.getColorPrimaryDark());

    }

    /**
     * Replaces whatever is in fragment_container. When online, selectedWorkSpace must be non-null,
     * because its ID is passed as "workspaceid". When offline, an ErrorFragment with an empty
     * bundle is shown instead. The "ask_zia_fragment" tag is how the other callbacks find the chat
     * later.
     */
    public void loadAskZiaFragment(){
        if(NetworkUtil.isInternetAvailable(this)) {
            AskZiaFragment fragment = new AskZiaFragment();
            Bundle bundle = new Bundle();
            bundle.putString("workspaceid", selectedWorkSpace.getWsID());
            fragment.setArguments(bundle);
            this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "ask_zia_fragment").commit();
        }else {
            ErrorFragment  errorFragment = new ErrorFragment();
            Bundle bundle = new Bundle();
            errorFragment.setArguments(bundle);
            this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, errorFragment, "error_fragment").commit();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case IntentCodes.RECORD_AUDIO_PERMISSION_REQUEST_CODE:
                // Only the record-audio request is handled. After a grant, speech input is
                // prompted again in the chat fragment, but only if that fragment is still
                // attached.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AskZiaFragment fragment = (AskZiaFragment) getSupportFragmentManager().findFragmentByTag("ask_zia_fragment");
                    if (fragment != null && fragment.isAdded()) {
                        fragment.promptSpeechInput();
                    }
                } else {
                   // On denial, a snackbar offers to open the system details page for the package
                   // named in AskZiaSDK's app info, where the microphone permission can be
                   // enabled. NEW_TASK starts settings as a separate task.
                   Snackbar.make(fragContainer,R.string.askzia_record_audio_unavailable_msg, Snackbar.LENGTH_SHORT).setAction(R.string.askzia_record_audio_permission_enable_button_text, new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           Intent intent = new Intent(
                                   Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                   Uri.fromParts("package",AskZiaSDK.getAppInfo().getAppPackage(), null));
                           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           startActivity(intent);
                       }
                   }).show();
                }
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWorkSpaceSelection(final AskZiaWorkSpace workSpace) {
        if(selectedWorkSpace!=null && selectedWorkSpace.isSame(workSpace)){
            workSpaceDialogFragment.dismiss();
            return;
        }else {
            if (NetworkUtil.isInternetAvailable(this)) {
                if(selectedWorkSpace!=null) {
                    ZOSDialogBuilder dialogBuilder = new ZOSDialogBuilder(AskZiaChatActivity.this);
                    dialogBuilder.setMessage(R.string.askzia_workspace_change_text);
                    // The positive handler is left null here and attached in onShow, because
                    // AlertDialog.getButton returns buttons only once the dialog is shown.
                    dialogBuilder.setPositiveButton(R.string.askzia_ok, null);
                    dialogBuilder.setNegativeButton(R.string.askzia_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    final AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialog) {
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(AskZiaSDK.getColorPrimaryDark());
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(AskZiaChatActivity.this.getResources().getColor(R.color.askzia_sdk_text_medium_color));
                            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            // A View listener set on the button replaces the dialog's own click
                            // handling, so the dialog no longer closes by itself and this handler
                            // dismisses it explicitly.
                            button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                    // The field and the SDK state are updated before
                                    // loadAskZiaFragment, which reads selectedWorkSpace for the
                                    // workspace ID.
                                    selectedWorkSpace = workSpace;
                                    workSpaceDialogFragment.dismiss();
                                    AskZiaSDK.setSelectedWorkSpace(workSpace);
                                    title.setText(selectedWorkSpace.getWsName());
                                    loadAskZiaFragment();
                                }
                            });
                        }
                    });

                    alertDialog.show();
                }else {
                    // First selection: the same switch as the confirmed path, without a prompt,
                    // since there is no chat to lose.
                    selectedWorkSpace = workSpace;
                    workSpaceDialogFragment.dismiss();
                    AskZiaSDK.setSelectedWorkSpace(workSpace);
                    title.setText(selectedWorkSpace.getWsName());
                    loadAskZiaFragment();
                }
            } else {
                // The picker is closed even though no switch happens, so the current workspace, or
                // none, stays as it was.
                workSpaceDialogFragment.dismiss();
                Snackbar snackbar = Snackbar
                        .make(fragContainer, R.string.askzia_no_internet_msg, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.askzia_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }
                });
                snackbar.show();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is routed through onBackPressed, so open suggestion dialogs are dismissed
        // the same way as with the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // When the back stack has entries, suggestion dialogs are dismissed. If none was
        // dismissed, super.onBackPressed() runs once.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // Every SuggestionDialogFragment found is dismissed, not just the topmost one.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            boolean dismissed = false;
            for(Fragment fragment: fragments) {
                if(fragment instanceof SuggestionDialogFragment){
                    ((SuggestionDialogFragment) fragment).dismiss();
                    dismissed = true;
                }
            }
            if (!dismissed) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onQueryClickListener(JSONObject query) {
        // Runs a tapped suggestion query in the chat fragment. It is ignored if that fragment is
        // missing or detached.
        AskZiaFragment fragment = (AskZiaFragment) getSupportFragmentManager().findFragmentByTag("ask_zia_fragment");
        if (fragment != null && fragment.isAdded()) {
            fragment.loadQueryJSFunction(query);
        }
    }

    @Override
    public void onFolderSelection(SDKObject folder) {
        // The folder picked in the list dialog is handed to the open save-chart dialog, if it is
        // attached.
        ChartActionDialog fragment = (ChartActionDialog) getSupportFragmentManager().findFragmentByTag("save_chart");
        if (fragment != null && fragment.isAdded()) {
            fragment.onFolderSelected(folder);
        }
    }

    @Override
    public void onDashBoardSelection(DashBoard dashBoard) {
        // The same forwarding as onFolderSelection, for a dashboard chosen from the list.
        ChartActionDialog fragment = (ChartActionDialog) getSupportFragmentManager().findFragmentByTag("save_chart");
        if (fragment != null && fragment.isAdded()) {
            fragment.onDashBoardSelected(dashBoard);
        }
    }

    @Override
    public void onSave(String chartName, SDKObject selectedFolder, String chartDescription) {
        // Assumes the chat fragment exists under its tag whenever the save-chart dialog reports.
        // Unlike the query callback, there is no null or attachment check.
        AskZiaFragment fragment = (AskZiaFragment) getSupportFragmentManager().findFragmentByTag("ask_zia_fragment");
        fragment.saveChart(chartName, selectedFolder, chartDescription);
    }

    @Override
    public void onAddToDashBoard(DashBoard dashBoard) {
        // The same assumption as onSave: the chat fragment performs the add for the chosen
        // dashboard.
        AskZiaFragment fragment = (AskZiaFragment) getSupportFragmentManager().findFragmentByTag("ask_zia_fragment");
        fragment.addToDashBoard(dashBoard);
    }
    @Override
    public void onSelection(DashBoard dashBoard) {
        // Closes the dashboard list first if it is showing, then passes the tab choice to the
        // save-chart dialog.
        DashBoardListFragment dashBoardFragment = (DashBoardListFragment) getSupportFragmentManager().findFragmentByTag("dashboard");
        if (dashBoardFragment != null && dashBoardFragment.isAdded()) {
            dashBoardFragment.dismiss();
        }
        ChartActionDialog fragment = (ChartActionDialog) getSupportFragmentManager().findFragmentByTag("save_chart");
        if (fragment != null && fragment.isAdded()) {
            fragment.onTabDashBoardSelected(dashBoard);
        }
    }

    @Override
    public void onCancel() {
        // Leaving the picker with no workspace chosen ends the activity, because
        // loadAskZiaFragment has no workspace ID to load.
        if(selectedWorkSpace == null)
            finish();
    }
}
