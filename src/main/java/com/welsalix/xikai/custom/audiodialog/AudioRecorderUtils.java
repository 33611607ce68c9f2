/*
 * Drives one MediaRecorder at a time. startRecord configures and starts it, then updateMicStatus
 * polls its peak amplitude, converts it to dB, reports it and reposts itself on a main-looper
 * Handler. stopRecord cancels the pending poll, then stops and releases the recorder. A null
 * mMediaRecorder is the shared "not recording" state that both stopRecord and the poll check, so
 * calls must pair as start and then stop.
 */
package com.welsalix.xikai.custom.audiodialog;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具: records the microphone with MediaRecorder into an AMR file under
 * <external storage>/record/, and while recording reports the input level in dB to the listener
 * every 100 ms on the main thread.
 */
public class AudioRecorderUtils {
    private static final String TAG = "AudioRecorderUtils";
    private static final int SPACE = 100; // 间隔取样时间 ms

    private String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/record/";
    private String filePath;
    private MediaRecorder mMediaRecorder;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    /**
     * The first report is made directly from startRecord on the caller's thread. Later reports
     * come through this Handler on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in stopRecord cancels exactly the poll posted
     * earlier.
     */
    private final Runnable mUpdateMicStatusTimer = this::updateMicStatus;

    public interface OnAudioStatusUpdateListener {
        /**
         * @param db 当前声音分贝: 0 for silence, up to about 90 for the loudest input
         */
        void onUpdate(double db);
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * 开始录音. Each recording goes to a new file named after its start time.
     */
    public void startRecord() {
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            new File(folderPath).mkdirs();
            filePath = folderPath + System.currentTimeMillis() + ".amr";
            mMediaRecorder.setOutputFile(filePath);
            // MediaRecorder needs source, format, encoder and output file set before prepare, and
            // prepare before start. Any other order throws IllegalStateException, which the catch
            // below takes.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            updateMicStatus();
        } catch (IOException | RuntimeException e) {
            // On any setup failure the recorder is released and nulled, so stopRecord and the poll
            // treat it as not recording. No error reaches the caller.
            Log.e(TAG, "startRecord failed", e);
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 停止录音. Safe to call when nothing is recording. A recording stopped before any audio
     * arrived (a very short tap) makes MediaRecorder.stop throw; its empty file is deleted.
     */
    public void stopRecord() {
        if (mMediaRecorder == null) return;
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        try {
            mMediaRecorder.stop();
            Log.d(TAG, "recorded " + (System.currentTimeMillis() - startTime) + " ms to " + filePath);
        } catch (RuntimeException e) {
            new File(filePath).delete();
        }
        // Released whether stop succeeded or threw. It is then nulled, so a poll that is already
        // running returns at once.
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    /**
     * 更新麦克状态: the loudest amplitude since the last call (0..32767) as 20·log10(amplitude).
     */
    private void updateMicStatus() {
        if (mMediaRecorder == null) return;
        double ratio = mMediaRecorder.getMaxAmplitude();
        // ratio > 1 keeps log10 away from 0, where it is −infinity. An amplitude of 1000 gives 20
        // · 3 = 60 dB, and the top value 32767 gives about 90.3.
        double db = ratio > 1 ? 20 * Math.log10(ratio) : 0;
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onUpdate(db);
        }
        // Keeps repeating every SPACE ms until stopRecord removes the callback or the recorder is
        // null.
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
    }
}
