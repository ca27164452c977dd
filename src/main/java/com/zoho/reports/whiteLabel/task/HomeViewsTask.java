/*
 * Task whose background step does nothing and returns null, so its only effect is the completion
 * step on the UI thread. Each constructor sets only one of the callback or the refresh layout. On
 * completion the callback is notified if it is present; otherwise the layout's refresh indicator
 * is stopped.
 */
package com.zoho.reports.whiteLabel.task;

import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HomeViewsTask extends AsyncTask<Void, Void, Void> {


    public HomeViewsTask(HomeViewsCallback callback) {
        this.callback = callback;
    }

    private HomeViewsCallback callback;


    SwipeRefreshLayout mRefreshLayout;

    public HomeViewsTask(SwipeRefreshLayout mRefreshLayout) {
        this.mRefreshLayout = mRefreshLayout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void parserResponse) {
        if(callback != null){
            callback.onHomeViewsFinish();
        }else{
            if(mRefreshLayout != null){
                mRefreshLayout.setRefreshing(false);
            }
        }

        super.onPostExecute(parserResponse);

    }

    @Override
    protected Void doInBackground(Void... voids) {

        return null;
    }

    public interface HomeViewsCallback{
        void onHomeViewsFinish();
    }
}
