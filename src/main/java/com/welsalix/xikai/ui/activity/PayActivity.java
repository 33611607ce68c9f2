package com.welsalix.xikai.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.WxModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Has no layout of its own. It builds a WeChat pay request from the order held in DataManager,
 * sends it and closes at once.
 */
public class PayActivity extends Activity {

    IWXAPI msgApi;
    private PayReq req;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgApi = WXAPIFactory.createWXAPI(this, null);
        genPayReq();
    }


    /**
     * 使用微信支付
     */
    private void genPayReq() {
        WxModel.DataBean wxInfo =
                DataManager.getInstance().getOrderInfo().orderInfo.getData();

        msgApi.registerApp(wxInfo.getResponse().getAppid());

        req = new PayReq();
        req.appId = wxInfo.getResponse().getAppid();
        req.partnerId = wxInfo.getResponse().getPartnerid();
        req.prepayId = wxInfo.getResponse().getPrepayid();
        req.packageValue = wxInfo.getResponse().getPackageValue();
        req.nonceStr = wxInfo.getResponse().getNoncestr();
        // PayReq takes the timestamp as a string.
        req.timeStamp = String.valueOf(wxInfo.getResponse().getTimestamp());
        req.sign = wxInfo.getResponse().getSign();

        msgApi.registerApp(wxInfo.getResponse().getAppid());

        msgApi.sendReq(req);
        // Closes right after sending, so the payment result is never received by this activity.
        finish();
    }
}
