/*
 * Shows each page-pattern entry as a row with its pename in the asset font and a checkbox
 * mirroring the item's checked flag. The checkbox is registered with addOnClickListener, so
 * BaseQuickAdapter reports its taps to the child-click listener the caller sets. That listener is
 * where the flag can change; this adapter only reads it.
 */
package com.welsalix.xikai.ui.adapter;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.model.ReadBookModel;

public class PagePartten extends BaseQuickAdapter<ReadBookModel.DataBean.PagePatternBean,BaseViewHolder> {

    public PagePartten(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadBookModel.DataBean.PagePatternBean item) {
        //得到AssetManager
        AssetManager mgr = XiKaiApplication.getmContext().getAssets();
        //根据路径得到Typeface
        Typeface tf = Typeface.createFromAsset(mgr, "font/DFT_5.ttf");
        helper.setTypeface(R.id.tv_partten_tv,tf);
        helper.setText(R.id.tv_partten_tv,item.getPename());
        helper.addOnClickListener(R.id.cb_page_vocabulary);
        // setChecked runs on every bind, so a recycled row shows this item's flag and not the
        // previous one's.
        helper.setChecked(R.id.cb_page_vocabulary,item.isChecked());
    }
}
