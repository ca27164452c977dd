/*
 * Lets the explorer fragment be told, by position, that a favourite changed.
 */
package com.zoho.reports.phone.workspaceExplorer;

public interface WorkspaceExplorerFragmentContract {

    void favoriteClickCallBack(int position);
}
