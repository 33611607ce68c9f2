/*
 * Movement method that makes ClickableSpans in a TextView react to taps, shared through a lazily
 * created singleton. Each down or up touch is mapped to a character offset in the text layout. On
 * finger-up, the first clickable span at that offset is clicked.
 */
package com.welsalix.xikai.custom;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomMovementMethod extends BaseMovementMethod {
    // 拦截事件
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if(action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN){
            // Converts view coordinates to layout coordinates: a tap at x 120 with 20 px of total
            // left padding and no scroll maps to x 100.
            int x = (int) event.getX();
            int y = (int) event.getY();
            //控件内部的坐标
            x-=widget.getTotalPaddingLeft();
            y-=widget.getTotalPaddingTop();
            //加上滚动距离
            x+=widget.getScrollX();
            y+=widget.getScrollY();
            // 获取布局
            Layout layout = widget.getLayout();
            int lineIndex = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(lineIndex, x);
            ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
            if(spans.length!=0) {
                // 添加点击区域
                if(action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(widget);
                }
            }
        }
        // Every touch is consumed, including moves and taps that miss a span.
        return true;
    }

    private static CustomMovementMethod customMovementMethod;
    public static CustomMovementMethod getInstance(){
        if(customMovementMethod==null){
            // Locks only while the instance is still missing, so later calls skip the
            // synchronization.
            synchronized (CustomMovementMethod.class){
                if(customMovementMethod==null){
                    customMovementMethod = new CustomMovementMethod();
                }
            }
        }
      return customMovementMethod;
    }
    private CustomMovementMethod(){}
}
