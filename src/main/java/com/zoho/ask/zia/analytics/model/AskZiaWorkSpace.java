package com.zoho.ask.zia.analytics.model;

/**
 * A workspace that questions are asked against. Its id and name are the SDKObject's, so it can be
 * listed with the other objects.
 */
public class AskZiaWorkSpace extends SDKObject {

    public String getWsID() {
        return getId();
    }

    public void setWsID(String wsID) {
        setId(wsID);
    }

    public String getWsName() {
        return getName();
    }

    public void setWsName(String wsName) {
        setName(wsName);
    }

    /**
     * Two workspaces are the same when their ids are equal.
     */
    public boolean isSame(AskZiaWorkSpace workSpace) {
        return workSpace != null && getWsID() != null && getWsID().equals(workSpace.getWsID());
    }
}
