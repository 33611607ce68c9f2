/*
 * Opens the book list from home and checks it shows one row per seeded book. It then downloads LA1
 * through the list and long-presses its cover to delete it. Afterwards the book folder, the saved
 * zip record and the row's download overlay must all be back to the not-downloaded state. row
 * fetches a row's view by adapter position.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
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
public class BookListTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot("test-token-0001");
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** Home's book button lists the student's books; a long press deletes a downloaded one. */
    @Test
    public void listsTheBooksAndLongPressDeletesADownloadedOne() throws Exception {
        device.launch();
        device.tap("iv_choose_books");
        RecyclerView list = (RecyclerView) device.find("rv_choose_book");
        assertEquals(Books.SEEDED.length, list.getAdapter().getItemCount());
        // Position 2 is LA1's index in Books.SEEDED. Once downloaded, that row's rl overlay is
        // hidden.
        Books.download(device, 2, "LA1");
        assertEquals(View.GONE, row(2).findViewById(com.welsalix.xikai.R.id.rl).getVisibility());

        // The final true makes this a long press; Books passes false for plain taps.
        device.tapInList("rv_choose_book", 2, "iv_choose_book", true);
        device.tap("button1"); // the dialog's confirm
        assertFalse(new File(AppConst.DOWNLOAD_PATH + "LA1").exists());
        // The record is keyed by the zip's file name and reads back empty after deletion.
        assertEquals("", SpUtils.getString(device.app, "LA1.zip"));
        assertEquals(View.VISIBLE, row(2).findViewById(com.welsalix.xikai.R.id.rl).getVisibility());
        assertEquals(device.app.getString(com.welsalix.xikai.R.string.download_text),
                ((android.widget.TextView) row(2).findViewById(com.welsalix.xikai.R.id.download_iv)).getText().toString());
        // Only the book's folder is removed; the download root itself stays.
        assertTrue(new File(AppConst.DOWNLOAD_PATH).isDirectory());
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // needs the row to be on screen.
        return ((RecyclerView) device.find("rv_choose_book")).findViewHolderForAdapterPosition(position).itemView;
    }
}
