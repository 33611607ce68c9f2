/*
 * Checks that leaving the Discovery1 lesson stores its progress on the backend. After one picture
 * tap and an exit, the student's progress under course 1014 must count one done action out of
 * three.
 */
package com.welsalix.xikai.ui.activity.funboxseries;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.welsalix.xikai.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Part one's picture is heard, then the lesson is left: the completion counts that one action of 3
 * (part one's picture and video, part two's video).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryLandActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot(FunBox.TOKEN);
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void leavingSavesTheActionsDone() throws Exception {
        FunBox.open(device, "Discovery1");
        device.tap("word_iv");
        device.tap("exit_iv");
        // Progress is keyed by the course id as a string, and 1014 is the key this lesson's
        // progress is stored under.
        JsonObject progress = FunBox.student(device).getAsJsonObject("progress").getAsJsonObject("1014");
        // Joining both counts into one string makes a failure show both numbers, for example 0/3
        // against 1/3.
        assertEquals("1/3", progress.get("oper_num").getAsString() + "/" + progress.get("total_num").getAsString());
    }
}
