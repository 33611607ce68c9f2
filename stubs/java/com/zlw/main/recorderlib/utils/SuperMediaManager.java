/*
 * Stand-in for recorderlib (com.zlw.main.recorderlib), which no registry serves: records the
 * microphone with android.media.MediaRecorder into an MPEG-4 file with AAC audio, with pause and
 * resume. Each startRecord prepares a new recorder, so a path can be recorded again after a stop.
 */
package com.zlw.main.recorderlib.utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.IOException;

public class SuperMediaManager {

    private MediaRecorder mRecorder;

    /**
     * The context is not needed; the app makes this object in a field initializer.
     */
    public SuperMediaManager(Context context) {
    }

    public void startRecord(String path) {
        stopRecord();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(path);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void pauseRecord() {
        if (mRecorder != null) {
            mRecorder.pause();
        }
    }

    public void resume() {
        if (mRecorder != null) {
            mRecorder.resume();
        }
    }

    /**
     * Does nothing when no recording runs.
     */
    public void stopRecord() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop right after start has no data; the file is left as it is
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }
    }
}
