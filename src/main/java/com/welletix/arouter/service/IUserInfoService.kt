/*
 * Declares an ARouter provider contract for the current user's identity and profile data.
 * UserInfoService in this document implements it by sending identity calls to UserLoginInfoManage
 * and profile calls to MyInfoUtil, with network calls going through UserInfoApimanger.
 */
package com.welletix.arouter.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.welletix.app_model_library.ChangeMobilePOJO
import com.welletix.app_model_library.LoginPOJO
import com.welletix.jkysbase.listener.GWResponseListener
import com.welletix.model.CstServicePOJO
import com.welletix.model.MyInfo
import com.welletix.model.PTMyInfoPOJO
import com.ixrelor.myinfo.model.DrInfoPOJO

interface IUserInfoService : IProvider {
    /**
     * 设置UserId
     * @param uid
     */
    fun setUid(uid: String)

    /**
     * 获取UserID
     * @return Long
     */
    fun getUid(): Long

    /**
     * 设置Token
     * @param token
     */
    fun setToken(token: String)

    /**
     * 获取Token
     * @return
     */
    fun getToken(): String

    /**
     * 设置oldToken
     * @param token
     */
    fun setOldToken(token: String)

    /**
     * 获取oldToken
     * @return
     */
    fun getOldToken(): String

    /**
     * 设置登录信息
     */
    fun setLoginInfo()

    /**
     * 设置登出信息
     */
    fun setLogoutInfo()

    /**
     * The implementation saves the POJO's uid and both tokens to preferences and then calls
     * setLoginInfo, so the bound values take effect in memory at once.
     */
    fun bindUserInfo(loginPOJO: LoginPOJO)

    /**
     * Same binding as bindUserInfo, but fed from a mobile-change response.
     */
    fun bindChangeMobileInfo(changeMobilePOJO: ChangeMobilePOJO)

    /**
     * 获取手机号
     * @return
     */
    fun getMobile(): String

    /**
     * 保存手机号
     * @param mobile
     */
    fun setMobile(mobile: String)

    /**
     * 从网络接口获取我的个人信息
     */
    fun savePTMyInfoFromNet()


    fun getMyService(): CstServicePOJO.CstService

    fun saveMyService(service: CstServicePOJO.CstService)

    fun getPTMyInfo(): PTMyInfoPOJO

    fun getDrMyInfo(): DrInfoPOJO

    /**
     * register may be null or empty, and the implementation then picks the save overload that
     * takes no register.
     */
    fun savePTMyinfo(register: String?, pTMyInfoPOJO: PTMyInfoPOJO?)

    fun saveDrMyinfo(drInfoPOJO: DrInfoPOJO)

    fun putDiseaseName(name: String)

    fun getDiseaseName(): String

    /**
     * Both network calls return nothing and send their results to the GWResponseListener.
     */
    fun cltEditMyinfo(listener: GWResponseListener, myInfo: MyInfo)

    fun cltMyinfo(listener: GWResponseListener)
}
