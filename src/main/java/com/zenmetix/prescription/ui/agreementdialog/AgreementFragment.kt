/*
 * Shows an agreement page in the web view inherited from PrescriptionFragment. The page address
 * and optional title come from navigation arguments. The page is handed to SailerManagerHelper's
 * proxy for loading, and when no title was given, the title bar is filled from the loaded page's
 * own title.
 */
package com.zenmetix.prescription.ui.agreementdialog

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View

import androidx.navigation.fragment.findNavController

import com.welletix.sailerxwalkview.util.SailerManagerHelper
import com.zenmetix.prescription.R
import com.norvora.prescription.sailer.bll.fragment.PrescriptionFragment

class AgreementFragment : PrescriptionFragment() {

    var title: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fromBundle throws if agreementUrl is missing, while absent arguments leave both values
        // null.
        val agreementUrl = arguments?.let { AgreementFragmentArgs.fromBundle(it).agreementUrl }
        title = arguments?.let { AgreementFragmentArgs.fromBundle(it).title }
        if (title != null) {
            // The dialog passes no title, so the default empty string lands here and onPageFinish
            // later replaces it.
            titleTv.text = title
        }
        setNavigation(0)
        backTv.setOnClickListener {
            findNavController().popBackStack()
        }
        // An empty or null address closes this screen at once, and a null proxy helper leaves the
        // page unloaded.
        if (!TextUtils.isEmpty(agreementUrl)) {
            val sailerProxyHelper = SailerManagerHelper.sailerProxyHelper
            if (null != sailerProxyHelper) {
                sailerProxyHelper.handleRedirect(agreementUrl, mActivity, webKit)
            }
        } else {
            findNavController().popBackStack()
        }
    }

    override fun onPageFinish() {
        super.onPageFinish()
        if (TextUtils.isEmpty(title)) {
            Handler().postDelayed({
                val t = webKit.title
                var tt = t;
                if (t.startsWith("http://") || t.startsWith("https://")) {
                    tt = getString(R.string.app_name)
                }
                titleTv.text = tt
            }, 500)
        }
    }

    /**
     * Left empty, so the page is loaded only through handleRedirect in onViewCreated.
     */
    override fun loadPageToUrl() {

    }
}
