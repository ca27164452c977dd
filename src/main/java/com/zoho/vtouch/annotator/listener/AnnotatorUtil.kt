/*
 * Keeps a single process-wide AnnotatorListener in a companion object and forwards event,
 * crash-log and string-lookup calls to it; until setListener runs, each forwarding call does
 * nothing because it goes through a null-safe call.
 */
package com.zoho.vtouch.annotator.listener

class AnnotatorUtil {
    companion object {

        private var annotatorListener: AnnotatorListener? = null

        fun setListener(listener: AnnotatorListener) {
            annotatorListener = listener
        }

        fun getListener(): AnnotatorListener? {
            return annotatorListener
        }

        @JvmStatic
        fun triggerEvent(eventType : Int) {
            annotatorListener?.triggerEvent(eventType)
    }

        @JvmStatic
        fun triggerCrashLog(message : String) {
            annotatorListener?.triggerCrashLog(message)
        }

        @JvmStatic
        fun getI18NString(message : Int) {
            annotatorListener?.getI18NString(message)
        }

    }
}
