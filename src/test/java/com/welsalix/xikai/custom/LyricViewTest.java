/*
 * Writes a small LRC file, loads it through LyricLoader into a LyricView laid out at 600×900, and
 * checks which line is highlighted at several playback times. highlighted renders the view onto a
 * bitmap-backed canvas whose drawText records each string and its paint colour. It then picks the
 * string whose colour occurs only once.
 */
package com.welsalix.xikai.custom;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.aliyun.vodplayerview.view.LyricLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LyricViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lyricFileParsedAndTheLineForTheTimeHighlighted() throws Exception {
        File lrc = folder.newFile("song.lrc");
        // The file mixes timestamp forms: two fractional digits, one, and three. One line carries
        // two stamps, and a title tag has no time. The assertions depend on all of them parsing to
        // milliseconds on the same scale.
        Files.write(lrc.toPath(), ("[ti:Twinkle]\n[00:01.00]Twinkle twinkle little star\n"
                + "[00:03.5][00:09.50]How I wonder what you are\n[00:06.250]Up above the world so high\n")
                .getBytes(StandardCharsets.UTF_8));
        LyricView view = new LyricView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 900);
        view.initLyricFile(LyricLoader.loadLyricFile(lrc.getPath()));

        // Times are in ms. 6300 is past 6.250 s, so the [00:06.250] line is current. 3499 is one
        // ms short of [00:03.5] read as 3500, so the first line stays current. 11000 is past 9.50
        // s, the second stamp of the repeated line, so one line can be current at two times.
        view.updateLyrics(6300, 12000);
        assertEquals("Up above the world so high", highlighted(view));
        view.updateLyrics(3499, 12000);
        assertEquals("Twinkle twinkle little star", highlighted(view));
        view.updateLyrics(11000, 12000);
        assertEquals("How I wonder what you are", highlighted(view));
    }

    /** The line drawn in a colour of its own. */
    private String highlighted(LyricView view) {
        List<String> texts = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is overridden. Text drawn
        // through any other overload goes unrecorded.
        view.draw(new Canvas(Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                colors.add(paint.getColor());
            }
        });
        String found = null;
        for (int i = 0; i < texts.size(); i++) {
            // A colour used by exactly one drawn string marks the highlight. If several strings
            // have a unique colour, the last one wins; if none does, null is returned.
            if (colors.indexOf(colors.get(i)) == colors.lastIndexOf(colors.get(i))) found = texts.get(i);
        }
        return found;
    }
}
