/*
 * Checks the two payment paths out of RechargeActivity for recharge 13. For WeChat pay, the
 * request handed to the SDK and the order the backend stored are compared. For Alipay, the result
 * is switched by reflection. Each test reads the student under TOM from the backend and counts the
 * app's rechargeSuccess broadcasts to tell whether the app treated a payment as done. The Alipay
 * answer lives in a static on PayTask, so it is always reset in a finally block.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.WeChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * Paying a recharge: the WeChat pay request handed to the SDK, and Alipay (its stand-in answers
 * unpaid; only the test's own call makes it answer paid).
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private static final String TOM = "test-token-0001";
    private Device d;

    @Before
    public void boot() throws Exception {
        d = Device.boot(TOM);
        // as SettlementActivity's recharge button starts it
        d.launch(new Intent(d.app, RechargeActivity.class).putExtra("id", "13").putExtra("priceType", "1"));
    }

    @After
    public void close() {
        d.close();
    }

    @Test
    public void weChatPayGetsTheServersOrder() throws Exception {
        d.tap("wechat_pay_btn");
        assertTrue(d.top() instanceof RechargeActivity); // PayActivity sent the request and closed
        PayReq req = (PayReq) WeChat.sent.get(WeChat.sent.size() - 1);
        JsonObject tom = d.backend.student(TOM);
        // One tap makes one order, so index 0 is the order this tap created.
        JsonObject order = tom.getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("150", order.get("price").getAsString());
        assertEquals("unpaid", order.get("state").getAsString());
        assertEquals("YOUR_WX_APP_ID", req.appId);
        assertEquals("1230000109", req.partnerId);
        assertEquals("Sign=WXPay", req.packageValue);
        // The prepay id, sign and timestamp vary per order, so only their form is checked: a "wx"
        // prefix, a 32-character sign and a non-empty timestamp.
        assertTrue(req.prepayId.startsWith("wx") && req.sign.length() == 32 && !req.timeStamp.isEmpty());
        // ckb is still 100, so starting a payment did not change the balance.
        assertEquals(100, tom.get("ckb").getAsInt());
    }

    @Test
    public void alipayIsUnpaidUnlessTheTestPays() throws Exception {
        d.tap("alipay_btn");
        // With no answer set, the Alipay path ends in the failure toast, stores an order with
        // pay_type "2" and sends no broadcast.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, recharged());
        JsonObject tom = d.backend.student(TOM);
        assertEquals("2", tom.getAsJsonArray("orders").get(0).getAsJsonObject().get("pay_type").getAsString());
        assertEquals(100, tom.get("ckb").getAsInt());

        // setResultForTest is private, so it is reached by reflection and given "9000" as the next
        // payment's result. The success toast below shows the app treats that result as paid.
        Method answer = PayTask.class.getDeclaredMethod("setResultForTest", String.class);
        answer.setAccessible(true);
        answer.invoke(null, "9000");
        try {
            d.tap("alipay_btn");
        } finally {
            // Null clears the answer even if the tap throws, so later payments return to unpaid.
            answer.invoke(null, (Object) null);
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, recharged());
    }

    private int recharged() {
        int n = 0;
        // The shadow keeps every broadcast sent during the test, so the count covers both taps: 0
        // after the first and 1 after the second.
        for (Intent i : shadowOf(d.app).getBroadcastIntents()) {
            // The action is the package name with "rechargeSuccess" appended directly, with no
            // separator.
            if ((d.app.getPackageName() + "rechargeSuccess").equals(i.getAction())) n++;
        }
        return n;
    }
}
