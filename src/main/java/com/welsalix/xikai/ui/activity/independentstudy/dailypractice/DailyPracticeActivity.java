/*
 * Requests the day's words (code 100) for an age group, word count and optional day, then shows
 * them one at a time with the word, its position and picture, and plays its audio. index and mList
 * are the shared state: index only grows, from 0 up to size minus one, and both buttons do nothing
 * until mList is set. Pressing next on the last word saves progress (code 101), and only a
 * successful save closes the screen with RESULT_OK. Any network error shows a toast and keeps the
 * screen open.
 */
package com.welsalix.xikai.ui.activity.independentstudy.dailypractice;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.DailyPracticeModel;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：每日单词练习，一个一个显示单词、图片并播放读音，学完后保存进度并返回非空的Intent
 */
public class DailyPracticeActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {
    private TextView wordText;
    private TextView indexText;
    private ImageView wordIv;

    private String ageGroup;//年龄段标识
    private String wordNum;//每日单词数
    private String timestamp;//学习进度里选的那一天，今天的练习时为null
    private List<DailyPracticeModel.DataBean> mList;
    private int index = 0;

    @Override
    public int setLayout() {
        return R.layout.activity_daily_practice;
    }

    @Override
    protected void initView() {
        wordText = findViewById(R.id.word_text);
        indexText = findViewById(R.id.index_text);
        wordIv = findViewById(R.id.word_iv);
    }

    @Override
    protected void initData() {
        ageGroup = getIntent().getStringExtra("ageGroup");
        wordNum = getIntent().getStringExtra("word_num");
        // Sent unchanged in both requests, so progress is saved for the same day that was loaded.
        timestamp = getIntent().getStringExtra("timestamp");

        showDialog(getString(R.string.loading), true);
        Map<String, Object> map = new HashMap<>();
        map.put("age_group", ageGroup);
        map.put("word_num", wordNum);
        map.put("timestamp", timestamp);
        OkGoUtil.getInstance().post(this, "Student/getSelfStudyWords", 100, map, this);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.play_btn).setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
    }

    public void doFinish(View view) {
        finish();
    }

    private void showWord() {
        // Callers keep index inside mList, and this is reached only after a non-empty list has
        // been set.
        DailyPracticeModel.DataBean bean = mList.get(index);
        wordText.setText(bean.getWord());
        // The position is shown one-based: index 0 of 10 words displays "1/10".
        indexText.setText((index + 1) + "/" + mList.size());
        Glide.with(mContext).load(bean.getImg()).asBitmap().into(wordIv);
        startPlaying(bean.getAudio());
    }

    /**
     * 保存学习进度 (request code 101)
     */
    private void doSaveReq() {
        showDialog(getString(R.string.Pleasewaitmoment), true);
        Map<String, Object> map = new HashMap<>();
        map.put("age_group", ageGroup);
        // The count sent is the size of the list received, which can differ from the requested
        // word_num.
        map.put("word_num", String.valueOf(mList.size()));
        map.put("timestamp", timestamp);
        OkGoUtil.getInstance().post(this, "Student/saveSelfStudyWordProg", 101, map, this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons wait for the word list.
        if (mList == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.play_btn://再听一遍
                // Replays the current word without moving index.
                startPlaying(mList.get(index).getAudio());
                break;
            case R.id.next_btn://下一个，最后一个之后保存
                // With 10 words, presses move index from 0 to 9. A press at index 9 saves instead
                // of moving on.
                if (index < mList.size() - 1) {
                    index++;
                    showWord();
                } else {
                    // Each press on the last word sends another save request.
                    doSaveReq();
                }
                break;
        }
    }

    @Override
    public void onSuccessful(String requestJsonStr, int requestCode) {
        // The dialog is hidden for both request codes before the result is checked.
        hideProgress();
        if (requestCode == 100) {
            DailyPracticeModel bean = GsonSingle.getGson().fromJson(requestJsonStr, DailyPracticeModel.class);
            if (bean != null && bean.getCode().equals("200") && bean.getData() != null && bean.getData().size() != 0) {
                mList = bean.getData();
                showWord();
            } else {
                ToastUtil.showToast(mContext, getString(R.string.no_data));
            }
        } else if (requestCode == 101) {
            // A non-null Intent makes StudyProgressActivity and DailyPracticeSetActivity close too.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onError(String requestJsonStr, int requestCode) {
        // An error leaves index and mList as they were, so pressing next on the last word sends
        // the save again.
        hideProgress();
        ToastUtil.showToast(mContext, requestJsonStr);
    }

    @Override
    public void onFailure(String requestJsonStr, int code, int requestCode) {
        hideProgress();
        ToastUtil.showToast(mContext, requestJsonStr);
    }
}
