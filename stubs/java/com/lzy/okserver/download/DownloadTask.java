// Stand-in for OkServer 2.x's DownloadTask (com.lzy.okserver.download), which no registry serves:
// downloads progress.url on a worker thread into folder, resuming with a Range request from the
// partial file, keeps its Progress record in DownloadManager and calls the listeners on the main
// thread.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class DownloadTask {
    private static final int START = 0, PROGRESS = 1, FINISH = 2, ERROR = 3, REMOVE = 4;

    public Progress progress;

    private final Map<Object, DownloadListener> listeners = new ConcurrentHashMap<>();
    /** Raised by start and remove; a worker of an older run stops and reports nothing. */
    private volatile int run;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress = DownloadManager.getInstance().get(tag);
        // A new record gets no folder here, unlike OkServer, which gives it OkDownload's default
        // folder; without a call to folder(...), download hits the null folder when it makes the
        // directory and reports onError.
        if (progress == null) {
            progress = new Progress();
            progress.tag = tag;
        }
        // Only the url is kept, and download later builds a bare GET from it, so the Request's tag
        // and any headers or other settings never reach the server; OkServer keeps the Request
        // itself in the record and executes that.
        progress.url = request.getUrl();
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        final int thisRun = ++run;
        progress.status = Progress.WAITING;
        progress.speed = 0;
        save();
        post(START, null);
        // Each start runs on a new plain thread, so nothing limits how many downloads run at once;
        // OkServer queues tasks on OkDownload's thread pool, which caps that number.
        new Thread(() -> download(thisRun)).start();
    }

    public void pause() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
        }
    }

    public DownloadTask remove(boolean isDeleteFile) {
        run++;
        progress.status = Progress.NONE;
        if (isDeleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        post(REMOVE, null);
        listeners.clear();
        return this;
    }

    private void download(int thisRun) {
        Response response = null;
        try {
            if (progress.status != Progress.WAITING || thisRun != run) {
                paused(thisRun);
                return;
            }
            progress.status = Progress.LOADING;
            long start = progress.filePath != null ? new File(progress.filePath).length() : 0;
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(progress.url);
            if (start > 0) {
                builder.header("Range", "bytes=" + start + "-");
            }
            response = OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            if (response.code() != 206) {
                start = 0;
            }
            if (progress.fileName == null) {
                progress.fileName = fileName(response);
            }
            new File(progress.folder).mkdirs();
            File file = new File(progress.folder, progress.fileName);
            progress.filePath = file.getAbsolutePath();
            long length = response.body().contentLength();
            progress.totalSize = length < 0 ? -1 : start + length;
            progress.currentSize = start;

            boolean done = false;
            try (RandomAccessFile out = new RandomAccessFile(file, "rw");
                 InputStream in = response.body().byteStream()) {
                out.seek(start);
                byte[] buffer = new byte[8192];
                long lastTime = System.currentTimeMillis();
                long lastSize = start;
                while (progress.status == Progress.LOADING && thisRun == run) {
                    int len = in.read(buffer);
                    if (len == -1) {
                        done = true;
                        break;
                    }
                    out.write(buffer, 0, len);
                    progress.currentSize += len;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= 300) {
                        progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastTime);
                        progress.fraction = fraction();
                        lastTime = now;
                        lastSize = progress.currentSize;
                        if (thisRun == run) {
                            save();
                            post(PROGRESS, null);
                        }
                    }
                }
            }
            if (!done) {
                paused(thisRun);
                return;
            }
            progress.status = Progress.FINISH;
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            progress.speed = 0;
            save();
            post(PROGRESS, null);
            post(FINISH, file);
        } catch (Exception e) {
            android.util.Log.w("OkDownload", "download failed: " + progress.url, e);
            if (thisRun == run && (progress.status == Progress.LOADING || progress.status == Progress.WAITING)) {
                progress.status = Progress.ERROR;
                progress.speed = 0;
                save();
                post(PROGRESS, null);
                post(ERROR, null);
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /** Records a pause that stopped this run. */
    private void paused(int thisRun) {
        if (thisRun == run && progress.status == Progress.PAUSE) {
            progress.speed = 0;
            progress.fraction = fraction();
            save();
            post(PROGRESS, null);
        }
    }

    private float fraction() {
        return progress.totalSize > 0 ? progress.currentSize * 1f / progress.totalSize : 0;
    }

    /** The Content-Disposition file name, else the url's last path segment without the query. */
    private static String fileName(Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int i = disposition.indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + 9);
                int end = name.indexOf(';');
                return (end >= 0 ? name.substring(0, end) : name).trim().replace("\"", "");
            }
        }
        List<String> segments = response.request().url().pathSegments();
        return segments.get(segments.size() - 1);
    }

    private void post(final int what, final File file) {
        final List<DownloadListener> targets = new ArrayList<>(listeners.values());
        OkGo.getInstance().getDelivery().post(() -> {
            for (DownloadListener listener : targets) {
                switch (what) {
                    case START:
                        listener.onStart(progress);
                        break;
                    case PROGRESS:
                        listener.onProgress(progress);
                        break;
                    case FINISH:
                        listener.onFinish(file, progress);
                        break;
                    case ERROR:
                        listener.onError(progress);
                        break;
                    case REMOVE:
                        listener.onRemove(progress);
                        break;
                }
            }
        });
    }
}
