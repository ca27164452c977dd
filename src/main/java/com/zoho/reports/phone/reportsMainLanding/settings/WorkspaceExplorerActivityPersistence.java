package com.zoho.reports.phone.reportsMainLanding.settings;

import androidx.lifecycle.ViewModel;

import com.zoho.reports.phone.workspaceExplorer.ExplorerDashboardFragmentContract;
import com.zoho.reports.phone.workspaceExplorer.ExplorerReportFragmentContract;

/**
 * This class is a ViewModel implementation that can be used to save and restore data across configuration changes of an activity that
 * this ViewModel is associated with.
 */

public class WorkspaceExplorerActivityPersistence extends ViewModel {
    private ExplorerDashboardFragmentContract.Presenter dashboardPresenter = null;
    private ExplorerReportFragmentContract.Presenter reportsPresenter = null;
    /**
     * A ViewModel outlives configuration changes but not the process. A fresh instance starts with
     * both presenters null and this flag false, so callers must handle that state.
     */
    private boolean isViewCreated = false;

    public void setViewCreated(boolean viewCreated) {
        this.isViewCreated = viewCreated;
    }

    public void setDashboardPresenter(ExplorerDashboardFragmentContract.Presenter presenter) {
        this.dashboardPresenter = presenter;
    }

    public void setReportsPresenter(ExplorerReportFragmentContract.Presenter presenter) {
        this.reportsPresenter = presenter;
    }

    public ExplorerDashboardFragmentContract.Presenter getDashboardPresenter() {
        return dashboardPresenter;
    }

    public ExplorerReportFragmentContract.Presenter getReportsPresenter() {
        return reportsPresenter;
    }

    public boolean isViewCreated() {
        return this.isViewCreated;
    }
}
