/*
 * Export interactor contract; its callback gets the saved file and its format, or an error message
 * that may be null.
 */
package com.zoho.reports.reportsWebView.domain.interactors;

import com.zoho.reports.reportsWebView.domain.Interactor;

import java.io.File;

public interface OnExportFinish extends Interactor {
    interface onExportfinishCallBack{
        void onSuccessfullexport(File export,String type);
        void onErrorExport(String error_message);
    }
}
