package com.welvedex.zytracker.utils

import android.content.Context
import java.io.File

object FileUtil {
    /**
     * The folder pathName inside the app's external files, made when missing; null when there is
     * no external storage or the folder can't be made.
     */
    fun getExternalStorageDir(context: Context, pathName: String): String? {
        val root = context.getExternalFilesDir(null) ?: return null
        val dir = File(root, pathName)
        return if (dir.isDirectory || dir.mkdirs()) dir.absolutePath else null
    }
}
