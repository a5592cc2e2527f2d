/*
 * Runs a camera face check tied to a prescription. Once camera permission is granted, a face found
 * in the preview triggers one photo. The photo is saved to app files and uploaded, then its
 * uploaded path and prescriptionId are sent for a face match. A match posts a FaceRecognitionEvent
 * on EventBus and finishes the activity. Each failure counts and re-arms detection until 10
 * failures or the 90-second timer open a timeout dialog to leave or retry. isFaceRecognition lets
 * one capture run at a time; isTimeout blocks captures and drops late results.
 */
package com.norvora.prescription.fragment;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.welletix.fragment.BaseTopFragment;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.CommonDialog;
import com.norvora.prescription.R;
import com.norvora.prescription.event.FaceRecognitionEvent;
import com.norvora.prescription.model.FaceRecognitionModel;
import com.norvora.prescription.model.PrescriptionIdModel;
import com.norvora.prescription.model.UploadFileModel;
import com.norvora.prescription.network.PTApiManager;
import com.norvora.prescription.tools.manager.FaceRecognitionCameraManager;
import com.norvora.prescription.tools.qrcode.UploadFileManager;
import com.ixrelor.widget.CircleSurfaceView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class FaceRecognitionFragment extends BaseTopFragment {
    /**
     * Logs from this fragment appear under CircleSurfaceView's simple name.
     */
    private static final String TAG = CircleSurfaceView.class.getSimpleName();

    private Activity mActivity;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private FaceRecognitionCameraManager faceRecognitionCameraManager;

    /**
     * The value stored under this key is JSON for a PrescriptionIdModel, which onCreateView
     * parses.
     */
    private static final String KEY_PARAM = "prescriptionId";

    /**
     * Failed attempts since the screen opened or since the last retry; only the retry button
     * resets it.
     */
    private int count = 0;

    private static final int MAX_COUNT = 10;
    private RxPermissions rxPermissions;
    /**
     * True while a photo, upload or match is in progress; false lets the next detected face start
     * a capture.
     */
    private boolean isFaceRecognition = false;
    private UpImageResponse upImageResponse;
    private FaceRecognitionResponse faceRecognitionResponse;

    /**
     * Stays empty if the argument is missing a prescriptionId or fails to parse.
     */
    private String prescriptionId = "";
    private CommonDialog timeoutDialog;
    /**
     * Set when the timeout dialog is shown and cleared by timer(); while true, captures and
     * success results are ignored.
     */
    private boolean isTimeout = false;

    /**
     * 90000 ms, that is 90 seconds.
     */
    private static final int INTERVAL = 90000;
    /**
     * One Timer for the fragment's life; after onDestroy cancels it, it cannot schedule again.
     */
    private Timer mTimer = new Timer();
    /**
     * At most one timeout task is pending, since timer() cancels the old one before scheduling.
     */
    private TimerTask mTimerTask;

    public static FaceRecognitionFragment newInstance(String prescriptionId) {
        FaceRecognitionFragment fragment = new FaceRecognitionFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PARAM, prescriptionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles the face-match reply; it holds the fragment weakly so a late reply does not keep it
     * alive.
     */
    private static class FaceRecognitionResponse implements GWResponseListener {
        private static final String TAG = "FaceRecognitionResponse";
        private WeakReference<FaceRecognitionFragment> fragmentWeakReference;

        public FaceRecognitionResponse(FaceRecognitionFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void errorResult(Serializable result, String method, int code, int retCallId) {
            JkysLog.e(TAG, "errorResult result：" + result);

            if (fragmentWeakReference == null) {
                return;
            }
            FaceRecognitionFragment fragment = fragmentWeakReference.get();
            if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                if (fragment != null) {
                    // A request error counts as one failed attempt.
                    fragment.reFaceRecognition();
                }
            }
        }

        @Override
        public void successResult(final Serializable result, String method, int code, int retCallId) {
            JkysLog.i(TAG, "successResult result：" + result);

            if (fragmentWeakReference == null) {
                return;
            }
            FaceRecognitionFragment fragment = fragmentWeakReference.get();
            // Any result that is not a FaceRecognitionModel is ignored, so isFaceRecognition stays
            // true and no new capture starts until the timeout dialog.
            if (fragment != null && result instanceof FaceRecognitionModel) {
                FaceRecognitionModel model = (FaceRecognitionModel) result;
                if (model.match) {
                    fragment.faceRecognitionSucc(model);
                } else {
                    fragment.faceRecognitionErr(model);
                }
            }
        }
    }

    /**
     * Handles the photo upload reply; on success it starts the match request.
     */
    private static class UpImageResponse implements GWResponseListener {
        private static final String TAG = "UpImageResponse";
        private WeakReference<FaceRecognitionFragment> fragmentWeakReference;

        public UpImageResponse(FaceRecognitionFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void errorResult(Serializable result, String method, int code, int retCallId) {
            JkysLog.e(TAG, "errorResult result：" + result);

            if (fragmentWeakReference == null) {
                return;
            }
            FaceRecognitionFragment fragment = fragmentWeakReference.get();
            if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                if (fragment != null) {
                    fragment.reFaceRecognition();
                }
            }
        }

        @Override
        public void successResult(final Serializable result, String method, int code, int retCallId) {
            JkysLog.i(TAG, "successResult result：" + result);

            if (fragmentWeakReference == null) {
                return;
            }
            final FaceRecognitionFragment fragment = fragmentWeakReference.get();
            if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                if(fragment != null) {
                    // The reply is handled on the UI thread, where the fragment's flags are read
                    // and written.
                    fragment.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(result instanceof ArrayList) {
                                ArrayList<UploadFileModel> list = (ArrayList<UploadFileModel>) result;
                                if (fragment.faceRecognitionResponse == null) {
                                    fragment.faceRecognitionResponse = new FaceRecognitionResponse(fragment);
                                }

                                // Only the first uploaded file is used. Its local copy is deleted
                                // before the match request, which gets the server-side fullPath.
                                // An empty list counts as a failure.
                                if (list.size() > 0 && list.get(0) != null) {
                                    UploadFileModel uploadFileModel = list.get(0);
                                    FileUtil.deleteFile(new File(uploadFileModel.originPath));
                                    PTApiManager.getFaceRecognitionResult(fragment.faceRecognitionResponse, uploadFileModel.fullPath, fragment.prescriptionId);
                                } else {
                                    fragment.reFaceRecognition();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 拍照上传图片
     *
     * @param filePath
     */
    private void uploadPhoto(String filePath) {
        // One listener is created and reused for every upload.
        if (upImageResponse == null) {
            upImageResponse = new UpImageResponse(this);
        }

        List<String> fileList = new ArrayList<>(1);
        fileList.add(filePath);

        UploadFileManager uploadFileManager = new UploadFileManager(upImageResponse, fileList, mActivity.getApplicationContext());
        uploadFileManager.start();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // A surface rebuilt while the timeout dialog is up must not re-arm capture, so the flag is
        // cleared only when not timed out.
        if (!isTimeout) {
            isFaceRecognition = false;
        }
        faceRecognitionCameraManager.init(surfaceHolder, new FaceRecognitionCameraManager.OnFaceRecognitionPreviewListener() {
            @Override
            public void onFaceRecognition(Camera.Face[] faces) {
                // Face callbacks arrive for many frames; this check lets only the first one take a
                // picture.
                if (!isFaceRecognition && !isTimeout) {
                    isFaceRecognition = true;
                    faceRecognitionCameraManager.takePicture(new FaceRecognitionCameraManager.OnPhotosTakenListener() {
                        @Override
                        public void onPhotosTaken(byte[] data) {
                            File mediaTmpfilpath = FileUtil.getFilesDir(getContext().getApplicationContext());
                            long mills = System.currentTimeMillis();
                            String fileName = mills + ".jpg";
                            // Path is the app files dir plus /take/ plus the current millis, e.g.
                            // .../take/1700000000000.jpg.
                            String filePath = mediaTmpfilpath + "/take/" + fileName;
                            File file = new File(filePath);
                            try {
                                FileUtil.saveFile(mActivity.getApplication(), data, 270, file);
                                uploadPhoto(filePath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                JkysLog.e(TAG, "create photo file err:" + e.getStackTrace());
                                FileUtil.deleteFile(file);
                                reFaceRecognition();
                            }
                        }
                    });
                }
            }
        });
        // Starts the 90 s timeout once the camera is set up, unless a timeout is already shown.
        if (!isTimeout) {
            timer();
        }
    }

    /**
     * A match that arrives after the timeout is ignored.
     */
    private void faceRecognitionSucc(FaceRecognitionModel model) {
        if (isTimeout) {
            return;
        }

        FaceRecognitionEvent faceRecognitionEvent = new FaceRecognitionEvent(model.faceSign, model.match);
        // The event is posted before finishing so subscribers get faceSign and match first.
        EventBus.getDefault().post(faceRecognitionEvent);
        mActivity.finish();
    }

    /**
     * A non-match counts as one failed attempt unless the timeout already took over.
     */
    private void faceRecognitionErr(FaceRecognitionModel model) {
        if (isTimeout) {
            return;
        }
        reFaceRecognition();
    }

    private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(final SurfaceHolder surfaceHolder) {
            JkysLog.i(TAG, "surfaceCreated()");
            // Permission is asked each time the surface is created; if it is denied, the camera is
            // not set up and no timer starts.
            rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        initCamera(surfaceHolder);
                    }
                }
            });
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            JkysLog.i(TAG, "surfaceChanged()");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            JkysLog.i(TAG, "surfaceDestroyed()");
            // The camera is freed with the surface; it is set up again only through a later
            // surfaceCreated.
            faceRecognitionCameraManager.release();
        }
    };

    /**
     * 识别尝试失败次数
     */
    private void reFaceRecognition() {
        // Example: the 10th failure makes count 10, which reaches MAX_COUNT and opens the dialog;
        // failures 1 to 9 only re-arm detection.
        count ++;
        if(count >= MAX_COUNT || isTimeout) {
            // This keeps a second dialog from stacking on one already showing.
            if(timeoutDialog == null || !timeoutDialog.isShowing()) {
                showTimeoutDialog();
            }
        } else {
            isFaceRecognition = false;
        }
    }

    /**
     * 显示超时对话框
     */
    private void showTimeoutDialog() {
        // Set before the dialog appears so results still in flight are dropped.
        isTimeout = true;
        if(timeoutDialog == null) {
            // These are static fields on CommonDialog, so they also style any CommonDialog built
            // after this.
            CommonDialog.importabtTextColor = ContextCompat.getColor(mActivity, R.color.white);
            CommonDialog.importabtTextColorBg = R.drawable.green_comfirm_btn_bg;
            CommonDialog.notImportabtTextColorBg = R.drawable.green_cancel_btn_bg;
            CommonDialog.notImportabtTextColor = ContextCompat.getColor(mActivity, R.color.zywz_color);
            timeoutDialog = new CommonDialog.Builder()
                    .setDes(getString(R.string.face_timeout_dialog_prompt))
                    .setTwobutton(true)
                    .setCheckable(false)
                    .setButtonText(getString(R.string.face_timeout_dialog_left), getString(R.string.face_timeout_dialog_right))
                    .setTitle(getString(R.string.face_timeout_dialog_title))
                    .setImportantPosLeftOrRight(false)
                    .setClickListenerfirtst(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left button leaves the screen.
                            mActivity.finish();
                            timeoutDialog.dissmiss();
                        }
                    }).setClickListenersecond(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry resets the failure count, re-arms detection and restarts the
                            // 90-second timer, which also clears isTimeout.
                            count = 0;
                            isFaceRecognition = false;
                            timer();
                            timeoutDialog.dissmiss();
                        }
                    }).build(mActivity);
        }

        timeoutDialog.show();
    }

    /**
     * 超时计时
     */
    private void timer() {
        // Clears isTimeout, drops any pending task and schedules a single run after INTERVAL.
        isTimeout = false;
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // mActivity is null after onDetach, so a task that fires late does nothing.
                if (mActivity!=null) {
                    mActivity.runOnUiThread(()->{
                            showTimeoutDialog();
                    });
                }
            }
        };
        mTimer.schedule(mTimerTask, INTERVAL);
    }

    /**
     * 初始化SurfaceView
     */
    public void initSurfaceView() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The camera's life follows this callback: set up on create and released on destroy.
        surfaceHolder.addCallback(surfaceHolderCallback);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for UI-thread posting, dialogs and finish; cleared in onDetach.
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face_recognition, container, false);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface);

        Bundle bundle = getArguments();
        String prescriptionIdJson = bundle.getString(KEY_PARAM);
        try {
            // A JSON syntax error is logged and leaves prescriptionId empty.
            PrescriptionIdModel model = GsonUtil.getCommonGson().fromJson(prescriptionIdJson, PrescriptionIdModel.class);
            if(model != null) {
                prescriptionId = model.prescriptionId;
            }
        } catch (JsonSyntaxException e) {
            JkysLog.e(TAG, "json err:" + e.getStackTrace());
        }
        // Both must exist before initSurfaceView, because the surface callbacks use them.
        faceRecognitionCameraManager = new FaceRecognitionCameraManager(mActivity, surfaceView);
        rxPermissions = new RxPermissions(mActivity);
        initSurfaceView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so no timeout fires after the fragment is destroyed.
        if(mTimer != null) {
            mTimer.cancel();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
