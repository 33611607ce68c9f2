/*
 * Robolectric tests of a FunBox word-recording template opened at "lesson1-2". Tapping record and
 * speaking at the record button must add a record to the student on the backend, and the result
 * must be shown in the word layout. Each test boots a fresh Device with the FunBox token and
 * closes it afterwards.
 */
package com.welsalix.xikai.ui.activity.funboxseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welsalix.xikai.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateTwoActivityTest {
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
    public void aSpokenWordIsRecorded() throws Exception {
        FunBox.open(device, "lesson1-2");
        device.tap("record");
        device.speak("show_word_record_button", 8000);
        JsonArray records = FunBox.student(device).getAsJsonArray("records");
        JsonObject record = records.get(records.size() - 1).getAsJsonObject(); // the newest
        // The newest record must hold course "1012", the word "cat" and type "1"; they are joined
        // with spaces so one comparison checks all three.
        assertEquals("1012 cat 1", record.get("course_id").getAsString() + " " + record.get("content").getAsString()
                + " " + record.get("type").getAsString());
    }

    /** The next word, "dog", is scored as a word, as the first one is: its stress is shown, no fluency. */
    @Test
    public void aWordReachedByNextIsScoredAsAWord() throws Exception {
        FunBox.open(device, "lesson1-2");
        device.tap("next");
        device.tap("record");
        device.speak("show_word_record_button", 8000);
        assertTrue(device.find("stress_layout").isShown());
        assertEquals(null, device.find("fluency_layout"));
    }
}
