/*
 * Turns each line of an LRC file into start-time entries. Leading time tags are matched one after
 * another, converted to milliseconds, and each is mapped to the rest of the line. The sorted map
 * lets a caller find the line for a play time with TreeMap.floorEntry.
 */
package com.aliyun.vodplayerview.view;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词加载: reads an LRC file into its timed lines for LyricView.
 */
public class LyricLoader {

    /**
     * One [mm:ss], [mm:ss.xx] or [mm:ss.xxx] time tag.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d{1,3}))?\\]");

    /**
     * Returns the lines keyed by start time in ms, in time order. A line with several time tags
     * (a repeated chorus) is entered once per tag; tags without a time ([ar:...], [ti:...]) and
     * untagged lines are skipped. A file that can't be read gives an empty map.
     */
    public static TreeMap<Integer, String> loadLyricFile(String path) {
        // Sorted by key, so entries come out in time order whatever order the file lists them in.
        TreeMap<Integer, String> lyrics = new TreeMap<>();
        // The reader is closed on every path. UTF-8 is fixed so a file decodes the same on every
        // device.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME_TAG.matcher(line);
                int textStart = 0;
                List<Integer> lineTimes = new ArrayList<>();
                // The time tags stand side by side at the start of the line.
                while (matcher.find(textStart) && matcher.start() == textStart) {
                    // Seconds are not limited to 0–59. "[01:23.45]" gives (1 × 60 + 23) × 1000 =
                    // 83000, plus 45 × 10, so 83450.
                    int ms = (Integer.parseInt(matcher.group(1)) * 60 + Integer.parseInt(matcher.group(2))) * 1000;
                    String fraction = matcher.group(3);
                    if (fraction != null) {
                        // "5" is tenths, "50" hundredths and "500" milliseconds: all 500 ms.
                        ms += Integer.parseInt(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                    }
                    lineTimes.add(ms);
                    // Scanning resumes right after this tag, and a tag not directly at textStart
                    // ends the loop. So "[00:01] [00:02]Hi" keeps only 1000 ms, with the text
                    // "[00:02]Hi".
                    textStart = matcher.end();
                }
                if (lineTimes.isEmpty()) continue;
                // May be empty; a bare "[00:10.00]" maps 10000 to an empty string.
                String text = line.substring(textStart).trim();
                for (Integer ms : lineTimes) {
                    // A time already present is overwritten, so the later line with the same time
                    // wins.
                    lyrics.put(ms, text);
                }
            }
        } catch (IOException e) {
            // Lines read before a failure stay in the map, so a file that breaks partway gives a
            // partial result.
            e.printStackTrace();
        }
        return lyrics;
    }
}
