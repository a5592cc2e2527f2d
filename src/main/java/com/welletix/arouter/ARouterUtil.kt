/*
 * Gives other modules one static entry point to services implemented in modules they do not depend
 * on. Each public function looks up a provider through ARouter by its path in ARouterConstant and
 * casts it to the shared interface. It then forwards its arguments and return value unchanged. No
 * state is held here: the lookup runs again on every call, so results and side effects come wholly
 * from whichever implementation is registered at that path. The functions are grouped by the
 * interface they forward to: patient main, open framework, user info and doctor main.
 */
package com.welletix.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import com.alibaba.android.arouter.launcher.ARouter
import com.welletix.app_model_library.ChangeMobilePOJO
import com.welletix.app_model_library.LoginPOJO
import com.welletix.arouter.service.IDoctorMainService
import com.welletix.arouter.service.IOpenFrameworkService
import com.welletix.arouter.service.IPatientMainService
import com.welletix.arouter.service.IUserInfoService
import com.welletix.im.model.RichLinkModel
import com.welletix.jkysbase.listener.GWResponseListener
import com.welletix.jkysbase.model.MaWeakRequestModel
import com.welletix.model.CstServicePOJO
import com.welletix.model.MyInfo
import com.welletix.model.PTMyInfoPOJO
import com.welletix.open.model.GetImageModel
import com.welletix.open.model.LoadImageFromDrawableModel
import com.welletix.open.model.LoadImageModel
import com.ixrelor.myinfo.model.DrInfoPOJO

import java.io.File
import java.util.HashMap

/**
 * @describe   ARouter跨组件调用工具类
 */
object ARouterUtil {

    /**
     * navigation() returns an untyped object, and the non-null cast throws if nothing is
     * registered at the path or the object does not implement IPatientMainService. Every
     * patient-main wrapper below fails in that same way, including getIntent, whose Intent? return
     * type only covers a null coming back from the provider.
     */
    private fun getMainService(): IPatientMainService = ARouter.getInstance().build(ARouterConstant.AROUTER_MAIN_SERVICE_PATH).navigation() as IPatientMainService

    /**
     * Backs the image-loading and key-value-store wrappers. A missing provider at this path makes
     * each of them throw rather than return null, even those typed File?, Bitmap? or String?.
     */
    private fun getOpenFrameworkService(): IOpenFrameworkService = ARouter.getInstance().build(ARouterConstant.AROUTER_OPEN_FRAMEWORK_SERVICE_PATH).navigation() as IOpenFrameworkService

    /**
     * Backs every user-info wrapper: uid, token, mobile, cached profile and service data, and the
     * two network calls that report back through a GWResponseListener. setUid takes a String while
     * getUid returns a Long, so any conversion between them happens in the provider.
     */
    private fun getUserInfoService(): IUserInfoService = ARouter.getInstance().build(ARouterConstant.AROUTER_USER_INFO_SERVICE_PATH).navigation() as IUserInfoService

    /**
     * Backs only the three doctor-main wrappers at the end of this object.
     */
    private fun getDoctorMainService(): IDoctorMainService = ARouter.getInstance().build(ARouterConstant.AROUTER_DOCTOR_MAIN_SERVICE_PATH).navigation() as IDoctorMainService

    //-----------------------------IPatientMainService---------------------------------
    //显示登录界面
    fun showLoginActivity(activity: Activity): Boolean = getMainService().showLoginActivity(activity)

    //强制重新登录
    fun forcedReLogin(activity: Activity) = getMainService().forcedReLogin(activity)

    /**
     * 获取消息红点
     */
    fun getAppMessageUnreadNum(): Long = getMainService().getAppMessageUnreadNum()

    /**
     * 设置消息红点
     */
    fun setMessageUnreadNum(point: Long) = getMainService().setMessageUnreadNum(point)

    //保存用药提醒
    fun saveMyAlarmsFroNet() = getMainService().saveMyAlarmsFroNet()

    //获取跳转意图
    fun getIntent(activity: Activity, target: String, params: String): Intent? = getMainService().getIntent(activity, target, params)

    //跳转聊天
    fun startFlutterIMChat(activity: Activity, toId: Long, richLinkModel: RichLinkModel) = getMainService().startFlutterIMChat(activity, toId, richLinkModel)
    //-----------------------------IPatientMainService---------------------------------




    //-----------------------------IOpenFrameworkService---------------------------------
    //加载网络图片
    fun loadImage(loadImageModel: LoadImageModel) = getOpenFrameworkService().loadImage(loadImageModel)

    //加载网络图片获取缓存图片路径
    fun getImageFile(getBitmapModel: GetImageModel): File? = getOpenFrameworkService().getImageFile(getBitmapModel)

    //加载网络图片获取缓存图片
    fun getBitmap(getBitmapModel: GetImageModel): Bitmap? = getOpenFrameworkService().getBitmap(getBitmapModel)

    //加载本地图片显示
    fun loadImageFromDrawable(model: LoadImageFromDrawableModel) = getOpenFrameworkService().loadImageFromDrawable(model)

    //KeyValueDB
    //对KeyValueDB表中更新Map<ID,Value>
    fun insertByKeyValueDB(kvmap: HashMap<String, String>) = getOpenFrameworkService().insertByKeyValueDB(kvmap)

    //KeyValueDB
    //对KeyValueDB表中查询key对应的value
    fun queryByKeyValueDB(kv: String?): String? = getOpenFrameworkService().queryByKeyValueDB(kv)

    //KeyValueDB
    //对KeyValueDB表中删除key对应的value
    fun deleteByKeyValueDB(kv: String?) = getOpenFrameworkService().deleteByKeyValueDB(kv)
    //-----------------------------IOpenFrameworkService---------------------------------




    //-----------------------------IUserInfoService---------------------------------
    //设置用户ID
    fun setUid(uid: String) = getUserInfoService().setUid(uid)

    //获取用户ID
    fun getUid(): Long = getUserInfoService().getUid()

    //设置用户登录令牌
    fun setToken(token: String) = getUserInfoService().setToken(token)

    //获取用户登录令牌
    fun getToken(): String = getUserInfoService().getToken()

    //设置用户旧版登录令牌
    fun setOldToken(token: String) = getUserInfoService().setOldToken(token)

    //获取用户旧版登录令牌
    fun getOldToken(): String = getUserInfoService().getOldToken()

    //设置用户登录信息
    fun setLoginInfo() = getUserInfoService().setLoginInfo()

    //设置用户退出登录信息
    fun setLogoutInfo() = getUserInfoService().setLogoutInfo()

    //登录信息绑定
    fun bindUserInfo(loginPOJO: LoginPOJO) = getUserInfoService().bindUserInfo(loginPOJO)

    //变更手机号信息绑定
    fun bindChangeMobileInfo(changeMobilePOJO: ChangeMobilePOJO) = getUserInfoService().bindChangeMobileInfo(changeMobilePOJO)

    //获取用户手机号
    fun getMobile(): String = getUserInfoService().getMobile()

    //设置用户手机号
    fun setMobile(mobile: String) = getUserInfoService().setMobile(mobile)

    //用户我的信息获取并保存
    fun savePTMyInfoFromNet() = getUserInfoService().savePTMyInfoFromNet()

    /**
     * 获取用户我的服务
     */
    fun getMyService(): CstServicePOJO.CstService = getUserInfoService().getMyService()

    //保存用户我的服务
    fun saveMyService(service: CstServicePOJO.CstService) = getUserInfoService().saveMyService(service)

    //获取用户我的Info
    fun getPTMyInfo(): PTMyInfoPOJO = getUserInfoService().getPTMyInfo()

    /**
     * 获取医生我的信息
     */
    fun getDrMyInfo(): DrInfoPOJO = getUserInfoService().getDrMyInfo()

    //保存用户我的Info
    fun savePTMyinfo(register: String?, pTMyInfoPOJO: PTMyInfoPOJO?) = getUserInfoService().savePTMyinfo(register, pTMyInfoPOJO)

    /**
     * 保存医生信息
     */
    fun saveDrMyinfo(drInfoPOJO: DrInfoPOJO) = getUserInfoService().saveDrMyinfo(drInfoPOJO)

    /**
     * 存入用户疾病名称
     */
    fun putDiseaseName(name: String) = getUserInfoService().putDiseaseName(name)

    /**
     * 获取用户疾病名称
     */
    fun getDiseaseName(): String = getUserInfoService().getDiseaseName()

    /**
     * 获取用户信息
     */
    fun cltMyinfo(listener: GWResponseListener) = getUserInfoService().cltMyinfo(listener)

    /**
     * 请求修改用户信息
     */
    fun cltEditMyinfo(listener: GWResponseListener, myInfo: MyInfo) = getUserInfoService().cltEditMyinfo(listener, myInfo)
    //-----------------------------IUserInfoService---------------------------------




    //-----------------------------IDoctorMainService---------------------------------
    //登录初始化
    fun loginInit(context: Context, maWeakRequestModel: MaWeakRequestModel<Any>?) {
        // The request model may be null and is passed on as is, so the doctor-main provider
        // decides how a null is handled. The Context is not stored here.
        getDoctorMainService().loginInit(context, maWeakRequestModel)
    }

    //变更手机号初始化
    fun changeMobileInit(context: Context, maWeakRequestModel: MaWeakRequestModel<Any>?) {
        // Follows the same pattern as loginInit for the change-mobile flow: the same nullable
        // model is handed straight on. Because this is a block body with no return, the function
        // returns Unit whatever the provider returns.
        getDoctorMainService().changeMobileInit(context, maWeakRequestModel)
    }

    //清除缓存数据
    fun clearPojos() = getDoctorMainService().clearPojos()
    //-----------------------------IDoctorMainService---------------------------------
}
