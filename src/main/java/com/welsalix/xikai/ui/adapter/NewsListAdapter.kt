/*
 * Binds each news list row by loading the item's avatar URL into the row image through
 * GlideManager and setting its name and class name. The helper is force-unwrapped, while a null
 * item passes nulls through.
 */
package com.welsalix.xikai.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalix.xikai.R
import com.welsalix.xikai.model.NewsListModel
import com.welsalix.xikai.util.GlideManager

class NewsListAdapter : BaseQuickAdapter<NewsListModel.DataBean, BaseViewHolder>(R.layout.item_news_list){
    override fun convert(helper:BaseViewHolder?, item:NewsListModel.DataBean?) {
        GlideManager.getsInstance().loadImageToUrL(mContext, item?.avatar_url
                , helper!!.getView(R.id.news_list_item_img_iv))
        helper.setText(R.id.news_list_item_name_tv, item?.name)
                .setText(R.id.news_list_item_class_name_tv, item?.class_name)
    }
}
