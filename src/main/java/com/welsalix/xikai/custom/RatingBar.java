/*
 * The constructor builds five ImageViews in a horizontal row and keeps them in an array. setStar
 * then sets each image to unlit, half-lit or lit according to its index. The stars use
 * wrap-content size, so their spacing follows the drawable's own size.
 */
package com.welsalix.xikai.custom;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsalix.xikai.R;

/**
 * 星级评分条: a row of five stars. setStar lights whole stars, and the left half of the next one
 * for a fraction; it starts with all five unlit.
 */
public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private ImageView[] stars = new ImageView[STAR_COUNT];

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i] = new ImageView(context);
            stars[i].setImageResource(R.drawable.star);
            addView(stars[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * For example 3.5 gives three lit stars, one half-lit and one unlit. Values above 5 light
     * all five.
     */
    public void setStar(float star) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // Star i is lit once the value reaches i + 1 and half-lit when the value lies above i
            // but below i + 1, so any fraction, 3.1 or 3.9 alike, shows as exactly half.
            if (star >= i + 1) {
                stars[i].setImageResource(R.drawable.star_sel);
            } else if (star > i) {
                stars[i].setImageDrawable(halfStar());
            } else {
                // Zero or negative values leave every star unlit.
                stars[i].setImageResource(R.drawable.star);
            }
        }
    }

    /**
     * The unlit star with the left half of the lit one over it.
     */
    private Drawable halfStar() {
        ClipDrawable half = new ClipDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_sel), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // Level 5000 of ClipDrawable's 0 to 10000 range shows the left half.
        half.setLevel(5000);
        // Built anew on each call, with fresh drawables from the resources.
        return new LayerDrawable(new Drawable[]{ContextCompat.getDrawable(getContext(), R.drawable.star), half});
    }
}
