/*
 * Robolectric test that walks through one picture book from the self-study store. It covers the
 * book's detail screen, its full-screen video, page turns by vertical swipes with each page's
 * audio and song, and then the vocabulary, pattern and question exercises. Media sources are read
 * from Robolectric shadows, and the page fragment's private player is reached by reflection. A
 * fresh Device is booted before each test and closed after it.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.aliyun.vodplayerview.activity.AliyunFullScreenActivity;
import com.aphidmobile.flip.FlipViewController;
import com.lzy.okgo.OkGo;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;
import com.welsalix.xikai.ui.activity.Lessons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Request;
import okhttp3.Response;

/** Reading a picture book: its pages with their audio, its videos, and its exercises. */
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    private Device d;

    @Before
    public void boot() throws Exception {
        d = Device.boot("test-token-0001");
    }

    @After
    public void close() {
        d.close();
    }

    @Test
    public void pagesPlayTheirAudioAndExercisesMarkAnswers() throws Exception {
        Store.openItem(d, "book_read_recycler", 1);
        d.tap("enter_button");
        assertEquals("3-5", Store.text(d, "age_text"));
        assertEquals("2 pages", Store.text(d, "pages_text"));

        d.tap("iv_book_video");
        assertTrue(d.top() instanceof AliyunFullScreenActivity);
        VideoView video = (VideoView) ((ViewGroup) d.find("vod_player")).getChildAt(0);
        assertEquals(d.backend.baseUrl() + "video/selfstudy/carrot.mp4", shadowOf(video).getVideoPath());
        d.tap("back");

        // swiping up turns to page 1, which plays its audio from the OSS stand-in
        swipe(280, 40);
        // The page fragment keeps its MediaPlayer in the private field mPlayer, and the shadow's
        // data source keeps the URL in a private field too, so both are read through
        // ReflectionHelpers.
        MediaPlayer player = ReflectionHelpers.getField(
                ((FragmentActivity) d.top()).getSupportFragmentManager().getFragments().get(0), "mPlayer");
        String source = ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
        // Only the prefix is compared because the URL continues with a query string after "?"; the
        // full source is passed as the failure message.
        assertTrue(source, source.startsWith("http://oss.xikai.test/audio/selfstudy/12/page1.mp3?"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // The same URL is fetched through OkGo's client to check that the server answers with MPEG
        // audio; try-with-resources closes the response.
        try (Response audio = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(source).build()).execute()) {
            assertEquals("audio/mpeg", audio.header("Content-Type"));
        }

        // a page turned back to is the page kept, and its song plays in the page shown
        FlipViewController flip = (FlipViewController) ((FragmentActivity) d.top()).getSupportFragmentManager()
                .getFragments().get(0).getView();
        // The selected view is kept before one swipe forward and one back, and assertSame requires
        // the very same view object, not an equal one.
        View page = flip.getSelectedView();
        swipe(280, 40);
        swipe(40, 280);
        assertSame(page, flip.getSelectedView());
        Lessons.floatMenu(d, 0);
        // The song's player is looked up inside the kept page view, so it must sit in that page
        // rather than elsewhere in the activity.
        VideoView song = (VideoView) ((ViewGroup) page.findViewById(R.id.vod_player)).getChildAt(0);
        assertEquals(d.backend.baseUrl() + "video/selfstudy/12/page1-song.mp4", shadowOf(song).getVideoPath());

        // the exercises: vocabulary, pattern, then one question a page
        d.tap("back");
        d.tap("enter_button");
        d.tap("iv_read_book");
        assertEquals("carrot", Store.text(d, "tv_page_vocabulary_en_name"));
        assertEquals("胡萝卜", Store.text(d, "tv_page_vocabulary_name"));
        d.tap("iv_page_vocabulary_next");
        assertEquals("verb x3", Store.text(d, "tv_page_partten_example"));
        d.tap("iv_page_partten_next");
        assertEquals("What is big?", Store.text(d, "tv_page_answer_question"));
        RecyclerView options = (RecyclerView) d.find("rv_page_answer");
        // The first option is expected to be wrong; the second is right, and since this is the
        // last question the toast reports that.
        options.getChildAt(0).performClick();
        assertEquals("Wrong answer, please try again", ShadowToast.getTextOfLatestToast());
        options.getChildAt(1).performClick();
        assertEquals("This is the last one", ShadowToast.getTextOfLatestToast());
    }

    /** A vertical swipe from y to toY: upwards turns to the next page, downwards back. */
    private void swipe(float y, float toY) throws Exception {
        // All three events share the down time t and are 50 ms apart at a fixed x of 300; the move
        // sits halfway, so swipe(280, 40) passes through y 160 before lifting at 40.
        long t = SystemClock.uptimeMillis();
        d.top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        d.top().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, (y + toY) / 2, 0));
        d.top().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, toY, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
