/*
 * Uploads a list of local files one after another on its own thread, and reports to a
 * GWResponseListener exactly once. Each file that exists is sent to the gateway base URL plus the
 * upload path. The "relativePath" from each JSON response is collected into one
 * OpenCameraCallBackData. Callers construct it and call start(). The listener is called on this
 * worker thread, not on the UI thread.
 */
package com.norvora.prescription.sailer.bll.tools;

import android.content.Context;
import android.util.Log;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.model.OpenCameraCallBackData;
import com.welletix.network.proxy.GwAppProxy;
import com.norvora.prescription.tools.network.UploadFileUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传文件专用
 */
public class SailerUploadFileManager extends Thread{
    //上传图片的API
    public static final String H5_Upload_Files = "api/spider-fileupload/1.0/upload";
    /**
     * Both paths currently hold the same value. isUploadAvatar still chooses which constant forms
     * the URL suffix and the tag passed to the listener.
     */
    public static final String H5_Upload_Avatar = "api/spider-fileupload/1.0/upload";
    private GWResponseListener listener;
    private List<String> picPaths;
    private boolean isUploadAvatar ;
    private Context context;
    public SailerUploadFileManager(GWResponseListener listener, List<String> picPaths,Context context){
        this.listener = listener;
        this.picPaths = picPaths;
        // Only the application context is kept, so the thread holds no reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
        isUploadAvatar = false;
    }
    public SailerUploadFileManager(GWResponseListener listener, List<String> picPaths,Context context, boolean isUploadAvatar){
        this.listener = listener;
        this.picPaths = picPaths;
        this.context = context.getApplicationContext();
        this.isUploadAvatar = isUploadAvatar;
    }

    @Override
    public void run() {
        // A null or empty list skips uploading and reports errorResult with a "picture not found"
        // message.
        if(picPaths != null && picPaths.size() > 0){
            OpenCameraCallBackData uploadPhotoProcessData = new OpenCameraCallBackData();
            try {
                for(int i = 0;i<picPaths.size();i++){
                    File file = new File(picPaths.get(i));
                    // Paths whose files are missing are skipped silently. If none exist,
                    // successResult is still sent with an empty URL list.
                    if(file.exists()){
                        String upPhotoStr = UploadFileUtil.upLoadPhoto(file, GwAppProxy.getiGwProxy().getGwApiBaseUrl()+ (isUploadAvatar?H5_Upload_Avatar:H5_Upload_Files),context,isUploadAvatar);
                        // Each response must be JSON with a "result" object, or a JSONException
                        // ends the loop. A missing "relativePath" is added as an empty string.
                        JSONObject jsonObject = new JSONObject(upPhotoStr);
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        String url = resultObj.optString("relativePath");
                        Log.d("ZernSailerPic--上传成功-->",url);
                        uploadPhotoProcessData.getUrls().add(url);
                    }
                }
                if(listener != null){
                    listener.successResult(uploadPhotoProcessData,isUploadAvatar?H5_Upload_Avatar:H5_Upload_Files,0,0);
                }
            }catch (Exception e){
                e.printStackTrace();
                if(listener!= null){
                    listener.errorResult(e,isUploadAvatar?H5_Upload_Avatar:H5_Upload_Files,0,0);
                }
            }

        }else{
            if(listener!= null){
                String tempStr = "上传的图片找不到";
                listener.errorResult(tempStr,isUploadAvatar?H5_Upload_Avatar:H5_Upload_Files,0,0);
            }
        }
    }


}
