package com.welsalix.xikai.ui.activity.maxmousyseries;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.ui.activity.Books;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/** A person's way into a lesson of M&M Book2 and their voice at its microphone; what reached the backend. */
final class Book2 {
    static final String TOKEN = "test-token-0001";

    /** Home, the book list, the download, the book page; then the lesson of the page-th section. */
    static void open(Device device, int page) throws Exception {
        Books.open(device, "M&M Book2");
        for (int i = 0; i < page; i++) device.tap("right_iv");
        device.tap("start_button");
    }

    /** Holds the microphone down through one second of a 440 Hz tone, lets go, and waits for the engine's answer. */
    static void speak(Device device, String button) throws Exception {
        final AtomicBoolean spoken = new AtomicBoolean();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                int len = Math.min(size, (16000 - sample) * 2);
                for (int i = 0; i < len; i += 2, sample++) {
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                if (sample == 16000) spoken.set(true);
                return len;
            }
        });
        View mic = device.find(button);
        long t = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < 500 && !spoken.get(); i++) Thread.sleep(10);
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        // the "Evaluating" dialog closes when the engine answers
        device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The study records of a section that reached the backend, as "content=score type" lines. */
    static String records(Device device, String sectionId) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : device.backend.student(TOKEN).getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("course_id").getAsString().equals(sectionId)) {
                sb.append(r.get("content").getAsString()).append('=').append(r.get("score").getAsString())
                        .append(' ').append(r.get("type").getAsString()).append('\n');
            }
        }
        return sb.toString();
    }

    /** A section's progress in the backend: oper_num, total_num, steps ... */
    static JsonObject progress(Device device, String sectionId) {
        return device.backend.student(TOKEN).getAsJsonObject("progress").getAsJsonObject(sectionId);
    }

    private Book2() {
    }
}
