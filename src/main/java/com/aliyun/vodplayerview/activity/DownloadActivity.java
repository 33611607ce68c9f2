/*
 * Shows one video's cover, title and duration, and downloads the video's file to external storage
 * behind a progress dialog. onCreate binds the views and calls fetchVideoInfo. Its OkHttp callback
 * parses a JSON reply into VideoDownInfo, stores the file address in downloadUrl, decodes the
 * cover on the callback thread, then posts the view updates to the UI thread. A button press opens
 * a horizontal ProgressDialog and runs DownloadAPK, which streams downloadUrl to a file and
 * reports percentages back to the dialog. The STS listener and callbacks write credentials into
 * the static PlayParameter fields, and inRequest limits them to one request at a time.
 */
package com.aliyun.vodplayerview.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.vodplayer.R;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.utils.Commen;
import com.aliyun.vodplayerview.utils.VidStsUtil;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadActivity extends AppCompatActivity {
    /**
     * Video id that requestVidSts writes into PlayParameter before asking VidStsUtil for STS
     * credentials.
     */
    private static final String DEFAULT_VID = "4647c338d6a849e389d17de658a429bd";
    private AliyunDownloadManager downloadManager;
    private AliyunDownloadConfig config;
    /**
     * Set by requestVidSts and cleared by either STS callback; while it is set, another
     * requestVidSts call returns without sending a request.
     */
    private boolean inRequest;
    private Commen commenUtils;
    private ImageView iv_video_cover;
    private TextView tv_video_duration;
    private TextView tv_video_title;
    private Button download_buttion;
    /**
     * Written from the JSON reply on an OkHttp worker thread and read when a download starts; it
     * stays null until the fetchVideoInfo response has been parsed.
     */
    String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        iv_video_cover = (ImageView) findViewById(R.id.iv_video_cover);
        tv_video_duration = (TextView) findViewById(R.id.tv_video_duration);
        tv_video_title = (TextView) findViewById(R.id.tv_video_title);
        download_buttion = (Button) findViewById(R.id.download_buttion);
        download_buttion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDownloadProgressDialog(DownloadActivity.this);
            }
        });
        // The request is asynchronous, so the views keep their layout defaults until the response
        // callback posts the parsed values.
        fetchVideoInfo();
    }

    /**
     * Static nested class that holds the activity only through a WeakReference, so a pending STS
     * callback does not keep a finished activity reachable. Callbacks that arrive after the
     * activity is collected are dropped.
     */
    private static class MyStsListener implements VidStsUtil.OnStsResultListener {
        private WeakReference<DownloadActivity> weakctivity;

        MyStsListener(DownloadActivity activityWeakReference) {
            this.weakctivity = new WeakReference<>(activityWeakReference);
        }

        public void onSuccess(String vid, String akid, String akSecre, String token) {
            DownloadActivity activity = this.weakctivity.get();
            if (activity != null) {
                activity.onStsSuccess(vid, akid, akSecre, token);
            }

        }

        public void onFail() {
            DownloadActivity activity = this.weakctivity.get();
            if (activity != null) {
                activity.onStsFail();
            }

        }
    }

    private void requestVidSts() {
        if (inRequest) {
            return;
        }
        inRequest = true;
        // The fixed id goes into the process-wide field before the call, so other readers of
        // PlayParameter see it even if the request later fails.
        PlayParameter.PLAY_PARAM_VID = DEFAULT_VID;
        VidStsUtil.getVidSts(PlayParameter.PLAY_PARAM_VID, new MyStsListener(DownloadActivity.this));
    }

    private void onStsFail() {
        inRequest = false;
    }


    /**
     * Replaces the default id and the credential fields in the shared PlayParameter with the
     * returned values, then clears inRequest so a new request may be made.
     */
    private void onStsSuccess(String vid, String akid, String akSecre, String token) {
        PlayParameter.PLAY_PARAM_VID = vid;
        PlayParameter.PLAY_PARAM_AK_ID = akid;
        PlayParameter.PLAY_PARAM_AK_SECRE = akSecre;
        PlayParameter.PLAY_PARAM_SCU_TOKEN = token;
        inRequest = false;
    }

    // 下载
    private void showDownloadProgressDialog(Context context) {
        ProgressDialog pd;
        pd = new ProgressDialog(context);
        pd.setTitle("提示");
        pd.setMessage("正在下载...");
        // Determinate with a 0 to 100 range, matching the percentage DownloadAPK computes; not
        // cancelable, so it stays up until onPostExecute dismisses it.
        pd.setIndeterminate(false);
        pd.setMax(100);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.show();

        // Each press builds a new task because an AsyncTask instance can be executed only once;
        // downloadUrl arrives in doInBackground as params[0].
        DownloadAPK download = new DownloadAPK(pd);
        download.execute(downloadUrl);
    }

    private void fetchVideoInfo() {
        OkHttpClient okHttpClient =new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url("https://video-info.example/aliyun/download.php").build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp background thread, so the body and the cover stream
                // are read here and only the view updates are posted to the main thread.
                String body = response.body().string();
                final VideoDownInfo videoDownInfo = new Gson().fromJson(body, VideoDownInfo.class);
                // Assigned before the cover is loaded, so downloadUrl is already set even if
                // opening or decoding the cover throws.
                downloadUrl = videoDownInfo.getFileURL();

                URL url = new URL(videoDownInfo.getCoverURL());
                // Blocks this worker thread until the whole image is read; BitmapFactory returns
                // null for data it cannot decode.
                final Bitmap coverBitmap = BitmapFactory.decodeStream(url.openStream());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_video_cover.setImageBitmap(coverBitmap);
                        tv_video_duration.setText(videoDownInfo.getDuration());
                        tv_video_title.setText(videoDownInfo.getTitle());
                    }
                });
            }
        });
    }

    /**
     * 下载文件
     */
    private class DownloadAPK extends AsyncTask<String, Integer, String> {

        /**
         * The dialog from showDownloadProgressDialog, updated in onProgressUpdate and dismissed in
         * onPostExecute, both on the UI thread.
         */
        ProgressDialog progressDialog;
        /**
         * Set in doInBackground and read in onPostExecute; it stays null if the URL or connection
         * fails before the path is built.
         */
        File file;

        public DownloadAPK(ProgressDialog pd) {
            progressDialog = pd;
        }

        @Override
        protected String doInBackground(String... params) {
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                // The saved file's name is the last "/" segment of the address, e.g.
                // "media/a/clip.mp4" yields "clip.mp4".
                String[] urls = downloadUrl.split("/");
                int contentLength = connection.getContentLength();
                bis = new BufferedInputStream(connection.getInputStream());
                // Saves into an "aliyun" folder at the root of external storage, creating the
                // folder and the empty file when missing; FileOutputStream then overwrites any
                // existing file of that name.
                String filePath = Environment.getExternalStorageDirectory().getPath() + "/" + "aliyun" + "/" + urls[urls.length - 1];
                file = new File(filePath);
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
                // 1.输入流读取数据
                fos = new FileOutputStream(file);
                byte[] bytes = new byte[4 * 1024];
                int len = 0;
                long total = 0L;
                while ((len = bis.read(bytes)) != -1) {
                    total += len;
                    // Percentage of bytes read against the reported length, e.g. 40960 of 102400
                    // bytes gives 4096000 / 102400 = 40. The multiply happens in long, so large
                    // files do not overflow int.
                    int progress = (int) ((total * 100L) / contentLength);
                    // 2.记录读的数据，publishProgress() 调用 onProgressUpdate(progresses);
                    publishProgress(progress);
                    //3.写文件，把数据写入file
                    fos.write(bytes, 0, len);
                    fos.flush();
                }
                fos.flush();
            } catch (IOException e) {
                // Failures are only printed; the task still completes and onPostExecute runs with
                // whatever was written.
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try inside finally, so a failure closing one
                // does not skip the other.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The result is not used; onPostExecute reads the file field instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread with the value passed to publishProgress.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after doInBackground returns, including after a caught
            // IOException.
            openFile(file);
            progressDialog.dismiss();
        }

        private void openFile(File file) {

        }
    }

    /**
     * Gson target for the JSON reply. Fields match keys by their exact capitalized names (VideoId,
     * Duration, FileURL, Title, CoverURL), and absent keys leave them null.
     */
    private class VideoDownInfo {
        String VideoId;

        public String getVideoId() {
            return VideoId;
        }

        public void setVideoId(String videoId) {
            VideoId = videoId;
        }

        public String getDuration() {
            return Duration;
        }

        public void setDuration(String duration) {
            Duration = duration;
        }

        public String getFileURL() {
            return FileURL;
        }

        public void setFileURL(String fileURL) {
            FileURL = fileURL;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getCoverURL() {
            return CoverURL;
        }

        public void setCoverURL(String coverURL) {
            CoverURL = coverURL;
        }


        String Duration;
        String FileURL;
        String Title;
        String CoverURL;

    }
}
