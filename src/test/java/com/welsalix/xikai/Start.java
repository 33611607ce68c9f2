/*
 * Runs a scripted session on the device from system properties. It boots with an optional token
 * and opens either the launcher or the named activity. It then walks the comma-separated taps,
 * sending each step to one Device call chosen by its prefix and printing the screen, plus any
 * toast that step raised. Finally it prints what the app sent to WeChat and draws the last screen.
 * The finally block closes the device even when a step throws.
 */
package com.welsalix.xikai;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start command (README): starts the launcher on the device, taps the views named in -Dtaps
 * (id names, comma-separated, in order; "back" presses back), prints the screen on top after each
 * step and draws the last one into -Dpng (default target/screen.png). -Dtoken signs a student in; -Dstart
 * names an activity to start instead of the launcher (a screen whose way in is hidden).
 * A step "wechat:CODE" is WeChat answering the sign-in with that auth code ("wechat:" alone: the person
 * cancelled); "scan:TEXT" is the scanner on top reading TEXT; "text:ID=VALUE" types VALUE into that field;
 * "speak:ID" holds that button while the child speaks a second of a tone ("speak:ID=0": silence);
 * "swipe:left" and "swipe:right" fling across the screen; "list/n" taps row n of a list, "list/n/ID" a view in it;
 * "pick:FILE" is the system's picker handing that file back to the screen that asked. A toast a step shows
 * is printed after its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        String token = System.getProperty("token", "");
        // An empty token property means no sign-in, so null is passed rather than an empty string.
        Device device = Device.boot(token.isEmpty() ? null : token);
        try {
            String start = System.getProperty("start", "");
            if (start.isEmpty()) device.launch();
            else device.launch(new Intent().setClassName(device.app, start)); // as the host would start it
            System.out.println(device.screen());
            // Splitting an empty property gives one empty element, which the isEmpty check skips,
            // so with no taps the run only prints and draws the first screen.
            for (String tap : System.getProperty("taps", "").split(",")) {
                tap = tap.trim();
                if (tap.isEmpty()) continue;
                System.out.println("-- tap " + tap);
                // Counting before the step lets the check after it print only a toast this step
                // raised, never one left over from an earlier step.
                int toasts = ShadowToast.shownToastCount();
                if (tap.startsWith("wechat:")) {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    resp.code = tap.substring("wechat:".length());
                    // An empty code becomes a cancel and any other code a success: "wechat:abc"
                    // gives code "abc" with ERR_OK.
                    resp.errCode = resp.code.isEmpty() ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
                    device.weChatAnswers(resp);
                } else if (tap.startsWith("scan:")) {
                    device.scan(tap.substring("scan:".length()));
                } else if (tap.startsWith("text:")) {
                    // The limit of 2 keeps later '=' in the value, so "text:name=a=b" types "a=b";
                    // without '=' an empty string is typed.
                    String[] field = tap.substring("text:".length()).split("=", 2);
                    device.type(field[0], field.length > 1 ? field[1] : "");
                } else if (tap.startsWith("speak:")) {
                    String[] button = tap.substring("speak:".length()).split("=", 2);
                    // Without "=N" the step passes 8000, and "speak:rec=0" passes 0; a value that
                    // is not a number makes parseInt throw and ends the run.
                    device.speak(button[0], button.length > 1 ? Integer.parseInt(button[1]) : 8000);
                } else if (tap.startsWith("swipe:")) {
                    // Only exactly "swipe:left" passes true, so any other swipe step, "swipe:up"
                    // included, acts as a right swipe.
                    device.swipe(tap.equals("swipe:left"));
                } else if (tap.startsWith("pick:")) {
                    // The path is made absolute first, so a relative path resolves against the
                    // working directory before it becomes a file: Uri.
                    File file = new File(tap.substring("pick:".length())).getAbsoluteFile();
                    device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                } else {
                    // Every step without a known prefix, including "back" and the "list/n" forms,
                    // goes to tap.
                    device.tap(tap);
                }
                System.out.println(device.screen());
                if (ShadowToast.shownToastCount() > toasts) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            // describe ends every line with a newline itself, so print is used rather than
            // println.
            System.out.print(WeChat.describe());
            File png = new File(System.getProperty("png", "target/screen.png"));
            device.png(png);
            System.out.println("screen drawn to " + png.getAbsolutePath());
        } finally {
            device.close();
        }
    }
}
