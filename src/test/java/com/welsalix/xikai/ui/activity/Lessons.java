/*
 * Helpers that drive lesson screens the way a child would, then read back what the backend
 * recorded. The touch and swipe helpers build MotionEvents at the view's vertical middle, dispatch
 * them straight to the view, and then call device.settle() before the caller asserts. Both
 * progress and records look up the student under TOKEN, so they only see data for a device booted
 * with that same token. idleUntil advances the main looper itself and never calls settle.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsalix.xikai.Device;



/** A person's hands and voice in a lesson: touching a picture, holding the microphone while speaking, the games' float menu. */
public final class Lessons {
    /**
     * Must match the token the Device was booted with, or progress and records read a different
     * student.
     */
    public static final String TOKEN = "test-token-0001";

    /** Touches the middle of a view (down, then up), as a finger does. */
    public static void touch(Device device, View view) throws Exception {
        // Down must come before up so the view sees a complete tap.
        press(view, MotionEvent.ACTION_DOWN);
        press(view, MotionEvent.ACTION_UP);
        device.settle();
    }

    private static void press(View view, int action) {
        // The same uptime serves as both down time and event time, so each event stands alone at
        // the present moment.
        long now = SystemClock.uptimeMillis();
        press(view, action, view.getWidth() / 2f, now, now);
    }

    private static void press(View view, int action, float x, long down, long time) {
        // Y is always the vertical centre, and the trailing 0 is the meta state, so no modifier
        // keys are held.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // The event comes from obtain's pool, so it is handed back once dispatch has returned.
        event.recycle();
    }

    /** Swipes a finger quickly 200 px to the left, from x on a view: the next page. */
    public static void swipeLeft(Device device, View view, float x) throws Exception {
        long down = SystemClock.uptimeMillis();
        press(view, MotionEvent.ACTION_DOWN, x, down, down);
        // All three events share one down time, so the view reads them as one gesture. With x =
        // 300 the finger passes 300, 200 and 100 over 20 ms.
        press(view, MotionEvent.ACTION_MOVE, x - 100, down, down + 10);
        press(view, MotionEvent.ACTION_UP, x - 200, down, down + 20);
        device.settle();
    }

    /** Holds the microphone button while saying one second of a loud tone, then lets go and waits for the score. */
    public static void speak(Device device, String button) throws Exception {
        device.speak(button, 8000);
    }

    /** Lets the screen run (without settling) until the condition holds, at most 10 s of its time. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws Exception {
        // 200 rounds of 50 ms of looper time give the 10 s. Each round also sleeps 10 ms of real
        // time, so other threads can run before the next check.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The condition is checked once more because the last idle may have made it true.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Taps an item of the games' float menu (0 next game, 1 back to the lesson); the ball and the item show their pictures. */
    public static void floatMenu(Device device, int item) throws Exception {
        ViewGroup content = device.top().findViewById(android.R.id.content);
        // The ball is taken as the content view's last child, so it must be the most recently
        // added view when this runs.
        View ball = content.getChildAt(content.getChildCount() - 1);
        assertNotNull(((android.widget.ImageView) ball).getDrawable());
        ball.performClick();
        // Clicking the ball adds the menu as the new last child, which is why the child list is
        // read again.
        ViewGroup menu = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertNotNull(((android.widget.ImageView) menu.getChildAt(item)).getDrawable());
        menu.getChildAt(item).performClick();
        device.settle();
    }

    /** The section's progress in the backend stand-in: steps, oper_num, games, ... */
    public static JsonObject progress(Device device, String sectionId) {
        JsonElement p = device.backend.student(TOKEN).getAsJsonObject("progress").get(sectionId);
        // A section with no progress yet gives an empty object rather than null, so callers can
        // read fields without a null check.
        return p == null ? new JsonObject() : p.getAsJsonObject();
    }

    /** The contents of the study records the backend stand-in holds for a section. */
    public static String records(Device device, String sectionId) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement r : device.backend.student(TOKEN).getAsJsonArray("records")) {
            JsonObject o = r.getAsJsonObject();
            // Contents are joined in record order and each is followed by '|'. Records "a" and "b"
            // give "a|b|".
            if (o.get("course_id").getAsString().equals(sectionId)) sb.append(o.get("content").getAsString()).append('|');
        }
        return sb.toString();
    }

    /** The resource an ImageView shows. */
    public static int image(View view) {
        // Compares by the resource id the drawable was created from, so tests can assert against
        // R.drawable values.
        return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
