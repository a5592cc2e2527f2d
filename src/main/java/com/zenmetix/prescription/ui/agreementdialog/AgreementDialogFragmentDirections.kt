/*
 * Builds the navigation action from the agreement dialog to AgreementFragment. The companion
 * factory wraps the URL and optional title in a private NavDirections, which writes them under the
 * same keys that AgreementFragmentArgs.fromBundle reads.
 */
package com.zenmetix.prescription.ui.agreementdialog

import android.os.Bundle

import androidx.navigation.NavDirections

import com.zenmetix.prescription.R

class AgreementDialogFragmentDirections private constructor() {
  private data class ActionAgreementDialogFragmentToAgreementFragment(
    val agreementUrl: String,
    val title: String? = ""
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_agreementDialogFragment_to_agreementFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("agreementUrl", this.agreementUrl)
        // A null title is stored as null. Left out, the title defaults to an empty string.
        result.putString("title", this.title)
        return result
      }
  }

  companion object {
    fun actionAgreementDialogFragmentToAgreementFragment(agreementUrl: String, title: String? = ""):
        NavDirections = ActionAgreementDialogFragmentToAgreementFragment(agreementUrl, title)
  }
}
