package com.zoho.reports.phone.reportsWebView;

import android.view.MotionEvent;
import android.webkit.WebView;

import java.io.File;

/**
 * Contract between the report web view screen and its presenter. The presenter runs the work and
 * reports results back through View.
 */
public interface WebViewContractor {
    interface Presenter {
        void onStart();

        /**
         * ZColumns is passed on unchanged to the export request.
         */
        void onExportClick(String viewId, String mimeType, String fileName, String reportName, String autoId, int ZColumns);

        void capturePreview(WebView webView, String filepath);

        void loadWebView(String url);

        void askZiaIcon(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        void fetchDbViews(String wsId);
    }

    interface View {

        void showExportedReport(File exportedFile, String type);

        void showErrorMessage(String errMsg);

        void hideProgress();

        void showProgress();

        void askZiaButton(boolean colorChanger);
    }
}
