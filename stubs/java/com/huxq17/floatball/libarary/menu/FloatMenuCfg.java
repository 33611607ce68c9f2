/*
 * Stand-in for FloatBall (com.huxq17.floatball.libarary), which no registry serves:
 * the size of the menu bar that opens beside the ball.
 */
package com.huxq17.floatball.libarary.menu;

public class FloatMenuCfg {

    public int mWidth;
    public int mHeight;

    /**
     * The items are squares as high as the bar.
     */
    public FloatMenuCfg(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
