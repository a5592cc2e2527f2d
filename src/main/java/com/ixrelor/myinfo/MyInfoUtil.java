/*
 * Caches the logged-in user's profile in memory and in two stores. Doctor info goes to
 * SharedPreferences under "DR_INFO"; patient info, service info and disease name go to the
 * router's key-value database. Each getter returns its cached object first and otherwise loads and
 * parses the stored JSON, returning null on failure. Mobile and general lookups check doctor info
 * first, then patient info. The patient profile lives in a static field shared across instances,
 * while doctor info, service info and mobile belong to the instance from getInstance.
 */
package com.ixrelor.myinfo;

import android.content.Context;
import android.text.TextUtils;

import com.welletix.arouter.ARouterUtil;
import com.welletix.im.model.UserInfo;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.model.CstServicePOJO;
import com.welletix.model.MyInfo;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.patient.network.UserInfoApimanger;
import com.ixrelor.myinfo.model.DrInfoPOJO;

import java.io.Serializable;
import java.util.HashMap;

public class MyInfoUtil {
    private static MyInfoUtil sInstance;
    private String mobile;//用户在设置页面可以改变手机号。提交保存后同样会保存起来
    /**
     * Static; destroyInstance clears it, so a new instance reloads the profile from the store.
     */
    private static PTMyInfoPOJO pojo;//个人信息
    private DrInfoPOJO drInfoPOJO;//个人信息
    private CstServicePOJO.CstService myServiceResult;//保存指定网络问答医生机构等信息

    public MyInfoUtil() {
    }

    /**
     * Clearing both the singleton and the static profile means the next getInstance starts with
     * empty caches.
     */
    public static void destroyInstance() {
        sInstance = null;
        pojo = null;
    }

    /**
     * Synchronized so two threads asking at once can't each create an instance.
     */
    public static synchronized MyInfoUtil getInstance() {
        if (sInstance == null) {
            sInstance = new MyInfoUtil();
        }
        return sInstance;
    }

    /**
     * A uid of 0 or below counts as logged out.
     */
    public static boolean isLoggedIn() {
        return BaseCommonUtil.getUid() > 0;
    }

    /**
     * 保存医生
     *
     * @param _drInfoPOJO
     */
    public void saveDrInfo(DrInfoPOJO _drInfoPOJO) {
        // The cache is updated before the JSON is written, so getDrInfo sees the new object even
        // if the write fails.
        drInfoPOJO = _drInfoPOJO;
        String _value = GsonUtil.gson.toJson(_drInfoPOJO);
        SpUtil.inputSP(BaseCommonUtil.context, "DR_INFO", _value);
        mobile = _drInfoPOJO.getMyinfo().getMobile();
    }

    /**
     * 保存手机号
     *
     * @param str
     */
    public void saveMobile(String str) {
        // The doctor record is updated only when it already holds a different, non-null mobile. If
        // it already equals str, control falls through to the patient record.
        DrInfoPOJO drInfo = getDrInfo();
        if (drInfo != null && drInfo.getMyinfo() != null && drInfo.getMyinfo().getMobile() != null && !drInfo.getMyinfo().getMobile().equals(str)) {
            drInfo.getMyinfo().setMobile(str);
            saveDrInfo(drInfo);
            this.mobile = str;
            return;
        }
        // In the patient branch, only a changed, non-null mobile is written back; the mobile field
        // is set either way.
        PTMyInfoPOJO myinfo = this.getMyInfo();
        if (myinfo != null && myinfo.getMyinfo() != null && myinfo.getMyinfo().getMobile() != null && !myinfo.getMyinfo().getMobile().equals(str)) {
            myinfo.getMyinfo().setMobile(str);
            saveMyInfo(myinfo);
        }
        this.mobile = str;
    }

    /**
     * Returns the doctor's mobile whenever doctor info exists, even if that mobile is null; the
     * cached field is used only when neither profile is available.
     */
    public String getMobile() {
        DrInfoPOJO drInfo = getDrInfo();
        if (drInfo != null && drInfo.getMyinfo() != null) {
            return drInfo.getMyinfo().getMobile();
        }
        PTMyInfoPOJO myinfo = this.getMyInfo();
        if (myinfo != null && myinfo.getMyinfo() != null) {
            return myinfo.getMyinfo().getMobile();
        }
        // Last value set by saveMobile, saveDrInfo, saveMyInfo or a profile load.
        return mobile;
    }

    /**
     * 拿到用户保存的医生信息
     *
     * @return
     */
    public DrInfoPOJO getDrInfo() {
        // Cache first, then SharedPreferences. An empty stored value means no doctor profile and
        // returns null.
        try {
            if (drInfoPOJO != null) {
                return drInfoPOJO;
            }
            String value = SpUtil.getSP(BaseCommonUtil.context, "DR_INFO", "");
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            // Parse errors, including a record with no myinfo, are caught and give null.
            drInfoPOJO = GsonUtil.gson.fromJson(value, DrInfoPOJO.class);
            if (!TextUtils.isEmpty(drInfoPOJO.getMyinfo().getMobile())) {
                mobile = drInfoPOJO.getMyinfo().getMobile();
            }
            return drInfoPOJO;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the inner myinfo of the doctor profile if one exists, else that of the patient
     * profile, else null.
     */
    public Object getInfo() {
        DrInfoPOJO drInfo = getDrInfo();
        if (drInfo != null) {
            return drInfo.getMyinfo();
        }
        this.getMyInfo();
        if (pojo == null) {
            pojo = this.getMyInfo();
        }
        if (pojo != null) {
            return pojo.getMyinfo();
        }
        return null;
    }

    /**
     * 更改医生仓库信息，就只改动状态信息
     *
     * @param status
     */
    public void saveDrStatus(Context context, int status) {
        // Loads the current doctor record, changes only its verify status, and persists the whole
        // record again.
        DrInfoPOJO drInfo = getDrInfo();
        drInfo.getVerify().setStatus(status);
        saveDrInfo(drInfo);
    }

    /**
     * On success the request object is taken as the fetched profile and saved; errors are ignored.
     */
    public void saveMyInfoFromNet() {
        UserInfoApimanger.clt_myinfo(new GWResponseListener() {
            @Override
            public void errorResult(Serializable request, String jsonString, int ids, int what) {

            }

            @Override
            public void successResult(Serializable request, String jsonString, int ids, int what) {
                // The callback's request parameter is cast to the profile type here.
                PTMyInfoPOJO pojo = (PTMyInfoPOJO) request;
                MyInfoUtil.this.saveMyInfo(pojo);
            }
        });
    }
    /**
     * 拿到最大完成度
     *
     * @return
     */
    public int getInfoMaxCount() {
        return 6;
    }

    public long getServiceId() {
        CstServicePOJO.CstService cstService = getMyService();
        // Parses the service uid as a long; with no stored service or an empty uid, a fixed
        // default id is returned.
        return cstService != null && !TextUtils.isEmpty(cstService.getUid()) ? Long.parseLong(cstService.getUid()) : 1000855L;
    }

    public CstServicePOJO.CstService getMyService() {
        if (this.myServiceResult != null) {
            return this.myServiceResult;
        } else {
            try {
                String list = this.findStr("MY_SERVICE");
                // Gson returns null for an empty string, so with nothing stored this returns null
                // and the next call tries the store again.
                this.myServiceResult = (CstServicePOJO.CstService) GsonUtil.gson.fromJson(list, CstServicePOJO.CstService.class);
                return this.myServiceResult;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The store is written before the cache, so the cache matches what was just persisted.
     */
    public void saveMyService(CstServicePOJO.CstService serviceInfo) {
        this.insertKeyValue("MY_SERVICE", GsonUtil.gson.toJson(serviceInfo));
        this.myServiceResult = serviceInfo;
    }


    /**
     * 拿到用户保存的个人信息
     *
     * @return
     */
    public PTMyInfoPOJO getMyInfo() {
        // Reads the shared static profile before the database, so any instance sees a profile
        // another has saved.
        if (pojo != null) {
            return pojo;
        }
        try {
            String value = this.findStr("MY_INFO");
            Object result = GsonUtil.gson.fromJson(value, PTMyInfoPOJO.class);
            // Also filters out a null parse result, for example when findStr returned "".
            if (result instanceof PTMyInfoPOJO) {
                pojo = (PTMyInfoPOJO) result;
                if (!TextUtils.isEmpty(pojo.getMyinfo().getMobile())) {
                    mobile = pojo.getMyinfo().getMobile();
                }
                return pojo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveMyInfo(PTMyInfoPOJO _iPTMyInfoPOJO) {
        this.saveMyInfo(_iPTMyInfoPOJO, null);
    }

    /**
     * 保存个人信息
     *
     * @param _iPTMyInfoPOJO
     */
    public void saveMyInfo(PTMyInfoPOJO _iPTMyInfoPOJO, final String myInfo) {
        // Serializes first, then updates the shared cache and the database under "MY_INFO".
        String _value = GsonUtil.gson.toJson(_iPTMyInfoPOJO);
        pojo = _iPTMyInfoPOJO;
        this.insertKeyValue("MY_INFO", _value);
        MyInfo info = _iPTMyInfoPOJO.getMyinfo();
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(BaseCommonUtil.getUid());
        if (info != null) {
            userInfo.setNickName(info.getName());
            userInfo.setAvatar(info.getAvatar());
            userInfo.setModified(info.getModified());
            // Passing "1" uses the nickname rather than the real name as the UserInfo nickname.
            if (myInfo != null && myInfo.equals("1")) {
                userInfo.setNickName(info.getNickname());
            }
        }

        // Keeps the cached mobile in step with the saved profile.
        if (info != null) {
            mobile = info.getMobile();
        }
    }

    /**
     * 拿到当前填好个人信息的完成度
     *
     * @return
     */
    public int getInfoCount() {
        // Loads the profile from the store if the cache is empty; with no profile the count is 0.
        if (pojo == null) {
            pojo = this.getMyInfo();
        }
        if (pojo == null) {
            return 0;
        }
        MyInfo info = pojo.getMyinfo();

        // Adds one for each of avatar, name, non-empty mobile and nickname, and one for a sex
        // other than 0. For example, avatar and name set and sex 1 gives 3.
        int count = 0;
        if (info != null) {
            if (null != info.getAvatar() && !"".equals(info.getAvatar())) {
                count += 1;
            }
            if (null != info.getName() && !"".equals(info.getName())) {
                count += 1;
            }
            if (0 != info.getSex()) {
                count += 1;
            }
            if (null != info.getMobile() && !"".equals(info.getMobile())) {
                count += 1;
            }
            if (null != info.getNickname() && !"".equals(info.getNickname())) {
                count += 1;
            }
        }

        return count;
    }

    public void putDiseaseName(String diseaseName) {
        insertKeyValue("diseaseName", diseaseName);
    }

    public String getDiseaseName() {
        return findStr("diseaseName");
    }

    /**
     * Wraps the pair in a one-entry map for the router's bulk insert; failures are only printed.
     */
    private void insertKeyValue(final String key, final String value) {
        try {
            ARouterUtil.INSTANCE.insertByKeyValueDB(new HashMap<String, String>() {
                {
                    put(key, value);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the query throws.
     */
    private String findStr(String key) {
        try {
            return ARouterUtil.INSTANCE.queryByKeyValueDB(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
