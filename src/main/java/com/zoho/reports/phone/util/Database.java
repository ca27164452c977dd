package com.zoho.reports.phone.util;

import com.zoho.reports.phone.domain.models.DatabaseViewModel;

import java.util.Objects;

/**
 * A workspace as the parsers read it from the server and as it is stored in the workspace table.
 * It is a {@link DatabaseViewModel}: id and name of the workspace are kept in dbId and dbName,
 * its remarks in the description, and isShared is read and written as 0 or 1.
 * Two instances are equal when they have the same dbId.
 */
public class Database extends DatabaseViewModel {

    public String getRemarks() {
        return getDescription();
    }

    public void setRemarks(String remarks) {
        setDescription(remarks);
    }

    public int getIsShared() {
        return isShared() ? 1 : 0;
    }

    public void setIsShared(int isShared) {
        setShared(isShared == 1);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Database) {
            return Objects.equals(getDbId(), ((Database) obj).getDbId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getDbId());
    }
}
