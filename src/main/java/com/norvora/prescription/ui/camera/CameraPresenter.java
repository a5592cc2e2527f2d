/*
 * Uploads one captured photo for CameraActivity on a separately started UploadPhotoThread and
 * forwards the outcome to the view. Each listener callback goes through doIfViewNotDestroy from
 * BasePresenter, which is given the activity's lifecycle in the constructor.
 */
package com.norvora.prescription.ui.camera;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.norvora.prescription.mvp.base.BasePresenter;
import com.norvora.prescription.tools.qrcode.UploadPhotoThread;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CameraPresenter extends BasePresenter<CameraContract.View> implements CameraContract.Presenter {
    public CameraPresenter(CameraContract.View view, Lifecycle lifecycle) {
        super(view, lifecycle);
    }

    @Override
    public void uploadPhoto(Context context, String photoResultPath) {
        // The uploader takes a list, so the single path is wrapped in a one-element list.
        List<String> imagePaths = new ArrayList<>(1);
        imagePaths.add(photoResultPath);
        UploadPhotoThread uploadFileThread = new UploadPhotoThread(new GWResponseListener() {
            @Override
            public void successResult(Serializable serializableExtra, String transErrorContent, int responseCode, int requestCode) {
                doIfViewNotDestroy(view -> view.uploadPhotoSuccessResult(serializableExtra, transErrorContent, responseCode, requestCode));
            }

            @Override
            public void errorResult(Serializable serializableExtra, String transErrorContent, int responseCode, int requestCode) {
                doIfViewNotDestroy(view -> view.uploadPhotoErrorResult(serializableExtra, transErrorContent, responseCode, requestCode));
            }
        }, imagePaths, context.getApplicationContext(), "drugstore/ShootPrescription");
        // Each call builds and starts a new thread with the application context and a fixed string
        // argument, so repeated confirms start independent uploads.
        uploadFileThread.start();
    }
}
