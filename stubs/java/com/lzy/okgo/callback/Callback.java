// Stand-in for OkGo 3.x's Callback (com.lzy.okgo.callback), which no registry serves. Every method
// but convertResponse runs on the main thread; convertResponse runs on OkHttp's worker thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    T convertResponse(okhttp3.Response response) throws Throwable;
}
