package com.welsalix.xikai;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the launcher on the device, taps the views named in -Dtaps
 * (id names, comma-separated, in order; "back" presses back), prints the screen on top after each
 * step and draws the last one into -Dpng (default target/screen.png). -Dtoken signs a student in;
 * -Dstart names an activity to start instead of the launcher, as the host would start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        String token = System.getProperty("token", "");
        Device device = Device.boot(token.isEmpty() ? null : token);
        try {
            String start = System.getProperty("start", "");
            if (start.isEmpty()) device.launch();
            else device.launch(new Intent().setClassName(device.app, start)); // as the host would start it
            System.out.println(device.screen());
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (tap.trim().isEmpty()) continue;
                System.out.println("-- tap " + tap.trim());
                device.tap(tap.trim());
                System.out.println(device.screen());
            }
            System.out.print(WeChat.describe());
            File png = new File(System.getProperty("png", "target/screen.png"));
            device.png(png);
            System.out.println("screen drawn to " + png.getAbsolutePath());
        } finally {
            device.close();
        }
    }
}
