/*
 * Runs the whole SongRhythmActivity flow and changes only the layout, the extra that carries the
 * self-study id ("id" instead of "vid") and the singing screen it opens.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import com.welsalix.xikai.R;

/**
 * 天才演说家：与歌谣律动同样的入口页，开始按钮打开 SingTogetherActivity2。
 */
public class GeniusOratorActivity extends SongRhythmActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_genius_orator;
    }

    @Override
    protected String getSelfStudyId() {
        return getIntent().getStringExtra("id");
    }

    @Override
    protected Class<?> getSingClass() {
        return SingTogetherActivity2.class;
    }
}
