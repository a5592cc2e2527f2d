/*
 * Carries out the two network steps of face verification for FaceRecognitionFragment. It uploads
 * the captured photo through UploadFileManager, then asks PTApiManager for the recognition result
 * of the uploaded file against a prescription. Each listener callback is routed to the matching
 * view method through doIfViewNotDestroy from BasePresenter. BasePresenter receives the fragment's
 * lifecycle in the constructor.
 */
package com.norvora.prescription.ui.facerecognition;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.norvora.prescription.mvp.base.BasePresenter;
import com.norvora.prescription.network.PTApiManager;
import com.norvora.prescription.tools.qrcode.UploadFileManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceRecognitionPresenter extends BasePresenter<FaceRecognitionContract.View> implements FaceRecognitionContract.Presenter {
    public FaceRecognitionPresenter(FaceRecognitionContract.View view, Lifecycle lifecycle) {
        super(view, lifecycle);
    }

    @Override
    public void uploadPhoto(Context context, String photoResultPath) {
        // The upload manager takes a list, so the single path is wrapped in one. Unlike the camera
        // screen's upload, no extra string argument is passed.
        List<String> imagePaths = new ArrayList<>(1);
        imagePaths.add(photoResultPath);
        UploadFileManager fileManager = new UploadFileManager(new GWResponseListener() {
            @Override
            public void successResult(Serializable serializableExtra, String transErrorContent, int responseCode, int requestCode) {
                doIfViewNotDestroy(view -> view.uploadPhotoSuccessResult(serializableExtra, transErrorContent, responseCode, requestCode));
            }

            @Override
            public void errorResult(Serializable serializableExtra, String transErrorContent, int responseCode, int requestCode) {
                doIfViewNotDestroy(view -> view.uploadPhotoErrorResult(serializableExtra, transErrorContent, responseCode, requestCode));
            }
        }, imagePaths, context.getApplicationContext());
        // A new manager is started for each attempt, and its results come back through the
        // listener above.
        fileManager.start();
    }

    @Override
    public void getFaceRecognition(String originFilePath, String prescriptionId) {
        // The fragment passes the uploaded file's fullPath as originFilePath, together with the
        // prescription id parsed from its arguments. Both a match and a mismatch arrive as a
        // success, and the fragment reads the model's match flag to tell them apart.
        PTApiManager.getFaceRecognitionResult(new GWResponseListener() {

            @Override
            public void successResult(Serializable serializableExtra, String transErrorContent, int responseCode, int requestCode) {
                doIfViewNotDestroy(view -> view.faceRecognitionSuccessResult(serializableExtra, transErrorContent, responseCode, requestCode));
            }

            @Override
            public void errorResult(Serializable serializableExtra, String transErrorContent, int responseCode, int requestCode) {
                doIfViewNotDestroy(view -> view.faceRecognitionErrorResult(serializableExtra, transErrorContent, responseCode, requestCode));
            }
        }, originFilePath, prescriptionId);
    }
}
