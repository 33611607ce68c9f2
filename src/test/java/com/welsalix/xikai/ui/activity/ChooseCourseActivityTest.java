/*
 * Covers adding a course from home's course list through the scanner. In the first test a student
 * with one series sees one row, scans a series code, and lands on a two-row book list; back from
 * there returns to home. The second test scans an unknown code, which brings the user back to the
 * course list with a toast naming the code. It also shows that back on the scanner returns to the
 * list.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.custom.CustomCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseCourseActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot("test-token-0002"); // Amy: the FunBox series only
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** Home's course button lists the series; scanning a course card adds its series and opens the books. */
    @Test
    public void scanningACourseCardAddsItsSeries() throws Exception {
        device.launch();
        device.tap("iv_choose_course");
        // One series before the scan.
        assertEquals(1, ((RecyclerView) device.find("rv_course_list")).getAdapter().getItemCount());

        device.tap("iv_add_course");
        assertEquals(CustomCaptureActivity.class, device.top().getClass());
        // Adding opens the scanner straight on the course step, with the same caption the
        // first-run flow uses.
        assertEquals("Please scan your course.", ((TextView) device.find("tv_personal_intfo_text")).getText().toString());
        assertEquals(null, device.find("btn_jump_saoma")); // no skip when adding
        device.scan("XK-SERIES-LA");
        assertEquals(ChooseBookActivity.class, device.top().getClass());
        // The book list shows two rows after the scan.
        assertEquals(2, ((RecyclerView) device.find("rv_choose_book")).getAdapter().getItemCount());
        device.tap("iv_back");
        assertEquals(HomeActivity.class, device.top().getClass()); // the course list closed
    }

    @Test
    public void anUnknownCodeIsToldAndBackLeavesTheScanner() throws Exception {
        device.launch();
        device.tap("iv_choose_course");
        device.tap("iv_add_course");
        device.scan("NOT-A-COURSE");
        // An unknown code returns to the course list instead of leaving the scanner open.
        assertEquals(ChooseCourseActivity.class, device.top().getClass());
        // The toast is a fixed prefix followed by the scanned string, verbatim.
        assertEquals("unknown QR code: NOT-A-COURSE", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, device.find("rv_course_list").getVisibility());

        device.tap("iv_add_course");
        // Back on the scanner leaves it for the course list, not for home.
        device.tap("iv_back");
        assertEquals(ChooseCourseActivity.class, device.top().getClass());
    }
}
