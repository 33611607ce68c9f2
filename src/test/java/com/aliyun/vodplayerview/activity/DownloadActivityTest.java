/*
 * Runs one scenario against a booted Device: the download screen shows the video's title, duration
 * and cover, then a tap on its download button runs the download under a progress dialog. The file
 * saved to external storage must then equal, byte for byte, what the backend serves for the same
 * video.
 */
package com.aliyun.vodplayerview.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalix.xikai.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Aliyun VOD download screen. Nothing in the code starts it (the manifest declares it), so
 * the test starts it as the host would. Its video info comes over https from the VOD demo's
 * address, which the device's TLS tunnel hands to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private Device d;

    @Before
    public void boot() throws Exception {
        // A token is given, so boot stores student_token and, when the backend knows the student,
        // studentId as well.
        d = Device.boot("test-token-0001");
    }

    @After
    public void close() {
        d.close();
    }

    @Test
    public void showsTheVideoAndDownloadsItWithProgress() throws Exception {
        // The intent is explicit, so Device.launch can build the activity from its component
        // class.
        d.launch(new Intent(d.app, DownloadActivity.class));
        // The title fills in only after the video info arrives, so the test waits for it before
        // reading any field.
        await(() -> text("tv_video_title").length() > 0);
        assertEquals("A day at the zoo", text("tv_video_title"));
        assertEquals("96.5", text("tv_video_duration"));
        // A cover drawable shows that the image load has finished as well.
        assertNotNull(((ImageView) d.find("iv_video_cover")).getDrawable());

        d.tap("download_buttion");
        // The dialog is taken right after the tap as the latest one shown, before any progress
        // arrives.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog closing marks the end of the download, and its bar must then read 100.
        await(() -> !progress.isShowing());
        assertEquals(100, progress.getProgress());
        File file = new File(Environment.getExternalStorageDirectory(), "aliyun/zoo.mp4");
        // The expected bytes are fetched from the backend directly with a fresh OkHttpClient, so
        // the comparison does not rely on the screen's own client; try-with-resources closes the
        // response.
        try (Response video = new OkHttpClient().newCall(new Request.Builder()
                .url(d.backend.baseUrl() + "video/vod/zoo.mp4").build()).execute()) {
            assertArrayEquals(video.body().bytes(), Files.readAllBytes(file.toPath()));
        }
    }

    private String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** Lets the main looper run until done (the screen's own OkHttp client and AsyncTask are not OkGo's). */
    private void await(BooleanSupplier done) throws Exception {
        // Polls every 20 ms for at most 10 s of real time, idling the main looper each round so
        // that posted callbacks run; a condition that is already true skips the loop, and the
        // final assert fails if time ran out.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
