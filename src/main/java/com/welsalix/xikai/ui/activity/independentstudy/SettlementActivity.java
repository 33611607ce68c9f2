/*
 * Checkout screen for buying one self-study item with CK currency. initData reads the item's id,
 * price type, price, picture and title from the intent, shows them, fetches the balance (request
 * 100) and registers a receiver. The pay button posts an order (request 101), and onSuccessful
 * splits on the request code. A recharge-success broadcast triggers a fresh balance fetch, and a
 * return flag of "1" finishes the screen with RESULT_OK.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.PayOrderModel;
import com.welsalix.xikai.model.RechargeInfoModel;
import com.welsalix.xikai.ui.activity.RechargeActivity;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SettlementActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {
    private ImageView iv;
    private TextView title;
    private TextView price;
    private Button confirmBtn;
    private TextView remainingSum;
    /**
     * Price string from the intent. It appears in both labels and is sent unchanged as the order
     * price.
     */
    private String bookPrice;
    private String id;
    private String priceType;


    @Override
    protected void initView() {
        iv = (ImageView) findViewById(R.id.iv);
        title = (TextView) findViewById(R.id.title);
        price = (TextView) findViewById(R.id.price);
        remainingSum = (TextView) findViewById(R.id.remaining_sum);
        confirmBtn = (Button) findViewById(R.id.confirm_pay_btn);
        confirmBtn.setOnClickListener(this);
        findViewById(R.id.recharge_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        priceType = getIntent().getStringExtra("priceType");
        bookPrice = getIntent().getStringExtra("price");
        Glide.with(mContext).load(getIntent().getStringExtra("picture")).asBitmap().into(iv);
        title.setText(getIntent().getStringExtra("title"));
        // For a price of "30" the label reads "30 CK" plus the currency string. The button text
        // joins the price, a tab, the CK currency string, a slash and the confirm text.
        price.setText(bookPrice + " CK" + getResources().getString(R.string.currency));
        confirmBtn.setText(bookPrice + "\t" + getResources().getString(R.string.ck_currency) + "/" + getResources().getString(R.string.confirm_payment));
        getRemainingBalance();
        // Pairs with the unregister call in onDestroy.
        registerBroadCast();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_settlement;
    }

    public void doFinish(View view) {
        finish();
    }

    private void getRemainingBalance(){
        Map<String, Object> params = new HashMap<>();
        params.put("price_type", priceType);
        OkGoUtil.getInstance().post(mContext, "Student/getRechargeInfo", 100, params, this);
    }

    private void doPayReq(String price) {
        // The wait dialog opened here is closed by hideProgress on each callback path for this
        // request: success, failure and error.
        showDialog(getString(R.string.Pleasewaitmoment), true);
        Map<String, Object> params = new HashMap<>();
        params.put("price", price);
        params.put("price_type", priceType);
        params.put("self_study_id", id);
        params.put("device_id", "XXXXX");
        OkGoUtil.getInstance().post(mContext, "Student/payOrder", 101, params, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_pay_btn://确认支付
                doPayReq(bookPrice);
                break;

            case R.id.recharge_btn://充值
                Intent intent = new Intent(mContext, RechargeActivity.class);
                intent.putExtra("id", id);
                // The recharge screen gets the same id and price type. The balance shown here is
                // refreshed through the rechargeSuccess broadcast, not through an activity result.
                intent.putExtra("priceType", priceType);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onSuccessful(String response, int requestCode) {
        Gson gson = GsonSingle.getGson();
        if (requestCode == 100) {
            RechargeInfoModel rechargeInfoModel = gson.fromJson(response, RechargeInfoModel.class);
            if (rechargeInfoModel != null && rechargeInfoModel.getCode().equals("200")) {
                // Shows the ckb field of the reply as the remaining balance.
                remainingSum.setText(rechargeInfoModel.getData().getCkb());
            }

        }else if(requestCode == 101){
            PayOrderModel payOrderModel = gson.fromJson(response, PayOrderModel.class);
            hideProgress();
            if (payOrderModel != null && payOrderModel.getCode().equals("200")) {
                // The server's message is shown for any 200 reply, but only return flag "1" counts
                // as paid: the caller gets RESULT_OK and this screen closes. Any other flag leaves
                // the user on this screen.
                ToastUtil.showToast(mContext, payOrderModel.getData().getReturn_msg());
                if(payOrderModel.getData().getReturn_flg().equals("1")){
                    setResult(Activity.RESULT_OK,new Intent());
                    finish();
                }
            }
        }

    }

    @Override
    public void onFailure(String response, int requestCode, int type) {
        hideProgress();
        ToastUtil.showToast(mContext, response);
    }

    @Override
    public void onError(String errMsg, int requestCode) {
        hideProgress();
        ToastUtil.showToast(mContext, errMsg);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is the package name with "rechargeSuccess" appended, matching the filter
            // in registerBroadCast. On a match the balance is requested again.
            if (action != null && action.equals(getPackageName() + "rechargeSuccess")) {
                getRemainingBalance();
            }
        }
    };

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName() + "rechargeSuccess");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, balancing the registration made in
        // registerBroadCast.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
