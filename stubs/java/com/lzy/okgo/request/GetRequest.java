// Stand-in for OkGo 3.x's GetRequest (com.lzy.okgo.request), which no registry serves: params go
// into the url's query.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest(Callback<T> callback) {
        return new okhttp3.Request.Builder().url(getUrl()).tag(tag).get().build();
    }
}
