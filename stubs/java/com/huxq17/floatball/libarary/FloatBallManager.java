/*
 * Stand-in for FloatBall (com.huxq17.floatball.libarary), which no registry serves:
 * a ball inside the activity's content view (no overlay window). Tapping the ball opens or closes a
 * bar of the menu items beside it, or calls the ball's click listener when there are no items.
 */
package com.huxq17.floatball.libarary;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huxq17.floatball.libarary.floatball.FloatBallCfg;
import com.huxq17.floatball.libarary.menu.FloatMenuCfg;
import com.huxq17.floatball.libarary.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class FloatBallManager {

    private final Activity mActivity;
    private final FloatBallCfg mBallCfg;
    private final FloatMenuCfg mMenuCfg;
    private final List<MenuItem> mMenuItems = new ArrayList<>();
    private final ImageView mBall;
    private final LinearLayout mMenu;
    private OnFloatBallClickListener mFloatBallClickListener;
    private boolean mShowing;

    public FloatBallManager(Activity activity, FloatBallCfg ballCfg, FloatMenuCfg menuCfg) {
        mActivity = activity;
        mBallCfg = ballCfg;
        mMenuCfg = menuCfg;
        mMenu = new LinearLayout(activity);
        mMenu.setOrientation(LinearLayout.HORIZONTAL);
        mMenu.setGravity(Gravity.CENTER_VERTICAL);
        mBall = new ImageView(activity);
        mBall.setImageDrawable(ballCfg.mIcon);
        mBall.setOnClickListener(v -> {
            if (mMenuItems.isEmpty()) {
                if (mFloatBallClickListener != null) {
                    mFloatBallClickListener.onFloatBallClick();
                }
            } else if (mMenu.getParent() == null) {
                content().addView(mMenu, menuParams());
            } else {
                closeMenu();
            }
        });
    }

    public FloatBallManager addMenuItem(MenuItem item) {
        mMenuItems.add(item);
        return this;
    }

    public int getMenuItemSize() {
        return mMenuItems.size();
    }

    /**
     * Makes one icon per menu item, in the order they were added.
     */
    public void buildMenu() {
        mMenu.removeAllViews();
        int itemSize = mMenuCfg.mHeight;
        for (final MenuItem item : mMenuItems) {
            ImageView icon = new ImageView(mActivity);
            icon.setImageDrawable(item.mDrawable);
            icon.setOnClickListener(v -> item.action());
            mMenu.addView(icon, new LinearLayout.LayoutParams(itemSize, itemSize));
        }
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mFloatBallClickListener = listener;
    }

    public void show() {
        if (mShowing) {
            return;
        }
        mShowing = true;
        content().addView(mBall, params(mBallCfg.mSize, mBallCfg.mSize));
    }

    public void hide() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        closeMenu();
        ((ViewGroup) mBall.getParent()).removeView(mBall);
    }

    public void closeMenu() {
        if (mMenu.getParent() != null) {
            ((ViewGroup) mMenu.getParent()).removeView(mMenu);
        }
    }

    private FrameLayout content() {
        return mActivity.findViewById(android.R.id.content);
    }

    /**
     * The bar sits right of the ball, at the same height.
     */
    private FrameLayout.LayoutParams menuParams() {
        FrameLayout.LayoutParams params = params(mMenuCfg.mWidth, mMenuCfg.mHeight);
        params.leftMargin = mBallCfg.mSize;
        return params;
    }

    /**
     * At the ball's gravity, moved down by the offset (a negative offset moves up).
     */
    private FrameLayout.LayoutParams params(int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, mBallCfg.mGravity.mValue);
        if (mBallCfg.mGravity == FloatBallCfg.Gravity.LEFT_BOTTOM) {
            params.bottomMargin = -mBallCfg.mOffsetY;
        } else {
            params.topMargin = mBallCfg.mOffsetY;
        }
        return params;
    }

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }
}
