// Part of the NewbieGuide 2.x stand-in (com.app.hubert.guide.core), which no registry serves: dims
// the screen except a rounded hole around each highlighted view, places each highlight's relative
// guide layout beside it (or the page layout over the whole screen); a tap shows the next page and
// the last tap removes the overlay.
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

class GuideLayout extends FrameLayout {
    private final List<GuidePage> pages;
    private int index;
    private final List<View> guideViews = new ArrayList<>();
    private final List<HighLight> guideHighLights = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    GuideLayout(Context context, List<GuidePage> pages) {
        super(context);
        this.pages = pages;
        setWillNotDraw(false);
        paint.setColor(0xb2000000);
        path.setFillType(Path.FillType.EVEN_ODD);
        setOnClickListener(v -> {
            index++;
            if (index < pages.size()) {
                showPage();
            } else {
                ((ViewGroup) getParent()).removeView(this);
            }
        });
        showPage();
    }

    private void showPage() {
        removeAllViews();
        guideViews.clear();
        guideHighLights.clear();
        GuidePage page = pages.get(index);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (page.getLayoutRes() != 0) {
            addView(inflater.inflate(page.getLayoutRes(), this, false),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (HighLight highLight : page.getHighLights()) {
            if (highLight.options != null && highLight.options.relativeGuide != null) {
                View view = inflater.inflate(highLight.options.relativeGuide.layout, this, false);
                addView(view);
                guideViews.add(view);
                guideHighLights.add(highLight);
            }
        }
        invalidate();
    }

    private RectF rectOf(HighLight highLight) {
        int[] view = new int[2];
        int[] self = new int[2];
        highLight.view.getLocationInWindow(view);
        getLocationInWindow(self);
        float left = view[0] - self[0] - highLight.padding;
        float top = view[1] - self[1] - highLight.padding;
        return new RectF(left, top, left + highLight.view.getWidth() + 2 * highLight.padding,
                top + highLight.view.getHeight() + 2 * highLight.padding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < guideViews.size(); i++) {
            View view = guideViews.get(i);
            RectF rect = rectOf(guideHighLights.get(i));
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            int x = (int) rect.left;
            int y = (int) rect.bottom;
            switch (guideHighLights.get(i).options.relativeGuide.gravity) {
                case Gravity.TOP:
                    y = (int) rect.top - height;
                    break;
                case Gravity.LEFT:
                    x = (int) rect.left - width;
                    y = (int) rect.top;
                    break;
                case Gravity.RIGHT:
                    x = (int) rect.right;
                    y = (int) rect.top;
                    break;
            }
            view.layout(x, y, x + width, y + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        for (HighLight highLight : pages.get(index).getHighLights()) {
            path.addRoundRect(rectOf(highLight), highLight.round, highLight.round, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }
}
