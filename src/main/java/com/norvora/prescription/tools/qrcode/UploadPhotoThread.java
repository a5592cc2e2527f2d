/*
 * Runs on its own thread to upload each existing image path through UploadFileUtil's raw-file
 * upLoadPhoto, passing path as the relativePath form field. It then reports the parsed
 * UploadFileModel list, or the error, to the listener once. The callbacks run on this worker
 * thread.
 */
package com.norvora.prescription.tools.qrcode;

import android.content.Context;
import android.util.Log;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.network.proxy.GwAppProxy;
import com.norvora.prescription.R;
import com.norvora.prescription.model.UploadFileModel;
import com.norvora.prescription.tools.network.UploadFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadPhotoThread extends Thread {

  private static final String UPLOAD_PHOTO = "api/spider-fileupload/1.0/upload_and_set_upload_info";
  public static final String UPLOAD_CAMERA = "drugstore/ShootPrescription";

  private Context context;
  private List<String> picPaths;

  private String path;
  private GWResponseListener listener;

  /**
   * run calls listener without a null check, so it must be non-null.
   */
  public UploadPhotoThread(GWResponseListener listener, List<String> picPaths, Context context, String path) {
    this.listener = listener;
    this.picPaths = picPaths;
    this.context = context.getApplicationContext();
    this.path = path;
  }

  @Override
  public void run() {
    //上传的图片列表不能为空
    if(picPaths != null && picPaths.size()>0) {
      ArrayList<UploadFileModel> uploadPicList = new ArrayList<>(picPaths.size());

      try {
        for(int i = 0; i< picPaths.size(); i++) {
            //根据文件地址获取文件
            File file = new File(picPaths.get(i));

            // Files that do not exist are skipped, so the reported list may be shorter than
            // picPaths or empty.
            if(file.exists()) {
                String picResult = UploadFileUtil.upLoadPhoto(file, GwAppProxy.getiGwProxy().getGwApiBaseUrl() + UPLOAD_PHOTO, context, path);
                // A null or malformed reply throws here; the catch then reports the error and the
                // models already built are dropped.
                JSONObject jb = new JSONObject(picResult).getJSONObject("result");
                String absolutePath = jb.optString("relativePath");
                String fileName = jb.optString("fileName");
                String fullPath = jb.optString("fullPath");
                String domainName = jb.optString("domainName");

                Log.d("AlexMorganPic--上传成功-->", absolutePath);

                UploadFileModel pic = new UploadFileModel(absolutePath, fileName, fullPath, domainName, file.getPath());
                uploadPicList.add(pic);
            }
        }

          //成功结果的处理 返回上传的图片信息
          listener.successResult(uploadPicList, UPLOAD_PHOTO, 0, 0);

      } catch (Exception e) {
        e.printStackTrace();
          //失败结果的处理
          listener.errorResult(e, UPLOAD_PHOTO, 0, 0);
      }

    } else {
        //没有可上传的图片，失败结果的处理
        listener.errorResult(context.getString(R.string.err_upload_image_not_found), UPLOAD_PHOTO, 0, 0);

    }
    
  }
}
