package com.welletix.jkysbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /** Longest side of a picture prepared for sending. */
    private static final int BIG_PIC_MAX_SIDE = 1280;

    /** The image at a file path, or null when it can't be decoded. */
    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A copy of the picture for sending: scaled down by powers of two until its longest side is at
     * most 1280 px and saved as JPEG in the app's cache. Returns the copy's path, or the given path
     * when the picture can't be read or written.
     */
    public static String saveBigPic(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > BIG_PIC_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File dir = new File(context.getCacheDir(), "im_image");
        File out = new File(dir, "big_" + new File(path).getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return path;
            }
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            }
        } catch (IOException e) {
            return path;
        }
        return out.getPath();
    }
}
