/*
 * Shows a sample report page in a WebView and lets the user switch to sibling sample views or copy
 * the sample workspace. onCreate reads the segment and workspace ids from the launching intent. It
 * then looks up the segment's default view and its sibling views, taking the business lookup when
 * the business flag is set and the department lookup otherwise, and loads the default view's URL.
 * Tapping the title opens a bottom sheet of sibling views; picking one replaces viewId, viewName
 * and viewDescription and reloads the page. The copy icon opens a naming dialog whose onSubmit
 * runs the CopyWorkspace use case. The WebViewClient and getUrlToLoad share the isErrorOccured
 * flag, which decides whether a finished page is shown.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.CopyWorkspaceDialogFragment;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.adapters.SampleViewRecyclerAdapter;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.usecases.CopyWorkspace;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.vtouch.views.VTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the adapter's card-click listener and the copy dialog's submit callback, so both
 * report back into this activity's fields.
 */
public class SampleWebView extends AppCompatActivity implements SampleViewRecyclerAdapter.RecyclerViewListCallBack, CopyWorkspaceDialogFragment.CopyWorkspaceCallback {

    private WebView webView;
    private ProgressBar progressBar;
    private EditText name,description;
    private RelativeLayout swap;
    /**
     * segmentName keys every default-view and sibling-view lookup; dbId is set only for business
     * segments.
     */
    private String departmentName="",segmentName,viewId,viewName,viewDescription,workspaceId,dbId;
    private VTextView titleVt;
    BottomSheetDialog dialog;
    /**
     * isErrorOccured is set by onReceivedError and cleared each time getUrlToLoad builds a URL.
     */
    private boolean isBusiness=false,isErrorOccured=false;
    private List<ReportViewModel> viewModels = new ArrayList<>();
    private RecyclerView sampleRecyclerView;
    private SampleViewRecyclerAdapter recyclerAdapter;
    /**
     * Once set, isSwapped stops the sheet's search loop, so only the first matching index is ever
     * taken from that loop.
     */
    private boolean isSwapped = false;
    private int defaultViewPosition=0;
    private ImageView copyIv, closeIv,backArrowIv;
    /**
     * Stays empty in this class and is passed to the adapter as is.
     */
    private List<Integer> icons = new ArrayList<>();
    /**
     * mProgressBar covers page loading, while progressBar stands in for the copy icon during a
     * copy request.
     */
    private View mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before setContentView so that the inflated views resolve its
        // attributes.
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.activity_sample_web_view);
        backArrowIv = findViewById(R.id.Iv_back_arrow);
        backArrowIv.setOnClickListener(backArrowClickListener);
        mProgressBar = findViewById(R.id.view_detail_progress_bar);
        progressBar = findViewById(R.id.progress);
        name = findViewById(R.id.name);
        description = findViewById(R.id.description);
        titleVt = findViewById(R.id.Vt_title);
        swap = findViewById(R.id.swap);
        webView = findViewById(R.id.web_view);
        copyIv = findViewById(R.id.Iv_copy);
        copyIv.setOnClickListener(copyOnClickListener);
        swap.setOnClickListener(titleOnclickListener);
        if (getIntent() != null) {
            segmentName = getIntent().getStringExtra("viewName");
            viewId = getIntent().getStringExtra("viewId");
            departmentName = getIntent().getStringExtra("departmentName");
            // The key is spelled as the sender writes it; a missing extra gives false and falls
            // through to the department branch.
            isBusiness = getIntent().getBooleanExtra("isBussiness",false);
            workspaceId = getIntent().getStringExtra("workspaceId");

            if(isBusiness)
            {
                // For business segments the workspace id comes from the "dbId" extra instead, and
                // a copy is kept in dbId for onSubmit.
                workspaceId = getIntent().getStringExtra("dbId");
                dbId = workspaceId;
            }

        }

        if(isBusiness)
        {
            // The default view's id replaces any viewId passed in the intent, so the intent value
            // is never loaded directly.
            ReportViewModel defaultViewByBusiness = CursorUtil.instance.getDefaultViewByBusiness(segmentName);
            viewId = defaultViewByBusiness.getId();
            viewName = defaultViewByBusiness.getName();
            viewDescription = defaultViewByBusiness.getDescription();
            viewModels = CursorUtil.instance.getDefaultViewByBusniessSample(segmentName);
            titleVt.setText(viewName);
        }

        else
        {
            ReportViewModel defaultViewByDepartment = CursorUtil.instance.getDefaultViewByDepartment(segmentName);
            viewId = defaultViewByDepartment.getId();
            viewName = defaultViewByDepartment.getName();
            viewDescription = defaultViewByDepartment.getDescription();
            viewModels = CursorUtil.instance.getDefaultViewByDepartmentSample(segmentName);
            titleVt.setText(defaultViewByDepartment.getName());

        }

        titleVt.setTypeface(Constants.robotoMedium);
        // initWebView must run before loadView so that the client and settings apply to the first
        // load.
        initWebView();
        loadView();
        super.onCreate(savedInstanceState);
    }

    private void loadView() {
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            String header = AppUtil.getUserAgent(this);
            extraHeaders.put("User-Agent",header);
            extraHeaders.put("app-user-agent", "ZohoReports_iPad_v1.0");
            // With no signed-in session, the static URL fields are rebuilt from the domain parts;
            // other code reading UrlConstant sees the new values.
            if(AuthUtil.iamoAuth2SDK == null || !AuthUtil.iamoAuth2SDK.isUserSignedIn())
            {
                UrlConstant.analyticsUrl = "https://" + UrlConstant.domainAnalytics+"."+UrlConstant.domainZoho + ".com";
                UrlConstant.analyticsBaseUrl = "https://" + UrlConstant.domainAnalytics+".";
            }
            // Only load pages that belong to the analytics host
            if (getUrlToLoad(viewId).startsWith(UrlConstant.analyticsBaseUrl)) {
                webView.loadUrl(getUrlToLoad(viewId), extraHeaders);
            }


    }

    /**
     * Besides building the URL, this resets isErrorOccured, so each new load starts without an
     * error.
     */
    private String getUrlToLoad(String viewId) {
        isErrorOccured = false;
        // The view id goes in as OBJID, followed by fixed flags; for viewId "123" this gives
        // analyticsUrl + "/ZDBDataSheetView.cc?OBJID=123&STANDALONE=true&...".
        return UrlConstant.analyticsUrl + "/ZDBDataSheetView.cc?OBJID=" + viewId + "&STANDALONE=true&REMTOOLBAR=true&ZDB_THEME_NAME=grey";
    }

    WebViewClient detailsClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            mProgressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);

        }

        // This overload also reports failures of subresources, so one failed image or script marks
        // the whole page as failed.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            isErrorOccured = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            // INVISIBLE keeps the WebView's layout space, so the screen does not reflow when a
            // page fails.
            if (isErrorOccured) {
                webView.setVisibility(View.INVISIBLE);
            } else
                webView.setVisibility(View.VISIBLE);
        }
    };

    private void initWebView() {
        webView.setWebViewClient(detailsClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        if (!AppUtil.instance.allowTextCopy()) {
            // Returning true consumes the long press, so the WebView never starts text selection
            // when copying is not allowed.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            webView.setLongClickable(false);
            webView.setHapticFeedbackEnabled(false);
        }
    }

    private void initBottomSheet() {
        // Each opening builds a new dialog, layout manager and adapter from the current viewModels
        // and viewId.
        View bottomSheetview = getLayoutInflater().inflate(R.layout.bottomsheet_sample, null);
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(bottomSheetview);
        final RelativeLayout headerLayout = bottomSheetview.findViewById(R.id.header);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final VTextView titleVt = bottomSheetview.findViewById(R.id.tv_reply_comment_detail);
        closeIv = bottomSheetview.findViewById(R.id.iv_reply_icon);
        closeIv.setOnClickListener(closeIconClickListener);
        titleVt.setText(segmentName);
        titleVt.setTypeface(Constants.robotoMedium);
        sampleRecyclerView = bottomSheetview.findViewById(R.id.sample_recyclerview);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        sampleRecyclerView.setLayoutManager(linearLayoutManager);

        // Finds the list index of the displayed view so the sheet can scroll to it; if no id
        // matches, the earlier defaultViewPosition is kept.
        for (int i=0; i<viewModels.size(); i++)
        {
            if (viewModels.get(i).getId().equals(viewId) && !isSwapped)
            {
                defaultViewPosition = i;
                isSwapped = true;
            }
        }

        recyclerAdapter = new SampleViewRecyclerAdapter(viewModels,viewId,icons,this, 2,isBusiness);
        sampleRecyclerView.setAdapter(recyclerAdapter);
        linearLayoutManager.scrollToPositionWithOffset(defaultViewPosition,0);
        // The behavior is read from the content view's parent, the sheet container that
        // BottomSheetDialog wraps the content in.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetview.getParent());
        dialog.show();
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Dismisses the dialog so its window is released from the activity.
                if(newState==BottomSheetBehavior.STATE_HIDDEN)
                    dialog.dismiss();
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // The offset runs from 0 when collapsed to 1 when expanded and goes negative
                // toward hidden, so only upward drags animate. At 0.5 the title moves 65 px and
                // the close icon sits at 0.475 scale and alpha.
                if(slideOffset>0) {
                    transitionBottomSheetBackgroundColor(slideOffset,headerLayout);
                    transitionTitleColor(slideOffset, titleVt);
                    transitionImageColor(slideOffset, closeIv);
                    slideAnimation(titleVt, 130f * slideOffset);
                    scale(closeIv, (float) (.95 * slideOffset));
                }
            }
        });
        // On tablets the sheet opens fully expanded rather than at its peek height.
        if (AppUtil.instance.isTablet())
        {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void transitionBottomSheetBackgroundColor(float slideOffset,final View view)
    {
        view.setBackgroundColor(interpolateColor(slideOffset,getResources().getColor(R.color.grey_2),AppUtil.instance.getThemeColor(R.attr.themePrimary)));
    }


    /**
     * Splits both ARGB colors into four channels, masking with 0xff so that sign extension from
     * the alpha shift is dropped.
     */
    private int interpolateColor(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        // Each channel is start + fraction × (end − start), truncated. Red going from 0x00 to 0xFF
        // at fraction 0.5 gives 127; fraction 0 returns the start color and 1 returns the end
        // color.
        return (startA + (int)(fraction * (endA - startA))) << 24 |
                (startR + (int)(fraction * (endR - startR))) << 16 |
                (startG + (int)(fraction * (endG - startG))) << 8 |
                (startB + (int)(fraction * (endB - startB)));
    }

    private void transitionTitleColor(float slideOffset, final VTextView view)
    {
        view.setTextColor(interpolateColor(slideOffset,getResources().getColor(R.color.black),getResources().getColor(R.color.white)));
    }

    private void transitionImageColor(float slideOffset, final ImageView imageView)
    {
        imageView.setColorFilter(interpolateColor(slideOffset,getResources().getColor(R.color.black),getResources().getColor(R.color.white)));
    }



    /**
     * Shifts the view horizontally by the given pixel amount.
     */
    private void slideAnimation(View view, float slideOffset)
    {
        view.setTranslationX(slideOffset);
    }

    /**
     * Alpha and both scale axes share one value, so the view fades and grows together.
     */
    private void scale(View view, float slideOffset)
    {
        view.setAlpha(slideOffset);
        view.setScaleX(slideOffset);
        view.setScaleY(slideOffset);
    }

    @Override
    public void onViewCardClick(ReportViewModel reportViewModel, int position) {
        // The loading indicator appears at once, before onPageStarted fires for the new URL.
        mProgressBar.setVisibility(View.VISIBLE);
        dialog.dismiss();
        viewName = reportViewModel.getName();
        viewId = reportViewModel.getId();
        viewDescription = reportViewModel.getDescription();
        titleVt.setText(viewName);
        loadView();
        // The tapped position is kept so that the next sheet opening scrolls to this view.
        defaultViewPosition = position;
    }

    View.OnClickListener titleOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openBottomSheet();
        }
    };

    private void openBottomSheet() {
        initBottomSheet();
        // The close icon starts at zero scale and grows through onSlide as the sheet is dragged
        // up.
        closeIv.setScaleX(0.0f);
        closeIv.setScaleY(0.0f);
    }

    View.OnClickListener copyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is prefilled with the current view's name and description, and it cannot
            // be cancelled, so only its own actions close it.
            CopyWorkspaceDialogFragment copyWorkspaceDialogFragment = CopyWorkspaceDialogFragment.getInstance(viewName
                    ,viewDescription);
            copyWorkspaceDialogFragment.show(getSupportFragmentManager(),"");
            copyWorkspaceDialogFragment.setCancelable(false);
        }
    };

    View.OnClickListener backArrowClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    View.OnClickListener closeIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };

    @Override
    public void onSubmit(String name,String description) {
        // The event is logged before the connectivity check; with no connection the method does
        // nothing else and shows nothing.
        JAnalyticsUtil.addEventGroups("Sample","CopyWorkspace");
        if (AppUtil.instance.isNetWorkConnectionAvailable())
        {
            copyIv.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            if(isBusiness)
            {
                // For business segments the id sent is always the one from the "dbId" extra.
                workspaceId = dbId;
            }
            CopyWorkspace.RequestValues requestValues = new CopyWorkspace.RequestValues(workspaceId, name,description,true);
            CopyWorkspace copyWorkspace = new CopyWorkspace(ReportsRepository.getInstance(AppGlobal.appGlobalInstance));
            UseCaseHandler.getInstance().execute(copyWorkspace, requestValues, new UseCase.UseCaseCallback<CopyWorkspace.ResponseValue>() {
                @Override
                public void onSuccess(CopyWorkspace.ResponseValue response) {

                    // Only the exact message "success" counts as success; any other message is
                    // shown to the user in an alert.
                    if (response.getMessage().equals("success")) {
                        AppUtil.instance.showToast(getResources().getString(R.string.copy_Workspace_Success));
                        // Sets the shared refresh flag and the workspace-available state after the
                        // copy succeeds.
                        AppConstants.isRefreshDataBase = true;
                        AppUtil.instance.setIsWorkspaceAvailable(true);
                    } else {

                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(SampleWebView.this);
                        alertDialog.setTitle(getResources().getString(R.string.copy_Workspace));
                        alertDialog.setMessage(response.getMessage());
                        alertDialog.setPositiveButton(getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alert = alertDialog.create();
                        alert.setCancelable(false);
                        alert.show();
                    }
                    // The copy icon and spinner are restored on both the success and the failure
                    // branch.
                    copyIv.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(AppError appError) {
                    // On error the UI is restored with no message shown.
                    copyIv.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}
