package com.welletix.jkysim.util;

import android.app.Activity;

import com.welletix.jkyscommon.proxy.CommonProxyImpl;
import com.welletix.jkysim.IMGlobal;
import com.welletix.model.OrderAdvisoryInfo;

/**
 * The "start consultation" entry of a finished chat: opens the doctor's consultation page, with
 * the last order when there is one.
 */
public class CounltAdviseJumpUtil {

    public static void jumptoTarget(OrderAdvisoryInfo orderAdvisoryInfo, Activity activity, long doctorId) {
        String url = IMGlobal.h5Path + "wechat-official-account/build/disease/#/consult?doctorId=" + doctorId;
        if (orderAdvisoryInfo != null && orderAdvisoryInfo.getId() > 0) {
            url += "&orderId=" + orderAdvisoryInfo.getId();
        }
        CommonProxyImpl.getCommonProxy().openH5Page(activity, url);
    }
}
