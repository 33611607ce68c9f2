/*
 * Covers the tourist screen reached without signing in: its contact dialog of help entries, the
 * user info page, and the parents' way to the login. setUp stores a name and an age in
 * preferences, then launches TouristActivity directly, so there is a profile to show. Each test
 * then taps through dialogs and checks text, visibility and which activity is on top.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;
import com.welsalix.xikai.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The tourist screen, as the scanner's skip opens it after the first run stored a name and an age. */
@RunWith(RobolectricTestRunner.class)
public class TouristActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot("test-token-0001");
        // The name and age are stored before launch so they are in place when the screen and the
        // user info page read them; the user info test expects exactly these values.
        SpUtils.putString(device.app, "name", "Kim");
        SpUtils.putInt(device.app, "age", 5);
        device.launch(new Intent(device.app, TouristActivity.class));
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void theContactDialogShowsTheHelpEntries() throws Exception {
        device.tap("service");
        RecyclerView entries = (RecyclerView) device.find("recyclerView");
        assertEquals(3, entries.getAdapter().getItemCount());
        // Tapping the third entry swaps the list for that entry's detail text; the checks that
        // follow show the list hidden, then shown again after back.
        device.tapInList("recyclerView", 2, "item_service", false);
        assertEquals("Email support@company.example.", text("html_text").trim());
        assertEquals(View.GONE, entries.getVisibility());
        device.tap("btn_back");
        assertEquals(View.VISIBLE, entries.getVisibility());
        device.tap("close_button");
        // The latest dialog is the contact dialog, so close_button must have dismissed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showsTheUserAndSendsParentsToTheLogin() throws Exception {
        device.tap("head_frame");
        assertEquals(UserInfoActivity.class, device.top().getClass());
        assertEquals("Kim", text("et_user_name"));
        assertEquals("5", text("et_user_age"));
        // No course is stored for this profile, so the course field shows the not-available
        // string.
        assertEquals(device.app.getString(R.string.not_available), text("et_user_course"));
        device.tap("iv_exit");

        device.tap("iv_parents");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Choosing WeChat in the parents' dialog opens the student login and dismisses the dialog.
        device.tap("wechat");
        assertEquals(StudentLoginActivity.class, device.top().getClass());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Reads the shown text of the TextView whose id name is given, on the current screen.
     */
    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }
}
