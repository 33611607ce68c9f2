/*
 * Exposes only the two-argument constructor, the one used when the view is inflated from XML, so
 * it cannot be created in code from a Context alone.
 */
package com.welsalix.xikai.custom;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.englishshow.JzVideoPlayer;

/**
 * The English-show player of EnglishShowPlayActivity (activity_englishshowplay, id jz_video_view).
 * It is inflated from the layout and plays through JzVideoPlayer as it is.
 */
public class MyJZVideoPlayerStandard extends JzVideoPlayer {

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
