package com.zoho.reports.feedback;

/**
 * Supplies the feedback screen's texts by I18NManager key. A null result, or the key itself, makes
 * I18NManager fall back to the bundled en_resourcefile.txt.
 */
public interface FeedbackI18NManager {

	String getI18NString(String key);
}
