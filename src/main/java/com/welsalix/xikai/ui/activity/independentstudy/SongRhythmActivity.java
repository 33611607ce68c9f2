/*
 * Loads one self-study item's details with request code 100 and fills in the image, age, time and
 * HTML description. It then fetches the item's video and lyric files one after the other before
 * enabling the start button. videoPath and lrcPath are the shared state: they start as URLs from
 * the response and become local paths as each file is found on disk or downloaded. The loading
 * dialog shown in initData stays up until both files are ready or a step fails.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.SelfStudyBaseInfoModel;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.JudgeFileExitUtil;
import com.welsalix.xikai.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 歌谣律动（主题读本同用）：显示这一项，下载它的视频和歌词到 GAME_DOWNLOAD_PATH + "Recourses/"，
 * 开始按钮打开一起唱 (SingTogetherActivity)。GeniusOratorActivity 继承它，打开 SingTogetherActivity2。
 */
public class SongRhythmActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {
    private ImageView iv;
    private TextView titleText;
    private TextView ageText;
    private TextView timeText;
    private WebView content;
    private Button startBtn;
    private CharSequence title;
    private String id;
    /**
     * A URL until its file is downloaded, then the local path that SingTogether reads.
     */
    private String videoPath;
    private String lrcPath;
    /**
     * Downloads are saved in this folder, and prepareFiles checks for existing files under
     * "Recourses/" through JudgeFileExitUtil, so both must point to the same directory.
     */
    private String PATH = AppConst.GAME_DOWNLOAD_PATH + "Recourses/";

    @Override
    public int setLayout() {
        return R.layout.activity_song_rhythm;
    }

    @Override
    protected void initView() {
        iv = findViewById(R.id.iv);
        titleText = findViewById(R.id.title_text);
        ageText = findViewById(R.id.age_text);
        timeText = findViewById(R.id.time_text);
        content = findViewById(R.id.content);
        startBtn = findViewById(R.id.start_btn);
        // Enabled once the video and lyric files are on the device.
        startBtn.setEnabled(false);
    }

    @Override
    protected void initData() {
        title = getIntent().getCharSequenceExtra("title");
        id = getSelfStudyId();
        titleText.setText(title);
        showDialog(getString(R.string.loading), true);
        Map<String, Object> map = new HashMap<>();
        map.put("self_study_id", id);
        // onSuccessful acts only on request code 100.
        OkGoUtil.getInstance().post(mContext, "Student/getSelfStudyBaseInfo", 100, map, this);
    }

    @Override
    protected void initEvents() {
        startBtn.setOnClickListener(this);
    }

    /**
     * AutoLearnShareActivity passes the self-study id as "vid" here and as "id" to GeniusOratorActivity.
     */
    protected String getSelfStudyId() {
        return getIntent().getStringExtra("vid");
    }

    /**
     * 一起唱的界面
     */
    protected Class<?> getSingClass() {
        return SingTogetherActivity.class;
    }

    public void doFinish(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The button stays disabled until prepareFiles has turned both paths into local files, so
        // the singing screen never receives URLs.
        if (v.getId() == R.id.start_btn) {
            Intent intent = new Intent(mContext, getSingClass());
            intent.putExtra("videoPath", videoPath);
            // The singing screen gets the self-study id under the key "str".
            intent.putExtra("str", id);
            intent.putExtra("lrc", lrcPath);
            intent.putExtra("title", title.toString());
            startActivity(intent);
        }
    }

    /**
     * Downloads the first file that is still a URL, and calls itself again when it is done, so the
     * video comes first and then the lyrics. A file already in PATH is not downloaded again.
     */
    private void prepareFiles() {
        // The video is checked before the lyrics, so it is always fetched first. A null path does
        // not count as remote, so a missing lyric file leads straight to enabling the button.
        final String url = isRemote(videoPath) ? videoPath : isRemote(lrcPath) ? lrcPath : null;
        if (url == null) {
            hideProgress();
            startBtn.setEnabled(true);
            return;
        }
        // The name is the text after the last slash. For ".../a/song.mp4" that is "song.mp4",
        // which is then looked up under PATH.
        String name = url.substring(url.lastIndexOf("/") + 1);
        if (JudgeFileExitUtil.gameIsExists("Recourses/" + name)) {
            setLocalPath(url, PATH + name);
            // The recursion moves on to the other file. It stops because each step turns one URL
            // into a local path.
            prepareFiles();
            return;
        }
        // The URL serves as both the download task tag and the listener tag.
        OkDownload.request(url, OkGo.<File>get(url)).register(new DownloadListener(url) {
            @Override
            public void onStart(Progress progress) {
            }

            @Override
            public void onProgress(Progress progress) {
            }

            @Override
            public void onError(Progress progress) {
                // After a failed download the start button stays disabled and nothing retries.
                hideProgress();
                ToastUtil.showToast(mContext, getString(R.string.load_fail));
            }

            @Override
            public void onFinish(File file, Progress progress) {
                // The downloaded file's absolute path replaces the URL, then the chain moves on to
                // the next remote file.
                setLocalPath(url, file.getAbsolutePath());
                prepareFiles();
            }

            @Override
            public void onRemove(Progress progress) {
            }
        }).folder(PATH).start();
    }

    private boolean isRemote(String path) {
        return path != null && path.startsWith("http");
    }

    private void setLocalPath(String url, String path) {
        // The URL is compared with videoPath to pick the field to replace. If the video and lyric
        // URLs were equal, only videoPath would change at this step.
        if (url.equals(videoPath)) {
            videoPath = path;
        } else {
            lrcPath = path;
        }
    }

    @Override
    public void onSuccessful(String result, int requestCode) {
        if (requestCode == 100) {
            SelfStudyBaseInfoModel model = GsonSingle.getGson().fromJson(result, SelfStudyBaseInfoModel.class);
            // Only the first data entry is used. code must be the string "200" and the list must
            // be non-empty, otherwise the dialog closes with a no-data toast.
            if (model != null && model.getCode().equals("200") && model.getData().size() != 0) {
                SelfStudyBaseInfoModel.DataBean bean = model.getData().get(0);
                Glide.with(mContext).load(bean.getImg()).asBitmap().into(iv);
                ageText.setText(bean.getAge());
                timeText.setText(bean.getTimes());
                // The "" + prefix turns a null result into the text "null" instead of passing
                // null.
                content.loadDataWithBaseURL(null, "" + getHtmlData(bean.getContent()), "text/html", "utf-8", null);
                videoPath = bean.getVideo_url_one();
                lrcPath = bean.getLrc();
                // The dialog is not hidden here. prepareFiles hides it once both files are ready,
                // and a failed download also hides it.
                prepareFiles();
            } else {
                hideProgress();
                ToastUtil.showToast(mContext, getString(R.string.no_data));
            }
        }
    }

    @Override
    public void onFailure(String msg, int code, int requestCode) {
        // Any failure of the info request closes the dialog and leaves the start button disabled.
        hideProgress();
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void onError(String msg, int requestCode) {
        hideProgress();
        ToastUtil.showToast(mContext, msg);
    }
}
