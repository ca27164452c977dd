package com.zoho.ask.zia.analytics.model;

import java.io.Serializable;

/**
 * An object of the server (folder, dashboard, tab or workspace) known by its id and name.
 */
public class SDKObject implements Serializable {
    private String id;
    private String name;
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
