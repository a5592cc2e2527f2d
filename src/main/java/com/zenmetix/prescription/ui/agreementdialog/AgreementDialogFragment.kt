/*
 * Shows a fixed-size, non-cancellable agreement dialog whose text turns each bracketed part into a
 * link that opens AgreementFragment with a page address chosen by a keyword in that part. Links
 * are built in onViewCreated from one string resource. The two buttons post a boolean through
 * setNavigationResult, true for the OK button and false for the cancel button, and then close the
 * dialog.
 */
package com.zenmetix.prescription.ui.agreementdialog

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController

import com.zenmetix.prescription.R
import com.zenmetix.prescription.ext.setNavigationResult

import java.util.regex.Pattern

class AgreementDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because it must be in place before the dialog window is
        // built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog)
    }

    override fun onStart() {
        super.onStart()
        // Back presses and taps outside the dialog do not close it, so the user has to choose one
        // of the two buttons.
        isCancelable = false
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The size is converted from dp to pixels and truncated by toInt, so at a density of 2.0
        // the window is 524 by 600 pixels. This is done in onStart because the dialog window
        // exists by then.
        dialog?.window?.setLayout(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                262f,
                resources.displayMetrics
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                300f,
                resources.displayMetrics
            ).toInt()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.agreement_dialogfragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = getString(R.string.agreement_content)
        // The spans are placed on a copy of the same string the matcher scans, so the match
        // offsets can be used as span ranges without adjustment.
        val ssb = SpannableString(context)
        // Every 《…》 part of the text becomes a coloured, clickable link
        val pattern = Pattern.compile("《(.*?)》")
        // The reluctant .*? makes text like 《A》 and 《B》 produce two separate matches instead of
        // one match running from the first bracket to the last.
        val matcher = pattern.matcher(context)
        while (matcher.find()) {
            val s = matcher.start()
            val e = matcher.end()
            // The matched text still includes the brackets and is only used for the keyword checks
            // in onClick.
            val text = context.substring(s, e)
            ssb.setSpan(
                object : ClickableSpan() {
                    // Underline and shadow are removed here, and the colour comes from the
                    // separate ForegroundColorSpan over the same range.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }

                    override fun onClick(widget: View) {
                        // The two keyword checks are independent ifs, so a bracketed part
                        // containing neither keyword does nothing when tapped.
                        if (text.contains("用户协议")) {
                            findNavController().navigate(
                                AgreementDialogFragmentDirections.actionAgreementDialogFragmentToAgreementFragment(
                                    "https://static.vendor.example/agreements/user-service-agreement.html",

                                    )
                            )
                        }
                        if (text.contains("隐私政策")) {
                            findNavController().navigate(
                                AgreementDialogFragmentDirections.actionAgreementDialogFragmentToAgreementFragment(
                                    "https://static.vendor.example/agreements/privacy-policy.html",

                                    )
                            )
                        }
                    }
                },
                s, e,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            ssb.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_44b85b))
                , s,
                e,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }


        requireView().findViewById<TextView>(com.norvora.prescription.R.id.content).apply {
            // A transparent highlight stops the tapped link from flashing a background colour.
            this.highlightColor = resources.getColor(android.R.color.transparent)
            // Without LinkMovementMethod, taps are not passed to the ClickableSpan and onClick
            // never runs.
            movementMethod = LinkMovementMethod.getInstance()
            this.text = ssb
        }

        requireView().findViewById<TextView>(com.norvora.prescription.R.id.cancel_tv).setOnClickListener {
            setNavigationResult(false)
            // dismissAllowingStateLoss closes the dialog without throwing even if the fragment
            // state has already been saved.
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(com.norvora.prescription.R.id.ok_tv).setOnClickListener {
            setNavigationResult(true)
            dismissAllowingStateLoss()
        }
    }
}
