/*
 * Declares the contract between a report web view screen and its presenter. The View takes the
 * calls a presenter makes back: progress, errors, an exported file and the assistant button. The
 * Presenter receives exports, preview captures, scroll gestures and workspace refresh requests.
 */
package com.zoho.reports.phone.reportsWebView;

import android.view.MotionEvent;
import android.webkit.WebView;

import java.io.File;

public interface WebViewContractor {
    interface Presenter {
        void onStart();

        /**
         * viewSubType is passed on unchanged to the export request.
         */
        void onExportClick(String viewId, String viewName, String exportType, String fileName, String body, int viewSubType);

        void capturePreview(WebView webView, String viewId);

        void loadWebView(String url);

        void askZiaIcon(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void fetchDbViews(String wsId);
    }

    interface View {

        void showExportedReport(File exportedFile, String type);

        void showErrorMessage(String errMsg);

        void hideProgress();

        void showProgress();

        void askZiaButton(boolean show);
    }
}
