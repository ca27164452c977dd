/*
 * Displays one report in a WebView and routes the toolbar actions around it. onCreate reads the
 * view identity and permission flags from the launching intent, fills in a missing workspace id
 * from local storage, then builds the presenter before setting up the WebView, the Ask button and
 * the page load, because the page and scroll callbacks call into that presenter. The presenter
 * answers through the WebViewContractor.View methods: progress, errors, the exported file and Ask
 * button visibility. Favourite state lives in isFavorite and is read by onPrepareOptionsMenu, so
 * each change to it is followed by invalidateOptionsMenu.
 */
package com.zoho.reports.phone.reportsWebView;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.model.AskZiaWorkSpace;
import com.zoho.reports.R;
import com.zoho.reports.comments.comment.CommentsActivity;
import com.zoho.reports.onPremise.AppConstantsOnPremise;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.activities.AppBaseActivity;
import com.zoho.reports.phone.activities.ShareActivity;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.usecases.UpdateFavStatusUC;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.UrlConstant;

import java.io.File;
import java.util.HashMap;

/**
 * Shows one report or dashboard in a WebView: the sheet view URL with the user's zrauthkey, the
 * way ScreenShotActivity builds it, or the link a deep link passed. The toolbar exports the report
 * (the presenter's export path), shares it (ShareActivity), opens its comments (CommentsActivity),
 * marks it as a favourite and shows its description.
 * Extras: viewId, viewName, viewDesc, dbId, viewSubType; isExternalUrl and fromNotificationClick
 * for deep links and notifications; ZOHO_CRITERIA with FilterDetail (criteria appended to the
 * URL); ispwdProtectedUrl with pwdProtectedUrl (the link is loaded as it is); canComment,
 * canShare, showComment, notificationCommentId and commentSubType for comment notifications.
 */
public class WebViewActivity extends AppBaseActivity implements WebViewContractor.View {

    /**
     * Assigned in onCreate before any page loads or touch listener is attached; onPageFinished and
     * the scroll detector both dereference it.
     */
    private WebViewContractor.Presenter presenter;
    private WebView webView;
    private ProgressBar progressBar;
    private ExtendedFloatingActionButton askZiaFab;
    private String viewId, viewName, viewDesc, dbId;
    private int viewSubType;
    /**
     * canComment and canShare default to true when their extras are absent, so a plain launch
     * shows both menu items; isFavorite starts from the local favourites list.
     */
    private boolean fromNotificationClick, canComment, canShare, isFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.screens_report_web);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        viewId = intent.getStringExtra(AppConstants.KEY_VIEW_ID);
        viewName = intent.getStringExtra(AppConstants.KEY_VIEW_NAME);
        viewDesc = intent.getStringExtra(AppConstants.KEY_VIEW_DESC);
        dbId = intent.getStringExtra(AppConstants.KEY_DB_ID);
        // Defaults to 0 when the extra is missing; it is only forwarded, unchanged, to share,
        // comments and export.
        viewSubType = intent.getIntExtra(AppConstants.KEY_VIEW_SUB_TYPE, 0);
        fromNotificationClick = intent.getBooleanExtra("fromNotificationClick", false);
        canComment = intent.getBooleanExtra("canComment", true);
        canShare = intent.getBooleanExtra("canShare", true);
        // A deep link may name only the view; its workspace is then looked up locally.
        if (TextUtils.isEmpty(dbId) && !TextUtils.isEmpty(viewId)) {
            dbId = CursorUtil.instance.getDbId(viewId);
        }
        ((TextView) findViewById(R.id.action_bar_title)).setText(viewName);
        // Computed once from local data; after that it changes only when a server update succeeds.
        isFavorite = isFavoriteView();

        presenter = new WebViewPresenter(UseCaseHandler.getInstance(), ReportsRepository.getInstance(this), this);
        presenter.onStart();
        // A report opened from a notification or a link may belong to a workspace not yet stored.
        if (fromNotificationClick && !TextUtils.isEmpty(dbId)) {
            presenter.fetchDbViews(dbId);
        }

        progressBar = findViewById(R.id.progress_bar);
        askZiaFab = findViewById(R.id.fab_container);
        webView = findViewById(R.id.web_view);
        // Needs webView already bound, since the client it installs is attached to that view.
        setUpWebView();
        setUpAskZia();
        // Runs last so the progress bar is bound before showProgress is called.
        loadReport();

        // A comment notification opens the comments over the report.
        if (savedInstanceState == null && (intent.getBooleanExtra("showComment", false)
                || !TextUtils.isEmpty(intent.getStringExtra("notificationCommentId")))) {
            // The savedInstanceState check keeps a recreated activity, after rotation for example,
            // from opening the comments a second time.
            openComments(true);
        }
    }

    private void setUpWebView() {
        // Installing any WebViewClient keeps followed links inside this WebView instead of handing
        // them to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fires for every finished page, including pages reached by links, so the progress
                // bar is hidden and a preview captured under the same viewId each time.
                hideProgress();
                // The card previews of the lists are read from this capture.
                presenter.capturePreview(view, viewId);
            }
        });
    }

    /**
     * The Ask button (cloud mode) opens the question screen on this report's workspace;
     * scrolling the report shows or hides it, as the presenter decides.
     */
    private void setUpAskZia() {
        // Any mode other than cloud, or no known workspace, returns here: the button keeps its
        // layout visibility and no touch listener is attached.
        if (AppUtil.instance.appMode() != AppConstants.MODE_CLOUD || TextUtils.isEmpty(dbId)) {
            return;
        }
        askZiaFab.setVisibility(View.VISIBLE);
        askZiaFab.setOnClickListener(v -> {
            AskZiaWorkSpace workSpace = new AskZiaWorkSpace();
            workSpace.setWsID(dbId);
            // The workspace name is looked up locally at click time, from the dbId resolved in
            // onCreate.
            workSpace.setWsName(CursorUtil.instance.getViewDbName(dbId));
            AskZiaSDK.setSelectedWorkSpace(workSpace);
            AskZiaSDK.openAskZiaPage();
        });
        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The presenter judges the scroll from both events and the distances, and answers
                // through askZiaButton.
                presenter.askZiaIcon(e1, e2, distanceX, distanceY);
                return false;
            }
        });
        // The listener only observes: it feeds each event to the detector and returns false so the
        // WebView still scrolls and handles taps itself.
        webView.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return false;
        });
    }

    /**
     * Loads the report with the headers ScreenShotActivity sends: the cloud sheet view on
     * analyticsUrl, the on-premise one on its base URL.
     */
    private void loadReport() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AppUtil.getUserAgent(this));
        String url;
        // Any non-cloud mode uses the on-premise base URL with a fixed app-user-agent value.
        if (AppUtil.instance.appMode() != AppConstants.MODE_CLOUD) {
            headers.put("app-user-agent", "APLUS_android_V2.0");
            url = AppConstantsOnPremise.baseUrl + "/";
        } else {
            headers.put("app-user-agent", AppConstants.APP_USER_AGENT);
            url = UrlConstant.analyticsUrl + "/";
        }
        // Result is base + "/" + sheet view prefix + viewId + standalone marker + auth key, so any
        // criteria appended below land after the auth key.
        url += AppConstants.WEBVIEWCONSTANT_ZDBDATA_SHEETVIEW + viewId + AppConstants.WEBVIEWCONSTANT_STANDALONE + AppUtil.instance.getZRAuthKey();
        // A password-protected link replaces the built URL outright and criteria are ignored,
        // though the same headers are still sent.
        if (getIntent().getBooleanExtra(AppConstants.DEEP_LINKING_PWD, false)) {
            url = getIntent().getStringExtra(AppConstants.DEEP_LINKING_PWD_URL);
        } else if (getIntent().getBooleanExtra(AppConstants.ZOHO_CRITERIA, false)) {
            String criteria = getIntent().getStringExtra("FilterDetail");
            if (!TextUtils.isEmpty(criteria)) {
                // The criteria string is appended as is; a missing or empty one leaves the URL
                // unchanged.
                url += criteria;
            }
        }
        // Hidden again by onPageFinished, or by showErrorMessage if the presenter reports a
        // failure.
        showProgress();
        webView.loadUrl(url, headers);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.screens_report_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on each menu display and after invalidateOptionsMenu; with isFavorite true the
        // favourite item reads as "remove", with false as "add".
        menu.findItem(R.id.action_comment).setVisible(canComment);
        menu.findItem(R.id.action_share).setVisible(canShare);
        menu.findItem(R.id.action_favorite).setTitle(isFavorite ? R.string.favorite_removeFromFavorites : R.string.favorite_addToFavorites);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_comment:
                openComments(false);
                return true;
            case R.id.action_share:
                // Forwards the same four identity values this activity received.
                Intent share = new Intent(this, ShareActivity.class);
                share.putExtra(AppConstants.KEY_VIEW_NAME, viewName);
                share.putExtra(AppConstants.KEY_VIEW_ID, viewId);
                share.putExtra(AppConstants.KEY_DB_ID, dbId);
                share.putExtra(AppConstants.KEY_VIEW_SUB_TYPE, viewSubType);
                startActivity(share);
                return true;
            case R.id.action_export:
                showExportOptions();
                return true;
            case R.id.action_favorite:
                updateFavorite();
                return true;
            case R.id.action_description:
                showDescView(viewName, viewDesc);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The menu path passes false, so the notification comment id and subtype are forwarded only on
     * the notification path from onCreate; the subtype defaults to 1 when absent.
     */
    private void openComments(boolean fromNotification) {
        Intent comments = new Intent(this, CommentsActivity.class);
        comments.putExtra(AppConstants.KEY_VIEW_ID, viewId);
        comments.putExtra(AppConstants.KEY_VIEW_NAME, viewName);
        comments.putExtra("workspaceId", dbId);
        comments.putExtra("canShare", canShare);
        comments.putExtra(AppConstants.KEY_VIEW_SUB_TYPE, viewSubType);
        comments.putExtra(AppConstants.KEY_FROM_NOTIFICATION, fromNotification);
        if (fromNotification) {
            comments.putExtra("notificationCommentId", getIntent().getStringExtra("notificationCommentId"));
            comments.putExtra(AppConstants.KEY_COMMENT_NOTIFICATION_SUBTYPE, getIntent().getIntExtra(AppConstants.KEY_COMMENT_NOTIFICATION_SUBTYPE, 1));
        }
        startActivity(comments);
    }

    /**
     * The formats ReportsRepository.exportReport writes to a file.
     */
    private void showExportOptions() {
        // types and labels are parallel arrays: the tapped label's index picks the same slot in
        // types, so tapping the second label exports CSV.
        final String[] types = {AppConstants.CONSTANT_EXPORT_TYPE_PDF, AppConstants.CONSTANT_EXPORT_TYPE_CSV,
                AppConstants.CONSTANT_EXPORT_TYPE_IMAGE, AppConstants.CONSTANT_EXPORT_TYPE_HTML};
        String[] labels = {getString(R.string.screens_export_pdf), getString(R.string.screens_export_csv),
                getString(R.string.screens_export_image), getString(R.string.screens_export_html)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.screens_export)
                .setItems(labels, (dialog, which) -> {
                    // Cleared when the presenter calls showExportedReport or showErrorMessage.
                    showProgress();
                    // ExportReportUC takes (viewId, viewName, export type, file name, layout, view subtype).
                    presenter.onExportClick(viewId, viewName, types[which], viewName, "", viewSubType);
                })
                .show();
    }

    private boolean isFavoriteView() {
        // Linear scan of all local favourites; entries with a null id are skipped, and a null
        // viewId never matches, giving false.
        for (ReportViewModel favorite : CursorUtil.instance.getFavoriteViews(0, 0, true)) {
            if (favorite.getId() != null && favorite.getId().equals(viewId)) {
                return true;
            }
        }
        return false;
    }

    private void updateFavorite() {
        // The target state is fixed at tap time: a view that is not a favourite sends 1, one that
        // is sends 0.
        final boolean favorite = !isFavorite;
        UpdateFavStatusUC updateFavStatusUC = new UpdateFavStatusUC(ReportsRepository.getInstance(this));
        UpdateFavStatusUC.RequestValues requestValues = new UpdateFavStatusUC.RequestValues(viewId, dbId, favorite ? 1 : 0, AppConstants.CONSTANT_REPORT);
        UseCaseHandler.getInstance().execute(updateFavStatusUC, requestValues, new UseCase.UseCaseCallback<UpdateFavStatusUC.ResponseValue>() {
            @Override
            public void onSuccess(UpdateFavStatusUC.ResponseValue response) {
                // State and menu title change only on success, so a failed request leaves the
                // toolbar showing the old state.
                isFavorite = favorite;
                invalidateOptionsMenu();
                FavoriteLiveOtherFragment.updateFav(true);
            }

            @Override
            public void onError(AppError error) {
                // Only error type 50 produces a toast; every other failure passes silently.
                if (error.getErrorType() == 50) {
                    AppUtil.instance.showToast(R.string.no_network_connection);
                }
            }
        });
    }

    @Override
    public void showExportedReport(File exportedFile, String type) {
        hideProgress();
        // A null or missing file counts as a failed export and shows the generic message.
        if (exportedFile == null || !exportedFile.exists()) {
            showErrorMessage(getString(R.string.error_fetching_data));
            return;
        }
        String mimeType = AppUtil.instance.getMimeType(exportedFile.getName());
        try {
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(this, "com.calvodex.analyticsplus.provider", exportedFile);
            } else {
                data = Uri.fromFile(exportedFile);
            }
            Intent openFile = new Intent(Intent.ACTION_VIEW);
            // Lets the receiving viewer read the content URI without any other permission.
            openFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openFile.setDataAndType(data, mimeType);
            startActivity(openFile);
        } catch (ActivityNotFoundException e) {
            // No app handles the type: the toast names the extension mapped back from the MIME
            // type, for example "application/pdf" gives "pdf".
            Toast.makeText(this, getString(R.string.attach_type_not_found, MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorMessage(String errMsg) {
        hideProgress();
        // A null or empty message falls back to the generic fetch error.
        AppUtil.instance.showToast(TextUtils.isEmpty(errMsg) ? getString(R.string.error_fetching_data) : errMsg);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void askZiaButton(boolean show) {
        if (show) {
            askZiaFab.show();
        } else {
            askZiaFab.hide();
        }
    }

    /**
     * A report opened straight from a notification or a link returns to the landing screen instead
     * of leaving the app.
     */
    @Override
    public void onBackPressed() {
        // isTaskRoot is true when this is the task's only activity; the landing screen is started
        // first so finishing here leaves the user in the app.
        if (fromNotificationClick && isTaskRoot()) {
            startActivity(new Intent(this, ReportsLandingActivity.class));
        }
        super.onBackPressed();
    }
}
