/*
 * Robolectric test that follows a book page's play button from the tap to the game and back. The
 * game is fetched into the download path and loaded into a WebView from local storage. Leaving
 * through the floating menu must then update the lesson's progress and light its first star. Each
 * test boots a fresh Device with the lesson token and closes it afterwards, so runs share no
 * state.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ClickToGameActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot(Lessons.TOKEN);
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** The book page's play button: the game is downloaded and opened; leaving it records the game and lights the stars. */
    @Test
    public void gameDownloadsOpensAndItsCompletionReachesTheBackend() throws Exception {
        Books.open(device, "LA1");
        device.tap("play_iv");
        assertEquals(ClickToGameActivity.class, device.top().getClass());
        // The download overlay leaves the layout when the fetch ends, so waiting for find to
        // return null keeps the file and URL checks from running early.
        device.waitFor(() -> device.find("download_layout") == null);
        assertTrue(new File(AppConst.GAME_DOWNLOAD_PATH + "Game/la_frog/web/game.html").exists());
        assertEquals("file:///mnt/sdcard/xiKai/.nomedia/Game/la_frog/web/game.html",
                shadowOf((WebView) device.find("webView")).getLastLoadedUrl());
        // the game's script reads its own files and no others
        assertFalse(((WebView) device.find("webView")).getSettings().getAllowUniversalAccessFromFileURLs());
        assertTrue(((WebView) device.find("webView")).getSettings().getAllowFileAccessFromFileURLs());

        Lessons.floatMenu(device, 1);
        assertEquals(BookActivity.class, device.top().getClass());
        // Once the game screen is left, lesson "3011" must count one game and have "1" among its
        // steps.
        assertEquals("1", Lessons.progress(device, "3011").get("games").getAsString());
        assertTrue(Lessons.progress(device, "3011").getAsJsonArray("steps").toString().contains("\"1\""));
        assertEquals(R.mipmap.yellow_star, Lessons.image(device.find("star_one")));
    }
}
