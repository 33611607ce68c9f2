/*
 * Sends a JSON POST to the backend's api.php endpoint with a fixed timestamp and nonce, plus a
 * sign built from them the way the app signs, and returns the raw reply body. It uses its own
 * OkHttpClient, so interceptors added to the app's client never see these calls.
 */
package com.welsalix.xikai.ui.activity;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.util.MD5;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A signed call to the backend stand-in from outside the app (a web page's post, a look at the saved state). */
final class BackendCalls {
    static String post(Device device, String name, String json) throws Exception {
        // sign is the MD5 of "xikai" followed by the same timestamp and nonce that appear in the
        // query.
        String query = "?timestamp=1700000000&nonce=outside001&sign=" + MD5.Md5("xikai1700000000outside001");
        Request request = new Request.Builder().url(device.backend.baseUrl() + "api.php/" + name + query)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        // try-with-resources closes the response once the body has been read as a string.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
