/*
 * Stores and retrieves a random identifier string in two places: a key in Settings.Global and a
 * text file under an external storage directory resolved by FileUtil. The companion object holds
 * the key, the file name and directory names as mutable properties shared by all callers.
 * createUuid makes a new value, the set methods write it and the get methods read it back,
 * returning null when nothing can be read. No method here combines the two stores, so the caller
 * chooses which one to read first and when to write.
 */
package com.welvedex.zytracker.utils

import android.content.Context
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * 从settings数据库或文件中读写全局UUID
 */
class UUIDUtil {
    companion object{
        /**
         * These are var, so changing any of them at runtime redirects every later read and write.
         */
        var UUID_KEY = "uuid"
        var UUID_FILE_NAME = "uuid.txt"
        var UUID_HIDE_FILE_DIR = "/.UUID"
        var UUID_FILE_DIR = "/UUID"

        fun checkExternalStorage(): Boolean {
            // True when external storage is mounted, or when it is built in and not removable, so
            // non-removable primary storage counts whatever its reported state.
            return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()

        }
        fun createUuid(): String {
            // Random version-4 UUID in the 36-character hyphenated form.
            return UUID.randomUUID().toString()
        }

        fun getUuidFromFile(context: Context, pathName: String, fileName: String): String? {
            try {
                val pathDir = FileUtil.getExternalStorageDir(context, pathName)
                // An empty directory from FileUtil means there is no storage location, and the
                // method returns null.
                if(!TextUtils.isEmpty(pathDir)) {
                    val file = File(pathDir, fileName)
                    if (file.exists()) {
                        try {
                            // Reads the whole file in 1024-byte chunks and decodes it as UTF-8, so
                            // any trailing newline or whitespace in the file stays in the returned
                            // string. An IOException while reading is swallowed, and the method
                            // returns null.
                            val fileInputStream = FileInputStream(file)
                            val out = ByteArrayOutputStream()
                            var len: Int = -1
                            val buffer = ByteArray(1024)
                            len = fileInputStream.read(buffer)
                            while (len != -1) {
                                out.write(buffer, 0, len)
                                len = fileInputStream.read(buffer)
                            }
                            var data = out.toByteArray()
                            var uuid = String(data, Charsets.UTF_8)
                            fileInputStream.close()
                            return uuid
                        } catch (e: IOException) {
                        }
                    }
                }
            } catch (e:Exception){
                e.printStackTrace()
            }
            return null
        }

        fun getUuidFromGlobal(context: Context): String? {
            try {
                // Returns null when the key has never been written; lookup exceptions are also
                // turned into null.
                return Settings.Global.getString(context.contentResolver, UUID_KEY)
            } catch (e:Exception){
                e.printStackTrace()
            }
            return null
        }

        fun setUuidToFile(context: Context, pathName: String, fileName: String, uuid: String): Boolean {
            try {
                var pathDir = FileUtil.getExternalStorageDir(context, pathName)
                // A missing storage directory counts as success, so a true result does not
                // guarantee that a file was written.
                if(TextUtils.isEmpty(pathDir)){
                    return true
                }
                var filePath = pathDir + File.separator + fileName
                var file = File(filePath)
                if (!file.exists()) {
                    try {
                        file.createNewFile()
                    } catch (e: IOException) {
                        return false
                    }

                }
                try {
                    // The stream truncates any existing file, and toByteArray uses UTF-8 by
                    // default, matching the decoding in getUuidFromFile.
                    FileOutputStream(file).use { os -> os.write(uuid.toByteArray()) }
                    return true
                } catch (e: IOException) {
                }

                return false
            }catch (e:Exception){
                e.printStackTrace()
                return false
            }
        }

        fun setUuidToGlobal(context: Context, uuid: String)  {
            try {
                // Writing Settings.Global needs the WRITE_SECURE_SETTINGS permission. Without it
                // the call throws a SecurityException, which is only printed, and the method
                // returns no result, so the caller cannot tell whether the write happened.
                Settings.Global.putString(context.contentResolver, UUID_KEY, uuid)
            }catch (e:Exception){
                e.printStackTrace()
            }

        }

    }
}
