/*
 * Shows time-stamped lyrics as a vertical list. initLyricFile splits the sorted map into parallel
 * lists of start times and texts. updateLyrics, called with the playback position, picks the
 * current line and how far through it playback is. onDraw places each line relative to the view
 * centre, offset by whole lines from the current one and shifted up by that fraction, and skips
 * lines off screen.
 */
package com.welsalix.xikai.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 滚动歌词: draws the lyric lines centred, the current one highlighted in the middle, and
 * scrolls up smoothly as playback moves through each line.
 */
public class LyricView extends View {
    private static final int NORMAL_COLOR = Color.WHITE;
    private static final int CURRENT_COLOR = Color.parseColor("#FFB400");

    /**
     * Start times in ms, ascending because they come from a TreeMap, and index-aligned with lines.
     */
    private List<Integer> times = new ArrayList<>();
    private List<String> lines = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Line spacing: one and a half times the font's own spacing.
     */
    private float lineHeight;
    private int currentLine;
    /**
     * How far (0..1) playback is through the current line; the text scrolls by as much of a line.
     */
    private float lineProgress;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 18 sp converted to pixels with the current display metrics.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        lineHeight = paint.getFontSpacing() * 1.5f;
    }

    /**
     * Takes the lines from LyricLoader.loadLyricFile and shows the first one.
     */
    public void initLyricFile(TreeMap<Integer, String> lyrics) {
        times.clear();
        lines.clear();
        for (Map.Entry<Integer, String> entry : lyrics.entrySet()) {
            times.add(entry.getKey());
            lines.add(entry.getValue());
        }
        currentLine = 0;
        lineProgress = 0;
        invalidate();
    }

    /**
     * The current line is the last one that has started by currentMs; it lasts until the next
     * line starts, or until durationMs for the last line.
     */
    public void updateLyrics(int currentMs, int durationMs) {
        if (lines.isEmpty()) return;
        int line = 0;
        while (line + 1 < times.size() && times.get(line + 1) <= currentMs) {
            line++;
        }
        int start = times.get(line);
        int end = line + 1 < times.size() ? times.get(line + 1) : durationMs;
        float progress = 0;
        if (end > start && currentMs > start) {
            progress = Math.min(1f, (currentMs - start) / (float) (end - start));
        }
        currentLine = line;
        lineProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        // Baseline of the current line, moving up by lineProgress of a line.
        float centerY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2 - lineProgress * lineHeight;
        for (int i = 0; i < lines.size(); i++) {
            // Each step away from the current line moves one lineHeight, and earlier lines go
            // above it.
            float y = centerY + (i - currentLine) * lineHeight;
            // Lines more than one line height above or below the view are not drawn.
            if (y < -lineHeight || y > getHeight() + lineHeight) continue;
            paint.setColor(i == currentLine ? CURRENT_COLOR : NORMAL_COLOR);
            canvas.drawText(lines.get(i), centerX, y, paint);
        }
    }
}
