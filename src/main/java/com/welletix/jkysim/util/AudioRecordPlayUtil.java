package com.welletix.jkysim.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.welletix.im.aidl.ChatMessage;

import java.io.File;

/**
 * Records voice messages (AMR, at most 60 s) into a folder of the app, and plays one voice message
 * at a time from a file or an url.
 */
public class AudioRecordPlayUtil {
    private static final int MAX_DURATION_MS = 60 * 1000;

    public interface OnInfoListener {
        void onMaxDuration();

        void onPlayCompletion();

        void onMaxFileSize();

        void onVolume(int volume);
    }

    private final OnInfoListener listener;
    private final File dir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private MediaPlayer player;
    private String fileName;
    private long recordStart;
    private int recordMilliseconds;

    private final Runnable volumePoll = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                listener.onVolume(recorder.getMaxAmplitude());
                handler.postDelayed(this, 200);
            }
        }
    };

    /** dir: where recordings go; null for the app's cache folder. */
    public AudioRecordPlayUtil(OnInfoListener listener, Context context, String dir) {
        this.listener = listener;
        this.dir = dir != null ? new File(dir) : new File(context.getCacheDir(), "im_audio");
    }

    /** A bare name is placed in the recordings folder; a path or url is used as it is. */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOutputFileName() {
        if (fileName == null || fileName.contains("/")) {
            return fileName;
        }
        return new File(dir, fileName).getPath();
    }

    /** The length of the last recording, or of the running one so far. */
    public int getRecordMilliseconds() {
        return recorder != null ? (int) (SystemClock.elapsedRealtime() - recordStart) : recordMilliseconds;
    }

    /** @return 0 when recording started, 1 when the microphone failed, 2 when the file can't be written */
    public int startRecording() {
        stopRecording();
        if (!dir.exists() && !dir.mkdirs()) {
            return 2;
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setMaxDuration(MAX_DURATION_MS);
            recorder.setOutputFile(getOutputFileName());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        listener.onMaxDuration();
                    } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                        listener.onMaxFileSize();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            recordMilliseconds = -1;
            return 1;
        }
        recordStart = SystemClock.elapsedRealtime();
        handler.post(volumePoll);
        return 0;
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        recordMilliseconds = (int) (SystemClock.elapsedRealtime() - recordStart);
        handler.removeCallbacks(volumePoll);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recordMilliseconds = -1;
        }
        recorder.release();
        recorder = null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Plays the file set by setFileName; false when it can't be played. */
    public boolean startPlaying(ChatMessage item) {
        stopPlaying();
        player = new MediaPlayer();
        try {
            player.setDataSource(getOutputFileName());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onPlayCompletion();
                }
            });
            player.prepare();
            player.start();
            return true;
        } catch (Exception e) {
            player.release();
            player = null;
            return false;
        }
    }

    public void stopPlaying() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
