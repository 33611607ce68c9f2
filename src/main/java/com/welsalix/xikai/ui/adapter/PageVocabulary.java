/*
 * Shows each page-vocabulary entry as a row with its ename in the asset font and a checkbox
 * mirroring the item's checked flag. It uses the same view ids as PagePartten, so one row layout
 * serves both. Checkbox taps reach the caller's child-click listener through addOnClickListener.
 */
package com.welsalix.xikai.ui.adapter;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.model.ReadBookModel;

public class PageVocabulary extends BaseQuickAdapter<ReadBookModel.DataBean.PageVocabularyBean,BaseViewHolder>{

    public PageVocabulary(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadBookModel.DataBean.PageVocabularyBean item) {
        //得到AssetManager
        AssetManager mgr = XiKaiApplication.getmContext().getAssets();
        //根据路径得到Typeface
        Typeface tf = Typeface.createFromAsset(mgr, "font/DFT_5.ttf");
        helper.setTypeface(R.id.tv_partten_tv,tf);
        // ename fills the same text view id that PagePartten fills with pename.
        helper.setText(R.id.tv_partten_tv,item.getEname());
        helper.addOnClickListener(R.id.cb_page_vocabulary);
        helper.setChecked(R.id.cb_page_vocabulary,item.isChecked());
    }
}
