/*
 * Lets other modules finish a login by calling UserInfoChangeAction directly, not through the
 * router, with a request built just as the router would build one, carrying the caller's request
 * model.
 */
package com.norvora.prescription.arouter.service;

import android.content.Context;

import com.welletix.jkysbase.model.MaWeakRequestModel;
import com.norvora.prescription.logic_modularization.UserInfoChangeAction;
import com.spinytech.macore.router.RouterRequestUtil;

/**
 * 处方模块对外的服务
 */
public class PrescriptionService {

    /**
     * 登录成功后的初始化（与路由 main/UserInfoChange do=login_init 相同）：绑定用户信息、个推，回到主页面
     */
    public void loginSuccessByCode(Context context, MaWeakRequestModel requestModel) {
        new UserInfoChangeAction().invoke(context, RouterRequestUtil.obtain(context)
                .provider("main")
                .action("UserInfoChange")
                .data("do", "login_init")
                .reqeustObject(requestModel));
    }
}
