/*
 * Parses an LRC file once in the constructor into time-sorted lines, then serves them through two
 * forward-only cursors. Call hasTime or hasWord before each getTime or getWord, because the get
 * methods throw IndexOutOfBoundsException past the end. A read error after the file opens stops
 * parsing but keeps the lines read so far.
 */
package com.welsalix.xikai.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词（LRC）读取。Lines look like "[01:02.50]words"; a line with several time tags counts once per
 * tag, and tags that are not times ("[ti:...]") are skipped. The lines are sorted by time and then
 * handed out in order: times and words each have their own cursor, so getTime and getWord can be
 * called at different paces.
 */
public class LrcUtil {

    /**
     * Captures minutes, seconds, and an optional fraction after '.' or ':'. For example,
     * "[01:02.50]" yields 1, 2 and "50".
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");

    private final List<Line> lines = new ArrayList<>();
    private int timeIndex = 0;
    private int wordIndex = 0;

    public LrcUtil(File file) throws FileNotFoundException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            String text;
            while ((text = reader.readLine()) != null) {
                Matcher matcher = TIME_TAG.matcher(text);
                List<Long> times = new ArrayList<>();
                int end = 0;
                // Only tags packed together at the very start of the line count. The first gap
                // ends the run, so a tag-like time later in the words stays part of the text.
                while (matcher.find() && matcher.start() == end) {
                    // For example, 01:02 gives 60000 + 2000 = 62000 ms.
                    long time = Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000;
                    String fraction = matcher.group(3);
                    // For example, "50" adds 50 * 1000 / 100 = 500 ms, making 62500 ms in all.
                    if (fraction != null) {
                        // "5" is tenths, "50" hundredths, "500" milliseconds
                        time += Long.parseLong(fraction) * 1000 / (long) Math.pow(10, fraction.length());
                    }
                    times.add(time);
                    end = matcher.end();
                }
                // A line with no time tag has an empty times list and adds nothing, whatever its
                // text.
                String word = text.substring(end).trim();
                for (Long time : times) {
                    lines.add(new Line(time, word));
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Collections.sort is stable, so lines with equal times keep their file order.
        Collections.sort(lines, (a, b) -> Long.compare(a.time, b.time));
    }

    public boolean hasTime() {
        return timeIndex < lines.size();
    }

    /**
     * 下一句歌词的开始时间，单位毫秒（从歌曲开始算）
     */
    public long getTime() {
        return lines.get(timeIndex++).time;
    }

    public boolean hasWord() {
        return wordIndex < lines.size();
    }

    /**
     * 下一句歌词
     */
    public String getWord() {
        return lines.get(wordIndex++).word;
    }

    /**
     * Holds one time and its words. A line with several tags becomes several Line objects that
     * share one word string.
     */
    private static class Line {
        long time;
        String word;

        Line(long time, String word) {
            this.time = time;
            this.word = word;
        }
    }
}
