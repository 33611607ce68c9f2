/*
 * RadioButton that, when gravity is exactly CENTER, moves its left compound drawable so the icon
 * and the text sit together in the middle. onDraw runs the normal draw, then sets the drawable's
 * bounds, offset by half the leftover width.
 */
package com.welsalix.xikai.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 类的描述 : 自定义RadioButton, 居中时左侧图标随文字一起居中
 */

public class CustomRadioButton extends android.support.v7.widget.AppCompatRadioButton {
    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable[] drawables = this.getCompoundDrawables();
        Drawable drawableTop = drawables[0];// left, top, right, bottom顺序

        int left = 0;
        if (getGravity() == Gravity.CENTER) { // 如果设置了居中, 则需要处理
            // With width 300, icon 40 and text 100 px, left is (300 - 40 - 100) / 2 = 80; a left
            // drawable must be set, because drawables[0] is used directly.
            left = (int) (getWidth() - drawableTop.getIntrinsicWidth() - getPaint().measureText(getText().toString()))/2;
        }
        drawableTop.setBounds(left, 0, left + drawableTop.getIntrinsicWidth(), drawableTop.getIntrinsicHeight());
    }
}
