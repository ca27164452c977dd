/*
 * Launches the annotator screen for the file in filePath, packing theme colors, storage locations
 * and that path into a Bundle sent under extrasKey. Callers must set filePath before calling
 * startAnnotatorActivity, because the method reads it at launch time. The annotator's result comes
 * back to the calling activity's onActivityResult under ANNOTATOR_REQ_CODE.
 */
package com.zoho.reports.phone.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.zoho.reports.R
import com.zoho.reports.scribble.CustomAnnotatorListener
import com.zoho.vtouch.annotator.AnnotatorActivity
import com.zoho.vtouch.annotator.listener.AnnotatorUtil

class AnnoUtil{

    companion object{

        val IMAGE = 15
        val ANNOTATOR_REQ_CODE = 30
        var filePath = ""

        fun startAnnotatorActivity(activity: Activity?){
            // The listener is registered on AnnotatorUtil before launch so that the annotator's
            // permission, string and event callbacks reach CustomAnnotatorListener.
            AnnotatorUtil.setListener(CustomAnnotatorListener())
            val intent = Intent(activity, AnnotatorActivity::class.java)
            val extrasKey = Bundle()
            extrasKey.putInt("themeResource", AppUtil.instance.getTheme())
            extrasKey.putInt(
                "primaryColorResource",
                AppUtil.instance.getThemeColor(R.attr.themePrimary)
            )
            extrasKey.putInt(
                "statusColorResource",
                AppUtil.instance.getThemeColor(R.attr.themePrimary)
            )
            extrasKey.putInt(
                "anccentColorResource",
                AppUtil.instance.getThemeColor(R.attr.themePrimary)
            )
            extrasKey.putString("fileProviderAuthority", AppUtil.getFileProviderAuthority())
            extrasKey.putString(
                "attachmentCacheDirPath",
                AppUtil.getAttachmentPath(null)
            )
            intent.putExtra("extrasKey", extrasKey)
            intent.putExtra("isNeedAttachFileIcons", false)
            extrasKey.putString("tempPath", AppUtil.getAttachmentPath(null))
            extrasKey.putString("filePath", filePath)
            extrasKey.putString("fileUri", filePath)
            // The safe call skips the launch when activity is null.
            activity?.startActivityForResult(intent, ANNOTATOR_REQ_CODE)

        }
    }

}
