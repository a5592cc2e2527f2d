/*
 * Writes captured photo bytes to a new file under the app's private take folder, named by the
 * current time.
 */
package com.norvora.prescription.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地文件
 */
public class LocalFileUtils {

    /**
     * 把拍摄的照片存到 filesDir/take/时间戳.jpg；没有数据或写入失败时返回的文件不存在
     */
    public static File saveTakePhotoFile(Context context, byte[] data) {
        File dir = new File(context.getFilesDir(), "take");
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // Callers must check exists(), because with no data or no folder the path comes back
        // unwritten.
        if (data == null || (!dir.exists() && !dir.mkdirs())) {
            return file;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write drops the partial file, so exists() stays false.
            file.delete();
        }
        return file;
    }
}
