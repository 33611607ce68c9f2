/*
 * Exercises the lesson1-1 player of FunBox1: scoring and saving a spoken letter, and resuming the
 * lesson where it was left. The resume tests leave the player and go back past the book page and
 * the screen before it. They then reopen through my_lesson, which must land on the saved page.
 * From the last sentence, the next step must open the games screen.
 */
package com.welsalix.xikai.ui.activity.funboxseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.ui.activity.BookActivity;
import com.welsalix.xikai.ui.activity.StartGameActivity;
import com.welsalix.xikai.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateOneActivityTest {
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
    public void aSpokenLetterIsScoredAndRecorded() throws Exception {
        FunBox.open(device, "lesson1-1");
        // The first page's picture must already be a decoded bitmap when the lesson opens.
        assertTrue(((ImageView) device.find("first_page_change_iv")).getDrawable() instanceof BitmapDrawable);
        device.tap("record");
        device.speak("record_button", 8000);
        // Praise shows for this recording, and the newest record must hold a score of at least 60.
        assertEquals("Great!", ((TextView) device.find("content_tv")).getText().toString());
        JsonArray records = FunBox.student(device).getAsJsonArray("records");
        JsonObject record = records.get(records.size() - 1).getAsJsonObject(); // the newest
        assertEquals("1011 a 1", record.get("course_id").getAsString() + " " + record.get("content").getAsString()
                + " " + record.get("type").getAsString());
        assertTrue(record.get("score").getAsInt() >= 60);
        // leaving before the games keeps the average of what was scored
        device.tap("exit_iv");
        // With only one scored recording, the average is that record's score, so the stored score
        // preference must equal it.
        assertEquals(record.get("score").getAsInt(), SpUtils.getInt(device.app, "score"));
    }

    @Test
    public void myLessonResumesOnThePageLeft() throws Exception {
        FunBox.open(device, "lesson1-1");
        // One next moves to the second page, whose content b is what resume must restore.
        device.tap("next");
        device.tap("exit_iv");
        assertEquals(BookActivity.class, device.top().getClass());
        // return_iv and back leave the book page and the screen before it, so my_lesson starts the
        // lesson again from outside.
        device.tap("return_iv");
        device.tap("back");
        device.tap("my_lesson");
        assertEquals(TemplateOneActivity.class, device.top().getClass());
        assertEquals("b", ((TextView) device.find("content_tv")).getText().toString());
    }

    /** Resumed on the last sentence, the next step opens the games. */
    @Test
    public void myLessonResumedOnTheLastSentenceGoesOnToTheGames() throws Exception {
        FunBox.open(device, "lesson1-1");
        // Five next taps move from the first page to the sixth, the last sentence.
        for (int i = 0; i < 5; i++) device.tap("next");
        assertEquals("This is a ball.", ((TextView) device.find("content_tv")).getText().toString());
        device.tap("exit_iv");
        device.tap("return_iv");
        device.tap("back");
        device.tap("my_lesson");
        assertEquals("This is a ball.", ((TextView) device.find("content_tv")).getText().toString());
        // On the last sentence, next opens StartGameActivity instead of another page.
        device.tap("next");
        assertEquals(StartGameActivity.class, device.top().getClass());
    }
}
