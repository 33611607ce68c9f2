/*
 * Binds age choices through BaseQuickAdapter, using a row layout chosen by the caller. Each row
 * shows the item's picture and passes its checked flag to setGone for the right-hand icon, so that
 * icon follows the flag on every bind.
 */
package com.welsalix.xikai.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalix.xikai.R;
import com.welsalix.xikai.model.ChooseAgeModel;

public class ChooseAgeAdapter extends BaseQuickAdapter<ChooseAgeModel, BaseViewHolder> {

    public ChooseAgeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseAgeModel item) {

        helper.setImageResource(R.id.iv_choose_age, item.getImageId());
        if (item.isChecked()) {
            helper.setGone(R.id.iv_icon_right, true);
        } else {
            helper.setGone(R.id.iv_icon_right, false);
        }
    }
}
