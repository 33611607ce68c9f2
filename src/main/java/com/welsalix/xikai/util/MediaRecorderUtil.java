/*
 * Uses one MediaRecorder per recording. recorderStart creates and starts it, recorderSave stops
 * and frees it, and a null field means no recording is active.
 */
package com.welsalix.xikai.util;

import android.media.MediaRecorder;

import com.welsalix.xikai.api.AppConst;

import java.io.IOException;

/**
 * 配音录音：records the microphone as AAC (ADTS) to AppConst.GAME_DOWNLOAD_PATH + "recorder.aac",
 * which the role-play screen mixes with the video's own sound.
 */
public class MediaRecorderUtil {

    private MediaRecorder mediaRecorder;

    public void recorderStart() {
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs source, output format, encoder and output file set in this order
        // before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(AppConst.GAME_DOWNLOAD_PATH + "recorder.aac");
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the recorder is freed and set to null, so a later recorderSave returns at
            // once.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * 停止录音并保存。The role-play screen calls it when the video ends and again from onDestroy, so a
     * second call does nothing.
     */
    public void recorderSave() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            // stop throws RuntimeException when no valid audio was captured. The finally block
            // still releases and nulls the recorder while the exception propagates.
            mediaRecorder.stop();
        } finally {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
