/*
 * Password login screen. Text watchers copy the phone and password inputs into fields and restyle
 * the login button. A click validates both fields, shows a loading overlay and calls LoginAPI with
 * this fragment as the GWResponseListener. Both result callbacks hide the overlay. On success the
 * response is normalized and the AVChatKit session is reset and logged in again. Only when that
 * login succeeds are the user details written to UserRepository, ZYUpgradeManager, IMFlutterHelper
 * and shared preferences, and then passed to PrescriptionService.
 */
package com.norvora.prescription.ui.account

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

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
import com.welletix.jkyswidget.ClearEditTextview
import com.zenmetix.prescription.ext.toast
import com.zenmetix.prescription.im.IMFlutterHelper
import com.zenmetix.prescription.repository.UserRepository
import com.norvora.prescription.R
import com.norvora.prescription.arouter.service.PrescriptionService
import com.norvora.prescription.login.LoginAPI
import com.norvora.prescription.login.LoginActivity

import java.io.Serializable
import java.lang.ref.WeakReference

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

class LoginPwdFragment : BaseTopFragment(), GWResponseListener, KodeinAware {

    protected val parentKodein by closestKodein()
    override val kodeinContext: KodeinContext<*> = kcontext<Fragment>(this)
    /**
     * This child container inherits every parent binding and adds this fragment's
     * childFragmentManager. Being lazy, it is built only when first used.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        bind<FragmentManager>() with instance(childFragmentManager)
    }
    /**
     * This is resolved from the child container on first read, which happens inside the AVChatKit
     * success callback.
     */
    private val userInfoRepository: UserRepository by instance()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login_pwd_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mEdtPhoneView = requireView().findViewById<ClearEditTextview>(R.id.edt_phone)
        mEdtPhoneView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Every edit updates the phone field and re-checks the login button state.
            override fun afterTextChanged(editable: Editable) {
                phone = editable.toString()
                checkBtnEnable()
            }
        })
        val mEdtPwdView = requireView().findViewById<ClearEditTextview>(R.id.password_tv)
        mEdtPwdView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                password = editable.toString()
                checkBtnEnable()
            }
        })
        val mBtnView = requireView().findViewById<TextView>(R.id.btn_login)
        if (mBtnView != null) {
            // The phone is checked before the password, and each check returns early, so one click
            // shows at most one message and sends no request.
            mBtnView.setOnClickListener { view ->
                if (TextUtils.isEmpty(phone)) {
                    toast {
                        "登录名不能为空"
                    }
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(password)) {
                    toast {
                        "密码不能为空"
                    }
                    return@setOnClickListener
                }
                // The overlay stays visible until errorResult or successResult hides it.
                val mLoadingView = requireView().findViewById<LinearLayout>(R.id.loading)
                mLoadingView.visibility = View.VISIBLE
                LoginAPI.getInstance().LoginByPwd(requireContext().applicationContext, this@LoginPwdFragment, phone, password)
                BaseCommonUtil.hideKeyBoard(activity)
            }
        }
        val mOpenCodeView = requireView().findViewById<TextView>(R.id.open_code_tv)
        if (mOpenCodeView != null) {
            // Switching to code login goes through the host activity cast to LoginActivity;
            // nothing happens when the fragment is detached.
            mOpenCodeView.setOnClickListener { view ->
                if (this@LoginPwdFragment.activity != null) {
                    (this@LoginPwdFragment.activity as LoginActivity).toCode()
                }
            }
        }
    }


    /**
     * This reads the text straight from the views, not from the phone and password fields. For
     * example, phone "138" with an empty password makes the button unclickable and gives it the
     * text_unable colour.
     */
    private fun checkBtnEnable() {
        if (requireView().findViewById<ClearEditTextview>(R.id.edt_phone)?.text.toString().isNotEmpty()
                && requireView().findViewById<ClearEditTextview>(R.id.password_tv)?.text.toString().isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.btn_login)?.isClickable = true
            requireView().findViewById<TextView>(R.id.btn_login)?.setTextColor(resources.getColor(R.color.white))
        } else {
            requireView().findViewById<TextView>(R.id.btn_login)?.isClickable = false
            requireView().findViewById<TextView>(R.id.btn_login)?.setTextColor(resources.getColor(R.color.text_unable))
        }
    }

    /**
     * Every failure hides the overlay. A message appears only for the user_name_login path with
     * resultCode -1000 and a non-null response, and it is the response's toString(). Other
     * failures show nothing.
     */
    override fun errorResult(response: Serializable?, path: String?, requestCode: Int, resultCode: Int) {
        val mLoadingView = view?.findViewById<LinearLayout>(R.id.loading)
        if (mLoadingView != null) {
            mLoadingView.visibility = View.GONE
        }
        when (path) {
            "api/drugstore/1.0/user_name_login" -> {
                if (resultCode == -1000 && response != null) {
                    toast {
                        response.toString()
                    }
                }
            }
        }

    }

    override fun successResult(response: Serializable?, path: String?, requestCode: Int, resultCode: Int) {
        val mLoadingView = view?.findViewById<LinearLayout>(R.id.loading)
        if (mLoadingView != null) {
            mLoadingView.visibility = View.GONE
        }
        // A response that is not a LoginPOJO only hides the overlay.
        if (response is LoginPOJO) {
            // An empty new token is filled from the plain token, so later readers of getNewToken()
            // get a value.
            if (TextUtils.isEmpty(response.getNewToken())) {
                response.setNewToken(response.getToken())
            }
            // When user info is present, the uid is overwritten with its userId, and that uid is
            // then used for the AVChatKit login and stored.
            if (response.getUserInfo() != null) {
                response.setUid(response.getUserInfo().userId)
            }
            // Logging out first means the login call does not start on top of an existing
            // AVChatKit session.
            AVChatKitManager.logout()
            AVChatKitManager.login(response.getUid().toString(), response.getYxToken(), object : AVChatLoginCallback {
                override fun onSuccess() {
                    // The callback can arrive after the fragment is detached. In that case it
                    // returns before anything is stored or forwarded.
                    val appContext = context?.applicationContext ?: return
                    val rootView = view ?: return
                    // Missing user info or mobile is stored as empty strings here and in the
                    // repository below.
                    ZYUpgradeManager.setPhone(response.getUserInfo()?.getMobile() ?: "")
                    ZYUpgradeManager.setUserId(response.getUid().toString())
                    userInfoRepository.accessToken = (response.getToken())
                    userInfoRepository.uid = (response.getUid().toString())
                    userInfoRepository.mobile = (response.getUserInfo()?.getMobile() ?: "")
                    userInfoRepository.username = (response.getUserInfo()?.getName() ?: "")
                    IMFlutterHelper.loginSuccess(response.getToken(), response.getUid(), response.getUserInfo()?.getName() ?: "")

                    SpUtil.inputSP(appContext, "yxToken", response.getYxToken())
                    // The model carries the login response, a weak reference to the host
                    // LoginActivity and the phone as it reads in the input at callback time.
                    val requestModel = MaWeakRequestModel<LoginActivity>()
                    requestModel.dataobj = response
                    requestModel.setmWrf(WeakReference(activity as LoginActivity))
                    requestModel.putKeyData("phone", rootView.findViewById<ClearEditTextview>(R.id.edt_phone)?.text.toString())
                    PrescriptionService().loginSuccessByCode(appContext, requestModel)
                }

                // The overlay was already hidden in successResult, and on failure nothing is
                // stored.
                override fun onFailed(code: Int) {
                    toast {
                        "登录失败，请重试"
                    }
                }

                override fun onException(exception: Throwable?) {
                    toast {
                        "登录失败，请重试"
                    }
                }
            })
        }
    }

    /**
     * These stay null until the first edit; TextUtils.isEmpty treats null as empty, so untouched
     * inputs still fail the click checks.
     */
    private var phone: String? = null
    private var password: String? = null
}
