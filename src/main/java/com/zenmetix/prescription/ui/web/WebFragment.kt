/*
 * Hosts a web page inside a fragment with AgentWeb and links it to native code in both directions.
 * onViewCreated builds the web view once, loads the "url" argument, appends the "userAgent"
 * argument to the user agent and exposes an AndroidInterface that shares the WebViewModel. The
 * model's appBarConfig and title LiveData then drive the toolbar's visibility, back icon, title
 * and menu, and menu clicks run actions through JsBridgeManager. A back callback steps back
 * through the web history first, then the navigation stack, then finishes the activity.
 */
package com.zenmetix.prescription.ui.web

import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.pelvelix.jsbridge.JsBridgeManager
import com.pelvelix.jsbridge.bean.AppBarConfig
import com.pelvelix.jsbridge.help.AndroidInterface
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import com.zenmetix.prescription.R
import com.zenmetix.prescription.widget.CenterTitleToolbar
import com.norvora.common.base.view.fragment.BaseFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

import timber.log.Timber

class WebFragment:BaseFragment() {
    /**
     * Extends the parent container and binds FragmentManager to this fragment's
     * childFragmentManager, so anything resolved from this container that asks for a
     * FragmentManager gets the child manager.
     */
    override val kodein: Kodein by Kodein.lazy {
        extend(parentKodein)
        import(webKodeinModule)
        bind<FragmentManager>() with instance(childFragmentManager)
    }

    override val layoutId: Int = R.layout.web_fragment

    /**
     * The same model instance is handed to the WebChromeClient setup and to AndroidInterface, so
     * page callbacks and the toolbar observers share one state.
     */
    private val model by instance<WebViewModel>()
    /**
     * Both fields outlive the fragment's view, so a recreated view reattaches the existing web
     * view instead of loading the page again.
     */
    private var mAgentWeb:AgentWeb?=null
    private var webParentLayout:LinearLayout?=null


    private val mWebViewClient: WebViewClient = object : WebViewClient() {
        // Once each page finishes loading, a fixed script is run through AgentWeb's JS entry point
        // so the page knows native setup is done.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            //页面加载完成后
            mAgentWeb?.jsAccessEntrace?.callJs("Sailer.fire('ready')")
        }
        //页面内跳转 针对API>=21
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Links the parent client already handles stay with it; any other link on API 21+
            // loads in this same WebView instead of leaving the app.
            if (super.shouldOverrideUrlLoading(view, request)) return true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view?.loadUrl(request?.url.toString())
                return true
            }
            return false
        }

        // Any certificate error cancels the load, so the page never shows over a failed TLS check.
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled from the start and tied to this fragment's lifecycle. For example, with no web
        // history back() returns false, so the nav stack is popped, and the activity finishes if
        // nothing was popped. If mAgentWeb is null, webback is null and nothing happens.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(
            true
        ) {
            override fun handleOnBackPressed() {
                val webback = mAgentWeb?.back()
                if(webback==false){
                    if (!findNavController().popBackStack()) {
                        requireActivity().finish()
                    }
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url=arguments?.getString("url")
        val userAgent=arguments?.getString("userAgent")
        // Routes the toolbar arrow through the dispatcher so it takes the same path as the system
        // back button.
        requireView().findViewById<CenterTitleToolbar>(com.norvora.prescription.R.id.toolbar).setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        model.appBarConfig.observe(viewLifecycleOwner){appBarSet(it)}
        model.title.observe(viewLifecycleOwner) { requireView().findViewById<CenterTitleToolbar>(com.norvora.prescription.R.id.toolbar).setTitle(it) }

        // The first time, this builds a wrapper layout that owns the web view. Later views only
        // move that wrapper into the new container.
        if (mAgentWeb == null) {
            webParentLayout= LinearLayout(requireContext())
            webParentLayout!!.layoutParams= LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            requireView().findViewById<LinearLayout>(com.norvora.prescription.R.id.container).removeAllViews()
            requireView().findViewById<LinearLayout>(com.norvora.prescription.R.id.container).addView(webParentLayout)
            mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(
                    webParentLayout!!, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )//传入AgentWeb 的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl()//是否拦截非法链接。例如 https intent 等，
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(model.mWebChromeClient)//WebChromeClient
                .createAgentWeb() //创建AgentWeb
                .ready()
                .go(url)
            // Registered under the name "NativeInterface", so page scripts reach AndroidInterface
            // through that global object.
            mAgentWeb?.jsInterfaceHolder?.addJavaObject("NativeInterface", AndroidInterface(mAgentWeb, requireContext(),model))
            // Appends the argument with no separator. For example, "Mozilla/5.0 …" plus "App/1"
            // becomes "Mozilla/5.0 …App/1", and a null argument leaves the string unchanged.
            mAgentWeb?.agentWebSettings?.webSettings?.setUserAgentString("${mAgentWeb?.agentWebSettings?.webSettings?.userAgentString}${userAgent.orEmpty()}")
        }else{
            (webParentLayout?.parent as LinearLayout?)?.removeView(webParentLayout)
            requireView().findViewById<LinearLayout>(com.norvora.prescription.R.id.container).removeAllViews()
            requireView().findViewById<LinearLayout>(com.norvora.prescription.R.id.container).addView(webParentLayout)
        }
    }

    override fun onResume() {
        // The web view is resumed before, and paused before, the fragment's own handling, and
        // destroyed only after super.onDestroy.
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAgentWeb?.webLifeCycle?.onDestroy()
    }

    /**
     * Each config field is optional: a null flag or list leaves that part of the toolbar as it
     * was, and only explicit values change it.
     */
    private fun appBarSet(appBarConfig: AppBarConfig){
        appBarConfig.showAppbar.let {
            if(it == false){
                requireView().findViewById<CenterTitleToolbar>(com.norvora.prescription.R.id.toolbar).visibility=View.GONE
            }else if(it == true){
                requireView().findViewById<CenterTitleToolbar>(com.norvora.prescription.R.id.toolbar).visibility=View.VISIBLE
            }
        }

        appBarConfig.showBack.let {
            if(it == false){
                requireView().findViewById<CenterTitleToolbar>(com.norvora.prescription.R.id.toolbar).navigationIcon=null
            }else if(it == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                requireView().findViewById<CenterTitleToolbar>(com.norvora.prescription.R.id.toolbar).navigationIcon=activity?.getDrawable(R.drawable.back_icon)
            }
        }

        appBarConfig.title.let {
            if(it!=null)
                requireView().findViewById<CenterTitleToolbar>(com.norvora.prescription.R.id.toolbar).title=it
        }

        appBarConfig.menu.let {
            if(it!=null){
                // The menu is cleared and rebuilt from the list. Each entry's id serves as both
                // item id and sort order.
                requireView().findViewById<CenterTitleToolbar>(com.norvora.prescription.R.id.toolbar).menu.clear()
                it.forEach {menu ->
                    val spanable= SpannableString(menu.name).also {
                        if(!TextUtils.isEmpty(menu.color)){
                            // Color.parseColor throws IllegalArgumentException on a bad color
                            // string; that error is logged and the item keeps its default color.
                            try {
                                it.setSpan(ForegroundColorSpan(Color.parseColor(menu.color)),0,it.length,0)
                            } catch (e: IllegalArgumentException) {
                                Timber.d("color:${e.message}")
                            }
                        }
                    }
                    requireView().findViewById<CenterTitleToolbar>(com.norvora.prescription.R.id.toolbar)
                        .menu.add(0,menu.id,menu.id,spanable)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }
                // Here `it` is the menu list from the enclosing let, so a click is matched back to
                // its config entry by item id. The listener returns true for every click, even one
                // with no match.
                requireView().findViewById<CenterTitleToolbar>(com.norvora.prescription.R.id.toolbar).setOnMenuItemClickListener {items->
                    val menu=it?.firstOrNull { it.id==items.itemId }
                    if(menu!=null){
                        // The matched action runs on the IO dispatcher with the entry's parameter,
                        // or "" when it has none, and any exception is logged.
                        lifecycleScope.launch(Dispatchers.IO) {
                            try {
                                JsBridgeManager.jsActionHelp?.findAction(menu.click)?.handlerUrl(requireContext(), menu.parameter?: "")
                            }catch (e:Exception){
                                Timber.d("失败:${e.message}")
                            }

                        }
                    }
                    true
                }
            }
        }
    }
}
