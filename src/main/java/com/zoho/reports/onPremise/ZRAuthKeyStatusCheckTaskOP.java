/*
 * Sends an auth-key request to the on-premise server from an AsyncTask background thread.
 * doInBackground builds the URL from the UrlConstant proxy and ipreports prefixes plus a fixed
 * internal REST path, then passes it with a RequestCallBack to the shared OnPremiseRequestUtil
 * instance.
 */
package com.zoho.reports.onPremise;

import android.os.AsyncTask;

import com.zoho.reports.phone.util.UrlConstant;

public class ZRAuthKeyStatusCheckTaskOP extends AsyncTask<Void,Void,Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        // OnPremiseRequestUtil.instance must be set before execute, or this call fails on the
        // background thread.
        fetchZRAuthKey();
        return null;
    }

    private void createZRAuthkey() {
        OnPremiseRequestUtil.instance.fetchZRAuthkey(UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/authkey", new OnPremiseRequestUtil.RequestCallBack() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(String errorMessage) {
            }
        });
    }

    private void fetchZRAuthKey() {
        OnPremiseRequestUtil.instance.fetchZRAuthkey(UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/authkey", new OnPremiseRequestUtil.RequestCallBack() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String errorMessage) {
            }
        });
    }

    public interface Callback {
        void sessionExpired();
    }
}
