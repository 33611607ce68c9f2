/*
 * Binds each recharge option to a tile showing its coin amount with CK and a currency string, and
 * its price followed by another string resource. The colours depend on isWhetherEnabled. True
 * gives the yellow_shape background with #FFB400 text, and false gives full_yellow_shape with
 * white text.
 */
package com.welsalix.xikai.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.model.RechargeModel;

public class RechargeAdapter extends BaseQuickAdapter<RechargeModel.DataBean.ListBean,BaseViewHolder> {

    public RechargeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeModel.DataBean.ListBean item) {
        // For example, a ckb_price of 100 yields "100 CK " followed by the currency string.
        helper.setText(R.id.coin_number,item.getCkb_price()+" "+"CK "+ XiKaiApplication.mContext.getResources().getString(R.string.currency));
        helper.setText(R.id.pay_money,item.getPrice()+XiKaiApplication.mContext.getResources().getString(R.string.taibi));
        // Both branches set the background and both text colours, so a recycled tile never keeps
        // the other state's look.
        if (item.isWhetherEnabled()){
            helper.setBackgroundRes(R.id.recharge_layout,R.drawable.yellow_shape);
            helper.setTextColor(R.id.coin_number, Color.parseColor("#FFB400"));
            helper.setTextColor(R.id.pay_money, Color.parseColor("#FFB400"));
        }else {
            helper.setBackgroundRes(R.id.recharge_layout,R.drawable.full_yellow_shape);
            helper.setTextColor(R.id.coin_number,Color.parseColor("#FFFFFF"));
            helper.setTextColor(R.id.pay_money,Color.parseColor("#FFFFFF"));
        }
    }

}
