/*
 * Fetches a view's database id from the repository and stores it on the Views model. Only when
 * that id is the string "0" does it post notValidDbId through mMainThread; any other id produces
 * no callback.
 */
package com.zoho.reports.reportsWebView.domain.interactors;

import com.zoho.reports.reportsWebView.data.ViewsRepository;
import com.zoho.reports.reportsWebView.domain.AbstractInteractor;
import com.zoho.reports.reportsWebView.domain.executor.Executor;
import com.zoho.reports.reportsWebView.domain.executor.MainThread;
import com.zoho.reports.reportsWebView.presenter.model.Views;

public class GetDbIdInteractorImpl extends AbstractInteractor implements GetDbIdInteractor {

    private getDbIdCallback callback;
    private ViewsRepository viewsRepository;
    private Views views;
    private String viewId;
    /**
     * Compared with equals on the constant, so a null id from the repository does not raise
     * notValidDbId.
     */
    private static String invalid = "0";

   public GetDbIdInteractorImpl(Executor executor, MainThread mMainThread, String viewId, ViewsRepository viewsRepository, Views views, getDbIdCallback callback){
       super(executor,mMainThread);
       this.viewId = viewId;
       this.viewsRepository = viewsRepository;
       this.views = views;
       this.callback = callback;
    }

    @Override
    public void run() {

        String dbId = viewsRepository.getDbID(viewId);
        // The id is stored before the check, so the model receives even "0".
        views.setDbId(dbId);
        if(invalid.equals(dbId)){
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.notValidDbId();
                }
            });
        }
    }
}
