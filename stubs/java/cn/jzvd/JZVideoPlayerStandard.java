// Stand-in for JZVideoPlayerStandard of the modified JiaoZiVideoPlayer 6.2.x fork (cn.jzvd), which
// no registry serves in the fork's form; a plain stand-in (see JZVideoPlayer). The fork's
// setCallBack runs a callback when the video has played to its end.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

public class JZVideoPlayerStandard extends JZVideoPlayer {
    private CallBack callBack;

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onAutoCompletion() {
        if (callBack != null) {
            callBack.onCompletion();
        }
    }

    public interface CallBack {
        void onCompletion();
    }
}
