/*
 * Receives WeChat Pay results. The launching or new intent goes to the WeChat API. For pay replies
 * only, onResp closes the screen and shows a toast. errCode 0 means success and also broadcasts an
 * action made of the package name followed by "rechargeSuccess". -2 means cancelled, and any other
 * code means failure.
 */
package com.welsalix.xikai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welsalix.xikai.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;
    /**
     * Starts at 10000 and is overwritten only by a pay reply's errCode.
     */
    private int error_code = 10000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onPayFinish, errCode = " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            error_code = resp.errCode;
            // The toasts use the application context, so they still show after this call closes
            // the activity.
            finish();
            if (error_code == 0){
                ToastUtil.showToast(getApplicationContext(),"支付成功");
                Intent intent = new Intent();
                // No separator is added, so receivers must register the exact concatenation, e.g.
                // package "a.b" gives "a.brechargeSuccess".
                intent.setAction(getPackageName() + "rechargeSuccess");
                sendBroadcast(intent);
                finish();
            }else if(error_code==-2){
                ToastUtil.showToast(getApplicationContext(),"支付已取消");
            }else {
                ToastUtil.showToast(getApplicationContext(),"支付失败");
            }
        }
    }
}
