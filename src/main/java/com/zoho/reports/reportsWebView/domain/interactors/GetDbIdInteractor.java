/*
 * Contract for the database-id lookup, with a callback raised for an invalid id.
 */
package com.zoho.reports.reportsWebView.domain.interactors;

import com.zoho.reports.reportsWebView.domain.Interactor;

public interface GetDbIdInteractor extends Interactor {

    interface getDbIdCallback{
        void notValidDbId();
    }
}
