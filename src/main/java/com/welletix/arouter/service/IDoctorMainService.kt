/*
 * Declares an ARouter provider contract for doctor-side POJO clearing and for setup after login or
 * a mobile change, each given a context and an optional request model.
 */
package com.welletix.arouter.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.welletix.jkysbase.model.MaWeakRequestModel

interface IDoctorMainService : IProvider {
    // 清除POJO
    fun clearPojos()

    //修改手机登录后初始化
    fun changeMobileInit(context: Context, maWeakRequestModel: MaWeakRequestModel<Any>?)

    //登录后初始化
    fun loginInit(context: Context, maWeakRequestModel: MaWeakRequestModel<Any>?)
}
