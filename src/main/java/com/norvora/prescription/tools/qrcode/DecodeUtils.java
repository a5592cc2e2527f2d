/*
 * Decodes a QR code from a Bitmap with ZXing off the main thread and hands the text to the rest of
 * the app. DecodeAsyncTask runs decodeFromPicture in doInBackground. Then, on the main thread, it
 * posts a ContentData event tagged with its from value and closes the calling Activity, or shows a
 * toast if nothing was decoded.
 */
package com.norvora.prescription.tools.qrcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.libzxing.event.ContentData;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DecodeUtils {

    private static final String TAG = "DecodeUtils";

    /**
     * 扫描二维码图片的方法
     *
     * @param bitmap 待识别的图片
     */
    private static com.google.zxing.Result decodeFromPicture(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // One int per pixel, so memory grows with w * h; a 1080x1920 image needs an array of
        // 2,073,600 ints.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Integer division floors the value: an ARGB_8888 1080x1920 bitmap is 8,294,400 bytes and
        // is logged as 7M.
        int sizeMb = bitmap.getByteCount() / 1024 / 1024;
        Log.e(TAG,"decodeFromPicture:图片大小： "+sizeMb+"M");
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        // TRY_HARDER spends more time searching the image; CHARACTER_SET tells ZXing to read the
        // payload bytes as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, true);
        try {
            com.google.zxing.Result result = reader.decode(binaryBitmap, hints);
            return result;
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class DecodeAsyncTask extends AsyncTask<Bitmap, Integer, com.google.zxing.Result> {

        /**
         * Weak so a finished or rotated Activity can be collected while decoding runs; get() may
         * then return null.
         */
        private WeakReference<Context> mContext;
        private String from;
        private com.google.zxing.Result result;

        public DecodeAsyncTask(Context context, String from) {
            this.mContext = new WeakReference<>(context);
            this.from = from;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected com.google.zxing.Result doInBackground(Bitmap... params) {
            result = decodeFromPicture(params[0]);
            return result;
        }

        @Override
        protected void onPostExecute(com.google.zxing.Result result) {
            super.onPostExecute(result);
            if (result != null) {
                String content = result.getText();
                if (!TextUtils.isEmpty(content)) {
                    ContentData contentData = new ContentData();
                    // Strips carriage returns and line feeds anywhere in the text, so "ab\r\ncd"
                    // becomes "abcd".
                    contentData.setContent(content.replaceAll("\\r", "").replaceAll("\\n", ""));
                    contentData.setFrom(from);
                    EventBus.getDefault().post(contentData);
                    // instanceof is false for null, so a collected context is skipped; if the
                    // decoded text was empty, nothing is posted, finished or shown.
                    if (mContext.get() instanceof Activity) {
                        ((Activity) mContext.get()).finish();
                    }
                }
            } else {
                Context context = mContext.get();
                if (context != null) {
                    Toast.makeText(context, "解码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
