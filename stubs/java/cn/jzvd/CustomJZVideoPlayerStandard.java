// Stand-in for CustomJZVideoPlayerStandard (the fork's role-play player) of the modified JiaoZiVideoPlayer 6.2.x fork
// (cn.jzvd), which no registry serves; a plain stand-in (see JZVideoPlayer).
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

public class CustomJZVideoPlayerStandard extends JZVideoPlayerStandard {
    public CustomJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public CustomJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
