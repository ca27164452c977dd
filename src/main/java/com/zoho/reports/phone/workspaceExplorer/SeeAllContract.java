package com.zoho.reports.phone.workspaceExplorer;

import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

/**
 * <h1>SeeAllContract</h1>
 * <p> Interface containing contracts for realizing see all activity</p>
 *
 */
public interface SeeAllContract {
    interface Presenter {
        /**
         * option takes SeeAllActivityPresenter's FOLDERS, TYPES or RELATED. selectedType must
         * parse as an integer when option is TYPES.
         */
        void start(String uid, int option, int pageNumber, boolean isOffline, String selectedType);
    }

    interface View {
        void showList(List<ReportViewModel> reportViewModelArrayList);
    }
}
