/*
 * Sends images to a server as multipart POSTs with a blocking OkHttp call and returns the raw
 * response text. The typed upLoadPhoto first runs imageZipDynamic, which reads the EXIF
 * orientation, decodes a downsampled bitmap, rotates it upright and recompresses it into a byte
 * buffer. That buffer becomes the file part, alongside action, uid, chr and token form fields. The
 * uploadMode overload instead streams the file from disk unchanged with a single relativePath
 * field. Both overloads build the same headers, read the token from BaseCommonUtil and use the
 * shared client from OkHttpUtil.
 */
package com.norvora.prescription.tools.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.BitmapUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.proxy.BaseProxyImpl;
import com.welletix.jkysnetwork.utils.ActionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadFileUtil {

    /**
     * Defaults the format to "jpg"; only the exact lowercase string "png" selects PNG further on,
     * so any other type is encoded as JPEG.
     */
    public static String upLoadPhoto(File file, String url, Context context, boolean isUploadAvatar) {
        return upLoadPhoto(file,url,context,"jpg",isUploadAvatar);
    }

    /**
     * Blocking call that returns the raw response body. It returns null when there is no token, the
     * image cannot be read or decoded, or the request throws IOException. Run it off the main thread.
     */
    public static String upLoadPhoto(File file, String url, Context context,String type,boolean isUploadAvatar) {
        String token = BaseCommonUtil.getToken();
        if (TextUtils.isEmpty(token))
            return null;
        MultipartBody.Part part;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Fills baos with the rotated, downsampled, recompressed image. If EXIF reading or
        // decoding fails, nothing is written and null is returned.
        if (imageZipDynamic(file.getPath(), baos,type) == null)
            return null;
        OkHttpClient okHttpClient = OkHttpUtil.getInstance().getOkHttpClient();
        // Three cases pick the part: "png" sends image/png named fileUploads.png; otherwise an
        // avatar keeps the source file's name and any other upload is named fileUploads.jpg, both
        // as image/jpg.
        if (  "png".equals(type)){
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"),  baos.toByteArray());
            part = MultipartBody.Part.createFormData("file", "fileUploads.png", fileBody);
        }else if (isUploadAvatar) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"),  baos.toByteArray());
            part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        } else {
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"),  baos.toByteArray());
            part = MultipartBody.Part.createFormData("file", "fileUploads.jpg", fileBody);
        }

        // The action value is the only form difference between avatar and ordinary uploads; the
        // token is sent both here and in the Token header.
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("action", isUploadAvatar ? "upload-avatar" : "upload-file")
                .addFormDataPart("uid", BaseCommonUtil.getUid() + "")
                .addFormDataPart("chr", BaseCommonUtil.CHRTYPE)
                .addFormDataPart("token", token)
                .addPart(part)
                .build();

        // With model X1, release 13 and CHRTYPE C this gives "X1/Android13; C/187".
        String userAgent = Build.MODEL + "/Android" + Build.VERSION.RELEASE + "; " + BaseCommonUtil.CHRTYPE + "/187";
        Request.Builder requestBuilder0 = new Request.Builder();
        requestBuilder0.addHeader("Accept", "application/json; charset=UTF-8");
        requestBuilder0.addHeader("appAgent", userAgent);
        requestBuilder0.addHeader("Token", token);
        requestBuilder0.addHeader("App-Version", DeviceUtil.getAppVer(context));
        requestBuilder0.addHeader("Client-Info", "ANDROID");

        // Extra headers come from ActionUtil after the fixed ones; addHeader appends rather than
        // replaces, so a name already set above would be sent twice.
        HashMap<String, String> headerHashMap = new HashMap<>();
        ActionUtil.addClientInfoAndAppVerToHeaderMap(BaseProxyImpl.getBaseProxy().getApplicationContext(), headerHashMap);
        Set<String> keySet = headerHashMap.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = headerHashMap.get(key);
            requestBuilder0.addHeader(key, value);
        }

        requestBuilder0.url(url);
        requestBuilder0.post(requestBody);
        Request request1 = requestBuilder0.build();
        Call call = okHttpClient.newCall(request1);

        String result = null;
        try {
            // Blocks until the server answers or a client timeout fires; the body is read whatever
            // the HTTP status, so an error page is returned just like a success.
            Response response = call.execute();
            result = response.body().string();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据图片的旋转角度 + 动态计算缩放
     */
    public static Bitmap imageZipDynamic(String srcPath, ByteArrayOutputStream baos, String type) {
        // Stays 0 for normal, flipped, transposed or undefined EXIF orientations, which are left
        // uncorrected.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(srcPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file or EXIF block ends the whole upload, because the caller treats
            // null as failure.
            return null;
        }

        // This first pass with inJustDecodeBounds allocates no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);

        int reqWidth = options.outWidth;
        int reqHeight = options.outHeight;
        // BitmapFactory honours only powers of two here and rounds other values down; with 2, a
        // 4000x3000 photo decodes at 2000x1500, a quarter of the pixels.
        int inSampleSize = BitmapUtil.getInSampleSize(reqWidth, reqHeight);

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // PNG keeps ARGB_8888 so transparency survives; JPEG has no alpha, so RGB_565 halves
        // memory at 2 bytes per pixel.
        if(  "png".equals(type)){
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }else {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // Null when the file is not a decodable image; nothing has been written to baos at this
        // point.
        if (bitmap == null) {
            return null;
        }

        // Turns the pixels upright; 90 and 270 swap the sides, so 2000x1500 becomes 1500x2000.
        switch (degree) {
            case 90:
                bitmap = rotateImage(bitmap, 90);
                break;
            case 180:
                bitmap = rotateImage(bitmap, 180);
                break;
            case 270:
                bitmap = rotateImage(bitmap, 270);
                break;
        }
        // PNG is lossless and ignores the quality of 100, while JPEG at 90 trades some detail for
        // size; the bytes written to baos are what gets uploaded.
        if(  "png".equals(type)){
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        }

        // The bitmap is returned only so callers can test for null; upLoadPhoto uses baos, not
        // this object.
        return bitmap;
    }


    /**
     * Builds a new bitmap through the rotation matrix; filter true smooths the resampled pixels.
     */
    private static Bitmap rotateImage(Bitmap srcBitmap, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree); //旋转degree角度
        Bitmap outBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);//新生成新的图片
        return outBitmap;
    }


    /**
     * Sends the file's bytes as stored, without rotation or compression, always labelled image/jpg
     * and named after the file. Unlike the other overload, the form has no action, uid, chr or
     * token fields, and the token goes only in the Token header. Returns null when there is no
     * token or on IOException.
     */
    public static String upLoadPhoto(File file, String url, Context context,String uploadMode) {
        String token = BaseCommonUtil.getToken();
        if (TextUtils.isEmpty(token))
            return null;

        OkHttpClient okHttpClient = OkHttpUtil.getInstance().getOkHttpClient();

        // This body reads from the file when the request is written, so the file must still exist
        // when execute runs.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);


        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("relativePath", uploadMode)
                .addPart(part)
                .build();

        String userAgent = Build.MODEL + "/Android" + Build.VERSION.RELEASE + "; " + BaseCommonUtil.CHRTYPE + "/187";
        Request.Builder requestBuilder0 = new Request.Builder();
        requestBuilder0.addHeader("Accept", "application/json; charset=UTF-8");
        requestBuilder0.addHeader("appAgent", userAgent);
        requestBuilder0.addHeader("Token", token);
        requestBuilder0.addHeader("App-Version", DeviceUtil.getAppVer(context));
        requestBuilder0.addHeader("Client-Info", "ANDROID");

        HashMap<String, String> headerHashMap = new HashMap<>();
        ActionUtil.addClientInfoAndAppVerToHeaderMap(BaseProxyImpl.getBaseProxy().getApplicationContext(), headerHashMap);
        Set<String> keySet = headerHashMap.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = headerHashMap.get(key);
            requestBuilder0.addHeader(key, value);
        }

        requestBuilder0.url(url);
        requestBuilder0.post(requestBody);
        Request request1 = requestBuilder0.build();
        Call call = okHttpClient.newCall(request1);

        String result = null;
        try {
            // Same blocking call and status-blind body read as the other overload.
            Response response = call.execute();
            result = response.body().string();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
