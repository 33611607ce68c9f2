/*
 * Covers two failure paths of the FunBox1 players. A recording scored 0 must show the retry text
 * and add no record on the backend. Then, for each lesson in book order, deleting its
 * structure.json must make Start show the file-not-exist toast. Back must then return to the book
 * page.
 */
package com.welsalix.xikai.ui.activity.funboxseries;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.ui.activity.BookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** What the players check: a recording the engine scores 0, and a lesson folder without structure.json. */
@RunWith(RobolectricTestRunner.class)
public class FunBoxErrorsTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot(FunBox.TOKEN);
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void silenceAsksToTryAgainAndAMissingStructureShowsItsToast() throws Exception {
        FunBox.open(device, "lesson1-1");
        // Counting the records first lets the check below prove that the failed recording added
        // none.
        int seeded = FunBox.student(device).getAsJsonArray("records").size();
        device.tap("record");
        device.speak("record_button", 0);
        assertEquals("Try again.", ((TextView) device.find("content_tv")).getText().toString());
        assertEquals(seeded, FunBox.student(device).getAsJsonArray("records").size());
        device.tap("exit_iv");

        for (int i = 0; i < FunBox.LESSONS.length; i++) {
            new File(AppConst.PATH + "FunBox1/" + FunBox.LESSONS[i] + "/structure.json").delete();
            // Clearing toasts before each Start means the latest toast can only come from this
            // lesson.
            ShadowToast.reset();
            device.tap("start_button");
            // The lesson name is the assertion message, so a failure names the lesson that lacked
            // the toast.
            assertEquals(FunBox.LESSONS[i], device.app.getString(R.string.file_not_exist),
                    ShadowToast.getTextOfLatestToast());
            device.tap("back");
            assertEquals(BookActivity.class, device.top().getClass());
            // Moving right after back selects the next lesson, which keeps the loop index in step
            // with the book page.
            device.tap("right_iv");
        }
    }
}
