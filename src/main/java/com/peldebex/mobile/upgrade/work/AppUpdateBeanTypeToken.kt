/*
 * Supplies Gson with the full generic type of a response wrapper holding update info.
 */
package com.peldebex.mobile.upgrade.work

import com.peldebex.mobile.upgrade.bean.AppUpdateInfo
import com.peldebex.mobile.upgrade.bean.BaseBean
import com.google.gson.reflect.TypeToken

class AppUpdateBeanTypeToken : TypeToken<BaseBean<AppUpdateInfo>>() {}
