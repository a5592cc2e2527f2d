/*
 * Drives a phone-plus-SMS-code login screen: the phone field enables the get-code button once it
 * holds eleven characters, and a confirm dialog then starts a 60-second countdown that also sends
 * the code request. The login button sends phone and code through LoginAPI. Replies come back
 * through successResult and errorResult, which this fragment implements as the GWResponseListener
 * and tells apart by response type and request path. A LoginPOJO reply leads to an IM login, and
 * only when that succeeds are the tokens and user data stored and passed to PrescriptionService.
 * Halfway through the countdown a voice-code row appears as a fallback.
 */
package com.norvora.prescription.ui.account

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.peldebex.mobile.upgrade.ZYUpgradeManager
import com.welletix.app_model_library.LoginPOJO
import com.welletix.avchatkit.AVChatKitManager
import com.peldebex.avchat.manager.interfaces.AVChatLoginCallback
import com.welletix.fragment.BaseTopFragment
import com.welletix.jkysbase.BaseCommonUtil
import com.welletix.jkysbase.SpUtil
import com.welletix.jkysbase.listener.GWResponseListener
import com.welletix.jkysbase.model.MaWeakRequestModel
import com.zenmetix.prescription.ext.toast
import com.zenmetix.prescription.im.IMFlutterHelper
import com.zenmetix.prescription.repository.UserRepository
import com.zenmetix.prescription.utils.tracker.TrackerController
import com.norvora.prescription.R
import com.norvora.prescription.arouter.service.PrescriptionService
import com.norvora.prescription.login.LoginAPI
import com.norvora.prescription.login.LoginActivity
import com.ixrelor.widget.ConfirmDialogView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

class LoginCodeFragment : BaseTopFragment(), GWResponseListener, KodeinAware {
    lateinit var mDialogView: ConfirmDialogView
    /**
     * True once the voice-code row has been shown in the current countdown; countTime resets it on
     * each start, so the row appears at most once per countdown.
     */
    private var rlPhonestate = false

    private val parentKodein: Kodein by closestKodein()
    override val kodeinContext = kcontext<Fragment>(this)
    /**
     * Built lazily on first access, so the parent lookup happens after the fragment is attached;
     * it takes every parent binding and adds this fragment's childFragmentManager as the
     * FragmentManager.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        bind<FragmentManager>() with instance(childFragmentManager)
    }

    /**
     * Resolved from the kodein above; it is written only after a successful IM login in
     * successResult.
     */
    private val userInfoRepository: UserRepository by instance()

    // The views of login_code_fragment: the ones results may reach after the view is gone are null then.
    private val edt_phone get() = requireView().findViewById<EditText>(R.id.edt_phone)
    private val edt_code get() = requireView().findViewById<EditText>(R.id.edt_code)
    private val btn_login get() = requireView().findViewById<Button>(R.id.btn_login)
    private val open_pwd_tv get() = requireView().findViewById<TextView>(R.id.open_pwd_tv)
    private val tv_get_code get() = view?.findViewById<TextView>(R.id.tv_get_code)
    private val rl_phone get() = view?.findViewById<View>(R.id.rl_phone)
    private val loading get() = view?.findViewById<View>(R.id.loading)
    private val send_voice_ok get() = view?.findViewById<View>(R.id.send_voice_ok)


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login_code_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog's confirm button is the only place countTime is started, and it passes the
        // SMS request so the request fires when the countdown subscribes. mDialogView is lateinit,
        // so anything that touches it must run after this point.
        mDialogView = ConfirmDialogView(requireContext().applicationContext, View.OnClickListener {
            mDialogView.dismiss()
            this.countTime(){
                LoginAPI.getInstance().getVerifyCode(this, phone)
            }
        })

        edt_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Eleven or more characters is the trigger: typing the 11th digit stores the text
                // in phone and enables tv_get_code. Shorter text only disables the button and
                // leaves phone at its last stored value.
                if (s != null && s.length.compareTo(11) >= 0) {
                    phone = s.toString()
                    tv_get_code?.setTextColor(resources.getColor(R.color.white))
                    tv_get_code?.background =
                        resources.getDrawable(R.drawable.count_time_shape_2_bg)
                    tv_get_code?.isEnabled = true
                    checkBtnEnable()
                } else {
                    tv_get_code?.isEnabled = false
                    tv_get_code?.background =
                        resources.getDrawable(R.drawable.count_time_shape_bg)
                    tv_get_code?.setTextColor(resources.getColor(R.color.text_999999))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

        })
        edt_code.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // checkBtnEnable is re-evaluated only once the code has four or more
                    // characters.
                    if (s.length.compareTo(4) >= 0) {
                        checkBtnEnable()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        tv_get_code?.setOnClickListener {
            BaseCommonUtil.hideKeyBoard(activity)
            // phone is the value the watcher stored, not the field's current text; the dialog
            // shows it for confirmation before any request is sent.
            if (null == phone || phone?.length == 0) {
                toast { "手机号码不能为空" }
            } else {
                mDialogView.setContent("我们将发送验证码短信到这个号码\n" + phone, "确认手机号码")
                mDialogView.showAtLocation(edt_phone, Gravity.CENTER, 0, 0)

            }
        }

        btn_login.setOnClickListener {
            BaseCommonUtil.hideKeyBoard(activity)

            // A blank code returns without feedback; otherwise loading stays visible until a
            // result callback hides it.
            var code: String = edt_code.text.toString().trim()
            if (code.isEmpty()) {
                return@setOnClickListener
            }
            loading?.visibility = View.VISIBLE
            LoginAPI.getInstance().Login(requireContext().applicationContext, this, phone, code)
            BaseCommonUtil.hideKeyBoard(activity)
        }

        open_pwd_tv.setOnClickListener {
            (activity as LoginActivity?)?.toPwd()
        }

        // The voice-code row hides itself on tap, so one tap sends at most one voice request until
        // the next countdown shows the row again.
        rl_phone?.setOnClickListener {
            BaseCommonUtil.hideKeyBoard(activity)
            rl_phone?.visibility = View.GONE
            if (null == phone || phone?.length == 0) {
                toast { "手机号码不能为空" }
            } else {
                LoginAPI.getVoiceCode(phone, this)
            }
        }
    }


    private fun checkBtnEnable() {
        // The enabled state here is clickability plus text color, and both fields only need to be
        // non-empty.
        if (edt_phone.text.toString().length > 0 && edt_code.text.toString().length > 0) {
            btn_login.isClickable = true
            btn_login.setTextColor(resources.getColor(R.color.white))
        } else {
            btn_login.isClickable = false
            btn_login.setTextColor(resources.getColor(R.color.text_unable))
        }
    }


    /**
     * Set only by the phone watcher; read by the dialog, both request buttons and the success
     * path.
     */
    var phone: String? = null
    /**
     * Counts down from 60 to 0 on the tv_get_code label, one value per second, with the first
     * value at once. take(61) gives ticks 0 to 60, which map to 60 down to 0, so 61 labels run
     * from "60S" to "0S". Completion or an error restores the button. The disposable is handed to
     * addRequestDispose.
     */
    fun countTime(getVerifyCode: (() -> Unit)? = null) {
        // 60s倒计时
        addRequestDispose(
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map {
                    60 - it
                }
                .doOnSubscribe {
                    // This doOnSubscribe sits upstream of subscribeOn, so the flag reset and the
                    // request run on an io thread when the interval is subscribed.
                    rlPhonestate = false
                    getVerifyCode?.invoke()
                }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // Sitting downstream of subscribeOn, this block runs on the thread that calls
                    // countTime and greys the button before the first tick.
                    tv_get_code?.background =
                        resources.getDrawable(R.drawable.count_time_shape_bg)
                    tv_get_code?.setTextColor(resources.getColor(R.color.text_999999))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    tv_get_code?.isEnabled = false
                    // A value of 30 means thirty seconds are left; rlPhonestate keeps the
                    // voice-code row from being shown again within the same countdown.
                    if (it == 30L && !rlPhonestate) {
                        rl_phone?.visibility = View.VISIBLE
                        rlPhonestate = true
                    }
                    tv_get_code?.text = "${it}S"
                }, {
                    // Error and completion both put the button back into its re-request state.
                    tv_get_code?.text = "重新获取"
                    tv_get_code?.setTextColor(resources.getColor(R.color.white))
                    tv_get_code?.background =
                        resources.getDrawable(R.drawable.count_time_shape_2_bg)
                    tv_get_code?.isEnabled = true
                }, {
                    tv_get_code?.text = "重新获取"
                    tv_get_code?.setTextColor(resources.getColor(R.color.white))
                    tv_get_code?.background =
                        resources.getDrawable(R.drawable.count_time_shape_2_bg)
                    tv_get_code?.isEnabled = true
                })
        )
    }

    override fun errorResult(
        response: Serializable?,
        path: String?,
        requestCode: Int,
        resultCode: Int
    ) {
        loading?.visibility = View.GONE
        // Only a failed voice-code request with result code -1000 and a non-null response shows
        // that response as a toast; other failures just hide loading.
        if (path == "api/drugstore/1.0/sendVoiceVerifyCode" && resultCode == -1000  && null != response) {
            toast { "${response.toString()}" }
        }

    }

    override fun successResult(
        response: Serializable?,
        path: String?,
        requestCode: Int,
        resultCode: Int
    ) {
        loading?.visibility = View.GONE
        if (response is LoginPOJO) {
            val loginInfo = response
            // An empty newToken falls back to token, and uid is taken from userInfo when present,
            // before anything below reads them.
            if (TextUtils.isEmpty(loginInfo.newToken)) {
                loginInfo.newToken = loginInfo.token
            }
            if (null != loginInfo.userInfo) {
                loginInfo.uid = loginInfo.userInfo.userId
            }

            //1:这里执行IM的登录逻辑
            AVChatKitManager.logout()
            // AVChatKitManager.logout is called before login. The stored credentials are written
            // only in onSuccess, so an IM failure saves nothing and shows a retry toast.
            AVChatKitManager.login(loginInfo.uid.toString(), loginInfo.yxToken, object : AVChatLoginCallback {
                override fun onException(exception: Throwable?) {
                    exception?.printStackTrace()
                    toast { "登录失败，请重试" }
                }

                override fun onFailed(code: Int) {
                    toast { "登录失败，请重试" }

                }

                override fun onSuccess() {
                    // The callback can arrive after the fragment is detached; with no context the
                    // whole save step is skipped.
                    val appContext = context?.applicationContext ?: return

                    //登陆升级模块
                    ZYUpgradeManager.setPhone(phone.toString())
                    ZYUpgradeManager.setUserId(response.uid.toString())

                    //登陆成功之后就保存了登录信息
                    userInfoRepository.accessToken = response.token
                    userInfoRepository.uid = response.uid.toString()
                    userInfoRepository.mobile = phone.toString()
                    userInfoRepository.username = response.userInfo?.name ?: ""

                    IMFlutterHelper.loginSuccess(
                        response.token, response.uid,
                        response.userInfo?.name ?: "")

                    // The IM token is also kept in shared preferences under the key yxToken.
                    SpUtil.inputSP(appContext, "yxToken", response.yxToken)
                    val model = MaWeakRequestModel<Any>()
                    model.dataobj = response
                    // Casts the host to LoginActivity and hands it over weakly, together with the
                    // login result and phone, for PrescriptionService.
                    model.setmWrf(WeakReference(activity as LoginActivity))
                    model.putKeyData("phone",phone)
                    val prescriptionService = PrescriptionService()
                    prescriptionService.loginSuccessByCode(
                        appContext,
                        model
                    )
                }
            })
        } else if (response is Boolean && path == "api/drugstore/1.0/send_verify_code") {
            // A Boolean from the SMS path reports whether sending worked; true also pushes a
            // tracker event.
            if (response) {
                TrackerController.pushEvent("register-nspm")
                toast { "验证码发送成功" }
            } else {
                toast { "验证码发送失败，请稍候再试" }
            }
        } else if (path == "api/drugstore/1.0/sendVoiceVerifyCode") {
            send_voice_ok?.let { send_voice_ok ->
                send_voice_ok.visibility = View.VISIBLE
                // Shows the voice-sent notice for 3000 ms. The delayed block looks the view up
                // again through the fragment, so it does nothing if the view is gone by then.
                send_voice_ok.postDelayed({
                    this.send_voice_ok?.let { send_voice_ok ->
                        send_voice_ok.visibility = View.GONE
                    }
                }, 3000)
            }
        }


    }


}
