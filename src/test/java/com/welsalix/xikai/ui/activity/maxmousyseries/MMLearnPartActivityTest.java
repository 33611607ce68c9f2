/*
 * Exercises the word-learning part screen on a device booted with Book2's lessons: a spoken word
 * being scored, part two's scene of clickable pictures, and resuming through Home's my-lesson
 * entry. setUp installs a media-info provider that logs every data source the shadow media player
 * is asked to prepare. A test can then check which audio file a tap played by looking for its
 * path. Each test boots its own device and closes it in tearDown, so nothing carries over between
 * tests.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MMLearnPartActivityTest {
    private Device device;
    /**
     * Holds the sources the setUp provider saw. JUnit 4 makes a new instance for each test method,
     * so each test starts with an empty list.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        device = Device.boot(Book2.TOKEN);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Every clip reports an 800 ms duration and a zero preparation delay, so it is ready
            // at once and ends soon after starting.
            return new ShadowMediaPlayer.MediaInfo(800, 0);
        });
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void aWordIsScoredAndItsRecordReachesTheBackend() throws Exception {
        Book2.open(device, 0); // lesson1-1: part one, words
        assertTrue(device.top() instanceof MMLearnPartActivity);
        assertNotNull(((ImageView) device.find("part_one_iv")).getDrawable());
        device.tap("record");
        Book2.speak(device, "record_button");
        assertEquals("Great!", ((TextView) device.find("content_tv")).getText().toString());
        // Only the prefix is checked: the record must start with the word and an equals sign, and
        // whatever follows, such as the score, may vary.
        assertTrue(Book2.records(device, "2011").startsWith("pen="));
    }

    /** Part two's pictures are laid out by the listener the activity hands them to, and each says its word. */
    @Test
    public void partTwoPicturesShowOverTheSceneAndSayTheirWords() throws Exception {
        Book2.open(device, 1); // lesson1-2: part two, a scene
        ViewGroup scene = (ViewGroup) device.find("part_two_layout");
        assertNotNull(scene.getBackground());
        // The scene holds exactly two children, and the one at index 1 is clicked. settle then
        // lets the click's playback run before played is searched for the chair sound's full path.
        assertEquals(2, scene.getChildCount());
        scene.getChildAt(1).performClick();
        device.settle();
        assertTrue(played.contains(DataSource.toDataSource(AppConst.PATH + "M&M Book2/lesson1-2/audio/chair.mp3")));
        device.tap("record");
        assertNotNull(((ImageView) device.find("picture_change")).getDrawable());
    }

    /** Leaving on the second word and coming back through Home's "my lesson" shows that word again. */
    @Test
    public void myLessonResumesAtTheWordLeft() throws Exception {
        Book2.open(device, 0);
        // next moves to the second word. The three taps that follow climb back out to Home, which
        // is asserted below before my_lesson is tapped.
        device.tap("next");
        device.tap("exit_iv");
        device.tap("return_iv");
        device.tap("back");
        assertTrue(device.top() instanceof HomeActivity);
        device.tap("my_lesson");
        assertTrue(device.top() instanceof MMLearnPartActivity);
        assertEquals("a blue pen", ((TextView) device.find("content_tv")).getText().toString());
    }
}
