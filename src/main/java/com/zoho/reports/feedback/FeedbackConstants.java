package com.zoho.reports.feedback;

import com.zoho.reports.phone.AppGlobal;

import java.io.File;

/**
 * Constants shared by the feedback and comment attachment code.
 */
public class FeedbackConstants {

	/**
	 * Folder (ending in a separator) where picked content of unknown size is copied to be measured:
	 * the app's cache/attachment folder, created on first use of this class.
	 */
	public static final String ATTACHMENT_ROOT_DIRECTORY = attachmentRootDirectory();

	private static String attachmentRootDirectory() {
		File directory = new File(AppGlobal.appGlobalInstance.getCacheDir(), "attachment");
		directory.mkdirs();
		return directory.getAbsolutePath() + File.separator;
	}
}
