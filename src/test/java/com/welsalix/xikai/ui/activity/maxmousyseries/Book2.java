/*
 * Holds the M&M Book2 steps its tests share: opening a section's lesson from the book page,
 * speaking at a microphone button, and reading back the records and progress the backend stored
 * for one account. The reads always use TOKEN, so they only see data of a device booted with it.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.ui.activity.Books;

import org.robolectric.shadows.ShadowDialog;


/** A person's way into a lesson of M&M Book2 and their voice at its microphone; what reached the backend. */
final class Book2 {
    /**
     * This token is used both for booting and for the backend lookups, so a device booted with
     * another token sees none of these records.
     */
    static final String TOKEN = "test-token-0001";

    /** Home, the book list, the download, the book page; then the lesson of the page-th section. */
    static void open(Device device, int page) throws Exception {
        Books.open(device, "M&M Book2");
        // Each right_iv tap moves the book page one section on, so page 4 opens the fifth section.
        for (int i = 0; i < page; i++) device.tap("right_iv");
        device.tap("start_button");
    }

    /** Holds the microphone down through one second of a 440 Hz tone, lets go, and waits for the engine's answer. */
    static void speak(Device device, String button) throws Exception {
        device.speak(button, 8000);
        // the "Evaluating" dialog closes when the engine answers
        device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The study records of a section that reached the backend, as "content=score type" lines. */
    static String records(Device device, String sectionId) {
        StringBuilder sb = new StringBuilder();
        // The records of every section come back in one array, and only those whose course_id
        // equals sectionId are kept, in backend order.
        for (JsonElement e : device.backend.student(TOKEN).getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("course_id").getAsString().equals(sectionId)) {
                // For example, a record with content frog, score 80 and type 1 becomes the line
                // "frog=80 1".
                sb.append(r.get("content").getAsString()).append('=').append(r.get("score").getAsString())
                        .append(' ').append(r.get("type").getAsString()).append('\n');
            }
        }
        // The result is an empty string when the section has no records.
        return sb.toString();
    }

    /** A section's progress in the backend: oper_num, total_num, steps ... */
    static JsonObject progress(Device device, String sectionId) {
        // Gson's getAsJsonObject returns null when the section has no progress entry yet.
        return device.backend.student(TOKEN).getAsJsonObject("progress").getAsJsonObject(sectionId);
    }

    private Book2() {
    }
}
