/*
 * Returns one fixed file in the app's internal files directory, used as the camera's photo output
 * path.
 */
package com.zenmetix.prescription.ui.cardocr

import android.content.Context

import java.io.File

object FileUtil {
    fun getSaveFile(context: Context): File {
        return File(context.filesDir, "pic.jpg")
    }
}
