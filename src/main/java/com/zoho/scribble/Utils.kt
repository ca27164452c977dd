/*
 * Top-level helpers shared across the annotator: view enable and visibility toggles, reads and
 * writes against one private SharedPreferences file, dp-to-pixel conversion, bitmap-to-file
 * encoding, toast shortcuts and File-to-Uri conversion. Every preference helper goes through
 * getSharedPreference, so all keys live in the file named by
 * ScribblePreferencesUtil.ANNOTATOR_PREFERENCE. The integer-list writer and reader form a pair:
 * the writer stores List.toString() text and the reader parses that same bracketed format back.
 */
package com.zoho.scribble

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

const val FILE_NAMING_DATE_TIME_PATTERN = ""

fun android.view.View.enabled(isEnabled: Boolean, disabledAlpha: Float = 0.7F) {
    this.isEnabled = isEnabled
    // Re-enabling always resets alpha to 1, overriding any alpha set elsewhere; disabling applies
    // disabledAlpha, which is 0.7 unless the caller passes another value.
    alpha = if (isEnabled) 1F else disabledAlpha
}

fun android.view.View.visible(isVisible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    visibility = if (isVisible) View.VISIBLE else View.GONE
}


fun getSharedPreference(context: Context): SharedPreferences? {
    return context.getSharedPreferences(ScribblePreferencesUtil.ANNOTATOR_PREFERENCE, Context.MODE_PRIVATE)
}

fun putSharedPreferencesStringSet(context: Context, key: String, set: Set<String>) {
    getSharedPreference(context)!!.edit().putStringSet(key, set).apply()
}

/**
 * This overload stores a plain string, not a string set, under the key, so reading it with
 * getStringSet throws ClassCastException; read it back with getSharedPreferencesStringSet.
 */
fun putSharedPreferencesStringSet(context: Context, key: String, value: List<Int>) {
    getSharedPreference(context)!!.edit().putString(key, value.toString()).apply()
}

fun getSharedPreferencesStringSet(context: Context, key: String): List<Int> {
    val strSet = getSharedPreference(context)!!.getString(key, null)
    // Stored as List.toString(), e.g. "[1, 2, 3]", so an empty list is "[]"
    if (strSet.isNullOrEmpty() || strSet == "[]") return mutableListOf()
    // "[1, 2, 3]" becomes "1, 2, 3", then ["1", " 2", " 3"]; each piece is trimmed before toInt,
    // and any non-integer piece throws NumberFormatException.
    val indexStrArray = strSet.trimStart('[').trimEnd(']').split(",")
    return indexStrArray.map { it.trim().toInt() }
}

fun getSharedPreferencesInt(context: Context, key: String, defVal: Int): Int {
    return getSharedPreference(context)!!.getInt(key, defVal)
}

fun putSharedPreferencesInt(context: Context, key: String, value: Int) {
    getSharedPreference(context)!!.edit().putInt(key, value).apply()
}

fun convertDpToPixel(dp: Float, context: Context): Int {
    val resources = context.resources
    val metrics = resources.displayMetrics
    // applyDimension multiplies dp by the display density and toInt truncates, e.g. 10dp at
    // density 2.625 gives 26.25 and returns 26.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
        .toInt()
}

fun getThemeColor(): Int {
    return 0
}

@JvmOverloads
@Throws(IOException::class)
fun writeImage(
    imageFile: File?,
    fullViewBitmap: Bitmap?,
    quality: Int = 0,
    isJPEGFormatNeeded: Boolean = false
): File? {
    // If either input is null, nothing is written and imageFile is returned unchanged, so a
    // non-null result does not prove the file was written.
    if (imageFile == null || fullViewBitmap == null) return imageFile
    var out: FileOutputStream? = null

    // Encoding into memory first means the target file is opened only after compression finishes;
    // quality affects JPEG, while Android ignores it for PNG.
    val base = ByteArrayOutputStream()
    if (isJPEGFormatNeeded)
        fullViewBitmap.compress(Bitmap.CompressFormat.JPEG, quality, base)
    else {
        fullViewBitmap.compress(Bitmap.CompressFormat.PNG, quality, base)
    }
    val data = base.toByteArray()
    try {
        out = FileOutputStream(imageFile)
        out.write(data)
        out.flush()
        out.close()
        return imageFile
    } catch (e: Exception) {
        printException(e)
    } finally {
        out?.close()
    }
    return imageFile

}
fun Activity.isInMultiWindowModeActive(): Boolean {
    // The SDK check short-circuits, so isInMultiWindowMode, added in API 24, is never called on
    // older devices.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode)
}

fun toast(context: Context, toastMsg: String) {
    Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show()
}

fun toast(context: Context, toastMsg: String, duration: Int) {
    Toast.makeText(context, toastMsg, duration).show()
}

fun getUriFromFile(
    context: Context?,
    file: File,
    needTogetUriFromFile: Boolean,
    fileProviderAuthority: String
): Uri {
    return if (!needTogetUriFromFile) {
        FileProvider.getUriForFile(
            context!!,
            fileProviderAuthority, file
        )
    } else {
        Uri.fromFile(file)
    }
}

fun printException(e: Throwable) {
}
