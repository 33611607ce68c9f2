// Stand-in for OkGo 3.x's BodyRequest (com.lzy.okgo.request.base), which no registry serves: a
// request with a body, either the upJson object or the params as a form.
package com.lzy.okgo.request.base;

import com.lzy.okgo.callback.Callback;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private String json;

    public BodyRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public R upJson(JSONObject jsonObject) {
        json = jsonObject.toString();
        return (R) this;
    }

    protected RequestBody generateRequestBody(Callback<T> callback) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        return new ProgressRequestBody<>(body, callback);
    }
}
