/*
 * Shows a report view in a WebView with a bar offering markup, attach or discard, and returns a
 * screenshot of the screen to the caller. init reads the intent, loads the view's data-sheet URL
 * and creates the presenter, which registers itself back through setPresenter. Choosing markup or
 * attach records the choice, slides the bar and close area away, and asks the presenter to capture
 * only when that animation ends. The presenter answers through showCapturedScreen, which sets
 * result 101 and finishes. In preview mode the bar is hidden and the title shows the view's name.
 */
package com.zoho.reports.comments.screenshot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.reports.R;
import com.zoho.reports.onPremise.AppConstantsOnPremise;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.notification.UseCase.FetchViewInfo;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.UrlConstant;

import java.util.HashMap;
import java.util.Random;

public class ScreenShotActivity extends AppCompatActivity implements ScreenShotContract.View {

    private ScreenShotContract.Presenter presenter;
    // 0 = attach the screenshot as is, 1 = open it for markup
    private int option = 0;
    private int notificationId;
    private ConstraintLayout screenLayout;
    private LinearLayout buttonLayout;
    private RelativeLayout closeContainer;
    private ProgressBar progressBar;
    private String viewName;
    private String viewId;
    private boolean forReportsPreview = false;

    /**
     * Markup and attach differ only in the value written to option and to the global
     * AppConstants.goingForEdit flag, and both then start the same capture. Cancel clears that
     * flag before closing the screen.
     */
    View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.markup:
                option = 1;
                AppConstants.goingForEdit = true;
                initiateScreenCapture();
                break;
            case R.id.attach:
                AppConstants.goingForEdit = false;
                option = 0;
                initiateScreenCapture();
                break;
            case R.id.cancel:
                AppConstants.goingForEdit = false;
                finish();
                break;
            case R.id.iv_delete_comment:
                finish();
                break;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout is built with it.
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.activity_screenshot);
        init();
    }

    private void init() {

        if (getIntent() != null) {
            viewId = getIntent().getStringExtra("viewId");
            boolean forPreview = getIntent().getBooleanExtra("forPreview",false);
            // In preview mode the title first shows the locally stored name for viewId. When
            // FetchViewInfo succeeds, that name is replaced with the one from the fetched view
            // model. On error the local name stays.
            if(forPreview){
                forReportsPreview = true;
                viewName = CursorUtil.instance.getViewName(viewId);
                FetchViewInfo fetchViewInfo = new FetchViewInfo(ReportsRepository.getInstance(this));
                FetchViewInfo.RequestValues requestValues = new FetchViewInfo.RequestValues(viewId);
                UseCaseHandler.getInstance().execute(fetchViewInfo, requestValues, new UseCase.UseCaseCallback<FetchViewInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(FetchViewInfo.ResponseValue response) {
                        viewName = response.reportViewModel.getName();
                        ((TextView)findViewById(R.id.titleTv)).setText(viewName);
                    }

                    @Override
                    public void onError(AppError appError) {

                    }
                });
            }

            else
                forReportsPreview = false;
        }

        // Views are looked up after the intent is read because the preview flag decides the
        // WebView margins, the button bar's visibility and the title set below.
        closeContainer = findViewById(R.id.close_container);
        screenLayout = findViewById(R.id.sub);
        buttonLayout = findViewById(R.id.button);
        progressBar = findViewById(R.id.progress_bar);
        ImageView close = findViewById(R.id.iv_delete_comment);
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new Load());
        // Preview mode has no button bar, so the WebView fills the parent and keeps only a top
        // margin of dimen55 pixels.
        if(forReportsPreview){
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0,getResources().getDimensionPixelSize(R.dimen.dimen55),0,0);
            webView.setLayoutParams(layoutParams);
        }
        RelativeLayout markup_screenShot = findViewById(R.id.markup);
        RelativeLayout attach_screenShot = findViewById(R.id.attach);
        RelativeLayout discard_screenShot = findViewById(R.id.cancel);
        close.setVisibility(View.VISIBLE);
        closeContainer.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> finish());
        markup_screenShot.setOnClickListener(onClickListener);
        attach_screenShot.setOnClickListener(onClickListener);
        discard_screenShot.setOnClickListener(onClickListener);

        if(forReportsPreview){
            findViewById(R.id.button).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.titleTv)).setText(viewName);
        }
        else{
            findViewById(R.id.button).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.titleTv)).setText(getResources().getString(R.string.comments_add_attachment_option_screenshot));
        }

        // Both modes send the same device User-Agent. They differ only in the app-user-agent value
        // and in the host the URL is built on. The path and query (view id, standalone, no
        // toolbar, grey theme, auth key) are identical.
        HashMap<String, String> headers = new HashMap<>();
        webView.getSettings().setJavaScriptEnabled(true);
        String urlString = "";
        if (AppUtil.instance.appMode() != AppConstants.MODE_CLOUD) {
            headers.put("User-Agent", AppUtil.getUserAgent(this));
            headers.put("app-user-agent", "APLUS_android_V2.0");
            urlString = getUrlToLoadOp(viewId);
        } else {
            headers.put("User-Agent", AppUtil.getUserAgent(this));
            headers.put("app-user-agent", "ZohoReports_iPad_v1.0");
            urlString = UrlConstant.analyticsUrl + "/ZDBDataSheetView.cc?OBJID=" + viewId + "&STANDALONE=true&REMTOOLBAR=true&ZDB_THEME_NAME=grey&zrauthkey=" + AppUtil.instance.getZRAuthKey();
        }
        // only load URLs pointing at the known analytics host
        if (urlString.startsWith(UrlConstant.analyticsBaseUrl)){
            // When the check fails nothing is loaded, so Load.onPageFinished is not called and the
            // progress bar stays visible.
            webView.loadUrl(urlString, headers);
        }
        // The presenter is created last. Its constructor calls setPresenter on this activity, so
        // the field is set before any click on the bar can start a capture.
        presenter = new ScreenShotPresenter(UseCaseHandler.getInstance(), ReportsRepository.getInstance(this), this);
    }

    /**
     * Builds the same data-sheet URL as the cloud branch, but on AppConstantsOnPremise.baseUrl.
     */
    private String getUrlToLoadOp(String viewId){
        return AppConstantsOnPremise.baseUrl + "/ZDBDataSheetView.cc?OBJID=" + viewId + "&STANDALONE=true&REMTOOLBAR=true&ZDB_THEME_NAME=grey&zrauthkey=" + AppUtil.instance.getZRAuthKey();

    }

    /**
     * Both bars are set to GONE and animated out first. The capture itself starts from the end of
     * the button bar's slide-down, so it is taken only after that animation is over.
     */
    private void initiateScreenCapture() {
        notificationId = new Random().nextInt();
        Animation animDown = AnimationUtils.loadAnimation(this, R.anim.slide_to_bottom);
        Animation animUp = AnimationUtils.loadAnimation(this, R.anim.slide_to_top);

        animDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The status bar is switched to white just before the capture is requested.
                getWindow().setStatusBarColor(getResources().getColor(R.color.white));
                presenter.initScreenCapture(screenLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        buttonLayout.setVisibility(View.GONE);
        buttonLayout.startAnimation(animDown);
        closeContainer.setVisibility(View.GONE);
        closeContainer.startAnimation(animUp);
    }

    @Override
    public void setPresenter(ScreenShotContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Both branches set result code 101 and finish. The type extra tells attach from edit, and
     * only attach carries fileName. A failed capture arrives here with empty strings and is
     * returned the same way.
     */
    @Override
    public void showCapturedScreen(String filePath, String fileName) {
        if (option == 0) {
            Intent intent = new Intent();
            intent.putExtra("filePath", filePath);
            intent.putExtra("type", "attach");
            intent.putExtra("fileName", fileName);
            setResult(101, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("filePath", filePath);
            intent.putExtra("type", "edit");
            setResult(101, intent);
            finish();
        }
    }

    @Override
    public void noNetworkAvailable() {

    }

    /**
     * Hides the progress bar once the WebView reports that a page finished loading.
     */
    public class Load extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
