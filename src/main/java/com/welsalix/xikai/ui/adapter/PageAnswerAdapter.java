/*
 * Binds each PageAnswer to a row showing its option text in a bundled asset font and its image.
 * The image is loaded through GlideManager, which is also passed a fixed mipmap resource.
 * BaseQuickAdapter supplies the data, the holder and mContext; this class only fills each row in
 * convert.
 */
package com.welsalix.xikai.ui.adapter;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.model.PageAnswer;
import com.welsalix.xikai.util.GlideManager;

/**
 * 作用: 测试答案
 */

public class PageAnswerAdapter extends BaseQuickAdapter<PageAnswer,BaseViewHolder> {

    public PageAnswerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PageAnswer item) {
        // The font is loaded from assets on each bind, so every bound row builds its own Typeface
        // from font/DFT_5.ttf.
        AssetManager mgr = XiKaiApplication.getmContext().getAssets(); //得到AssetManager
        Typeface tf = Typeface.createFromAsset(mgr, "font/DFT_5.ttf"); //根据路径得到Typeface
        helper.setTypeface(R.id.tv_page_answer_option,tf);
        helper.setText(R.id.tv_page_answer_option,item.getOption());

        GlideManager.getsInstance().loadImageToUrL(mContext,item.getImg(),(ImageView) helper.getView(R.id.iv_pager_answer),
                R.mipmap.img_read_book_one_bg);

    }
}
