/*
 * Follows a Magic Card lesson in the same way as Language Arts, with spell cards between the pages
 * and the games. It checks a picture's audio, a recorded score for section 6011, two left swipes
 * through the spell cards, and then the game screen, whose exit lights the first diamond on the
 * book page.
 */
package com.welsalix.xikai.ui.activity.magiccard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.ui.activity.BookActivity;
import com.welsalix.xikai.ui.activity.Books;
import com.welsalix.xikai.ui.activity.Lessons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicCardActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot(Lessons.TOKEN);
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** Pages, then every spell card, then the games; their result lights the book page's diamonds. */
    @Test
    public void cardsScoreThenSpellsThenGamesLightTheDiamonds() throws Exception {
        Books.open(device, "Magic-Card1");
        device.tap("start_button");
        assertEquals(MagicCardActivity.class, device.top().getClass());
        ViewGroup pictures = (ViewGroup) device.find("add_layout");
        assertEquals(2, pictures.getChildCount());
        // This time it touches the second picture, whose word audio must be among the played
        // sources.
        Lessons.touch(device, pictures.getChildAt(1));
        assertTrue(device.played.contains(DataSource.toDataSource(AppConst.PATH + "Magic-Card1/lesson1/audio/mc1_p1_mat.mp3")));

        device.tap("la_record");
        Lessons.speak(device, "show_word_record_button");
        assertEquals(View.VISIBLE, device.find("show_word_score_layout").getVisibility());
        // The test only waits for some record of 6011 and does not check its content.
        device.waitFor(() -> !Lessons.records(device, "6011").isEmpty());

        device.tap("la_next");
        device.tap("la_next");
        // on the free strip left of the cards
        Lessons.swipeLeft(device, device.find("spell_layout"), 20);
        Lessons.swipeLeft(device, device.find("spell_layout"), 20);
        // The two swipes pass the spell cards and open the game screen.
        assertEquals(MagicCardToGameActivity.class, device.top().getClass());
        // total_num reads 6 once the pages and spells are done.
        assertEquals("6", Lessons.progress(device, "6011").get("total_num").getAsString());
        device.waitFor(() -> device.find("webView") != null);
        // Menu item 1 returns to the book page, after which games reads 1 and diamond_one shows
        // the lit image.
        Lessons.floatMenu(device, 1);
        assertEquals(BookActivity.class, device.top().getClass());
        assertEquals("1", Lessons.progress(device, "6011").get("games").getAsString());
        assertEquals(R.mipmap.diamond_light, Lessons.image(device.find("diamond_one")));
    }
}
