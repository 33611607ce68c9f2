/*
 * Covers the settings screen reached through home's memory_clean_btn: language choice, clearing
 * downloaded games and courses, joining a school by scan, and logging out. Dialogs are reached
 * through ShadowDialog's latest dialog, so each helper acts on whichever dialog opened last. Every
 * test starts from a freshly booted device with SetActivity on top. Results are checked in
 * SpUtils, the file system, the backend or the activity on top.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.custom.CustomCaptureActivity;
import com.welsalix.xikai.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    private Device d;

    @Before
    public void setUp() throws Exception {
        d = Device.boot("test-token-0001");
        d.launch();
        d.tap("memory_clean_btn");
        // Every test below relies on SetActivity being on top at this point.
        assertEquals(SetActivity.class, d.top().getClass());
    }

    @After
    public void tearDown() {
        d.close();
    }

    private AlertDialog dialog() {
        // Only the most recent dialog is reachable, so a check on one dialog must run before
        // another opens.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void answer(int button) throws Exception {
        // Settles after the click, so the dialog's action has run before the caller asserts.
        dialog().getButton(button).performClick();
        d.settle();
    }

    private void chooseLanguage(int position) throws Exception {
        d.tap("language_switch");
        ListView list = dialog().getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        d.settle();
    }

    @Test
    public void languageChoiceIsStoredAppliedAndPreselected() throws Exception {
        d.tap("language_switch");
        // With no language stored yet, item 1 starts checked.
        assertEquals(1, dialog().getListView().getCheckedItemPosition());
        // Dismissed first so that chooseLanguage opens a fresh dialog.
        dialog().dismiss();
        chooseLanguage(0);
        // Item 0 stores "TW" and sets the screen's locale to Locale.TAIWAN. Item 2 below stores
        // "EN" and sets Locale.ENGLISH.
        assertEquals("TW", SpUtils.getString(d.app, "language"));
        assertEquals(Locale.TAIWAN, d.top().getResources().getConfiguration().locale);
        // Picking an item also closes the dialog.
        assertFalse(dialog().isShowing());
        chooseLanguage(2);
        assertEquals("EN", SpUtils.getString(d.app, "language"));
        assertEquals(Locale.ENGLISH, d.top().getResources().getConfiguration().locale);
        d.tap("language_switch");
        // The stored choice decides the checked item when the dialog reopens, so it is 2 after
        // choosing EN.
        assertEquals(2, dialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void clearingAsksFirstThenDeletesGamesOrCourses() throws Exception {
        File game = new File(AppConst.GAME_DOWNLOAD_PATH + "Game/g1/web/game.html");
        File lesson = new File(AppConst.DOWNLOAD_PATH + "FunBox1/lesson1-1/structure.json");
        // mkdirs returns false when the folder already exists, so these pass only on empty
        // download paths.
        assertTrue(game.getParentFile().mkdirs() && game.createNewFile());
        assertTrue(lesson.getParentFile().mkdirs() && lesson.createNewFile());
        d.tap("game_clear");
        // The negative answer keeps everything, so the game file must survive.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(game.exists());
        d.tap("game_clear");
        answer(AlertDialog.BUTTON_POSITIVE);
        // Game clearing removes the whole Game folder but leaves course files alone.
        assertFalse(new File(AppConst.GAME_DOWNLOAD_PATH + "Game").exists());
        assertTrue(lesson.exists());
        d.tap("course_clear");
        answer(AlertDialog.BUTTON_POSITIVE);
        // Course clearing deletes DOWNLOAD_PATH itself and sets the clearBook flag.
        assertFalse(new File(AppConst.DOWNLOAD_PATH).exists());
        assertTrue(SpUtils.getBoolean(d.app, "clearBook"));
    }

    @Test
    public void scanningASchoolCodeJoinsTheSchoolAndGoesHome() throws Exception {
        d.tap("certification_body");
        assertEquals(CustomCaptureActivity.class, d.top().getClass());
        // The scanner opened for a school code shows no btn_jump_saoma.
        assertFalse(d.find("btn_jump_saoma") != null);
        d.scan("XK-SCHOOL-NOPE");
        assertEquals(SetActivity.class, d.top().getClass());
        // Here an unknown school code is reported in a dialog, not a toast as in sign-up, and
        // SetActivity stays on top.
        assertEquals("unknown QR code: XK-SCHOOL-NOPE", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().dismiss();
        d.tap("certification_body");
        d.scan("XK-SCHOOL-RAINBOW");
        assertEquals(HomeActivity.class, d.top().getClass());
        // XK-SCHOOL-RAINBOW joins school "2" and sends the student home.
        assertEquals("2", d.backend.student("test-token-0001").get("school_id").getAsString());
    }

    @Test
    public void logOutForgetsTheSessionAndOpensTheLoginScreen() throws Exception {
        d.tap("log_out");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(StudentLoginActivity.class, d.top().getClass());
        // Logging out empties the saved token.
        assertEquals("", SpUtils.getString(d.app, "student_token"));
        d.tap("back");
        // Back from the login screen leaves no activity, so logging out cleared the screens
        // beneath it.
        assertNull(d.top());
    }
}
