/*
 * Tests WeChat sign-in from the login screen. setUp boots with no token, confirms
 * StudentLoginActivity is on top and taps the WeChat button. Each test then hands back a SendAuth
 * answer built by answer. A good answer must end on Home with the token, student id and avatar URL
 * stored. A refused or cancelled answer must keep the login screen and store no token.
 */
package com.welsalix.xikai.wxapi;

import static org.junit.Assert.assertEquals;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.ui.activity.HomeActivity;
import com.welsalix.xikai.ui.activity.StudentLoginActivity;
import com.welsalix.xikai.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private Device d;

    @Before
    public void setUp() throws Exception {
        d = Device.boot(null);
        d.launch();
        assertEquals(StudentLoginActivity.class, d.top().getClass());
        d.tap("wechat_login_btn");
    }

    @After
    public void tearDown() {
        d.close();
    }

    /** What WeChat answers to the login screen's SendAuth request. */
    public static SendAuth.Resp answer(int errCode, String code) {
        // Fills the same fields the SDK's answer carries: errCode, the auth code, and a state
        // string fixed to the value this app's request uses.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "xikai_login";
        return resp;
    }

    @Test
    public void signInOpensHomeForAStudentWithCourses() throws Exception {
        // The backend's WeChat side builds the openid from the code itself, so the code seed
        // always names the same WeChat user. The seeded data ties that user to student 1.
        d.weChatAnswers(answer(BaseResp.ErrCode.ERR_OK, "seed"));
        assertEquals(HomeActivity.class, d.top().getClass());
        assertEquals("test-token-0001", SpUtils.getString(d.app, "student_token"));
        assertEquals("1", SpUtils.getString(d.app, "studentId"));
        assertEquals(d.backend.baseUrl() + "img/avatar/tom.png", SpUtils.getString(d.app, "user_icon"));
    }

    @Test
    public void refusedOrCancelledSignInClosesTheScreen() throws Exception {
        // Both error codes are answered on the same device, one after the other. The second pass
        // therefore also checks that the first left the login screen in place with no token
        // stored.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            d.weChatAnswers(answer(errCode, null));
            assertEquals(StudentLoginActivity.class, d.top().getClass());
            assertEquals("", SpUtils.getString(d.app, "student_token"));
        }
    }
}
