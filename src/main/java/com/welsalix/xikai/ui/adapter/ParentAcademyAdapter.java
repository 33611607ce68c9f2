/*
 * Binds each parent-academy item to a card with an image, a title and a create time. Glide loads
 * the image, crops it to fill the view and then rounds it with GlideRoundTransform, passing 5. If
 * the load fails, en_loading is shown. Taps on the layout view go through addOnClickListener to
 * the child-click listener set on this adapter.
 */
package com.welsalix.xikai.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.custom.GlideRoundTransform;
import com.welsalix.xikai.model.ParentAcademyModel;

public class ParentAcademyAdapter extends BaseQuickAdapter<ParentAcademyModel.DataBean,BaseViewHolder>{

    public ParentAcademyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParentAcademyModel.DataBean item) {
        Glide.with(XiKaiApplication.getmContext())
                .load(item.getPath())
                .transform(new BitmapTransformation[]{new CenterCrop(XiKaiApplication.getmContext()),new GlideRoundTransform(XiKaiApplication.getmContext(), 5)})
                .error(R.mipmap.en_loading)
                .into((ImageView) helper.getView(R.id.picture_iv));
        helper.setText(R.id.des_tv,item.getTitle());
        helper.setText(R.id.indate,item.getCreate_time());
        helper.addOnClickListener(R.id.layout);
    }
}
