/*
 * Runs the password login screen: two text watchers copy the login name and password into fields
 * and re-check whether the login button is enabled. A click checks both are non-empty, shows the
 * loading overlay and calls mViewModel.login. Every state the view model emits goes through
 * onNewState, which turns errors into toasts and sets the overlay from isLoading. When a login
 * result arrives, it stores the session data, opens MainActivity and finishes the host. The
 * code-login link casts the host to LoginActivity, so this fragment must be hosted there.
 */
package com.zenmetix.prescription.ui.loginpwd

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.welletix.action.OpenActionUtil
import com.welletix.app_model_library.LoginPOJO
import com.welletix.app_model_library.util.AppWorkUtil
import com.welletix.jkysbase.SpUtil
import com.welletix.jkyswidget.ClearEditTextview
import com.zenmetix.prescription.R
import com.zenmetix.prescription.ext.toast
import com.zenmetix.prescription.http.Errors
import com.zenmetix.prescription.utils.GsonUtils
import com.zenmetix.prescription.utils.toJson
import com.norvora.common.base.view.fragment.BaseFragment
import com.norvora.common.ext.hideKeyboard
import com.zenmetix.prescription.ext.observe
import com.zenmetix.prescription.utils.tracker.TrackerController
import com.zenmetix.prescription.App
import com.norvora.prescription.R as ViewR
import com.norvora.prescription.db.SQLiteHelper
import com.norvora.prescription.getui.GetuiPushUtil
import com.norvora.prescription.login.LoginActivity
import com.norvora.prescription.login.LoginUtil
import com.norvora.prescription.ui.main.MainActivity
import com.ixrelor.myinfo.MyInfoUtil

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

import retrofit2.HttpException

class LoginPwdFragment : BaseFragment() {
    override val layoutId: Int = R.layout.login_pwd1_fragment

    /**
     * The container extends the parent's bindings, adds loginPwdKodeinModule and binds
     * childFragmentManager; with allowSilentOverride false, a binding that redefines an existing
     * one must be declared as an override explicitly.
     */
    override val kodein = Kodein.lazy(allowSilentOverride = false) {
        extend(parentKodein)

        import(loginPwdKodeinModule)

        bind<FragmentManager>() with instance(childFragmentManager)
    }

    /**
     * Resolved lazily from kodein on first access, which happens in onViewCreated.
     */
    private val mViewModel by instance<LoginPwdViewModel>()

    /**
     * Set by the text watchers and used only for the empty checks; login itself reads the fields'
     * current text.
     */
    private var phone: String? = null
    private var password: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val edt_phone = requireView().findViewById<ClearEditTextview>(ViewR.id.edt_phone)
        // afterTextChanged runs after every edit, so phone always mirrors the field and the button
        // state is re-evaluated each time.
        edt_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                phone = s.toString()
                checkBtnEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        val passwordEt = requireView().findViewById<ClearEditTextview>(ViewR.id.password_tv)
        passwordEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                password = s.toString()
                checkBtnEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<TextView>(ViewR.id.btn_login)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // TextUtils.isEmpty is true for both null and "", so a click before any typing
                // shows the toast and returns without calling login.
                if (TextUtils.isEmpty(phone)) {
                    toast { "登录名不能为空" }
                    return
                }
                if (TextUtils.isEmpty(password)) {
                    toast { "密码不能为空" }
                    return
                }
                // Shown at once for feedback; onNewState then sets its visibility from
                // state.isLoading.
                val layoutLoading = requireView().findViewById<LinearLayout>(ViewR.id.loading)
                layoutLoading.visibility = View.VISIBLE
                mViewModel.login(requireView().findViewById<ClearEditTextview>(ViewR.id.edt_phone).text.toString(),
                        requireView().findViewById<ClearEditTextview>(ViewR.id.password_tv).text.toString())
                hideKeyboard()
            }
        })

        requireView().findViewById<TextView>(ViewR.id.open_code_tv)?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Unchecked cast: throws ClassCastException if the host activity is not a
                // LoginActivity.
                activity?.let { (it as LoginActivity).toCode() }
            }
        })

        observe(mViewModel.stateLiveData, ::onNewState)
    }

    private fun onNewState(state: LoginPwdViewState) {
        state.throwable?.let {
            // EmptyInputError and HTTP 401 each get their own message, NetworkError shows its own
            // desc, and any other HTTP code (e.g. 500) or throwable gets the generic network
            // message.
            val message = when (it) {
                is Errors.EmptyInputError -> {
                    "登录名或密码不能为空"
                }
                is Errors.NetworkError -> {
                    it.desc
                }
                is HttpException -> {
                    if (it.code() == 401) {
                        "登录名或密码错误"
                    } else
                        "网络错误,请稍后重试"
                }
                else -> {
                    "网络错误,请稍后重试"
                }
            }
            toast { message }
        }

        val layoutLoading = requireView().findViewById<LinearLayout>(ViewR.id.loading)
        layoutLoading.visibility = if (state.isLoading) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (state.loginResult != null) {
            // yxToken is stored, newToken filled and uid set before serialization, so the
            // LoginPOJO built from the JSON carries them; e.g. newToken "" with token "abc"
            // becomes newToken "abc".
            SpUtil.inputSP(requireContext().applicationContext, "yxToken", state.loginResult?.yxToken)
            // fall back to the plain token when no new token was returned
            if (TextUtils.isEmpty(state.loginResult?.newToken)) {
                state.loginResult!!.newToken = state.loginResult!!.token
            }
            state.loginResult!!.uid = state.loginResult!!.userInfo?.userId
            // The JSON round trip converts the result into a LoginPOJO by matching field names.
            val json = state.loginResult.toJson()
            val loginInfo = GsonUtils.INSTANCE.fromJson<LoginPOJO>(json, LoginPOJO::class.java)


            OpenActionUtil.delete()

            // A null userId passes an empty string as the database name argument.
            SQLiteHelper.getNewInstance(App.INSTANCE, state.loginResult!!.userInfo?.userId?.toString() ?: "")
            AppWorkUtil.bindUserInfo(loginInfo)
            // Saves whatever the phone field holds now, not the exact value sent to login.
            MyInfoUtil.getInstance().saveMobile(requireView().findViewById<ClearEditTextview>(ViewR.id.edt_phone)?.text.toString())

            LoginUtil.setLoginInfo()

            TrackerController.pushEvent("login")


            GetuiPushUtil.sendSysconfPush(App.INSTANCE)
            toast { "登录成功" }

            // MainActivity starts first, then the host is finished so Back does not return to the
            // login screen.
            activity?.let {
                it.startActivity(Intent(it, MainActivity::class.java))
            }
            activity?.finish()

        }
    }


    /**
     * Reads the views directly rather than the phone/password fields: e.g. name "138" with an
     * empty password makes the button unclickable with text_unable color; both non-empty makes it
     * clickable and white.
     */
    private fun checkBtnEnable() {
        if (requireView().findViewById<ClearEditTextview>(ViewR.id.edt_phone)?.text.toString().length > 0 &&
                requireView().findViewById<ClearEditTextview>(ViewR.id.password_tv)?.text.toString().length > 0) {
            requireView().findViewById<TextView>(ViewR.id.btn_login)?.isClickable = true
            requireView().findViewById<TextView>(ViewR.id.btn_login)?.setTextColor(resources.getColor(R.color.white))
        } else {
            requireView().findViewById<TextView>(ViewR.id.btn_login)?.isClickable = false
            requireView().findViewById<TextView>(ViewR.id.btn_login)?.setTextColor(resources.getColor(R.color.text_unable))
        }
    }


}
