/*
 * Passes the signed-in user's id and mobile number to ZYUpgradeManager, then asks it to check for
 * an upgrade. The repository comes from a child Kodein container that extends the nearest one
 * found through App.INSTANCE.
 */
package com.norvora.prescription.ui.main

import android.text.TextUtils
import com.peldebex.mobile.upgrade.ZYUpgradeManager
import com.zenmetix.prescription.repository.UserRepository
import com.zenmetix.prescription.App
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class MainHelper : KodeinAware {
    private val parentKodein by closestKodein(App.INSTANCE)
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
    }

    private val userInfoRepository: UserRepository by instance()

    fun checkAppUpgrade() {
        // An empty id or the literal "-1000" is not passed on, but the upgrade check still runs
        // without it.
        if (!TextUtils.isEmpty(userInfoRepository.uid) && userInfoRepository.uid != "-1000") {
            ZYUpgradeManager.setUserId(userInfoRepository.uid)
        }
        if (!TextUtils.isEmpty(userInfoRepository.mobile)) {
            ZYUpgradeManager.setPhone(userInfoRepository.mobile)
        }

        ZYUpgradeManager.checkUpgrade(false)
    }
}
