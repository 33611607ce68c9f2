/*
 * Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload), which no registry serves:
 * uploads each added file with one OkHttp PUT to <endpoint>/<bucket>/<object> (path style), sending
 * the STS security token in the x-oss-security-token header; it does not sign the request or split it
 * into parts. Progress is reported every part size, and start, progress, success or failure (code =
 * HTTP status, or the exception's name) go to the callback on the main thread.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.common.UploadStateType;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class VODUploadClientImpl implements VODUploadClient {

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> mFiles = new ArrayList<>();
    private VODUploadCallback mCallback;
    private volatile String mSecurityToken;
    private long mPartSize = 1024 * 1024;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(String accessKeyId, String accessKeySecret, String securityToken, String expireTime,
                     VODUploadCallback callback) {
        // Only the STS token is kept. The access key pair and the expire time are dropped, while
        // the SDK uses them together with the token to authorise each upload.
        mSecurityToken = securityToken;
        mCallback = callback;
    }

    @Override
    public void setPartSize(long partSize) {
        mPartSize = partSize;
    }

    @Override
    public void addFile(String filePath, String endpoint, String bucket, String object) {
        mFiles.add(new UploadFileInfo(filePath, endpoint, bucket, object));
    }

    @Override
    public List<UploadFileInfo> listFiles() {
        return mFiles;
    }

    /**
     * Uploads, one after the other on a worker thread, the files not started yet.
     */
    @Override
    public void start() {
        final List<UploadFileInfo> files = new ArrayList<>();
        for (UploadFileInfo info : mFiles) {
            if (info.getStatus() == UploadStateType.INIT) {
                info.setStatus(UploadStateType.UPLOADING);
                files.add(info);
            }
        }
        new Thread(() -> {
            for (UploadFileInfo info : files) {
                upload(info);
            }
        }).start();
    }

    @Override
    public void resumeWithToken(String accessKeyId, String accessKeySecret, String securityToken, String expireTime) {
        // This only swaps the token used by later requests. The SDK's resumeWithToken also resumes
        // the upload that stopped when the token expired. This stub never calls
        // onUploadTokenExpired or onUploadRetry, so nothing here is paused and waiting to resume.
        mSecurityToken = securityToken;
    }

    private void upload(final UploadFileInfo info) {
        mMainHandler.post(() -> mCallback.onUploadStarted(info));
        final File file = new File(info.getFilePath());
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = file.length();
                byte[] buffer = new byte[8192];
                long sent = 0;
                long reported = 0;
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        sink.write(buffer, 0, read);
                        sent += read;
                        if (sent - reported >= mPartSize || sent == total) {
                            reported = sent;
                            final long uploaded = sent;
                            mMainHandler.post(() -> mCallback.onUploadProgress(info, uploaded, total));
                        }
                    }
                }
            }
        };
        Request.Builder request = new Request.Builder()
                .url(info.getEndpoint() + "/" + info.getBucket() + "/" + info.getObject())
                .put(body);
        if (mSecurityToken != null) {
            request.header("x-oss-security-token", mSecurityToken);
        }
        try (Response response = mClient.newCall(request.build()).execute()) {
            if (response.isSuccessful()) {
                info.setStatus(UploadStateType.SUCCESS);
                mMainHandler.post(() -> mCallback.onUploadSucceed(info));
            } else {
                final String code = String.valueOf(response.code());
                final String message = response.message();
                info.setStatus(UploadStateType.FAILURE);
                mMainHandler.post(() -> mCallback.onUploadFailed(info, code, message));
            }
        } catch (final IOException e) {
            info.setStatus(UploadStateType.FAILURE);
            mMainHandler.post(() -> mCallback.onUploadFailed(info, e.getClass().getSimpleName(), e.getMessage()));
        }
    }
}
