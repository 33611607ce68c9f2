/*
 * Drives the festival lesson on a freshly booted device. It opens Book2 lesson index 6, taps a
 * word, records and speaks it, and checks the praise text. It then leaves the lesson and checks
 * what reached the backend: a single record for the section, and the lesson's operation and total
 * counts.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welsalix.xikai.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMFestivalActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot(Book2.TOKEN);
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void aFestivalWordIsScoredAndTheLessonReportedOnLeaving() throws Exception {
        Book2.open(device, 6); // Festival1, stored as Festival-1
        assertTrue(device.top() instanceof MMFestivalActivity);
        device.tap("word_iv");
        device.tap("record");
        Book2.speak(device, "show_word_record_button");
        assertEquals("Great!", ((TextView) device.find("content_tv")).getText().toString());
        device.tap("exit_iv");
        assertTrue(Book2.records(device, "2017").matches("c=\\d+ 1\n"));
        // These checks follow the exit_iv tap because the test expects the lesson's progress to be
        // reported only on leaving, so reading it earlier would test nothing.
        assertEquals(2, Book2.progress(device, "2017").get("oper_num").getAsInt());
        assertEquals(12, Book2.progress(device, "2017").get("total_num").getAsInt());
    }
}
