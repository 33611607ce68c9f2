/*
 * Reaches the proficiency test through the store's mine tab and its achievements list, then either
 * starts a test for a chosen age group or is refused at the top level. Each test boots its own
 * device with a different token inside openAgeGroups, which is why there is no @Before; tearDown
 * closes whichever device was booted.
 */
package com.welsalix.xikai.ui.activity.independentstudy.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The proficiency test, from the store's mine tab: achievements, its test row, an age group, the test page. */
@RunWith(RobolectricTestRunner.class)
public class ProficiencyTestActivityTest {
    private Device device;

    @After
    public void tearDown() {
        device.close();
    }

    /** Home, the logo (the store), mine, achievements, the test row, start: the age dialog on top. */
    private void openAgeGroups(String token) throws Exception {
        // Booting here instead of in @Before lets each test choose the account.
        device = Device.boot(token);
        device.launch();
        device.tap("iv_logo");
        device.tap("me_rb");
        device.tap("achieve_layout");
        RecyclerView rows = (RecyclerView) device.find("achiece_rv");
        // Row 4 may be off screen, so scrolling and settling lay it out and
        // findViewHolderForAdapterPosition then returns a holder instead of null.
        rows.scrollToPosition(4);
        device.settle();
        // The click goes to the row's study_color view.
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.study_color).performClick();
        device.settle();
        assertEquals(ProficiencyTestActivity.class, device.top().getClass());
        // The same start button id opens the age dialog here and starts the test later.
        device.tap("start_test_button");
    }

    @Test
    public void theChosenGroupsTestOpensOneLevelUp() throws Exception {
        openAgeGroups("test-token-0001");
        RecyclerView groups = (RecyclerView) device.find("age_rv");
        // Child 2 of the age list is the 9-12 group, and clicking its check box selects it.
        groups.getChildAt(2).findViewById(R.id.cb).performClick(); // 9-12, never tested
        device.tap("start_test_button");
        assertEquals(ProficiencyTestStartActivity.class, device.top().getClass());
        // The test page is the last URL loaded into the WebView; a fresh OkHttpClient fetches it
        // so the served HTML can be read.
        String url = shadowOf((WebView) device.find("web_test")).getLastLoadedUrl();
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        // The page must name the chosen group at level 1, one level above a group never tested;
        // the message prints the whole page on failure.
        assertTrue(page, page.contains("Ages 9-12") && page.contains("Level 1") && page.contains("Tom"));
        // Pause leaves the test page and returns to the test screen.
        device.tap("iv_pause");
        assertEquals(ProficiencyTestActivity.class, device.top().getClass());
    }

    @Test
    public void aGroupAtTheTopLevelOpensNoTest() throws Exception {
        openAgeGroups("test-token-0002"); // Amy is at level 3 of 3-6, the first group
        // With no group picked, start uses the account's group, and at its top level a toast
        // refuses while the screen stays.
        device.tap("start_test_button");
        assertEquals("You have reached the highest level", ShadowToast.getTextOfLatestToast());
        assertEquals(ProficiencyTestActivity.class, device.top().getClass());
    }
}
