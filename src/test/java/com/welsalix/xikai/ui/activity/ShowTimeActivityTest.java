/*
 * Tests the saved role-play videos screen. Two video files and their SpUtils lists are prepared,
 * then the list is played, one video is copied to the gallery and deleted, and the rest are
 * cleared. The list must stay in step with the "gson" paths and the "booksNames" labels, which are
 * parallel JSON arrays: deleting index 1 removes entry 1 from both. ShadowMediaPlayer is given
 * fixed media info, so every source looks playable.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShowTimeActivityTest {
    private Device device;
    /**
     * Absolute paths of the two files, used both to write them and to compare with what the screen
     * stores and sends.
     */
    private String first, second;

    /** Two role-play videos, as StartRolePlayActivity leaves them: the files and their paths and books in "gson"/"booksNames". */
    @Before
    public void setUp() throws Exception {
        device = Device.boot("test-token-0001");
        // Every source reports a 60000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        first = AppConst.GAME_DOWNLOAD_PATH + "lesson1-1.mp4";
        second = AppConst.GAME_DOWNLOAD_PATH + "lesson1-2.mp4";
        // The folder must exist first, because Files.write does not create parent directories.
        new File(AppConst.GAME_DOWNLOAD_PATH).mkdirs();
        Files.write(new File(first).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        Files.write(new File(second).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        SpUtils.putString(device.app, "gson", "[\"" + first + "\",\"" + second + "\"]");
        // Labels match the paths by index, and the space after the slash is part of the stored
        // text.
        SpUtils.putString(device.app, "booksNames", "[\"FunBox1/ lesson1-1\",\"FunBox1/ lesson1-2\"]");
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void theSavedVideosArePlayedSavedToTheGalleryAndDeleted() throws Exception {
        device.launch();
        device.tap("show_time_iv");
        RecyclerView list = (RecyclerView) device.find("show_time_recyclerView");
        // Loading may not be finished when the screen first appears, so the test waits until both
        // entries are in the adapter.
        device.waitFor(() -> list.getAdapter().getItemCount() == 2);

        device.tap("iv_show_time");
        assertEquals(StartVideoActivity.class, device.top().getClass());
        // The first video's path travels in the "video" extra.
        assertEquals(first, device.top().getIntent().getStringExtra("video"));
        device.tap("back");
        assertEquals(ShowTimeActivity.class, device.top().getClass());

        device.tapInList("show_time_recyclerView", 1, null, true);
        device.tapInList("show_time_recyclerView", 1, "save_btn", false);
        // The copy keeps its file name and goes under DCIM/Camera on external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/lesson1-2.mp4");
        assertTrue(saved.exists());
        Intent scan = shadowOf(device.app).getBroadcastIntents().get(shadowOf(device.app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved.getPath(), scan.getDataString());

        device.tapInList("show_time_recyclerView", 1, "delete_btn", false);
        // Deleting row 1 removes the file, the adapter row and index 1 of both stored arrays, and
        // leaves first in place.
        assertFalse(new File(second).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("[\"" + first + "\"]", SpUtils.getString(device.app, "gson"));
        assertEquals("[\"FunBox1/ lesson1-1\"]", SpUtils.getString(device.app, "booksNames"));

        // close_iv clears every video once the dialog is confirmed.
        device.tap("close_iv");
        device.tap("button1"); // the dialog's confirm
        assertFalse(new File(first).exists());
        // With everything gone, the paths list is stored as an empty JSON array.
        assertEquals("[]", SpUtils.getString(device.app, "gson"));
        assertEquals(0, list.getAdapter().getItemCount());
        // close_iv leaves the screen once the list is empty.
        assertNull(device.find("close_iv"));
    }
}
