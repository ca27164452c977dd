/*
 * Defines how the view-details screen and its presenter talk to each other. Presenter receives
 * user actions such as back, menu choices, preview saving and export. GetDbId starts the
 * database-id lookup for a view. Mview lists the UI operations the presenter drives, from progress
 * and snackbars to web view loading and sharing. Presenter and GetDbId both extend Interactor, and
 * ViewDetailsActivityPresenter implements both.
 */
package com.zoho.reports.reportsWebView.presenter.presenter;

import android.view.MenuItem;
import android.webkit.WebView;

import com.zoho.reports.reportsWebView.domain.Interactor;

import java.io.File;

/**
 * Contract for ViewDetailsActivity of Views feature
 */
public interface ViewDetailsActivityContract {

    interface Presenter extends Interactor{
        void onBackPressed(WebView webView);
        void onOptionsItemSelected(MenuItem menuItem);
        void savePreviewImage(WebView webView);
        void export(String viewId,String viewName,int subType);
    }

    interface GetDbId extends Interactor{
        void getDbId(String viewId);
    }

    interface Mview{
        void dbDropDown();
        void startDatabaseBottomActivity();
        void setActivityResult();
        void showViewDescription(String viewName, String viewDescription);
        void showEmptyState();
        void dismissEmptyState();
        void disableShare();
        void getDbId();
        void initializeWebView(WebView webView);
        void loadWebView();
        void formExportUrl(String extension,int type);
        void deepLinkUrl();
        void updateViewTime();
        void showExportdialog();
        void stopLoadingWebView();
        void showWebView(WebView webView);
        void showProgress();
        void hideProgress();
        void showSnackBar(File file,String viewName);
        void showSnackBarMessage(String message);
        void startShareActivity();
        void showNetworkError();
        void hideWebView(WebView webView);
        /**
         * The only Mview member that returns a value: the URL to load for a view id.
         */
        String getWebViewUrl(String viewId);
    }
}
