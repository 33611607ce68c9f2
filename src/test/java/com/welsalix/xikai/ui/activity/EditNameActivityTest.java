/*
 * Drives the edit-name screen from home for two kinds of student. boot starts the device, wraps
 * OkGo's client with an interceptor that records each API name reaching the network, then opens
 * home and taps the avatar button. The level-2 tests edit the name and age, check that an
 * untouched form sends no update, and pick a photo that gets uploaded and saved as the avatar. The
 * level-3 test pages through the info page and the three report pages by swiping. Assertions read
 * field text through text, and sent requests through calls.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.lzy.okgo.OkGo;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;
import com.welsalix.xikai.util.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class EditNameActivityTest {
    private Device device;
    /** The API calls that reached the backend, by name ("Student/getInfo"). */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private void boot(String token) throws Exception {
        device = Device.boot(token);
        // The client is replaced before home is launched, so every call the screens make is
        // recorded. newBuilder keeps the existing client's other settings.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            // Strips the /api.php/ prefix so entries compare equal to names like
            // Student/updateInfo.
            calls.add(chain.request().url().encodedPath().replace("/api.php/", ""));
            // The request goes on unchanged; only its path is noted.
            return chain.proceed(chain.request());
        }).build());
        device.launch();
        device.tap("iv_edit_name");
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** Level 2: the name and age form with the current course; a change is saved and getInfo returns it. */
    @Test
    public void aNameAndAgeChangeIsSaved() throws Exception {
        boot("test-token-0001");
        // A level-2 student gets the rl_edit_name form.
        assertEquals(View.VISIBLE, device.find("rl_edit_name").getVisibility());
        assertEquals("Tom", text("et_user_name"));
        assertEquals("6", text("et_user_age"));
        assertEquals("FUNBOX1", text("et_user_course"));

        ((EditText) device.find("et_user_name")).setText("Tommy");
        ((EditText) device.find("et_user_age")).setText("7");
        // The new values are checked after leaving and reopening from home, so leaving the form
        // must save them.
        device.tap("iv_exit");
        assertEquals(HomeActivity.class, device.top().getClass());
        device.tap("iv_edit_name");
        assertEquals("Tommy", text("et_user_name"));
        assertEquals("7", text("et_user_age"));
    }

    @Test
    public void anUnchangedFormSendsNothing() throws Exception {
        boot("test-token-0001");
        device.tap("iv_exit");
        assertEquals(HomeActivity.class, device.top().getClass());
        // The recorded call list is the failure message, showing what was sent instead.
        assertFalse(calls.toString(), calls.contains("Student/updateInfo"));
    }

    /** The picked photo is uploaded, saved as the avatar and shown (the saved URL serves it). */
    @Test
    public void aPickedPhotoBecomesTheAvatar() throws Exception {
        boot("test-token-0001");
        device.tap("iv_user_icon");
        // The PNG is written to the public Pictures folder so the file URI returned as the pick
        // points at real image data.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pending picker request with RESULT_OK and the photo's file URI, as the
        // gallery would.
        device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))); // the gallery's pick
        assertEquals(EditNameActivity.class, device.top().getClass());
        // Both an upload and an info update must have reached the network; their order is not
        // checked.
        assertTrue(calls.toString(), calls.contains("Student/uploadAvatar") && calls.contains("Student/updateInfo"));
        String avatar = SpUtils.getString(device.app, "user_icon");
        // The saved URL must begin with the backend's files/avatar/1- path.
        assertTrue(avatar, avatar.startsWith(device.backend.baseUrl() + "files/avatar/1-"));
        // Fetched with a separate client, so this request is not added to calls.
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            assertEquals(200, image.code());
        }
        // The backend's own record, read outside the app, must hold the same URL.
        assertTrue(BackendCalls.post(device, "Student/getInfo", "{\"student_token\":\"test-token-0001\"}")
                .contains("\"avatar_url\":\"" + avatar + "\""));
    }

    /** Level 3: the user info page, then the three report pages by swiping left, and back by swiping right. */
    @Test
    public void theReportPagesShowTheCourseDetail() throws Exception {
        boot("test-token-0002");
        // A level-3 student gets the second layout, with its own exit button.
        assertEquals(View.VISIBLE, device.find("iv_exit_two").getVisibility());
        assertEquals("Amy", text("et_user_name_two"));
        assertEquals("Sunshine English School", text("et_user_school_two"));
        // The expected class text ends in a space, as the screen fills it.
        assertEquals("Kids A1 ", text("et_class"));

        device.swipe(true);
        RadarChart radar = (RadarChart) device.find("radar_chart");
        // Dataset 1 holds nine entries, matching the nine rows of repor_rv checked below.
        assertEquals(9, radar.getData().getDataSets().get(1).getEntryCount());
        assertEquals(79f, radar.getData().getDataSets().get(1).getEntryForIndex(0).getVal(), 0f); // vocabulary
        assertEquals(9, ((RecyclerView) device.find("repor_rv")).getAdapter().getItemCount());
        assertEquals(3, ((LineChart) device.find("line_chart_two")).getData().getXVals().size()); // the school's exams

        device.swipe(true);
        assertEquals("Ms. Lin", text("teacher_name"));
        assertEquals("FunBox1", text("text_book"));
        assertEquals(2, ((ViewGroup) device.find("completion_layout")).getChildCount()); // "20"
        assertEquals(2, ((RecyclerView) device.find("rv")).getAdapter().getItemCount());

        device.swipe(true);
        assertEquals("Keeps trying and speaks up in class.", text("comment"));
        // A swipe past the last page only shows a toast and the page stays put. The next swipe
        // back therefore lands on the teacher page, not on an earlier one.
        device.swipe(true);
        assertEquals(device.app.getString(R.string.is_the_last_one), ShadowToast.getTextOfLatestToast());
        device.swipe(false);
        assertEquals("Ms. Lin", text("teacher_name"));
        device.tap("iv_exit_two");
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    private String text(String id) {
        // EditText fields work here too, since EditText extends TextView.
        return ((TextView) device.find(id)).getText().toString();
    }
}
