/*
 * Builds popup windows from a layout id through a fluent Builder, where each setter records one
 * option and returns the builder. create inflates the layout, makes the window at the chosen size,
 * and applies the animation, background and outside-touch settings. It then hands the inflated
 * view to the ViewInterface so the caller can bind it. The constructor is package-private, so
 * outside code gets windows only through the Builder.
 */
package com.welsalix.xikai.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用PopupWindow: built with the Builder, which inflates the layout and hands the view to a
 * ViewInterface so the caller can fill it in.
 */
public class CommonPopupWindow extends PopupWindow {

    public interface ViewInterface {
        /**
         * Receives the inflated content view together with the layout id it came from, so one
         * callback can serve several layouts.
         */
        void getChildView(View view, int layoutResId);
    }

    CommonPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public static class Builder {
        private Context context;
        private int layoutResId;
        /**
         * Both sizes default to WRAP_CONTENT; setWidthAndHeight also accepts pixel values or
         * MATCH_PARENT.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Zero means no animation style is applied, and the window keeps its default.
         */
        private int animationStyle;
        private boolean outsideTouchable;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The listener runs once, here, on the freshly inflated view.
         */
        public CommonPopupWindow create() {
            // setView must be called before create, because inflating resource id 0 throws; with a
            // null root the layout's own root layout params are not applied.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            CommonPopupWindow popupWindow = new CommonPopupWindow(view, width, height);
            if (animationStyle != 0) popupWindow.setAnimationStyle(animationStyle);
            // A background is what lets a touch outside dismiss the window.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(outsideTouchable);
            if (listener != null) listener.getChildView(view, layoutResId);
            return popupWindow;
        }
    }
}
