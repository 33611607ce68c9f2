/*
 * Opens the phonics lesson, Book2 index 5, on a fresh device and checks that the top_short view is
 * shown. It then records and speaks a word, expects the praise text, and expects one stored record
 * in the word format for that section.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.welsalix.xikai.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMPhonicsActivityTest {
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
    public void aPhonicsWordIsScoredAndRecordedAsAWord() throws Exception {
        Book2.open(device, 5); // Phonics1
        assertTrue(device.top() instanceof MMPhonicsActivity);
        assertEquals(View.VISIBLE, device.find("top_short").getVisibility());
        device.tap("record");
        Book2.speak(device, "record_button");
        assertEquals("Great!", ((TextView) device.find("content_tv")).getText().toString());
        // matches pins the whole text: one line holding the word, an equals sign, a number, a
        // space and 1, then a newline.
        assertTrue(Book2.records(device, "2016").matches("bat=\\d+ 1\n"));
    }
}
