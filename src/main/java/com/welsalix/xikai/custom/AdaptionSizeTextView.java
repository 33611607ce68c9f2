/*
 * Shrinks the text so its trimmed content fits in the width left after horizontal padding.
 * onMeasure records the width from the measure spec. After the normal draw, onDraw lowers the size
 * in pixels when the text is wider than that, and nothing here raises it again.
 */
package com.welsalix.xikai.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 使TextView的文字大小自适应控件宽度
 */
public class AdaptionSizeTextView extends android.support.v7.widget.AppCompatTextView {

    private int measureWidht;

    public AdaptionSizeTextView(Context context) {
        super(context);
    }

    public AdaptionSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptionSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureWidht = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextPaint paint = getPaint();
        float textSize = paint.getTextSize();
        float width = paint.measureText(text);
        float finalWidth = measureWidht - getPaddingLeft() - getPaddingRight();
        if (width > finalWidth) {
            // Scales the size by the ratio of free room to text width: with 280 px free, text 350
            // px wide at 40 px becomes 280 / 350 × 40 = 32 px.
            float finalTextSize = finalWidth / width * textSize;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize);
        }
    }
}
