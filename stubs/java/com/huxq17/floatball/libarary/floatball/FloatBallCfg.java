/*
 * Stand-in for FloatBall (com.huxq17.floatball.libarary), which no registry serves:
 * the ball's size, icon, place and vertical offset.
 */
package com.huxq17.floatball.libarary.floatball;

import android.graphics.drawable.Drawable;

public class FloatBallCfg {

    public int mSize;
    public Drawable mIcon;
    public Gravity mGravity;
    public int mOffsetY;

    public FloatBallCfg(int size, Drawable icon, Gravity gravity) {
        this(size, icon, gravity, 0);
    }

    public FloatBallCfg(int size, Drawable icon, Gravity gravity, int offsetY) {
        mSize = size;
        mIcon = icon;
        mGravity = gravity;
        mOffsetY = offsetY;
    }

    public void setHideHalfLater(boolean hideHalfLater) {
        // the stand-in's ball always stays whole at the edge
    }

    public enum Gravity {
        LEFT_CENTER(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL),
        LEFT_BOTTOM(android.view.Gravity.LEFT | android.view.Gravity.BOTTOM);

        public final int mValue;

        Gravity(int value) {
            mValue = value;
        }
    }
}
