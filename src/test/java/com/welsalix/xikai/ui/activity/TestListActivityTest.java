/*
 * Walks from the home screen's test button to a book's test list, into one lesson's test page, and
 * back. It checks the list's rows and the exam URL the WebView loads. It also checks that the
 * backend really serves that URL, and that closing the page finishes it with RESULT_OK and a
 * result intent before the list shows again.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class TestListActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot("test-token-0001");
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** Home's test button: a book's lessons, each opening its test page; closing it answers RESULT_OK. */
    @Test
    public void aBooksTestsOpenTheLessonsTestPage() throws Exception {
        device.launch();
        device.tap("iv_test");
        device.tapInList("rv_choose_book", 0, "iv_choose_book", false); // FunBox1
        assertEquals(TestListActivity.class, device.top().getClass());
        RecyclerView tests = (RecyclerView) device.find("rv_test");
        // FunBox1 has five lessons, so the list has five rows, and row 1 is the second lesson.
        assertEquals(5, tests.getAdapter().getItemCount());
        assertEquals("lesson1-2", ((TextView) tests.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_test)).getText().toString());

        // Row 1 opens the test for exam_id 9012, the second lesson's exam.
        device.tapInList("rv_test", 1, null, false);
        Activity test = device.top();
        assertEquals(TestActivity.class, test.getClass());
        String url = shadowOf((WebView) device.find("web_test")).getLastLoadedUrl();
        assertEquals(device.backend.baseUrl() + "index.php/index/getTest?exam_id=9012&which=Test&token=test-token-0001", url);
        // The loaded URL is fetched with a real HTTP call to the test backend to prove the page
        // exists and is the lesson 1-2 page; try-with-resources closes the response.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("Lesson 1-2 Pets"));
        }

        device.tap("iv_pause");
        // The result is read from the TestActivity held before the tap, because top() now returns
        // the list screen.
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        assertNotNull(shadowOf(test).getResultIntent());
        assertEquals(TestListActivity.class, device.top().getClass());
    }
}
