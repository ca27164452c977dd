/*
 * Background worker that asks the data source for the current user's photo and, on success,
 * decodes the saved PNG and hands the bitmap to the landing screen. The download reports back
 * through a callback, so doWork returns success once getUserPhoto returns, whether or not the
 * callback has run. Exceptions thrown while starting the request are reported as non-fatal.
 */
package com.zoho.reports.workManager;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.io.File;

public class SyncProfilePhoto extends Worker {
    private Context context;
    private DataSource dataSource;

    public SyncProfilePhoto(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        dataSource = ReportsRepository.getInstance(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            syncProfilePhoto();
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return Result.success();
    }

    private void syncProfilePhoto() {
        dataSource.getUserPhoto(IAMOAuth2SDK.getInstance(context).getCurrentUser().getZuid(), new DataSource.ExportReportCallBack() {
            @Override
            public void onSuccess(File file) {
                // The path is the app file directory, then the images folder, then OWN_ plus the
                // user's zuid and .png. BitmapFactory.decodeFile returns null if that file is
                // missing or cannot be decoded.
                FavoriteLiveOtherFragment.setProfilePhoto(BitmapFactory.decodeFile(AppGlobal.appGlobalInstance.getFileDirectory() + "/images/OWN_" + IAMOAuth2SDK.getInstance(context).getCurrentUser().getZuid() + ".png"));
            }

            // Download errors are dropped and setProfilePhoto is not called.
            @Override
            public void onError(AppError error) {

            }
        });
    }
}
