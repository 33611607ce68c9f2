/*
 * Renders saved recordings through BaseQuickAdapter, which calls convert once per bound item and
 * hands it a holder for the layout id given to the constructor.
 */
package com.welsalix.xikai.ui.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalix.xikai.R;
import com.welsalix.xikai.model.ShowTimeModel;
import com.welsalix.xikai.util.GetVideoThumbUtil;

/**
 * Saved recordings as a strip of framed thumbnails. Save and delete stay hidden until
 * ShowTimeActivity shows them on a long press; their taps arrive as child clicks.
 */
public class ShowTimeAdapter extends BaseQuickAdapter<ShowTimeModel, BaseViewHolder> {

    public ShowTimeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShowTimeModel item) {
        // The recording's first frame is the background and the board frame is drawn over it.
        // ShowTimeActivity swaps the frame for board_sel on the selected item.
        ImageView itemIv = helper.getView(R.id.rl_show_time_item);
        // Reads a frame from the video file at item.getImg() every time the item binds. The
        // thumbnail is not kept between binds.
        itemIv.setBackground(new BitmapDrawable(mContext.getResources(), GetVideoThumbUtil.getVideoThumb(item.getImg())));
        helper.setImageResource(R.id.rl_show_time_item, R.mipmap.board);
        // Registering both buttons sends their taps to the adapter's child-click listener along
        // with this item's position.
        helper.addOnClickListener(R.id.save_btn);
        helper.addOnClickListener(R.id.delete_btn);
    }
}
