/*
 * Exercises OkGoUtil.post against a MockWebServer. setUp points the saved API base URL at the
 * server and stores a student token. Each test then enqueues one JSON reply and waits for the
 * listener, which writes a one-line summary into got[0]. post polls that slot while idling the
 * main looper, so callbacks posted there can run. The tests cover three cases: the success route
 * with its signed request, a non-200 code routed to onFailure with the server message, and the
 * expired-session code, which clears the token and starts login without calling the listener.
 */
package com.welsalix.xikai.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.ui.activity.StudentLoginActivity;
import com.welsalix.xikai.util.MD5;
import com.welsalix.xikai.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OkGoUtilTest {
    private MockWebServer server;
    private Activity activity;
    /**
     * Holds the latest callback's summary. It stays null until a callback runs, which is what the
     * polling loop and the expired-session test check for.
     */
    private final String[] got = new String[1];

    private final OnNetResultListener listener = new OnNetResultListener() {
        @Override
        public void onSuccessful(String result, int workCode) {
            // Format is "ok <workCode> <body>", so one assertion sees the work code passed to post
            // and the raw reply together.
            got[0] = "ok " + workCode + " " + result;
        }

        @Override
        public void onError(String result, int workCode) {
            got[0] = "error " + workCode;
        }

        @Override
        public void onFailure(String result, int code, int workCode) {
            // Format is "fail <code> <workCode> <msg>"; the 400 reply below yields "fail 400 7
            // name is empty".
            got[0] = "fail " + code + " " + workCode + " " + result;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Saved through the application context under KEY_URL_AREA as the base for relative API
        // names. The trailing slash lets Student/updateInfo join it as
        // /api.php/Student/updateInfo, the path asserted below.
        SpUtils.putString(XiKaiApplication.getmContext(), "KEY_URL_AREA", server.url("/api.php/").toString());
        // Stored so the success test can find it copied into the JSON body.
        SpUtils.putString(activity, "student_token", "tok-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void post(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        Map<String, Object> params = new HashMap<>();
        params.put("name", "Tom");
        // Work code 7 comes back unchanged in every callback, as the assertions check.
        OkGoUtil.getInstance().post(activity, "Student/updateInfo", 7, params, listener);
        // Polls up to 500 times at 10 ms each (about 5 s), idling the main looper every round. If
        // no callback arrives, post returns with got[0] still null. The expired-session test
        // expects exactly that, so it always waits the full 5 s.
        for (int i = 0; i < 500 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void successReachesOnSuccessfulWithSignedJsonRequest() throws Exception {
        post("{\"code\":\"200\",\"msg\":\"ok\",\"data\":{}}");
        assertEquals("ok 7 {\"code\":\"200\",\"msg\":\"ok\",\"data\":{}}", got[0]);
        RecordedRequest request = server.takeRequest();
        assertEquals("/api.php/Student/updateInfo", request.getRequestUrl().encodedPath());
        String timestamp = request.getRequestUrl().queryParameter("timestamp");
        String nonce = request.getRequestUrl().queryParameter("nonce");
        // sign must equal the MD5 of "xikai" followed by the request's own timestamp and nonce, so
        // the test recomputes it from the values that were sent.
        assertEquals(MD5.Md5("xikai" + timestamp + nonce), request.getRequestUrl().queryParameter("sign"));
        String json = request.getBody().readUtf8();
        // The body is JSON carrying both the stored token and the caller's params. The JSON string
        // doubles as the failure message.
        assertTrue(json, json.contains("\"student_token\":\"tok-1\"") && json.contains("\"name\":\"Tom\""));
    }

    @Test
    public void otherCodeReachesOnFailureWithServerMessage() throws Exception {
        post("{\"code\":\"400\",\"msg\":\"name is empty\"}");
        // The code arrives as the string "400" and is reported to onFailure as 400, alongside msg.
        assertEquals("fail 400 7 name is empty", got[0]);
    }

    @Test
    public void expiredSessionClearsTokenAndOpensLogin() throws Exception {
        // The code the tests treat as an expired session.
        post("{\"code\":\"90100\",\"msg\":\"token expired\"}");
        // post's own loop has already run to its limit, since no callback fires. This loop waits
        // up to 1 s more for the login Intent.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", SpUtils.getString(activity, "student_token"));
        // No listener method ran for this reply.
        assertEquals(null, got[0]);
    }
}
