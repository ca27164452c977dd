/*
 * Declares an empty public class with no fields or methods.
 */
package com.zoho.reports.phone.util;

public class WorkManagerUtil {
}
