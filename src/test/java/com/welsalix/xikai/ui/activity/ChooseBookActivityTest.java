/*
 * Opens M&M Book2 through Books.open and checks what the download and first open leave behind.
 * That is an unpacked lesson file, the book name saved under key 201, the whichBook path with a
 * trailing slash, and the book page with its start button visible.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChooseBookActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot("test-token-0001");
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void downloadUnzipsTheBookAndOpensItsPage() throws Exception {
        Books.open(device, "M&M Book2");
        assertTrue(new File(AppConst.DOWNLOAD_PATH + "M&M Book2/lesson10-1/structure.json").exists());
        // After this download the book's name is stored under key 201.
        assertEquals("M&M Book2", SpUtils.getString(device.app, "201"));
        assertEquals(BookActivity.class, device.top().getClass());
        // Stored with a trailing slash, unlike the entry under 201.
        assertEquals("M&M Book2/", SpUtils.getString(device.app, "whichBook"));
        assertEquals(View.VISIBLE, device.find("start_button").getVisibility());
    }
}
