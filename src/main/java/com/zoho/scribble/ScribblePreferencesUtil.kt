/*
 * Keeps the annotator's drawing settings (brush, per-tool colors and stroke widths, recent colors)
 * in one lazily created instance that caches each value in a field and persists it through
 * shared-preference helpers. Each getter reads preferences only while its cached field is 0, and
 * each save writes both the field and the preference, so cache and storage stay in step.
 * destroyInstance drops the object, and the next getInstance starts with empty caches that reload
 * from preferences.
 */
package com.zoho.scribble

import android.content.Context
import android.graphics.Color

import com.zoho.vtouch.annotator.R

/**
 * The private constructor leaves getInstance as the only way to obtain an object.
 */
class ScribblePreferencesUtil private constructor() {
    /**
     * Each key string names the preference entry behind the matching cached field, and changing
     * one makes previously saved values unreachable.
     */
    val PREFERENCE_SAVED_BRUSH_ID = "brushId"
    val PREFERENCE_PENCIL_COLOR = "pencilColor"
    val PREFERENCE_PENCIL_STROKE_WIDTH = "pencilWidth"
    val PREFERENCE_PEN_COLOR = "penColor"
    val PREFERENCE_PEN_STROKE_WIDTH = "penWidth"
    val PREFERENCE_MARKER_COLOR = "markerColor"
    val PREFERENCE_MARKER_STROKE_WIDTH = "markerWidth"
    val PREFERENCE_ERASER_STROKE_WIDTH = "eraserWidth"
    val PREFERENCE_RECENT_COLORS = "recentColors"
    /**
     * Cached values where 0 means not yet loaded, which is why every getter checks for 0 before
     * reading preferences.
     */
    private var brushId = 0
    private var pencilColor = 0
    private var pencilStrokeWidth = 0
    private var penColor = 0
    private var penStrokeWidth = 0
    private var markerColor = 0
    private var markerStrokeWidth = 0
    private var eraserStrokeWidth = 0
    /**
     * Holds the list last saved or last read, and getRecentColors overwrites it on every call.
     */
    var sketchRecentColors: List<Int>? = null

    /**
     * Stock colors come straight from the annotator library's resource array and are never cached
     * or saved.
     */
    fun getStockNoteColors(context: Context): List<Int> {
        return context.resources.getIntArray(R.array.stock_colors).toList()
    }

    fun saveSketchRecentColors(context: Context, recentColors: List<Int>) {
        sketchRecentColors = recentColors
        putSharedPreferencesStringSet(
            context,
            PREFERENCE_RECENT_COLORS,
            recentColors)
    }

    fun getRecentColors(context: Context): List<Int> {
        sketchRecentColors = getSharedPreferencesStringSet(
            context,
            PREFERENCE_RECENT_COLORS
        )
        // The !! throws NullPointerException if the helper returns null.
        return sketchRecentColors!!
    }

    fun getSavedBrushId(context: Context): Int {
        // With nothing stored, the brush id defaults to 22.
        if (brushId == 0) {
            brushId = getIntPreference(
                context,
                PREFERENCE_SAVED_BRUSH_ID,
                22
            )
        }
        return brushId
    }

    fun saveBrushId(context: Context, v: Int) {
        brushId = v
        setIntPreference(context, PREFERENCE_SAVED_BRUSH_ID, v)
    }

    fun getSavedPencilColor(context: Context): Int {
        // A saved color of 0 (Color.TRANSPARENT) matches the not-loaded marker, so it would be
        // read from preferences again on every call.
        if (pencilColor == 0) {
            pencilColor = getIntPreference(
                context,
                PREFERENCE_PENCIL_COLOR,
                Color.BLACK
            )
        }
        return pencilColor
    }

    fun savePencilColor(context: Context, color: Int) {
        pencilColor = color
        setIntPreference(context, PREFERENCE_PENCIL_COLOR, color)
    }

    fun getSavedPencilStrokeWidth(context: Context): Int {
        if (pencilStrokeWidth == 0) {
            // The default here is 0, so while nothing is stored the cache never fills and each
            // call goes back to preferences.
            pencilStrokeWidth = getIntPreference(context, PREFERENCE_PENCIL_STROKE_WIDTH, 0)
        }
        return pencilStrokeWidth
    }

    fun savePencilStrokeWidth(context: Context, strokeWidth: Int) {
        pencilStrokeWidth = strokeWidth
        setIntPreference(context, PREFERENCE_PENCIL_STROKE_WIDTH, strokeWidth)
    }

    fun getSavedPenColor(context: Context): Int {
        if (penColor == 0) {
            penColor = getIntPreference(context, PREFERENCE_PEN_COLOR, Color.BLACK)
        }
        return penColor
    }

    fun savePenColor(context: Context, color: Int) {
        penColor = color
        setIntPreference(context, PREFERENCE_PEN_COLOR, color)
    }

    fun getSavedPenStrokeWidth(context: Context): Int {
        if (penStrokeWidth == 0) {
            penStrokeWidth = getIntPreference(context, PREFERENCE_PEN_STROKE_WIDTH, 0)
        }
        return penStrokeWidth
    }

    fun savePenStrokeWidth(context: Context, strokeWidth: Int) {
        penStrokeWidth = strokeWidth
        setIntPreference(context, PREFERENCE_PEN_STROKE_WIDTH, strokeWidth)
    }

    fun getSavedMarkerColor(context: Context): Int {
        if (markerColor == 0) {
            markerColor = getIntPreference(context, PREFERENCE_MARKER_COLOR, Color.YELLOW)
        }
        return markerColor
    }

    fun saveMarkerColor(context: Context, color: Int) {
        markerColor = color
        setIntPreference(context, PREFERENCE_MARKER_COLOR, color)
    }

    fun getSavedMarkerStrokeWidth(context: Context): Int {
        if (markerStrokeWidth == 0) {
            // Marker width falls back to 50, as does eraser width below.
            markerStrokeWidth = getIntPreference(context, PREFERENCE_MARKER_STROKE_WIDTH, 50)
        }
        return markerStrokeWidth
    }

    fun saveMarkerStrokeWidth(context: Context, strokeWidth: Int) {
        markerStrokeWidth = strokeWidth
        setIntPreference(context, PREFERENCE_MARKER_STROKE_WIDTH, strokeWidth)
    }

    fun getSavedEraserStrokeWidth(context: Context): Int {
        if (eraserStrokeWidth == 0) {
            eraserStrokeWidth = getIntPreference(context, PREFERENCE_ERASER_STROKE_WIDTH, 50)
        }
        return eraserStrokeWidth
    }

    fun saveEraserStrokeWidth(context: Context, strokeWidth: Int) {
        eraserStrokeWidth = strokeWidth
        setIntPreference(context, PREFERENCE_ERASER_STROKE_WIDTH, strokeWidth)
    }

    private fun getIntPreference(context: Context, key: String, def: Int): Int {
        return getSharedPreferencesInt(context, key, def)
    }

    private fun setIntPreference(context: Context, key: String, value: Int) {
        putSharedPreferencesInt(context, key, value)
    }

    companion object {
        val ANNOTATOR_PREFERENCE = "annotator_preference"
        /**
         * The single shared instance, which is null until the first getInstance and again after
         * destroyInstance.
         */
        private var instance: ScribblePreferencesUtil? = null

        @JvmStatic
        fun getInstance(): ScribblePreferencesUtil? {
            // Creates the object on first use, and later calls return the same one until
            // destroyInstance.
            if (instance == null) {
                instance = ScribblePreferencesUtil()
            }
            return instance
        }

        @JvmStatic
        fun destroyInstance() {
            instance = null
        }
    }
}
