/*
 * Mutable holder for one sample workspace as read from the sample-data response. It carries the
 * workspace's identifying strings, two default markers kept as the server's strings, and the list
 * of report views inside it. Every field stays null until its setter runs, and no accessor
 * converts or checks a value.
 */
package com.zoho.reports.phone.domain.models;

import java.util.List;

/**
 * A sample workspace with its views, as read from the sample-data response. isDefault and
 * defaultView are kept as the server sends them, as strings.
 */
public class SampleViewModel {
    private String department;
    private String connectorName;
    private String workspaceName;
    private String workspaceId;
    private String orgId;
    /**
     * Stored as text, not a boolean; callers must compare or parse it themselves, and it is null
     * until setIsDefault runs.
     */
    private String isDefault;
    private String defaultView;
    /**
     * The list reference is stored and returned as given, so a change made through the getter's
     * result or the caller's list shows up on both sides.
     */
    private List<ReportViewModel> viewList;

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getConnectorName() {
        return connectorName;
    }

    public void setConnectorName(String connectorName) {
        this.connectorName = connectorName;
    }

    public String getWorkspaceName() {
        return workspaceName;
    }

    public void setWorkspaceName(String workspaceName) {
        this.workspaceName = workspaceName;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getDefaultView() {
        return defaultView;
    }

    public void setDefaultView(String defaultView) {
        this.defaultView = defaultView;
    }

    public List<ReportViewModel> getViewList() {
        return viewList;
    }

    public void setViewList(List<ReportViewModel> viewList) {
        this.viewList = viewList;
    }
}
