/*
 * Shared helpers for the funboxseries tests. open walks to a FunBox1 lesson the way a user would,
 * and student reads the backend state for the token all these tests boot with.
 */
package com.welsalix.xikai.ui.activity.funboxseries;

import com.google.gson.JsonObject;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.ui.activity.Books;

import java.util.Arrays;

/** A person's way into a lesson of the FunBox1 book: its book page, the lesson's page, Start. */
final class FunBox {
    /** The lesson folders of FunBox1 in the order of its book page. */
    static final String[] LESSONS = {"lesson1-1", "lesson1-2", "lesson1-3", "Discovery1", "Reader1"};
    /**
     * Every funboxseries test boots with this token, which is why student can look up its state by
     * it.
     */
    static final String TOKEN = "test-token-0001";

    static void open(Device device, String lesson) throws Exception {
        Books.open(device, "FunBox1");
        // The book page starts on the first lesson, so Reader1 at index 4 takes four right taps;
        // an unknown name gives index -1, no taps, and the first lesson.
        for (int i = Arrays.asList(LESSONS).indexOf(lesson); i > 0; i--) device.tap("right_iv");
        device.tap("start_button");
    }

    /** The signed-in student's state in the backend. */
    static JsonObject student(Device device) {
        return device.backend.student(TOKEN);
    }
}
