/*
 * Carries the web screen's arguments through a Bundle. toBundle writes url and userAgent under
 * their key names, and fromBundle reads them back. url is required; the default user agent is used
 * only when its key is absent.
 */
package com.zenmetix.prescription.ui.web

import android.os.Bundle
import androidx.navigation.NavArgs

data class WebFragmentArgs(
  val url: String,
  val userAgent: String? = "tangyi-internetDrugstore"
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("url", this.url)
    result.putString("userAgent", this.userAgent)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): WebFragmentArgs {
      // Setting this class loader lets the bundle resolve the app's classes before values are
      // read.
      bundle.setClassLoader(WebFragmentArgs::class.java.classLoader)
      val __url : String
      if (bundle.containsKey("url")) {
        __url = bundle.getString("url") ?:
            throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
      }
      val __userAgent : String?
      if (bundle.containsKey("userAgent")) {
        __userAgent = bundle.getString("userAgent")
      } else {
        // If the key is present but holds null, the result stays null; only a missing key gets the
        // default.
        __userAgent = "tangyi-internetDrugstore"
      }
      return WebFragmentArgs(__url, __userAgent)
    }
  }
}
