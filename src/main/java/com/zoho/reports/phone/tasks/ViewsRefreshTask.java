/*
 * Fetches folders and views in the background for the id given as the first execute() argument. It
 * then stops the swipe-refresh spinner and, if a callback was supplied, asks it to reload the UI.
 */
package com.zoho.reports.phone.tasks;

import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.ViewsRefreshCallBack;

public class ViewsRefreshTask extends AsyncTask<String, Void, Void> {

    ViewsRefreshCallBack mCallBack ;
    SwipeRefreshLayout mRefreshLayout;

    public ViewsRefreshTask(SwipeRefreshLayout mRefreshLayout) {
        this.mRefreshLayout = mRefreshLayout;
    }

    public ViewsRefreshTask(SwipeRefreshLayout mRefreshLayout,ViewsRefreshCallBack mCallBack) {
        this.mRefreshLayout = mRefreshLayout;
        this.mCallBack = mCallBack;
    }

    @Override
    protected Void doInBackground(String... params) {
        APIUtil.instance.fetchFoldersAndViews(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        // The callback runs only when a refresh layout exists; with a null layout neither the
        // spinner nor the callback is touched.
        if(mRefreshLayout != null ){
            mRefreshLayout.setRefreshing(false);
            if(mCallBack != null)
                mCallBack.reloadUI();
        }
    }
}
