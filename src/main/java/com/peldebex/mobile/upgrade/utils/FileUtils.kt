/*
 * Computes a file's MD5 as a 32-character lowercase hex string, returning an empty string when the
 * file is null, missing or cannot be read.
 */
package com.peldebex.mobile.upgrade.utils

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal object FileUtils {
    fun fileToMD5(file: File?): String? {
        // Reads in 10 MiB chunks so large files are hashed without loading them whole.
        val bufferSize = 10485760
        var digestInputStream: RandomAccessFile? = null
        try {
            var bytes: ByteArray
            val digest = MessageDigest.getInstance("MD5")
            if (file == null) return ""
            if (!file.exists()) return ""
            digestInputStream = RandomAccessFile(file, "r")
            bytes = ByteArray(bufferSize)
            var read: Int
            while (digestInputStream.read(bytes).also { read = it } != -1) {
                digest.update(bytes, 0, read)
            }
            // Signum 1 keeps the digest non-negative, and toString(16) drops leading zeros.
            var encodeStr = BigInteger(1, digest.digest()).toString(16)
            // Pads back to 32 digits: a digest starting with byte 0x0a gives 31 hex digits, so one
            // zero is prepended.
            while (encodeStr.length < 32) {
                encodeStr = "0$encodeStr"
            }
            return encodeStr
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closes the file whether hashing succeeded or failed.
            try {
                digestInputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return ""
    }
}
