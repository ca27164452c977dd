/*
 * Answers the annotator library's callbacks with this app's AppUtil helpers. Gallery access is
 * reported as granted only when AppUtil.checkPermission returns PERMISSION_GRANTED for
 * WRITE_EXTERNAL_STORAGE under request code 14, and localized strings come from the app's
 * resources.
 */
package com.zoho.reports.scribble

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.fragment.app.Fragment

import com.zoho.reports.phone.util.AppUtil
import com.zoho.vtouch.annotator.listener.AnnotatorListener

class CustomAnnotatorListener: AnnotatorListener {


    val GALLERY_PERMISION_REQ_CODE = 14;

    override fun triggerEvent(eventType: Int) {
        AnnotatorListener.ATTACHMENT_INCLUDE_IN_SCRIBBLE
    }

    override fun checkGalleryPermission(activity: Activity?, fragment: Fragment?) =
        AppUtil.checkPermission(
            null,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            activity,
            fragment,
            GALLERY_PERMISION_REQ_CODE
        ) == PackageManager.PERMISSION_GRANTED

    override fun getI18NString(resourceInt: Int): String =
        AppUtil.getStringValueFromResource(resourceInt)

    override fun triggerCrashLog(crashMessage: String) {
    }
}
