/*
 * Once the background image has a measured size, turns every item of part_two's first entry into
 * an ImageView in partTwoLayout, each sized and placed as a fraction of that size, then sets the
 * entry's background, grey and orange images and text. The activity owns all the state: this class
 * reads model and path, writes width, height and recordContent, and shares the limitAnim flag with
 * the item animation listeners. A tap plays the item's voice through
 * MMLearnPartTwoItemAnimationListener, which gets the item index captured here.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsalix.xikai.R;

/**
 * Builds the part-two item views only after the background has been measured, because their sizes
 * and positions depend on it.
 */
class MMLearnPartTwoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Every field touched here is a package-private member of this activity.
     */
    final MMLearnPartActivity activity;

    MMLearnPartTwoLayoutListener(MMLearnPartActivity activity) {
        this.activity = activity;
    }

    public void onGlobalLayout() {
        // Removed first so this runs only once. The addView calls below cause more layout passes,
        // which would otherwise add the items again.
        activity.bgIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.height = activity.bgIv.getMeasuredHeight();
        activity.width = activity.bgIv.getMeasuredWidth();
        Log.e("okHeight", "Height():" + activity.height);
        Log.e("okWidth", "Width():" + activity.width);
        // i also becomes the view id, so the items get ids 0, 1, 2 and so on inside partTwoLayout.
        int i = 0;

        while(true) {
            // Assumes part_two has at least one entry. An empty item list skips straight to
            // setting the background, images and text.
            if (i >= activity.model.getPart_two().get(0).getItem().size()) {
                activity.setLayoutBackground(activity.path + activity.model.getPart_two().get(0).getBackground(), activity.partTwoLayout);
                // recordPicChange and againChangePic both get the grey image, and only
                // orangeChangePic gets the orange one.
                activity.getLocalBitmap(activity, activity.path + activity.model.getPart_two().get(0).getGreyImg(), activity.recordPicChange);
                activity.getLocalBitmap(activity, activity.path + activity.model.getPart_two().get(0).getOrangeImg(), activity.orangeChangePic);
                activity.getLocalBitmap(activity, activity.path + activity.model.getPart_two().get(0).getGreyImg(), activity.againChangePic);
                // The entry text is kept on the activity and also shown in content.
                activity.recordContent = activity.model.getPart_two().get(0).getData();
                activity.content.setText(activity.recordContent);
                return;
            }

            final ImageView itemView = new ImageView(activity.mContext);
            activity.getLocalBitmap(activity, activity.path + activity.model.getPart_two().get(0).getItem().get(i).getImg(), itemView);
            // item size and position are fractions of the measured background size
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Width and height are replaced here. The cast truncates: a measured height of 1000 and
            // an item height of 0.333 give 333 px.
            params.height = (int)(activity.height * Double.valueOf(activity.model.getPart_two().get(0).getItem().get(i).getHeight()));
            // Width and left margin follow the measured width, while height and top margin follow
            // the measured height. A measured width of 720 and an item width of 0.5 give 360 px.
            params.width = (int)(activity.width * Double.valueOf(activity.model.getPart_two().get(0).getItem().get(i).getWidth()));
            // Double.valueOf throws NumberFormatException on a value that is not a number, and
            // that ends the build.
            params.leftMargin = (int)(activity.width * Double.valueOf(activity.model.getPart_two().get(0).getItem().get(i).getX()));
            params.topMargin = (int)(activity.height * Double.valueOf(activity.model.getPart_two().get(0).getItem().get(i).getY()));
            // FIT_START keeps the image's aspect ratio and aligns it to the top-left of the
            // computed box.
            itemView.setScaleType(ImageView.ScaleType.FIT_START);
            itemView.setId(i);
            itemView.setLayoutParams(params);
            // A copy of i is needed because the click handler runs after the loop has moved on.
            final int finalIndex = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked) {
                    // limitAnim blocks taps on every item until the running animation ends. The
                    // current sound stops before the next one plays.
                    if (!activity.limitAnim) {
                        activity.limitAnim = true;
                        activity.stopPlaying();
                        Animation animation = AnimationUtils.loadAnimation(activity.mContext, R.anim.anim_small);
                        itemView.startAnimation(animation);
                        animation.setAnimationListener(new MMLearnPartTwoItemAnimationListener(MMLearnPartTwoLayoutListener.this, finalIndex));
                    }

                }
            });
            // Items are added in list order, so later items draw on top of earlier ones where they
            // overlap.
            activity.partTwoLayout.addView(itemView);
            ++i;
        }
    }
}
