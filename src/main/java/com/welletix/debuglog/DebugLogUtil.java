/*
 * Timestamp formatter plus an append-only writer. writeLog adds each line with a newline to the
 * same file.
 */
package com.welletix.debuglog;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines of the IM connection's history to debug_log.txt in the app's files folder.
 */
public class DebugLogUtil {

    public static String getCurTime() {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
    }

    /**
     * Synchronized on the class, so lines from threads in this process never interleave.
     */
    public static synchronized void writeLog(Context context, String line) {
        if (context == null) {
            return;
        }
        // Append mode keeps earlier lines, and try-with-resources closes the file even when a
        // write fails.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "debug_log.txt"), true)) {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            // A failed write is printed and swallowed; that line is lost.
            e.printStackTrace();
        }
    }
}
