/*
 * Asks the child to pick boy or girl. A spoken prompt plays first, and when it completes, the
 * choice images appear and the audio hint is hidden. Either choice opens PersonalInfoActivity in
 * the same way, so the pick itself is not passed on.
 */
package com.welsalix.xikai.ui.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;

public class ChooseSexActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    private ImageView boyIv, girlIv, audioChooseIv, chooseIv;

    @Override
    public int setLayout() {
        // Uses the activity_personal_info layout, which holds the prompt, audio and choice images
        // looked up below.
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView() {
        chooseIv = findViewById(R.id.iv_choose);
        audioChooseIv = findViewById(R.id.iv_choose_audio);
        boyIv = findViewById(R.id.iv_boy);
        girlIv = findViewById(R.id.iv_girl);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_boy).setOnClickListener(this);
        findViewById(R.id.iv_girl).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        startPlaying();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases start the same screen with no extra attached.
            case R.id.iv_boy:
                openAty(PersonalInfoActivity.class);
                break;
            case R.id.iv_girl:
                openAty(PersonalInfoActivity.class);
                break;
        }
    }

    public void startPlaying() {
        // BaseActivity keeps the player, so stopPlaying releases it and onDestroy does too.
        startPlayer(R.raw.areyouaboyoragirl);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When playback ends, the audio hint is swapped for the choice views, and only then is the
        // player released through stopPlaying.
        audioChooseIv.setVisibility(View.GONE);
        chooseIv.setVisibility(View.VISIBLE);
        boyIv.setVisibility(View.VISIBLE);
        girlIv.setVisibility(View.VISIBLE);
        stopPlaying();

    }

}
