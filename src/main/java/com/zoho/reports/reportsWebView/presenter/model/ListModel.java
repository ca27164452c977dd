/*
 * Holds a listed object's name and id; the id has a getter but no setter, so it can only be set
 * through the two-argument constructor.
 */
package com.zoho.reports.reportsWebView.presenter.model;

/**
 * Model for Databases listing item
 */
public class ListModel {

    private String objName;

    private String objId;

    public ListModel() {
    }

    public ListModel(String objName, String objId) {
        this.objName = objName;
        this.objId = objId;
    }

    public void setobjName(String objName) {
        this.objName = objName;
    }


    public String getobjName() {
        return objName;
    }

	public String getObjId() {
        return objId;
    }
}
