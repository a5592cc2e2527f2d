/*
 * Lets a web page take or pick one image and upload it, for the "chooseSingleImage" and
 * "uploadAvatar" actions. After camera and storage permission are granted, a photo dialog is
 * shown. The activity results must then be passed to pickImgForActivityResult, which can route
 * through cropping. Every path ends in upLoadImg, and UploadGWListener answers the saved JS
 * callback. All the state is static, so only one request is tracked at a time: a new request
 * overwrites the listener, the avatar flag, the call id and the web view.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welletix.jkysbase.BitmapUtil;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.TakePhotoDialog;
import com.welletix.jkyswidgetactivity.util.CropUtil;
import com.welletix.model.OpenCameraCallBackData;
import com.welletix.permission.PermissionUtil;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;
import com.norvora.prescription.sailer.bll.tools.SailerUploadFileManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;

public class ChooseSingleImageActionHandler extends SailerActionHandler {
    /**
     * Set when each request starts. It is cleared after an avatar upload begins, or when setup
     * fails.
     */
    private static boolean isUploadAvatar = false;//是否是上传头像
    /**
     * Held statically so pickImgForActivityResult can read the photo path captured by the dialog.
     */
    public static TakePhotoDialog takePhoto;
    public static final int ALBUM_PERMISSION_REQUEST_CODE = 10;
    /**
     * Stored so albumProcess can read it. It is also stored when storage permission is missing,
     * and is then left for later use.
     */
    private static Uri albumUrl = null;
    private static UploadGWListener gwListener = null;

    @Override
    public boolean handlerUrl(String action, String param, final Activity activity, final WebView webKit, final String callId) throws JSONException {

        if ("chooseSingleImage".equals(action) || "uploadAvatar".equals(action)) {

            // If permission is refused the second block answers the JS callback with a failure.
            PermissionUtil.INSTANCE.requestPermissionAndWork(activity, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, false,
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {

                            try {
                                // Each request gets a new listener, which holds the activity only
                                // weakly.
                                gwListener = new UploadGWListener(activity);
                                isUploadAvatar = "uploadAvatar".equals(action);
                                currentCallId = callId;
                                currentXWalkView = webKit;

                                activity.runOnUiThread(() -> {

                                    // The dialog is built on the UI thread and, on a
                                    // BaseTopActivity, registered as the dialog for the H5 page.
                                    takePhoto = new TakePhotoDialog(activity);
                                    takePhoto.TakePhotoForSailerDialog(param);
                                    if (activity instanceof BaseTopActivity) {
                                        ((BaseTopActivity) activity).setDialogForH5(takePhoto.getDialog());
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                                isUploadAvatar = false;
                            }
                            return null;

                        }
                    }, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            activity.runOnUiThread(() -> SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnFailCallBack(callId, activity, webKit, "permission denied"));
                            return null;
                        }
                    });

            // True is returned at once. The outcome reaches the page later through the listener or
            // the permission-denied callback.
            return true;
        }
        return false;
    }

    /**
     * A null or empty path uploads nothing, and no callback is sent.
     */
    public static void upLoadImg(Activity activity, String path) {
        if (!TextUtils.isEmpty(path)) {
            List<String> paths = new LinkedList<>();
            paths.add(path);

            if (isUploadAvatar) {
                // The thread takes isUploadAvatar in its constructor, so clearing the flag right
                // after start() does not affect this upload.
                new SailerUploadFileManager(gwListener, paths, activity.getApplicationContext(), isUploadAvatar).start();
                isUploadAvatar = false;
            } else {
                // A non-avatar upload goes through the proxy helper, with the same listener.
                SailerManagerHelper.INSTANCE.getSailerProxyHelper().upLoadPicForSailer(gwListener, paths, activity.getApplicationContext());
            }
        }
    }

    /**
     * Its callbacks may arrive on a worker thread, so results are posted to the UI thread. If the
     * activity has been collected, the result is dropped.
     */
    private static class UploadGWListener implements GWResponseListener {
        private WeakReference<Activity> activityWR;

        public UploadGWListener(Activity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void successResult(final Serializable result, String tag, int b, int pageSize) {
            final Activity activity = activityWR.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first uploaded URL is returned, wrapped in CallBackData. An
                        // empty list sends nothing but still clears the saved call id and view. A
                        // result of another type changes nothing.
                        if (result instanceof OpenCameraCallBackData) {
                            OpenCameraCallBackData data = (OpenCameraCallBackData) result;
                            if (data.getUrls() != null && data.getUrls().size() > 0) {
                                CallBackData callBackResult = new CallBackData(data.getUrls().get(0));
                                SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnSuccessCallBack(currentCallId, activity, currentXWalkView, callBackResult);
                            }

                            currentCallId = null;
                            currentXWalkView = null;

                        }
                    }
                });

            }
        }

        @Override
        public void errorResult(final Serializable result, String tag, final int b, int pageSize) {
            final Activity activity = activityWR.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure payload, either an exception or a message, is forwarded as
                        // is, and then the saved request state is cleared.
                        SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnFailCallBack(currentCallId, activity, currentXWalkView, result);
                        currentCallId = null;
                        currentXWalkView = null;
                    }
                });
            }
        }
    }

    /**
     * A serializable payload for the JS success callback, holding the single uploaded URL.
     */
    static class CallBackData implements Serializable {
        private String url;

        public CallBackData(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    //处理相机拍摄、相册选图及裁剪返回的结果
    public static void pickImgForActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // Camera result. With editing on, the photo goes to cropping. When cropping cannot start
        // and data is non-null on API 23 or later, the storage-permission settings dialog is
        // shown.
        if (requestCode == 258) {//相机拍摄回来
            if (resultCode == Activity.RESULT_OK) {
                //是否需要编辑图片
                if (TakePhotoDialog.editable) {
                    if (!CropUtil.enterCropActivity(activity, takePhoto.mPhotoPath)) {
                        if (data != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PermissionUtil.INSTANCE.showSpecialPermissionsJumpDialog(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                            }
                        }
                    }
                } else {
                    upLoadImg(activity, takePhoto.mPhotoPath);
                }
            } else {
                // A non-OK camera result within 800 ms of ImageUtil.startCameraTime on API 23 or
                // later shows the camera-permission settings dialog. For example, a return 500 ms
                // after the camera started qualifies.
                if (System.currentTimeMillis() - ImageUtil.startCameraTime <= 800 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionUtil.INSTANCE.showSpecialPermissionsJumpDialog(activity, "android.permission.CAMERA");
                }
            }
        } else if (requestCode == 257) {//相册
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // With storage permission, the album Uri either goes to cropping or is
                    // converted to a file path and uploaded.
                    if (PermissionUtil.INSTANCE.checkWriteStoragePermission(activity)) {
                        albumUrl = data.getData();
                        if (TakePhotoDialog.editable) {
                            if (!albumProcess(activity)) {
                                if (data != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        PermissionUtil.INSTANCE.showSpecialPermissionsJumpDialog(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                                    }
                                }
                            }
                        } else {
                            upLoadImg(activity, BitmapUtil.uri2StringPath(activity.getApplicationContext(), albumUrl));
                        }
                    } else {
                        albumUrl = data.getData();
                    }
                }
            }
        } else if (requestCode == CropUtil.CROP_REQUEST_CODE) {
            // The crop result is uploaded from its "path" extra whatever the result code. Without
            // data, nothing happens.
            if (data != null) {
                upLoadImg(activity, data.getStringExtra("path"));
            }
        }

    }

    /**
     * Returns false when no album Uri is stored or it cannot be converted to a path. Otherwise it
     * starts cropping and returns true, without checking whether the crop activity started.
     */
    public static boolean albumProcess(final Activity activity) {
        if (albumUrl == null) {
            return false;
        }
        String path = BitmapUtil.uri2StringPath(activity.getApplicationContext(), albumUrl);
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            CropUtil.enterCropActivity(activity, path);
        }
        return true;
    }


}
