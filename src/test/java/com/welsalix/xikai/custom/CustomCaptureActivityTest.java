/*
 * Drives the first-run scanner flow that the personal-info screen opens when it receives a
 * CameraEvent, and checks each step's caption and the voice clip played for it. setUp boots a
 * device with a session and installs a media-info provider that records every DataSource the media
 * player shadow is asked about. It then launches the personal-info screen and posts the event, so
 * each test starts on the course step. The tests move between the course and school steps with
 * back, scans and skip. assertStep reads the newest recorded source to tell which prompt played
 * last.
 */
package com.welsalix.xikai.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;
import com.welsalix.xikai.model.CameraEvent;
import com.welsalix.xikai.ui.activity.ChooseBookActivity;
import com.welsalix.xikai.ui.activity.HomeActivity;
import com.welsalix.xikai.ui.activity.PersonalInfoActivity;
import com.welsalix.xikai.ui.activity.TouristActivity;
import com.welsalix.xikai.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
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
public class CustomCaptureActivityTest {
    private Device device;
    /**
     * Every source the media player shadow is asked about, in order. Only the last entry matters
     * to assertStep. JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<DataSource> played = new ArrayList<>();

    /** The first run's last step (its age) done: the personal-info screen asks for the course card. */
    @Before
    public void setUp() throws Exception {
        device = Device.boot("test-token-0001");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Every clip reports an 800 ms duration and no preparation delay, so any raw resource
            // can be played without registering it first.
            return new ShadowMediaPlayer.MediaInfo(800, 0);
        });
        device.launch(new Intent(device.app, PersonalInfoActivity.class));
        // Posted after the launch; the tests rely on this leaving the scanner on top, on the
        // course step.
        EventBus.getDefault().post(new CameraEvent());
        device.settle();
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void theSchoolAndCourseCodesGoToTheScreenThatAsked() throws Exception {
        assertStep("Please scan your course.", R.raw.pleasescanyourcoursecode);
        // The course step reached straight from personal info offers no skip. The course step
        // reached by skipping the school step does offer it (see the second test).
        assertNull(device.find("btn_jump_saoma"));
        // Back on this first course step stays in the scanner and moves to the school step.
        device.tap("iv_back");
        assertStep("Please scan your school code.", R.raw.pleasescanyourschoolcode);

        device.scan("XK-SCHOOL-SUNSHINE");
        assertEquals(CustomCaptureActivity.class, device.top().getClass()); // asked again, for the course
        assertStep("Please scan your course.", R.raw.pleasescanyourcoursecode);
        device.scan("XK-SERIES-LA");
        // A recognised series code ends the flow on the book list.
        assertEquals(ChooseBookActivity.class, device.top().getClass());
        device.tap("iv_back");
        // Back from the book list lands on home, not on the scanner or the personal-info screen.
        assertEquals(HomeActivity.class, device.top().getClass());
        assertEquals("3", SpUtils.getString(device.app, "level")); // Tom now has a school
    }

    @Test
    public void skipGoesOnToTheCourseThenToTheTouristScreen() throws Exception {
        device.tap("iv_back");
        device.tap("btn_jump_saoma");
        assertStep("Please scan your course.", R.raw.pleasescanyourcoursecode);
        // A second skip, this time on the course step, ends the flow on the tourist screen instead
        // of the book list.
        device.tap("btn_jump_saoma");
        assertEquals(TouristActivity.class, device.top().getClass());

        // Return from the tourist screen reopens the course step; the next back acts on that step.
        device.tap("return_btn");
        device.tap("iv_back"); // the course step goes back to the school step
        assertStep("Please scan your school code.", R.raw.pleasescanyourschoolcode);
        device.tap("iv_back");
        assertEquals(PersonalInfoActivity.class, device.top().getClass());
    }

    private void assertStep(String caption, int voice) {
        assertEquals(CustomCaptureActivity.class, device.top().getClass());
        assertEquals(caption, ((TextView) device.find("tv_personal_intfo_text")).getText().toString());
        assertEquals(DataSource.toDataSource("android.resource://" + device.app.getPackageName() + "/" + voice),
                played.get(played.size() - 1));
    }
}
