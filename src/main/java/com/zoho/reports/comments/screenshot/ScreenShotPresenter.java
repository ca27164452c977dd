/*
 * Runs the screenshot use case for the screen's view and passes the outcome back to that view. The
 * constructor links both sides by calling setPresenter on the view.
 */
package com.zoho.reports.comments.screenshot;

import android.view.View;

import com.zoho.reports.comments.useCase.CaptureScreenShotUC;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.ReportsLandingActivityContract;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotPresenter implements ScreenShotContract.Presenter {
    private final UseCaseHandler useCaseHandler;
    private final DataSource dataSource;
    private final ScreenShotContract.View view;
    private final List<ReportViewModel> reportViewModels = new ArrayList<>();
    private ReportsLandingActivityContract.Callback callback;

    /**
     * Because view.setPresenter is called here, the view does not assign the presenter itself. The
     * view passed in is kept for every later callback.
     */
    public ScreenShotPresenter(UseCaseHandler useCaseHandler, DataSource dataSource, ScreenShotContract.View view) {
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        this.dataSource = dataSource;
        view.setPresenter(this);
    }

    @Override
    public void setView(ScreenShotContract.View view) {
    }

    @Override
    public void initScreenCapture(android.view.View view) {
        CaptureScreenShotUC captureScreenShotUC = new CaptureScreenShotUC(dataSource);
        CaptureScreenShotUC.RequestValues requestValues = new CaptureScreenShotUC.RequestValues(view);
        UseCaseHandler.getInstance().execute(captureScreenShotUC, requestValues, new UseCase.UseCaseCallback<CaptureScreenShotUC.ResponseValue>() {
            @Override
            public void onSuccess(CaptureScreenShotUC.ResponseValue response) {
                ScreenShotPresenter.this.view.showCapturedScreen(response.postFilePath(), response.postFileName());

            }

            @Override
            public void onError(AppError appError) {
                ScreenShotPresenter.this.view.showCapturedScreen("", "");
            }
        });
    }

}
