package com.calvodex.analyticsplus.activity;

/**
 * This interface is implemented only to know when the background tasks finishes saving the view details in cache.
 *
 */
interface ViewListSaveCallback {
	void onViewListSaved();
}
