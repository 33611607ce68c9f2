/*
 * Animation callback for one part-two item: the start of the animation plays the item's voice, and
 * the end clears limitAnim so taps work again.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;

import android.view.animation.Animation;

class MMLearnPartTwoItemAnimationListener implements Animation.AnimationListener {
    /**
     * Used only to reach the shared activity through its activity field.
     */
    final MMLearnPartTwoLayoutListener layoutListener;
    /**
     * The item's position in part_two's first entry, the same number the item view got as its id.
     */
    final int index;

    MMLearnPartTwoItemAnimationListener(MMLearnPartTwoLayoutListener listener, int index) {
        this.layoutListener = listener;
        this.index = index;
    }

    /**
     * Clearing the flag lets the next tap on any item start a new animation.
     */
    public void onAnimationEnd(Animation animation) {
        layoutListener.activity.limitAnim = false;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * The voice comes from the first part_two entry, at the item index captured when this listener
     * was made.
     */
    public void onAnimationStart(Animation animation) {
        layoutListener.activity.startPlaying(layoutListener.activity.path + layoutListener.activity.model.getPart_two().get(0).getItem().get(index).getVoice());
    }
}
