package com.peldebex.mobile.ocr.ui.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

object ImageUtil {

    /**
     * Writes the picture at src to dst as a JPEG of the given quality, scaled down (never up) to fit
     * in maxWidth x maxHeight.
     */
    fun resize(src: String?, dst: String, maxWidth: Int, maxHeight: Int, quality: Int) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(src, options)
        var sample = 1
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        var bitmap = BitmapFactory.decodeFile(src, options) ?: throw IllegalArgumentException("not a picture: $src")
        val scale = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        }
        FileOutputStream(File(dst)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
    }
}
