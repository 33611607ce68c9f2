// Stand-in for OkGo 3.x's Request (com.lzy.okgo.request.base), which no registry serves: a
// self-typed builder that really sends the request through OkGo's OkHttpClient and delivers the
// callbacks on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;
    protected HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /** The url with the params appended as its query. */
    public String getUrl() {
        StringBuilder sb = new StringBuilder(url);
        boolean first = url.indexOf('?') < 0;
        try {
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                sb.append(first ? '?' : '&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                first = false;
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    protected abstract okhttp3.Request generateRequest(Callback<T> callback);

    public void execute(final Callback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(() -> callback.onStart(this));
        OkGo.getInstance().getOkHttpClient().newCall(generateRequest(callback)).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is dropped here, so the error Response carries neither the
                // exception nor a raw response, unlike OkGo, whose error Response holds the
                // throwable for onError to read.
                deliver(callback, Response.<T>error(null), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(callback, Response.<T>error(response), false);
                    return;
                }
                try {
                    deliver(callback, Response.success(callback.convertResponse(response), response), true);
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(response), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(Callback<T> callback, Response<T> response, boolean success) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (success) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
