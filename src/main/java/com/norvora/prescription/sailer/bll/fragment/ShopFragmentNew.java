/*
 * Loads the shop web page into this fragment's web view and keeps it in step with events from the
 * event bus, all handled on the main thread. loadPageToUrl opens the PageToUrl argument when one
 * is given. Otherwise it opens the default shop entry page, but only once
 * SailerActionHandler.CURRENT_H5FILES_VERSION is non-zero; while it is zero, a loading view is
 * shown instead. The copy/download status handler then hides that view, sets the version and
 * redirects to needPageUrl. The shared state is needPageUrl and the static version fields. The
 * event handlers act only when the host is MainActivity.
 */
package com.norvora.prescription.sailer.bll.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.model.SailerLoginStatus;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.event.CopyAssetOrDownLoadStatus;
import com.welletix.sailerxwalkview.fragment.SailerWebFragment;
import com.welletix.sailerxwalkview.model.SailerParamEvent;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;
import com.welletix.sailerxwalkview.util.SailerUpdateHelper;
import com.norvora.prescription.ui.main.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopFragmentNew extends SailerWebFragment {

    @Override
    public void loadPageToUrl() {
        // A non-empty PageToUrl argument takes priority. The method returns after handling it, so
        // the navigation and default-page logic below never runs for it.
        Bundle bdd = getArguments();
        if (bdd != null && !TextUtils.isEmpty(bdd.getString(SailerActionHandler.PageToUrl))) {
            String url = bdd.getString(SailerActionHandler.PageToUrl);
            // A value made only of spaces passes the first emptiness check but is empty after
            // trimming. In that case nothing is loaded, yet the method still returns below.
            url = url.trim();
            if (!TextUtils.isEmpty(url)) {
                //根据url决定是否隐藏导航栏
                if (SailerManagerHelper.INSTANCE.getSailerProxyHelper().isHideNavBar(url)) {
                    setNavigation(View.GONE);
                } else {
                    setNavigation(View.VISIBLE);
                }
                // The navigation visibility is set before the redirect, which the proxy helper
                // performs with the host activity and web view.
                SailerManagerHelper.INSTANCE.getSailerProxyHelper().handleRedirect(url, mActivity, webKit);
            }
            // Returning here also leaves needPageUrl untouched, because it is assigned only on the
            // default path.
            return;
        }

        // With no URL argument, the navigation bar is hidden when the host is MainActivity and
        // shown for any other host.
        if (mActivity instanceof MainActivity) {
            setNavigation(View.GONE);
        } else {
            setNavigation(View.VISIBLE);
        }

        // The status handler reads needPageUrl later, so the default page can still be opened
        // after resources arrive.
        needPageUrl = "hybird://shop/index.html";

        //本地资源尚未就绪时只显示加载提示，资源就绪后再跳转
        if (SailerActionHandler.CURRENT_H5FILES_VERSION == 0) {
            // While CURRENT_H5FILES_VERSION is 0, only the progress layout and message are shown.
            // The redirect waits for a CopyAssetOrDownLoadStatus event with status 200 or 500.
            mProcessRl.setVisibility(View.VISIBLE);
            updateLogo.setVisibility(View.VISIBLE);
        } else {
            // This cast requires the host activity to be a BaseTopActivity.
            SailerManagerHelper.INSTANCE.getSailerProxyHelper().handleRedirect("hybird://shop/index.html", (BaseTopActivity) mActivity, webKit);
        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SailerLoginStatus event) {
        // The superclass handles the login event first. The user info is then pushed into the
        // page, and any exception is printed and swallowed.
        super.onEventMainThread(event);
        try {
            if (mActivity != null && mActivity instanceof MainActivity) {
                SailerManagerHelper.INSTANCE.getSailerProxyHelper().fireSetUserInfo(mActivity, webKit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SailerParamEvent event) {
        try {
            if (mActivity instanceof MainActivity) {
                // Only parameter events for the "shop" repo are acted on. Their param is used
                // directly as the redirect target.
                if ("shop".equals(event.getRepo())) {
                    String param = event.getParam();
                    SailerManagerHelper.INSTANCE.getSailerProxyHelper().handleRedirect(param, (BaseTopActivity) mActivity, webKit);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pageStopTime() {
        super.pageStopTime();
    }

    /***
     * 接收复制文件完成后，或者从网络下载完成后的回调处理
     * */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CopyAssetOrDownLoadStatus event) {
        try {
            // Each incoming status is logged before it is filtered.
            JkysLog.d("ZernH5file", "event--" + event.getCopyStatus());
            // Events are ignored when the host is not MainActivity or when they belong to a repo
            // other than "shop".
            if (mActivity instanceof MainActivity) {
                if (!"shop".equals(event.getRepo())) {
                    return;
                }
                // Status values outside 100, 200, 300, 400 and 500 fall through the switch and
                // change nothing.
                switch (event.getCopyStatus()) {
                    case 200:
                        if (mProcessRl != null) {
                            mProcessRl.setVisibility(View.GONE);
                        }

                        if (needPageUrl != null) {
                            // Copying NEW_H5FILES_VERSION into CURRENT_H5FILES_VERSION marks the
                            // local resources as ready, so later loadPageToUrl calls redirect at
                            // once instead of waiting.
                            SailerActionHandler.CURRENT_H5FILES_VERSION = SailerActionHandler.NEW_H5FILES_VERSION;
                            SailerManagerHelper.INSTANCE.getSailerProxyHelper().handleRedirect(needPageUrl, mActivity, webKit);
                        }

                        if (updateLogo != null) {
                            Log.d("ZernTestkadun", "--------BBBBBBBBBB-----------");
                            updateLogo.setVisibility(View.VISIBLE);
                            updateLogo.setText("资源初始化成功! 加载中...");
                            // The success message is hidden again 2000 ms after it is shown.
                            updateLogo.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("ZernTestkadun", "--------CCCCCCCCCC-----------");
                                    updateLogo.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }
                        break;
                    // Status 500 takes the same steps as 200. Only the message differs: it reports
                    // a resource update rather than a first initialization.
                    case 500:
                        if (mProcessRl != null) {
                            mProcessRl.setVisibility(View.GONE);
                        }
                        if (needPageUrl != null) {
                            SailerActionHandler.CURRENT_H5FILES_VERSION = SailerActionHandler.NEW_H5FILES_VERSION;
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
                    // Status 300 hides the progress layout and performs no redirect. The message
                    // comes from the event's toast text, or a network-error hint when that text is
                    // empty, and it is hidden after 2 s.
                    case 300:
                        if (mProcessRl != null) {
                            mProcessRl.setVisibility(View.GONE);
                        }
                        if (updateLogo != null) {

                            if (!TextUtils.isEmpty(event.getToastMsg())) {
                                updateLogo.setText(event.getToastMsg());
                            } else {
                                updateLogo.setText("网络异常。请去掉代理再连接网络");
                            }


                            updateLogo.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("ZernTestkadun", "--------CCCCCCCCCC-----------");
                                    updateLogo.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }
                        break;
                    // Status 100 shows the progress layout with an "updating resources" message,
                    // but only when both views exist.
                    case 100:
                        if (mProcessRl != null && updateLogo != null) {
                            updateLogo.setVisibility(View.VISIBLE);
                            updateLogo.setText("正在更新资源中请稍后。。。");
                            mProcessRl.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Status 400 hides the progress and message views, and the error text is shown
                    // for 1500 ms.
                    case 400:
                        if (mProcessRl != null) {
                            mProcessRl.setVisibility(View.GONE);
                        }
                        if (updateLogo != null) {
                            updateLogo.setVisibility(View.GONE);
                        }
                        if (updateErrorTv != null) {
                            updateErrorTv.setVisibility(View.VISIBLE);
                            updateErrorTv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateErrorTv.setVisibility(View.GONE);
                                }
                            }, 1500);
                        }
                        // With no local resources loaded yet, copying of the bundled "shop"
                        // assets is started.
                        if (SailerActionHandler.CURRENT_H5FILES_VERSION == 0) {
                            SailerUpdateHelper.getInstance().CopyAssetWithNotNet("shop");
                        }
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
