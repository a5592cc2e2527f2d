/*
 * Declares the face-verification contract. The presenter uploads a captured photo, then asks for a
 * recognition result for a prescription. The view receives a success and an error callback for
 * each of those two steps.
 */
package com.norvora.prescription.ui.facerecognition;

import android.content.Context;

import com.norvora.prescription.mvp.base.BaseView;
import com.norvora.prescription.mvp.base.ScopedPresenter;

import java.io.Serializable;

public interface FaceRecognitionContract {

    interface Presenter extends ScopedPresenter {
        void uploadPhoto(Context context, String photoResultPath);

        /**
         * The fragment calls this with the uploaded file's path after uploadPhoto succeeds.
         */
        void getFaceRecognition(String pocessedImageFullPath, String prescriptionId);
    }

    interface View extends BaseView {
        void uploadPhotoSuccessResult(Serializable result, String text, int code, int type);

        void uploadPhotoErrorResult(Serializable result, String text, int code, int type);

        void faceRecognitionSuccessResult(Serializable result, String text, int code, int type);

        void faceRecognitionErrorResult(Serializable result, String text, int code, int type);
    }
}
