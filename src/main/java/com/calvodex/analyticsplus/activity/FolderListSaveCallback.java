/*
 * Lets the folder save task signal that folders are stored.
 */
package com.calvodex.analyticsplus.activity;

interface FolderListSaveCallback {
	
	public abstract void onFolderListSaved();

}
