/*
 * Every test starts the same way: boot opens the share screen for item 11 and taps the first share
 * target, so a SendMessageToWX request has already gone into WeChat.sent. The tests then play
 * WeChat's reply through answer, which launches WXEntryActivity and calls onResp on it directly.
 * Unlocking is checked on the backend's own record of the student and not through the app's
 * screens.
 */
package com.welsalix.xikai.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.WeChat;
import com.welsalix.xikai.ui.activity.independentstudy.AutoLearnShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * WeChat sharing of a self-study item: the web page handed to the WeChat SDK, then WeChat's answer
 * (WeChat isn't on the device and the SDK refuses an intent not really from it, so the test hands
 * the answer over as the SDK would).
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryShareTest {
    private static final String TOM = "test-token-0001";
    private Device d;

    @Before
    public void boot() throws Exception {
        d = Device.boot(TOM);
        // The Little Red Hen (11): unlocked by sharing, not yet Tom's
        d.launch(new Intent(d.app, AutoLearnShareActivity.class).putExtra("id", "11")
                .putExtra("title", "The Little Red Hen").putExtra("which", "绘本阅读"));
        d.tap("share_layout");
        // Tapping the first share item sends the request and, per the first assertion below,
        // leaves no WXEntryActivity on top.
        d.tap("share_item"); // the first: a chat
    }

    @After
    public void close() {
        d.close();
    }

    @Test
    public void sharedToAChatThenWeChatsAnswerUnlocksTheItem() throws Exception {
        assertFalse(d.top() instanceof WXEntryActivity); // it handed the page on and closed
        // Takes the newest entry of WeChat.sent, which is the request made by the share tap in
        // boot.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChat.sent.get(WeChat.sent.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("The Little Red Hen", req.message.title);
        // This must match the share_url the backend's detail reply builds from the item id and the
        // student's id, which is 1 for this student.
        assertEquals(d.backend.baseUrl() + "index.php/index/selfStudyShare?id=11&sid=1",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);

        Activity entry = answer(BaseResp.ErrCode.ERR_OK);
        assertTrue(entry.isFinishing());
        // The result code is read from the shadow because the entry activity is already finishing,
        // having set it before finish.
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        JsonObject tom = d.backend.student(TOM);
        // student returns a deep copy, so these reads cannot alter backend state. shareUnlock adds
        // one to the item's share count for each share and refuses once the upper_share allowance
        // is used up, which is why exactly 1 is expected.
        assertTrue(tom.getAsJsonArray("unlocked").toString().contains("\"11\""));
        assertEquals(1, tom.getAsJsonObject("shares").get("11").getAsInt());
    }

    @Test
    public void aCancelledShareUnlocksNothing() throws Exception {
        Activity entry = answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(entry.isFinishing());
        // A cancelled share must never reach the unlock call, so item 11 stays out of the
        // student's unlocked list.
        assertFalse(d.backend.student(TOM).getAsJsonArray("unlocked").toString().contains("\"11\""));
    }

    /** WeChat opens WXEntryActivity again with its answer to the share. */
    private Activity answer(int errCode) throws Exception {
        // Each answer gets a freshly launched entry activity, as when WeChat starts it again.
        // settle lets the work that onResp queued finish before the caller checks results.
        Activity entry = d.launch(new Intent(d.app, WXEntryActivity.class));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        ((WXEntryActivity) entry).onResp(resp);
        d.settle();
        return entry;
    }
}
