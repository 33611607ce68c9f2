/*
 * Walks the store front opened from the home logo: the banner's image URLs, the three shelves, the
 * song More list, the best-seller and hot lists, and the discover tab's web page. It also drives
 * the page's web client directly with a made-up request. This shows that a plain http load is
 * refused and answered with an empty body. Names come only from the RecyclerView children
 * currently laid out.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.mennomorsink.webview.SecureWebViewClient;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The store front: the recommend tab's banner and shelves, More, the rank list, the discover tab. */
@RunWith(RobolectricTestRunner.class)
public class AutonomicLearningActivityTest {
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
    public void shelvesMoreRankListAndStorePage() throws Exception {
        d.launch();
        // The home logo opens the store front on its recommend tab.
        d.tap("iv_logo");
        // The banner's URLs are read by reflection from its field named images, and they are built
        // from the backend's base URL.
        assertEquals("[" + d.backend.baseUrl() + "img/banners/store1.png, " + d.backend.baseUrl() + "img/banners/store2.png]",
                ReflectionHelpers.getField(d.find("view"), "images").toString());
        assertEquals("[The Little Red Hen, The Big Carrot, Goodnight Moon]", names((RecyclerView) d.find("book_read_recycler"), R.id.tv).toString());
        assertEquals("[Twinkle Twinkle, The ABC Song]", names((RecyclerView) d.find("song_rhythm_recycler"), R.id.tv).toString());
        assertEquals("[Animals]", names((RecyclerView) d.find("recyclerView_theme"), R.id.tv).toString());

        d.tap("song_rhythm_btn");
        assertEquals("[Twinkle Twinkle, The ABC Song]", names((RecyclerView) d.find("more_recycler_view"), R.id.tv).toString());
        d.tap("do_close");

        // best sellers: priced items by sales; hot list: songs by plays
        d.tap("rankinglist_iv");
        RecyclerView ranks = (RecyclerView) d.find("mRecyclerView");
        // Only the first three of the five ranked rows are checked by name.
        assertEquals("[The Little Red Hen, Twinkle Twinkle, Animals]", names(ranks, R.id.series_text).subList(0, 3).toString());
        assertEquals(5, ranks.getAdapter().getItemCount());
        d.tap("hot_list_iv");
        assertEquals("[The ABC Song, Twinkle Twinkle]", names((RecyclerView) d.find("mRecyclerView"), R.id.series_text).toString());
        d.tap("do_close");

        // the store page loads first through the whitelisting client, which lets only https through
        WebView web = d.top().findViewById(R.id.webView);
        // The client is taken from the WebView's shadow so its listener and request check can be
        // used without loading a page.
        SecureWebViewClient client = (SecureWebViewClient) shadowOf(web).getWebViewClient();
        List<String> refused = new ArrayList<>();
        // The listener collects refusal messages and ignores pages that load.
        client.setOnLoaderListener(new SecureWebViewClient.OnResultListener() {
            @Override
            public void onLoaded(String url) {
            }

            @Override
            public void onPreventedLoading(String message) {
                refused.add(message);
            }
        });
        // The backend's URL uses http, so the client refuses it and reports the scheme.
        WebResourceResponse plain = client.shouldInterceptRequest(web, get(d.backend.baseUrl() + "index.php/index/selfStudyShare?id=11"));
        assertEquals("[Scheme http not whitelisted]", refused.toString());
        // A refused request gets a response with an empty body: the first read returns -1.
        assertEquals(-1, plain.getData().read());
        d.tap("discover_rb");
        // Choosing discover loads the online store page into the same WebView and shows it.
        assertEquals("https://www.kkenglish.com.tw/online-store", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.isShown());
    }

    /**
     * Collects the text of the given view id in each laid-out child, in child order; rows not
     * created as children are not read.
     */
    private static List<String> names(RecyclerView rv, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) names.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return names;
    }

    /**
     * Builds a main-frame GET request for the URL, with no headers, no redirect and no gesture,
     * which is all the client needs to judge it by its scheme.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
