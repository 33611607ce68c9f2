/*
 * A PopupWindow inflated from popup_audio_recorder that shows a recording level. The caller pushes
 * a dB reading into setLevel, which scales it onto the drawable level of the audio_recorder_level
 * image, and can fade the whole window with setShowAlpha.
 */
package com.welsalix.xikai.custom.audiodialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welsalix.xikai.R;

/**
 * 录音弹窗: a small window with a microphone and a bar showing the recording level.
 */
public class AudioRecorderDialog extends PopupWindow {
    /**
     * The level that fills the bar: about the loudest AudioRecorderUtils reports.
     */
    private static final int MAX_LEVEL = 90;
    /**
     * Found once in the constructor; setLevel changes only its drawable level.
     */
    private ImageView levelIv;

    public AudioRecorderDialog(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_audio_recorder, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        levelIv = getContentView().findViewById(R.id.audio_recorder_level);
    }

    /**
     * 窗口透明度, 0..1.
     */
    public void setShowAlpha(float alpha) {
        getContentView().setAlpha(alpha);
    }

    /**
     * @param level 音量 in dB, 0..MAX_LEVEL
     */
    public void setLevel(int level) {
        // Clamps to 0..MAX_LEVEL, then maps onto the drawable level range 0..10000. 45 gives 45 *
        // 10000 / 90 = 5000, -5 gives 0 and 120 gives 10000. Multiplying before dividing keeps
        // integer precision.
        levelIv.setImageLevel(Math.max(0, Math.min(level, MAX_LEVEL)) * 10000 / MAX_LEVEL);
    }
}
