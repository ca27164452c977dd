/*
 * Notifies a listener once a downloaded database list has been saved without error.
 */
package com.calvodex.analyticsplus.activity;

interface DatabasesSaveCallback {

    void onDatabasesSaved();

}
