/*
 * Runs one picture-book lesson read from structure.json under a local path: content pages with
 * tappable sound images, video, role play and scored reading, then a spelling part whose three or
 * four flip boards compose a word that a magic-stick button checks. Horizontal swipes move through
 * pages and spelling sets; vertical swipes flip boards. Shared fields index, spellIndex and index1
 * to index4 hold the position, while recordContent, mCoreType and recordType tell the recorder and
 * setResult what is being spoken. Passing scores collect in per-metric lists that toGame averages
 * for the game screen and onDestroy saves with the position so setData can resume.
 */
package com.welsalix.xikai.ui.activity.magiccard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.custom.RatingBar;
import com.welsalix.xikai.custom.audiodialog.AudioRecorderUtils;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.GetScoreModel;
import com.welsalix.xikai.model.MagicCardModel;
import com.welsalix.xikai.ui.activity.StartRolePlayActivity;
import com.welsalix.xikai.ui.activity.StartVideoActivity;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.CommonUtil;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;
import com.tt.SkEgnManager;
import com.tt.listener.OnRecordListener;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button registered in initView and initEvents, as the touch
 * listener for the page layouts (forwarding to the gesture detector), and as the network listener
 * for the completion and study-record posts, whose three callbacks are empty here.
 */
public class MagicCardActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnNetResultListener {
    private RelativeLayout laMainLayout, addLayout, btnLayout, showWordRecordLayout, showWordScoreLayout,
            evaluationLayout, fluencyLayout, rhythmLayout, integrityLayout, againLayout,
            elfLayout, dialogBg, wrongDialogBg, spellLayout, layout1, layout2, layout3, layout4,
            spellAgainLayout, spellScoreLayout, spellEvaluationLayout, playAudio4Layout,
            showWordAddLayout, rightIvAddLayout, stressLayout, wordLayout, againChangePicLayout;
    /**
     * Parsed once in initData; every page, board card, image path and audio path is read from it
     * by index, so it must be non-null before any touch or swipe handler runs.
     */
    private MagicCardModel model;
    /**
     * path is the lesson directory prefix that relative image, audio and video names from the
     * model are appended to; audio1 to audio4 hold the sound of the card now on each board, and
     * combileString is those cards' words concatenated.
     */
    private String path, audio1, audio2, audio3, audio4, combileString;
    /**
     * Local recorder started and stopped together with the SkEgnManager recording in the
     * press-and-hold handler.
     */
    private AudioRecorderUtils mRecoderUtils;
    private ImageView roleplay, watch, record, next, hundredsPlace, tensPlace, unitsPlace, chant,
            showWordRecordButton, recordImg, showWordScoreStarThree, showWordScoreStarTwo, showWordScoreStarOne,
            boomIv, starOne, starTwo, starThree, elfSpeak, hatSmoking, dialogWord,
            spellAgainImg, spellRecordIv, board1, board2, board3, board4, gif1, gif2, gif3, gif4;
    private TextView spellScore;
    //wordIndex：当前翻到的单词下标
    private int index1 = 0, index2 = 0, index3 = 0, index4 = 0, width = 0, height = 0, rightIndex, wordIndex = 0;
    /**
     * Digit images ordered by the digit they draw; setScore finds a character's position in number
     * and uses the image at the same position here, so the two arrays must stay in the same order.
     */
    private int[] picList = {R.mipmap.zero, R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four,
            R.mipmap.five, R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine};
    private String[] number = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * animDrawable drives the microphone animation while a recording is held; anim is reused for
     * the board flip animations and for the hat on a wrong answer; anim1 is the elf's speaking
     * animation.
     */
    private AnimationDrawable animDrawable, anim, anim1;
    private int[] pImageRes = {R.mipmap.boom_cloud1, R.mipmap.boom_cloud2, R.mipmap.boom_cloud3,
            R.mipmap.boom_cloud4, R.mipmap.boom_cloud5, R.mipmap.boom_cloud6, R.mipmap.boom_cloud7};
    private MediaPlayer mPlayer;
    /**
     * mCoreType is the evaluation mode passed to SkEgnManager and checked by setResult
     * ("word.eval.pro" or "sent.eval.pro"); score holds the last overall result as text;
     * recordType is "song" or "spell", set by whichever record button was touched; recordContent
     * is the text the engine compares the speech against.
     */
    private String mCoreType, score, recordType, recordContent;
    /**
     * index is the current content page and spellIndex the current spelling set. When the spelling
     * part is opened directly, index is set to the last content page so that swiping back from the
     * first spelling set lands there.
     */
    private int index = 0, spellIndex = 0;
    private ArrayList<String> gameList = new ArrayList<>();
    /**
     * scoreList only receives overall scores of 60 or more, while the metric lists receive every
     * value the engine returned. toGame and saveData average each list with integer division.
     */
    private ArrayList<Integer> scoreList = new ArrayList<>(), pronunciationList = new ArrayList<>(),
            fluencyList = new ArrayList<>(), rhythmList = new ArrayList<>(), integrityList = new ArrayList<>();
    /**
     * isPressed toggles the record button between showing the record panel and returning to the
     * page; absolutelyRight is set by the magic stick when combileString matches a right answer;
     * isSpellPart says whether the spelling boards are the active part.
     */
    private boolean isPressed, absolutelyRight, isSpellPart;
    /**
     * The sums are filled by toGame just before it averages; openNum counts first-time
     * interactions per page and kind and is reported by doRep.
     */
    private int scoreSum, pronunciationSum, fluencySum, rhythmSum, integritySum, openNum = 0;
    /**
     * Record texts of pages already counted for a tap, a video watch or a record, so setOpenNum
     * adds to openNum at most once per page and kind.
     */
    private List<String> clickList = new ArrayList<>(), watchList = new ArrayList<>(), recordList = new ArrayList<>();
    private TextView type;
    /**
     * Parallel lists: addGuide pairs viewList.get(i) with strList.get(i), and showOrHide adds one
     * entry to each per call, so their sizes stay equal.
     */
    private List<ImageView> viewList = new ArrayList<>();
    private List<HighlightOptions> strList = new ArrayList<>();
    /**
     * Built from the guide layouts in initGuide; showOrHide queues nextOption for the guide.
     */
    private HighlightOptions watchOption, recordOption, roleplayOption, chantOption, nextOption;
    /**
     * Loaded from assets in initData; typeFace1 draws the spelling score, typeFace2 the
     * per-phoneme score lines and their coloured span.
     */
    private Typeface typeFace1, typeFace2;
    private ImageView ht;

    /**
     * Applies the fullscreen window flag and hands back this screen's layout id.
     */
    @Override
    public int setLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏属性
        return R.layout.activity_magiccard;
    }

    /**
     * Binds every view field used later and registers this activity as click listener for the
     * close, next, back, replay, magic-stick and audio buttons; the touch-driven controls are
     * wired in initData instead.
     */
    @Override
    protected void initView() {
        type = (TextView) findViewById(R.id.type);
        laMainLayout = (RelativeLayout) findViewById(R.id.la_main_layout);
        addLayout = (RelativeLayout) findViewById(R.id.add_layout);
        btnLayout = (RelativeLayout) findViewById(R.id.btn_layout);
        watch = (ImageView) findViewById(R.id.la_watch);
        record = (ImageView) findViewById(R.id.la_record);
        roleplay = (ImageView) findViewById(R.id.la_roleplay);
        chant = (ImageView) findViewById(R.id.la_chant);
        next = (ImageView) findViewById(R.id.la_next);
        showWordRecordLayout = (RelativeLayout) findViewById(R.id.show_word_record_layout);
        showWordScoreLayout = (RelativeLayout) findViewById(R.id.show_word_score_layout);
        evaluationLayout = (RelativeLayout) findViewById(R.id.evaluation_layout);
        hundredsPlace = (ImageView) findViewById(R.id.hundreds_place);
        tensPlace = (ImageView) findViewById(R.id.tens_place);
        unitsPlace = (ImageView) findViewById(R.id.units_place);
        kuang = (ImageView) findViewById(R.id.kuang);
        ratingBar1 = (RatingBar) findViewById(R.id.rating_bar1);
        ratingBar2 = (RatingBar) findViewById(R.id.rating_bar2);
        ratingBar3 = (RatingBar) findViewById(R.id.rating_bar3);
        ratingBar4 = (RatingBar) findViewById(R.id.rating_bar4);
        ratingBar5 = (RatingBar) findViewById(R.id.rating_bar5);
        fluencyLayout = (RelativeLayout) findViewById(R.id.fluency_layout);
        rhythmLayout = (RelativeLayout) findViewById(R.id.rhythm_layout);
        integrityLayout = (RelativeLayout) findViewById(R.id.integrity_layout);
        againLayout = (RelativeLayout) findViewById(R.id.again_layout);
        againChangePicLayout = (RelativeLayout) findViewById(R.id.again_change_pic_layout);
        showWordRecordButton = (ImageView) findViewById(R.id.show_word_record_button);
        showWordAddLayout = (RelativeLayout) findViewById(R.id.show_word_add_layout);
        rightIvAddLayout = (RelativeLayout) findViewById(R.id.right_iv_add_layout);
        showWordScoreStarThree = (ImageView) findViewById(R.id.show_word_score_star_three);
        showWordScoreStarTwo = (ImageView) findViewById(R.id.show_word_score_star_two);
        showWordScoreStarOne = (ImageView) findViewById(R.id.show_word_score_star_one);
        stressLayout = (RelativeLayout) findViewById(R.id.stress_layout);

        findViewById(R.id.again_button).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.evalution_next).setOnClickListener(this);
        findViewById(R.id.evalution_back).setOnClickListener(this);
        findViewById(R.id.play_record).setOnClickListener(this);
        findViewById(R.id.magic_stick).setOnClickListener(this);
        findViewById(R.id.iv_hide).setOnClickListener(this);
        findViewById(R.id.wrong_iv_hide).setOnClickListener(this);
        tv1 = (ImageView) findViewById(R.id.tv1);
        tv2 = (ImageView) findViewById(R.id.tv2);
        tv3 = (ImageView) findViewById(R.id.tv3);
        tv4 = (ImageView) findViewById(R.id.tv4);
        wordLayout = (RelativeLayout) findViewById(R.id.word_layout);
        spellLayout = (RelativeLayout) findViewById(R.id.spell_layout);
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        layout4 = (RelativeLayout) findViewById(R.id.tv4_layout);
        dialogBg = (RelativeLayout) findViewById(R.id.dialog_bg);
        wrongDialogBg = (RelativeLayout) findViewById(R.id.wrong_dialog_bg);
        elfLayout = (RelativeLayout) findViewById(R.id.elf_layout);
        recordImg = (ImageView) findViewById(R.id.record_img);
        recordImg.setOnClickListener(this);
        ht = (ImageView) findViewById(R.id.ht);
        spellAgainLayout = (RelativeLayout) findViewById(R.id.spell_again_layout);
        spellScoreLayout = (RelativeLayout) findViewById(R.id.spell_score_layout);
        spellEvaluationLayout = (RelativeLayout) findViewById(R.id.spell_evaluation_layout);
        spellAgainImg = (ImageView) findViewById(R.id.spell_again_img);
        spellRecordIv = (ImageView) findViewById(R.id.spell_record_iv);
        findViewById(R.id.spell_again_button).setOnClickListener(this);
        findViewById(R.id.spell_close_iv).setOnClickListener(this);
        findViewById(R.id.ev_replay).setOnClickListener(this);
        findViewById(R.id.ev_back).setOnClickListener(this);
        findViewById(R.id.ev_next).setOnClickListener(this);
        starOne = (ImageView) findViewById(R.id.spell_score_star_one);
        starTwo = (ImageView) findViewById(R.id.spell_score_star_two);
        starThree = (ImageView) findViewById(R.id.spell_score_star_three);
        spellScore = (TextView) findViewById(R.id.spell_score);
        addScoreLayout = (LinearLayout) findViewById(R.id.add_score_layout);
        board1 = (ImageView) findViewById(R.id.board1);
        board2 = (ImageView) findViewById(R.id.board2);
        board3 = (ImageView) findViewById(R.id.board3);
        board4 = (ImageView) findViewById(R.id.board4);
        boomIv = (ImageView) findViewById(R.id.boom_iv);
        elfSpeak = (ImageView) findViewById(R.id.elf_speak);
        hatSmoking = (ImageView) findViewById(R.id.hat_smoking);
        dialogWord = (ImageView) findViewById(R.id.dialog_word);
        gif1 = (ImageView) findViewById(R.id.gif1);
        gif2 = (ImageView) findViewById(R.id.gif2);
        gif3 = (ImageView) findViewById(R.id.gif3);
        gif4 = (ImageView) findViewById(R.id.gif4);
        playAudio4Layout = (RelativeLayout) findViewById(R.id.play_audio4_layout);
        findViewById(R.id.play_audio1).setOnClickListener(this);
        findViewById(R.id.play_audio2).setOnClickListener(this);
        findViewById(R.id.play_audio3).setOnClickListener(this);
        findViewById(R.id.play_audio4).setOnClickListener(this);
    }

    /**
     * Loads the lesson and prepares the first screen: resolve the path, parse structure.json,
     * place the elf, choose what the first recording is compared with, then show the saved
     * position, the spelling part or page 0, and finally attach the gesture and record listeners.
     */
    @Override
    protected void initData() {
        // Runs first because showOrHide, called further down, appends nextOption, which must
        // already exist by then.
        initGuide();
        Gson gson = new Gson();
        //判断是否是初次打开app 是否存在上一次打开数据 无则进行赋值
        if (TextUtils.isEmpty(DataManager.getInstance().getWhichBook()) || TextUtils.isEmpty(DataManager.getInstance().getCourse())) {
            // Restores book and course from SpUtils when DataManager lost either one, since both
            // are concatenated into the lesson path below.
            DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
            DataManager.getInstance().setCourse(SpUtils.getString(mContext, "Lesson_source"));
        }
        if (DataManager.getInstance().isMyLesson()) {
            // A resumed lesson reuses the saved full path; otherwise the path is AppConst.PATH,
            // book and course joined with no separator added, so any separator has to come from
            // those stored values themselves.
            path = SpUtils.getString(mContext, "path");
        } else {
            path = AppConst.PATH + DataManager.getInstance().getWhichBook() + DataManager.getInstance().getCourse();
        }
        try {
            // Gson reads the whole file into the model; structure.json sits directly inside the
            // lesson directory.
            BufferedReader br = new BufferedReader(new FileReader(path + "/structure.json"));
            model = gson.fromJson(br, MagicCardModel.class);
            // Pre-fills audio fields from the first spelling set before any board is shown;
            // setTvData overwrites all of them for the set actually opened.
            if (model.getSpell() != null && model.getSpell().size() > 0) {
                if (model.getSpell().get(0).getWords().size() > 0) {
                    if (model.getSpell().get(0).getWords().get(0).size() > 0) {
                        audio1 = model.getSpell().get(0).getWords().get(0).get(0).getAudio();
                    }
                    if (model.getSpell().get(0).getWords().get(0).size() > 1) {
                        audio2 = model.getSpell().get(0).getWords().get(1).get(0).getAudio();
                    }
                    if (model.getSpell().get(0).getWords().get(0).size() > 2) {
                        audio3 = model.getSpell().get(0).getWords().get(2).get(0).getAudio();
                    }
                }
            }
            br.close();
        } catch (FileNotFoundException e) {
            // Without the file the method stops after a toast, so model stays null and none of the
            // listeners below get attached.
            e.printStackTrace();
            ToastUtil.showToast(mContext, getString(R.string.file_not_exist));
            return;
        } catch (IOException e) {
            // Parsing errors from Gson are runtime exceptions, so an IOException here comes from
            // close after the model was read, and setup carries on.
            e.printStackTrace();
        }
        // Registers a one-shot layout callback, so the elf, hat and dialog are sized only after
        // laMainLayout has been measured.
        elfView();
        // True when the caller asks to open straight on the spelling boards.
        isSpellPart = getIntent().getBooleanExtra("isToSpell", false);
        // Background and frame images belong to the book, not the lesson, so they come from the
        // book directory rather than path.
        setRLBackground(AppConst.PATH + DataManager.getInstance().getWhichBook() + "/bookBG.png", laMainLayout);
        getLocalBitmap(this, AppConst.PATH + DataManager.getInstance().getWhichBook() + "/bg_dikuang.png", kuang);
        mCoreType = "word.eval.pro";
        //判断是否有拼读的正确答案
        if (isSpellPart && model.getSpell() != null && model.getSpell().size() > 0 && model.getSpell().get(index).getResult().getRight().size() > 0) {
            // In the spelling part the recording is first compared with the first right answer of
            // the first set; otherwise with page 0's record text, since index is still 0 here.
            recordContent = model.getSpell().get(index).getResult().getRight().get(0).getWord();
        } else {
            recordContent = model.getContents().get(index).getRecord().getData();
        }
        // The video the watch button opens for the current page; toRight and toLeft refresh it on
        // every page change.
        whichVideo = model.getContents().get(index).getWatch();
        showOrHide();
        mRecoderUtils = new AudioRecorderUtils();
        //判断是否是最后打开的绘本，如果是就返回上次的页数
        if (DataManager.getInstance().isMyLesson()) {
            // Resuming a saved lesson: setData reopens the saved spelling state or jumps to the
            // saved page.
            setData();
        } else {
            if (isSpellPart) {
                isSpellPart = true;
                resetTheIndex();
                setTvData();
                // Pointing index at the last content page lets toLeft, when leaving the first
                // spelling set, show that page without stepping index.
                index = model.getContents().size() - 1;
            } else {
                addView(index);
                // Role play needs both the video and its lyric file; if either is missing the
                // button is hidden.
                if (TextUtils.isEmpty(model.getContents().get(index).getRoleplay()) || TextUtils.isEmpty(model.getContents().get(index).getRoleplay_lrc())) {
                    roleplay.setVisibility(View.GONE);
                } else {
                    roleplay.setVisibility(View.VISIBLE);
                }
            }
        }
        // With a single page and no game there is nowhere for next to go, so it is hidden.
        if (model.getContents().size() == 1 && (model.getPlay() == null || TextUtils.isEmpty(model.getPlay().get(0)))) {
            next.setVisibility(View.GONE);
        }
        // Both record buttons share one press-and-hold handler; the type string decides which
        // branch setResult takes and which panel onCompletion opens.
        onTouchListener(showWordRecordButton, "song");
        onTouchListener(ht, "spell");
        laMainLayout.setOnTouchListener(this);
        // Being long-clickable makes each layout consume ACTION_DOWN even when onTouch returns
        // false (the detector's default onDown returns false), so the following move and up events
        // still arrive and onFling can fire.
        laMainLayout.setLongClickable(true);
        addLayout.setOnTouchListener(this);
        addLayout.setLongClickable(true);
        spellLayout.setOnTouchListener(this);
        spellLayout.setLongClickable(true);
        wordLayout.setOnTouchListener(this);
        wordLayout.setLongClickable(true);
        // All four layouts above share this detector, whose listener reacts only to horizontal
        // flings.
        mGestureDetector = new GestureDetector(this, myGestureListener);
        // Each board gets its position 0 to 3 and the image view that shows its card; the position
        // selects one of index1 to index4 and the word column inside the current spelling set.
        setGestureListener(board1, 0, tv1);
        setGestureListener(board2, 1, tv2);
        setGestureListener(board3, 2, tv3);
        setGestureListener(board4, 3, tv4);
        //评测分数字体
        typeFace1 = Typeface.createFromAsset(XiKaiApplication.getmContext().getAssets(), "font/ARCHRISTY.ttf");
        typeFace2 = Typeface.createFromAsset(XiKaiApplication.getmContext().getAssets(), "font/BalooBhai_Regular.ttf");
        //新手引导，翻页提示
        //判断是否需要提示翻页
        if (!SpUtils.getBoolean(MagicCardActivity.this, "firstPage")) {
            // The turn-over hint gif plays on a board until that board is first flipped forward;
            // the flag written in setGestureListener keeps it from loading on later visits.
            Glide.with(XiKaiApplication.getmContext())
                    .load(R.mipmap.turn_over)
                    .asGif()
                    .into(gif1);
        }
        if (!SpUtils.getBoolean(MagicCardActivity.this, "secondPage")) {
            Glide.with(XiKaiApplication.getmContext())
                    .load(R.mipmap.turn_over)
                    .asGif()
                    .into(gif2);
        }
        if (!SpUtils.getBoolean(MagicCardActivity.this, "thirdPage")) {
            Glide.with(XiKaiApplication.getmContext())
                    .load(R.mipmap.turn_over)
                    .asGif()
                    .into(gif3);
        }
        if (!SpUtils.getBoolean(MagicCardActivity.this, "fourthPage")) {
            Glide.with(XiKaiApplication.getmContext())
                    .load(R.mipmap.turn_over)
                    .asGif()
                    .into(gif4);
        }
    }

    /**
     * Shows the spelling set at spellIndex with the cards picked by index1 to index4, rebuilds
     * combileString, recordContent and the audio fields from them, and switches the board
     * backgrounds between the three- and four-board layouts. Without any spelling data it goes
     * straight to the game.
     */
    private void setTvData() {
        if (model.getSpell() != null) {
            wordLayout.setVisibility(View.GONE);
            spellLayout.setVisibility(View.VISIBLE);
            isSpellPart = true;
            // Images are cleared first so a slow load does not leave the previous set's card on
            // screen; tv4 is only reloaded in the four-board branch.
            tv1.setImageBitmap(null);
            tv2.setImageBitmap(null);
            tv3.setImageBitmap(null);
            //加载选轮需要的图片
            getLocalBitmap(this, path + model.getSpell().get(spellIndex).getWords().get(0).get(index1).getImg(), tv1);
            getLocalBitmap(this, path + model.getSpell().get(spellIndex).getWords().get(1).get(index2).getImg(), tv2);
            getLocalBitmap(this, path + model.getSpell().get(spellIndex).getWords().get(2).get(index3).getImg(), tv3);
            //默认合成的单词
            combileString = model.getSpell().get(spellIndex).getWords().get(0).get(index1).getWord()
                    + model.getSpell().get(spellIndex).getWords().get(1).get(index2).getWord()
                    + model.getSpell().get(spellIndex).getWords().get(2).get(index3).getWord();
            // The engine evaluates the composed word, e.g. cards "c", "a" and "t" give
            // combileString and recordContent "cat".
            recordContent = combileString;
            audio1 = model.getSpell().get(spellIndex).getWords().get(0).get(index1).getAudio();
            audio2 = model.getSpell().get(spellIndex).getWords().get(1).get(index2).getAudio();
            audio3 = model.getSpell().get(spellIndex).getWords().get(2).get(index3).getAudio();
            //第4部分
            if (model.getSpell().get(spellIndex).getWords().size() == 4) {
                // A set with exactly four word columns shows the fourth board and its audio button
                // and gives the first three boards the card_board2 background; any other size
                // falls back to three boards.
                layout4.setVisibility(View.VISIBLE);
                playAudio4Layout.setVisibility(View.VISIBLE);
                layout1.setBackgroundResource(R.mipmap.card_board2);
                layout2.setBackgroundResource(R.mipmap.card_board2);
                layout3.setBackgroundResource(R.mipmap.card_board2);
                board1.setBackgroundResource(R.mipmap.card_board2);
                board2.setBackgroundResource(R.mipmap.card_board2);
                board3.setBackgroundResource(R.mipmap.card_board2);
                getLocalBitmap(this, path + model.getSpell().get(spellIndex).getWords().get(3).get(index4).getImg(), tv4);
                combileString = combileString + model.getSpell().get(spellIndex).getWords().get(3).get(index4).getWord();
                audio4 = model.getSpell().get(spellIndex).getWords().get(3).get(index4).getAudio();
                recordContent = combileString;
            } else {
                //非第4部分
                layout4.setVisibility(View.GONE);
                playAudio4Layout.setVisibility(View.GONE);
                layout1.setBackgroundResource(R.mipmap.card_board);
                layout2.setBackgroundResource(R.mipmap.card_board);
                layout3.setBackgroundResource(R.mipmap.card_board);
                board1.setBackgroundResource(R.mipmap.card_board);
                board2.setBackgroundResource(R.mipmap.card_board);
                board3.setBackgroundResource(R.mipmap.card_board);
            }
        } else {
            // No spelling data: toGame posts progress and opens the game, or toasts when the
            // lesson has none.
            toGame();
        }
    }

    /**
     * Puts every board back on its first card; callers do this before setTvData whenever a
     * spelling set is entered.
     */
    private void resetTheIndex() {
        index1 = 0;
        index2 = 0;
        index3 = 0;
        index4 = 0;
    }

    private ImageView tv1, tv2, tv3, tv4;
    private AlphaAnimation alphaAnimation;
    private GestureDetector mGestureDetector;
    /**
     * Shared by all four board listeners: the down point and the latest move point of the current
     * vertical swipe.
     */
    private float mPosX, mCurPosX, mPosY, mCurPosY;
    /**
     * ratingBar1 shows pronunciation, ratingBar2 stress, ratingBar3 fluency, ratingBar4 rhythm and
     * ratingBar5 integrity, as filled in setResult and setStar.
     */
    private RatingBar ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5;
    private ImageView kuang;
    private LinearLayout addScoreLayout;
    private String whichVideo;

    /**
     * Turns vertical swipes on one board into card changes: a downward swipe of more than 50 px
     * steps that board's index back, an upward one steps it forward, both wrapping around the
     * column. Afterwards the card image, flip animation, page-turn sound, combined word and
     * recordContent are refreshed.
     */
    private void setGestureListener(View view, final int i, final ImageView view2) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only the down point is stored here; the end point is whatever the last
                        // ACTION_MOVE left in mCurPosX and mCurPosY.
                        mPosX = event.getX();
                        mPosY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();

                        break;
                    case MotionEvent.ACTION_UP:
                        view2.setImageBitmap(null);
                        // Finger moved down by more than 50 px: previous card. E.g. a column of 5
                        // cards with index1 at 0 wraps to 4, and index1 at 3 becomes 2.
                        if (mCurPosY - mPosY > 0
                                && (Math.abs(mCurPosY - mPosY) > 50)) {
                            if (i == 0) {
                                if (index1 == 0) {
                                    index1 = model.getSpell().get(spellIndex).getWords().get(i).size() - 1;
                                } else {
                                    index1--;
                                }
                                wordIndex = index1;
                                audio1 = model.getSpell().get(spellIndex).getWords().get(i).get(wordIndex).getAudio();
                            } else if (i == 1) {
                                if (index2 == 0) {
                                    index2 = model.getSpell().get(spellIndex).getWords().get(i).size() - 1;
                                } else {
                                    index2--;
                                }
                                wordIndex = index2;
                                audio2 = model.getSpell().get(spellIndex).getWords().get(i).get(wordIndex).getAudio();
                            } else if (i == 2) {
                                if (index3 == 0) {
                                    index3 = model.getSpell().get(spellIndex).getWords().get(i).size() - 1;
                                } else {
                                    index3--;
                                }
                                wordIndex = index3;
                                audio3 = model.getSpell().get(spellIndex).getWords().get(i).get(wordIndex).getAudio();
                            } else if (i == 3) {
                                if (index4 == 0) {
                                    index4 = model.getSpell().get(spellIndex).getWords().get(i).size() - 1;
                                } else {
                                    index4--;
                                }
                                wordIndex = index4;
                                audio4 = model.getSpell().get(spellIndex).getWords().get(i).get(wordIndex).getAudio();
                            }
                            getLocalBitmap(MagicCardActivity.this, path + model.getSpell().get(spellIndex).getWords().get(i).get(wordIndex).getImg(), view2);
                            // Clearing the background first drops the old animation before the new
                            // flip frames are attached and started.
                            v.setBackgroundResource(0);
                            // Four-board sets use their own flip animations, matching the
                            // different board background chosen in setTvData.
                            if (model.getSpell().get(spellIndex).getWords().size() == 4) {
                                anim = (AnimationDrawable) getResources().getDrawable(R.drawable.four_pre_page_anim);
                            } else {
                                anim = (AnimationDrawable) getResources().getDrawable(R.drawable.pre_page_anim);
                            }
                            v.setBackgroundDrawable(anim);
                            anim.start();
                        } else if (mCurPosY - mPosY < 0
                                && (Math.abs(mCurPosY - mPosY) > 50)) {
                            // Finger moved up by more than 50 px: next card, wrapping from the
                            // last back to 0. Only this direction records that the board's hint
                            // has been seen and hides its gif.
                            if (i == 0) {
                                if (index1 == model.getSpell().get(spellIndex).getWords().get(i).size() - 1) {
                                    index1 = 0;
                                } else {
                                    index1++;
                                }
                                wordIndex = index1;
                                SpUtils.putBoolean(MagicCardActivity.this, "firstPage", true);
                                gif1.setVisibility(View.GONE);
                                audio1 = model.getSpell().get(spellIndex).getWords().get(i).get(wordIndex).getAudio();
                            } else if (i == 1) {
                                if (index2 == model.getSpell().get(spellIndex).getWords().get(i).size() - 1) {
                                    index2 = 0;
                                } else {
                                    index2++;
                                }
                                wordIndex = index2;
                                SpUtils.putBoolean(MagicCardActivity.this, "secondPage", true);
                                gif2.setVisibility(View.GONE);
                                audio2 = model.getSpell().get(spellIndex).getWords().get(i).get(wordIndex).getAudio();
                            } else if (i == 2) {
                                if (index3 == model.getSpell().get(spellIndex).getWords().get(i).size() - 1) {
                                    index3 = 0;
                                } else {
                                    index3++;
                                }
                                wordIndex = index3;
                                SpUtils.putBoolean(MagicCardActivity.this, "thirdPage", true);
                                gif3.setVisibility(View.GONE);
                                audio3 = model.getSpell().get(spellIndex).getWords().get(i).get(wordIndex).getAudio();
                            } else if (i == 3) {
                                if (index4 == model.getSpell().get(spellIndex).getWords().get(i).size() - 1) {
                                    index4 = 0;
                                } else {
                                    index4++;
                                }
                                wordIndex = index4;
                                SpUtils.putBoolean(MagicCardActivity.this, "fourthPage", true);
                                gif4.setVisibility(View.GONE);
                                audio4 = model.getSpell().get(spellIndex).getWords().get(i).get(wordIndex).getAudio();
                            }
                            getLocalBitmap(MagicCardActivity.this, path + model.getSpell().get(spellIndex).getWords().get(i).get(wordIndex).getImg(), view2);
                            v.setBackgroundResource(0);
                            if (model.getSpell().get(spellIndex).getWords().size() == 4) {
                                anim = (AnimationDrawable) getResources().getDrawable(R.drawable.four_next_page_anim);
                            } else {
                                anim = (AnimationDrawable) getResources().getDrawable(R.drawable.next_page_anim);
                            }
                            v.setBackgroundDrawable(anim);
                            anim.start();
                        }
                        // Any sound still playing is cut so the page-turn effect is heard.
                        stopPlaying();
                        startPlayerNoCompletion(R.raw.turn_page);
                        combileString = null;
                        // The whole word is rebuilt from all board indices, not only the flipped
                        // one, so recordContent and the magic-stick check see the current
                        // combination.
                        if (model.getSpell().get(spellIndex).getWords().size() == 4) {
                            combileString = model.getSpell().get(spellIndex).getWords().get(0).get(index1).getWord()
                                    + model.getSpell().get(spellIndex).getWords().get(1).get(index2).getWord()
                                    + model.getSpell().get(spellIndex).getWords().get(2).get(index3).getWord()
                                    + model.getSpell().get(spellIndex).getWords().get(3).get(index4).getWord();
                        } else {
                            combileString = model.getSpell().get(spellIndex).getWords().get(0).get(index1).getWord()
                                    + model.getSpell().get(spellIndex).getWords().get(1).get(index2).getWord()
                                    + model.getSpell().get(spellIndex).getWords().get(2).get(index3).getWord();
                        }
                        Log.e("okCombileString", "okCombileString: " + combileString);
                        recordContent = combileString;
                        //替换背景图片的淡入
                        alphaAnimation = new AlphaAnimation(0f, 1f);
                        alphaAnimation.setDuration(1000);
                        // setFillAfter keeps the final opacity once the one-second fade-in ends.
                        alphaAnimation.setFillAfter(true);
                        view2.setAlpha(1);
                        view2.setAnimation(alphaAnimation);
                        alphaAnimation.start();
                        break;
                }
                // Returning true claims the whole gesture, so this listener keeps receiving the
                // move and up events that follow ACTION_DOWN.
                return true;
            }
        });
    }

    /**
     * Builds one HighlightOptions per guide layout through the initGuide(int) overload; an option
     * is used only once it is queued in strList alongside its view.
     */
    private void initGuide() {
        watchOption = initGuide(R.layout.view_guide_watch);
        recordOption = initGuide(R.layout.view_guide_record);
        roleplayOption = initGuide(R.layout.view_guide_roleplay);
        chantOption = initGuide(R.layout.view_guide_chant);
        nextOption = initGuide(R.layout.view_guide_next);
    }

    /**
     * Finishes the activity when invoked with the clicked view.
     */
    public void OnClick(View view) {
        finish();
    }

    /**
     * Shows the watch and record buttons only when the current page has a video or a record text,
     * then queues the next button for the guide; each call queues it once more.
     */
    private void showOrHide() {
        //显示按钮
        if (!TextUtils.isEmpty(model.getContents().get(index).getWatch())) {
            watch.setVisibility(View.VISIBLE);
        } else {
            watch.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getContents().get(index).getRecord().getData())) {
            record.setVisibility(View.VISIBLE);
        } else {
            record.setVisibility(View.GONE);
        }
        viewList.add(next);
        strList.add(nextOption);
    }

    /**
     * Builds a NewbieGuide labelled with this class name and alwaysShow(false), with one
     * rounded-rectangle highlight page per queued view using the option at the same position.
     */
    private void addGuide() {
        Builder builder = NewbieGuide.with(this)
                .setLabel(getClass().getName())
                .alwaysShow(false);
        for (int i = 0; i < viewList.size(); i++) {
            builder.addGuidePage(GuidePage.newInstance()
                    .addHighLightWithOptions(viewList.get(i), HighLight.Shape.ROUND_RECTANGLE, 10, 0, strList.get(i)));
        }
        builder.show();
    }

    /**
     * The top-row buttons share onClick with the buttons registered in initView.
     */
    @Override
    protected void initEvents() {
        watch.setOnClickListener(this);
        record.setOnClickListener(this);
        roleplay.setOnClickListener(this);
        chant.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    /**
     * Handles horizontal flings from the page layouts: a finger moving left more than 50 px goes
     * forward, moving right more than 50 px goes back. E.g. down at x=400 and up at x=300 gives
     * distance1=100 and calls toRight.
     */
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(final MotionEvent event1,
                               final MotionEvent event2, float velocityX, float velocityY) {
            final float distance1 = event1.getX() - event2.getX();
            final float distance2 = event2.getX() - event1.getX();
            if (distance1 > 50 && Math.abs(velocityX) > 0) {
                //right
                toRight();
            } else if (distance2 > 50 && Math.abs(velocityX) > 0) {
                //left
                toLeft();
            }
            return true;
        }
    };

    /**
     * 添加页面背景和图片及点击事件
     *
     * @param index
     */
    private void addView(int index) {
        // Lays out page index once laMainLayout has a measured height. The page is treated as 4:3,
        // so a 900 px high layout gives width 1200; each content image is placed from fractional
        // model coordinates, e.g. x 0.25 becomes a 300 px left margin, and record pages also fill
        // three comparison layouts.
        laMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the page is built once per addView call, not on
                // every later layout pass.
                laMainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                height = laMainLayout.getMeasuredHeight();
                width = height * 4 / 3;
                Log.e("okHeight", "Height():" + height);
                Log.e("okWidth", "Width():" + width);
                addLayout.setMinimumHeight(height);
                addLayout.setMinimumWidth(width);
                kuang.setMinimumHeight(height);
                kuang.setMinimumWidth(width);
                // For the device type matching this label, the button row starts 100 px inside the
                // centred 4:3 page: e.g. a layout 1600 px wide with a 1200 px page gives a 300 px
                // margin.
                if (type.getText().equals("手机")) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = (laMainLayout.getMeasuredWidth() - width) / 2 + 100;
                    btnLayout.setLayoutParams(params);
                }
                for (int i = 0; i < model.getContents().get(index).getContent().size(); i++) {
                    //添加图片和动画
                    ImageView imageView = new ImageView(mContext);
                    getLocalBitmap(mContext, path + model.getContents().get(index).getContent().get(i).getImg(), imageView);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = (int) (width * Double.valueOf(model.getContents().get(index).getContent().get(i).getX()));
                    params.height = (int) (height * Double.valueOf(model.getContents().get(index).getContent().get(i).getH()));
                    params.width = (int) (width * Double.valueOf(model.getContents().get(index).getContent().get(i).getW()));
                    params.topMargin = (int) (height * Double.valueOf(model.getContents().get(index).getContent().get(i).getY()));
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    // Ids repeat the item's position and restart on every page and layout, so they
                    // are not unique.
                    imageView.setId(i);
                    imageView.setLayoutParams(params);
                    if (!TextUtils.isEmpty(model.getContents().get(index).getContent().get(i).getVoice())) {
                        final int finalI = i;
                        // Only ACTION_DOWN does anything; other actions are consumed. A tap counts
                        // toward openNum even when it lands on a transparent pixel of the image.
                        imageView.setOnTouchListener((v, event) -> {
                            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                                return true;
                            }
                            setOpenNum("click");
                            stopPlaying();
                            if (imageView.getDrawable() == null)
                                return false;
                            // The bitmap is scaled to the view's layout size so view coordinates
                            // address the matching pixel; e.g. a 400x300 bitmap in a 200x150 view
                            // is halved, and a touch at (50,40) reads that pixel of the halved
                            // copy.
                            Bitmap bitmap = ((BitmapDrawable) ((BitmapDrawable) imageView.getDrawable())).getBitmap();
                            Bitmap resizeBmp = zoomImg(bitmap, imageView.getLayoutParams().width, imageView.getLayoutParams().height);
                            try {
                                // A transparent pixel means the tap fell outside the drawn shape,
                                // so nothing plays and the event is not consumed. A touch outside
                                // the scaled bitmap makes getPixel throw, which the catch turns
                                // into false.
                                if (resizeBmp.getPixel((int) event.getX(), (int) event.getY()) == Color.TRANSPARENT) {
                                    return false;
                                }
                                imageView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_small));
                                startPlaying(path + model.getContents().get(index).getContent().get(finalI).getVoice());
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        });
                    }
                    addLayout.addView(imageView);
                }
                //添加录音跟读的对比图
                if (!TextUtils.isEmpty(model.getContents().get(index).getRecord().getX())) {
                    // Only pages whose record item has an x coordinate get comparison views: the
                    // record image goes into showWordAddLayout and againChangePicLayout, and
                    // copies of the content images into rightIvAddLayout.
                    ImageView imageView1 = new ImageView(mContext);
                    getLocalBitmap(mContext, path + model.getContents().get(index).getRecord().getImg(), imageView1);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = (int) (width * Double.valueOf(model.getContents().get(index).getRecord().getX()));
                    params.height = (int) (height * Double.valueOf(model.getContents().get(index).getRecord().getH()));
                    params.width = (int) (width * Double.valueOf(model.getContents().get(index).getRecord().getW()));
                    params.topMargin = (int) (height * Double.valueOf(model.getContents().get(index).getRecord().getY()));
                    imageView1.setScaleType(ImageView.ScaleType.FIT_START);
                    imageView1.setId(0);
                    imageView1.setLayoutParams(params);
                    showWordAddLayout.setMinimumHeight(height);
                    showWordAddLayout.setMinimumWidth(width);
                    showWordAddLayout.addView(imageView1);
                    //添加内容图片
                    for (int i = 0; i < model.getContents().get(index).getContent().size(); i++) {
                        ImageView imageView2 = new ImageView(mContext);
                        getLocalBitmap(mContext, path + model.getContents().get(index).getContent().get(i).getImg(), imageView2);
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params2.leftMargin = (int) (width * Double.valueOf(model.getContents().get(index).getContent().get(i).getX()));
                        params2.height = (int) (height * Double.valueOf(model.getContents().get(index).getContent().get(i).getH()));
                        params2.width = (int) (width * Double.valueOf(model.getContents().get(index).getContent().get(i).getW()));
                        params2.topMargin = (int) (height * Double.valueOf(model.getContents().get(index).getContent().get(i).getY()));
                        imageView2.setScaleType(ImageView.ScaleType.FIT_START);
                        imageView2.setId(i);
                        imageView2.setLayoutParams(params2);
                        rightIvAddLayout.setMinimumHeight(height);
                        rightIvAddLayout.setMinimumWidth(width);
                        rightIvAddLayout.addView(imageView2);
                    }
                    //添加录音对比图
                    ImageView imageView21 = new ImageView(mContext);
                    getLocalBitmap(mContext, path + model.getContents().get(index).getRecord().getImg(), imageView21);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.leftMargin = (int) (width * Double.valueOf(model.getContents().get(index).getRecord().getX()));
                    params2.height = (int) (height * Double.valueOf(model.getContents().get(index).getRecord().getH()));
                    params2.width = (int) (width * Double.valueOf(model.getContents().get(index).getRecord().getW()));
                    params2.topMargin = (int) (height * Double.valueOf(model.getContents().get(index).getRecord().getY()));
                    imageView21.setScaleType(ImageView.ScaleType.FIT_START);
                    imageView21.setId(0);
                    imageView21.setLayoutParams(params2);
                    againChangePicLayout.setMinimumHeight(height);
                    againChangePicLayout.setMinimumWidth(width);
                    againChangePicLayout.addView(imageView21);
                }
            }
        });
    }


    /**
     * Places the speaking elf, smoking hat and speech dialog once laMainLayout is measured, using
     * addView's 4:3 width rule. The dialog image follows the saved language: TW, CN and EN each
     * pick their own, an empty value picks the CN one, and any other value leaves the dialog view
     * untouched.
     */
    private void elfView() {
        laMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                laMainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                height = laMainLayout.getMeasuredHeight();
                width = height * 4 / 3;
                elfLayout.setMinimumHeight(height);
                elfLayout.setMinimumWidth(width);
                // Arguments are width, height, left and top as fractions of the page; on a
                // 1200x900 page the elf is 747 px wide and 585 px high with a 306 px top margin.
                dynamicallyAdd(0.6228, 0.65, 0, 0.34, elfSpeak, R.drawable.elf_anim);
                dynamicallyAdd(0.248, 0.271, 0.485, 0.727, hatSmoking, R.drawable.hat_smoking_anim);
                if (!TextUtils.isEmpty(SpUtils.getString(MagicCardActivity.this, "language"))) {
                    switch (SpUtils.getString(MagicCardActivity.this, "language")) {
                        case "TW":
                            dynamicallyAdd(0.619, 0.523, 0.281, 0.07, dialogWord, R.mipmap.dialog_ft);
                            break;
                        case "CN":
                            dynamicallyAdd(0.619, 0.523, 0.281, 0.07, dialogWord, R.mipmap.dialog_jt);
                            break;
                        case "EN":
                            dynamicallyAdd(0.619, 0.523, 0.281, 0.07, dialogWord, R.mipmap.dialog_en);
                            break;
                    }
                } else {
                    dynamicallyAdd(0.619, 0.523, 0.281, 0.07, dialogWord, R.mipmap.dialog_jt);
                }
            }
        });
    }

    /**
     * 代码布局添加控件
     *
     * @param WP   控件占父容器的宽度比例
     * @param HP   控件占父容器的高度比例
     * @param X    控件左侧预留父容器的宽度比例
     * @param Y    控件上方预留父容器的高度比例
     * @param view 控件
     * @param pic  控件背景资源
     */
    private void dynamicallyAdd(double WP, double HP, double X, double Y, ImageView view, final int pic) {
        // Reads the width and height fields, so it must run after a layout callback has set them;
        // before that both are 0 and the view gets zero size. Fractions are truncated to whole
        // pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = (int) (width * WP);
        params.height = (int) (height * HP);
        params.leftMargin = (int) (width * X);
        params.topMargin = (int) (height * Y);
        view.setLayoutParams(params);
        // The resource goes into the background, so animation-list drawables such as the elf's are
        // attached here but not started.
        view.setBackgroundResource(pic);
    }

    /**
     * 缩放Bitmap图片
     *
     * @param bm
     * @param newWidth
     * @param newHeight
     * @return
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        // Returns a new bitmap stretched independently on each axis to exactly newWidth by
        // newHeight; these locals shadow the page-size fields.
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // E.g. 400x300 scaled to 200x150 gives factors 0.5 and 0.5; filtering is turned on for
        // smoother output.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * Moves forward one step. In the spelling part it opens the next set, or the game after the
     * last one. In the content part it shows the next page, resetting the record panels and the
     * role-play, watch and record buttons, or switches to the spelling boards after the last page.
     */
    private void toRight() {
        stopPlaying();
        if (isSpellPart) {
            if (spellIndex != model.getSpell().size() - 1) {
                spellIndex++;
                resetTheIndex();
                setTvData();
            } else {
                toGame();
            }
        } else {
            if (index != model.getContents().size() - 1) {
                index++;
                mCoreType = "word.eval.pro";
                if (!TextUtils.isEmpty(model.getContents().get(index).getRoleplay()) && !TextUtils.isEmpty(model.getContents().get(index).getRoleplay_lrc())) {
                    roleplay.setVisibility(View.VISIBLE);
                } else {
                    roleplay.setVisibility(View.GONE);
                }
                evaluationLayout.setVisibility(View.GONE);
                againLayout.setVisibility(View.GONE);
                recordContent = model.getContents().get(index).getRecord().getData();
                whichVideo = model.getContents().get(index).getWatch();
                showOrHide();
                // addView appends views, so all four containers are emptied first to avoid
                // stacking two pages' images.
                addLayout.removeAllViews();
                showWordAddLayout.removeAllViews();
                rightIvAddLayout.removeAllViews();
                againChangePicLayout.removeAllViews();
                addView(index);
                // Returns to the plain page view with both record panels hidden.
                controlPage(View.VISIBLE, View.GONE, View.GONE);
                if (index == model.getContents().size() - 1) {
                    // On the last page the next button stays only when a game follows.
                    if (model.getPlay() == null || TextUtils.isEmpty(model.getPlay().get(0))) {
                        next.setVisibility(View.GONE);
                    }
                }
            } else {
                // Leaving the last content page: every board starts on its first card of the
                // current spelling set, which setTvData shows and marks as the spelling part.
                resetTheIndex();
                setTvData();
            }
        }
    }

    /**
     * Moves back one step. Past the first spelling set it shows the previous set; otherwise it
     * returns to the content pages, either leaving the spelling part onto the page index already
     * points at or stepping index back one page, and toasts on the first page.
     */
    private void toLeft() {
        if (spellIndex != 0) {
            spellIndex--;
            resetTheIndex();
            setTvData();
        } else {
            wordLayout.setVisibility(View.VISIBLE);
            spellLayout.setVisibility(View.GONE);
            if (model.getContents().size() != 1) {
                next.setVisibility(View.VISIBLE);
            }
            wordLayout.setVisibility(View.VISIBLE);
            spellLayout.setVisibility(View.GONE);
            stopPlaying();
            if (index != 0 || isSpellPart) {
                // Leaving the spelling part keeps index, which already points at the last content
                // page, so that page is shown rather than the one before it.
                if (isSpellPart) {
                    isSpellPart = false;
                } else {
                    index--;
                }
                mCoreType = "word.eval.pro";
                if (!TextUtils.isEmpty(model.getContents().get(index).getRoleplay()) && !TextUtils.isEmpty(model.getContents().get(index).getRoleplay_lrc())) {
                    roleplay.setVisibility(View.VISIBLE);
                } else {
                    roleplay.setVisibility(View.GONE);
                }
                recordContent = model.getContents().get(index).getRecord().getData();
                whichVideo = model.getContents().get(index).getWatch();
                showOrHide();
                addLayout.removeAllViews();
                showWordAddLayout.removeAllViews();
                rightIvAddLayout.removeAllViews();
                againChangePicLayout.removeAllViews();
                addView(index);
                controlPage(View.VISIBLE, View.GONE, View.GONE);
            } else {
                ToastUtil.showToast(mContext, getString(R.string.already_the_first_one));
            }
        }
    }

    //跳转到小游戏
    private void toGame() {
        // doRep runs first, so the completion count is posted even when the lesson has no game.
        doRep();
        // A game exists only when the play list's first entry is non-empty.
        if (model.getPlay() != null && !TextUtils.isEmpty(model.getPlay().get(0))) {
            mCoreType = "word.eval.pro";
            // Averages use integer division and fall back to "0" for an empty list: e.g. scores 80
            // and 95 give 175 / 2 = 87.
            scoreSum = CommonUtil.sumOf(scoreList);
            pronunciationSum = CommonUtil.sumOf(pronunciationList);
            fluencySum = CommonUtil.sumOf(fluencyList);
            rhythmSum = CommonUtil.sumOf(rhythmList);
            integritySum = CommonUtil.sumOf(integrityList);
            gameList.clear();
            gameList.addAll(model.getPlay());
            Intent intent = new Intent(mContext, MagicCardToGameActivity.class);
            if (scoreList.size() == 0) {
                intent.putExtra("score", "0");
            } else {
                intent.putExtra("score", String.valueOf(scoreSum / scoreList.size()));
            }
            if (pronunciationList.size() == 0) {
                intent.putExtra("pronunciation", "0");
            } else {
                intent.putExtra("pronunciation", String.valueOf(pronunciationSum / pronunciationList.size()));
            }
            if (fluencyList.size() == 0) {
                intent.putExtra("fluency", "0");
            } else {
                intent.putExtra("fluency", String.valueOf(fluencySum / fluencyList.size()));
            }
            if (rhythmList.size() == 0) {
                intent.putExtra("rhythm", "0");
            } else {
                intent.putExtra("rhythm", String.valueOf(rhythmSum / rhythmList.size()));
            }
            if (integrityList.size() == 0) {
                intent.putExtra("integrity", "0");
            } else {
                intent.putExtra("integrity", String.valueOf(integritySum / integrityList.size()));
            }
            intent.putStringArrayListExtra("gameList", gameList);
            // Request code 100 is the one onActivityResult reacts to.
            startActivityForResult(intent, 100);
        } else {
            ToastUtil.showToast(mContext, getString(R.string.No_game_yet));
        }
    }

    /**
     * Posts how many page interactions were counted against three per content page (tap, watch,
     * record): e.g. 5 pages give total_num 15. Flag 2 tags the request, and the network callbacks
     * ignore it.
     */
    private void doRep() {
        int totalNum = model.getContents().size() * 3;
        Map<String, Object> params = new HashMap<>();
        params.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        params.put("oper_num", openNum);
        params.put("total_num", totalNum);
        OkGoUtil.getInstance().post(this, "Student/lessonCompletionSave", 2, params, this);
    }


    /**
     * Forwards the page layouts' touches to the fling detector; its return value decides whether
     * the event is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    //按住录音评测
    private void onTouchListener(ImageView view, String type) {
        // Press-and-hold recording: ACTION_DOWN starts the SkEgnManager evaluation of
        // recordContent in mCoreType, the local recorder and the microphone animation; ACTION_UP
        // stops both and shows the evaluating dialog, and the result arrives later in
        // mOnRecordListener, which calls setResult. ACTION_CANCEL stops without the dialog.
        view.setOnTouchListener((v, event) -> {
            // Set on every touch, so the record button touched last decides how setResult and
            // onCompletion treat the result.
            recordType = type;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    SkEgnManager.getInstance(getApplicationContext()).startRecord(mCoreType, recordContent, 0, mOnRecordListener);
                    mRecoderUtils.startRecord();
                    // An animation left from an earlier press is stopped and dropped before a new
                    // one is taken.
                    if (animDrawable != null) {
                        animDrawable.stop();//停止播放动画
                        animDrawable = null;
                    }
                    view.setBackgroundResource(0);
                    // ACTION_UP clears the image, so each new press loads the animation drawable
                    // again and animDrawable points at the current instance.
                    if (view.getDrawable() == null) {
                        view.setImageResource(R.drawable.huatong_drawable);
                        animDrawable = (AnimationDrawable) view.getDrawable();
                    }
                    animDrawable.start();//播放这个animationDrawable
                    System.gc();
                    return true;
                case MotionEvent.ACTION_UP:
                    // The dialog appears before recording stops so it is up while the engine
                    // scores; onRecordEnd calls hideProgress when the result comes in.
                    showDialog(getString(R.string.Underevaluation), true);

                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    view.setImageDrawable(null);
                    view.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    view.setImageDrawable(null);
                    view.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks the composed word against every right answer of the current set; the last
            // match sets rightIndex. A match opens the success dialog with the answer's image
            // fading into recordImg and loaded into spellRecordIv and spellAgainImg; a miss plays
            // the elf's line and restarts the elf and hat animations behind the wrong-answer
            // dialog.
            case R.id.magic_stick:
                absolutelyRight = false;
                for (int i = 0; i < model.getSpell().get(spellIndex).getResult().getRight().size(); i++) {
                    if (model.getSpell().get(spellIndex).getResult().getRight().get(i).getWord().equals(combileString)) {
                        absolutelyRight = true;
                        rightIndex = i;
                    }
                }
                stopPlaying();
                // stop() ends mPlayer, the player startToPlaying creates, if it is playing.
                stop();
                if (absolutelyRight) {
                    dialogBg.setVisibility(View.VISIBLE);
                    alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(1000);
                    alphaAnimation.setFillAfter(true);
                    recordImg.setImageDrawable(null);
                    spellAgainImg.setImageDrawable(null);
                    getLocalBitmap(MagicCardActivity.this, path + model.getSpell().get(spellIndex).getResult().getRight().get(rightIndex).getImg(), recordImg);
                    getLocalBitmap(MagicCardActivity.this, path + model.getSpell().get(spellIndex).getResult().getRight().get(rightIndex).getImg(), spellRecordIv);
                    getLocalBitmap(MagicCardActivity.this, path + model.getSpell().get(spellIndex).getResult().getRight().get(rightIndex).getImg(), spellAgainImg);
                    recordImg.setVisibility(View.VISIBLE);
                    recordImg.setAlpha(1);
                    recordImg.setAnimation(alphaAnimation);
                    alphaAnimation.start();
                    System.gc();
                } else {
                    startToPlaying(R.raw.elf_speak_mix);
                    wrongDialogBg.setVisibility(View.VISIBLE);
                    if (anim1 != null) {
                        anim1.stop();//停止播放动画
                        anim1 = null;
                    }
                    elfSpeak.setBackgroundResource(0);
                    anim1 = (AnimationDrawable) getResources().getDrawable(R.drawable.elf_anim);
                    elfSpeak.setBackgroundDrawable(anim1);
                    //动画开始
                    anim1.start();
                    if (anim != null) {
                        anim.stop();//停止播放动画
                        anim = null;
                    }
                    hatSmoking.setBackgroundResource(0);
                    anim = (AnimationDrawable) getResources().getDrawable(R.drawable.hat_smoking_anim);
                    hatSmoking.setBackgroundDrawable(anim);
                    anim.start();
                    System.gc();
                }
                break;
            // Back from the score view reopens the record panel; isPressed false means the next
            // record tap opens it again rather than closing it.
            case R.id.evalution_back:
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE);
                isPressed = false;
                break;
            case R.id.evalution_next:
                toRight();
                isPressed = false;
                break;
            // Asks the evaluation engine to play back the recording.
            case R.id.play_record:
                SkEgnManager.getInstance(this).playback();
                break;
            // Closes the success dialog and clears its images so the next right answer starts from
            // empty views.
            case R.id.iv_hide:
                stopPlaying();
                dialogBg.setVisibility(View.GONE);
                boomIv.setImageResource(0);
                recordImg.setVisibility(View.GONE);
                break;
            case R.id.wrong_iv_hide:
                stop();
                wrongDialogBg.setVisibility(View.GONE);
                break;
            case R.id.close_iv:
                //评测界面取消评测
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.GONE, View.VISIBLE);
                isPressed = false;
                break;
            case R.id.again_button:
                againLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE);
                break;
            // Plays the audio of the right answer chosen by the last magic-stick check through
            // rightIndex.
            case R.id.record_img:
                stopPlaying();
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_small);
                recordImg.startAnimation(animation);
                startPlaying(path + model.getSpell().get(spellIndex).getResult().getRight().get(rightIndex).getAudio());
                break;
            case R.id.spell_again_button:
                spellAgainLayout.setVisibility(View.GONE);
                break;
            case R.id.ev_back:
            case R.id.spell_close_iv:
                spellEvaluationLayout.setVisibility(View.GONE);
                break;
            case R.id.ev_next:
                spellEvaluationLayout.setVisibility(View.GONE);
                dialogBg.setVisibility(View.GONE);
                break;
            case R.id.ev_replay:
                SkEgnManager.getInstance(this).playback();
                break;
            case R.id.la_watch:
                stopPlaying();
                Intent intent = new Intent(mContext, StartVideoActivity.class);
                // The video path is path plus the page's watch entry; the watch counts toward
                // openNum once per page.
                intent.putExtra("video", path + whichVideo);
                startActivity(intent);
                setOpenNum("watch");
                isPressed = false;
                break;
            // Toggles between the record panel and the page, with isPressed remembering which is
            // showing; video players are released first.
            case R.id.la_record://录音评测
                stopPlaying();
                JZVideoPlayer.releaseAllVideos();
                setOpenNum("record");
                evaluationLayout.setVisibility(View.GONE);
                againLayout.setVisibility(View.GONE);
                if (!isPressed) {
                    controlPage(View.GONE, View.VISIBLE, View.GONE);
                    isPressed = true;
                } else {
                    controlPage(View.VISIBLE, View.GONE, View.GONE);
                    isPressed = false;
                }
                break;
            case R.id.la_roleplay:
                stopPlaying();
                Intent intent2 = new Intent(mContext, StartRolePlayActivity.class);
                // rolePlayName is built from the course name alone, while the lyric and role-play
                // files come from the current page.
                intent2.putExtra("rolePlayName", "/" + DataManager.getInstance().getCourse() + ".mp4");
                intent2.putExtra("lrc", path + model.getContents().get(index).getRoleplay_lrc());
                intent2.putExtra("rolePlay", path + model.getContents().get(index).getRoleplay());
                startActivity(intent2);
                isPressed = false;
                break;
            case R.id.la_chant://跟唱
                stopPlaying();
                isPressed = false;
                break;
            case R.id.la_next://下一页
                JZVideoPlayer.releaseAllVideos();
                toRight();
                isPressed = false;
                break;
            // Each audio button plays the sound of the card now on its board, kept current by
            // setTvData and the board swipes.
            case R.id.play_audio1:
                stopPlaying();
                startPlaying(path + audio1);
                break;
            case R.id.play_audio2:
                stopPlaying();
                startPlaying(path + audio2);
                break;
            case R.id.play_audio3:
                stopPlaying();
                startPlaying(path + audio3);
                break;
            case R.id.play_audio4:
                stopPlaying();
                startPlaying(path + audio4);
                break;
        }
    }

    /**
     * Replies to the study-record (flag 1) and completion (flag 2) posts are not acted on.
     */
    @Override
    public void onSuccessful(String result, int flag) {

    }

    @Override
    public void onFailure(String result, int code, int flag) {

    }

    @Override
    public void onError(String result, int flag) {

    }

    /**
     * Shows the engine's error text in a notice with one confirm button; the buttons are restyled
     * after show() because AlertDialog.getButton only returns them once the dialog is shown.
     */
    private void showErrorDialog(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.notice))
                .setMessage(s)
                .setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * Parses one evaluation result: stores the token, takes overall as score and clears the stars;
     * for "song" it fills the rating bars and either asks for a retry below 60 or lights one to
     * three stars and the digit score, and for "spell" it does the same on the spelling panel with
     * a per-phoneme breakdown. Parse and number errors are logged and the rest is skipped.
     */
    private void setResult(String result) {
        StringBuilder rstContent = new StringBuilder();
        try {
            JSONObject resultJsonObj = new JSONObject(result);
            Log.e("ok123123", "setResult: " + resultJsonObj.toString());
            JSONObject jsonResult = resultJsonObj.getJSONObject("result");
            SpUtils.putString(mContext, "tokenId", resultJsonObj.getString("tokenId"));
            if (jsonResult.has("overall")) {
                rstContent.append("总    分: ");
                rstContent.append(jsonResult.getString("overall"));
                rstContent.append("\n");
                // Without an overall field, score keeps the previous result's value.
                score = jsonResult.getString("overall");
                Log.e("overall", jsonResult.getString("overall"));
            }
            resetStar();
            stopPlaying();
            if (recordType.equals("song")) {
                if (jsonResult.has("stress")) {
                    Log.e("stress", jsonResult.getString("stress"));
                    // Stress lights all five stars at exactly 100; any other value leaves
                    // ratingBar2 at the zero set by resetStar.
                    if (jsonResult.getString("stress").equals("100")) {
                        ratingBar2.setStar(5);
                    }
                }
                // Word mode keeps only the stress row visible, and pronunciation is read from the
                // first phoneme of the first word.
                if (mCoreType.equals("word.eval.pro")) {
                    fluencyLayout.setVisibility(View.GONE);
                    rhythmLayout.setVisibility(View.GONE);
                    integrityLayout.setVisibility(View.GONE);
                    stressLayout.setVisibility(View.VISIBLE);
                    rstContent.append("音素得分：");
                    rstContent.append("/");
                    JSONArray words = jsonResult.getJSONArray("words");
                    JSONObject word = words.getJSONObject(0);
                    JSONArray phones = word.getJSONArray("phonemes");
                    JSONObject pinfo = phones.getJSONObject(0);
                    String pronunciation = pinfo.getString("pronunciation");
                    pronunciationList.add(Integer.valueOf(pronunciation));
                    Log.e("okLearnWordActivity", pronunciation);
                    // Bands: 20-40 one star, 41-60 two, 61-80 three, 81-99 four, 100 five; below
                    // 20 the bar keeps zero stars.
                    if (Integer.valueOf(pronunciation) > 19 && Integer.valueOf(pronunciation) < 41) {
                        ratingBar1.setStar(1);
                    } else if (Integer.valueOf(pronunciation) > 40 && Integer.valueOf(pronunciation) < 61) {
                        ratingBar1.setStar(2);
                    } else if (Integer.valueOf(pronunciation) > 60 && Integer.valueOf(pronunciation) < 81) {
                        ratingBar1.setStar(3);
                    } else if (Integer.valueOf(pronunciation) > 80 && Integer.valueOf(pronunciation) < 100) {
                        ratingBar1.setStar(4);
                    } else if (Integer.valueOf(pronunciation) == 100) {
                        ratingBar1.setStar(5);
                    }
                } else if (mCoreType.equals("sent.eval.pro")) {
                    // Sentence mode shows the fluency, rhythm and integrity rows and leaves all
                    // four metrics to setStar.
                    stressLayout.setVisibility(View.GONE);
                    fluencyLayout.setVisibility(View.VISIBLE);
                    rhythmLayout.setVisibility(View.VISIBLE);
                    integrityLayout.setVisibility(View.VISIBLE);
                    setStar(jsonResult);
                }
                // Below 60 the retry panel replaces the page and the method returns early, so the
                // score is not kept and no success sound plays.
                if (Integer.valueOf(score) < 60) {
                    startPlayerNoCompletion(R.raw.error);
                    againLayout.setVisibility(View.VISIBLE);
                    controlPage(View.GONE, View.GONE, View.GONE);
                    return;
                } else {
                    // Passing scores: 60-69 one star, 70-89 two, 90-100 three; e.g. 87 gives two
                    // stars and digit images 8 and 7.
                    scoreList.add(Integer.valueOf(score));
                    againLayout.setVisibility(View.GONE);
                    if (Integer.valueOf(score) > 59 && Integer.valueOf(score) < 70) {
                        showWordScoreStarOne.setImageResource(R.mipmap.star_sel);
                    } else if (Integer.valueOf(score) > 69 && Integer.valueOf(score) < 90) {
                        showWordScoreStarOne.setImageResource(R.mipmap.star_sel);
                        showWordScoreStarTwo.setImageResource(R.mipmap.star_sel);
                    } else if (Integer.valueOf(score) > 89 && Integer.valueOf(score) <= 100) {
                        showWordScoreStarOne.setImageResource(R.mipmap.star_sel);
                        showWordScoreStarTwo.setImageResource(R.mipmap.star_sel);
                        showWordScoreStarThree.setImageResource(R.mipmap.star_sel);
                    }
                    controlPage(View.GONE, View.GONE, View.VISIBLE);
                    setScore();
                }
            } else if (recordType.equals("spell")) {
                // The spelling branch uses the same 60 cut-off but shows its own retry panel.
                if (Integer.valueOf(score) < 60) {
                    startPlayerNoCompletion(R.raw.error);
                    spellAgainLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    scoreList.add(Integer.valueOf(score));
                    spellScoreLayout.setVisibility(View.VISIBLE);
                    if (Integer.valueOf(score) > 59 && Integer.valueOf(score) < 70) {
                        starOne.setImageResource(R.mipmap.star_sel);
                    } else if (Integer.valueOf(score) > 69 && Integer.valueOf(score) < 90) {
                        starOne.setImageResource(R.mipmap.star_sel);
                        starTwo.setImageResource(R.mipmap.star_sel);
                    } else if (Integer.valueOf(score) > 89 && Integer.valueOf(score) <= 100) {
                        starOne.setImageResource(R.mipmap.star_sel);
                        starTwo.setImageResource(R.mipmap.star_sel);
                        starThree.setImageResource(R.mipmap.star_sel);
                    }
                    spellScore.setTypeface(typeFace1);
                    spellScore.setText(score);
                    // The same JSON is parsed again into GetScoreModel to list, for the first
                    // word, each phoneme of each phonic with that phonic's overall score, one
                    // TextView per phoneme.
                    final GetScoreModel getScoreModel = GsonSingle.getGson().fromJson(result, GetScoreModel.class);
                    TextView textView;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    addScoreLayout.removeAllViews();
                    for (int i = 0; i < getScoreModel.getResult().getWords().get(0).getPhonics().size(); i++) {
                        for (int j = 0; j < getScoreModel.getResult().getWords().get(0).getPhonics().get(i).getPhoneme().size(); j++) {
                            textView = new TextView(this);
                            params.setMargins(0, 0, 0, 0);
                            // Text size depends on the device label and the number of phonics:
                            // four or fewer get the larger size.
                            if (type.getText().equals("手机")) {
                                if (getScoreModel.getResult().getWords().get(0).getPhonics().size() <= 4) {
                                    textView.setTextSize(20);
                                } else {
                                    textView.setTextSize(18);
                                }
                            } else if (type.getText().equals("sw480平板")) {
                                if (getScoreModel.getResult().getWords().get(0).getPhonics().size() <= 4) {
                                    textView.setTextSize(35);
                                } else {
                                    textView.setTextSize(28);
                                }
                            } else {
                                textView.setTextSize(50);
                            }
                            textView.setTextColor(Color.parseColor("#12568C"));
                            textView.setTypeface(typeFace2);
                            String callName = getScoreModel.getResult().getWords().get(0).getPhonics().get(i).getPhoneme().get(j) + " : ";
                            String callUrl = "  " + getScoreModel.getResult().getWords().get(0).getPhonics().get(i).getOverall() + "  ";
                            callService(callName + callUrl, textView);
                            addScoreLayout.addView(textView);
                        }
                    }
                }
            }
            // Failed scores return before this point, so the success sound follows only results
            // that passed the 60 mark or matched neither record type.
            startPlayer(R.raw.success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the text with everything after ": " coloured, underlined and in typeFace2, e.g. "b :
     * 90  " has its colon at 2, so the span starts at 4 and covers "  90  ". The span's click does
     * nothing; LinkMovementMethod lets a ClickableSpan take touches, and the transparent highlight
     * hides its pressed state.
     */
    private void callService(final String callName, final TextView view) {
        SpannableStringBuilder builder = new SpannableStringBuilder(callName);
        final int start = callName.indexOf(":") + 2;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#AF2323"));
                ds.setTypeface(typeFace2);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {

            }
        };
        builder.setSpan(clickableSpan, start, callName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setHighlightColor(Color.TRANSPARENT);
        view.setText(builder);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows score as digit images: a three-character score is drawn as 1, 0, 0; two characters map
     * each digit through number and picList, e.g. "87" sets tens to eight and units to seven; one
     * character uses only the units image. Other lengths change nothing.
     */
    private void setScore() {
        if (score.length() == 3) {
            hundredsPlace.setVisibility(View.VISIBLE);
            tensPlace.setVisibility(View.VISIBLE);
            hundredsPlace.setImageResource(R.mipmap.one);
            tensPlace.setImageResource(R.mipmap.zero);
            unitsPlace.setImageResource(R.mipmap.zero);
        } else if (score.length() == 2) {
            String ten = score.substring(0, 1);
            String one = score.substring(1, 2);
            for (int i = 0; i < picList.length; i++) {
                if (ten.equals(number[i])) {
                    tensPlace.setImageResource(picList[i]);
                }
                if (one.equals(number[i])) {
                    unitsPlace.setImageResource(picList[i]);
                }
            }
            hundredsPlace.setVisibility(View.GONE);
            tensPlace.setVisibility(View.VISIBLE);
        } else if (score.length() == 1) {
            hundredsPlace.setVisibility(View.GONE);
            tensPlace.setVisibility(View.GONE);
            for (int i = 0; i < picList.length; i++) {
                if (score.equals(number[i])) {
                    unitsPlace.setImageResource(picList[i]);
                }
            }
        }
    }

    /**
     * Sentence mode: each metric present is added to its list and mapped to stars with the bands
     * 20-40 one, 41-60 two, 61-80 three, 81-99 four, 100 five. A missing key leaves that bar at
     * zero and its list unchanged.
     */
    private void setStar(JSONObject jsonResult) {
        if (jsonResult.has("pronunciation")) {
            try {
                String pronunciation = jsonResult.getString("pronunciation");
                pronunciationList.add(Integer.valueOf(pronunciation));
                if (Integer.valueOf(pronunciation) > 19 && Integer.valueOf(pronunciation) < 41) {
                    ratingBar1.setStar(1);
                } else if (Integer.valueOf(pronunciation) > 40 && Integer.valueOf(pronunciation) < 61) {
                    ratingBar1.setStar(2);
                } else if (Integer.valueOf(pronunciation) > 60 && Integer.valueOf(pronunciation) < 81) {
                    ratingBar1.setStar(3);
                } else if (Integer.valueOf(pronunciation) > 80 && Integer.valueOf(pronunciation) < 100) {
                    ratingBar1.setStar(4);
                } else if (Integer.valueOf(pronunciation) == 100) {
                    ratingBar1.setStar(5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonResult.has("integrity")) {
            try {
                String integrity = jsonResult.getString("integrity");
                integrityList.add(Integer.valueOf(integrity));
                if (Integer.valueOf(integrity) > 19 && Integer.valueOf(integrity) < 41) {
                    ratingBar5.setStar(1);
                } else if (Integer.valueOf(integrity) > 40 && Integer.valueOf(integrity) < 61) {
                    ratingBar5.setStar(2);
                } else if (Integer.valueOf(integrity) > 60 && Integer.valueOf(integrity) < 81) {
                    ratingBar5.setStar(3);
                } else if (Integer.valueOf(integrity) > 80 && Integer.valueOf(integrity) < 100) {
                    ratingBar5.setStar(4);
                } else if (Integer.valueOf(integrity) == 100) {
                    ratingBar5.setStar(5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonResult.has("fluency")) {
            try {
                String fluency = jsonResult.getString("fluency");
                fluencyList.add(Integer.valueOf(fluency));
                if (Integer.valueOf(fluency) > 19 && Integer.valueOf(fluency) < 41) {
                    ratingBar3.setStar(1);
                } else if (Integer.valueOf(fluency) > 40 && Integer.valueOf(fluency) < 61) {
                    ratingBar3.setStar(2);
                } else if (Integer.valueOf(fluency) > 60 && Integer.valueOf(fluency) < 81) {
                    ratingBar3.setStar(3);
                } else if (Integer.valueOf(fluency) > 80 && Integer.valueOf(fluency) < 100) {
                    ratingBar3.setStar(4);
                } else if (Integer.valueOf(fluency) == 100) {
                    ratingBar3.setStar(5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonResult.has("rhythm")) {
            try {
                String rhythm = jsonResult.getString("rhythm");
                rhythmList.add(Integer.valueOf(rhythm));
                if (Integer.valueOf(rhythm) > 19 && Integer.valueOf(rhythm) < 41) {
                    ratingBar4.setStar(1);
                } else if (Integer.valueOf(rhythm) > 40 && Integer.valueOf(rhythm) < 61) {
                    ratingBar4.setStar(2);
                } else if (Integer.valueOf(rhythm) > 60 && Integer.valueOf(rhythm) < 81) {
                    ratingBar4.setStar(3);
                } else if (Integer.valueOf(rhythm) > 80 && Integer.valueOf(rhythm) < 100) {
                    ratingBar4.setStar(4);
                } else if (Integer.valueOf(rhythm) == 100) {
                    ratingBar4.setStar(5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every rating bar and both three-star rows before a new result is drawn, so stars from
     * an earlier recording do not carry over.
     */
    private void resetStar() {
        ratingBar1.setStar(0);
        ratingBar2.setStar(0);
        ratingBar3.setStar(0);
        ratingBar4.setStar(0);
        ratingBar5.setStar(0);
        showWordScoreStarThree.setImageResource(R.mipmap.star);
        showWordScoreStarTwo.setImageResource(R.mipmap.star);
        showWordScoreStarOne.setImageResource(R.mipmap.star);
        starOne.setImageResource(R.drawable.star);
        starTwo.setImageResource(R.drawable.star);
        starThree.setImageResource(R.drawable.star);
    }

    //控制显示隐藏的view
    private void controlPage(int addVisibility, int showWordRecordVisibility, int showWordScoreVisibility) {
        // Arguments set, in order, the page images, the record panel and the score panel; e.g.
        // (VISIBLE, GONE, GONE) is the plain page.
        addLayout.setVisibility(addVisibility);
        showWordRecordLayout.setVisibility(showWordRecordVisibility);
        showWordScoreLayout.setVisibility(showWordScoreVisibility);
    }

    /**
     * Opens the evaluation panel matching recordType (the spelling one replaces the score panel),
     * then posts the score and spoken text as a study record with flag 1.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (recordType.equals("song")) {
            evaluationLayout.setVisibility(View.VISIBLE);
        } else if (recordType.equals("spell")) {
            spellScoreLayout.setVisibility(View.GONE);
            spellEvaluationLayout.setVisibility(View.VISIBLE);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("course_id", SpUtils.getString(mContext, "lessonId"));
        params.put("score", score);
        params.put("content", recordContent);
        params.put("type", "1");
        OkGoUtil.getInstance().post(this, "Student/studyRecord", 1, params, this);
    }

    /**
     * Saves where the learner is and the averages for resuming: "index" holds spellIndex in the
     * spelling part or the page otherwise, with isSpellPart telling which. An empty list keeps the
     * stored average; a non-empty one overwrites it with integer division, e.g. 70, 85 and 90
     * store 81.
     */
    private void saveData() {
        SpUtils.putString(mContext, "bookName", "MagicCard");
        SpUtils.putString(mContext, "path", path);
        if (isSpellPart) {
            SpUtils.putInt(mContext, "index", spellIndex);
            SpUtils.putBoolean(mContext, "isSpellPart", true);
        } else {
            SpUtils.putInt(mContext, "index", index);
            SpUtils.putBoolean(mContext, "isSpellPart", false);
        }
        if (scoreList.size() == 0) {
            if (SpUtils.getInt(mContext, "score") == 0) {
                SpUtils.putInt(mContext, "score", 0);
            } else {
                SpUtils.putInt(mContext, "score", SpUtils.getInt(mContext, "score"));
            }
        } else {
            SpUtils.putInt(mContext, "score", CommonUtil.sumOf(scoreList) / scoreList.size());
        }
        if (pronunciationList.size() == 0) {
            if (SpUtils.getInt(mContext, "pronunciation") == 0) {
                SpUtils.putInt(mContext, "pronunciation", 0);
            } else {
                SpUtils.putInt(mContext, "pronunciation", SpUtils.getInt(mContext, "pronunciation"));
            }
        } else {
            SpUtils.putInt(mContext, "pronunciation", CommonUtil.sumOf(pronunciationList) / pronunciationList.size());
        }
        if (fluencyList.size() == 0) {
            if (SpUtils.getInt(mContext, "fluency") == 0) {
                SpUtils.putInt(mContext, "fluency", 0);
            } else {
                SpUtils.putInt(mContext, "fluency", SpUtils.getInt(mContext, "fluency"));
            }
        } else {
            SpUtils.putInt(mContext, "fluency", CommonUtil.sumOf(fluencyList) / fluencyList.size());
        }
        if (rhythmList.size() == 0) {
            if (SpUtils.getInt(mContext, "rhythm") == 0) {
                SpUtils.putInt(mContext, "rhythm", 0);
            } else {
                SpUtils.putInt(mContext, "rhythm", SpUtils.getInt(mContext, "rhythm"));
            }
        } else {
            SpUtils.putInt(mContext, "rhythm", CommonUtil.sumOf(rhythmList) / rhythmList.size());
        }
        if (integrityList.size() == 0) {
            if (SpUtils.getInt(mContext, "integrity") == 0) {
                SpUtils.putInt(mContext, "integrity", 0);
            } else {
                SpUtils.putInt(mContext, "integrity", SpUtils.getInt(mContext, "integrity"));
            }
        } else {
            SpUtils.putInt(mContext, "integrity", CommonUtil.sumOf(integrityList) / integrityList.size());
        }
    }

    /**
     * Restores the saved position. Spelling: reopen the boards on their first cards with index on
     * the last page. Content: index is set one below the saved page and toRight steps it back up
     * while building that page, e.g. saved 3 gives 2, then 3.
     */
    private void setData() {
        if (SpUtils.getBoolean(mContext, "isSpellPart")) {
            isSpellPart = true;
            resetTheIndex();
            setTvData();
            index = model.getContents().size() - 1;
        } else {
            index = SpUtils.getInt(mContext, "index") - 1;
            toRight();
        }
    }

    /**
     * 统计打开次数
     *
     * @param type
     */
    private void setOpenNum(String type) {
        // Counts a page's first tap, first video watch and first record once each, keyed by the
        // page's record text, and nothing in the spelling part; e.g. two taps on a page with text
        // "apple" add 1 to openNum. Once clickList has entries, taps on pages with empty record
        // text are ignored.
        if (!isSpellPart) {
            switch (type) {
                case "click":
                    if (clickList != null && clickList.size() != 0) {
                        for (int i = 0; i < clickList.size(); i++) {
                            if (TextUtils.isEmpty(model.getContents().get(index).getRecord().getData())
                                    || clickList.get(i).equals(model.getContents().get(index).getRecord().getData())) {
                                return;
                            }
                        }
                    }
                    clickList.add(model.getContents().get(index).getRecord().getData());
                    break;
                case "watch":
                    if (watchList != null && watchList.size() != 0) {
                        for (int i = 0; i < watchList.size(); i++) {
                            if (watchList.get(i).equals(model.getContents().get(index).getRecord().getData())) {
                                return;
                            }
                        }
                    }
                    watchList.add(model.getContents().get(index).getRecord().getData());
                    break;
                case "record":
                    if (recordList != null && recordList.size() != 0) {
                        for (int i = 0; i < recordList.size(); i++) {
                            if (recordList.get(i).equals(model.getContents().get(index).getRecord().getData())) {
                                return;
                            }
                        }
                    }
                    recordList.add(model.getContents().get(index).getRecord().getData());
                    break;

            }
            openNum = openNum + 1;
        }
    }

    /**
     * 播放精灵说话的音频
     *
     * @param resId
     */
    public void startToPlaying(int resId) {
        // Plays a raw sound for the elf; when it completes, the elf animation stops and the elf is
        // reset to its still image.
        mPlayer = MediaPlayer.create(getApplicationContext(), resId);
        mPlayer.setOnCompletionListener(mp -> {
            stop();//停止
            anim1.stop();
            elfSpeak.setImageDrawable(null);
            elfSpeak.setBackgroundResource(R.mipmap.elf_speak1);
        });
        mPlayer.start();
    }

    /**
     * 停止音频并释放资源
     */
    public void stop() {
        // Acts only while mPlayer is playing; the field is nulled after release so a later call
        // does nothing.
        if (null != mPlayer && mPlayer.isPlaying()) {
            mPlayer.stop();//停止
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The games' result (request 100) goes on to the book page, which then lights its stars.
        if (data != null && requestCode == 100) {
            // This is Activity's setResult(int, Intent) overload, not the private
            // setResult(String) that parses evaluations.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Silences both players and saves progress, then clears Glide's memory cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        stop();
        // saveData runs on every destroy, including after the game result finishes the activity,
        // so the saved position is the last one shown.
        saveData();
        Glide.get(this).clearMemory();
        System.gc();//提醒系统及时回收

    }

    /**
     * Receives the engine callbacks for recordings started in the press-and-hold handler.
     */
    OnRecordListener mOnRecordListener = new OnRecordListener() {

        @Override
        public void onRecordStart() {

        }

        // Closes the progress, shows the engine's error text when it is non-empty, and passes the
        // result to setResult either way; a result with no error key makes getString throw inside
        // the try, which is only logged.
        @Override
        public void onRecordEnd(String result) {
            hideProgress();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (!TextUtils.isEmpty(jsonObject.getString("error"))) {
                    showErrorDialog(jsonObject.getString("error"));
                    Log.e("okErrorMessage", "返回错误===>" + jsonObject.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setResult(result);
        }

        @Override
        public void onRecording(int volume, int time) {
        }

    };
}
