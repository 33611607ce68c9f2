// Stand-in for cn.jzvd.englishshow.JzVideoPlayer, the English-show copy of JZVideoPlayer in the
// modified JiaoZiVideoPlayer fork, which no registry serves; a plain stand-in that shares
// cn.jzvd.JZVideoPlayer's player (releaseAllVideos is inherited).
package cn.jzvd.englishshow;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayer;

public class JzVideoPlayer extends JZVideoPlayer {
    public JzVideoPlayer(Context context) {
        super(context);
    }

    public JzVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The library leaves full screen here; this stand-in has none, so back is never consumed. */
    public static boolean backPress() {
        return false;
    }
}
