/*
 * Hosts one H5 page. onViewCreated binds the title bar and WebView views, hands the WebView to
 * SailerManagerHelper for setup, publishes it as SailerActionHandler.currentXWalkView, registers
 * on EventBus and finally calls loadPageToUrl. The back button, page loading and login events all
 * go through the host's SailerProxyHelper, and each of them does nothing while no proxy is set.
 * The bus registration lasts from onViewCreated to onDestroyView. pageStopTime, the page-load
 * callbacks and the param and repo-file handlers are empty hooks that subclasses fill in.
 */
package com.welletix.sailerxwalkview.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.fragment.BaseTopFragment;

import com.welletix.jkysbase.R;
import com.welletix.model.SailerLoginStatus;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.event.CopyAssetOrDownLoadStatus;
import com.welletix.sailerxwalkview.listener.SailerWebLoadListener;
import com.welletix.sailerxwalkview.model.SailerParamEvent;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;
import com.welletix.sailerxwalkview.util.SailerProxyHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The H5 page of a sailer screen: a title bar and the WebView wired to the JS bridge. The page to
 * show comes from loadPageToUrl (by default the PageToUrl argument); subclasses react to the bus
 * events of login, page params and the repo files.
 */
public class SailerWebFragment extends BaseTopFragment implements SailerWebLoadListener {
    /**
     * Set in onAttach and used as the context for proxy calls. It is null before attach, which the
     * login handler checks for.
     */
    protected Activity mActivity;
    protected WebView webKit;
    protected TextView titleTv;
    protected TextView backTv;
    protected RelativeLayout mProcessRl;
    protected TextView updateLogo;
    protected TextView updateErrorTv;
    /** The page waiting for the repo's files; loaded once they are in place. */
    protected String needPageUrl;
    /**
     * Stays null until onViewCreated, so setNavigation does nothing if it is called before the
     * view exists.
     */
    private View toolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sailer_web_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        titleTv = view.findViewById(R.id.sailer_title);
        backTv = view.findViewById(R.id.sailer_back);
        webKit = view.findViewById(R.id.sailer_web);
        mProcessRl = view.findViewById(R.id.sailer_process);
        updateLogo = view.findViewById(R.id.sailer_update_logo);
        updateErrorTv = view.findViewById(R.id.sailer_update_error);
        // The back tap goes through the proxy's callNativeBack, which steps back in the WebView
        // history while there is one and otherwise finishes the activity. Without a proxy the tap
        // does nothing.
        backTv.setOnClickListener(v -> {
            SailerProxyHelper proxy = SailerManagerHelper.INSTANCE.getSailerProxyHelper();
            if (proxy != null) {
                proxy.callNativeBack(mActivity, webKit);
            }
        });
        // This fragment is passed as the load listener, together with the progress, error-page and
        // process views the helper uses while the page loads.
        SailerManagerHelper.INSTANCE.initWebKit(webKit, mActivity, this,
                (RelativeLayout) view.findViewById(R.id.sailer_progress),
                (LinearLayout) view.findViewById(R.id.sailer_error_page), mProcessRl);
        // A single static slot: the fragment whose view was created last owns it, and a later
        // fragment overwrites it.
        SailerActionHandler.currentXWalkView = webKit;
        // greenrobot EventBus throws if the same subscriber registers twice, so a view recreated
        // without an unregister would fail without this check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs last, so the WebView has been set up and the bus subscription is live before the
        // first page starts loading.
        loadPageToUrl();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on every pause, so it also runs when another screen covers this one, not only on
        // close.
        pageStopTime();
    }

    @Override
    public void onDestroyView() {
        // Mirrors the register in onViewCreated, so bus events stop before the views they touch
        // are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** Loads the PageToUrl argument, when there is one. */
    public void loadPageToUrl() {
        Bundle arguments = getArguments();
        // No arguments or no PageToUrl means url is null, and nothing is loaded.
        String url = arguments == null ? null : arguments.getString(SailerActionHandler.PageToUrl);
        SailerProxyHelper proxy = SailerManagerHelper.INSTANCE.getSailerProxyHelper();
        if (url != null && proxy != null) {
            setNavigation(proxy.isHideNavBar(url) ? View.GONE : View.VISIBLE);
            proxy.handleRedirect(url.trim(), mActivity, webKit);
        }
    }

    /** View.VISIBLE or View.GONE for the title bar. */
    public void setNavigation(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    /** The page leaves the screen. */
    public void pageStopTime() {
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageFinish() {
    }

    @Override
    public void onPageError() {
    }

    /** A login or logout: the page gets the user again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SailerLoginStatus event) {
        SailerProxyHelper proxy = SailerManagerHelper.INSTANCE.getSailerProxyHelper();
        if (proxy != null && mActivity != null) {
            proxy.fireSetUserInfo(mActivity, webKit);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SailerParamEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CopyAssetOrDownLoadStatus event) {
    }
}
