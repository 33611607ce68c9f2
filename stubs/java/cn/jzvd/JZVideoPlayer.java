// Stand-in for JZVideoPlayer of the modified JiaoZiVideoPlayer 6.2.x fork (cn.jzvd), which no
// registry serves in the fork's form. A plain stand-in: a FrameLayout holding the url it is set up
// with, playing it through android.media.MediaPlayer (no picture is drawn), with child views of id
// "back" and "start" (ids from the app's res/values/jz_ids.xml). The playing position of an
// unfinished video is kept per url in SharedPreferences, as the library does.
package cn.jzvd;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

public class JZVideoPlayer extends FrameLayout {
    private static JZVideoPlayer current;

    protected String url;
    private MediaPlayer mediaPlayer;
    private boolean prepared;

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView back = new ImageView(context);
        back.setId(getResources().getIdentifier("back", "id", context.getPackageName()));
        back.setImageResource(android.R.drawable.ic_menu_revert);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        ImageView start = new ImageView(context);
        start.setId(getResources().getIdentifier("start", "id", context.getPackageName()));
        start.setImageResource(android.R.drawable.ic_media_play);
        start.setOnClickListener(v -> startVideo());
        addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The screen mode and the extra objects are ignored here, and only the url is kept; the
     * library stores the screen mode to choose its layout, and its standard player shows the first
     * object as the title.
     */
    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
    }

    public void startVideo() {
        releaseAllVideos();
        current = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            long position = progress(getContext()).getLong(url, 0);
            if (position > 0) {
                mp.seekTo((int) position);
            }
            mp.start();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            progress(getContext()).edit().remove(url).apply();
            onAutoCompletion();
        });
        // An error is handled here, so it is not reported as a completion.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> true);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Runs when the video has played to its end. */
    protected void onAutoCompletion() {
    }

    public long getCurrentPositionWhenPlaying() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    private void release() {
        if (prepared) {
            progress(getContext()).edit().putLong(url, mediaPlayer.getCurrentPosition()).apply();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }

    private static SharedPreferences progress(Context context) {
        return context.getSharedPreferences("JZVD_PROGRESS", Context.MODE_PRIVATE);
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    public static void goOnPlayOnPause() {
        if (current != null && current.prepared) {
            current.mediaPlayer.pause();
        }
    }

    public static void goOnPlayOnResume() {
        if (current != null && current.prepared) {
            current.mediaPlayer.start();
        }
    }

    /** Forgets the saved position of url, or of every url when url is empty. */
    public static void clearSavedProgress(Context context, String url) {
        if (url == null || url.isEmpty()) {
            progress(context).edit().clear().apply();
        } else {
            progress(context).edit().remove(url).apply();
        }
    }
}
