/*
 * Drives the launch screen: it first checks the stored agreement flag, then routes to the login
 * screen, the main activity, or an optional ad with a countdown. iniInfo is the hub. With pass
 * false it asks SplashViewModel for splash data, and the resulting state comes back through
 * onNewState. With pass true it opens MainActivity. onNewState loads the first ad image and shows
 * and starts the countdown only once that image is ready; the countdown's end, a tap on it, an
 * error, a failed image or an empty list each call iniInfo(true). adUrl is written by onNewState
 * and read by the ad click handler.
 */
package com.zenmetix.prescription.ui.splash

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.welletix.avchatkit.AVChatKitManager
import com.zenmetix.prescription.ext.getNavigationResultLiveData
import com.zenmetix.prescription.repository.UserRepository
import com.zenmetix.prescription.service.PrescriptionIntentService
import com.zenmetix.prescription.widget.SplashCircleTextProgressbar
import com.norvora.common.base.view.fragment.BaseFragment
import com.zenmetix.prescription.ext.observe
import com.norvora.common.image.GlideApp
import com.zenmetix.prescription.utils.tracker.TrackerController
import com.norvora.gettui.utils.GetuiUtils
import com.zenmetix.prescription.App
import com.norvora.prescription.R
import com.norvora.prescription.login.LoginHelper
import com.norvora.prescription.ui.main.MainActivity
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import timber.log.Timber
import kotlin.math.ceil

class SplashFragment : BaseFragment() {

    override val layoutId = com.zenmetix.prescription.R.layout.splash_fragment
    /**
     * The child container extends the parent injector and adds loginKodeinModule, so the instances
     * injected below can come from either source.
     */
    override val kodein = Kodein.lazy(allowSilentOverride = false) {
        extend(parentKodein)
        import(loginKodeinModule)
    }
    private val mViewModel by instance<SplashViewModel>()
    private val userInfoRepository by instance<UserRepository>()
    /**
     * Link of the first ad resource, set in onNewState. While it is still null, taps on the ad
     * image are ignored.
     */
    private var adUrl: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This enabled callback is registered with this fragment as lifecycle owner, so the system
        // back action does nothing while the splash is active.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back presses are swallowed while the splash screen is shown
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binds()
        // The listener is registered with what 1, and only callbacks with what equal to 1 change
        // the label.
        requireView().findViewById<SplashCircleTextProgressbar>(R.id.pass_iv).setCountdownProgressListener(1, object : SplashCircleTextProgressbar.OnCountdownProgressListener {
            override fun onProgress(what: Int, progress: Int) {
                // Treats progress as a percentage of three seconds, rounding up and never showing
                // less than 1. For example, progress 50 gives ceil(1.5) = 2, shown as "2s", and
                // progress 10 gives ceil(0.3) = 1.
                var x = ceil(progress * 3 / 100.toDouble()).toInt()
                if (x < 1) {
                    x = 1
                }
                if (what == 1) {
                    requireView().findViewById<SplashCircleTextProgressbar>(R.id.pass_iv).text = "${x}s"
                }
                // Progress 0 means the countdown ran out, so the flow moves on to the main screen.
                if (progress == 0) {
                    iniInfo(true)
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.splash_ad_iv).setOnClickListener {
            if (adUrl == null) {
                return@setOnClickListener
            }
            TrackerController.pushEvent("app-activitypage-click")
            findNavController().navigate(
                    SplashFragmentDirections.actionSplashFragmentToAdFragment(adUrl!!)
            )
            // Stopping the countdown keeps its zero callback from also firing iniInfo(true) after
            // the ad opens.
            requireView().findViewById<SplashCircleTextProgressbar>(R.id.pass_iv).stop()

        }
        requireView().findViewById<SplashCircleTextProgressbar>(R.id.pass_iv).setOnClickListener {
            TrackerController.pushEvent("app-launchpage-click")
            // The countdown is stopped first so it cannot later call iniInfo(true) a second time.
            requireView().findViewById<SplashCircleTextProgressbar>(R.id.pass_iv).stop()
            iniInfo(true)
        }
        // Without an accepted agreement, the fragment listens for the dialog's Boolean result
        // before navigating to it. A null or false result closes the host activity, while true
        // stores the flag and continues with the normal flow.
        if (!userInfoRepository.agreementState) {
            getNavigationResultLiveData<Boolean>()?.observeForever {
                if (it == null || !it) {
                    activity?.finish()
                } else {
                    userInfoRepository.agreementState = true
                    iniInfo()
                }
            }
            findNavController().navigate(
                    SplashFragmentDirections.actionSplashFragmentToAgreementDialogFragment()
            )
        } else {
            iniInfo()
        }
    }

    private fun binds() {

        // Every SplashViewState emitted by the view model is routed to onNewState.
        observe(mViewModel.stateLiveData, ::onNewState)

    }

    private fun onNewState(state: SplashViewState) {
        // Any load error skips the ad and goes straight to the main screen.
        if (state.throwable != null) {
            iniInfo(true)
            return
        }
        // A loading state changes nothing and waits for the next state.
        if (state.isLoading) {
        } else {
            // Only the first resource is used, for both the click link and the image.
            if (state.splashInfo?.resourcePutList?.isNullOrEmpty() == false) {
                adUrl = state.splashInfo?.resourcePutList!![0].linkUrl
                GlideApp.with(requireContext())
                        .load(state.splashInfo?.resourcePutList?.get(0)?.imgUrl)
                        .listener(object : RequestListener<Drawable> {
                            // A failed image load also skips the ad. Returning false lets Glide
                            // continue its normal failure handling.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                iniInfo(true)
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                Timber.d("onResourceReady")
                                // The countdown stays hidden until the ad image is ready, so it is
                                // only shown and started when an ad is visible.
                                requireView().findViewById<SplashCircleTextProgressbar>(R.id.pass_iv).visibility = View.VISIBLE
                                splashAD()
                                return false
                            }
                        })

                        .into(requireView().findViewById<ImageView>(R.id.splash_ad_iv))
            } else {
                iniInfo(true)
            }
        }
    }

    /**
     * For a logged-in non-visitor, pass true opens MainActivity, while pass false requests splash
     * data whose result returns through onNewState. A visitor token or a missing chat login
     * instead opens the login screen and closes the host activity. Push initialisation runs on
     * every call.
     */
    private fun iniInfo(pass: Boolean = false) {
        GetuiUtils.getuiInit(App.INSTANCE, PrescriptionIntentService::class.java)
        if (!LoginHelper.getInstance().isVisitorByToken && AVChatKitManager.loginState()) {
            if (pass) {
                gotoMainActivity()
            } else {
                mViewModel.loadSplashInfo()
            }
        } else {
            LoginHelper.getInstance().showLoginActivity(activity)
            activity?.finish()
        }
    }

    private fun gotoMainActivity() {
        val context = requireContext()
        val intent = Intent(context, MainActivity::class.java)
        // The overload taking an options Bundle is used only from JELLY_BEAN on, here with null
        // options.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            context.startActivity(intent, null)
        } else {
            context.startActivity(intent)
        }
        // Finishing the host activity takes the splash off the task's back stack.
        activity?.finish()
    }

    private fun splashAD() {
        requireView().findViewById<SplashCircleTextProgressbar>(R.id.pass_iv).start()
    }
}
