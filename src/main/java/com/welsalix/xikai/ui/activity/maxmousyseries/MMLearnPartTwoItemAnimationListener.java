package com.welsalix.xikai.ui.activity.maxmousyseries;

import android.view.animation.Animation;

import com.welsalix.xikai.model.MMLearnPartModel;

class MMLearnPartActivity$3$1 implements Animation.AnimationListener {
    final MMLearnPartActivity$3 this$1;
    final int val$finalI;

    MMLearnPartActivity$3$1(MMLearnPartActivity$3 listener, int index) {
        this.this$1 = listener;
        this.val$finalI = index;
    }

    /**
     * Clearing the flag lets the next tap on any item start a new animation.
     */
    public void onAnimationEnd(Animation animation) {
        this.this$1.this$0.limitAnim = false;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * The voice comes from the first part_two entry, at the item index captured when this listener
     * was made.
     */
    public void onAnimationStart(Animation animation) {
        this.this$1.this$0.startPlaying(this.this$1.this$0.path + ((MMLearnPartModel.PartTwoBean.ItemBean)((MMLearnPartModel.PartTwoBean)this.this$1.this$0.model.getPart_two().get(0)).getItem().get(this.val$finalI)).getVoice());
    }
}
