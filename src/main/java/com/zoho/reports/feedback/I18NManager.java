/*
 * Resolves feedback screen text by key. An optional FeedbackI18NManager is asked first. When it is
 * absent, returns null or echoes the key back, the value comes from a Properties table loaded
 * lazily from a bundled English resource asset. The table is filled by the first lookup that finds
 * it empty, which needs FeedbackUtil.context to be set by then. The two-argument form also puts
 * its argument in place of "{0}".
 */
package com.zoho.reports.feedback;

import com.zoho.reports.utils.JAnalyticsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class I18NManager
{
	/**
	 * Fallback strings shared by every lookup; empty until updateLocale loads the asset.
	 */
	public static final Properties I18N = new Properties();
	/**
	 * Optional override source; while null, only the bundled table is consulted.
	 */
	private static FeedbackI18NManager i18nManager = null;
	
	public static final String FEEDBACK_TITLE = "feedback.title";
	public static final String FEEDBACK_HINT = "settings.feedback.hint";
	public static final String FEEDBACK_INCLUDE_DIAGNOSTIC_DETAILS_LABEL = "feedback.include.diagnostic.information";
	public static final String FEEDBACK_VIEW_LABEL = "feedback.details.view";
	public static final String FEEDBACK_DIAGNOSTIC_USAGE_LABEL = "feedback.diagnostic.usage";
	public static final String FEEDBACK_INCLUDE_SYSTEM_LOGS_LABEL = "feedback.include.system.logs";
	public static final String FEEDBACK_SYSTEM_LOGS_LABEL = "feedback.system.logs";
	public static final String FEEDBACK_ATTACH_LABEL = "attach.file";
	public static final String FEEDBACK_ATTACHMENT_PERMISSION_ALERT = "attachment.permission.denied.for.storage";
	public static final String FEEDBACK_ATTACH_FILES_LABEL = "feedback.attaching.files";
	public static final String FEEDBACK_ATTACH_IMAGE_LABEL = "attach.image";
	public static final String FEEDBACK_ATTACH_CHOOSE_IMAGE_LABEL = "feedbac.attachment.choose.image";
	public static final String FEEDBACK_ATTACHMENTS_LABEL = "common.attachments";
	public static final String FEEDBACK_SEND_TEXT = "common.send";
	public static final String FEEDBACK_SEND_LABEL = "feedback.sending";
	public static final String FEEDBACK_SUCCESS_MESSAGE = "feedback.send.success";
	public static final String FEEDBACK_ERROR_ALERT = "common.error.while.sending.feedback";
	public static final String FEEDBACK_NO_NETWORK_ALERT = "common.no.network.connection";

	public static void setI18nManager(FeedbackI18NManager manager)
	{
		i18nManager = manager;
	}

	/**
	 * Reads "en_resourcefile.txt" as UTF-8 properties into I18N. With no context nothing loads, so
	 * the table stays empty and the next lookup tries again. An IOException is reported as
	 * non-fatal and can leave the table empty or partly filled.
	 */
	private static void updateLocale() {
		try {
			if (FeedbackUtil.context != null) {
				try (InputStream is = FeedbackUtil.context.getResources().getAssets().open("en_resourcefile.txt");
					 InputStreamReader reader = new InputStreamReader(is, "UTF-8")) {
					I18N.load(reader);
				}
			}
		} catch (IOException e) {
			JAnalyticsUtil.setNotFatalException(e);
		}
	}

	public static String getString(String key)
	{
		if (I18N.isEmpty())
		{
			updateLocale();
		}

		if(i18nManager == null)
		{
			// Gives null when the key is missing from the table.
			return (String) I18N.get(key);
		}

		String value = i18nManager.getI18NString(key);
		// A manager that answers with the key itself means it has no translation. For example,
		// getI18NString("common.send") returning "common.send" falls through to the bundled value.
		if(value == null || value.equals(key))
		{
			value = (String) I18N.get(key);
		}
		
		return value;
	}

	public static String getString(String key, String argument)
	{
		if (I18N.isEmpty())
		{
			updateLocale();
		}
		if(i18nManager == null)
		{
			// Every literal "{0}" is replaced; for example, "Sent to {0}" with "a.csv" becomes
			// "Sent to a.csv".
			return ((String) I18N.get(key)).replace("{0}", argument);
		}
		
		String value = i18nManager.getI18NString(key);
		if(value == null || value.equals(key))
		{
			return ((String) I18N.get(key)).replace("{0}", argument);
		}
		
		return value.replace("{0}", argument);
	}
}
