/*
 * Helpers over the app's private files directory. They find the directory, delete a file, write a
 * rotated JPEG from encoded picture bytes, and save or load JSON text. saveJson and getJsonString
 * build the same files/json/name path, so a name written by one is read back by the other. JSON
 * errors are absorbed: a failed write is logged and a failed read gives null. saveFile instead
 * throws IOException to its caller.
 */
package com.welletix.jkysbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files of the app's private storage. Cached JSON lives in files/json/<name>.
 */
public class FileUtil {

    /** The app's files directory, created when missing. */
    public static File getFilesDir(Context context) {
        File dir = context.getFilesDir();
        // The directory normally exists already; mkdirs covers the case where it was removed, and
        // its result is ignored.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, for a missing file or for a failed delete, so callers can pass a
        // reference they have not checked.
        return file != null && file.exists() && file.delete();
    }

    /** Saves an encoded picture (e.g. the camera's JPEG bytes) turned by degree, as a JPEG. */
    public static void saveFile(Context context, byte[] data, int degree, File file) throws IOException {
        Bitmap bitmap = ImageUtil.rotateBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), degree);
        // Bytes that can't be decoded end up as a null bitmap here, and the method throws before
        // any directory or file is created.
        if (bitmap == null) {
            throw new IOException("not a picture");
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // Runs whether or not compress succeeded, so the decoded pixels are freed on both
            // paths.
            bitmap.recycle();
        }
    }

    public static void saveJson(Context context, String value, String name) {
        File dir = new File(getFilesDir(context), "json");
        // Runs on every save; when the directory already exists, mkdirs just returns false.
        dir.mkdirs();
        try {
            Files.write(new File(dir, name).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            JkysLog.e("FileUtil", "saveJson " + name + ": " + e);
        }
    }

    /** The JSON saved under name, or null. */
    public static String getJsonString(Context context, String name) {
        File file = new File(new File(getFilesDir(context), "json"), name);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
