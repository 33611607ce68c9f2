// Stand-in for OkGo 3.x's PostRequest (com.lzy.okgo.request), which no registry serves.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.BodyRequest;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest(Callback<T> callback) {
        return new okhttp3.Request.Builder().url(url).tag(tag).post(generateRequestBody(callback)).build();
    }
}
