/*
 * Exercises NewsActivity from a direct launch. It covers the stars page, one student's detail,
 * sharing that detail to Moments, and the back chain that unwinds page by page, then a course
 * class and its share. Every check reads the live view tree by resource name through d.find. Share
 * checks read the last request collected in WeChat.sent. The private helpers resolve ids by name,
 * so no R constants are needed for these layouts.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.WeChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * NewsActivity and its pages. Nothing in the code starts it (the manifest declares it), so the
 * test starts it as the host would.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    private Device d;

    @Before
    public void boot() throws Exception {
        d = Device.boot("test-token-0001");
        // A plain Intent with no extras, so the screen must load everything it shows by itself.
        d.launch(new Intent(d.app, NewsActivity.class));
    }

    @After
    public void close() {
        d.close();
    }

    @Test
    public void aStarsDetailSharedToMomentsAndBackPagesOut() throws Exception {
        assertEquals("XiKai English NEWS", text("school_name_tv"));
        assertEquals("News from our schools", text("news_remark_tv"));

        d.tap("ise_star");
        assertEquals("[Kids A1, Phonics Club]", texts("mRecyclerView", "child_class").toString());
        // Row 1 is the Phonics Club entry, and its photo, not the row, is the click target.
        row("mRecyclerView", 1).findViewById(id("child_photo")).performClick();
        d.settle();
        assertEquals("Leo reads every day.", text("tv_detail").trim());

        d.tap("ic_share_2");
        GridView grid = (GridView) d.find("share_gridView");
        // Item 1 of the share grid is the Moments target, as the scene assertion below confirms.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        d.settle();
        // The last entry is read because the list may also hold requests from earlier taps.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChat.sent.get(WeChat.sent.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // sid and ssid identify the shared star, and the title and description are the student's
        // name and class.
        assertEquals(d.backend.baseUrl() + "admin.php/Tashare/activityls?sid=1&ssid=2",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Leo", req.message.title);
        assertEquals("Phonics Club", req.message.description);

        // back closes the detail, then the stars, then the news page and the screen
        d.tap("back");
        // Both parts matter: the stars list is back and the detail view has left the tree.
        assertTrue(d.find("child_class") != null && d.find("tv_detail") == null);
        d.tap("back_iv");
        assertTrue(d.find("ise_star") != null);
        d.tap("back");
        // A null top activity means the last screen has closed.
        assertTrue(d.top() == null);
    }

    @Test
    public void aCourseClassIsSharedWithItsOwnLink() throws Exception {
        d.tap("recommend");
        assertEquals("[FunBox summer class, Phonics intensive]", texts("mRecyclerView", "course_title").toString());
        // Here the whole row is the click target, unlike the stars page, where the photo is.
        row("mRecyclerView", 1).performClick();
        d.settle();
        assertEquals("[Phonics A]", texts("mListView", "book_name").toString());

        d.tap("sign_up");
        d.tap("share_item");
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChat.sent.get(WeChat.sent.size() - 1);
        assertEquals("Phonics intensive", req.message.title);
        assertEquals("Read new words on your own.", req.message.description);
        // the shared link is the tapped class's page
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The link is fetched for real with OkHttp and must answer 200 with the tapped class's
        // book name, which proves it points at that class's page. try-with-resources closes the
        // response.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("Phonics A"));
        }
    }

    private int id(String name) {
        // getIdentifier returns 0 when no id has that name, so a misspelled name leads to a
        // missing view in the helpers below.
        return d.app.getResources().getIdentifier(name, "id", d.app.getPackageName());
    }

    private String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private View row(String list, int i) {
        // Reads the list's laid-out children, so i counts rows on screen, not adapter positions.
        return ((ViewGroup) d.find(list)).getChildAt(i);
    }

    private List<String> texts(String list, String name) {
        List<String> out = new ArrayList<>();
        ViewGroup g = (ViewGroup) d.find(list);
        // One text per laid-out child, in screen order. toString of the list gives the "[a, b]"
        // form the assertions compare.
        for (int i = 0; i < g.getChildCount(); i++) out.add(((TextView) g.getChildAt(i).findViewById(id(name))).getText().toString());
        return out;
    }
}
