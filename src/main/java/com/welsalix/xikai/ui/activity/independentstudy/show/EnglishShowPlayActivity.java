/*
 * Plays a single show video passed in through the launching intent and shows its title, duration,
 * author name and photo. initData reads the intent extras once and prepares the player with the
 * URL, but hides the player's own start control. Playback therefore begins only through the
 * separate start_video button, which starts the video, posts the id to Student/setSpokenShowPoint
 * with request code 100, and hides itself. The show_btn click routes by the type extra either to
 * book choice, gated on the stored level, or to the share screen. Leaving the screen releases
 * players on pause and clears the saved progress for the URL on destroy.
 */
package com.welsalix.xikai.ui.activity.independentstudy.show;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.englishshow.JzVideoPlayer;

import com.bumptech.glide.Glide;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.custom.MyJZVideoPlayerStandard;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.ui.activity.ChooseBookActivity;
import com.welsalix.xikai.ui.activity.independentstudy.AutoLearnShareActivity;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class EnglishShowPlayActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {
    private MyJZVideoPlayerStandard jzVideoPlayerStandard;
    private TextView titleText, playTime, author;
    private ImageView userHead;
    /**
     * Intent extra that decides where show_btn leads; onClick compares it to a fixed literal.
     */
    private String type;
    /**
     * Video URL, kept so onDestroy can clear the progress saved under this same URL.
     */
    private String whichVideo;
    private String id;

    @Override
    protected void initView() {
        jzVideoPlayerStandard = findViewById(R.id.jz_video_view);
        titleText = findViewById(R.id.title_text);
        playTime = findViewById(R.id.play_time);
        author = findViewById(R.id.author);
        userHead = findViewById(R.id.user_head);
        findViewById(R.id.show_btn).setOnClickListener(this);
        findViewById(R.id.start_video).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        whichVideo = getIntent().getStringExtra("videoUrl");
        jzVideoPlayerStandard.setUp(whichVideo, 0, "");
        titleText.setText(getIntent().getStringExtra("videoTitle"));
        playTime.setText(getIntent().getStringExtra("videoTime"));
        author.setText("作者：" + getIntent().getStringExtra("author"));
        Glide.with(XiKaiApplication.getmContext()).load(getIntent().getStringExtra("authorPhoto")).asBitmap().into(userHead);

        // Hides the player's built-in start button so the only way to start is start_video, which
        // also reports the play to the server.
        jzVideoPlayerStandard.findViewById(R.id.start).setVisibility(View.GONE);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_englishshowplay;
    }

    @Override
    public void onSuccessful(String json, int type) {

    }

    @Override
    public void onFailure(String msg, int showNully, int type) {

    }

    @Override
    public void onError(String msg, int type) {

    }

    public void doFinish(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzVideoPlayer.releaseAllVideos();
    }


    @Override
    public void onBackPressed() {
        // When the player handles the back press itself and returns true, the activity is not
        // finished.
        if (JzVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_btn:
                if (type.equals("主课程")) {
                    // Book choice opens only when the stored level is exactly "2" or "3"; every
                    // other stored value shows the no-access toast.
                    if (SpUtils.getString(mContext, "level").equals("2") || SpUtils.getString(mContext, "level").equals("3")) {
                        Intent intent = new Intent(this, ChooseBookActivity.class);
                        intent.putExtra("tag", "book");
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(mContext, getString(R.string.not_have_access_rights));
                    }

                } else {
                    // Any other type goes to the share screen, passing the id, the type under the
                    // key which, and the title currently displayed.
                    Intent intent = new Intent(mContext, AutoLearnShareActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("which", type);
                    intent.putExtra("title", titleText.getText().toString());
                    startActivity(intent);
                }

                break;
            case R.id.start_video:
                jzVideoPlayerStandard.startVideo();
                Map<String, Object> params = new HashMap<>();
                params.put("id", id);
                OkGoUtil.getInstance().post(this, "Student/setSpokenShowPoint", 100, params, this);
                findViewById(R.id.start_video).setVisibility(View.GONE);
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the playback position JZVideoPlayer saved for this URL, so reopening the same
        // video starts from the beginning.
        JZVideoPlayer.clearSavedProgress(this, whichVideo);
    }
}
