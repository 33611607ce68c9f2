/*
 * Shows each mistake entry's name in a custom font, with a status icon and a status layout set
 * from the entry's state string. The BaseQuickAdapter base class handles inflation from the given
 * layout id and calls convert once per bound item.
 */
package com.welsalix.xikai.ui.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalix.xikai.R;
import com.welsalix.xikai.model.MistakeModel;

public class MistakeAdapter extends BaseQuickAdapter<MistakeModel.DataBean, BaseViewHolder> {

    public MistakeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MistakeModel.DataBean item) {
        helper.setText(R.id.tv_mistake, item.getName());
        // Makes the icon visible before the switch because holders are recycled and state "4"
        // hides it. Without this reset, a row once bound to state "4" would keep its icon hidden.
        helper.setGone(R.id.iv_mistakes_status, true);
        // State "1" shows the guaishou1 image, "2" and "3" show guaishou2, and only "2" makes the
        // status layout visible. State "4" hides the icon entirely.
        switch (item.getState()) {
            case "1":
                helper.setImageResource(R.id.iv_mistakes_status, R.mipmap.guaishou1);
                helper.setVisible(R.id.status_layout, false);
                break;
            case "2":
                helper.setImageResource(R.id.iv_mistakes_status, R.mipmap.guaishou2);
                helper.setVisible(R.id.status_layout, true);
                break;
            case "3":
                helper.setImageResource(R.id.iv_mistakes_status, R.mipmap.guaishou2);
                helper.setVisible(R.id.status_layout, false);
                break;
            case "4":
                helper.setGone(R.id.iv_mistakes_status, false);
                helper.setVisible(R.id.status_layout, false);
                break;
            default:
                break;
        }
        // The font asset is loaded on every convert call and applied to the name text.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "font/SketchRockwell_Bold.ttf");
        ((TextView) helper.getView(R.id.tv_mistake)).setTypeface(typeFace);
    }
}
