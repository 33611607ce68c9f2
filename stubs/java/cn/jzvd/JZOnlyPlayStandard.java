// Stand-in for JZOnlyPlayStandard (the fork's play-only player) of the modified JiaoZiVideoPlayer 6.2.x fork
// (cn.jzvd), which no registry serves; a plain stand-in (see JZVideoPlayer).
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

public class JZOnlyPlayStandard extends JZVideoPlayerStandard {
    public JZOnlyPlayStandard(Context context) {
        super(context);
    }

    public JZOnlyPlayStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
