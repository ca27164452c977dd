/*
 * Pairs a settings Presenter with a View bound to it. The Presenter adds a request-for-demo action
 * to the landing and dashboard-update contracts it extends.
 */
package com.zoho.reports.phone.reportsMainLanding.settings;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;
import com.zoho.reports.phone.domain.ReportsLandingActivityContract;

public interface SettingsContract {
    interface Presenter extends ReportsLandingActivityContract<View>, BasePresenter<View>, ReportsLandingActivityContract.DashboardViewUpdate {
        void onRequestForDemoClick();
    }
    interface View extends BaseView<Presenter> {
    }
}
