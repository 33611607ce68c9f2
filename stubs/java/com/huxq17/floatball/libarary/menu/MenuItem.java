/*
 * Stand-in for FloatBall (com.huxq17.floatball.libarary), which no registry serves:
 * one menu icon and what a tap on it does.
 */
package com.huxq17.floatball.libarary.menu;

import android.graphics.drawable.Drawable;

public abstract class MenuItem {

    public Drawable mDrawable;

    public MenuItem(Drawable drawable) {
        mDrawable = drawable;
    }

    public abstract void action();
}
