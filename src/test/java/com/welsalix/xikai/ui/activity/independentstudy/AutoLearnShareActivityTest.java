/*
 * Tests a store item's detail screen and its three ways to unlock: an exchange code, a WeChat
 * share, and buying. Store helpers open an item from a shelf, enter a code, pick an unlock method
 * and deliver WeChat answers. Each test then checks the screen on top, the toasts and dialogs, and
 * the student's backend state, where the unlocked list grows in the order items are unlocked. A
 * fresh Device per test means every test starts from the same backend state.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;
import com.welsalix.xikai.ui.activity.RechargeActivity;
import com.welsalix.xikai.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An item of the store: its detail and the ways to unlock it (exchange code, WeChat share, buying). */
@RunWith(RobolectricTestRunner.class)
public class AutoLearnShareActivityTest {
    /**
     * Token of the student whose backend state every check reads.
     */
    private static final String TOM = "test-token-0001";
    private Device d;

    @Before
    public void boot() throws Exception {
        d = Device.boot(TOM);
    }

    @After
    public void close() {
        d.close();
    }

    /**
     * Returns the unlocked ids as JSON text, so one comparison checks both order and contents.
     */
    private String unlocked() {
        return d.backend.student(TOM).get("unlocked").toString();
    }

    @Test
    public void exchangeCodesGoToTheirKindsEndpoint() throws Exception {
        Store.openItem(d, "book_read_recycler", 0);
        assertEquals("The Little Red Hen", Store.text(d, "content_title"));
        assertEquals("A picture book about sharing.\nAges 4-6.", Store.text(d, "content_des"));
        // On the locked book, btn_in starts disabled.
        assertFalse(d.find("btn_in").isEnabled());
        // a book's code goes to changeCode, where a song's code is wrong: the server's message is shown
        Store.enterCode(d, "SONG-STAR-01");
        // The refusal comes back as an AlertDialog; dismissing it means later dialog checks do not
        // see it.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Wrong exchange code", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        notice.dismiss();
        // do_finish leaves the detail screen so another shelf's item can be opened.
        d.tap("do_finish");

        Store.openItemOnShown(d, "song_rhythm_recycler", 0);
        Store.enterCode(d, "SONG-STAR-01");
        // The code that failed for the book unlocks the song, so enter_button shows and btn_in
        // becomes enabled.
        assertTrue(d.find("enter_button").isShown());
        assertTrue(d.find("btn_in").isEnabled());
        d.tap("do_finish");
        Store.openItemOnShown(d, "recyclerView_theme", 0);
        Store.enterCode(d, "THEME-ZOO-01");
        assertTrue(d.find("enter_button").isShown());
        // Id 12 was already unlocked, as the sharing test also shows; the song and theme codes
        // append 21 and 41 in the order they were entered.
        assertEquals("[\"12\",\"21\",\"41\"]", unlocked());
    }

    @Test
    public void sharingUnlocksWhenWeChatAnswers() throws Exception {
        Store.openItem(d, "book_read_recycler", 0);
        Store.unlockBy(d, d.app.getString(R.string.share_text));
        GridView targets = ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.share_gridView);
        // Clicking the first share target sends the item to WeChat.
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        // settle lets the share screen close and the app move on before the top activity is
        // checked.
        d.settle();
        // the share screen hands the page to WeChat and closes; any return opens the book
        assertTrue(d.top() instanceof ReadActivity);
        // Before WeChat answers, only the earlier id 12 is there, so sharing alone unlocks
        // nothing.
        assertEquals("[\"12\"]", unlocked());
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        // errCode 0 is the WeChat SDK's success code.
        shared.errCode = 0;
        // The answer is delivered to WXEntryActivity by class name, the way WeChat calls back into
        // the app.
        Store.wechatAnswers(d, shared, WXEntryActivity.class.getName());
        // Only after the successful answer is item 11 appended to the unlocked list.
        assertEquals("[\"12\",\"11\"]", unlocked());
        // shares counts the successful shares per item id.
        assertEquals("{\"11\":1}", d.backend.student(TOM).get("shares").toString());
    }

    @Test
    public void tooSmallBalanceIsRefusedAndRechargeStaysUnpaid() throws Exception {
        Store.openItem(d, "book_read_recycler", 2);
        // Choosing buy from the unlock menu opens the settlement screen, which shows the balance.
        Store.unlockBy(d, d.app.getString(R.string.Buynow));
        assertEquals("100", Store.text(d, "remaining_sum"));
        d.tap("confirm_pay_btn");
        // Row 2 costs 150 CK against a balance of 100, so payment is refused and the settlement
        // screen stays on top.
        assertEquals("Balance too low: 100 CK, price 150 CK", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof SettlementActivity);

        d.tap("recharge_btn");
        assertTrue(d.top() instanceof RechargeActivity);
        d.tap("wechat_pay_btn");
        // The toast count is taken before the Alipay tap so the wait below ends only on a new
        // toast.
        int toasts = ShadowToast.shownToastCount();
        d.tap("alipay_btn");
        // The Alipay answer arrives later, so the test waits for its toast.
        Store.waitFor(d, () -> ShadowToast.shownToastCount() > toasts);
        // the Alipay stand-in answers unpaid
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        JsonObject tom = d.backend.student(TOM);
        // Neither unpaid order changed the balance of 100.
        assertEquals(100, tom.get("ckb").getAsInt());
        // one order by WeChat, one by Alipay, both for the chosen row and both unpaid
        assertEquals(2, tom.getAsJsonArray("orders").size());
        for (int i = 0; i < 2; i++) {
            JsonObject order = tom.getAsJsonArray("orders").get(i).getAsJsonObject();
            // pay_type follows the tap order: 1 for the WeChat order, 2 for the Alipay order.
            assertEquals(String.valueOf(i + 1), order.get("pay_type").getAsString());
            // Each order holds ckb_price 50, which equals the 150 price less the 100 balance, the
            // price 150, item id 13, and the unpaid state.
            assertEquals("50 150 13 unpaid", order.get("ckb_price").getAsString() + " " + order.get("price").getAsString()
                    + " " + order.get("self_study_id").getAsString() + " " + order.get("state").getAsString());
        }
    }

    @Test
    public void buyingUnlocksAndReloadsTheDetail() throws Exception {
        Store.openItem(d, "book_read_recycler", 0);
        d.tap("buy_layout");
        d.tap("confirm_pay_btn");
        // Row 0 costs 30 CK, so paying from 100 leaves 70, as both the toast and the backend show.
        assertEquals("Paid 30 CK, balance 70 CK", ShadowToast.getTextOfLatestToast());
        // After paying, the detail screen is on top again with the item unlocked.
        assertTrue(d.top() instanceof AutoLearnShareActivity);
        assertTrue(d.find("enter_button").isShown());
        assertEquals(70, d.backend.student(TOM).get("ckb").getAsInt());
        d.tap("enter_button");
        assertTrue(d.top() instanceof ReadActivity);
    }
}
