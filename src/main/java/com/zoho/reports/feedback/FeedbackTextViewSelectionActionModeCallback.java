package com.zoho.reports.feedback;

import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Selection menu for the feedback texts while copying is not allowed: selection still works, but
 * copy, cut, select-all and share are taken out of the menu.
 */
public class FeedbackTextViewSelectionActionModeCallback implements ActionMode.Callback {

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		menu.removeItem(android.R.id.copy);
		menu.removeItem(android.R.id.selectAll);
		menu.removeItem(android.R.id.cut);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    menu.removeItem(android.R.id.shareText);
		}
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}
