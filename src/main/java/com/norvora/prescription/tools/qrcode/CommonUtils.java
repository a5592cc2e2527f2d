/*
 * Decodes an image file at reduced size: it reads the bounds first, then picks a power-of-two
 * sample size so the long side is at most 800 pixels.
 */
package com.norvora.prescription.tools.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 扫码用的图片处理
 */
public class CommonUtils {

    /**
     * 按长边不超过 800 像素缩小读入，供二维码识别；路径无效时返回 null
     */
    public static Bitmap compressPicture(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // For 3000x2000, 3000 and 1500 exceed 800 but 750 does not, so the sample size is 4 and
        // the result is about 750x500.
        while (longSide / options.inSampleSize > 800) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
