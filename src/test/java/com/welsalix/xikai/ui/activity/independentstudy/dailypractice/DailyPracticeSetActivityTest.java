/*
 * Starts the daily-practice set screen directly by intent and checks what it shows for each age
 * group: learned and total word counts, days left at the wheel's words per day, and the progress
 * rows. Each test practises one day of five words by tapping next five times, after which both
 * screens close; reopening then shows the grown count and a disabled start button.
 */
package com.welsalix.xikai.ui.activity.independentstudy.dailypractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welsalix.xikai.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Daily practice (its tile in the store's recommend tab is hidden, so the screen is started as the tile starts it):
 * counts per age group, the wheel, a day's words, and saving them.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyPracticeSetActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot("test-token-0001");
    }

    @After
    public void tearDown() {
        device.close();
    }

    private void open() throws Exception {
        device.launch(new Intent(device.app, DailyPracticeSetActivity.class));
    }

    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    @Test
    public void practisesTheCountTheWheelShowsAndClosesTheDayOfItsGroup() throws Exception {
        open();
        // first run: age 6-9, nothing learned of its 30 words, the wheel at 5 a day
        assertEquals("0", text("have_learned_count"));
        assertEquals("30", text("total"));
        assertEquals("7", text("days_remaining"));
        device.tap("start_btn");
        assertEquals(DailyPracticeActivity.class, device.top().getClass());
        assertEquals("school", text("word_text"));
        assertEquals("1/5", text("index_text"));
        // There are five taps, one per word of the 1/5 counter, and the fifth saves the day.
        for (int i = 0; i < 5; i++) device.tap("next_btn");
        assertNull(device.top()); // saved; the practice and the set screen closed
        open();
        assertEquals("5", text("have_learned_count"));
        // After reopening, the count has grown by the five words and start is disabled with its
        // finished label.
        assertFalse(device.find("start_btn").isEnabled());
        assertEquals("今日已学完！", text("start_btn"));
    }

    @Test
    public void progressRowsRefuseADoneDayAndPractiseTodayForTheGroup() throws Exception {
        open();
        // Switches to the 3-6 group, whose saved progress already counts 12 words.
        device.tap("three_to_six_btn");
        assertEquals("12", text("have_learned_count"));
        // the wheel turned down to 5 a day
        View wheel = device.find("wheel_picker");
        long t = SystemClock.uptimeMillis();
        // A press at the wheel's top and a release at its full height within 100 ms, with no move
        // events between, turn the wheel down to 5 a day.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, wheel.getHeight(), 0));
        assertEquals("4", text("days_remaining"));
        // The rv view opens this group's progress rows.
        device.tap("rv");
        RecyclerView rows = (RecyclerView) device.find("study_progress_rv");
        // The group has three saved days, and row 0 shows its stored date.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("2024-04-01", ((TextView) rows.getChildAt(0).findViewById(com.welsalix.xikai.R.id.progress_datetime)).getText().toString());
        // A day already done does not open and only shows a toast, so the screen stays.
        rows.getChildAt(0).performClick();
        assertEquals("已完成！", ShadowToast.getTextOfLatestToast());
        // The third row starts today's practice, and settle lets the practice screen come up.
        rows.getChildAt(2).performClick();
        device.settle();
        assertEquals("red", text("word_text"));
        assertEquals("1/5", text("index_text"));
        for (int i = 0; i < 5; i++) device.tap("next_btn");
        assertNull(device.top());
        // The set screen reopens on the last group used, 3-6, whose count is now 12 + 5 = 17.
        open(); // reopens at the last group
        assertEquals("17", text("have_learned_count"));
        assertFalse(device.find("start_btn").isEnabled());
    }
}
