/*
 * Starts the English show screen by intent, searches it, follows one list to its more screen, and
 * plays a show; a relaunch then checks that the show's watch count rose by one. The rows helper
 * reads adapter counts rather than child views, so it also counts rows that are not laid out.
 */
package com.welsalix.xikai.ui.activity.independentstudy.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.welsalix.xikai.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * English show (its tile in the store's recommend tab is hidden, so the screen is started as the tile starts it):
 * the four lists, a search, a list's more screen, and playing a show, which counts it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishShowActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot("test-token-0001");
    }

    @After
    public void tearDown() {
        device.close();
    }

    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    private int rows(String id) {
        return ((RecyclerView) device.find(id)).getAdapter().getItemCount();
    }

    @Test
    public void searchMoreAndPlayCountsTheShow() throws Exception {
        device.launch(new Intent(device.app, EnglishShowActivity.class));
        assertEquals(2, rows("main_course_rv"));
        ((EditText) device.find("et_search")).setText("hen");
        // The search runs on the icon tap, not while typing; "hen" leaves a single match, in the
        // read list.
        device.tap("et_iv");
        assertEquals(0, rows("main_course_rv"));
        assertEquals(1, rows("read_rv"));
        assertEquals(0, rows("gifted_orator_rv"));
        device.tap("read_more_btn");
        assertEquals(EnglishShowMoreActivity.class, device.top().getClass());
        // layout is the first show's row on the more screen.
        device.tap("layout");
        assertEquals(EnglishShowPlayActivity.class, device.top().getClass());
        assertEquals("Little Red Hen reading", text("title_text"));
        // The label joins the watch count and a date, and the count is 20 before playing.
        assertEquals("观看次数：20 ● 2024-04-05", text("play_time"));
        device.tap("start_video");
        // The start control is gone after one tap, so the count can rise only once per visit.
        assertNull(device.find("start_video")); // once a visit
        device.launch(new Intent(device.app, EnglishShowActivity.class));
        // Relaunching reloads the lists, and the first read row now shows 21, which is 20 plus
        // this play.
        assertEquals("观看次数：21 ● 2024-04-05", ((TextView) ((RecyclerView) device.find("read_rv")).getChildAt(0)
                .findViewById(com.welsalix.xikai.R.id.watch_time)).getText().toString());
    }
}
