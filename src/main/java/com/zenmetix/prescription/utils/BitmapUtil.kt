/*
 * Encodes a bitmap as PNG bytes in memory and can recycle the bitmap once it is encoded.
 */
package com.zenmetix.prescription.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object BitmapUtil {

    /**
     * bitmap对象转字节数组
     *
     * @param bmp Bitmap对象
     * @param needRecycle 是否需要回收Bitmap对象
     * @return 字节数组
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean = false): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            // The bytes are already in output here, so the caller must not use bmp again
            // afterwards.
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
