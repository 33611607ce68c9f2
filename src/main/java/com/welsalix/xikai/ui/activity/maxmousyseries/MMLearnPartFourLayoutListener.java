package com.welsalix.xikai.ui.activity.maxmousyseries;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.MMLearnPartModel;

/**
 * Same layout as part two, but the items come from the part_four list entry at partFourIndex and
 * go into partFourLayout.
 */
class MMLearnPartActivity$4 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MMLearnPartActivity this$0;

    MMLearnPartActivity$4(MMLearnPartActivity activity) {
        this.this$0 = activity;
    }

    public void onGlobalLayout() {
        // Removed first so this runs only once. The addView calls below cause more layout passes,
        // which would otherwise add the items again.
        this.this$0.bgIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        MMLearnPartActivity activity = this.this$0;
        activity.height = activity.bgIv.getMeasuredHeight();
        activity = this.this$0;
        activity.width = activity.bgIv.getMeasuredWidth();
        Log.e("okHeight", "Height():" + this.this$0.height);
        Log.e("okWidth", "Width():" + this.this$0.width);
        int i = 0;

        while(true) {
            // partFourIndex must be a valid index into part_four's list. An empty item list skips
            // straight to setting the background, images and text.
            if (i >= ((MMLearnPartModel.PartFourBean.ListBean)this.this$0.model.getPart_four().getList().get(this.this$0.partFourIndex)).getItem().size()) {
                this.this$0.setLayoutBackground(this.this$0.path + ((MMLearnPartModel.PartFourBean.ListBean)this.this$0.model.getPart_four().getList().get(this.this$0.partFourIndex)).getBackground(), this.this$0.partFourLayout);
                this.this$0.getLocalBitmap(this.this$0, this.this$0.path + ((MMLearnPartModel.PartFourBean.ListBean)this.this$0.model.getPart_four().getList().get(this.this$0.partFourIndex)).getGreyImg(), this.this$0.recordPicChange);
                this.this$0.getLocalBitmap(this.this$0, this.this$0.path + ((MMLearnPartModel.PartFourBean.ListBean)this.this$0.model.getPart_four().getList().get(this.this$0.partFourIndex)).getOrangeImg(), this.this$0.orangeChangePic);
                this.this$0.getLocalBitmap(this.this$0, this.this$0.path + ((MMLearnPartModel.PartFourBean.ListBean)this.this$0.model.getPart_four().getList().get(this.this$0.partFourIndex)).getGreyImg(), this.this$0.againChangePic);
                this.this$0.recordContent = ((MMLearnPartModel.PartFourBean.ListBean)this.this$0.model.getPart_four().getList().get(this.this$0.partFourIndex)).getData();
                this.this$0.content.setText(this.this$0.recordContent);
                return;
            }

            final ImageView itemView = new ImageView(this.this$0.mContext);
            MMLearnPartActivity current = this.this$0;
            current.getLocalBitmap(current, this.this$0.path + ((MMLearnPartModel.PartFourBean.ListBean.ItemBean)((MMLearnPartModel.PartFourBean.ListBean)this.this$0.model.getPart_four().getList().get(this.this$0.partFourIndex)).getItem().get(i)).getImg(), itemView);
            // item size and position are fractions of the measured background size
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            // -2 is WRAP_CONTENT, but width and height are replaced here. The cast truncates: a
            // measured height of 1000 and an item height of 0.333 give 333 px.
            params.height = (int)((double)this.this$0.height * Double.valueOf(((MMLearnPartModel.PartFourBean.ListBean.ItemBean)((MMLearnPartModel.PartFourBean.ListBean)this.this$0.model.getPart_four().getList().get(this.this$0.partFourIndex)).getItem().get(i)).getHeight()));
            params.width = (int)((double)this.this$0.width * Double.valueOf(((MMLearnPartModel.PartFourBean.ListBean.ItemBean)((MMLearnPartModel.PartFourBean.ListBean)this.this$0.model.getPart_four().getList().get(this.this$0.partFourIndex)).getItem().get(i)).getWidth()));
            params.leftMargin = (int)((double)this.this$0.width * Double.valueOf(((MMLearnPartModel.PartFourBean.ListBean.ItemBean)((MMLearnPartModel.PartFourBean.ListBean)this.this$0.model.getPart_four().getList().get(this.this$0.partFourIndex)).getItem().get(i)).getX()));
            params.topMargin = (int)((double)this.this$0.height * Double.valueOf(((MMLearnPartModel.PartFourBean.ListBean.ItemBean)((MMLearnPartModel.PartFourBean.ListBean)this.this$0.model.getPart_four().getList().get(this.this$0.partFourIndex)).getItem().get(i)).getY()));
            itemView.setScaleType(ImageView.ScaleType.FIT_START);
            itemView.setId(i);
            itemView.setLayoutParams(params);
            // A copy of i is needed because the click handler runs after the loop has moved on.
            final int finalIndex = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked) {
                    // limitAnim blocks taps on every item until the running animation ends. The
                    // current sound stops before the next one plays.
                    if (!this$0.limitAnim) {
                        this$0.limitAnim = true;
                        this$0.stopPlaying();
                        Animation animation = AnimationUtils.loadAnimation(this$0.mContext, R.anim.anim_small);
                        itemView.startAnimation(animation);
                        // Only the item index is captured. The list entry is looked up again
                        // through partFourIndex when the animation starts.
                        animation.setAnimationListener(new MMLearnPartActivity$4$1(MMLearnPartActivity$4.this, finalIndex));
                    }

                }
            });
            this.this$0.partFourLayout.addView(itemView);
            ++i;
        }
    }
}
