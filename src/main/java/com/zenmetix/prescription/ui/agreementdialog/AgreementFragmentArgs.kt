/*
 * Typed holder for AgreementFragment's arguments, converted to and from a Bundle under the keys
 * agreementUrl and title.
 */
package com.zenmetix.prescription.ui.agreementdialog

import android.os.Bundle

import androidx.navigation.NavArgs

data class AgreementFragmentArgs(
  val agreementUrl: String,
  val title: String? = ""
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("agreementUrl", this.agreementUrl)
    result.putString("title", this.title)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AgreementFragmentArgs {
      // The class loader is set on the bundle before any values are read from it.
      bundle.classLoader = AgreementFragmentArgs::class.java.classLoader
      val __agreementUrl : String?
      if (bundle.containsKey("agreementUrl")) {
        __agreementUrl = bundle.getString("agreementUrl")
        if (__agreementUrl == null) {
          throw IllegalArgumentException("Argument \"agreementUrl\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"agreementUrl\" is missing and does not have an android:defaultValue")
      }
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
      } else {
        __title = ""
      }
      return AgreementFragmentArgs(__agreementUrl, __title)
    }
  }
}
