package com.welletix.jkysbase;

import android.content.Context;

import java.io.File;

/**
 * Files of the app's private storage.
 */
public class FileUtil {

    /** The app's files directory, created when missing. */
    public static File getFilesDir(Context context) {
        File dir = context.getFilesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
