/*
 * Follows the news flow from the home screen: the summary cards, the top-teachers list, filtering
 * it by teacher kind, then opening a detail and sharing it to a chat. Each step is a tap followed
 * by a check of the activity on top and of texts read from views by resource name. The share is
 * checked through the last request in WeChat.sent. The device is booted with a token but launched
 * inside the test, so the flow starts on home.
 */
package com.welsalix.xikai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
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

/** News from the home screen: the four cards, a card's list with its filter, a detail and its share sheet. */
@RunWith(RobolectricTestRunner.class)
public class NewsTwoActivityTest {
    private Device d;

    @Before
    public void boot() throws Exception {
        d = Device.boot("test-token-0001");
    }

    @After
    public void close() {
        d.close();
    }

    @Test
    public void topTeachersFilteredOpenedAndSharedToAChat() throws Exception {
        d.launch();
        d.tap("to_news");
        assertTrue(d.top() instanceof NewsTwoActivity);
        assertEquals("XiKai English News", text("school_name_tv"));
        assertEquals("Spring open day", text("news_latest_activities_tv"));
        assertEquals("Ms. Lin", text("news_top_teacher_tv"));
        assertEquals("Amy", text("news_news_star_tv"));

        d.tap("news_top_teachers_cons");
        assertTrue(d.top() instanceof NewsListActivity);
        // The double space is expected verbatim, and the detail title and the share title repeat
        // it.
        assertEquals("Top  Teachers", text("news_list_title_tv"));
        assertEquals("[Ms. Lin, Mr. Chen]", texts("news_list_rv", "news_list_item_name_tv").toString());

        // the filter: "全部", then the teachers' two kinds from Student/getSelectType
        d.tap("select_button");
        assertEquals("[全部, Native speakers, Local teachers]", texts("recycle_view", "choice_text").toString());
        // Position 2 is "Local teachers", because "全部" sits ahead of the server's two kinds at
        // position 0.
        row("recycle_view", 2).performClick();
        d.settle();
        // The button takes the chosen kind's label, and the list keeps only that kind's teachers.
        assertEquals("Local teachers", text("select_button"));
        assertEquals("[Mr. Chen]", texts("news_list_rv", "news_list_item_name_tv").toString());

        // After filtering, Mr. Chen is the only row, so this tap can only open his detail.
        d.tap("news_list_item");
        assertTrue(d.top() instanceof NewsDetailActivity);
        assertEquals("Top  Teachers", text("news_detail_title_tv"));

        d.tap("share_button");
        d.tap("share_item"); // the first: a chat
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChat.sent.get(WeChat.sent.size() - 1);
        // WXSceneSession is the chat scene, as opposed to WXSceneTimeline, which is used for
        // Moments.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // tid=2 ties the link to the teacher whose detail was opened.
        assertEquals(d.backend.baseUrl() + "admin.php/Tashare/teacher?sid=1&tid=2",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Top  Teachers", req.message.title);
        assertEquals("Phonics specialist.", req.message.description);
        assertTrue(d.top() instanceof NewsDetailActivity); // WXEntryActivity handed it on and closed
    }

    private String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private View row(String list, int i) {
        return ((ViewGroup) d.find(list)).getChildAt(i);
    }

    private List<String> texts(String list, String id) {
        List<String> out = new ArrayList<>();
        ViewGroup g = (ViewGroup) d.find(list);
        // Resolved once for the whole list, since every row is looked up with the same id.
        int res = d.app.getResources().getIdentifier(id, "id", d.app.getPackageName());
        for (int i = 0; i < g.getChildCount(); i++) out.add(((TextView) g.getChildAt(i).findViewById(res)).getText().toString());
        return out;
    }
}
