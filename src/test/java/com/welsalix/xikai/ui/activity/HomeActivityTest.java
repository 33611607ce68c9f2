/*
 * Checks home for different sessions. It covers where the launcher lands and the user fields it
 * saves, the logo chosen by level, where every button leads and with which tag extra, the
 * my-lesson button with and without a saved lesson, and the double back to leave. home boots the
 * device with a token and returns the launched activity. loaded settles repeatedly until an image
 * has arrived, then returns the view for inspection.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.ui.activity.independentstudy.AutonomicLearningActivity;
import com.welsalix.xikai.ui.activity.maxmousyseries.MMLearnPartActivity;
import com.welsalix.xikai.util.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Set by home; tearDown closes it, so every test must call home first.
     */
    private Device d;

    @After
    public void tearDown() {
        d.close();
    }

    private Activity home(String token) throws Exception {
        d = Device.boot(token);
        return d.launch();
    }

    /** Lets Glide's loads (outside the network calls the device waits for) land. */
    private ImageView loaded(String id, boolean background) throws Exception {
        ImageView view = (ImageView) d.find(id);
        // At most 20 settle rounds. The view is returned even if still empty, leaving the caller's
        // assertion to fail.
        for (int i = 0; i < 20 && (background ? view.getBackground() : view.getDrawable()) == null; i++) d.settle();
        return view;
    }

    @Test
    public void launcherWithSessionShowsTheStudentsAvatarAndTheAppLogo() throws Exception {
        // With a valid session the launcher lands on home, and the name and level 2 are saved from
        // the backend's info.
        assertEquals(HomeActivity.class, home("test-token-0001").getClass());
        assertEquals("Tom", SpUtils.getString(d.app, "user_name"));
        assertEquals("2", SpUtils.getString(d.app, "level"));
        // At level 2 the app's own logo is set as the background.
        assertEquals(R.mipmap.phone_ck_logo, shadowOf(loaded("iv_logo", true).getBackground()).getCreatedFromResId());
        assertNotNull(loaded("iv_edit_name", false).getDrawable());
    }

    @Test
    public void levelThreeShowsTheSchoolLogo() throws Exception {
        home("test-token-0002");
        assertEquals("3", SpUtils.getString(d.app, "level"));
        ImageView logo = loaded("iv_logo", false);
        assertNotNull(logo.getDrawable());
        // At level 3 the logo is set as the drawable, with no background.
        assertNull(logo.getBackground());
    }

    @Test
    public void expiredSessionOpensTheLoginScreen() throws Exception {
        // An expired session ends on login and empties the stored token.
        assertEquals(StudentLoginActivity.class, home("expired-token").getClass());
        assertEquals("", SpUtils.getString(d.app, "student_token"));
    }

    @Test
    public void everyButtonOpensItsScreen() throws Exception {
        home("test-token-0001");
        // Each row holds a button id, the screen it must open, and the tag extra it must carry
        // (null where none is sent). The three ChooseBookActivity rows differ only by tag.
        Object[][] buttons = {{"iv_choose_books", ChooseBookActivity.class, "book"},
                {"iv_test", ChooseBookActivity.class, "test"}, {"iv_mistakes", ChooseBookActivity.class, "mistake"},
                {"iv_choose_course", ChooseCourseActivity.class, null}, {"iv_edit_name", EditNameActivity.class, null},
                {"iv_logo", AutonomicLearningActivity.class, null}, {"memory_clean_btn", SetActivity.class, null},
                {"show_time_iv", ShowTimeActivity.class, null}, {"to_news", NewsTwoActivity.class, null}};
        for (Object[] b : buttons) {
            d.tap((String) b[0]);
            assertEquals(b[0].toString(), b[1], d.top().getClass());
            assertEquals(b[0].toString(), b[2], d.top().getIntent().getStringExtra("tag"));
            // Finishing the screen and settling brings home back on top, so each tap starts from
            // home.
            d.top().finish();
            d.settle();
            assertEquals(HomeActivity.class, d.top().getClass());
        }
    }

    @Test
    public void myLessonResumesTheLastSeriesOrAsksForADownload() throws Exception {
        home("test-token-0001");
        d.tap("my_lesson");
        assertEquals(HomeActivity.class, d.top().getClass());
        // With nothing saved, my_lesson stays on home and asks for a download first.
        assertEquals(d.app.getString(R.string.please_download_course_first), ShadowToast.getTextOfLatestToast());
        // what an M&M lesson leaves when it closes (MMLearnPartActivity.saveData)
        SpUtils.putString(d.app, "bookName", "MM");
        // A path with no files behind it, so the lesson opens with nothing to load.
        SpUtils.putString(d.app, "path", "/no/such/lesson");
        d.tap("my_lesson");
        assertEquals(MMLearnPartActivity.class, d.top().getClass());
        // DataManager records that the lesson was opened through my_lesson.
        assertTrue(DataManager.getInstance().isMyLesson());
        // the lesson's files are gone: its buttons do nothing and the page stays
        d.tap("next");
        assertEquals(MMLearnPartActivity.class, d.top().getClass());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        Activity home = home("test-token-0001");
        d.tap("back");
        assertEquals(d.app.getString(R.string.click_exit_again), ShadowToast.getTextOfLatestToast());
        // After two seconds pass, the next back counts as a first press again, so home stays on
        // top.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        d.tap("back");
        assertEquals(home, d.top());
        d.tap("back");
        // Two presses inside the window leave no activity on top.
        assertNull(d.top());
    }
}
