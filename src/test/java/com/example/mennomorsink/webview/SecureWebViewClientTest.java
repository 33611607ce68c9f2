/*
 * Checks that SecureWebViewClient serves https loads through the OkHttp client it is given and
 * refuses other schemes with a text/plain response and a listener message. The client is the
 * Config one with an interceptor appended that answers every request with a fixed HTML page and
 * never calls proceed, so no request leaves the machine. Requests come from get(), which builds a
 * bare main-frame GET.
 */
package com.example.mennomorsink.webview;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.example.mennomorsink.webview.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class SecureWebViewClientTest {
    /**
     * Listener calls land here as "loaded url;" or "prevented message;", so one string checks both
     * which calls came and in what order.
     */
    private final StringBuilder events = new StringBuilder();

    @Test
    public void httpsLoadsThroughTheWhitelistAndOtherSchemesAreRefused() {
        // the store page's client, with a page of this machine's answering after the whitelist
        OkHttpClient client = Config.INSTANCE.createInsecureOkHttpClient().newBuilder()
                .addInterceptor(chain -> new Response.Builder().request(chain.request())
                        .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create("<p>store</p>", MediaType.get("text/html; charset=utf-8")))
                        .build())
                .build();
        // The client is passed in, so every load this WebViewClient makes goes through the
        // interceptor above.
        SecureWebViewClient webClient = new SecureWebViewClient(client);
        webClient.setOnLoaderListener(new SecureWebViewClient.OnResultListener() {
            @Override
            public void onLoaded(String url) {
                events.append("loaded ").append(url).append(';');
            }

            @Override
            public void onPreventedLoading(String message) {
                events.append("prevented ").append(message).append(';');
            }
        });
        // shouldInterceptRequest is called directly, so no page is ever loaded into this WebView.
        WebView webView = new WebView(RuntimeEnvironment.getApplication());

        WebResourceResponse page = webClient.shouldInterceptRequest(webView, get("https://webhost.example/store"));
        // The mime type comes back without the charset parameter of the content type the
        // interceptor set.
        assertEquals("text/html", page.getMimeType());
        // The \A delimiter matches only the start of the input, so next() returns the whole body
        // as one token.
        assertEquals("<p>store</p>", new Scanner(page.getData()).useDelimiter("\\A").next());

        WebResourceResponse refused = webClient.shouldInterceptRequest(webView, get("http://webhost.example/store"));
        // This is the only entry, so the https load above reported nothing to the listener.
        assertEquals("prevented Scheme http not whitelisted;", events.toString());
        assertEquals("text/plain", refused.getMimeType());
        // an address OkHttp can't take, such as a local file, is refused the same way
        assertEquals("text/plain", webClient.shouldInterceptRequest(webView, get("file:///android_asset/store.html")).getMimeType());
    }

    /**
     * Fills every WebResourceRequest method with the values of a tapped main-frame GET with no
     * headers; only the URL changes between calls.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
