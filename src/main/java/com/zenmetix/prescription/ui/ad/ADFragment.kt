/*
 * Shows an ad page in the inherited web view. However the user leaves it, they are sent to
 * MainActivity and the host activity is finished. The ad URL comes from navigation arguments and
 * is passed to SailerManagerHelper's redirect handler; an empty URL ends the ad at once. The back
 * key, the back text view and the empty-URL case all go through endAd.
 */
package com.zenmetix.prescription.ui.ad

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.welletix.sailerxwalkview.util.SailerManagerHelper
import com.zenmetix.prescription.R
import com.norvora.prescription.sailer.bll.fragment.PrescriptionFragment
import com.norvora.prescription.ui.main.MainActivity

class ADFragment : PrescriptionFragment() {

    @SuppressLint("RestrictedApi")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is registered with this fragment as lifecycle owner, so it is active only
        // while the fragment is started. Back presses then run endAd instead of popping the back
        // stack.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                endAd()
            }

        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fromBundle throws if adUrl is missing or null, so a null here only means the fragment
        // had no arguments at all.
        val adUrl = arguments?.let { ADFragmentArgs.fromBundle(it).adUrl }
        setNavigation(0)
        backTv.setOnClickListener {
            endAd()
        }
        if (!TextUtils.isEmpty(adUrl)) {
            SailerManagerHelper.sailerProxyHelper
                ?.handleRedirect(adUrl, mActivity, webKit)
        } else {
            endAd()
        }
    }

    /**
     * This override is empty; the page is loaded through handleRedirect in onViewCreated instead.
     */
    override fun loadPageToUrl() {
    }

    override fun onPageFinish() {
        super.onPageFinish()
        Handler().postDelayed({
            val webTitle = webKit.title
            titleTv.text =
                if (webTitle.startsWith("http://") || webTitle.startsWith("https://")) getString(
                    R.string.app_name
                ) else webTitle
        }, 500)
    }

    private fun endAd() {
        val context = requireContext()
        val intent = Intent(context, MainActivity::class.java)
        // Passing a null options bundle has the same effect as the one-argument call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            context.startActivity(intent, null)
        } else {
            context.startActivity(intent)
        }
        activity?.finish()
    }
}
