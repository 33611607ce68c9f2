/*
 * Draws a single line of text centred in the view and paints a growing left part of it in a second
 * color. showLrc starts a Timer that ticks every 50 ms and computes how far the elapsed time is
 * through period. Each tick posts that fraction to the UI thread, where progress is set and the
 * view redrawn. onDraw draws the whole line, then draws it again clipped to that fraction. The
 * timer field marks the active run, so late ticks from a replaced run are dropped.
 */
package com.welsalix.xikai.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 单行歌词: shows one lyric line centred and, karaoke-style, colours it from left to right while
 * the line is sung.
 */
public class LRCTextView extends TextView {
    private static final int SUNG_COLOR = Color.parseColor("#FFB400");
    /**
     * Timer tick interval in ms, so progress updates at most this often.
     */
    private static final long STEP = 50;

    private Timer timer;
    /**
     * Sung part of the line, 0..1.
     */
    private float progress;

    public interface ShowListener {
        void showFinish();
    }

    public LRCTextView(Context context) {
        super(context);
    }

    public LRCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRCTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Text size in sp.
     */
    public void setSize(float size) {
        setTextSize(size);
    }

    public void setLrc(String lrc) {
        setText(lrc);
        // A new line starts with nothing coloured.
        progress = 0;
        invalidate();
    }

    /**
     * After delay ms the line is coloured over period ms; then showFinish runs on the UI thread.
     * A new showLrc or cancel stops the one before, and its showFinish never runs.
     */
    public void showLrc(final Activity activity, long delay, final long period, final ShowListener listener) {
        cancel();
        progress = 0;
        invalidate();
        // Moment the colouring begins; with period 2000, a tick 500 ms after it yields p = 0.25.
        final long start = System.currentTimeMillis() + delay;
        final Timer t = new Timer();
        timer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                long elapsed = System.currentTimeMillis() - start;
                // A zero or negative period completes on the first tick.
                final float p = period <= 0 ? 1f : Math.max(0f, Math.min(1f, elapsed / (float) period));
                // The timer stops at the final tick, but the posted runnable still applies it.
                if (p >= 1f) t.cancel();
                activity.runOnUiThread(() -> {
                    // Compare Timer instances to drop results from a run that cancel or a later
                    // showLrc has replaced.
                    if (timer != t) return;
                    progress = p;
                    invalidate();
                    if (p >= 1f) {
                        // Cleared before the callback, so a showLrc started inside showFinish
                        // keeps its own timer.
                        timer = null;
                        listener.showFinish();
                    }
                });
            }
        }, Math.max(0, delay), STEP);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        TextPaint paint = getPaint();
        float textWidth = paint.measureText(text);
        // Centres by measured width; text wider than the view gets a negative x and is cut off on
        // both sides.
        float x = (getWidth() - textWidth) / 2;
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the glyph box is vertically centred.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        paint.setColor(getCurrentTextColor());
        canvas.drawText(text, x, y, paint);
        if (progress > 0) {
            canvas.save();
            // Clip to the sung fraction of the text width; progress 0.5 of 200 px colours x to x +
            // 100.
            canvas.clipRect(x, 0, x + textWidth * progress, getHeight());
            paint.setColor(SUNG_COLOR);
            canvas.drawText(text, x, y, paint);
            canvas.restore();
        }
    }
}
