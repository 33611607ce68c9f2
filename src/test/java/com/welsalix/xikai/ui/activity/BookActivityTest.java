/*
 * Checks the star row on a book's lesson page. stars maps each of the three star ImageViews to the
 * entry name of the drawable resource it was created from, joined by spaces. One test reads a
 * student whose progress already has one step on the first lesson. The other plays lesson 1-3 into
 * its game, checks the progress the backend saved, and returns to find a second star lit.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.api.AppConst;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
    private Device device;

    @After
    public void tearDown() {
        device.close();
    }

    /** Amy has finished the first lesson's learning step: one star there, none on the next lesson. */
    @Test
    public void eachLessonShowsItsStars() throws Exception {
        device = Device.boot("test-token-0002");
        Books.open(device, "FunBox1");
        assertEquals("yellow_star grey_star grey_star", stars());
        device.tap("right_iv");
        assertEquals("grey_star grey_star grey_star", stars());
    }

    /** Lesson 1-3 to its end: the games open and save the learning step; back on the book page two stars light. */
    @Test
    public void aLessonEndingInItsGamesLightsStars() throws Exception {
        device = Device.boot("test-token-0001");
        Books.open(device, "FunBox1");
        // the lesson's first game was played before: it is on the device, nothing to download
        File game = new File(AppConst.GAME_DOWNLOAD_PATH + "Game/funbox1_story/web/game.html");
        // Creating the game file first means the lesson's next taps open the game without a
        // download. mkdirs returns false when the folder already exists, so a folder left over
        // from an earlier run fails this line.
        assertTrue(game.getParentFile().mkdirs() && game.createNewFile());
        // Two right taps move from the first lesson to the third.
        device.tap("right_iv");
        device.tap("right_iv");
        device.tap("start_button");
        device.tap("next");
        device.tap("next");
        assertEquals(StartGameActivity.class, device.top().getClass());
        // The backend's progress under key 1013 must list step "1" as soon as the game screen is
        // open, before leaving it.
        assertTrue(device.backend.student("test-token-0001").getAsJsonObject("progress").getAsJsonObject("1013")
                .get("steps").toString().contains("\"1\""));
        device.tap("back");
        assertEquals(BookActivity.class, device.top().getClass());
        // Re-read after returning: the second star must light without reopening the book.
        assertEquals("yellow_star yellow_star grey_star", stars());
    }

    private String stars() {
        StringBuilder sb = new StringBuilder();
        for (String id : new String[]{"star_one", "star_two", "star_three"}) {
            // getCreatedFromResId gives the resource the drawable was loaded from, so the entry
            // name (for example yellow_star) tells which image shows.
            int drawable = shadowOf(((ImageView) device.find(id)).getDrawable()).getCreatedFromResId();
            if (sb.length() > 0) sb.append(' ');
            sb.append(device.app.getResources().getResourceEntryName(drawable));
        }
        return sb.toString();
    }
}
