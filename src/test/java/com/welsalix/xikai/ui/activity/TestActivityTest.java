/*
 * Checks the test button on the LA1 book page. The test page must load the exam URL for the
 * signed-in token, and closing it must return to the book page with its first star lit. Each test
 * boots its own Device and closes it afterwards.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot(Lessons.TOKEN);
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** The book page's test button opens the lesson's test page; closing it returns a result that lights a star. */
    @Test
    public void lessonTestShowsItsPageAndItsResultLightsTheFirstStar() throws Exception {
        Books.open(device, "LA1");
        device.tap("test_iv");
        assertEquals(TestActivity.class, device.top().getClass());
        // The URL carries exam_id 9031 and the token used at boot, so any change to a parameter or
        // to their order breaks this exact match.
        assertEquals(device.backend.baseUrl() + "index.php/index/getTest?exam_id=9031&which=Test&token=" + Lessons.TOKEN,
                shadowOf((WebView) device.find("web_test")).getLastLoadedUrl());

        device.tap("iv_pause");
        assertEquals(BookActivity.class, device.top().getClass());
        // Lessons.image gives the drawable resource the star view shows, which must now be the
        // yellow star.
        assertEquals(R.mipmap.yellow_star, Lessons.image(device.find("star_one")));
    }
}
