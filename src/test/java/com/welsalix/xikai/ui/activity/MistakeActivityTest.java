/*
 * Drives the mistakes screen from home: it lists a book's lessons, checks which rows show a
 * status, opens the retest for the low-scored row, and confirms that closing the retest reloads
 * the list. The test WebView runs no page script, so the test posts the score itself through
 * BackendCalls before leaving. That post is what turns row 2 into a retested row.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MistakeActivityTest {
    /**
     * Booted in setUp and closed in tearDown for every test.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot("test-token-0001");
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Home's mistakes button: a book's lessons with their states; the low-scored lesson (1-3, score 40) opens its
     * retest, and the list reloads when the retest closes: the lesson is then retested (state 2, "Done").
     */
    @Test
    public void aMistakeOpensItsRetestAndTheListReloads() throws Exception {
        device.launch();
        device.tap("iv_mistakes");
        device.tapInList("rv_choose_book", 0, "iv_choose_book", false); // FunBox1
        assertEquals(MistakeActivity.class, device.top().getClass());
        assertEquals("Lesson 1-3 Story", ((TextView) row(2).findViewById(R.id.tv_mistake)).getText().toString());
        // INVISIBLE keeps the row's space while hiding the status. Row 0, which was never studied,
        // is GONE instead.
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.status_layout).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_mistakes_status).getVisibility()); // not studied

        // Row 0 has nothing to retest, so tapping it must leave MistakeActivity on top.
        device.tapInList("rv_mistake", 0, null, false); // nothing to retest
        assertEquals(MistakeActivity.class, device.top().getClass());
        device.tapInList("rv_mistake", 2, null, false);
        assertEquals(TestActivity.class, device.top().getClass());
        // The URL carries the lesson as exam_id 1013, the "Mistake" mode and the student token.
        assertEquals(device.backend.baseUrl() + "index.php/index/getTest?exam_id=1013&which=Mistake&token=test-token-0001",
                shadowOf((WebView) device.find("web_test")).getLastLoadedUrl());
        pageSavesTheTest("1013"); // the page's own post; the device's WebView runs no script

        device.tap("iv_pause");
        assertEquals(MistakeActivity.class, device.top().getClass());
        // Turning VISIBLE proves the list was fetched again after the retest closed.
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.status_layout).getVisibility());
        device.tapInList("rv_mistake", 2, null, false);
        // A retested row answers with the had_done toast instead of opening another retest.
        assertEquals(device.app.getString(R.string.had_done), ShadowToast.getTextOfLatestToast());
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for positions that are not laid out, so this
        // works only for rows on screen.
        return ((RecyclerView) device.find("rv_mistake")).findViewHolderForAdapterPosition(position).itemView;
    }

    private void pageSavesTheTest(String lessonId) throws Exception {
        // Sends score 80 and 3 stars as the page would. lessonId must be the retest's exam id for
        // the list row to change.
        BackendCalls.post(device, "Student/updateLessonProgress", "{\"student_token\":\"test-token-0001\",\"lesson_id\":\""
                + lessonId + "\",\"stars\":\"3\",\"score\":\"80\"}");
    }
}
