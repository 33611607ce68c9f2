/*
 * Reaches a book's page the way a user does: launch home, open the book list, tap the row's
 * download button and wait for the unzip, then tap the cover. The row position is the book's index
 * in SEEDED, so open only works for names in that array; any other name gives position -1.
 */
package com.welsalix.xikai.ui.activity;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.api.AppConst;

import java.io.File;

/** A person's way to a book's page: Home, the book list, the app's own download and unzip, the book. */
public final class Books {
    /** Seeded order of Student/getBooksList for test-token-0001. */
    public static final String[] SEEDED = {"FunBox1", "M&M Book2", "LA1", "I CAN 1", "PKUCE1", "Magic-Card1"};

    public static void open(Device device, String book) throws Exception {
        int position = java.util.Arrays.asList(SEEDED).indexOf(book);
        device.launch();
        device.tap("iv_choose_books");
        download(device, position, book);
        device.tapInList("rv_choose_book", position, "iv_choose_book", false);
    }

    public static void download(Device device, int position, String book) throws Exception {
        device.tapInList("rv_choose_book", position, "download_iv", false);
        // Both conditions must hold: the book's folder exists and its zip is gone. The folder
        // alone does not count as done.
        device.waitFor(() -> new File(AppConst.DOWNLOAD_PATH + book).isDirectory()
                && !new File(AppConst.DOWNLOAD_PATH + book + ".zip").exists());
    }
}
