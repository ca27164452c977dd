/*
 * Wraps one int access code and reports which of three access modes it matches, using exact
 * comparison.
 */
package com.zoho.reports.phone.domain.models;

public class DataAccessRequisite {

    public final static int LOCAL = 1;
    public final static int REMOTE = 2;
    public final static int LOCAL_AND_REMOTE = 3;

    private int dataAccessType;

    public DataAccessRequisite(int dataAccessType) {
        this.dataAccessType = dataAccessType;
    }


    /**
     * Each check is an exact match, so LOCAL_AND_REMOTE (3) counts as neither local nor remote,
     * and any other value, such as 0, makes all three checks false.
     */
    public boolean isLocalAccess() {
        return dataAccessType == LOCAL;
    }

    public boolean isRemote() {
        return dataAccessType == REMOTE;
    }

    public boolean isLocalAndRemote() {
        return dataAccessType == LOCAL_AND_REMOTE;
    }
}
