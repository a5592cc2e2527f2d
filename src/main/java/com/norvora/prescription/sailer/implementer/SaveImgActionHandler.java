/*
 * Saves a remote image for saveImage. After a storage permission request, it reads "url" from the
 * JSON parameters, derives a file name from the link's last path segment and enqueues a
 * DownloadManager request into the public Pictures directory. For a SailerWebActivity host, a
 * DownloadProgressCounter is started with the returned id. Empty parameters or an unusable name
 * give a toast and no download. Every matched call returns true, and no callback is sent to the
 * page.
 */
package com.norvora.prescription.sailer.implementer;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welletix.jkysbase.ZernToast;
import com.welletix.permission.PermissionUtil;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.activity.SailerWebActivity;
import com.norvora.prescription.utils.DownloadProgressCounter;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveImgActionHandler extends SailerActionHandler {


    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) {

        if (TextUtils.equals(url, "saveImage")) {


            // Checked before the permission request, so empty parameters show the toast without
            // any permission prompt.
            if (TextUtils.isEmpty(mParams)) {
                ZernToast.showToast(mActivity, "文件不存在，请稍后再试～");
                return true;
            }

            PermissionUtil.INSTANCE.requestPermissionAndWork(mActivity, new ArrayList<String>() {{
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }}, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // JSONException and IllegalArgumentException are caught. A missing "url" is logged
                    // without a toast or callback. A link DownloadManager.Request rejects, such as a
                    // non-http scheme, is logged the same way.
                    try {
                        JSONObject jsonObject = new JSONObject(mParams);
                        String appShareLink = jsonObject.getString("url");
                        DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(appShareLink);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        String fileName = toFileName(appShareLink);
                        // An empty or dot-only name stops here with the toast, before the request
                        // is configured or enqueued.
                        if (fileName == null) {
                            ZernToast.showToast(mActivity, "文件不存在，请稍后再试～");
                            return null;
                        }
                        // The download may use mobile or Wi-Fi but not roaming, and the file lands
                        // in the public Pictures directory under the derived name.
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                                .setAllowedOverRoaming(false)
                                .setTitle("保存图片")
                                .setDescription("保存图片到本地")
                                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName)
                                .allowScanningByMediaScanner();

                        // For hosts other than SailerWebActivity the download still runs, but
                        // nothing in this handler follows its progress.
                        long downloadId = downloadManager.enqueue(request);     //系统分配下载ID
                        if (mActivity instanceof SailerWebActivity) {
                            new DownloadProgressCounter((SailerWebActivity) mActivity, downloadManager, downloadId).start();//启动下载进度查询线程
                        }

                    } catch (JSONException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            return true;
        }
        return false;
    }

    private static String toFileName(String link) {
        // Decoding can expose '/' or '\' that were percent-encoded, which is why the next line
        // cuts again after the last of either.
        String name = Uri.decode(link.substring(link.lastIndexOf('/') + 1));
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        // Re-encoding turns spaces and reserved characters into escapes, so a b.png is saved as
        // a%20b.png.
        return Uri.encode(name);
    }

}
