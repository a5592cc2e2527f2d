package com.zenmetix.prescription.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtil {
    /**
     * Writes the JPEG in data to file, turned by degrees; the folders are made as needed.
     */
    @Throws(IOException::class)
    fun saveFile(context: Context?, data: ByteArray, degrees: Float, file: File) {
        file.parentFile?.let { if (!it.exists() && !it.mkdirs()) throw IOException("cannot make $it") }
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: throw IOException("not an image")
        val matrix = Matrix().apply { postRotate(degrees) }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        FileOutputStream(file).use { out ->
            if (!rotated.compress(Bitmap.CompressFormat.JPEG, 100, out)) throw IOException("cannot write $file")
        }
    }

    fun deleteFile(file: File): Boolean = !file.exists() || file.delete()
}
