/*
 * Opens the fifth section of Book2 on its assembly page, taps a picture to reach the microphone,
 * speaks, and leaves. The backend's progress for section 2015 must then show one step done out of
 * two.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.welsalix.xikai.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class M2M4CommonActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot(Book2.TOKEN);
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** The first assembly page: its pictures, a tap on one to the microphone, the engine's answer, the report on leaving. */
    @Test
    public void assemblyPageRecordsAndReportsOnLeaving() throws Exception {
        Book2.open(device, 4); // lesson10-1
        assertTrue(device.top() instanceof M2M4CommonActivity);
        // This is the first column of part one, and its child 1 is the picture checked for a
        // loaded drawable.
        ViewGroup robot = (ViewGroup) ((ViewGroup) device.find("part_one_layout")).getChildAt(0);
        assertNotNull(((ImageView) robot.getChildAt(1)).getDrawable());
        robot.getChildAt(1).performClick(); // the last picture of a column opens the microphone
        device.settle();
        Book2.speak(device, "record_button");
        // Leaving the page sends the progress report, so the progress is read only after exit_iv.
        device.tap("exit_iv");
        JsonObject progress = Book2.progress(device, "2015");
        // oper_num counts the one recorded picture against a total_num of 2.
        assertEquals(1, progress.get("oper_num").getAsInt());
        assertEquals(2, progress.get("total_num").getAsInt());
    }
}
