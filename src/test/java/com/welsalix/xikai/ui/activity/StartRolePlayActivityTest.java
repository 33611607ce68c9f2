/*
 * Drives the LA1 role-play flow end to end on a simulated device. The test opens the book, starts
 * the lesson, plugs in a wired headset and enters role play. It then checks the lyric line, the
 * video that was played, and the files and preferences left once the app is back on the
 * language-arts page. Each test boots a fresh Device with the shared lesson token and closes it
 * afterwards, so no state carries between tests.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.widget.TextView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.ui.activity.laseries.LanguageArtsActivity;
import com.welsalix.xikai.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Native graphics mode makes Robolectric draw with real graphics code rather than stubs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRolePlayActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot(Lessons.TOKEN);
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** With a headset on, the recording is mixed with the video's own sound before it is saved for show time. */
    @Test
    public void rolePlayPlaysWithLyricsRecordsMixesAndSavesForShowTime() throws Exception {
        Books.open(device, "LA1");
        device.tap("start_button");
        ((AudioManager) device.app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true); // plugs it in
        // Role play is entered only after the headset state is set, so that state is already in
        // place when the role-play screen starts.
        device.tap("la_roleplay");
        assertEquals(StartRolePlayActivity.class, device.top().getClass());

        TextView lyrics = device.top().findViewById(R.id.lrcTv1);
        // The lyric view is filled later, so the test idles until the view is visible and its text
        // is not empty before reading it.
        Lessons.idleUntil(() -> lyrics.isShown() && lyrics.getText().length() > 0);
        assertEquals("la1 p1, line one", lyrics.getText().toString());
        String lesson = AppConst.PATH + "LA1/lesson1";
        // device.played holds the data sources given to media players, so the video's full path
        // under the lesson folder must match exactly.
        assertTrue(device.played.contains(DataSource.toDataSource(lesson + "/video/la1_p1_roleplay.mp4")));

        // The mixed audio and saved video are checked only after the return to
        // LanguageArtsActivity, once role play has finished.
        device.waitFor(() -> device.top() instanceof LanguageArtsActivity);
        assertTrue(new File(AppConst.GAME_DOWNLOAD_PATH + "mix.aac").length() > 0);
        File saved = new File(AppConst.GAME_DOWNLOAD_PATH + "lesson1.mp4");
        assertTrue(saved.length() > 0);
        // Both preferences are JSON arrays with one entry: gson holds the saved video's path, and
        // booksNames holds the book and lesson label, with the space after the slash as part of
        // the stored value.
        assertEquals("[\"" + saved.getPath() + "\"]", SpUtils.getString(device.app, "gson"));
        assertEquals("[\"LA1/ lesson1\"]", SpUtils.getString(device.app, "booksNames"));
    }
}
