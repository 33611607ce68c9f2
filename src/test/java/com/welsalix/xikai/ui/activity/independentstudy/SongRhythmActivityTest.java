/*
 * Covers sing-along items: an item is opened, its lyrics and video land in the download folder,
 * the voice is recorded while the lyric view runs, and the mixed file is then uploaded or shared.
 * Both tests go through sing, which registers the video's tracks, waits for the count-down to end,
 * checks the lyric lines and the recorder's output path, and waits for the background mix. Upload
 * is checked by reading the backend's stored objects by reflection and comparing their bytes with
 * the mix on disk.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.util.CommonUtil;
import com.welsalix.xikai.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/** Songs and speeches: the item's video and lyrics downloaded, sung along and recorded, mixed, uploaded, shared. */
@RunWith(RobolectricTestRunner.class)
public class SongRhythmActivityTest {
    private Device d;
    /**
     * This is the folder the app writes lyrics, videos, recordings and mixes into; boot sets it
     * from the app's download path.
     */
    private String folder;

    @Before
    public void boot() throws Exception {
        d = Device.boot("test-token-0001");
        folder = AppConst.GAME_DOWNLOAD_PATH + "Recourses/";
        // what the device's recorder and the downloaded video hold, for MediaExtractor
        Device.media(folder + "temp/temp.mp4", "audio");
        Device.media(folder + "temp/temp.aac", "audio");
    }

    @After
    public void close() {
        d.close();
    }

    /** The count-down, then the video with its lyrics while the voice is recorded, then the mix. */
    private void sing(String video, String lyrics) throws Exception {
        // Registers the downloaded video as holding a video and an audio track; this must happen
        // before start so that extraction during the mix sees both.
        Device.media(folder + video, "video", "audio");
        d.tap("start_btn");
        // The loop polls in 50 ms steps up to 100 times, about 5 s of looper time, until the stop
        // button appears; if it never does, the loop just ends and the lines after it fail.
        for (int i = 0; i < 100 && d.find("btn_stop") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        // The lyric view's private lines list, printed with toString, holds the .lrc lines without
        // timestamps: the two lines of 22.lrc print as "[A B C D E F G,, H I J K L M N O P.]",
        // where the doubled comma is the line's own comma plus the list separator.
        assertEquals(lyrics, ReflectionHelpers.getField(d.find("lvView"), "lines").toString());
        // The recorder is reached in two reflective steps, first the activity's mSuperMediaManager
        // and then its mRecorder.
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(d.top(), "mSuperMediaManager"), "mRecorder");
        // The voice goes into temp/temp.mp4, the same file registered in boot with an audio track.
        assertEquals(folder + "temp/temp.mp4", shadowOf(recorder).getOutputPath());
        // the mix runs in the background, after the video ends
        Store.waitFor(d, () -> d.find("four_button_layout") != null);
        assertTrue(d.find("four_button_layout").isShown());
    }

    @Test
    public void songIsDownloadedSungMixedAndUploaded() throws Exception {
        Store.openItem(d, "song_rhythm_recycler", 1);
        d.tap("enter_button");
        // Entering downloads the lyrics and the video before start is enabled, and both are then
        // checked on disk.
        assertTrue(d.top() instanceof SongRhythmActivity);
        assertTrue(d.find("start_btn").isEnabled());
        assertEquals("[00:00.00]A B C D E F G,\n[00:03.00]H I J K L M N O P.\n",
                new String(Files.readAllBytes(new File(folder + "22.lrc").toPath()), "UTF-8"));
        assertTrue(new File(folder + "abc.mp4").exists());

        sing("abc.mp4", "[A B C D E F G,, H I J K L M N O P.]");
        // The mix is read before uploading so its bytes can be compared with what the backend
        // stores.
        byte[] mixed = Files.readAllBytes(new File(folder + "transcode_22.mp4").toPath());
        d.tap("upload_button");
        // The upload runs in the background, so waitFor settles up to 20 rounds before the toast
        // is read.
        Store.waitFor(d, () -> d.top() instanceof SongRhythmActivity);
        assertEquals("Upload successful", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof SongRhythmActivity);
        // The backend keeps the upload under uploads/video/1-1.mp4, and its bytes must equal the
        // mixed file exactly.
        assertArrayEquals(mixed, object("uploads/video/1-1.mp4"));
    }

    @Test
    public void speechIsUploadedAndSharedAsAPage() throws Exception {
        // The launcher must be running so that d.top() gives an activity to open the self-study
        // item from.
        d.launch();
        // a scanned self-study code opens the item
        CommonUtil.openAutoLearnShareActivity(d.top(), "31");
        d.settle();
        // This item is unlocked with a redeem code instead of a shelf tap.
        Store.enterCode(d, "SPEECH-FAM-01");
        d.tap("enter_button");
        assertTrue(d.top() instanceof GeniusOratorActivity);
        sing("family.mp4", "[This is my family., I love my mum and dad.]");

        d.tap("share_btn");
        Store.waitFor(d, () -> d.find("wechat_friends") != null);
        d.tap("wechat_friends");
        // the share screen hands the link to WeChat and closes, and so does this screen
        assertTrue(d.top() instanceof GeniusOratorActivity);
        // The share link the app built is kept in DataManager, and it must point the backend's
        // play page at the uploaded key.
        String link = DataManager.getInstance().getShareUrl();
        assertEquals(d.backend.baseUrl() + "admin.php/Aliyun/testPlayVideo?url=uploads/video/1-1.mp4", link);
        try (Response page = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(link).build()).execute()) {
            // The page served for that link must embed the uploaded video; it is fetched through
            // the app's own HTTP client.
            assertTrue(page.body().string().contains("<video controls src=\"" + d.backend.baseUrl() + "uploads/video/1-1.mp4\">"));
        }
    }

    /**
     * Reads the backend's private objects map, keyed by storage path; it returns null for a key
     * that was never uploaded.
     */
    private byte[] object(String key) {
        java.util.Map<String, byte[]> objects = ReflectionHelpers.getField(d.backend, "objects");
        return objects.get(key);
    }
}
