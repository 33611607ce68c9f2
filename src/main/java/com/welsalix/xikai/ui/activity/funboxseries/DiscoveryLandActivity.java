/*
 * Runs one lesson screen: reads a lesson description from structure.json under a local folder,
 * then steps the learner through word pictures (part one), tappable scene pages (part two) and
 * finally a hand-off to StartGameActivity. Flings on the word picture or the scene layer, and the
 * next and evaluation-next buttons, call toRight or toLeft. Those move wordIndex, partTwoIndex and
 * the partTwo, partOneIsEmpty and toFirst flags, and choose which of four pages controlPage shows.
 * Holding the record button evaluates speech against recordContent, and setResult turns the JSON
 * reply into stars, digit images and per-metric score lists. The lists are averaged into the game
 * intent and, in onDestroy, saved with the current part and index, which setData reads back to
 * resume.
 */
package com.welsalix.xikai.ui.activity.funboxseries;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.audiodialog.AudioRecorderUtils;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.DiscoveryLandModel;
import com.welsalix.xikai.ui.activity.StartGameActivity;
import com.welsalix.xikai.ui.activity.StartVideoActivity;
import com.welsalix.xikai.util.CommonUtil;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;
import com.tt.SkEgnManager;
import com.tt.listener.OnRecordListener;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, touch and network-result listener; the network callbacks are empty, so
 * the two posts it makes (request codes 1 and 2) get no handling here.
 */
public class DiscoveryLandActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnNetResultListener {
    /**
     * bgIv is a layout whose measured size, read in addView, scales every scene image; the others
     * are the four pages toggled by controlPage plus the evaluation and notice overlays.
     */
    private RelativeLayout bgIv, showWordLayout, showWordRecordLayout, evaluationLayout, noticeLayout, showWordScoreLayout, dynamicStateLayout;
    /**
     * Metric rows; setResult shows the fluency, rhythm and integrity rows and hides the stress row
     * when the sentence core type is in use, and againLayout is the retry overlay shown for a
     * failing score.
     */
    private RelativeLayout fluencyLayout, rhythmLayout, integrityLayout, againLayout, stressLayout;
    /**
     * Holds the five-star rows per metric (cleared by resetStar, filled by setStar or the stress
     * check), the three digit places drawn by setScore, the three overall-score stars, and three
     * copies of the current item picture that every page change reloads together with wordIv.
     */
    private ImageView wordIv, watch, next, hundredsPlace, tensPlace, unitsPlace, pronunciationStarOne, pronunciationStarTwo, pronunciationStarThree, pronunciationStarFour, pronunciationStarFive, fluencyStarOne, fluencyStarTwo
            , fluencyStarThree, fluencyStarFour, fluencyStarFive, rhythmStarOne, rhythmStarTwo, rhythmStarThree, rhythmStarFour, rhythmStarFive
            , integrityStarOne, integrityStarTwo, integrityStarThree, integrityStarFour, integrityStarFive, showWordPictureChange, showWordScoreOrangeChangePic
            , showWordScoreStarThree, showWordScoreStarTwo, showWordScoreStarOne, againChangePic, showWordRecordButton, stressStarOne, stressStarTwo, stressStarThree, stressStarFour, stressStarFive;
    /**
     * Prompt line; shows the text to read, "Great!" or "Try again.", or the record text of a
     * tapped scene image.
     */
    private TextView content;
    /**
     * path is the lesson folder, prefixed to every asset name from the model; whichVideo is the
     * current item's video name, appended to path when the watch button opens StartVideoActivity.
     */
    private String path, whichVideo;
    /**
     * Microphone animation; it is only assigned on ACTION_DOWN of the record button, so release
     * and cancel rely on a press having come first.
     */
    private AnimationDrawable animDrawable;
    /**
     * A second recorder started and stopped in step with the evaluation engine; its level listener
     * does nothing.
     */
    private AudioRecorderUtils mRecoderUtils;
    /**
     * Measured size of bgIv, written inside addView's layout listener just before the scene images
     * are sized from it.
     */
    private int width = 0, height = 0;
    /**
     * Parsed structure.json; stays null when the file is not found, in which case initData returns
     * before any index is used.
     */
    private DiscoveryLandModel model;
    /**
     * Digit images indexed by digit value; number holds the matching characters at the same
     * positions, so setScore maps each character of score to an image by index.
     */
    private int[] picList = {R.mipmap.zero, R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four
            , R.mipmap.five, R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine};
    private String[] number = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * score is the raw overall string of the last evaluation; mCoreType is the mode passed to
     * startRecord; recordContent is the text the learner must read for the item currently shown.
     */
    private String score, mCoreType, recordContent;
    /**
     * Current positions in part one's word list and in the part two page list; with part one
     * present, toRight advances partTwoIndex after showing a page, so it then points at the next
     * page.
     */
    private int wordIndex = 0, partTwoIndex = 0;
    /**
     * Copy of model.getPlay(), refilled at each game hand-off and sent to StartGameActivity.
     */
    private ArrayList<String> gameList = new ArrayList<>();
    /**
     * scoreList gets one entry per passing overall score (60 or more); the metric lists get one
     * entry per value returned, pass or fail. All are averaged by integer division in toRight and
     * saveData.
     */
    private ArrayList<Integer> scoreList = new ArrayList<>(), pronunciationList = new ArrayList<>(), fluencyList = new ArrayList<>(), rhythmList = new ArrayList<>()
            , integrityList = new ArrayList<>();
    /**
     * Filled in toRight's game branch.
     */
    private int scoreSum = 0, pronunciationSum = 0, fluencySum = 0, rhythmSum = 0, integritySum = 0;
    /**
     * Also the dedupe key for setOpenNum, the text source chosen in onCompletion, and the part
     * saved for resume.
     */
    private String type = "partOne"; //partOne=单词界面  partTwo=第二部分  game=游戏界面
    /**
     * Number of first-time actions per page type, raised by setOpenNum and sent by doRep as
     * oper_num.
     */
    private int openNum = 0;
    /**
     * Page types already counted for each action, so repeating a click or watch on the same page
     * type does not raise openNum again.
     */
    private List<String> clickList = new ArrayList<>();
    private List<String> watchList = new ArrayList<>();
    private List<String> recordList = new ArrayList<>();
    private List<String> roleList = new ArrayList<>();
    /**
     * toRight sets it when entering part two from a lesson with part one; the next toLeft clears
     * it and redisplays the current word instead of stepping back.
     */
    private boolean toFirst = true;//是否滑向第一部分的第一个词
    /**
     * toRight checks it together with partTwo to stay within the parts; it is cleared when the
     * last scene page of a lesson with part one is shown, so the next toRight goes to the game,
     * and toLeft sets it back at the last word.
     */
    private boolean partOneIsEmpty = true;//第一部分是否为空
    /**
     * Without part one it becomes true at the last page so toRight goes to the game, and toLeft
     * forces it true; with part one, toLeft uses it to choose between stepping back through scenes
     * or through words.
     */
    private boolean partTwo;//判断是否显示第二部分，当点击滑开结束时改变它
    /**
     * Highlight options built by initGuide from two guide layouts; they must exist before the
     * guide pages are added.
     */
    private HighlightOptions watchOptions, nextOption;

    @Override
    public int setLayout() {
        return R.layout.activity_discoveryland;
    }


    /**
     * Binds every view by id; the score-page, retry and evaluation buttons get their click
     * listener here, while watch and next get theirs in initEvents.
     */
    @Override
    protected void initView() {
        bgIv = (RelativeLayout) findViewById(R.id.bg_iv);
        showWordLayout = (RelativeLayout) findViewById(R.id.show_word_layout);
        showWordRecordLayout = (RelativeLayout) findViewById(R.id.show_word_record_layout);
        showWordScoreLayout = (RelativeLayout) findViewById(R.id.show_word_score_layout);
        dynamicStateLayout = (RelativeLayout) findViewById(R.id.show_dynamic_state_layout);
        wordIv = (ImageView) findViewById(R.id.word_iv);
        content = (TextView) findViewById(R.id.content_tv);
        evaluationLayout = (RelativeLayout) findViewById(R.id.evaluation_layout);
        noticeLayout = (RelativeLayout) findViewById(R.id.notice_layout);
        // Hidden from the start; toRight and the part-two start path hide it again.
        noticeLayout.setVisibility(View.GONE);
        hundredsPlace = (ImageView) findViewById(R.id.hundreds_place);
        tensPlace = (ImageView) findViewById(R.id.tens_place);
        unitsPlace = (ImageView) findViewById(R.id.units_place);
        pronunciationStarOne = (ImageView) findViewById(R.id.pronunciation_star_one);
        pronunciationStarTwo = (ImageView) findViewById(R.id.pronunciation_star_two);
        pronunciationStarThree = (ImageView) findViewById(R.id.pronunciation_star_three);
        pronunciationStarFour = (ImageView) findViewById(R.id.pronunciation_star_four);
        pronunciationStarFive = (ImageView) findViewById(R.id.pronunciation_star_five);
        fluencyStarOne = (ImageView) findViewById(R.id.fluency_star_one);
        fluencyStarTwo = (ImageView) findViewById(R.id.fluency_star_two);
        fluencyStarThree = (ImageView) findViewById(R.id.fluency_star_three);
        fluencyStarFour = (ImageView) findViewById(R.id.fluency_star_four);
        fluencyStarFive = (ImageView) findViewById(R.id.fluency_star_five);
        rhythmStarOne = (ImageView) findViewById(R.id.rhythm_star_one);
        rhythmStarTwo = (ImageView) findViewById(R.id.rhythm_star_two);
        rhythmStarThree = (ImageView) findViewById(R.id.rhythm_star_three);
        rhythmStarFour = (ImageView) findViewById(R.id.rhythm_star_four);
        rhythmStarFive = (ImageView) findViewById(R.id.rhythm_star_five);
        integrityStarOne = (ImageView) findViewById(R.id.integrity_star_one);
        integrityStarTwo = (ImageView) findViewById(R.id.integrity_star_two);
        integrityStarThree = (ImageView) findViewById(R.id.integrity_star_three);
        integrityStarFour = (ImageView) findViewById(R.id.integrity_star_four);
        integrityStarFive = (ImageView) findViewById(R.id.integrity_star_five);
        fluencyLayout = (RelativeLayout) findViewById(R.id.fluency_layout);
        rhythmLayout = (RelativeLayout) findViewById(R.id.rhythm_layout);
        integrityLayout = (RelativeLayout) findViewById(R.id.integrity_layout);
        againLayout = (RelativeLayout) findViewById(R.id.again_layout);
        againChangePic = (ImageView) findViewById(R.id.again_change_pic);
        showWordRecordButton = (ImageView) findViewById(R.id.show_word_record_button);
        showWordPictureChange = (ImageView) findViewById(R.id.show_word_picture_change);
        showWordScoreOrangeChangePic = (ImageView) findViewById(R.id.show_word_score_orange_change_pic);
        showWordScoreStarThree = (ImageView) findViewById(R.id.show_word_score_star_three);
        showWordScoreStarTwo = (ImageView) findViewById(R.id.show_word_score_star_two);
        showWordScoreStarOne = (ImageView) findViewById(R.id.show_word_score_star_one);
        stressLayout = (RelativeLayout) findViewById(R.id.stress_layout);
        stressStarOne = (ImageView) findViewById(R.id.stress_star_one);
        stressStarTwo = (ImageView) findViewById(R.id.stress_star_two);
        stressStarThree = (ImageView) findViewById(R.id.stress_star_three);
        stressStarFour = (ImageView) findViewById(R.id.stress_star_four);
        stressStarFive = (ImageView) findViewById(R.id.stress_star_five);
        // A tap plays the word's voice; the same view also receives a touch listener in initData
        // so it can detect flings.
        wordIv.setOnClickListener(this);
        watch = (ImageView) findViewById(R.id.watch);
        next = (ImageView) findViewById(R.id.next);
        findViewById(R.id.play_record).setOnClickListener(this);
        findViewById(R.id.again_button).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.evalution_next).setOnClickListener(this);
        findViewById(R.id.evalution_back).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        // These two buttons are also the targets highlighted by the first-run guide.
        watch.setOnClickListener(this);
        next.setOnClickListener(this);


    }

    /**
     * Order matters: the model is parsed before any index is read, the recorder listener is
     * attached before setData (which may call toRight), and the touch listeners and gesture
     * detector are set up only after the file was found.
     */
    @Override
    protected void initData() {
        initGuide();
        // Shown once per activity class name because alwaysShow is false; the first page
        // highlights watch, the second next.
        NewbieGuide.with(this)
                .setLabel(this.getClass().getName()) // 设置引导页标识，用于记录该引导页不再显示
                .alwaysShow(false) // 是否每次都显示引导页
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(watch, HighLight.Shape.ROUND_RECTANGLE, 10, 0, watchOptions)) //添加需要高亮显示的区域
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(next, HighLight.Shape.ROUND_RECTANGLE, 10, 0, nextOption))
                .show();
        // Custom font from assets for the prompt text.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/RaspoutineDemiBold_TB.otf");
        content.setTypeface(tf);
        Gson gson = new Gson();
        try {
            // Resume mode reads the folder stored by saveData; otherwise the folder is
            // AppConst.PATH plus book plus course, with book and course refilled from preferences
            // when DataManager has lost either of them.
            if (DataManager.getInstance().isMyLesson()) {
                path = SpUtils.getString(mContext, "path");
            } else {
                if (TextUtils.isEmpty(DataManager.getInstance().getWhichBook()) || TextUtils.isEmpty(DataManager.getInstance().getCourse())) {
                    DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
                    DataManager.getInstance().setCourse(SpUtils.getString(mContext, "Lesson_source"));
                }
                path = AppConst.PATH + DataManager.getInstance().getWhichBook() + DataManager.getInstance().getCourse();
            }
            // If FileReader cannot open the file, the catch shows a toast and initData stops,
            // leaving model null and no touch handling installed.
            model = gson.fromJson(new FileReader(path + "/structure.json"), DiscoveryLandModel.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, getString(R.string.file_not_exist));
            return;
        }


        mRecoderUtils = new AudioRecorderUtils();
        mRecoderUtils.setOnAudioStatusUpdateListener(mOnAudioStatusUpdateListener);
        // When resuming, setData restores the saved part and index; otherwise the lesson starts at
        // its first word, or at its first scene page when there is no part one.
        if (DataManager.getInstance().isMyLesson()) {
            setData();
        } else {
            mCoreType = "sent.eval.pro"; //句子模式
            // Lesson without part one: open directly on the first scene page, with the record
            // pictures taken from its first list entry; partTwo true makes toLeft step within
            // scenes.
            if (model.getPart_one() == null) {//PartOne为空
                type = "partTwo";
                noticeLayout.setVisibility(View.GONE);
                // addView defers building the scene until bgIv has been laid out, so its size is
                // known.
                addView();
                controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                getLocalBitmap(this, path + model.getPart_two().get(partTwoIndex).getList().get(0).getRecordImg(), showWordPictureChange);
                getLocalBitmap(this, path + model.getPart_two().get(partTwoIndex).getList().get(0).getRecordImg(), showWordScoreOrangeChangePic);
                getLocalBitmap(this, path + model.getPart_two().get(partTwoIndex).getList().get(0).getRecordImg(), againChangePic);
                whichVideo = model.getPart_two().get(partTwoIndex).getVideo();
                recordContent = model.getPart_two().get(partTwoIndex).getData();
                Log.e("okIndex", "partTwoIndex:" + partTwoIndex);
                partTwo = true;
            } else {
                // The part one background is optional; the word picture and its three copies
                // always load from the first entry.
                if (!TextUtils.isEmpty(model.getPart_one().getBackground())) {
                    setLayoutBackground(path + model.getPart_one().getBackground(), showWordLayout);
                }
                getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), wordIv);
                getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), showWordPictureChange);
                getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), showWordScoreOrangeChangePic);
                getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), againChangePic);
                // Entry 0 is read directly because wordIndex is still 0 here.
                recordContent = model.getPart_one().getList().get(0).getRecord();
                whichVideo = model.getPart_one().getList().get(wordIndex).getVideo();
            }

        }
        // The record button works by press and release, not by click.
        onTouchListener(showWordRecordButton);
        // Being long-clickable makes the view consume ACTION_DOWN, so it keeps getting the move
        // and up events the detector needs to recognise a fling.
        wordIv.setOnTouchListener(this);
        wordIv.setLongClickable(true);
        dynamicStateLayout.setOnTouchListener(this);
        dynamicStateLayout.setLongClickable(true);
        // 实例化
        mGestureDetector = new GestureDetector(this, myGestureListener);
    }

    /**
     * Builds both option sets through the layout-taking initGuide overload; it runs before
     * NewbieGuide is shown because the guide pages reference these options.
     */
    private void initGuide() {
        watchOptions = initGuide(R.layout.view_guide_watch);
        nextOption = initGuide(R.layout.view_guide_next);
    }

    /**
     * Modal notice with a single confirm button that only dismisses; the button styling comes
     * after show() because the buttons exist only once the dialog is shown.
     */
    private void showErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.notice)).setMessage(errorMessage).setPositiveButton(getResources().getString(R.string.confirm), (dialog1, which) -> dialog1.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * Callbacks from the evaluation engine, passed to startRecord; only onRecordEnd acts.
     */
    OnRecordListener mOnRecordListener = new OnRecordListener() {
        @Override
        public void onRecordStart() {

        }

        @Override
        public void onRecording(int volume, int duration) {

        }

        @Override
        public void onRecordEnd(String result) {
            // Closes the progress dialog opened on ACTION_UP. If the reply has a non-empty error,
            // a dialog shows it; if it has no error key, getString throws and the catch skips to
            // setResult. Either way setResult always runs.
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
    };

    /**
     * Expects a JSON object with tokenId and a nested result object; overall decides pass or fail,
     * and each metric value goes into its score list through setStar. Any JSON or number parse
     * failure is swallowed by the final catch, leaving whatever views were already changed.
     */
    private void setResult(String result) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            JSONObject json = new JSONObject(result);
            JSONObject jsonObject = json.getJSONObject("result");
            // Stored in preferences; a missing tokenId throws here, before any view changes.
            SpUtils.putString(mContext, "tokenId", json.getString("tokenId"));
            // If overall is absent, score keeps the previous evaluation's value.
            if (jsonObject.has("overall")) {
                stringBuilder.append("总    分: " + jsonObject.getString("overall") + "\n");
                score = jsonObject.getString("overall");
                Log.e("overall", jsonObject.getString("overall"));
            }
            // Clears all metric rows and the three overall stars so a previous attempt's stars do
            // not remain.
            resetStar();
            if (jsonObject.has("stress")) {
                Log.e("stress", jsonObject.getString("stress"));
                // Stress stars light only for exactly "100"; any other value leaves the row empty.
                if (jsonObject.getString("stress").equals("100")) {
                    stressStarOne.setImageResource(R.drawable.star_sel);
                    stressStarTwo.setImageResource(R.drawable.star_sel);
                    stressStarThree.setImageResource(R.drawable.star_sel);
                    stressStarFour.setImageResource(R.drawable.star_sel);
                    stressStarFive.setImageResource(R.drawable.star_sel);
                }
            }
            // For the sentence mode the stress row is hidden, and the other three metric rows are
            // shown and filled.
            if (mCoreType.equals("sent.eval.pro") || mCoreType.equals("sent.eval.pro")) {
                stressLayout.setVisibility(View.GONE);
                fluencyLayout.setVisibility(View.VISIBLE);
                rhythmLayout.setVisibility(View.VISIBLE);
                integrityLayout.setVisibility(View.VISIBLE);
                setStar(jsonObject);
            }
            // Overall below 60 fails: error sound, retry overlay, all four pages hidden, and
            // nothing added to scoreList. For example "58" fails and "60" passes.
            if (Integer.valueOf(score) < 60) {
                startPlayerNoCompletion(R.raw.error);
                againLayout.setVisibility(View.VISIBLE);
                controlPage(View.GONE, View.GONE, View.GONE, View.GONE);
                content.setText("Try again.");
            } else {
                // Only passing scores are averaged later, though setStar has already added a
                // failed attempt's metric values to their lists.
                scoreList.add(Integer.valueOf(score));
                againLayout.setVisibility(View.GONE);
                // Overall stars: 60-69 one, 70-89 two, 90-100 three; for example 75 lights two. A
                // value above 100 lights none.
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
                // The score page is shown, then setScore renders the digits of score.
                controlPage(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                content.setText("Great!");
                startPlayer(R.raw.success);
                setScore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Created at the end of initData and fed every event by onTouch.
     */
    private GestureDetector mGestureDetector;
    /**
     * A fling must travel more than 50 px horizontally; with a minimum velocity of 0, any nonzero
     * horizontal speed is enough.
     */
    private static final int FLING_MIN_DISTANCE = 50;// 移动的最小距离
    private static final int FLING_MIN_VELOCITY = 0;// 移动的最小速度


    /**
     * Only horizontal travel matters: x is start minus end, positive for a right-to-left swipe,
     * and y is end minus start; vertical travel is ignored.
     */
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        private boolean limitAnim;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Example: start 300, end 200 gives x = 100 > 50, so toRight (next item); start 200,
            // end 300 gives y = 100, so toLeft.
            float x = e1.getX() - e2.getX();
            float y = e2.getX() - e1.getX();
            if (x > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                toRight();
            }else if (y > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                toLeft();
            }
            // Returns true even when neither direction matched.
            return true;
        }
    };


    /**
     * Moves forward one step: to the next word while part one has more, then through the part two
     * pages, and once partTwo is set or partOneIsEmpty is cleared it posts progress and launches
     * the game with averaged scores. Each page branch sets type, recordContent, whichVideo and the
     * three picture copies, so the record, score and retry pages match the item shown.
     */
    private void toRight() {
        noticeLayout.setVisibility(View.GONE);
        // Stops any audio before changing item.
        stopPlaying();
        // Without part one, partTwo is recomputed from the index on each call: it is true only
        // when already at the last page, which sends this call to the game branch.
        if (model.getPart_one() == null) {
            if (partTwoIndex == model.getPart_two().size() - 1) {
                partTwo = true;
            } else {
                partTwo = false;
            }
        }
        // The game branch is taken when partTwo is true or partOneIsEmpty has been cleared.
        if (!partTwo && partOneIsEmpty) {//不在第二部分
            if (!(model.getPart_one() == null) && wordIndex != model.getPart_one().getList().size() - 1) {//第一部分不为空且不是最后一个
                type = "partOne";
                // wordIndex only increases when a later word exists, so it stays inside the list.
                wordIndex++;
                if (!TextUtils.isEmpty(model.getPart_one().getBackground())) {
                    setLayoutBackground(path + model.getPart_one().getBackground(), showWordLayout);
                }
                getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), wordIv);
                getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), showWordPictureChange);
                getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), showWordScoreOrangeChangePic);
                getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), againChangePic);
                recordContent = model.getPart_one().getList().get(wordIndex).getRecord();
                whichVideo = model.getPart_one().getList().get(wordIndex).getVideo();
                // Back to the word page for the new word.
                controlPage(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            } else {//进入第二部分
                type = "partTwo";
                // Scene pages always use the sentence mode.
                mCoreType = "sent.eval.pro";
                // With part one present, toFirst ends true, so the next toLeft shows the current
                // wordIndex instead of stepping back; without part one it ends false.
                if (wordIndex == 0) {
                    if (model.getPart_one() != null) {
                        toFirst = true;
                    } else {
                        toFirst = false;
                    }
                } else {
                    toFirst = true;
                }
                // Without part one, the index is advanced before the page is read. For example,
                // with three pages, a call at index 0 shows page 1; at index 2, the recomputation
                // above has already routed the call to the game.
                if (model.getPart_one() == null) {
                    if (partTwoIndex == model.getPart_two().size() - 1) {
                        if (!(model.getPart_one() == null)) {
                            partTwo = false;
                            partOneIsEmpty = false;
                        } else {
                            partTwo = true;
                        }
                    } else {
                        partTwoIndex++;
                    }
                }
                Log.e("okPartTwo", "partTwoIndex:" + partTwoIndex);
                // A lesson with no part two stops here with a toast and keeps the current page,
                // although type and mCoreType have already been changed.
                if (model.getPart_two() == null) {
                    ToastUtil.showToast(mContext, getString(R.string.No_game_yet));
                    return;
                } else {
                    recordContent = model.getPart_two().get(partTwoIndex).getData();
                    whichVideo = model.getPart_two().get(partTwoIndex).getVideo();
                    getLocalBitmap(this, path + model.getPart_two().get(partTwoIndex).getList().get(0).getRecordImg(), showWordPictureChange);
                    getLocalBitmap(this, path + model.getPart_two().get(partTwoIndex).getList().get(0).getRecordImg(), showWordScoreOrangeChangePic);
                    getLocalBitmap(this, path + model.getPart_two().get(partTwoIndex).getList().get(0).getRecordImg(), againChangePic);
                    controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                    // The scene layer is emptied before addView adds the images of the new page;
                    // otherwise the old images would stay alongside them.
                    dynamicStateLayout.removeAllViews();
                    addView();
                    // With part one, the index is advanced after the page is shown. For example,
                    // with two pages, the first entry shows page 0 and sets the index to 1; the
                    // next call shows page 1, stays there and clears partOneIsEmpty, so the
                    // following toRight goes to the game.
                    if (!(model.getPart_one() == null)) {//PartOne不为空,判断PartTwo的集合中是不是已经执行完了
                        if (partTwoIndex == model.getPart_two().size() - 1) {
                            if (!(model.getPart_one() == null)) {
                                partTwo = false;
                                partOneIsEmpty = false;
                            } else {
                                partTwo = true;
                            }
                        } else {
                            partTwoIndex++;
                        }
                    }
                }
            }
        } else {//游戏
            // Posts progress first; the play list must have a non-empty first entry, or the step
            // ends with a toast and no game.
            doRep();
            if (TextUtils.isEmpty(model.getPlay().get(0))) {
                ToastUtil.showToast(mContext, getString(R.string.No_game_yet));
                return;
            }
            type = "game";
            // Sums are taken from the lists at this moment. Each average below is an integer
            // division; for example scores 85, 72 and 90 sum to 247 and give 247 / 3 = 82. An
            // empty list sends "0".
            scoreSum = CommonUtil.sumOf(scoreList);
            pronunciationSum = CommonUtil.sumOf(pronunciationList);
            fluencySum = CommonUtil.sumOf(fluencyList);
            rhythmSum = CommonUtil.sumOf(rhythmList);
            integritySum = CommonUtil.sumOf(integrityList);
            gameList.clear();
            gameList.addAll(model.getPlay());
            Intent intent = new Intent(mContext, StartGameActivity.class);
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
            // Request code 100 is matched in onActivityResult, which marks the course and closes
            // this screen when the game returns data.
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Moves back one step: within part two when partTwo is set (always for lessons without part
     * one), otherwise within part one's words.
     */
    private void toLeft() {
        mCoreType = "sent.eval.pro";
        stopPlaying();
        // Without part one, every backward step goes through the scene branch.
        if (model.getPart_one() == null) {
            partTwo = true;
        }
        if (partTwo) {//判断第二部分
            // At the first page a toast says the start has been reached and nothing changes.
            if (partTwoIndex == 0) {
                ToastUtil.showToast(mContext, getString(R.string.had_forefront));
            } else {
                type = "partTwo";
                // Decremented before reading, so the previous page loads; for example from index 2
                // the page at 1 is shown.
                partTwoIndex--;
                controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                recordContent = model.getPart_two().get(partTwoIndex).getData();
                whichVideo = model.getPart_two().get(partTwoIndex).getVideo();
                getLocalBitmap(this, path + model.getPart_two().get(partTwoIndex).getList().get(0).getRecordImg(), showWordPictureChange);
                getLocalBitmap(this, path + model.getPart_two().get(partTwoIndex).getList().get(0).getRecordImg(), showWordScoreOrangeChangePic);
                getLocalBitmap(this, path + model.getPart_two().get(partTwoIndex).getList().get(0).getRecordImg(), againChangePic);
                controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                dynamicStateLayout.removeAllViews();
                addView();
                // Reaching page 0 clears partTwo; for lessons without part one, the next toLeft
                // sets it again, so the part one branch is not entered.
                if (partTwoIndex == 0) {
                    partTwo = false;
                }
            }
        } else {//第一部分
            type = "partOne";
            // The first backward step after entering part two only redisplays wordIndex; later
            // ones decrement it and stop with a toast at 0.
            if (toFirst) {
                toFirst = false;
            } else {
                if (wordIndex == 0) {
                    ToastUtil.showToast(mContext, getString(R.string.had_forefront));
                    return;
                } else {
                    wordIndex--;
                }
            }
            controlPage(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), wordIv);
            getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), showWordPictureChange);
            getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), againChangePic);
            whichVideo = model.getPart_one().getList().get(wordIndex).getVideo();
            recordContent = model.getPart_one().getList().get(wordIndex).getRecord();
            // Back at the last word, the flags return to the values that make toRight enter part
            // two again.
            if (model.getPart_one() == null || wordIndex == model.getPart_one().getList().size() - 1) {
                partTwo = false;
                partOneIsEmpty = true;
            }

        }
    }

    /**
     * Sets the four main pages in the order word, record, score, scene; every caller shows at most
     * one of them, or none while the retry overlay is up.
     */
    private void controlPage(int WordLayout, int RecordLayout, int ScoreLayout, int DynamicLayout) {
        showWordLayout.setVisibility(WordLayout);
        showWordRecordLayout.setVisibility(RecordLayout);
        showWordScoreLayout.setVisibility(ScoreLayout);
        dynamicStateLayout.setVisibility(DynamicLayout);
    }


    /**
     * Distinct from the onClick override; when called it posts progress through doRep if a lesson
     * was loaded, then closes the screen.
     */
    public void OnClick(View v) {
        if (model != null) {
            doRep();
        }
        finish();

    }


    //动态添加图片控件和背景
    private void addView() {
        // Work is deferred to a global layout listener so bgIv has its real size; the listener
        // removes itself first, so later layouts do not add the images again.
        bgIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bgIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = bgIv.getHeight();
                width = bgIv.getWidth();
                Log.e("okHeight", "Height():" + height);
                Log.e("okWidth", "Width():" + width);
                // Each list entry becomes an ImageView whose size and position are fractions of
                // bgIv, read as strings from the model. For example, with bgIv 1000x600 and an
                // entry of width 0.2, height 0.3, x 0.1 and y 0.5, the view is 200x180 with left
                // margin 100 and top margin 600 * (0.5 - 0.04) = 276.
                for (int i = 0; i < model.getPart_two().get(partTwoIndex).getList().size(); i++) {
                    ImageView iv = new ImageView(mContext);
                    getLocalBitmap(DiscoveryLandActivity.this, path + model.getPart_two().get(partTwoIndex).getList().get(i).getImg(), iv);

                    //设置ImageView动态布局参数
                    RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                    //设置ImageView的宽高
                    ivParams.height = (int) (height * Double.valueOf(model.getPart_two().get(partTwoIndex).getList().get(i).getHeight()));
                    ivParams.width = (int) (width * Double.valueOf(model.getPart_two().get(partTwoIndex).getList().get(i).getWidth()));

                    //设置ImageView边距
                    ivParams.leftMargin = (int) (width * Double.valueOf(model.getPart_two().get(partTwoIndex).getList().get(i).getX()));
                    // The top margin sits 4% of the layout height above the model's y position.
                    ivParams.topMargin = (int) (height * (Double.valueOf(model.getPart_two().get(partTwoIndex).getList().get(i).getY()) - 0.04));

                    // Ids are the list positions 0 to n-1.
                    iv.setId(i);
                    iv.setLayoutParams(ivParams);
                    // Only entries with a voice get a touch listener.
                    if (!TextUtils.isEmpty(model.getPart_two().get(partTwoIndex).getList().get(i).getVoice())) {
                        int index = i;
                        iv.setOnTouchListener((v, event) -> {
                            // Acts only on ACTION_DOWN; every other action is consumed with true.
                            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                                return true;
                            }
                            stopPlaying();
                            // The drawable is scaled to the view's layout size so touch
                            // coordinates map onto bitmap pixels; a pixel value of 0 (fully
                            // transparent) means the touch hit an empty area, and returning false
                            // lets other views handle the event.
                            Bitmap bmp = ((BitmapDrawable) ((BitmapDrawable) iv.getDrawable())).getBitmap();
                            //缩放到控件大小，getPixel(x,y)的坐标必须位于Bitmap宽度和高度之内
                            Bitmap bit = zoomImg(bmp, iv.getLayoutParams().width, iv.getLayoutParams().height);
                            try {
                                if (bit.getPixel((int) event.getX(), (int) event.getY()) == 0) {//触摸位置无像素
                                    return false;
                                } else {
                                    iv.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_small));//播放动画
                                    // Plays the entry's voice and shows its record text in the
                                    // prompt line.
                                    startPlaying(path + model.getPart_two().get(partTwoIndex).getList().get(index).getVoice());
                                    content.setText(model.getPart_two().get(partTwoIndex).getList().get(index).getRecord());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                            return true;
                        });
                    }
                    // The background comes from the page, not from the entry.
                    if (!TextUtils.isEmpty(model.getPart_two().get(partTwoIndex).getBackground())) {
                        setLayoutBackground(path + model.getPart_two().get(partTwoIndex).getBackground(), dynamicStateLayout);
                    }
                    dynamicStateLayout.addView(iv);
                    // At the last page of a lesson without part one, partTwo is set, so the next
                    // toRight goes to the game.
                    if (partTwoIndex == model.getPart_two().size() - 1) {
                        if (model.getPart_one() == null) {
                            partTwo = true;
                        }
                    }
                }
            }
        });
    }

    //按指定的宽高缩放图片
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // The x and y factors are independent, so the aspect ratio is not kept; for example a
        // 400x200 bitmap zoomed to 200x200 gets factors 0.5 and 1.0.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        // createBitmap applies the matrix with filtering, so the result is newWidth by newHeight
        // up to rounding.
        return newbm;
    }


    /**
     * Handles all button clicks; setOpenNum runs before the action, so a word tap or watch counts
     * toward progress as soon as it is clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.word_iv://单词图片
                setOpenNum("click");
                stopPlaying();
                // Plays the current word's voice after stopping any other audio.
                startPlaying(path + model.getPart_one().getList().get(wordIndex).getVoice());
                break;
            case R.id.watch://看视频
                setOpenNum("watch");
                stopPlaying();
                Intent videoIntent = new Intent(mContext, StartVideoActivity.class);
                // The video path is path + whichVideo for the item currently shown.
                videoIntent.putExtra("video", path + whichVideo);
                startActivity(videoIntent);
                break;
            case R.id.next://下一步
                // Releases any video players before moving on.
                JZVideoPlayer.releaseAllVideos();
                toRight();
                break;
            case R.id.again_button:
                againLayout.setVisibility(View.GONE);
                // Retry returns to the record page with the prompt for the current item: the part
                // two page text when partTwo is set, otherwise the current word when part one
                // exists.
                if (partTwo) {
                    content.setText(model.getPart_two().get(partTwoIndex).getData());
                } else {
                    if (!(model.getPart_one() == null)) {
                        content.setText(model.getPart_one().getList().get(wordIndex).getRecord());
                    }
                }
                controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
            case R.id.play_record://播放录音
                // Replays the last recording through the evaluation engine.
                SkEgnManager.getInstance(this).playback();
                break;
            case R.id.close_iv://关闭结束界面
                // Closing the evaluation panel returns to the score page.
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                break;
            case R.id.evalution_back://返回题目
                // Shows recordContent again and reopens the record page for another attempt.
                content.setText(recordContent);
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
            case R.id.evalution_next://下一题
                // Next behaves like a forward swipe.
                evaluationLayout.setVisibility(View.GONE);
                toRight();
                break;
        }
    }

    //记录开关
    private void setOpenNum(String action) {
        // Counts an action once per page type: the list for that action holds the types already
        // seen, and a repeat returns early, so openNum rises only on the first click, watch,
        // record or rolePlay for each type. An action with no matching case still increments
        // openNum. For example, watch on partOne, partOne again, then partTwo gives openNum 1, 1,
        // 2.
        switch (action) {
            case "click":
                if (clickList == null || clickList.size() == 0) {
                } else {
                    for (int i = 0; i < clickList.size(); i++) {
                        if (clickList.get(i).equals(type)) {
                            return;
                        }
                    }
                }
                if (clickList != null) {
                    clickList.add(type);
                }
                break;
            case "watch":
                if (watchList == null || watchList.size() == 0) {
                } else {
                    for (int i = 0; i < watchList.size(); i++) {
                        if (watchList.get(i).equals(type)) {
                            return;
                        }
                    }
                }
                if (watchList != null) {
                    watchList.add(type);
                }

                break;
            case "record":
                if (recordList == null || recordList.size() == 0) {
                } else {
                    for (int i = 0; i < recordList.size(); i++) {
                        if (recordList.get(i).equals(type)) {
                            return;
                        }
                    }
                }
                if (recordList != null) {
                    recordList.add(type);
                }

                break;
            case "rolePlay":
                if (roleList == null || roleList.size() == 0) {
                } else {
                    for (int i = 0; i < roleList.size(); i++) {
                        if (roleList.get(i).equals(type)) {
                            return;
                        }
                    }
                }
                if (roleList != null) {
                    roleList.add(type);
                }

                break;
        }
        openNum++;
    }

    /**
     * 保存结果
     */
    private void doRep() {
        // setOpenNum counts an action once per page type: click and watch on the word page (part
        // one), watch on the scene page (part two). For example, a lesson with both parts has a
        // total of 3, and one without part one a total of 1.
        int total = 0;
        if (model.getPart_one() != null) {
            total = total + 2;
        }
        if (model.getPart_two() != null) {
            total = total + 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        // openNum as counted so far; doRep runs at each game hand-off and from OnClick, each time
        // sending the current count.
        map.put("oper_num", openNum);
        map.put("total_num", total);
        // Sent with request code 2; onSuccessful and the other callbacks are empty, so the
        // response is not read.
        OkGoUtil.getInstance().post(this, "Student/lessonCompletionSave", 2, map, this);
    }

    /**
     * Returns every metric row and the three overall stars to the empty image; the metric rows use
     * drawable resources and the overall stars mipmap ones, matching the images setStar and
     * setResult set.
     */
    private void resetStar() {
        pronunciationStarOne.setImageResource(R.drawable.star);
        pronunciationStarTwo.setImageResource(R.drawable.star);
        pronunciationStarThree.setImageResource(R.drawable.star);
        pronunciationStarFour.setImageResource(R.drawable.star);
        pronunciationStarFive.setImageResource(R.drawable.star);
        fluencyStarOne.setImageResource(R.drawable.star);
        fluencyStarTwo.setImageResource(R.drawable.star);
        fluencyStarThree.setImageResource(R.drawable.star);
        fluencyStarFour.setImageResource(R.drawable.star);
        fluencyStarFive.setImageResource(R.drawable.star);
        rhythmStarOne.setImageResource(R.drawable.star);
        rhythmStarTwo.setImageResource(R.drawable.star);
        rhythmStarThree.setImageResource(R.drawable.star);
        rhythmStarFour.setImageResource(R.drawable.star);
        rhythmStarFive.setImageResource(R.drawable.star);
        integrityStarOne.setImageResource(R.drawable.star);
        integrityStarTwo.setImageResource(R.drawable.star);
        integrityStarThree.setImageResource(R.drawable.star);
        integrityStarFour.setImageResource(R.drawable.star);
        integrityStarFive.setImageResource(R.drawable.star);
        showWordScoreStarThree.setImageResource(R.mipmap.star);
        showWordScoreStarTwo.setImageResource(R.mipmap.star);
        showWordScoreStarOne.setImageResource(R.mipmap.star);
        stressStarOne.setImageResource(R.drawable.star);
        stressStarTwo.setImageResource(R.drawable.star);
        stressStarThree.setImageResource(R.drawable.star);
        stressStarFour.setImageResource(R.drawable.star);
        stressStarFive.setImageResource(R.drawable.star);
    }

    /**
     * Each metric present is parsed, appended to its list and drawn: 20-40 one star, 41-60 two,
     * 61-80 three, 81-99 four, exactly 100 five, and below 20 none. For example fluency 73 adds 73
     * to fluencyList and lights three. A non-numeric value throws NumberFormatException, which is
     * not caught here and ends setResult through its own catch.
     */
    private void setStar(JSONObject jsonObject) {
        if (jsonObject.has("pronunciation")) {
            try {
                String pronunciation = jsonObject.getString("pronunciation");
                pronunciationList.add(Integer.valueOf(pronunciation));
                if (Integer.valueOf(pronunciation) > 19 && Integer.valueOf(pronunciation) < 41) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(pronunciation) > 40 && Integer.valueOf(pronunciation) < 61) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(pronunciation) > 60 && Integer.valueOf(pronunciation) < 81) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(pronunciation) > 80 && Integer.valueOf(pronunciation) < 100) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                    pronunciationStarFour.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(pronunciation) == 100) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                    pronunciationStarFour.setImageResource(R.drawable.star_sel);
                    pronunciationStarFive.setImageResource(R.drawable.star_sel);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Integrity uses the same bands, and its value is appended even when no star lights.
        if (jsonObject.has("integrity")) {
            try {
                String integrity = jsonObject.getString("integrity");
                integrityList.add(Integer.valueOf(integrity));
                if (Integer.valueOf(integrity) > 19 && Integer.valueOf(integrity) < 41) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(integrity) > 40 && Integer.valueOf(integrity) < 61) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(integrity) > 60 && Integer.valueOf(integrity) < 81) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);
                    integrityStarThree.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(integrity) > 80 && Integer.valueOf(integrity) < 100) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);
                    integrityStarThree.setImageResource(R.drawable.star_sel);
                    integrityStarFour.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(integrity) == 100) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);
                    integrityStarThree.setImageResource(R.drawable.star_sel);
                    integrityStarFour.setImageResource(R.drawable.star_sel);
                    integrityStarFive.setImageResource(R.drawable.star_sel);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Same bands and list handling for fluency.
        if (jsonObject.has("fluency")) {
            try {
                String fluency = jsonObject.getString("fluency");
                fluencyList.add(Integer.valueOf(fluency));
                if (Integer.valueOf(fluency) > 19 && Integer.valueOf(fluency) < 41) {
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(fluency) > 40 && Integer.valueOf(fluency) < 61) {
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(fluency) > 60 && Integer.valueOf(fluency) < 81) {
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);
                    fluencyStarThree.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(fluency) > 80 && Integer.valueOf(fluency) < 100) {
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);
                    fluencyStarThree.setImageResource(R.drawable.star_sel);
                    fluencyStarFour.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(fluency) == 100) {
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);
                    fluencyStarThree.setImageResource(R.drawable.star_sel);
                    fluencyStarFour.setImageResource(R.drawable.star_sel);
                    fluencyStarFive.setImageResource(R.drawable.star_sel);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Same bands and list handling for rhythm.
        if (jsonObject.has("rhythm")) {
            try {
                String rhythm = jsonObject.getString("rhythm");
                rhythmList.add(Integer.valueOf(rhythm));
                if (Integer.valueOf(rhythm) > 19 && Integer.valueOf(rhythm) < 41) {
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(rhythm) > 40 && Integer.valueOf(rhythm) < 61) {
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(rhythm) > 60 && Integer.valueOf(rhythm) < 81) {
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);
                    rhythmStarThree.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(rhythm) > 80 && Integer.valueOf(rhythm) < 100) {
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);
                    rhythmStarThree.setImageResource(R.drawable.star_sel);
                    rhythmStarFour.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(rhythm) == 100) {
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);
                    rhythmStarThree.setImageResource(R.drawable.star_sel);
                    rhythmStarFour.setImageResource(R.drawable.star_sel);
                    rhythmStarFive.setImageResource(R.drawable.star_sel);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Draws score as up to three digit images. Any three-character value is drawn as 1, 0, 0; two
     * characters map through number to picList, so "87" sets tens to eight and units to seven; one
     * character hides the upper places.
     */
    private void setScore() {
        if (score.length() == 3) {
            hundredsPlace.setVisibility(View.VISIBLE);
            tensPlace.setVisibility(View.VISIBLE);
            hundredsPlace.setImageResource(R.mipmap.one);
            tensPlace.setImageResource(R.mipmap.zero);
            unitsPlace.setImageResource(R.mipmap.zero);
        } else if (score.length() == 2) {
            String score1 = score.substring(0, 1);
            String score2 = score.substring(1, 2);
            for (int i = 0; i < picList.length; i++) {
                if (score1.equals(number[i])) {
                    tensPlace.setImageResource(picList[i]);
                }
                if (score2.equals(number[i])) {
                    unitsPlace.setImageResource(picList[i]);
                }
            }
            // Hides the hundreds place and shows the tens place, undoing what an earlier score of
            // another length set.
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
     * Used by wordIv and the scene layer; passes every event to the gesture detector and returns
     * its answer.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        boolean result = mGestureDetector.onTouchEvent(motionEvent);
        // 如果 OnGestureListener 中处理了该消息，这里也等于处理了该消息 onTouch 返回应该为true
        // 如果 OnGestureListener 没有处理该消息，而整个View需要处理该消息，这里应该返回false
        return result;
    }

    //单词录音监听事件
    private void onTouchListener(ImageView imageView) {
        // Press starts both the evaluation engine, with mCoreType and recordContent, and the local
        // recorder, and animates the icon; release opens the progress dialog and stops both, and
        // the result then arrives in onRecordEnd; cancel stops both without the dialog.
        imageView.setOnTouchListener((View view, MotionEvent motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    SkEgnManager.getInstance(getApplicationContext()).startRecord(mCoreType, recordContent, 0, mOnRecordListener);
                    mRecoderUtils.startRecord();
                    imageView.setBackgroundResource(0);
                    animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.huatong_drawable);
                    imageView.setImageDrawable(animDrawable);
                    animDrawable.start();
                    return true;

                case MotionEvent.ACTION_UP:
                    // The dialog stays open until onRecordEnd calls hideProgress.
                    showDialog(getString(R.string.Underevaluation), true);
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    imageView.setImageDrawable(null);
                    imageView.setBackgroundResource(R.mipmap.huatong_three);

                    return true;

                case MotionEvent.ACTION_CANCEL:
                    // Cancel stops recording and restores the icon, but opens no dialog.
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    imageView.setImageDrawable(null);
                    imageView.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
            }

            return false;
        });
    }

    /**
     * Level updates from the local recorder are ignored.
     */
    AudioRecorderUtils.OnAudioStatusUpdateListener mOnAudioStatusUpdateListener = new AudioRecorderUtils.OnAudioStatusUpdateListener() {
        @Override
        public void onUpdate(double db) {

        }
    };

    /**
     * Called with the MediaPlayer that finished: shows the evaluation panel and posts a study
     * record with request code 1 holding the lesson id, the last score and the current item's
     * text. For type game no content is added.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        evaluationLayout.setVisibility(View.VISIBLE);

        //学习纪录
        Map<String, Object> map2 = new HashMap<>();
        map2.put("course_id", SpUtils.getString(mContext, "lessonId"));
        map2.put("score", score);
        switch (type) {
            case "partOne":
                map2.put("content", model.getPart_one().getList().get(wordIndex).getRecord());
                break;
            case "partTwo":
                map2.put("content", model.getPart_two().get(partTwoIndex).getData());
                break;
        }
        map2.put("type", "3");
        OkGoUtil.getInstance().post(this, "Student/studyRecord", 1, map2, this);
    }

    /**
     * Only request 100 with non-null data counts: the course name is stored as completed,
     * RESULT_OK goes back to the caller and this screen closes. A game that returns no data leaves
     * the learner here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 100) {
            SpUtils.putBoolean(mContext, DataManager.getInstance().getCourse(), true);
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Called from onDestroy; writes the resume state read by setData and the running averages.
     * index is wordIndex on the word page; otherwise partTwoIndex, plus one when partOneIsEmpty is
     * false.
     */
    private void saveData() {
        SpUtils.putString(mContext, "bookName", "discoveryland");
        SpUtils.putString(mContext, "path", path);
        if (type.equals("partOne")) {
            SpUtils.putInt(mContext, "index", wordIndex);
        } else {
            // For example, a lesson with part one whose last scene was reached (partOneIsEmpty
            // false) with partTwoIndex 1 saves 2.
            SpUtils.putInt(mContext, "index", partOneIsEmpty ? partTwoIndex : partTwoIndex + 1);
        }
        SpUtils.putString(mContext, "part", type);
        // With an empty list, the stored value is written back unchanged: 0 stays 0, and a nonzero
        // value is read and put back.
        if (scoreList.size() == 0) {
            if (SpUtils.getInt(mContext, "score") == 0) {
                SpUtils.putInt(mContext, "score", 0);
            } else {
                SpUtils.putInt(mContext, "score", SpUtils.getInt(mContext, "score"));
            }
        } else {
            // Integer average of this session's passing scores; for example 60 and 75 save 67.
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
     * Restores the saved position when resuming. For partOne it reloads the saved word directly;
     * for partTwo it sets wordIndex to the last word, partTwoIndex to the saved index minus one
     * and partTwo false, then calls toRight; for game it sets partTwo so toRight goes straight to
     * the game branch. Any other saved part still calls toRight with the default state.
     */
    private void setData() {
        if (SpUtils.getString(mContext, "part").equals("partOne")) {
            wordIndex = SpUtils.getInt(mContext, "index");
            mCoreType = "sent.eval.pro"; //句子模式
            getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), wordIv);
            getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), showWordPictureChange);
            getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), againChangePic);
            recordContent = model.getPart_one().getList().get(wordIndex).getRecord();
            whichVideo = model.getPart_one().getList().get(wordIndex).getVideo();
        } else {
            if (SpUtils.getString(mContext, "part").equals("partTwo")) {
                // Read while partTwoIndex is still 0; toRight sets it again for the page it shows.
                recordContent = model.getPart_two().get(partTwoIndex).getData();
                if (!(model.getPart_one() == null)) {
                    wordIndex = model.getPart_one().getList().size() - 1;
                }
                // For example, a saved index of 2 sets partTwoIndex to 1 before toRight.
                partTwoIndex = SpUtils.getInt(mContext, "index") - 1;
                partTwo = false;
            } else if (SpUtils.getString(mContext, "part").equals("game")) {
                partTwo = true;
            }
            toRight();
        }
    }

    /**
     * Stops audio and saves the resume state every time the screen is destroyed, including after
     * finish() from the game result or OnClick.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        saveData();
    }

    /**
     * Callbacks for the posts made by doRep and onCompletion; all three are empty.
     */
    @Override
    public void onSuccessful(String data, int requestCode) {

    }

    @Override
    public void onFailure(String alert, int code, int requestCode) {

    }

    @Override
    public void onError(String msg, int failRequestCode) {

    }
}
