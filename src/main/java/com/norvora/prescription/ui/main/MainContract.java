/*
 * Contract between the main screen and its presenter: the presenter runs startup and resume
 * checks, and the view only needs to show toast messages.
 */
package com.norvora.prescription.ui.main;

import android.app.Activity;
import android.content.Context;

import com.norvora.prescription.mvp.base.BaseView;
import com.norvora.prescription.mvp.base.ScopedPresenter;

public interface MainContract {

    interface Presenter extends ScopedPresenter {

        /**
         * 更新App
         */
        void updateApp(Activity activity);

        /**
         * The implementation fetches the value over the network and stores it on success; it gives
         * the caller no result.
         */
        void getVideoDoctorValidTime();

        /**
         * 检查H5更新、NIM登陆、UserInfo更新
         */
        void checkCoreStates(Context context);
    }

    interface View extends BaseView {

        void showToast(String msg);
    }

}
