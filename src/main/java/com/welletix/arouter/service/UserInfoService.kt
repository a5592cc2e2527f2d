/*
 * Implements the user-info provider by sending calls to singletons: identity to
 * UserLoginInfoManage, profile data to MyInfoUtil and network requests to UserInfoApimanger.
 * setLoginInfo is the point where shared preferences reach memory. The two bind methods write
 * preferences first and then call it. setLogoutInfo resets only the in-memory values.
 */
package com.welletix.arouter.service

import android.content.Context
import android.text.TextUtils
import com.welletix.app_model_library.ChangeMobilePOJO
import com.welletix.app_model_library.LoginPOJO
import com.welletix.jkysbase.BaseCommonUtil
import com.welletix.jkysbase.SpUtil
import com.welletix.jkysbase.listener.GWResponseListener
import com.welletix.model.CstServicePOJO
import com.welletix.model.MyInfo
import com.welletix.model.PTMyInfoPOJO
import com.welletix.patient.network.UserInfoApimanger
import com.welletix.user_info_library.UserLoginInfoManage
import com.ixrelor.myinfo.MyInfoUtil
import com.ixrelor.myinfo.model.DrInfoPOJO
import java.util.HashMap

class UserInfoService : IUserInfoService {

    /**
     * A non-numeric string makes valueOf throw before setUid runs. The exception is only printed,
     * so the held uid stays unchanged.
     */
    override fun setUid(uid: String) {
        try {
            UserLoginInfoManage.getInstance().setUid(java.lang.Long.valueOf(uid)!!)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }

    override fun getUid() : Long {
        val uid  = UserLoginInfoManage.getInstance().uid
        return uid
    }

    override fun setToken(token: String) {
        UserLoginInfoManage.getInstance().token = token
    }

    override fun getToken(): String {
        return UserLoginInfoManage.getInstance().token
    }

    override fun setOldToken(token: String) {
        UserLoginInfoManage.getInstance().oldToken = token
    }

    override fun getOldToken(): String {
        return UserLoginInfoManage.getInstance().oldToken
    }

    /**
     * Loads uid and both tokens from preferences, writing anonymous defaults back first. On a
     * fresh install the uid 0 becomes -1000, and an empty newToken or token becomes "anonymous".
     * Both the preferences and UserLoginInfoManage then hold these values.
     */
    override fun setLoginInfo() {
        val context = BaseCommonUtil.context
        var uid = SpUtil.getSP(context, "uid", 0L)
        if (uid == 0L) {
            uid = -1000
            SpUtil.inputSP(context, "uid", uid)
        }
        var token = SpUtil.getSP(context, "newToken", "") as String
        if (TextUtils.isEmpty(token)) {
            SpUtil.inputSP(context, "newToken", "anonymous")
            token = "anonymous"
        }
        // The "token" key holds the old token and "newToken" holds the current one, which matches
        // how the bind methods write them.
        var oldToken = SpUtil.getSP(context, "token", "") as String
        if (TextUtils.isEmpty(oldToken)) {
            SpUtil.inputSP(context, "token", "anonymous")
            oldToken = "anonymous"
        }
        UserLoginInfoManage.getInstance().setUid(uid)
        UserLoginInfoManage.getInstance().token = token
        UserLoginInfoManage.getInstance().oldToken = oldToken

        val header = HashMap<String, String>()
        header.put("Token", token)

    }

    /**
     * Only the in-memory values change. The preference entries written at login are left as they
     * are.
     */
    override fun setLogoutInfo() {
        UserLoginInfoManage.getInstance().setUid(-1000)
        UserLoginInfoManage.getInstance().token = "anonymous"
        UserLoginInfoManage.getInstance().oldToken = "anonymous"

    }

    /**
     * The preferences must be written first because setLoginInfo reads them back. A uid of 0 or an
     * empty token from the POJO is then replaced with the anonymous default.
     */
    override fun bindUserInfo(loginPOJO: LoginPOJO) {
        SpUtil.inputSP(BaseCommonUtil.context, "uid", loginPOJO.getUid())
        SpUtil.inputSP(BaseCommonUtil.context, "token", loginPOJO.token)
        SpUtil.inputSP(BaseCommonUtil.context, "newToken", loginPOJO.newToken)
        setLoginInfo()

    }

    override fun bindChangeMobileInfo(changeMobilePOJO: ChangeMobilePOJO) {
        SpUtil.inputSP(BaseCommonUtil.context, "uid", changeMobilePOJO.getUid())
        SpUtil.inputSP(BaseCommonUtil.context, "token", changeMobilePOJO.token)
        SpUtil.inputSP(BaseCommonUtil.context, "newToken", changeMobilePOJO.newToken)
        setLoginInfo()
    }

    /**
     * IProvider initialisation hook. It does nothing, since every method reaches its singleton on
     * each call.
     */
    override fun init(context: Context?) {

    }

    override fun getMobile(): String {
        val mobile = MyInfoUtil.getInstance().mobile
        return mobile
    }

    override fun setMobile(mobile: String) {
        MyInfoUtil.getInstance().saveMobile(mobile)
    }

    override fun savePTMyInfoFromNet() {
        MyInfoUtil.getInstance().saveMyInfoFromNet()
    }

    override fun getMyService(): CstServicePOJO.CstService {
        return MyInfoUtil.getInstance().myService
    }

    override fun saveMyService(service: CstServicePOJO.CstService) {
        MyInfoUtil.getInstance().saveMyService(service)
    }


    override fun getPTMyInfo():PTMyInfoPOJO {
        val ptMyinfoPOJO = MyInfoUtil.getInstance().myInfo
        return ptMyinfoPOJO
    }

    override fun getDrMyInfo(): DrInfoPOJO {
        val drInfoPOJO = MyInfoUtil.getInstance().drInfo
        return drInfoPOJO
    }

    /**
     * A null or empty register selects the one-argument saveMyInfo. Any other value is passed
     * along with the POJO.
     */
    override fun savePTMyinfo(register: String?, pTMyInfoPOJO: PTMyInfoPOJO?) {
        if (TextUtils.isEmpty(register)) {
            MyInfoUtil.getInstance().saveMyInfo(pTMyInfoPOJO)
        } else {
            MyInfoUtil.getInstance().saveMyInfo(pTMyInfoPOJO, register)
        }
    }

    override fun saveDrMyinfo(drInfoPOJO: DrInfoPOJO) {
        MyInfoUtil.getInstance().saveDrInfo(drInfoPOJO)
    }

    override fun putDiseaseName(name: String) {
        MyInfoUtil.getInstance().putDiseaseName(name)
    }

    override fun getDiseaseName(): String {
        val diseaseName = MyInfoUtil.getInstance().diseaseName
        return diseaseName
    }

    /**
     * Thin delegate. The edit result arrives asynchronously through the listener, not as a return
     * value.
     */
    override fun cltEditMyinfo(listener: GWResponseListener, myInfo: MyInfo) {
        UserInfoApimanger.clt_edit_myinfo(listener, myInfo)
    }

    override fun cltMyinfo(listener: GWResponseListener) {
        UserInfoApimanger.clt_myinfo(listener)
    }
}
