/*
 * Waits for the background image's first layout pass, then adds each item of the part_four entry
 * chosen by partFourIndex to partFourLayout as an ImageView, sized and placed as fractions of that
 * image's measured size. A tap runs a scale animation that plays the item's voice, and the
 * activity's limitAnim flag allows only one animation at a time. After the items are added, it
 * sets the entry's background, puts the grey image on recordPicChange and againChangePic and the
 * orange one on orangeChangePic, and shows the entry text. All state lives on the activity, and
 * this listener only reads and writes its fields.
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
 * Same layout as part two, but the items come from the part_four list entry at partFourIndex and
 * go into partFourLayout.
 */
class MMLearnPartFourLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * All work happens through the activity's package-private fields, such as bgIv, model, path,
     * partFourIndex and limitAnim.
     */
    final MMLearnPartActivity activity;

    MMLearnPartFourLayoutListener(MMLearnPartActivity activity) {
        this.activity = activity;
    }

    public void onGlobalLayout() {
        // Removed first so this runs only once. The addView calls below cause more layout passes,
        // which would otherwise add the items again.
        activity.bgIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // These values are stored on the activity, and the part-two listener writes the same
        // fields, so whichever listener ran last leaves its values there.
        activity.height = activity.bgIv.getMeasuredHeight();
        activity.width = activity.bgIv.getMeasuredWidth();
        Log.e("okHeight", "Height():" + activity.height);
        Log.e("okWidth", "Width():" + activity.width);
        // i is also used as the view id, so the items get ids 0, 1, 2 and so on inside
        // partFourLayout.
        int i = 0;

        while(true) {
            // partFourIndex must be a valid index into part_four's list. An empty item list skips
            // straight to setting the background, images and text.
            if (i >= activity.model.getPart_four().getList().get(activity.partFourIndex).getItem().size()) {
                // This runs only after every item has been added, so the background, images and
                // entry text are set last.
                activity.setLayoutBackground(activity.path + activity.model.getPart_four().getList().get(activity.partFourIndex).getBackground(), activity.partFourLayout);
                activity.getLocalBitmap(activity, activity.path + activity.model.getPart_four().getList().get(activity.partFourIndex).getGreyImg(), activity.recordPicChange);
                activity.getLocalBitmap(activity, activity.path + activity.model.getPart_four().getList().get(activity.partFourIndex).getOrangeImg(), activity.orangeChangePic);
                activity.getLocalBitmap(activity, activity.path + activity.model.getPart_four().getList().get(activity.partFourIndex).getGreyImg(), activity.againChangePic);
                activity.recordContent = activity.model.getPart_four().getList().get(activity.partFourIndex).getData();
                activity.content.setText(activity.recordContent);
                return;
            }

            final ImageView itemView = new ImageView(activity.mContext);
            // The file path is path followed directly by the name from the model, with no
            // separator added between them.
            activity.getLocalBitmap(activity, activity.path + activity.model.getPart_four().getList().get(activity.partFourIndex).getItem().get(i).getImg(), itemView);
            // item size and position are fractions of the measured background size
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Width and height are replaced here. The cast truncates: a measured height of 1000 and
            // an item height of 0.333 give 333 px.
            params.height = (int)(activity.height * Double.valueOf(activity.model.getPart_four().getList().get(activity.partFourIndex).getItem().get(i).getHeight()));
            // Width and left margin scale with the measured width, while height and top margin
            // scale with the measured height. With a width of 800, an x of 0.25 puts the item's
            // left edge 200 px in. Double.valueOf throws NumberFormatException on a value that is
            // not a number.
            params.width = (int)(activity.width * Double.valueOf(activity.model.getPart_four().getList().get(activity.partFourIndex).getItem().get(i).getWidth()));
            params.leftMargin = (int)(activity.width * Double.valueOf(activity.model.getPart_four().getList().get(activity.partFourIndex).getItem().get(i).getX()));
            params.topMargin = (int)(activity.height * Double.valueOf(activity.model.getPart_four().getList().get(activity.partFourIndex).getItem().get(i).getY()));
            // FIT_START keeps the image's aspect ratio and aligns it to the top-left of the
            // computed box.
            itemView.setScaleType(ImageView.ScaleType.FIT_START);
            // Every build starts again at 0, so these ids repeat across entries and match part
            // two's item ids.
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
                        // Only the item index is captured. The list entry is looked up again
                        // through partFourIndex when the animation starts.
                        animation.setAnimationListener(new MMLearnPartFourItemAnimationListener(MMLearnPartFourLayoutListener.this, finalIndex));
                    }

                }
            });
            // Items are added in list order, so later items draw on top of earlier ones where they
            // overlap.
            activity.partFourLayout.addView(itemView);
            ++i;
        }
    }
}
