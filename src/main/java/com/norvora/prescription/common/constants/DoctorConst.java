/*
 * Holds app-wide constants and a few non-final static values shared across the app. A pair of
 * static accessors reads and writes one integer flag in a private SharedPreferences file named
 * after the package. Nested classes group the integer codes for online-prescription status and
 * doctor authentication status.
 */
package com.norvora.prescription.common.constants;

import android.content.Context;
import android.content.SharedPreferences;

public class DoctorConst {

    public static String AVATAR_UPLOAD_URL = "https://apigw.example/api/user/1.0/dt_upload_avatar";//医生的上传头像接口

    public static final String SMS_NUMBER = "10690000000000000";

    public static final String APP_NAME = "demoapp";

    // 第三方分享 -qq
    public static final String CHR_QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String CHR_WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";   //sina微博appkey
    /**
     * Non-final and null until some code assigns it.
     */
    public static String CHR_WEIBO_AccessToken;

    public static final int LIMIT = 20;

    public static String DR_INFO = "DR_INFO";

    /**
     * Non-final, starts as an empty string.
     */
    public static String MOBILE = "";

    public static int SUGAR_MONITOR = 1;

    public static int DRUG_MONITOR = 2;

    public static final String TASK_CHECK_DOC_PRIVATE = "task_check_doc_private";

    /**
     * Returns -1 when the flag has never been written; the setter writes to the same preferences
     * file and key.
     */
    public static int getTaskCheckDocPrivate(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt(TASK_CHECK_DOC_PRIVATE, -1);
    }

    public static void setTaskCheckDocPrivate(Context mContext, int statue) {
        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TASK_CHECK_DOC_PRIVATE, statue);
        // commit writes synchronously and blocks the caller until the value is stored.
        editor.commit();
    }

    public static String SHOW_NEW_ICON = "show_new_icon";

    /**
     * Page codes run from 1 to 6 but are declared out of order; only the values matter.
     */
    public static final int PRACTICE_CERTIFICATE_PAGE = 2;//执业证书
    public static final int ID_CARD_PAGE = 1;//身份证照片
    public static final int JOB_TITLE_CERTIFICATE_PAGE = 4;//职称证书
    public static final int QUALIFICATION_CERTIFICATE_PAGE = 3; // 医学资格证书（执业医生证）
    public static final int PRACTICE_CERTIFICATE_SECOND_PAGE = 5;//执业证书第二页
    public static final int QUALIFICATION_CERTIFICATE_SECOND_PAGE = 6;//医学资格证书（执业医生证）

    public static String CID = "cid";

    //电子处方开通状态
    public static class DoctorOnlinePrescriptionStatus {
        public static int UNOPEN_STATUS = 0;   //未开通
        public static int OPEN_STATUS = 1;    //开通
        public static int REVIEWING_STATUS = 2;    // 审核中
        public static int REFUSED_STATUS = 3;   // 审核失败
        public static int ALREADY_RECORD_STATUS = 4;    // 已备案
    }

    //医生认证状态
    public static class DoctorAuthStatus {
        /**
         * Here 0 means authenticated, while in DoctorOnlinePrescriptionStatus 0 means not opened,
         * so the two sets of codes must not be mixed.
         */
        public static int PASS_STATUS = 0;                  // 已认证
        public static int INVALID = 1;                      // 认证已失效
        public static int UNIDENTITY = 2;                   // 未认证
        public static int IDENTITYING = 3;                  // 认证审核中
        public static int UNPASS_STATUS = 4;                // 认证不通过
    }

    public static String SYSCONF_HEALTHGUIDE = "sysconf-healthGuide";
    public static String SYSCONF_HEALTHGUIDE_VERSION = "sysconf-healthGuide-version";
}
