/*
 * Empties the app's external exported_file directory by deleting each entry it lists. Nothing is
 * reported back to the caller.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;

import java.io.File;

public class DeleteExportedFilesUC extends UseCase<DeleteExportedFilesUC.RequestValues, DeleteExportedFilesUC.ResponseValue> {

    private DataSource dataSource;

    public DeleteExportedFilesUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        File exportedFilesDir = new File("" + AppGlobal.appGlobalInstance.getExternalFilesDir("exported_file"));
        //Check if there are files in the directory then delete all files else do not do anything
        if (exportedFilesDir.isDirectory()) {
            String[] children = exportedFilesDir.list();
            if (children != null && children.length > 0) {
                for (String child : children) {
                    // The result of each delete is ignored. A non-empty subdirectory stays in
                    // place, because File.delete only removes empty directories.
                    new File(exportedFilesDir, child).delete();
                }
            }
        }
    }

    public static class RequestValues implements UseCase.RequestValues {
    }

    public static class ResponseValue implements UseCase.ResponseValue {

    }
}
