/*
 * Robolectric tests of a new student's first screens: choosing a sex, typing a name and picking an
 * age, then scanning a school code and a course code. Each answer is checked on screen, through
 * the subtitle the next voice prompt leaves, and on the backend, through the stored student
 * record. The level saved in SpUtils goes from "1" after login to "3" once a course is scanned.
 * Each test boots its own Device, one with a token and one with null, and the shared tearDown
 * closes whichever was booted.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.custom.CustomCaptureActivity;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.wxapi.WXEntryActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    private Device d;

    @After
    public void tearDown() {
        d.close();
    }

    /** Lets the voice prompt play to its end, then reads the subtitle it left. */
    private String prompt() throws Exception {
        // The subtitle is read only after the prompt has played, so the main looper is moved one
        // second ahead and settled first.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        d.settle();
        return ((TextView) d.find("tv_personal_intfo_text")).getText().toString();
    }

    /**
     * Reads the subtitle without moving the clock, for the scan screens whose caption is already
     * set.
     */
    private String caption() {
        return ((TextView) d.find("tv_personal_intfo_text")).getText().toString();
    }

    @Test
    public void theSexScreenShowsItsChoicesWhenItsPromptEnds() throws Exception {
        d = Device.boot("test-token-0001");
        d.launch(new Intent(d.app, ChooseSexActivity.class));
        // The clock is moved past the prompt before the tap, since the choices are expected only
        // once it ends.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        d.tap("iv_boy");
        assertEquals(PersonalInfoActivity.class, d.top().getClass());
    }

    @Test
    public void newStudentAnswersSexNameAgeThenScansSchoolAndCourse() throws Exception {
        // A null token is passed so that the flow starts at the WeChat login button.
        d = Device.boot(null);
        d.launch();
        d.tap("wechat_login_btn");
        d.weChatAnswers(WXEntryActivityTest.answer(BaseResp.ErrCode.ERR_OK, "kid"));
        assertEquals(PersonalInfoActivity.class, d.top().getClass());
        assertEquals("1", SpUtils.getString(d.app, "level"));
        assertEquals("Are you a BOY or a GIRL?", prompt());
        d.tap("iv_girl");
        assertEquals("Ok.What's your name ?", prompt());
        ((EditText) d.find("et_username")).setText(" Lily ");
        d.tap("iv_edit_name");
        assertEquals("how old are you?", prompt());
        ((RecyclerView) d.find("rv_choose_age")).getChildAt(4).performClick();
        d.tap("iv_choose_bir");
        JsonObject student = d.backend.student(SpUtils.getString(d.app, "student_token"));
        // Trace: " Lily " typed with its spaces, the girl chosen and the fifth age row (index 4)
        // clicked must be stored as name "Lily", sex "2" and age "5".
        assertEquals("Lily 2 5", student.get("name").getAsString() + " " + student.get("sex").getAsString()
                + " " + student.get("age").getAsString());

        assertEquals(CustomCaptureActivity.class, d.top().getClass());
        assertEquals("Please scan your course.", caption());
        // An unknown code gives a toast and drops back to the info screen; tapping iv_choose_bir
        // again and then iv_back leads to the school prompt.
        d.scan("XK-NOTHING");
        assertEquals("unknown QR code: XK-NOTHING", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonalInfoActivity.class, d.top().getClass());
        d.tap("iv_choose_bir");
        d.tap("iv_back");
        assertEquals("Please scan your school code.", caption());
        d.scan("XK-SCHOOL-SUNSHINE");
        assertEquals(CustomCaptureActivity.class, d.top().getClass());
        assertEquals("Please scan your course.", caption());
        d.scan("XK-SERIES-MM");
        assertEquals(ChooseBookActivity.class, d.top().getClass());
        assertEquals("3", SpUtils.getString(d.app, "level"));
        student = d.backend.student(SpUtils.getString(d.app, "student_token"));
        assertEquals("1 [\"2\"]", student.get("school_id").getAsString() + " " + student.get("series"));
    }
}
