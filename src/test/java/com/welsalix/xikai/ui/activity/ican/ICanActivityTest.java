/*
 * Follows the I CAN 1 lesson: moving to its sentence page, touching a picture to hear its audio,
 * recording the sentence, and going past the end to the games. It checks the score layouts shown
 * for a sentence and the record the backend holds for course 4011. It also checks that the games
 * screen gets a score extra and that the lesson's progress total is two.
 */
package com.welsalix.xikai.ui.activity.ican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.api.AppConst;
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

/**
 * Native graphics mode makes Robolectric draw with real graphics code rather than stubs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ICanActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot(Lessons.TOKEN);
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** A sentence page is scored as a sentence (fluency, rhythm, integrity) and recorded as type 2. */
    @Test
    public void sentencePageScoresTheSentenceAndTheEndOpensTheGames() throws Exception {
        Books.open(device, "I CAN 1");
        device.tap("start_button");
        assertEquals(ICanActivity.class, device.top().getClass());
        device.tap("la_next");
        ViewGroup pictures = (ViewGroup) device.find("add_layout");
        assertEquals(3, pictures.getChildCount()); // the frame, then the page's two pictures
        // Touching the first picture after the frame plays that picture's audio file from the
        // lesson folder.
        Lessons.touch(device, pictures.getChildAt(1));
        assertTrue(device.played.contains(DataSource.toDataSource(AppConst.PATH + "I CAN 1/lesson1/audio/ican1_p2_fast.mp3")));

        device.tap("la_record");
        Lessons.speak(device, "show_word_record_button");
        assertEquals(View.VISIBLE, device.find("show_word_score_layout").getVisibility());
        // The record may reach the backend after the score shows, so the test waits until course
        // 4011 has one before reading it.
        device.waitFor(() -> !Lessons.records(device, "4011").isEmpty());
        // The expected value is the one sentence followed by a bar, as Lessons.records returns it.
        assertEquals("I can run fast.|", Lessons.records(device, "4011"));
        assertEquals(View.VISIBLE, device.find("fluency_layout").getVisibility());

        device.tap("la_next");
        assertEquals(StartGameActivity.class, device.top().getClass());
        // StartGameActivity must receive the lesson's score as a string extra.
        assertNotNull(device.top().getIntent().getStringExtra("score"));
        // One next reached the sentence page and one more left the lesson, and total_num must be
        // 2.
        assertEquals("2", Lessons.progress(device, "4011").get("total_num").getAsString());
    }
}
