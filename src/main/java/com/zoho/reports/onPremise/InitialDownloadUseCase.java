/*
 * Fetches the data for the first load from the on-premise server: user details, an auth key, two
 * workspace lists, recent views, two dashboard lists and favourites. Each URL is
 * UrlConstant.mproxyUrl plus UrlConstant.ipreportsConstant plus a fixed path, and each request
 * goes through the OnPremiseRequestUtil instance in requestUtil. Each step's success callback
 * calls the next method, so calling a public fetch method runs the chain from that step to its
 * end. Progress reaches the caller as repeated onSuccess calls on one callback, and the last one
 * carries -1.
 */
package com.zoho.reports.onPremise;

import android.util.Log;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

/**
 * Runs the initial download as a strict chain: each request starts only after the previous one
 * succeeds and has reported its progress. Progress runs 5, 25, 45, 65, 75, 85, 95, 95, then -1. A
 * failure at any step ends the chain and goes to the callback's onError.
 */
public class InitialDownloadUseCase extends UseCase<InitialDownloadUseCase.RequestValues, InitialDownloadUseCase.ResponseValue> {
    /**
     * Captured once when the use case is created, and every step uses this same instance.
     */
    OnPremiseRequestUtil requestUtil = OnPremiseRequestUtil.instance;
    /**
     * Carries no input, since the chain builds its URLs only from static constants.
     */
    public static class RequestValues implements UseCase.RequestValues {
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        /**
         * Percentage for the step just finished, or -1 after the final step.
         */
        int progress;

        public ResponseValue(int progress) {
            this.progress = progress;
        }

        public int getProgress() {
            return progress;
        }
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Only exceptions thrown before this method returns are caught here. They are logged as
        // non-fatal and not passed to onError, so the caller gets no error callback for them.
        // Failures reported later through a request callback reach onError instead.
        try {
            getUseCaseCallback().onSuccess(new ResponseValue(5));
            fetchUserDetails();
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    public void fetchUserDetails() {
        this.requestUtil.fetchUserDetails(UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/getuserdetails", new OnPremiseRequestUtil.RequestCallBack() {
            public void onSuccess(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onSuccess(new InitialDownloadUseCase.ResponseValue(25));
                InitialDownloadUseCase.this.fetchZRAuthkey();
            }

            public void onFailure(String s) {
                Log.d("", "");
                // Every step reports failure the same way: error code 0 with the text the request
                // util passed back.
                InitialDownloadUseCase.this.getUseCaseCallback().onError(new AppError(0, s));
            }
        });
    }

    public void fetchZRAuthkey() {
        this.requestUtil.fetchZRAuthkey(UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/authkey", new OnPremiseRequestUtil.RequestCallBack() {
            public void onSuccess(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onSuccess(new InitialDownloadUseCase.ResponseValue(45));
                InitialDownloadUseCase.this.fetchDatabaseOwned();
            }

            public void onFailure(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onError(new AppError(0, s));
            }
        });
    }

    public void fetchDatabaseOwned() {
        // The boolean is the only difference between this step and fetchDatabaseShared, which call
        // the same workspace path with true and false.
        this.requestUtil.fetchDb(UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace", true, new OnPremiseRequestUtil.RequestCallBack() {
            public void onSuccess(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onSuccess(new InitialDownloadUseCase.ResponseValue(65));
                InitialDownloadUseCase.this.fetchDatabaseShared();
            }

            public void onFailure(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onError(new AppError(0, s));
            }
        });
    }

    public void fetchDatabaseShared() {
        this.requestUtil.fetchDb(UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/workspace", false, new OnPremiseRequestUtil.RequestCallBack() {
            public void onSuccess(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onSuccess(new InitialDownloadUseCase.ResponseValue(75));
                InitialDownloadUseCase.this.fetchRecentViews();
            }

            public void onFailure(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onError(new AppError(0, s));
            }
        });
    }

    public void fetchRecentViews() {
        this.requestUtil.fetchGlobal(UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/recentview", OnPremiseRequestUtil.RECENT, new OnPremiseRequestUtil.RequestCallBack() {
            public void onSuccess(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onSuccess(new InitialDownloadUseCase.ResponseValue(85));
                InitialDownloadUseCase.this.fetchDashboards();
            }

            public void onFailure(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onError(new AppError(0, s));
            }
        });
    }

    public void fetchDashboards() {
        // Owned and shared dashboards use the same path with true and false. Both report 95, so
        // progress does not move between them.
        this.requestUtil.fetchDashboards(UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/dashboard", true, new OnPremiseRequestUtil.RequestCallBack() {
            public void onSuccess(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onSuccess(new InitialDownloadUseCase.ResponseValue(95));
                InitialDownloadUseCase.this.fetchDashboardShared();
            }

            public void onFailure(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onError(new AppError(0, s));
            }
        });
    }

    public void fetchDashboardShared() {
        this.requestUtil.fetchDashboards(UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/dashboard", false, new OnPremiseRequestUtil.RequestCallBack() {
            public void onSuccess(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onSuccess(new InitialDownloadUseCase.ResponseValue(95));
                InitialDownloadUseCase.this.fetchFavorite();
            }

            public void onFailure(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onError(new AppError(0, s));
            }
        });
    }

    /**
     * Reached only from fetchDashboardShared. Its success sends -1 and starts no further request.
     */
    private void fetchFavorite() {
        this.requestUtil.fetchFavorites(UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/restapi/internal/v1/favourite", new OnPremiseRequestUtil.RequestCallBack() {
            public void onSuccess(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onSuccess(new InitialDownloadUseCase.ResponseValue(-1));
            }

            public void onFailure(String s) {
                InitialDownloadUseCase.this.getUseCaseCallback().onError(new AppError(0, s));
            }
        });
    }
}
