/*
 * Runs camera-based face verification for a prescription. When the camera manager reports faces,
 * the fragment takes one picture, saves it, uploads it and asks the server whether it matches.
 * isFaceRecognition gates the face callback so that only one attempt runs at a time. Each failed
 * step reopens the gate through reFaceRecognition until ten failures or a 90-second timer bring up
 * a timeout dialog; isTimeout then blocks new attempts and late matches. A match posts a
 * FaceRecognitionEvent and closes the activity, while the dialog either closes it or resets the
 * counter and timer for another round.
 */
package com.norvora.prescription.ui.facerecognition;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonSyntaxException;
import com.welletix.fragment.BaseTopFragment;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.widget.CommonDialog;
import com.norvora.prescription.R;
import com.norvora.prescription.event.FaceRecognitionEvent;
import com.norvora.prescription.model.FaceRecognitionModel;
import com.norvora.prescription.model.PrescriptionIdModel;
import com.norvora.prescription.model.UploadFileModel;
import com.zenmetix.prescription.ui.facerecognition.FaceRecognitionCameraManager;
import com.zenmetix.prescription.widget.FaceRecognitionSurfaceView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class FaceRecognitionFragment extends BaseTopFragment implements FaceRecognitionContract.View {
    private static final String TAG = FaceRecognitionFragment.class.getSimpleName();
    /**
     * Argument key. Its value is a JSON string that is parsed into PrescriptionIdModel.
     */
    private static final String KEY_PARAM = "prescriptionId";

    private FaceRecognitionSurfaceView surfaceView;
    private FaceRecognitionCameraManager faceRecognitionCameraManager;
    /**
     * Host activity, held from onAttach to onDetach. The timer task checks it for null before
     * posting to the UI thread.
     */
    private Activity mActivity;

    private SurfaceHolder surfaceHolder;

    private FaceRecognitionContract.Presenter presenter;
    private RxPermissions rxPermissions;

    /**
     * Failed attempts since the last reset. Reaching MAX_COUNT shows the timeout dialog.
     */
    private int count = 0;
    private static final int MAX_COUNT = 10;

    /**
     * Stays empty if the argument is not valid JSON or parses to null.
     */
    private String prescriptionId = "";

    /**
     * True while an attempt is in flight, so later face reports are ignored.
     */
    private boolean isFaceRecognition = false;
    /**
     * Set when the timeout dialog is shown. It is cleared only by timer(), which the dialog's
     * retry button calls.
     */
    private boolean isTimeout = false;

    public static FaceRecognitionFragment newInstance(String prescriptionId) {
        FaceRecognitionFragment faceRecognitionFragment = new FaceRecognitionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PARAM, prescriptionId);
        faceRecognitionFragment.setArguments(bundle);
        return faceRecognitionFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face_recognition, container, false);
        surfaceView = view.findViewById(R.id.surface);
        presenter = new FaceRecognitionPresenter(this, getLifecycle());
        String prescriptionParam = getArguments().getString(KEY_PARAM);
        try {
            PrescriptionIdModel prescriptionIdModel = GsonUtil.getCommonGson().fromJson(prescriptionParam, PrescriptionIdModel.class);
            if (prescriptionIdModel != null) {
                prescriptionId = prescriptionIdModel.prescriptionId;
            }
        } catch (JsonSyntaxException exception) {
            JkysLog.e(TAG, "json err:" + exception.getStackTrace());
        }
        // The manager gets the activity captured in onAttach, which runs before onCreateView.
        faceRecognitionCameraManager = new FaceRecognitionCameraManager(mActivity, surfaceView);
        rxPermissions = new RxPermissions(this);
        initSurfaceView();
        return view;
    }

    public void initSurfaceView() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(surfaceHolderCallback);
    }

    private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            JkysLog.i(TAG, "surfaceCreated()");
            // The camera is opened only after the permission is granted, each time the surface is
            // created. A denial starts neither the camera nor the timer.
            rxPermissions
                    .request(Manifest.permission.CAMERA)
                    .subscribe(granted -> {
                        if (granted) {
                            // I can control the camera now
                            initCamera(holder);
                        }
                    });

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            JkysLog.i(TAG, "surfaceChanged() width：" + width + "，height：" + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            JkysLog.i(TAG, "surfaceDestroyed()");
            // The camera is released whenever the surface goes away; surfaceCreated opens it
            // again.
            faceRecognitionCameraManager.release();
        }
    };

    private void initCamera(SurfaceHolder holder) {
        // Each camera start reopens the gate, so the first face report after it triggers a
        // capture.
        isFaceRecognition = false;
        faceRecognitionCameraManager.init(holder, faces -> {
            // Face reports are dropped while an attempt is running or after a timeout.
            if (isFaceRecognition || isTimeout) {
                return;
            }
            isFaceRecognition = true;
            faceRecognitionCameraManager.takePicture(data -> {
                // Photos are named by the current time in milliseconds and stored in a take folder
                // under the app's files directory. The upload starts only after the file is
                // written.
                File file_path = FileUtil.getFilesDir(mActivity.getApplicationContext());
                String photo_name = System.currentTimeMillis() + ".jpg";
                String result_photo_path = file_path + "/take/" + photo_name;
                File resultPhotoFile = new File(result_photo_path);
                try {
                    FileUtil.saveFile(mActivity.getApplication(), data, 270, resultPhotoFile);
                    presenter.uploadPhoto(mActivity.getApplicationContext(), result_photo_path);
                } catch (IOException e) {
                    e.printStackTrace();
                    JkysLog.e(TAG, "create photo file err:" + e.getStackTrace());
                    // A failed write removes the file and counts as a failed attempt.
                    FileUtil.deleteFile(resultPhotoFile);
                    reFaceRecognition();
                }
            });
        });
        // A timeout already shown stays until the user retries.
        if (!isTimeout) {
            timer();
        }
    }

    @Override
    public void uploadPhotoSuccessResult(Serializable result, String text, int code, int type) {
        JkysLog.i(TAG, "successResult result：" + result);
        // The list is read and the recognition request is started on the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result instanceof ArrayList) {
                    ArrayList<UploadFileModel> listResult = (ArrayList<UploadFileModel>) result;
                    // An empty list or a null first entry counts as a failed attempt.
                    if (listResult.size() > 0 && listResult.get(0) != null) {
                        UploadFileModel model = listResult.get(0);

                        // The local photo is deleted, and the uploaded file's path is sent for
                        // recognition with the parsed prescription id.
                        FileUtil.deleteFile(new File(model.originPath));

                        presenter.getFaceRecognition(model.fullPath, prescriptionId);
                    } else {
                        reFaceRecognition();
                    }
                }
            }
        });
    }

    @Override
    public void uploadPhotoErrorResult(Serializable result, String text, int code, int type) {
        JkysLog.e(TAG, "errorResult result：" + result);
        reFaceRecognition();
    }

    @Override
    public void faceRecognitionSuccessResult(Serializable result, String text, int code, int type) {
        JkysLog.i(TAG, "successResult result：" + result);
        // A match of true succeeds; false counts as another failed attempt.
        if (result instanceof FaceRecognitionModel) {
            FaceRecognitionModel faceRecognitionModel = (FaceRecognitionModel) result;
            if (faceRecognitionModel.match) {
                faceRecognitionSucc(faceRecognitionModel);
            } else {
                faceRecognitionErr(faceRecognitionModel);
            }
        }
    }

    @Override
    public void faceRecognitionErrorResult(Serializable result, String text, int code, int type) {
        JkysLog.e(TAG, "errorResult result：" + result);
        reFaceRecognition();
    }

    private void faceRecognitionSucc(FaceRecognitionModel faceRecognitionModel) {
        // A match that arrives after the timeout dialog appeared is ignored, so the user's choice
        // in the dialog decides.
        if (isTimeout) {
            return;
        }
        FaceRecognitionEvent event = new FaceRecognitionEvent(faceRecognitionModel.faceSign, faceRecognitionModel.match);
        EventBus.getDefault().post(event);
        mActivity.finish();
    }

    private void faceRecognitionErr(FaceRecognitionModel faceRecognitionModel) {
        if (isTimeout) {
            return;
        }
        reFaceRecognition();
    }

    private void reFaceRecognition() {
        // With MAX_COUNT at 10, the first nine failures reopen the gate. The tenth reaches the
        // else branch and shows the dialog, unless the dialog is already visible.
        count = count + 1;
        if (count < MAX_COUNT && !isTimeout) {
            isFaceRecognition = false;
        } else {
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                return;
            }
            showTimeoutDialog();
        }
    }

    /**
     * Each timer() call gives a round 90 000 ms before the timeout dialog appears.
     */
    private static final int INTERVAL = 90 * 1000;
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;

    /**
     * Starts a new round: it clears the timeout flag, cancels any pending task and schedules a
     * fresh one, so only the latest round can time out.
     */
    private void timer() {
        isTimeout = false;
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the dialog is shown through the
                // activity's UI thread. Nothing is shown once the fragment is detached.
                if (mActivity != null) {
                    mActivity.runOnUiThread(() -> showTimeoutDialog());
                }
            }

        };
        mTimer.schedule(mTimerTask, INTERVAL);
    }

    private CommonDialog timeoutDialog;
    /**
     * isTimeout is set first, so face reports and late matches stop at once. The dialog is built
     * on first use and reused after that.
     */
    private void showTimeoutDialog() {
        isTimeout = true;
        if (timeoutDialog == null) {
            // These are static fields of CommonDialog, set just before building.
            CommonDialog.importabtTextColor = ContextCompat.getColor(mActivity, R.color.white);
            CommonDialog.importabtTextColorBg = R.drawable.green_comfirm_btn_bg;
            CommonDialog.notImportabtTextColorBg = R.drawable.green_cancel_btn_bg;
            CommonDialog.notImportabtTextColor = ContextCompat.getColor(mActivity, R.color.btn_green_normal);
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
                            // The left button gives up and closes the activity.
                            mActivity.finish();
                            timeoutDialog.dissmiss();
                        }
                    })
                    .setClickListenersecond(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The right button retries: it clears the failure count, reopens the
                            // gate and restarts the 90-second timer, which also clears isTimeout.
                            count = 0;
                            isFaceRecognition = false;
                            timer();
                            timeoutDialog.dissmiss();
                        }
                    })
                    .build(mActivity);
        }
        timeoutDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer discards any pending timeout task and lets its thread end.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

}
