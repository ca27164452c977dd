/*
 * Resolves the annotator's user-facing strings from a fixed set of string keys. On first use,
 * getString lazily builds a map from each key constant to its string resource id. It then asks the
 * registered AnnotatorUtil listener for a translation of that id, and falls back to the app's own
 * resources when no listener is set or the listener returns null. A failed resource lookup yields
 * an empty string instead of an exception.
 */
package com.zoho.vtouch.annotator

import android.content.Context

import androidx.collection.ArrayMap

import com.zoho.vtouch.annotator.listener.AnnotatorUtil

class AnnotatorI18NManager {
    companion object {

        /**
         * Null until the first getString call; built once and then reused.
         */
        private var stringsNameAndIdMap: ArrayMap<String, Int>? = null

        val DONE = "general_done"
        val CAMERA = "general_camera"
        val PHOTOS = "zp_photos"
        val RESET = "common_reset"
        val ERASE_ALL = "erase_all"
        val NO_SUPPORTED_APPLICATIONS_FOUND = "no_supported_applications_found"
        val RECENTLY_USED = "recently_used"
        val CONTENT_EMPTY_MESG = "content_empty_message"
        val YES = "common_yes"
        val DISCARD_CHANGES_MSG = "discard_message"
        val DISCARD_TITLE = "discard_title"
        val CANCEL = "message_cancel"
        val INSERTING_FILE_DISCARD_MESSAGE = "attachment_insert_discard_message"
        val PERMISSION_DENIED_MESSAGE = "permission_denied_message"



        private fun updateStringNameAndIdMap() {
            // The capacity of 14 matches the fourteen keys inserted below; a new key needs both a
            // constant and an entry here, or getString fails on it.
            stringsNameAndIdMap = ArrayMap(14)
            stringsNameAndIdMap!![DONE] = R.string.general_done
            stringsNameAndIdMap!![CAMERA] = R.string.general_camera
            stringsNameAndIdMap!![PHOTOS] = R.string.zp_photos
            stringsNameAndIdMap!![RESET] = R.string.common_reset
            stringsNameAndIdMap!![ERASE_ALL] = R.string.erase_all
            stringsNameAndIdMap!![NO_SUPPORTED_APPLICATIONS_FOUND] =
                R.string.no_supported_applications_found
            stringsNameAndIdMap!![RECENTLY_USED] = R.string.recently_used
            stringsNameAndIdMap!![CONTENT_EMPTY_MESG] = R.string.content_empty_message
            stringsNameAndIdMap!![YES] = R.string.common_yes
            stringsNameAndIdMap!![DISCARD_CHANGES_MSG] = R.string.discard_message
            stringsNameAndIdMap!![DISCARD_TITLE] = R.string.discard_title
            stringsNameAndIdMap!![CANCEL] = R.string.message_cancel
            stringsNameAndIdMap!![INSERTING_FILE_DISCARD_MESSAGE] =R.string.attachment_insert_discard_message
            stringsNameAndIdMap!![PERMISSION_DENIED_MESSAGE] = R.string.permission_denied_message
        }

        fun getString(context: Context?, key: String): String {
            if(stringsNameAndIdMap == null) {
                updateStringNameAndIdMap()
            }
            // Any key missing from the map throws NullPointerException here, so callers must pass
            // one of the constants above.
            val id = stringsNameAndIdMap!![key]!!
            return if (AnnotatorUtil.getListener() == null) {
                getStringFromResources(context, id)
            } else {
                // A listener that returns null for an id, for example one it does not translate,
                // defers to the bundled resource.
                AnnotatorUtil.getListener()!!.getI18NString(id) ?: getStringFromResources(context, id)
            }
        }

        private fun getStringFromResources(context: Context?, resource: Int): String {
            var msg = ""
            try {
                // A null context or a missing resource lands in the catch, so the caller gets an
                // empty string instead of a crash.
                msg = context!!.resources?.getString(resource)!!
            } catch (e: java.lang.Exception) {
                // falls back to an empty string
            }
            return msg

        }
    }
}
