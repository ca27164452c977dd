/*
 * Loads the stored workspaces from the data source and turns each one into an AskZiaWorkSpace that
 * keeps only its id and name, in the data source's order. It registers that list with AskZiaSDK
 * and then returns the same list to the caller. A data source error goes straight to the callback
 * and leaves the SDK's list as it was. The request carries no values.
 */
package com.zoho.reports.askZia;

import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.model.AskZiaWorkSpace;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored workspaces, hands them to the question screen as its workspace list and returns
 * them.
 */
public class SetAskZiaWorkspaceListUC extends UseCase<SetAskZiaWorkspaceListUC.RequestValues, SetAskZiaWorkspaceListUC.ResponseValue> {

    private DataSource dataSource;

    public SetAskZiaWorkspaceListUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Filter 0 lists every stored workspace, sort 1 puts favourites first, then by name.
        dataSource.getDatabaseList(0, 1, true, new DataSource.GetDatabaseCallBack() {
            @Override
            public void onError(AppError xAppError) {
                getUseCaseCallback().onError(xAppError);
            }

            @Override
            public void onDatabaseRetrieval(List<DatabaseViewModel> databaseList) {
                List<AskZiaWorkSpace> workSpaceList = new ArrayList<>();
                for (DatabaseViewModel database : databaseList) {
                    AskZiaWorkSpace workSpace = new AskZiaWorkSpace();
                    workSpace.setWsID(database.getId());
                    workSpace.setWsName(database.getName());
                    workSpaceList.add(workSpace);
                }
                // The list is set before the success callback runs, so a caller reacting to
                // success finds the SDK already holding it. An empty database list registers an
                // empty workspace list.
                AskZiaSDK.setWorkSpaceList(workSpaceList);
                getUseCaseCallback().onSuccess(new ResponseValue(workSpaceList));
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private List<AskZiaWorkSpace> workspaceList;

        public ResponseValue(List<AskZiaWorkSpace> workspaceList) {
            this.workspaceList = workspaceList;
        }

        /**
         * Returns the same list instance that was given to AskZiaSDK.
         */
        public List<AskZiaWorkSpace> postWorkspaceList() {
            return workspaceList;
        }
    }
}
