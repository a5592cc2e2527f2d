/*
 * Declares the two sides of the prescription-photo screen: the presenter uploads a photo from a
 * local path, and the view receives the upload's success or error callback with the listener's raw
 * arguments.
 */
package com.norvora.prescription.ui.camera;

import android.content.Context;

import com.norvora.prescription.mvp.base.BaseView;
import com.norvora.prescription.mvp.base.ScopedPresenter;

import java.io.Serializable;

public interface CameraContract {
    interface Presenter extends ScopedPresenter {
        void uploadPhoto(Context context, String photoResultPath);
    }

    interface View extends BaseView {
        void uploadPhotoSuccessResult(Serializable result, String text, int code, int type);

        void uploadPhotoErrorResult(Serializable result, String text, int code, int type);
    }
}
