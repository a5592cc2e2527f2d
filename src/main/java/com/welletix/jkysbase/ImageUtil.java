package com.welletix.jkysbase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ImageUtil {

    public final static int IMAG_CODE = 0x101;
    public final static int PHOTO_CODE = 0x102;
    public final static int CROP_CODE = 0x103;
    // 等待的毫秒数（大于等于）
    public final static long TAKE_PHONE_PERMISSION_DENY_RESP_MS = 800;
    public static long startCameraTime = 0l;


    public static class ImageParam {
        public int width;
        public int height;
        ImageParam(int width, int height)
        {
            this.width=width;
            this.height=height;
        }
    }

    /**
     * Scales the origin to fit inside dest while keeping its aspect ratio. The side with the
     * larger shrink ratio keeps its dest size. E.g. 1000x500 into 200x200 gives ratios 5 and 2.5,
     * so height becomes 500/5 = 100, giving 200x100.
     */
    public static ImageParam getRatioImageParam(int originWith, int originHeight, int destWith, int destHeight)
    {
        float arc = (float)originWith/destWith;
        float arg = (float)originHeight/destHeight;

        // 按较大的缩放比例调整另一边
        if(arc>arg){
            destHeight = (int)(originHeight/arc);
        }else{
            destWith = (int)(originWith/arg);
        }
        return new ImageParam(destWith, destHeight);
    }

    /**
     * 获取oss 裁剪图片
     *@param imgUrl
     *@param weight
     *@return
     */
    public static String getDestImageUrl(String imgUrl, int weight){
        // Only the three release build types get the OSS resize suffix, and others get the URL
        // unchanged. A null buildType throws inside the try and yields null.
        try{
            String versionBuild = BaseCommonUtil.buildType;
            if(versionBuild.equals("preRelease") || versionBuild.equals("release") || versionBuild.equals("mcpRelease")){
                return  imgUrl + "?x-oss-process=image/resize,w_" + weight;
            }
        }catch (Exception e){
            return null;
        }
        return imgUrl;
    }

    /**
     * 获取oss 裁剪图片
     *@param imgUrl
     *@param weight 宽
     *@param height 高
     *@return
     */
    public static String getDestImageUrl(String imgUrl, int weight, int height){
        try{
            String versionBuild = BaseCommonUtil.buildType;
            if(versionBuild.equals("preRelease") || versionBuild.equals("release") || versionBuild.equals("mcpRelease")){
                return  imgUrl + "?x-oss-process=image/resize,w_" + weight + ",h_" + height;
            }
        }catch (Exception e){
            return null;
        }
        return imgUrl;
    }

    /**
     * 获取小图
     *@param imgUrl
     *@return
     */
    public static String getSmallImageUrl(String imgUrl){
        return getDestImageUrl(imgUrl, 300, 300);
    }

    /**
     * 拍照
     *@param activity
     *@return
     */
    public static String takePhoto(Activity activity, int requestCode) {
        // Returns the path of an empty file the camera is asked to write into, or null if creating
        // it fails. The photo exists there only after the result callback.
        try {
            int sysVersion = Build.VERSION.SDK_INT;
            Intent takeintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File filesDir = FileUtil.getFilesDir(activity.getApplicationContext());
            String imgFileName = new Date().getTime() + ".jpg"; // 生成文件名称，以时间区分
            String imgFilePath = filesDir + "/take/" + imgFileName; // 拼接成全路径
            File imgFile = new File(imgFilePath);
            if (!imgFile.getParentFile().exists()) {
                imgFile.getParentFile().mkdirs();
            }
            if (!imgFile.exists()) {
                imgFile.createNewFile();
            }
            //兼容7.0
            Uri uri;
            // Below API 24 a file URI is passed directly. From 24 on it goes through the
            // FileProvider, with read access granted to the camera app.
            if(sysVersion < 24) {
                uri = Uri.fromFile(imgFile);
            } else {
                uri = FileProvider.getUriForFile(activity, BaseCommonUtil.getFileAuthority(), imgFile);
                takeintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            takeintent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 保存路径
            //启动相机应用程序
            takeintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(takeintent, requestCode);
            // Set only after the camera launch returns, so it stays 0 until the first launch.
            startCameraTime = System.currentTimeMillis();
            return imgFilePath;
        } catch (IOException e) {
        }
        return null;

    }

    public static String getImageFileName(String fileName)
    {
        // E.g. "/take/123.png" gives "123.jpg". Without a slash or a dot, a timestamp name is used
        // instead.
        int     startIndex = fileName.lastIndexOf("/");
        int     endIndex=fileName.lastIndexOf(".");
        if (startIndex != -1 && endIndex > startIndex)
            return fileName.substring(startIndex + 1,endIndex)+".jpg";
        else
            return System.currentTimeMillis()+".jpg" ;
    }

    /**
     * 读取图片属性：旋转的角度

     * @param path 图片绝对路径

     * @return degree旋转的角度

     */

    public static int readPictureDegree(String path) {

        int degree  = 0;

        try {

            ExifInterface exifInterface = new ExifInterface(path);

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);

            // Flipped and transposed orientations fall through as 0, as do unreadable files.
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

            }

        } catch (IOException e) {

            e.printStackTrace();

        }

        return degree;

    }

    /**
     * 旋转图片

     * @param angle 被旋转角度

     * @param bitmap 图片对象

     * @return 旋转后的图片

     */

    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {

        if(angle == 0 || bitmap == null)
            return bitmap;

        Matrix matrix = new Matrix();

        matrix.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

        Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input bitmap is recycled here, so callers must use only the returned one.
        if(bitmap != null)
            bitmap.recycle();
        return rotaBitmap;

    }

}
