/*
 * Opens a workspace given by the dbId and dbName extras of the launching intent. While a progress
 * bar shows, it checks local storage for the database. If the database is there, it opens the
 * database explorer at once; if not, it first fetches the database's views and then opens the
 * explorer. Any error shows a toast and closes the screen, and a successful open closes it too.
 */
package com.zoho.reports.phone.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.reports.R;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.notification.UseCase.CheckIfDatabaseExist;
import com.zoho.reports.phone.notification.UseCase.FetchDatabaseView;
import com.zoho.reports.phone.util.AppUtil;

public class WorkspaceDownloadActivity extends AppCompatActivity {

    /**
     * Read from the intent extras in onCreate; they are null if the launcher did not set them.
     */
    String dbId;
    String dbName;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(AppUtil.instance.getTheme());
        setContentView(R.layout.activity_deeplinking);
        progressBar = findViewById(R.id.signin_progressbar);
        // The bar stays visible for as long as this screen is open, since every path ends in
        // finish.
        progressBar.setVisibility(View.VISIBLE);
        dbId = getIntent().getStringExtra("dbId");
        dbName = getIntent().getStringExtra("dbName");

        CheckIfDatabaseExist checkIfDatabaseExist = new CheckIfDatabaseExist(ReportsRepository.getInstance(WorkspaceDownloadActivity.this));
        CheckIfDatabaseExist.RequestValues requestValues = new CheckIfDatabaseExist.RequestValues(dbId);

        UseCaseHandler.getInstance().execute(checkIfDatabaseExist, requestValues, new UseCase.UseCaseCallback<CheckIfDatabaseExist.ResponseValue>() {
            @Override
            public void onSuccess(CheckIfDatabaseExist.ResponseValue response) {
                // A database already stored locally needs no download; otherwise its views are
                // fetched first.
                if(response.databaseExist()){
                    getDbIntent();
                }else{
                    downloadDatabase();
                }
            }

            // On error the user is told and the screen closes.
            @Override
            public void onError(AppError appError) {
                Toast.makeText(WorkspaceDownloadActivity.this, R.string.error_fetching_data, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Builds a minimal model from the intent extras, enough for the explorer. The description is
     * left as "". This screen then closes, so Back from the explorer does not return to it.
     */
    private void getDbIntent(){
        DatabaseViewModel db = new DatabaseViewModel();
        db.setId(dbId);
        db.setName(dbName);
        db.setDescription("");

        AppUtil.instance.openDbExplorer(WorkspaceDownloadActivity.this,db);
        finish();
    }

    private void downloadDatabase() {
        // The explorer is opened only after this view fetch reports success.
        FetchDatabaseView fetchDatabaseView = new FetchDatabaseView(ReportsRepository.getInstance(WorkspaceDownloadActivity.this));
        FetchDatabaseView.RequestValues requestValues = new FetchDatabaseView.RequestValues(dbId);

        UseCaseHandler.getInstance().execute(fetchDatabaseView, requestValues, new UseCase.UseCaseCallback<FetchDatabaseView.ResponseValue>() {
            @Override
            public void onSuccess(FetchDatabaseView.ResponseValue response) {
                getDbIntent();
            }

            @Override
            public void onError(AppError appError) {
                // Handled the same way as a failed existence check.
                Toast.makeText(WorkspaceDownloadActivity.this, R.string.error_fetching_data, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }





}
