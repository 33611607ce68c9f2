/*
 * Shows one self-study item as a flip book and narrates its pages. It posts a request for the
 * item's base info; on success it builds the floating menu ball and an adapter where position 0 is
 * an intro page and each later position shows one page-list entry. Each flip stops the current
 * audio and Aliyun player, shows or hides the ball, and plays that page's audio from a presigned
 * OSS URL; when narration ends it turns to the next page and continues unless a tap cleared
 * autoPlay. The shared state is model, pos, mPlayer, aliyun and mAliyunVodPlayerView. onSuccessful
 * must run before any flip, since the flip listener reads model and mFloatballManager; the touch
 * listener is registered with ReadActivity in onViewCreated and removed in onDestroyView.
 */
package com.welsalix.xikai.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.aliyun.vodplayerview.activity.AliyunFullScreenActivity;
import com.aliyun.vodplayerview.activity.AliyunSaveFullScreenActivity;
import com.aliyun.vodplayerview.utils.AliyunPlayerUtils;
import com.aliyun.vodplayerview.view.widget.AliyunFullScreenVodPlayerView;
import com.aphidmobile.flip.FlipViewController;
import com.bumptech.glide.Glide;
import com.huxq17.floatball.libarary.FloatBallManager;
import com.huxq17.floatball.libarary.floatball.FloatBallCfg;
import com.huxq17.floatball.libarary.menu.FloatMenuCfg;
import com.huxq17.floatball.libarary.menu.MenuItem;
import com.huxq17.floatball.libarary.utils.BackGroudSeletor;
import com.huxq17.floatball.libarary.utils.DensityUtil;
import com.welsalix.xikai.R;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.SelfStudyBaseInfoModel;
import com.welsalix.xikai.ui.activity.MyBookActivity;
import com.welsalix.xikai.ui.activity.independentstudy.ReadActivity;
import com.welsalix.xikai.ui.activity.independentstudy.ReadBookActivity;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ReadFragment extends Fragment implements OnNetResultListener {
    protected View mRootView;
    private FlipViewController flipView;
    /**
     * Inflated page views keyed by adapter position, so each page is inflated once and then
     * reused; convertView is ignored.
     */
    private HashMap<Integer, View> hashMap = new HashMap<>();
    protected MediaPlayer mPlayer;
    /**
     * Set on every flip and cleared by a single tap; the completion listener checks it before
     * turning to the next page.
     */
    private boolean autoPlay;
    private SelfStudyBaseInfoModel model;
    private ImageView bookIv;
    private ImageView myBookIv;
    private TextView ageText;
    private TextView timeText;
    private TextView pages;
    private WebView textRead;
    /**
     * Written by getSignUrl and read right after by startPlaying; if signing fails it keeps the
     * previous URL.
     */
    private String signedURLString;
    /**
     * Static, so all instances share the last s_audio id passed to the music menu item.
     */
    private static String DEFAULT_VID = "";
    private FloatBallManager mFloatballManager;
    private AliyunPlayerUtils aliyun;
    /**
     * Tracks whether the ball is shown, so show() runs only on the first flip past the intro page.
     */
    private boolean hadShowing;
    /**
     * Page-list index of the current page, set to the adapter position minus one; it is -1 on the
     * intro page.
     */
    private int pos;
    private AliyunFullScreenVodPlayerView mAliyunVodPlayerView=null ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Request id 1001; the reply arrives at onSuccessful, onFailure or onError of this
        // fragment.
        Map<String, Object> map = new HashMap<>();
        map.put("self_study_id", DataManager.getInstance().getSelfStudyId());
        OkGoUtil.getInstance().post(getContext(), "Student/getSelfStudyBaseInfo", 1001, map, this);

        flipView = new FlipViewController(inflater.getContext());
        // Example: a flip to position 3 sets pos to 2 and plays the audio of pageList[2], passing
        // 3 so completion knows which page is showing.
        flipView.setOnViewFlipListener((view, position) -> {
            // Drops the Aliyun player started by the music item, so the next music tap builds a
            // new one on the new page's player view.
            if (aliyun != null) {
                aliyun.stop();
                aliyun = null;
            }
            autoPlay = true;
            pos = position - 1;
            mAliyunVodPlayerView = view.findViewById(R.id.vod_player);
            stopPlaying();

            // Position 0 is the intro page and has no page-list entry, so the ball is hidden and
            // nothing plays.
            if (position != 0) {
                if (!hadShowing) {
                    mFloatballManager.show();
                    hadShowing = true;
                }
                startPlaying(model.getData().get(0).getPageList().get(pos).getAudio(), position);
            } else {
                mFloatballManager.hide();
                hadShowing = false;
            }
        });

        return flipView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ReadActivity) Objects.requireNonNull(getActivity())).registerFragmentTouchListener(fragmentTouchListener);
    }


    @Override
    public void onSuccessful(String json, int requestId) {
        // Only code "200" counts as success; any other code, or a null model, leaves the fragment
        // as it is.
        model = GsonSingle.getGson().fromJson(json, SelfStudyBaseInfoModel.class);
        if (model != null && model.getCode().equals("200")) {

            // The ball is built before the adapter, so it exists when the flip listener shows or
            // hides it.
            initSinglePageFloatball(model);

            //初始化
            flipView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // One intro page plus one per page-list entry, e.g. 5 entries give 6
                    // positions; a null list gives only the intro page.
                    if (model.getData().get(0).getPageList() == null) {
                        return 1;
                    }
                    return model.getData().get(0).getPageList().size() + 1;
                }

                @Override
                public Object getItem(int i) {
                    return i;
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(final int pos, View convertView, ViewGroup parent) {
                    View v;
                    if (hashMap.get(pos) == null) {
                        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                        // The intro page binds the item-level fields: HTML content, age, times,
                        // pages, image and the buttons.
                        if (pos == 0) {
                            stopPlaying();
                            v = inflater.inflate(R.layout.fragment_read_one, parent, false);
                            mRootView = v;
                            bookIv = mRootView.findViewById(R.id.iv_read_book);
                            myBookIv = mRootView.findViewById(R.id.iv_read_my_book);
                            ImageView showIv = mRootView.findViewById(R.id.iv_read_show);
                            textRead = mRootView.findViewById(R.id.text_read);
                            ageText = mRootView.findViewById(R.id.age_text);
                            timeText = mRootView.findViewById(R.id.time_text);
                            pages = mRootView.findViewById(R.id.pages_text);
                            ImageView startVideoBtn = mRootView.findViewById(R.id.start_video_btn);

                            // Content is wrapped in an HTML page that fits images to the width and
                            // loaded with no base URL.
                            String htmlData = getHtmlData(model.getData().get(0).getContent());
                            textRead.loadDataWithBaseURL(null, "" + htmlData, "text/html", "utf-8", null);
                            // Colour 0 makes the WebView transparent so the layout behind it shows
                            // through.
                            textRead.setBackgroundColor(0);
                            ageText.setText(model.getData().get(0).getAge());
                            timeText.setText(model.getData().get(0).getTimes());
                            pages.setText(model.getData().get(0).getPages());
                            Glide.with(getContext()).load(model.getData().get(0).getImg()).asBitmap().into(showIv);
                            // Stores the item's audio as vid and its image as the video picture in
                            // DataManager before opening ReadBookActivity.
                            bookIv.setOnClickListener(v1 -> {
                                DataManager.getInstance().setVid(model.getData().get(0).getAudio());
                                DataManager.getInstance().setVidVideoPic(model.getData().get(0).getImg());
                                startActivity(new Intent(getContext(), ReadBookActivity.class));
                            });

                            myBookIv.setOnClickListener(v12 -> startActivity(new Intent(getContext(), MyBookActivity.class)));

                            mRootView.findViewById(R.id.iv_home).setOnClickListener(v13 -> Objects.requireNonNull(getActivity()).finish());

                            // Both video buttons open the full-screen player with a "vid" extra:
                            // this one uses the item's audio, the other uses video_url_one.
                            startVideoBtn.setOnClickListener(v14 -> {
                                Intent intent = new Intent(getContext(), AliyunFullScreenActivity.class);
                                intent.putExtra("vid", model.getData().get(0).getAudio());
                                startActivity(intent);
                            });

                            mRootView.findViewById(R.id.iv_book_video).setOnClickListener(v15 -> {
                                Intent intent = new Intent(getContext(), AliyunFullScreenActivity.class);
                                intent.putExtra("vid", model.getData().get(0).getVideo_url_one());
                                startActivity(intent);
                            });

                            // The music icon is hidden on the intro page.
                            mRootView.findViewById(R.id.iv_book_music).setVisibility(View.GONE);

                        } else {
                            // A content page at adapter position p shows pageList[p - 1], so
                            // position 1 shows the first entry.
                            stopPlaying();
                            v = inflater.inflate(R.layout.fragment_read_two, parent, false);
                            ImageView cover = v.findViewById(R.id.cover);
                            // A flip then points the music menu item at the player view of the
                            // page it shows.
                            mAliyunVodPlayerView = v.findViewById(R.id.vod_player);
                            Glide.with(getContext()).load(model.getData().get(0).getPageList().get(pos - 1).getHb_img()).asBitmap().into(cover);
                        }
                        // Caches the new view so that later calls for this position return it.
                        hashMap.put(pos, v);
                    } else {
                        v = hashMap.get(pos);
                    }
                    return v;
                }
            });
        }
    }

    @Override
    public void onFailure(String s, int i, int i1) {
        // A failure shows the message and falls back to a single intro page.
        reqError();
        ToastUtil.showToast(getContext(), s);
    }

    @Override
    public void onError(String s, int i) {
        reqError();
        ToastUtil.showToast(getContext(), s);
    }

    private void reqError() {
        // Single-page adapter with only the home button wired; it reads hashMap but never adds to
        // it, so a view cached earlier for position 0 is reused.
        flipView.setAdapter(new BaseAdapter() {
            @Override
            public Object getItem(int i) {
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                View v;
                if (hashMap.get(pos) == null) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    v = inflater.inflate(R.layout.fragment_read_one, parent, false);
                    v.findViewById(R.id.iv_home).setOnClickListener(v13 -> Objects.requireNonNull(getActivity()).finish());
                } else {
                    v = hashMap.get(pos);
                }
                return v;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }


    /**
     * Signs the object name, then creates a fresh MediaPlayer on the signed URL, prepares it
     * asynchronously and starts it once prepared. The argument position is the adapter position
     * whose audio plays; since adapter position p shows pageList[p - 1], pageList.get(position) is
     * the next page's audio. Example with 3 entries: when position 2 ends, the view moves one page
     * forward and pageList[2] plays with position 3; when position 3 ends, 3 equals the size and
     * playback stops.
     */
    public void startPlaying(String url, int position) {
        getSignUrl(url);
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(signedURLString);
            mPlayer.setOnPreparedListener(mediaPlayer -> mPlayer.start());
            mPlayer.setOnCompletionListener(mediaPlayer -> {
                // The finished player is released before the next one is created.
                stopPlaying();
                if (autoPlay) {
                    // 自动翻到下一页并继续播放
                    if (position != model.getData().get(0).getPageList().size()) {
                        flipView.setSelection(flipView.getSelectedItemPosition() + 1);
                        startPlaying(model.getData().get(0).getPageList().get(position).getAudio(), position + 1);
                    }
                }
            });
            mPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopPlaying() {
        // A player that is currently playing is stopped first; any existing player is then
        // released.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.reset();
            }
            // With no player this method does nothing, so callers may call it on every flip and
            // gesture.
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 获取签名url
     */
    private void getSignUrl(String objectName) {
        // The endpoint, keys and bucket come from SpUtils with fallback defaults, and each call
        // builds a new OSSClient.
        String endPoint = SpUtils.getString(Objects.requireNonNull(getActivity()), "end_point", "http://oss-cn-beijing.aliyuncs.com");
        String accessKeyId = SpUtils.getString(getActivity(), "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_ID");
        String accessKeySecret = SpUtils.getString(getActivity(), "YOUR_ACCESS_KEY_SECRET", "YOUR_ACCESS_KEY_SECRET");
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts of 15 000 ms, at most 5 concurrent requests and 2 retries
        // after a failure.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5);// 最大并发请求数
        conf.setMaxErrorRetry(2);// 失败后最大重试次数
        OSS oss = new OSSClient(getActivity(), endPoint, credentialProvider, conf);

        try {

            // 86000 seconds is a little under 24 hours (86400 s).
            long expireSec = 86000;
            // The bucket name is read from the "ckzip" preference, and the URL is signed for
            // objectName in that bucket.
            signedURLString = oss.presignConstrainedObjectURL(SpUtils.getString(getActivity(), "ckzip", "ckzip"), objectName, expireSec);

        } catch (ClientException e) {
            e.printStackTrace();
        }
    }

    private void initSinglePageFloatball(SelfStudyBaseInfoModel model) {
        // The ball is 55 dp at the left centre and the menu 210 by 55 dp; DensityUtil converts
        // these to pixels.
        int ballSize = DensityUtil.dip2px(getActivity(), 55);
        Drawable ballDrawable = BackGroudSeletor.getdrawble("btn_menu", Objects.requireNonNull(getActivity()));
        FloatBallCfg ballCfg = new FloatBallCfg(ballSize, ballDrawable, FloatBallCfg.Gravity.LEFT_CENTER);
        // false：贴边，ball不会消失
        ballCfg.setHideHalfLater(false);
        int menuWidth = DensityUtil.dip2px(getActivity(), 210);
        int menuHeight = DensityUtil.dip2px(getActivity(), 55);
        FloatMenuCfg menuCfg = new FloatMenuCfg(menuWidth, menuHeight);
        mFloatballManager = new FloatBallManager(getActivity(), ballCfg, menuCfg);
        addFloatMenuItem(model);
    }

    /**
     * Builds five menu items that act on the page at pos; the order of addMenuItem below sets
     * their order in the menu.
     */
    private void addFloatMenuItem(SelfStudyBaseInfoModel model) {
        Drawable homeDrawable = BackGroudSeletor.getdrawble("btn_home", Objects.requireNonNull(getActivity()));
        Drawable bookDrawable = BackGroudSeletor.getdrawble("btn_book", getActivity());
        Drawable videoDrawable = BackGroudSeletor.getdrawble("btn_video", getActivity());
        Drawable rhythmDrawable = BackGroudSeletor.getdrawble("btn_rhythm", getActivity());
        Drawable musicDrawable = BackGroudSeletor.getdrawble("btn_music", getActivity());
        MenuItem homeItem = new MenuItem(homeDrawable) {
            @Override
            public void action() {
                mFloatballManager.closeMenu();
                getActivity().finish();
            }
        };

        MenuItem bookItem = new MenuItem(bookDrawable) {
            @Override
            public void action() {
                mFloatballManager.closeMenu();
                // Uses the current content page's audio and hb_img; the ball is hidden on the
                // intro page, where pos is -1.
                DataManager.getInstance().setVid(model.getData().get(0).getPageList().get(pos).getAudio());
                DataManager.getInstance().setVidVideoPic(model.getData().get(0).getPageList().get(pos).getHb_img());
                startActivity(new Intent(getContext(), ReadBookActivity.class));
            }
        };

        MenuItem videoItem = new MenuItem(videoDrawable) {
            @Override
            public void action() {
                mFloatballManager.closeMenu();
                stopPlaying();

                // Plays the item-level video_url_one, not a per-page video.
                Intent intent = new Intent(getContext(), AliyunSaveFullScreenActivity.class);
                intent.putExtra("vid",model.getData().get(0).getVideo_url_one());
                startActivity(intent);
            }
        };

        MenuItem rhythmItem = new MenuItem(rhythmDrawable) {
            @Override
            public void action() {
                mFloatballManager.closeMenu();
                stopPlaying();

                Intent intent = new Intent(getContext(), AliyunFullScreenActivity.class);
                // Plays the current page's d_video in the full-screen player.
                intent.putExtra("vid", model.getData().get(0).getPageList().get(pos).getD_video());
                startActivity(intent);
            }
        };

        MenuItem musicItem = new MenuItem(musicDrawable) {
            @Override
            public void action() {
                mFloatballManager.closeMenu();
                stopPlaying();

                // The first tap on a page creates the Aliyun player on that page's player view
                // with its s_audio and calls initPlay; later taps on the same page call play,
                // until a flip clears aliyun.
                DEFAULT_VID = model.getData().get(0).getPageList().get(pos).getS_audio();
                if (aliyun == null) {
                    aliyun = new AliyunPlayerUtils(getContext(), mAliyunVodPlayerView, DEFAULT_VID);
                    aliyun.initPlay();
                } else {
                    aliyun.play();
                }
            }
        };
        mFloatballManager.addMenuItem(musicItem)
                .addMenuItem(rhythmItem)
                .addMenuItem(videoItem)
                .addMenuItem(bookItem)
                .addMenuItem(homeItem)
                .buildMenu();
    }

    /**
     * ReadActivity passes touch events here, and they go on to the gesture detector.
     */
    ReadActivity.FragmentTouchListener fragmentTouchListener = new ReadActivity.FragmentTouchListener() {
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mGestureDetector.onTouchEvent(ev);
        }
    };

    /**
     * onDown returns true so the detector keeps getting the rest of the gesture. A single tap only
     * turns off auto-advance, while a scroll, long press or fling stops the narration.
     */
    GestureDetector mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            autoPlay = false;
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            stopPlaying();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            stopPlaying();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            stopPlaying();
            return false;
        }
    });

    /**
     * The viewport meta disables zoom and the style caps images at 100% width, so wide images fit
     * the WebView.
     */
    private String getHtmlData(String bodyHTML) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + " <style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>"
                + "<body>"
                + bodyHTML
                + "</body></html>";
    }

    @Override
    public void onStop(){
        super.onStop();
        //停止
        if(mAliyunVodPlayerView != null){
            mAliyunVodPlayerView.onStop();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the narration player the same way stopPlaying does, then removes the touch
        // listener added in onViewCreated.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.reset();
            }
            mPlayer.release();
            mPlayer = null;
        }
        ((ReadActivity) Objects.requireNonNull(getActivity())).unRegisterFragmentTouchListener(fragmentTouchListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the last bound Aliyun player view and clears the reference.
        if (mAliyunVodPlayerView != null) {
            //销毁
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
    }
}
