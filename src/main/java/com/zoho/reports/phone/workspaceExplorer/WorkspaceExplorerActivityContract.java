/*
 * Callbacks linking the workspace explorer screen with presenters refreshed on demand.
 */
package com.zoho.reports.phone.workspaceExplorer;

public interface WorkspaceExplorerActivityContract {

    interface View {
        void onFavoriteClick(int type);
    }

    interface Presenter{
        void update();
    }
}
