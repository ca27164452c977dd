package com.zoho.ask.zia.analytics;

import com.zoho.ask.zia.analytics.model.DashBoard;

import java.util.List;

/**
 * Result of AskZiaSDK.getDashboardList, delivered on the main thread.
 */
public interface DashBoardListCallBack {

    void onSuccess(List<DashBoard> dashboardList);

    void onFailure();
}
