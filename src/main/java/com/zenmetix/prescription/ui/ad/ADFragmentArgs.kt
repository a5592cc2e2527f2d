/*
 * Carries the ad fragment's single required argument, adUrl, to and from a Bundle under the key
 * "adUrl". fromBundle rejects a bundle whose adUrl is missing or null with
 * IllegalArgumentException, so an instance built from a bundle always holds a non-null URL.
 */
package com.zenmetix.prescription.ui.ad

import android.os.Bundle
import androidx.navigation.NavArgs

data class ADFragmentArgs(
    val adUrl: String,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("adUrl", this.adUrl)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ADFragmentArgs {
            // The class loader is set before any read so that the bundle can unparcel its
            // contents.
            bundle.classLoader = ADFragmentArgs::class.java.classLoader
            val __adUrl : String?
            if (bundle.containsKey("adUrl")) {
                __adUrl = bundle.getString("adUrl")
                if (__adUrl == null) {
                    throw IllegalArgumentException("Argument \"adUrl\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"adUrl\" is missing and does not have an android:defaultValue")
            }
            return ADFragmentArgs(__adUrl)
        }
    }
}
