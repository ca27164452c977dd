/*
 * Shows a web page on a themed screen whose title comes from the "title" extra. The "option" extra
 * picks the page: 1 loads the service URL, 2 loads the privacy policy URL (both passed through
 * transformURL in cloud mode), and 3 loads a bundled HTML asset. A progress bar stays visible
 * until the WebViewClient reports that the page has finished, and then the web view is shown.
 */
package com.zoho.reports.phone.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.reports.R;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.AuthUtil;

public class AttributionActivity extends AppBaseActivity {

    WebView webview;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature is called before setContentView because window features must be requested
        // before any content is added.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.phone_attribution_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView textView = (TextView) toolbar.findViewById(R.id.action_bar_title);
        textView.setText(getIntent().getStringExtra("title"));

        progressBar = findViewById(R.id.progress);

        webview = (WebView) findViewById(R.id.web_view_container);
        webview.setWebViewClient(new Load());

        // Option 3 loads the asset directly. A missing extra defaults to 1, which is the service
        // URL.
        if (getIntent().getIntExtra("option", 1) == 3) {
            webview.loadUrl("file:///android_asset/openSourceAgmt.html");
        } else {
            String url = getUrlToLoad();
            webview.loadUrl(url);
        }

    }

    /**
     * Returns an empty string for any option other than 1, 2 or 3.
     */
    private String getUrlToLoad() {
        switch (getIntent().getIntExtra("option", 1)) {
            case 1:
                return AppUtil.instance.appMode() == AppConstants.MODE_CLOUD ? AuthUtil.iamoAuth2SDK.transformURL(AppConstants.serviceUrl) : AppConstants.serviceUrl;
            case 2:
                return AppUtil.instance.appMode() == AppConstants.MODE_CLOUD ? AuthUtil.iamoAuth2SDK.transformURL(AppConstants.privacyPolicyUrl) : AppConstants.privacyPolicyUrl;
            case 3:
                return "file:///android_asset/openSourceAgmt.html";
        }
        return "";
    }

    public class Load extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished load, including later navigations inside the web view.
            // Hiding a bar that is already gone has no effect.
            progressBar.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Defers to the default, which lets tapped links load inside this same web view.
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
