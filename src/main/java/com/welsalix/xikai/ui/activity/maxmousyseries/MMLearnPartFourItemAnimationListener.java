/*
 * Animation callback for one part-four item: when the animation starts it plays that item's voice
 * from the activity's path, and when it ends it clears limitAnim so another item can be tapped.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;

import android.view.animation.Animation;

class MMLearnPartFourItemAnimationListener implements Animation.AnimationListener {
    /**
     * Used only to reach the shared activity.
     */
    final MMLearnPartFourLayoutListener layoutListener;
    /**
     * The item's position in its entry's item list, fixed when the listener is made.
     */
    final int index;

    MMLearnPartFourItemAnimationListener(MMLearnPartFourLayoutListener listener, int index) {
        this.layoutListener = listener;
        this.index = index;
    }

    public void onAnimationEnd(Animation animation) {
        // Without this reset every later tap would be ignored, because the click handler starts an
        // animation only while limitAnim is false.
        layoutListener.activity.limitAnim = false;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        // partFourIndex is read when the animation starts, not when the item was built. The voice
        // therefore comes from whichever list entry is current at that moment.
        layoutListener.activity.startPlaying(layoutListener.activity.path + layoutListener.activity.model.getPart_four().getList().get(layoutListener.activity.partFourIndex).getItem().get(index).getVoice());
    }
}
