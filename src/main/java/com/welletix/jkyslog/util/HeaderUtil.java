/*
 * Builds the identity fields that go with uploaded logs: an HTTP header map carrying the token,
 * and UploadLogInfo bodies filled either from the current device and LogGlobal settings or copied
 * from a stored LogInfo. Stored records are stamped in two steps, one with device, version,
 * channel and network fields, the other with app id, uid and platform. isMatch compares a body
 * against a record to decide whether both share the same header.
 */
package com.welletix.jkyslog.util;

import com.zenmetix.prescription.utils.ChannelUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkyslog.LogGlobal;
import com.welletix.jkyslog.model.LogInfo;
import com.welletix.jkyslog.model.UploadLogInfo;

import java.util.HashMap;

public class HeaderUtil {
    /**
     * 设置http头部
     */
    public static HashMap<String, String> getHttpHeader() {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("token", LogGlobal.getToken());
        return headerMap;
    }

    /**
     * 设置请求体中不会变化的header
     */
    public static UploadLogInfo getBodyHeader() {
        // Every Context-based lookup goes through LogGlobal.getContext, which throws if no context
        // was set.
        UploadLogInfo uploadLogInfo = new UploadLogInfo();
        uploadLogInfo.setAppid(LogGlobal.getAppid());
        uploadLogInfo.setAppver(DeviceUtil.getAppVer(LogGlobal.getContext()));
        uploadLogInfo.setModel(DeviceUtil.getDeviceName());
        uploadLogInfo.setOsver(DeviceUtil.getOsVer());
        uploadLogInfo.setPlatform("android");
        // sn and uuid both receive the same device UUID.
        uploadLogInfo.setSn(DeviceUtil.getDeviceUUID(LogGlobal.getContext()));
        uploadLogInfo.setSource(ChannelUtil.INSTANCE.getChannel(LogGlobal.getContext()));
        uploadLogInfo.setUid(LogGlobal.getUid());
        uploadLogInfo.setUuid(DeviceUtil.getDeviceUUID(LogGlobal.getContext()));
        return uploadLogInfo;
    }

    /**
     * 从日志中取出请求体的header
     */
    public static UploadLogInfo getBodyHeader(LogInfo logInfo) {
        // Unlike the live version, this copies devType and takes platform from the record instead
        // of fixing it to android.
        UploadLogInfo uploadLogInfo = new UploadLogInfo();
        uploadLogInfo.setAppid(logInfo.getAppid());
        uploadLogInfo.setAppver(logInfo.getAppver());
        uploadLogInfo.setModel(logInfo.getModel());
        uploadLogInfo.setOsver(logInfo.getOsver());
        uploadLogInfo.setPlatform(logInfo.getPlatform());
        uploadLogInfo.setSn(logInfo.getSn());
        uploadLogInfo.setSource(logInfo.getSource());
        uploadLogInfo.setUid(logInfo.getUid());
        uploadLogInfo.setUuid(logInfo.getUuid());
        uploadLogInfo.setDevType(logInfo.getDevType());
        return uploadLogInfo;
    }


    /**
     * 填入设备、版本、渠道及联网状态等header
     */
    public static void appendHeaderByAsync(LogInfo logInfo) {
        // Fills only device-side fields; appid, uid and platform are left for appendHeaderBySync.
        if (logInfo != null) {
            logInfo.setAppver(DeviceUtil.getAppVer(LogGlobal.getContext()));
            logInfo.setConnectionState(NetworkUtil.getNetState());
            logInfo.setModel(DeviceUtil.getDeviceName());
            logInfo.setOsver(DeviceUtil.getOsVer());
            logInfo.setSn(DeviceUtil.getDeviceUUID(LogGlobal.getContext()));
            logInfo.setSource(ChannelUtil.INSTANCE.getChannel(LogGlobal.getContext()));
            logInfo.setUuid(DeviceUtil.getDeviceUUID(LogGlobal.getContext()));
        }
    }

    /**
     * 填入appid、uid及平台header
     */
    public static void appendHeaderBySync(LogInfo logInfo) {
        if (logInfo != null) {
            logInfo.setAppid(LogGlobal.getAppid());
            logInfo.setUid(LogGlobal.getUid());
            logInfo.setPlatform("android");
        }
    }

    /**
     * 日志header是否相同
     */
    public static boolean isMatch(UploadLogInfo uploadLogInfo, LogInfo logInfo) {
        //传入的参数，有可能返回数据为空 不匹配
        if (uploadLogInfo == null || logInfo == null)
            return false;
        //源头数据出现NULL  不匹配
        if (uploadLogInfo.getOsver() == null || logInfo.getOsver() == null || uploadLogInfo.getAppver() == null || logInfo.getAppver() == null || uploadLogInfo.getSn() == null || logInfo.getSn() == null || uploadLogInfo.getUuid() == null || logInfo.getUuid() == null)
            return false;
        // Only osver, appver, sn, uuid and uid are compared, so records differing in appid, model,
        // platform, source or devType still match. For example, the same device and version with
        // uid 5 against uid 6 gives false.
        if (uploadLogInfo.getOsver().equals(logInfo.getOsver()) && uploadLogInfo.getAppver().equals(logInfo.getAppver()) && uploadLogInfo.getSn().equals(logInfo.getSn()) && uploadLogInfo.getUuid().equals(logInfo.getUuid()) && uploadLogInfo.getUid() == logInfo.getUid())
            return true;
        return false;
    }
}
