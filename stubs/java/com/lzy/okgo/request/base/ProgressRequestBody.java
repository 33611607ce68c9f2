// Part of the OkGo 3.x stand-in (com.lzy.okgo.request.base), which no registry serves: counts the
// bytes written and reports them to Callback.uploadProgress on the main thread, at most every 300 ms
// and once at the end.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

class ProgressRequestBody<T> extends RequestBody {
    private final RequestBody body;
    private final Callback<T> callback;

    ProgressRequestBody(RequestBody body, Callback<T> callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;
            private long lastTime;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                long now = System.currentTimeMillis();
                if (now - lastTime < 300 && written != total) {
                    return;
                }
                lastTime = now;
                // The speed field stays 0 in this stub, whereas OkGo's own upload progress also
                // reports a transfer speed.
                Progress progress = new Progress();
                progress.currentSize = written;
                progress.totalSize = total;
                progress.fraction = total > 0 ? written * 1f / total : 0;
                OkGo.getInstance().getDelivery().post(() -> callback.uploadProgress(progress));
            }
        });
        body.writeTo(counting);
        counting.flush();
    }
}
