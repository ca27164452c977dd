/*
 * Extends the id-and-name object with a tabbed flag, a list of tabs and one selected tab. These
 * three are set independently, so the selection is never checked against the list.
 */
package com.zoho.ask.zia.analytics.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A dashboard. A tabbed dashboard holds its tabs, and the tab picked for adding a chart.
 */
public class DashBoard extends SDKObject {
    private boolean isTabbedDashBoard;
    private final List<SDKObject> tabbedDBs = new ArrayList<>();
    private SDKObject selectedTabDasBoard;

    public boolean isTabbedDashBoard() {
        return isTabbedDashBoard;
    }

    public void setTabbedDashBoard(boolean tabbedDashBoard) {
        isTabbedDashBoard = tabbedDashBoard;
    }

    public void addTabbedDB(SDKObject tab) {
        tabbedDBs.add(tab);
    }

    public List<SDKObject> getTabbedDBs() {
        // Returns the live list, so a caller's changes alter this dashboard's tabs.
        return tabbedDBs;
    }

    public SDKObject getSelectedTabDasBoard() {
        return selectedTabDasBoard;
    }

    public void setSelectedTabDasBoard(SDKObject selectedTabDasBoard) {
        this.selectedTabDasBoard = selectedTabDasBoard;
    }
}
