/*
 * Receives the result of a user-details download task, including its login details.
 */
package com.calvodex.analyticsplus.activity;

import java.util.HashMap;

interface UserDetailsDownloadCallback {
	void onUserDetailsTaskFinished(int responseCode, boolean isSuccess,
			boolean isPreviousUser, HashMap<String, String> userLoginDetails);
}
