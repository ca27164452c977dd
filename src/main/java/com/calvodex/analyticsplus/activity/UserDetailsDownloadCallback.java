package com.calvodex.analyticsplus.activity;

import java.util.HashMap;

interface UserDetailsDownloadCallback {
	void onUserDetailsTaskFinished(int configuredTheme, boolean isPortalAdmin,
			boolean isEntUser, HashMap<String, String> portalEntProdMap);
}
