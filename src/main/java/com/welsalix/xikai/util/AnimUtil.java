/*
 * Flips from one view to another around the X axis. The old view turns from 0 to 90 degrees over
 * time ms. When it ends, it is hidden and the new view is shown, turning from -90 to 0 over
 * another time ms, so the whole flip takes twice the time.
 */
package com.welsalix.xikai.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/*属性动画*/

public class AnimUtil {
     /**
      * 翻转动画-X轴
      */
     public static void FlipAnimatorXViewShow(View oldView, final View newView, final long time) {
          final ObjectAnimator oldAnimator = ObjectAnimator.ofFloat(oldView, "rotationX", 0, 90);

          final ObjectAnimator newAnimator = ObjectAnimator.ofFloat(newView, "rotationX", -90, 0);
          // An overshoot tension of 2 makes the new view swing past flat and then settle back.
          newAnimator.setInterpolator(new OvershootInterpolator(2f));
          oldAnimator.addListener(new Animator.AnimatorListener() {
               @Override
               public void onAnimationStart(Animator animation) {
               }

               @Override
               public void onAnimationEnd(Animator animation) {
                    // The new animation starts only here, after the old view reaches edge-on at 90
                    // degrees, so the two views never turn at the same time.
                    oldView.setVisibility(View.GONE);
                    newAnimator.setDuration(time).start();
                    newView.setVisibility(View.VISIBLE);
               }

               @Override
               public void onAnimationCancel(Animator animation) {
               }

               @Override
               public void onAnimationRepeat(Animator animation) {
               }
          });
          oldAnimator.setDuration(time).start();
     }
}
