/*
 * Lets the user pick a recharge tier and pay for it. initData reads the id and priceType extras
 * and asks for the tier list with request 100. Tapping a row only stores its index; a pay button
 * then posts an order for that row, with request 101 for WeChat or 102 for Alipay. onSuccessful
 * tells the three replies apart by request code: the list fills the adapter, a WeChat order is
 * stored in DataManager before PayActivity opens, and an Alipay order string is stored and paid
 * through AlipayUtils. A failure of any request hides the waiting dialog and shows the message.
 */
package com.welsalix.xikai.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.RechargeModel;
import com.welsalix.xikai.model.WxModel;
import com.welsalix.xikai.ui.adapter.RechargeAdapter;
import com.welsalix.xikai.util.AlipayUtils;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值：选一档CK币，用微信或支付宝支付。微信支付的结果由WXPayEntryActivity广播，
 * 支付宝支付成功时这里发出同一个广播，SettlementActivity收到后刷新余额。
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {
    private RecyclerView mRecyclerView;
    private RechargeAdapter mAdapter;
    private List<RechargeModel.DataBean.ListBean> mList;
    /**
     * Sent as self_study_id in each order; null if the starting Intent lacks the extra.
     */
    private String id;
    /**
     * Sent with the list request and with each order, so the tiers and the order use the same
     * price type.
     */
    private String priceType;
    /**
     * The row paid for. It starts on the first row, so both pay buttons work without a tap.
     */
    private int selectPosition = 0;

    @Override
    public int setLayout() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recharge_recycler_view);
        findViewById(R.id.wechat_pay_btn).setOnClickListener(this);
        findViewById(R.id.alipay_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        priceType = getIntent().getStringExtra("priceType");
        mAdapter = new RechargeAdapter(R.layout.item_recharge);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        getRechargeList();
    }

    @Override
    protected void initEvents() {
        // Only records the index; doOrderReq reads it later, so the choice takes effect at the
        // next pay tap.
        mAdapter.setOnItemClickListener((adapter, view, position) -> selectPosition = position);
    }

    public void doFinish(View view) {
        finish();
    }

    /**
     * Request code 100. The same reply that gives SettlementActivity the balance carries the list.
     */
    private void getRechargeList() {
        Map<String, Object> params = new HashMap<>();
        params.put("price_type", priceType);
        // This activity is the listener, so the reply arrives in onSuccessful with code 100.
        OkGoUtil.getInstance().post(mContext, "Student/getRechargeInfo", 100, params, this);
    }

    /**
     * 下单：payType "1" 微信 (request code 101)，"2" 支付宝 (request code 102)
     */
    private void doOrderReq(String payType, int requestCode) {
        // Nothing to pay for until the list has loaded.
        if (mList == null || mList.size() == 0) {
            return;
        }
        showDialog(getString(R.string.Pleasewaitmoment), true);
        Map<String, Object> params = new HashMap<>();
        // The price and the CK coin amount both come from the chosen row; with selectPosition 2
        // and a list of three, the third tier is ordered.
        params.put("price", mList.get(selectPosition).getPrice());
        params.put("ckb_price", mList.get(selectPosition).getCkb_price());
        params.put("price_type", priceType);
        params.put("pay_type", payType);
        params.put("self_study_id", id);
        // The caller's request code routes the reply: 101 goes to the WeChat branch and 102 to the
        // Alipay branch.
        OkGoUtil.getInstance().post(mContext, "Student/rechargeOrder", requestCode, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_pay_btn://微信支付
                doOrderReq("1", 101);
                break;
            case R.id.alipay_btn://支付宝支付
                doOrderReq("2", 102);
                break;
        }
    }

    @Override
    public void onSuccessful(String response, int requestCode) {
        Gson gson = GsonSingle.getGson();
        if (requestCode == 100) {
            RechargeModel rechargeModel = gson.fromJson(response, RechargeModel.class);
            if (rechargeModel != null && rechargeModel.getData() != null) {
                // Replaces the whole list, so a later order reads the rows now shown.
                mList = rechargeModel.getData().getList();
                mAdapter.setNewData(mList);
            }
        } else if (requestCode == 101) {
            // Closes the dialog opened by doOrderReq before parsing, so it goes away even when the
            // reply has no data.
            hideProgress();
            WxModel wxModel = gson.fromJson(response, WxModel.class);
            if (wxModel != null && wxModel.getData() != null) {
                // PayActivity reads the order from DataManager and sends it to WeChat.
                DataManager.getInstance().memoryWxOrder(wxModel);
                startActivity(new Intent(mContext, PayActivity.class));
            }
        } else if (requestCode == 102) {
            hideProgress();
            try {
                // The signed Alipay order string is data.response.
                DataManager.getInstance().setZfbSign(new JSONObject(response).getJSONObject("data").getString("response"));
            } catch (JSONException e) {
                e.printStackTrace();
                // Without the order string there is nothing to pay, so AlipayUtils is not started.
                return;
            }
            AlipayUtils.Builder builder = new AlipayUtils.Builder(this);
            builder.setPayCallBackListener((code, resultStatus, memo) -> {
                ToastUtil.showToast(mContext, memo);
                // Only 9000 sends the broadcast; any other code just shows the memo text.
                if (code == 9000) {
                    Intent intent = new Intent();
                    // The action is the package name with "rechargeSuccess" appended directly,
                    // with no dot between them, so a receiver must build it the same way.
                    intent.setAction(getPackageName() + "rechargeSuccess");
                    sendBroadcast(intent);
                }
            });
            builder.pay();
        }
    }

    @Override
    public void onFailure(String msg, int code, int requestCode) {
        // This also runs for the list request, which opened no dialog.
        hideProgress();
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void onError(String errMsg, int requestCode) {
        hideProgress();
        ToastUtil.showToast(mContext, errMsg);
    }
}
