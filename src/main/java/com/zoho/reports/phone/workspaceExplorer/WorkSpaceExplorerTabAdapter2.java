package com.zoho.reports.phone.workspaceExplorer;

import androidx.fragment.app.FragmentManager;

/**
 * Pager adapter for the inner tab rows (All/Owned/Shared on the landing tabs, Folders/Types/Related
 * in the explorer, the sample categories). It pages exactly like WorkSpaceExplorerTabAdapter:
 * every page stays resumed, so sibling pages still receive the grid/list toggle broadcast.
 */
public class WorkSpaceExplorerTabAdapter2 extends WorkSpaceExplorerTabAdapter {

    public WorkSpaceExplorerTabAdapter2(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
