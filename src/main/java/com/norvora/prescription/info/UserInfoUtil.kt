/*
 * Fetches the current user's info through PTApiManager and, on success, sets the shared
 * AVCallCenter name to the store name and user name joined by a hyphen. Failures are ignored and
 * leave the name unchanged.
 */
package com.norvora.prescription.info

import com.welletix.jkysbase.listener.GWResponseListener
import com.zenmetix.nimlibrary.AVCallCenter
import com.norvora.prescription.model.UserInfoResult
import com.norvora.prescription.network.PTApiManager
import java.io.Serializable

class UserInfoUtil {
    companion object {
        fun syncUserInfo() {
            PTApiManager.getUserInfo(object : GWResponseListener {
                override fun successResult(result: Serializable?, path: String?, requestCode: Int, resultCode: Int) {
                    var info = result as UserInfoResult
                    // A missing store or user name becomes an empty part, so a store name of "A"
                    // with no user name gives "A-".
                    AVCallCenter.sInstance.myName = "${info.storeInfo?.name ?: ""}-${info.userInfo?.name ?: ""}"
                }

                override fun errorResult(result: Serializable?, path: String?, requestCode: Int, resultCode: Int) {
                }

            })
        }
    }
}
