/*
 * Shrinks an image file in place: it decodes a downsampled bitmap from the file, then overwrites
 * the same file with that bitmap as JPEG at quality 85.
 */
package com.zoho.reports.phone.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.File
import java.io.FileOutputStream

object ImageCompressor {

    @Throws(Exception::class)
    fun compressCurrentBitmapFile(originalImageFile: File) {
        val image = updateDecodeBounds(originalImageFile)
        // The bitmap must be fully decoded before this stream opens, because opening it truncates
        // the file.
        val newCompressedImage = FileOutputStream(originalImageFile)
        image.compress(Bitmap.CompressFormat.JPEG, 85, newCompressedImage)
        newCompressedImage.flush()
        newCompressedImage.close()
        image.recycle()
    }


    private fun updateDecodeBounds(imageFile: File): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imageFile.absolutePath, options)
        // Scale the longer side against 1100 and the shorter side against 900
        val heightBound = if (options.outWidth > options.outHeight) 900 else 1100
        val widthBound = if (options.outWidth > options.outHeight) 1100 else 900
        // Example: a 4000x3000 landscape image gives min(4000/1100, 3000/900) = 3. An image
        // smaller than the bounds gives 0, which the decoder treats as 1, so it is not
        // downsampled.
        options.inSampleSize = minOf(options.outWidth / widthBound, options.outHeight / heightBound)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(imageFile.absolutePath, options)
    }
}
