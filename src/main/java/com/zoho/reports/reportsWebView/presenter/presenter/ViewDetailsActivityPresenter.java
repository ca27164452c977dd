package com.zoho.reports.reportsWebView.presenter.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.zoho.reports.R;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.LoadPreviewImageUtil;
import com.zoho.reports.reportsWebView.data.ViewsRepository;
import com.zoho.reports.reportsWebView.domain.executor.Executor;
import com.zoho.reports.reportsWebView.domain.executor.MainThread;
import com.zoho.reports.reportsWebView.domain.interactors.CallExport;
import com.zoho.reports.reportsWebView.domain.interactors.GetDbIdInteractor;
import com.zoho.reports.reportsWebView.domain.interactors.GetDbIdInteractorImpl;
import com.zoho.reports.reportsWebView.domain.interactors.OnExportFinish;
import com.zoho.reports.reportsWebView.domain.usecase.GetPreviewImage;
import com.zoho.reports.reportsWebView.presenter.model.Views;

import java.io.File;

/**
 * Presenter for ViewDetailsActivity of Views feature
 */
public class ViewDetailsActivityPresenter extends AbstractPresenter implements ViewDetailsActivityContract.GetDbId,ViewDetailsActivityContract.Presenter,GetDbIdInteractor.getDbIdCallback,OnExportFinish.onExportfinishCallBack {
    private ViewDetailsActivityContract.Mview view;
    private ViewsRepository viewsRepository;
    private Views viewsModel;
    private GetPreviewImage getPreviewImage;
    /**
     * The Views model is held by reference and written to here (preview bytes), so whoever passed
     * it in sees the change.
     */
    public ViewDetailsActivityPresenter(Executor executor, MainThread mainThread, ViewDetailsActivityContract.Mview viewDetailsActivity, ViewsRepository viewsRepository, Views viewsModel) {
        super(executor, mainThread);
        this.view = viewDetailsActivity;
        this.viewsRepository = viewsRepository;
        this.viewsModel = viewsModel;
        getPreviewImage=new GetPreviewImage();
    }

    @Override
    public void execute() {

    }

    /**
     * Called whenever the back button is pressed
     * to save the preview image of the view and start the Databases list
     * @param webView
     */
    @Override
    public void onBackPressed(WebView webView) {
        // The preview is saved before any navigation or result is set. With a null model, back
        // does nothing here.
        if (viewsModel != null) {
            if (viewsModel.getViewId() != null) {
                savePreviewImage(webView);
            }
            // A missing view id or a db id of "0" opens the Databases list. When the view id is
            // set, getDbId() must be non-null, since equals is called on it.
            if (viewsModel.getViewId() == null||viewsModel.getDbId().equals("0")) {
                view.startDatabaseBottomActivity();
            }
            // A result is set only when a view was actually shown, that is, the WebView is
            // visible.
            if (viewsModel.getViewId() != null&&webView.getVisibility()==View.VISIBLE) {
                view.setActivityResult();
            }
        }
    }

    /**
     * Called when any menu option is clicked
     * Performs functions like call refresh, export, description dialog
     * @param menuItem
     */
    @Override
    public void onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_more:
                view.showViewDescription(viewsModel.getViewName(), viewsModel.getViewDescription());
                break;

            case R.id.action_refresh:
                // Any in-flight load is stopped before reloading, so two loads do not overlap.
                view.stopLoadingWebView();
                view.loadWebView();
                break;

            case R.id.action_export:
                view.showExportdialog();
                break;

            case R.id.action_share:
                view.startShareActivity();
                break;
        }
    }

    /**
     * Called to save the preview image into internal storage
     * @param webView
     */
    @Override
    public void savePreviewImage(WebView webView) {
        // Captures the WebView, keeps the compressed bytes on the model, then saves a downsampled
        // copy keyed by view id.
        Bitmap bitmap = getPreviewImage.getBitMapImage(webView);
        viewsModel.setBitmapByteArray(getPreviewImage.getByteArrayImage(bitmap));
        if (viewsModel.getBitmapByteArray() != null) {
            // Requested size is 360 x 670. Nothing is saved when the compressed bytes are null.
            bitmap = AppUtil.instance.decodeSampledBitmapFromResource(viewsModel.getBitmapByteArray(), 360, 670);
            LoadPreviewImageUtil.instance.savePrevImage(viewsModel.getViewId(), bitmap);
        }
    }

    /**
     * Called to run the export task
     * @param viewId
     * @param viewName
     * @param subType
     */
    @Override
    public void export(String viewId,String viewName,int subType){
        // Runs through the executor; results come back through onSuccessfullexport or
        // onErrorExport.
        new CallExport(executor,mainThread,viewId,viewsRepository,viewName,subType,this).execute();
    }

    /**
     * Called to run the get db id task
     * @param viewId
     */
    @Override
    public void getDbId(String viewId) {
        // The interactor receives the model as well; notValidDbId is its callback for a missing
        // id.
        new GetDbIdInteractorImpl(executor, mainThread, viewId, viewsRepository, viewsModel, this).execute();
    }

    /**
     * Called when there is no valid db id
     */
    @Override
    public void notValidDbId(){
        view.disableShare();
    }

    /**
     * Called when the export is done
     * @param export
     * @param viewName
     */
    @Override
    public void onSuccessfullexport(File export,String viewName) {
        view.showSnackBar(export,viewName);
    }

    /**
     * If any error occurs while exporting
     * @param error
     */
    @Override
    public void onErrorExport(String error) {
        // A null or empty server message falls back to a fixed text, so the snackbar never shows a
        // blank message.
        if(error==null||TextUtils.isEmpty(error)){
            error="Error Occurred";
        }
        view.showSnackBarMessage(error);
    }


}
