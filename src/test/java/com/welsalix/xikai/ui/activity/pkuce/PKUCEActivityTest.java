/*
 * Checks that Home's my-lesson entry reopens a PKUCE lesson on the page where it was left. The
 * lesson is started from the book screen and moved one page on with la_next. Three taps then leave
 * it and return to Home, and my_lesson reopens it. The class runs under Robolectric's native
 * graphics mode, and each test boots a device with the Lessons token and closes it afterwards.
 */
package com.welsalix.xikai.ui.activity.pkuce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.ui.activity.Books;
import com.welsalix.xikai.ui.activity.HomeActivity;
import com.welsalix.xikai.ui.activity.Lessons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PKUCEActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot(Lessons.TOKEN);
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** Left on its second page, the lesson is reopened there by "my lesson" on the home screen. */
    @Test
    public void myLessonReopensThePkuceLessonWhereItWasLeft() throws Exception {
        Books.open(device, "PKUCE1");
        device.tap("start_button");
        // Compares exact classes rather than using instanceof, so a subclass of PKUCEActivity on
        // top would fail the check.
        assertEquals(PKUCEActivity.class, device.top().getClass());
        device.tap("la_next");
        device.tap("exit_iv");
        device.tap("return_iv");
        device.tap("back");
        assertEquals(HomeActivity.class, device.top().getClass());

        device.tap("my_lesson");
        assertEquals(PKUCEActivity.class, device.top().getClass());
        ViewGroup pictures = (ViewGroup) device.find("add_layout");
        Lessons.touch(device, pictures.getChildAt(0));
        // The nest sound's file name carries the second page's tag. Hearing it after touching the
        // first picture shows the lesson reopened on that page and not on the first.
        assertTrue(device.played.contains(DataSource.toDataSource(AppConst.PATH + "PKUCE1/lesson1/audio/pkuce1_p2_nest.mp3")));
    }
}
