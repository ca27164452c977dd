/*
 * Abstract base for use-case request values; it carries one DataAccessRequisite, fixed at
 * construction, which says whether to use local data, remote data or both.
 */
package com.zoho.reports.phone.domain;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;

public abstract class BaseRequestValue implements UseCase.RequestValues {
    public final DataAccessRequisite dataAccessRequisite;

    protected BaseRequestValue(DataAccessRequisite dataAccessRequisite) {
        this.dataAccessRequisite = dataAccessRequisite;
    }

    public DataAccessRequisite getDataAccessRequisite() {
        return dataAccessRequisite;
    }
}
