/*
 * Binds a course list through BaseQuickAdapter, where each row only loads the item's picture URL
 * into the image view with id iv_item.
 */
package com.welsalix.xikai.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalix.xikai.R;
import com.welsalix.xikai.model.CourseListModel;
import com.welsalix.xikai.util.GlideManager;

public class CourseListAdapter extends BaseQuickAdapter<CourseListModel.DataBean, BaseViewHolder> {

    public CourseListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseListModel.DataBean item) {
        GlideManager.getsInstance().loadImageToUrL(mContext, item.getPicture(), (ImageView) helper.getView(R.id.iv_item));
    }
}
