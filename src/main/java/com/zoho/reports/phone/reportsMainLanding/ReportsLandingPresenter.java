/*
 * Presenter for the reports landing screen that passes two jobs to helper code and reports the
 * results to its view through callbacks. One job migrates an auth token to OAuth and the other
 * loads the workspace list for Ask Zia. A failed migration signs the user out, while a failed
 * workspace-list load does nothing.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.content.Context;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.reports.askZia.SetAskZiaWorkspaceListUC;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.AuthUtil;

public class ReportsLandingPresenter implements ReportsLandingContract.Presenter {

    private ReportsLandingContract.View view;
    private Context context;

    public ReportsLandingPresenter(ReportsLandingContract.View view) {
        this.view = view;
    }

    @Override
    public void onAuthToOauthMigration(Context context, String token) {
        // The migration runs against the app's current base domain. Of the three callbacks, only
        // success and failure do any work.
        AuthUtil.MigrationUtil.authToOauthMigration(context, AppUtil.instance.getBaseDomain(), token, new AuthUtil.AuthCallback() {

            @Override
            public void onAuthenticationInitiated() {

            }

            @Override
            public void onAuthenticationSuccess(String token) {
                // Marks the user as an OAuth user once the exchange succeeds.
                AuthUtil.setOAuthUser(true);
            }

            @Override
            public void onAuthenticationFailed(Exception e, IAMErrorCodes errorCode) {
                // Every failure ends with the view signing the user out, whatever the error code.
                view.signOutUser();
            }
        });
    }

    @Override
    public void setWorkspaceListForAskZia(DataSource dataSource) {
        SetAskZiaWorkspaceListUC.RequestValues requestValues = new SetAskZiaWorkspaceListUC.RequestValues();
        SetAskZiaWorkspaceListUC setAskZiaWorkspaceListUC = new SetAskZiaWorkspaceListUC(dataSource);
        // The use case runs through the shared handler. On success, the response's workspace list
        // goes straight to the view to set up Ask Zia. Errors are dropped, so the view gets no
        // call in that case.
        UseCaseHandler.getInstance().execute(setAskZiaWorkspaceListUC, requestValues, new UseCase.UseCaseCallback<SetAskZiaWorkspaceListUC.ResponseValue>() {
            @Override
            public void onSuccess(SetAskZiaWorkspaceListUC.ResponseValue response) {
                view.initAskZiaWithWorkspaceList(response.postWorkspaceList());
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }
}
