/*
 * Uploads a list of image paths one at a time on its own thread through UploadFileUtil's
 * compressing upLoadPhoto. It reads each JSON reply's result object into an UploadFileModel and
 * reports once to the GWResponseListener. Both callbacks run on this worker thread, not the main
 * thread.
 */
package com.norvora.prescription.tools.qrcode;

import android.content.Context;
import android.util.Log;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.network.proxy.GwAppProxy;
import com.norvora.prescription.model.UploadFileModel;
import com.norvora.prescription.tools.network.UploadFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadFileManager extends Thread {


  //上传文件
  public final static String H5_Upload_Files = "api/spider-fileupload/1.0/upload";
  //上传头像
  public final static String H5_Upload_Avatar = "api/spider-fileupload/1.0/upload";




  private Context context;
  private List<String> picPaths;


  private GWResponseListener listener;
  private boolean isUploadAvatar;

  public UploadFileManager(GWResponseListener listener, List<String> picPaths, Context context) {

    this.listener = listener;
    this.picPaths = picPaths;
    // Keeps the application context so the thread does not hold an Activity alive during a slow
    // upload.
    this.context = context.getApplicationContext();
    this.isUploadAvatar = false;
  }

  public UploadFileManager(GWResponseListener listener, List<String> picPaths, Context context, boolean isUploadAvatar) {

    this.listener = listener;
    this.picPaths = picPaths;
    this.context = context.getApplicationContext();
    this.isUploadAvatar = isUploadAvatar;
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
            // Missing paths are skipped silently; with three paths and one absent, the success
            // list holds two entries, and it can be empty.
            if(file.exists()) {

                String picResult = UploadFileUtil.upLoadPhoto(file, GwAppProxy.getiGwProxy().getGwApiBaseUrl() + H5_Upload_Files, context, isUploadAvatar);

                // Throws if the reply is null, not JSON or lacks a result object; the catch below
                // then reports the error and drops every model already collected.
                JSONObject jb = new JSONObject(picResult).getJSONObject("result");
                // optString gives "" for a missing key instead of throwing.
                String absolutePath = jb.optString("relativePath");
                String fileName = jb.optString("fileName");
                String fullPath = jb.optString("fullPath");
                String domainName = jb.optString("domainName");

                Log.d("AlexMorganPic--上传成功-->", absolutePath);

                UploadFileModel pic = new UploadFileModel(absolutePath, fileName, fullPath, domainName, file.getPath());
                uploadPicList.add(pic);
            }
        }

        // Reached only when every existing file uploaded and parsed.
        if (listener != null) {
            //成功结果的处理 返回上传的图片信息
            listener.successResult(uploadPicList, H5_Upload_Files, 0, 0);
        }

      } catch (Exception e) {
        e.printStackTrace();
        if (listener != null) {
          listener.errorResult(e, H5_Upload_Files, 0, 0);
        }
      }

    } else {
        //没有可上传的图片
      if (listener != null) {
        //失败结果的处理
        listener.errorResult("上传的图片找不到", H5_Upload_Files, 0, 0);
      }

    }
    
  }
}
