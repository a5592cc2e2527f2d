/*
 * Builds the settings screen from R.xml.setting, stored in the "PrefsDefault" shared preferences
 * file. The summaries show the app version, the cached version of the "internet-drugstore" web
 * package and the build time, and the reset entry logs out and closes every activity in the task.
 */
package com.norvora.prescription.ui.setting

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import com.welletix.sailerxwalkview.util.RepoUtils
import com.norvora.prescription.R
import com.norvora.prescription.login.LoginHelper

class SettingFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.sharedPreferencesName = "PrefsDefault"

        val h5Version = RepoUtils.getInstance().getVersionFromSP(
            "internet-drugstore",
            context
        )

        setPreferencesFromResource(R.xml.setting, rootKey)
        findPreference<Preference>("app_version")?.summary = "1.8.7"
        findPreference<Preference>("h5_version")?.summary = h5Version.toString()
        findPreference<Preference>("app_build_time")?.summary = "2021/06/22 18:03:42"
        // Both comparisons are between constant literals, so this evaluates to false and the host
        // group is hidden.
        findPreference<PreferenceCategory>("app_host_group")?.isVisible =
            "prod" != "prod" && "prod" != "pre"
        findPreference<Preference>("reset_app")?.setOnPreferenceClickListener {
            LoginHelper.getInstance().LoginOut("setting")
            activity?.finishAffinity()
            true
        }

    }
}
