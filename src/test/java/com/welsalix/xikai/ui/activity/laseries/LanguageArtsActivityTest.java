/*
 * Walks one Language Arts lesson from the book page through a picture page, its video and a
 * recording to the games that follow. It checks what the app played, what reached the backend for
 * section 3011, and the star shown on return. The shared steps live in Books and Lessons, and
 * device.played collects the media sources the app opened.
 */
package com.welsalix.xikai.ui.activity.laseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.ui.activity.BookActivity;
import com.welsalix.xikai.ui.activity.Books;
import com.welsalix.xikai.ui.activity.Lessons;
import com.welsalix.xikai.ui.activity.StartGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageArtsActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot(Lessons.TOKEN);
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void lessonPlaysScoresAndEndsInTheGamesThatLightTheStars() throws Exception {
        Books.open(device, "LA1");
        device.tap("start_button");
        assertEquals(LanguageArtsActivity.class, device.top().getClass());
        // add_layout holds one view per picture of the page, two here.
        ViewGroup pictures = (ViewGroup) device.find("add_layout");
        assertEquals(2, pictures.getChildCount());
        // Touching the first picture plays its word audio from the lesson folder.
        Lessons.touch(device, pictures.getChildAt(0));
        String lesson = AppConst.PATH + "LA1/lesson1";
        // played holds DataSource values, so the path is wrapped the same way for contains to
        // match.
        assertTrue(device.played.contains(DataSource.toDataSource(lesson + "/audio/la1_p1_frog.mp3")));

        device.tap("la_watch"); // the video plays, and its screen closes at the end
        assertTrue(device.played.contains(DataSource.toDataSource(lesson + "/video/la1_p1.mp4")));
        // waitFor returns once the video screen has closed and the lesson is on top again.
        device.waitFor(() -> device.top() instanceof LanguageArtsActivity);

        device.tap("la_record");
        // The microphone is held while audio is fed in, and the score layout shows afterwards.
        Lessons.speak(device, "show_word_record_button");
        assertEquals(View.VISIBLE, device.find("show_word_score_layout").getVisibility());
        // The score reaches the backend in the background, so the test waits until section 3011
        // has a record.
        device.waitFor(() -> !Lessons.records(device, "3011").isEmpty());
        assertEquals("frog|", Lessons.records(device, "3011"));

        // Two next taps pass the last page, after which the section's total reads 6 and the games
        // screen is on top.
        device.tap("la_next");
        device.tap("la_next");
        assertEquals("6", Lessons.progress(device, "3011").get("total_num").getAsString());
        assertEquals(StartGameActivity.class, device.top().getClass());
        // The game's WebView is added later, so the test waits for it before reading its URL.
        device.waitFor(() -> device.find("webView") != null);
        assertTrue(shadowOf((WebView) device.find("webView")).getLastLoadedUrl().endsWith("/Game/la_frog/web/game.html"));

        // Menu item 1 leaves the game for the book page, where the games count is then 1 and the
        // first star uses the yellow image.
        Lessons.floatMenu(device, 1);
        assertEquals(BookActivity.class, device.top().getClass());
        assertEquals("1", Lessons.progress(device, "3011").get("games").getAsString());
        assertEquals(R.mipmap.yellow_star, Lessons.image(device.find("star_one")));
    }
}
