/*
 * Shows the internet-drugstore web page inside the container. loadPageToUrl opens a URL passed in
 * the arguments, or else the local index page, and waits when no local resources exist yet. The
 * remaining work arrives as EventBus events on the main thread. Copy and update statuses show
 * progress text and load the waiting page once resources are ready, and repo broadcasts redirect
 * the page. Scan, face-recognition and camera results go back to the pending JavaScript call. The
 * shared static CURRENT_H5FILES_VERSION_INTERNETDRUGSTORE, where zero means no local resources,
 * links loading to the update events, and needPageUrl holds the page to open when they arrive.
 */
package com.norvora.prescription.sailer.bll.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.event.CopyAssetOrDownLoadStatus;
import com.welletix.sailerxwalkview.model.SailerParamEvent;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;
import com.welletix.sailerxwalkview.util.SailerProxyHelper;
import com.welletix.sailerxwalkview.util.SailerUpdateHelper;
import com.norvora.prescription.event.BackHomeEvent;
import com.norvora.prescription.event.CameraEvent;
import com.norvora.prescription.event.FaceRecognitionEvent;
import com.norvora.prescription.event.ReLoadIndexEvent;
import com.norvora.prescription.mvp.helper.FiveClickListener;
import com.norvora.prescription.ui.main.MainActivity;
import com.norvora.prescription.ui.setting.SettingActivity;
import com.libzxing.event.ContentData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrescriptionFragment extends ShopFragmentNew {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // 标题连续点击五次打开设置页
            if (titleTv != null)
                titleTv.setOnClickListener(new FiveClickListener(() -> {
                    // The activity is read when the fifth click happens, because the fragment may
                    // be detached by then.
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        SettingActivity.startActivity(activity);
                    }
                }));
        } catch (Exception e) {
        }
    }

    @Override
    public void loadPageToUrl() {
        Bundle arguments = getArguments();
        // An explicit PageToUrl argument takes precedence over the default index page. A
        // whitespace-only value passes this check but is empty after trimming, so the method
        // returns without loading anything or changing the navigation bar.
        if (null != arguments && !TextUtils.isEmpty(arguments.getString(SailerActionHandler.PageToUrl))) {
            String urlString = arguments.getString(SailerActionHandler.PageToUrl).trim();
            if (!TextUtils.isEmpty(urlString)) {
                // The hideInitNavBar URL parameter sets the bar's visibility before the page
                // loads; for example, ...?hideInitNavBar=true hides it.
                if (SailerManagerHelper.INSTANCE.getSailerProxyHelper().isHideNavBar(urlString)) {
                    setNavigation(View.GONE);
                } else {
                    setNavigation(View.VISIBLE);
                }
                SailerManagerHelper.INSTANCE.getSailerProxyHelper().handleRedirect(urlString, mActivity, webKit);
            }
            return;
        }
        setNavigation(View.VISIBLE);
        // Kept so that a later 200 (copy) or 500 (update) status can open this page once resources
        // exist.
        needPageUrl = "hybird://internet-drugstore/index.html";
        // 本地资源尚未就绪，显示进度等待资源加载
        if (SailerActionHandler.CURRENT_H5FILES_VERSION_INTERNETDRUGSTORE == 0) {
            // Nothing is loaded here; the page opens when a 200 or 500 status event arrives while
            // needPageUrl is set.
            mProcessRl.setVisibility(View.VISIBLE);
            updateLogo.setVisibility(View.VISIBLE);
            return;
        }
        // With local resources present, the index page loads at once.
        SailerManagerHelper.INSTANCE.getSailerProxyHelper().handleRedirect("hybird://internet-drugstore/index.html", (BaseTopActivity) mActivity, webKit);
    }


    /**
     * 当前h5接收广播回调
     *
     * @param paramEvent 广播
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SailerParamEvent paramEvent) {
        try {
            if (mActivity instanceof MainActivity && "internet-drugstore".equals(paramEvent.getRepo())) {//响应当前module的broadcast
                // The event's param is used directly as the redirect URL, and only a fragment
                // inside MainActivity acts on it.
                String url = paramEvent.getParam();
                SailerManagerHelper.INSTANCE.getSailerProxyHelper().handleRedirect(url, (BaseTopActivity) mActivity, webKit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查更新互动回调
     *
     * @param event
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CopyAssetOrDownLoadStatus event) {
        try {
            JkysLog.d("ZernH5file", "event--" + event.getCopyStatus());
            // Events for other repos, or events received outside MainActivity, are ignored, so
            // only the main screen shows update progress.
            if (!(mActivity instanceof MainActivity) || !("internet-drugstore".equals(event.getRepo()))) {
                return;
            }
            // Status codes without a case here match nothing and change nothing.
            switch (event.getCopyStatus()) {
                case 100://开始更新
                    // The views are shown only when both exist.
                    if (mProcessRl != null && updateLogo != null) {
                        updateLogo.setVisibility(View.VISIBLE);
                        updateLogo.setText("正在更新资源中请稍后。。。");
                        mProcessRl.setVisibility(View.VISIBLE);
                    }
                    break;
                case 300://初始化错误，关闭进度条

                    if (mProcessRl != null)
                        mProcessRl.setVisibility(View.GONE);
                    if (updateLogo != null) {
                        if (!TextUtils.isEmpty(event.getToastMsg())) {
                            updateLogo.setText(event.getToastMsg());
                        } else {
                            updateLogo.setText("网络异常。请去掉代理再连接网络");
                        }
                        // The message stays for two seconds, then the label hides; the progress
                        // bar was already hidden above.
                        updateLogo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("ZernTestkadun", "--------CCCCCCCCCC-----------");
                                updateLogo.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                    break;
                case 200://拷贝内置文件成功，加载内置文件
                    if (mProcessRl != null)
                        mProcessRl.setVisibility(View.GONE);
                    // Copying the new version into the current one lets the next loadPageToUrl
                    // call load at once instead of waiting; this happens only when a page is
                    // waiting in needPageUrl.
                    if (needPageUrl != null) {
                        SailerActionHandler.CURRENT_H5FILES_VERSION_INTERNETDRUGSTORE = SailerActionHandler.NEW_INTERNETDRUGSTORE_VERSION;
                        SailerManagerHelper.INSTANCE.getSailerProxyHelper().handleRedirect(needPageUrl, mActivity, webKit);
                    }
                    // The success text appears after the redirect starts and hides after two
                    // seconds.
                    if (updateLogo != null) {
                        Log.d("ZernTestkadun", "--------BBBBBBBBBB-----------");
                        updateLogo.setVisibility(View.VISIBLE);
                        updateLogo.setText("资源初始化成功! 加载中...");
                        updateLogo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("ZernTestkadun", "--------CCCCCCCCCC-----------");
                                updateLogo.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }

                    break;
                case 400://更新失败
                    if (mProcessRl != null)
                        mProcessRl.setVisibility(View.GONE);
                    if (updateLogo != null)
                        updateLogo.setVisibility(View.GONE);
                    // The error label is shown for 1.5 seconds, then hidden.
                    if (updateErrorTv != null) {
                        updateErrorTv.setVisibility(View.VISIBLE);
                        updateErrorTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateErrorTv.setVisibility(View.GONE);
                            }
                        }, 1500);
                    }
                    if (SailerActionHandler.CURRENT_H5FILES_VERSION_INTERNETDRUGSTORE == 0) {//本地资源没有，而且更新失败，执行内置文件更新
                        // The fallback runs only while the current version is still zero, so a
                        // failed update over existing resources leaves them in use.
                        SailerUpdateHelper.getInstance().CopyAssetWithNotNet("internet-drugstore");
                    }

                    break;
                case 500://更新成功
                    if (mProcessRl != null)
                        mProcessRl.setVisibility(View.GONE);
                    if (needPageUrl != null) {
                        // Same as status 200: first update the current version, then open the
                        // waiting page.
                        SailerActionHandler.CURRENT_H5FILES_VERSION_INTERNETDRUGSTORE = SailerActionHandler.NEW_INTERNETDRUGSTORE_VERSION;
                        SailerManagerHelper.INSTANCE.getSailerProxyHelper().handleRedirect(needPageUrl, mActivity, webKit);
                    }
                    if (updateLogo != null) {
                        Log.d("ZernTestkadun", "--------BBBBBBBBBB-----------");
                        updateLogo.setVisibility(View.VISIBLE);
                        updateLogo.setText("资源更新成功! 加载中...");
                        updateLogo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("ZernTestkadun", "--------CCCCCCCCCC-----------");
                                updateLogo.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                    break;
            }


        } catch (Exception e) {
            // Failures are only printed, so an exception thrown while handling a status never
            // reaches EventBus.
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContentData contentData) {
        if (mActivity != null) {
            SailerProxyHelper sailerProxyHelper = SailerManagerHelper.INSTANCE.getSailerProxyHelper();
            // Scanned content goes as a string to the call in currentCallId through this
            // fragment's webKit; unlike AppWidgetActivityProxy, this code does not clear the call
            // id.
            sailerProxyHelper.jsOnSuccessCallBack(SailerActionHandler.currentCallId, mActivity, webKit, contentData.getContent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReLoadIndexEvent reLoadIndexEvent) {
        if (mActivity != null) {
            // Reloads the index page in any host activity, unlike the repo broadcast, which acts
            // only inside MainActivity.
            SailerManagerHelper.INSTANCE.getSailerProxyHelper().handleRedirect("hybird://internet-drugstore/index.html", (BaseTopActivity) mActivity, webKit);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FaceRecognitionEvent faceRecognitionEvent) {
        if (mActivity != null) {
            SailerProxyHelper sailerProxyHelper = SailerManagerHelper.INSTANCE.getSailerProxyHelper();
            // The whole face-recognition event object, not a string, is passed to the pending
            // JavaScript call.
            sailerProxyHelper.jsOnSuccessCallBack(SailerActionHandler.currentCallId, mActivity, webKit, faceRecognitionEvent);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CameraEvent cameraEvent) {
        if (mActivity != null) {
            SailerProxyHelper sailerProxyHelper = SailerManagerHelper.INSTANCE.getSailerProxyHelper();
            // As with face recognition, the camera event object itself is passed as the callback
            // result.
            sailerProxyHelper.jsOnSuccessCallBack(SailerActionHandler.currentCallId, mActivity, webKit, cameraEvent);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackHomeEvent event) {
        if (mActivity != null) {
            // Returning home starts an update check for the internet-drugstore repo with the flag
            // false; it needs an attached activity, since the check is given mActivity.
            SailerUpdateHelper.getInstance().checkUpdate(mActivity, "internet-drugstore", false);
        }
    }
}
