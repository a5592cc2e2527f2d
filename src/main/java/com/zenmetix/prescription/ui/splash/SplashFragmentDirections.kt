/*
 * Builds the NavDirections used to leave the splash screen. Each companion function returns an
 * object carrying a navigation action id, and the ad and web actions also carry a Bundle of their
 * arguments. Because the constructor is private, only the companion functions create instances.
 */
package com.zenmetix.prescription.ui.splash

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zenmetix.prescription.R

class SplashFragmentDirections private constructor() {
  /**
   * Packs the ad link into the argument Bundle under the key "adUrl".
   */
  private data class ActionSplashFragmentToAdFragment(
    val adUrl: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_splashFragment_to_adFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("adUrl", this.adUrl)
        return result
      }
  }

  /**
   * The default userAgent applies only when the argument is omitted. An explicit null is stored as
   * a null string under "userAgent".
   */
  private data class ActionSplashFragmentToWebFragment(
    val url: String,
    val userAgent: String? = "tangyi-internetDrugstore"
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_splashFragment_to_webFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("userAgent", this.userAgent)
        return result
      }
  }

  companion object {
    fun actionSplashFragmentToAdFragment(adUrl: String): NavDirections =
        ActionSplashFragmentToAdFragment(adUrl)

    fun actionSplashFragmentToWebFragment(url: String,
        userAgent: String? = "tangyi-internetDrugstore"): NavDirections =
        ActionSplashFragmentToWebFragment(url, userAgent)

    /**
     * Actions without arguments use ActionOnlyNavDirections, which carries only the action id.
     */
    fun actionSplashFragmentToLoginPwdFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_splashFragment_to_loginPwdFragment)

    fun actionSplashFragmentToAgreementDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_splashFragment_to_agreementDialogFragment)
  }
}
