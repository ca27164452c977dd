package com.zoho.vtouch.annotator.listener

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Callbacks the annotator uses to reach its host app for events, crash reports, the gallery
 * permission check and localized strings.
 */
interface AnnotatorListener {

    /**
     * This [AnnotatorListener.triggerEvent] receives an identifier
     * for the action that was triggered
     * */
    fun triggerEvent(eventType: Int)

    /**
     * This [AnnotatorListener.triggerCrashLog] reports crashes
     * @param crashMessage String
     */
    fun triggerCrashLog(crashMessage: String)

    /**
     * checks the given activity has save file permission
     * @param activity Activity
     * @return boolean
     * @param fragment Fragment?
     */
    fun checkGalleryPermission(activity: Activity?, fragment : Fragment?): Boolean

    /**
     * Retrieves the localized string for the given resource id.
     *
     * @param resourceIn The ID of the resource string to be retrieved.
     * @return The localized string corresponding to the provided resource id.
     *
     */
    fun getI18NString(resourceIn : Int) : String?

    companion object {

        // Starts at 1. The setter is private, so code outside the companion can only read it.
        var ATTACHMENT_INCLUDE_IN_SCRIBBLE = 1
            private set


    }

}
