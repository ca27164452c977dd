/*
 * Plain mutable holder of seven integer sync settings, one each for workspace, recents, profile,
 * explorer, favorite, dashboard and contacts. Each setting has a default and its own getter and
 * setter.
 */
package com.zoho.reports.phone.util;

public class SyncConfiguration {
    /**
     * Defaults are 3600 for workspace, Recents, favorite and dashboard and 300 for profile,
     * explorer and contacts. The setters take any int, zero and negatives included.
     */
    private int workspace = 3600;
    private int Recents = 3600;
    private int profile = 300;
    private int explorer = 300;
    private int favorite = 3600;
    private int dashboard = 3600;
    private int contacts = 300;

    public int getWorkspace() {return workspace;}
    public void setWorkspace(int workspace) {this.workspace = workspace;}

    public int getRecents() {return Recents;}
    public void setRecents(int recents) {Recents = recents;}

    public int getProfile() {return profile;}
    public void setProfile(int profile) {this.profile = profile;}

    public int getExplorer() {return explorer;}
    public void setExplorer(int explorer) {this.explorer = explorer;}

    public int getFavorite() {return favorite;}
    public void setFavorite(int favorite) {this.favorite = favorite;}

    public int getDashboard() {return dashboard;}
    public void setDashboard(int dashboard) {this.dashboard = dashboard;}

    public int getContacts() {return contacts;}
    public void setContacts(int contacts) {this.contacts = contacts;}
}
