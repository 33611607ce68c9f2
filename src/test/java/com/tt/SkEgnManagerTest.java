/*
 * Feeds a one-second generated tone, and then silence, to the recorder through ShadowAudioRecord
 * and checks the speech engine's scores for the sentence "Hello, world!". record() installs the
 * audio source, starts a recording with a listener, waits until all the audio has been read,
 * stops, then idles the main looper until onRecordEnd delivers the JSON answer. The engine is a
 * singleton, initialized once before both recordings.
 */
package com.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.tt.listener.OnRecordListener;
import com.tt.setting.EngineSetting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicBoolean;

/** A press-to-talk recording as the lesson screens make it, scored from the audio fed in. */
@RunWith(RobolectricTestRunner.class)
public class SkEgnManagerTest {

    @Test
    public void toneScoresAboveZeroAndSilenceScoresZero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // RECORD_AUDIO must be granted on the application before startRecord.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SkEgnManager.getInstance(app).initCloudEngine("YOUR_APP_KEY", "YOUR_SECRET_KEY", "", EngineSetting.getInstance(app));

        // An amplitude of 8000 against the 16-bit maximum of 32767 gives a clear tone; 0 gives
        // all-zero samples.
        JSONObject tone = record(app, 8000);
        JSONObject result = tone.getJSONObject("result");
        assertTrue(tone.getString("tokenId").length() > 0);
        assertTrue(result.getInt("overall") > 0);
        // The first scored word is Hello, the first word of the reference text passed to
        // startRecord.
        assertEquals("Hello", result.getJSONArray("words").getJSONObject(0).getString("word"));
        // A phoneme's pronunciation arrives as a string and is parsed to an int before the
        // comparison.
        assertTrue(Integer.valueOf(result.getJSONArray("words").getJSONObject(0)
                .getJSONArray("phonemes").getJSONObject(0).getString("pronunciation")) > 0);

        JSONObject silence = record(app, 0).getJSONObject("result");
        assertEquals(0, silence.getInt("overall"));
        assertEquals(0, silence.getInt("pronunciation"));
    }

    /** Records one second of a 440 Hz tone of the given amplitude and returns the engine's answer. */
    private JSONObject record(Application app, final int amplitude) throws Exception {
        // Set on the recording thread and read on the test thread, so it is an AtomicBoolean.
        final AtomicBoolean spoken = new AtomicBoolean();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The counter belongs to this source, so each record() call starts its tone from
            // sample 0.
            int sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // Bytes handed out are capped by the request and by what is left of 16000 samples
                // (one second at 16 kHz), two bytes each: a 3200-byte read gives 1600 samples, and
                // once the last sample is out every read returns 0.
                int len = Math.min(size, (16000 - sample) * 2);
                for (int i = 0; i < len; i += 2, sample++) {
                    // Sample n is amplitude × sin(2π × 440 × n / 16000), a 440 Hz sine at the 16
                    // kHz rate the formula assumes.
                    short value = (short) (amplitude * Math.sin(2 * Math.PI * 440 * sample / 16000));
                    // 16-bit little-endian PCM: the low byte first, then the high byte.
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                if (sample == 16000) {
                    spoken.set(true);
                }
                return len;
            }
        });
        // A one-element array lets the anonymous listener set the answer while the array reference
        // itself stays final.
        final String[] answer = new String[1];
        SkEgnManager manager = SkEgnManager.getInstance(app);
        manager.startRecord("sent.eval.pro", "Hello, world!", 0, new OnRecordListener() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecording(int vadStatus, int soundIntensity) {
            }

            @Override
            public void onRecordEnd(String result) {
                answer[0] = result;
            }
        });
        // Waits at most 500 × 10 ms = 5 s for the recorder to read the whole second before
        // stopping.
        for (int i = 0; i < 500 && !spoken.get(); i++) {
            Thread.sleep(10);
        }
        manager.stopRecord();
        // Waits at most another 5 s, idling the main looper each round so the end callback posted
        // there can run.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new JSONObject(answer[0]);
    }
}
