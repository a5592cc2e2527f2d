/*
 * Holds the ARouter paths of cross-module service providers. ARouterUtil builds its service
 * lookups from these strings.
 */
package com.welletix.arouter

/**
 * @describe   路由静态数据类
 */
object ARouterConstant {
    /**
     * Each value must equal the path the provider registers. Otherwise the lookup in ARouterUtil
     * throws on its cast.
     */
    const val AROUTER_MAIN_SERVICE_PATH = "/main/service/main"
    const val AROUTER_DOCTOR_MAIN_SERVICE_PATH = "/doctorMain/service/main"
    const val AROUTER_OPEN_FRAMEWORK_SERVICE_PATH = "/openframework/service/opensource"
    const val AROUTER_USER_INFO_SERVICE_PATH = "/userInfo/service/userInfo"
    const val AROUTER_PRESCRIPTION_SERVICE_PATH = "/prescription/service/prescription"
    const val AROUTER_UPGRADE_SERVICE_PATH = "/upgrade/service/upgrade"
}
