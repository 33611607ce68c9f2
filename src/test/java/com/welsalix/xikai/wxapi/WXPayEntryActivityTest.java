/*
 * Plays three pay answers in turn on one device: success, a user cancel and a general error. Each
 * answer's toast is checked, along with the rule that only success broadcasts the recharge action.
 * recharged counts those broadcasts over the whole test, so the second check of 1 shows that the
 * cancel and the error added none.
 */
package com.welsalix.xikai.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welsalix.xikai.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat pay's answer. WeChat isn't on the device and the SDK refuses an intent not really from
 * it, so the test plays WeChat: it opens WXPayEntryActivity and hands the answer over as the SDK
 * would. Only this test's own answer says "paid".
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private Device d;

    @Before
    public void boot() throws Exception {
        d = Device.boot("test-token-0001");
    }

    @After
    public void close() {
        d.close();
    }

    @Test
    public void paidTellsTheStoreAndCancelledDoesNot() throws Exception {
        WXPayEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK);
        assertTrue(entry.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, recharged());

        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        answer(BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, recharged());
    }

    private WXPayEntryActivity answer(int errCode) throws Exception {
        // A new WXPayEntryActivity is launched for each answer, and onResp is called on it
        // directly. settle runs the pending work so the toast exists before it is read.
        WXPayEntryActivity entry = (WXPayEntryActivity) d.launch(new Intent(d.app, WXPayEntryActivity.class));
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        d.settle();
        return entry;
    }

    private int recharged() {
        int n = 0;
        // The shadow application keeps every broadcast sent during the test, so this count only
        // grows from one answer to the next.
        for (Intent i : shadowOf(d.app).getBroadcastIntents()) {
            // The expected action is the package name with rechargeSuccess appended directly, with
            // no separator in between.
            if ((d.app.getPackageName() + "rechargeSuccess").equals(i.getAction())) n++;
        }
        return n;
    }
}
