/*
 * Defines the screenshot screen's two-way contract: the presenter captures a given view, and the
 * view receives the saved file's path and name.
 */
package com.zoho.reports.comments.screenshot;

import com.zoho.reports.phone.domain.BasePresenter;
import com.zoho.reports.phone.domain.BaseView;

public interface ScreenShotContract {

    interface Presenter extends BasePresenter<View> {
        void initScreenCapture(android.view.View view);
    }

    interface View extends BaseView<Presenter> {
        void showCapturedScreen(String filePath, String fileName);
    }
}
