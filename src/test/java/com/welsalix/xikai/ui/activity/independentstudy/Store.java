/*
 * Collects the UI steps the store tests repeat: opening an item from a shelf, unlocking it by a
 * titled method or a redeem code, reading a view's text, waiting on background work, and
 * delivering a WeChat response to the app. Every helper acts on the Device it is given, and most
 * end with settle so the next step sees the resulting screen.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** A person's steps in the independent-study store, shared by its tests. */
final class Store {
    /**
     * The private constructor leaves the class with static helpers only.
     */
    private Store() {
    }

    /** From the launcher: the logo opens the store, then the index-th item of a shelf of the recommend tab. */
    static void openItem(Device d, String shelf, int index) throws Exception {
        d.launch();
        d.tap("iv_logo");
        openItemOnShown(d, shelf, index);
    }

    /** The index-th item of a shelf of the store on the screen. */
    static void openItemOnShown(Device d, String shelf, int index) throws Exception {
        RecyclerView rv = (RecyclerView) d.find(shelf);
        // The index counts laid-out children, so the item must be on screen; the click goes to the
        // child's R.id.iv image, not to the row.
        rv.getChildAt(index).findViewById(R.id.iv).performClick();
        d.settle();
    }

    /** The unlock button, then the unlock method with that title in the list it shows. */
    static void unlockBy(Device d, String method) throws Exception {
        d.tap("btn_unlock");
        // The unlock button shows an AlertDialog with a list, taken here as the latest dialog
        // Robolectric recorded.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched with equals against the title, so no match clicks nothing and
            // duplicate titles are each clicked; getChildAt(i) expects every item to be laid out.
            if (method.equals(list.getItemAtPosition(i))) list.performItemClick(list.getChildAt(i), i, i);
        }
        d.settle();
    }

    static void enterCode(Device d, String code) throws Exception {
        // The redeem method's title comes from the app's string resource, so the match follows the
        // app's locale.
        unlockBy(d, d.app.getString(R.string.Redemptioncoderedeem));
        ((EditText) d.find("exchange_code_et")).setText(code);
        d.tap("exchange_code_confirm");
    }

    /** Settles until done: for work the app hands to background tasks, which settle does not see. */
    static void waitFor(Device d, BooleanSupplier done) throws Exception {
        // It settles at most 20 times and returns silently if done is still false, leaving the
        // caller's next assertion to fail.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) d.settle();
    }

    static String text(Device d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** WeChat's part: its answer to a request, delivered to the app's WXEntryActivity as WeChat delivers it. */
    static void wechatAnswers(Device d, BaseResp resp, String entryClass) throws Exception {
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields, and the token key entry is added next to them
        // before sending.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = d.app.getPackageName();
        // entryClass names the receiving activity, so any of the app's entry activities can be
        // targeted.
        args.targetClassName = entryClass;
        args.content = "";
        args.bundle = bundle;
        // send starts that activity with the args, and settle then lets it handle the response.
        MMessageActV2.send(d.app, args);
        d.settle();
    }
}
