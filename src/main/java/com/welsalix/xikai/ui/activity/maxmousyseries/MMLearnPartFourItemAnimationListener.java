package com.welsalix.xikai.ui.activity.maxmousyseries;

import android.view.animation.Animation;

import com.welsalix.xikai.model.MMLearnPartModel;

class MMLearnPartActivity$4$1 implements Animation.AnimationListener {
    final MMLearnPartActivity$4 this$1;
    final int val$finalI;

    MMLearnPartActivity$4$1(MMLearnPartActivity$4 listener, int index) {
        this.this$1 = listener;
        this.val$finalI = index;
    }

    public void onAnimationEnd(Animation animation) {
        this.this$1.this$0.limitAnim = false;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        // partFourIndex is read when the animation starts, not when the item was built. The voice
        // therefore comes from whichever list entry is current at that moment.
        this.this$1.this$0.startPlaying(this.this$1.this$0.path + ((MMLearnPartModel.PartFourBean.ListBean.ItemBean)((MMLearnPartModel.PartFourBean.ListBean)this.this$1.this$0.model.getPart_four().getList().get(this.this$1.this$0.partFourIndex)).getItem().get(this.val$finalI)).getVoice());
    }
}
