/*
 * Runs one part of a lesson read from a structure.json file. It shows picture, video, role-play or
 * recording pages, scores the learner's recordings through the SkEgnManager engine, and finally
 * hands averaged scores to a game screen. The lesson title picks the part: "-1" pages through
 * part_one entries with partOneIndex, "-2" shows the single part_two page, and "-3" and "-4" page
 * through their lists with partThreeIndex and partFourIndex. Swipes and the next button call
 * toRight and toLeft, which move the index, redraw through showWhichPart and open the game after
 * the last entry. A held record button starts the engine, whose callback feeds setResult to light
 * star rows, collect sub-scores and draw the numeric score, while onDestroy saves the position and
 * averages so setData can resume a "my lesson" session.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.welsalix.xikai.model.MMLearnPartModel;
import com.welsalix.xikai.ui.activity.StartGameActivity;
import com.welsalix.xikai.ui.activity.StartRolePlayActivity;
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
 * The activity is its own click, touch and network-result listener. The three network callbacks at
 * the end are empty, so replies to the progress and study-record posts get no handling here.
 */
public class MMLearnPartActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, OnNetResultListener {
    /**
     * Background container. Its image switches between the page state and the recording state, and
     * addView and addViews attach their layout listeners to its view tree observer.
     */
    RelativeLayout bgIv;
    private RelativeLayout partOneLayout;
    /**
     * Cleared by showWhichPart and toLeft just before addView registers its layout listener. Like
     * several fields here it is package-private, so code in the same package can reach it.
     */
    RelativeLayout partTwoLayout;
    private RelativeLayout partThreeLayout;
    /**
     * Cleared before addViews registers the part-four layout listener; package-private like
     * partTwoLayout.
     */
    RelativeLayout partFourLayout;
    private ImageView partOneIv;
    private ImageView recordButton;
    private ImageView partThreeIv;
    /**
     * Shows the reference text the learner must read, or feedback strings such as the try-again
     * and great messages after scoring. initData gives it the custom typeface.
     */
    TextView content;
    /**
     * Loaded from the current part-one entry: recordPicChange gets the entry's recordImg, while
     * orangeChangePic and againChangePic get its img, so the recording and retry pages show the
     * same picture as the page.
     */
    ImageView recordPicChange;
    ImageView orangeChangePic;
    ImageView againChangePic;
    /**
     * Bottom action buttons. toRight, toLeft and showWhichPart toggle their visibility per part,
     * and initEvents routes their clicks to onClick.
     */
    private ImageView watch, roleplay, record, next;

    /**
     * evaluationLayout is shown by onCompletion and hidden by the close button and the two
     * evaluation buttons. noticeLayout is made visible only when recording starts in parts two and
     * four.
     */
    private RelativeLayout evaluationLayout, noticeLayout;
    /**
     * Digit images for the numeric score; setScore fills them with images from picList.
     */
    private ImageView hundredsPlace, tensPlace, unitsPlace;
    private ImageView pronunciationStarOne, pronunciationStarTwo, pronunciationStarThree, pronunciationStarFour, pronunciationStarFive;
    private ImageView fluencyStarOne, fluencyStarTwo, fluencyStarThree, fluencyStarFour, fluencyStarFive;
    private ImageView rhythmStarOne, rhythmStarTwo, rhythmStarThree, rhythmStarFour, rhythmStarFive;
    private ImageView integrityStarOne, integrityStarTwo, integrityStarThree, integrityStarFour, integrityStarFive;
    /**
     * The three score stars follow the overall score bands in setResult, while the five-star rows
     * follow each sub-score.
     */
    private ImageView scoreStarOne, scoreStarTwo, scoreStarThree;
    private ImageView stressStarOne, stressStarTwo, stressStarThree, stressStarFour, stressStarFive;
    /**
     * The fluency, rhythm and integrity rows are shown for sentence scoring and the stress row for
     * word scoring. recordLayout and wordScoreLayout are the recording page and the score page
     * switched by controlPage.
     */
    private RelativeLayout fluencyLayout, rhythmLayout, integrityLayout, againLayout, recordLayout, wordScoreLayout, stressLayout;

    /**
     * picList and number are parallel arrays: number[i] is the digit text whose image is
     * picList[i]. setScore finds a digit's image by matching the character against number and then
     * taking the same index in picList.
     */
    private int[] picList = new int[]{R.mipmap.zero, R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four,
            R.mipmap.five, R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine};
    private String[] number = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    private AnimationDrawable animDrawable;
    /**
     * Scoring mode handed to the engine when recording starts, "word.eval.pro" or "sent.eval.pro".
     * It is set by showWhichPart, toLeft and setData, and setResult reads it to pick which star
     * rows to fill.
     */
    private String mCoreType;
    /**
     * Play entries copied from the model and sent to the game screen by toGame.
     */
    private ArrayList<String> gameList = new ArrayList<>();
    /**
     * Per-attempt scores. scoreList receives only passing overall scores, while the four sub-score
     * lists receive every attempt that reaches them, failing ones included. toGame and saveData
     * average them with integer division.
     */
    private ArrayList<Integer> scoreList = new ArrayList<>(),
            pronunciationList = new ArrayList<>(),
            fluencyList = new ArrayList<>(),
            rhythmList = new ArrayList<>(),
            integrityList = new ArrayList<>();

    private int scoreSum = 0, pronunciationSum = 0, fluencySum = 0, rhythmSum = 0, integritySum = 0;
    /**
     * Current state: "partOne" to "partFour", or "game" once toGame gets past its check.
     * onCompletion, saveData, setOpenNum and the again button all branch on it.
     */
    private String type = "partOne";
    /**
     * Count of learner actions kept by setOpenNum and sent as oper_num by doRep.
     */
    private int openNum = 0;
    /**
     * Texts already counted for tap, watch, record and role-play actions, so setOpenNum counts
     * such an action once per entry text instead of once per tap.
     */
    private List<String> clickList = new ArrayList<>(),
            watchList = new ArrayList<>(),
            recordList = new ArrayList<>(),
            roleList = new ArrayList<>();

    /**
     * Positions in each part's list. Parts one and three move in toRight and toLeft, while part
     * four moves only inside addViews.
     */
    private int partOneIndex = 0;
    private int partThreeIndex = 0;
    int partFourIndex = 0;

    /**
     * A fling counts as a page change when the finger travels more than 50 pixels horizontally;
     * with a minimum velocity of 0, any nonzero horizontal speed passes.
     */
    private GestureDetector mGestureDetector;
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Animation from anim_small, played on the part-one image each time it is tapped.
     */
    private Animation animation;
    /**
     * Overall score as the text returned by the engine. setResult sets it, and setScore and
     * onCompletion read it. It is null until the first result that carries "overall".
     */
    private String score;
    /**
     * Parsed structure.json. It stays null when the file is missing, and onClick checks for that
     * before any use.
     */
    MMLearnPartModel model;
    /**
     * Reference text sent to the engine with each recording and put back on screen by the
     * evaluation back button.
     */
    String recordContent;
    /**
     * Role-play video, lyrics file and video are names relative to path. Every media file is
     * opened as path plus such a name, so path must end where those names begin.
     */
    private String whichRolePlay;
    private String whichLrc;
    String path;
    int width = 0;
    int height = 0;
    boolean limitAnim;
    /**
     * Second recorder, started and stopped together with the engine on the record button. Its
     * level callback does nothing.
     */
    private AudioRecorderUtils mRecoderUtils;
    private String whichVideo;

    /**
     * Engine callbacks. Only onRecordEnd does any work; start and level updates are ignored.
     */
    OnRecordListener mOnRecordListener = new OnRecordListener() {
        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordEnd(final String result) {
            // Dismisses the progress dialog shown on ACTION_UP before any parsing, so the dialog
            // closes even when the result is malformed.
            hideProgress();
            try {
                JSONObject object = new JSONObject(result);
                // getString throws when the result has no "error" key. The catch then logs that,
                // and scoring still goes on below. With a non-empty error, the dialog is shown and
                // setResult still runs.
                if (!TextUtils.isEmpty(object.getString("error"))) {
                    showErrorDialog(object.getString("error"));
                    Log.e("okErrorMessage", "返回错误===>" + object.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The raw result is passed on whether or not an error was shown; setResult parses it
            // again on its own.
            setResult(result);
        }

        @Override
        public void onRecording(int timeMs, int volume) {

        }
    };
    private HighlightOptions watchOptions;
    private HighlightOptions recordOption;
    private HighlightOptions nextOption;
    private HighlightOptions roleplayOption;
    private HighlightOptions micOption;

    @Override
    public int setLayout() {
        return R.layout.activity_mmlearnpart;
    }

    @Override
    protected void initView() {
        // Only looks up views and wires the next button, the part-one image and the evaluation
        // buttons. The bottom buttons are wired in initEvents, and touch handling is wired in
        // initData.
        bgIv = (RelativeLayout) findViewById(R.id.bg_iv);
        partOneLayout = (RelativeLayout) findViewById(R.id.part_one_layout);
        partOneIv = (ImageView) findViewById(R.id.part_one_iv);
        recordLayout = (RelativeLayout) findViewById(R.id.record_layout);
        wordScoreLayout = (RelativeLayout) findViewById(R.id.word_score_layout);

        partTwoLayout = (RelativeLayout) findViewById(R.id.part_two_layout);

        partThreeLayout = (RelativeLayout) findViewById(R.id.part_three_layout);
        partThreeIv = (ImageView) findViewById(R.id.part_three_iv);

        partFourLayout = (RelativeLayout) findViewById(R.id.part_four_layout);

        partOneIv.setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);

        content = (TextView) findViewById(R.id.content_tv);
        evaluationLayout = (RelativeLayout) findViewById(R.id.evaluation_layout);
        noticeLayout = (RelativeLayout) findViewById(R.id.notice_layout);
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
        recordButton = (ImageView) findViewById(R.id.record_button);
        recordPicChange = (ImageView) findViewById(R.id.picture_change);
        orangeChangePic = (ImageView) findViewById(R.id.orange_change_pic);
        scoreStarOne = (ImageView) findViewById(R.id.score_star_one);
        scoreStarTwo = (ImageView) findViewById(R.id.score_star_two);
        scoreStarThree = (ImageView) findViewById(R.id.score_star_three);
        stressLayout = (RelativeLayout) findViewById(R.id.stress_layout);
        stressStarOne = (ImageView) findViewById(R.id.stress_star_one);
        stressStarTwo = (ImageView) findViewById(R.id.stress_star_two);
        stressStarThree = (ImageView) findViewById(R.id.stress_star_three);
        stressStarFour = (ImageView) findViewById(R.id.stress_star_four);
        stressStarFive = (ImageView) findViewById(R.id.stress_star_five);


        // Retry, close, the two evaluation buttons and recording playback all route to onClick.
        findViewById(R.id.again_button).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.evalution_next).setOnClickListener(this);
        findViewById(R.id.evalution_back).setOnClickListener(this);
        findViewById(R.id.play_record).setOnClickListener(this);
        watch = (ImageView) findViewById(R.id.watch);
        roleplay = (ImageView) findViewById(R.id.roleplay);
        record = (ImageView) findViewById(R.id.record);
        next = (ImageView) findViewById(R.id.next);

    }

    @Override
    protected void initData() {
        // The options must exist before the guide pages below use recordOption and nextOption.
        initGuide();
        // Two-page guide that highlights the record button and then the next button. The label is
        // the class name and alwaysShow is false, so the library shows this guide only the first
        // time for that label.
        NewbieGuide.with(this)
                .setLabel(getClass().getName())
                .alwaysShow(false)
                .addGuidePage(
                        GuidePage.newInstance()
                                .addHighLightWithOptions(record, HighLight.Shape.ROUND_RECTANGLE, 10, 0, recordOption)
                )
                .addGuidePage(
                        GuidePage.newInstance()
                                .addHighLightWithOptions(next, HighLight.Shape.ROUND_RECTANGLE, 10, 0, nextOption)
                )
                .show();
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_small);
        // Custom font from the app's assets, used for the reference text.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/RaspoutineDemiBold_TB.otf");
        content.setTypeface(typeFace);
        Gson gson = new Gson();
        try {
            // In my-lesson mode the folder saved by saveData is reused; otherwise it is built from
            // the book and course held in DataManager.
            if (DataManager.getInstance().isMyLesson()) {
                path = SpUtils.getString(mContext, "path");
            } else {
                // When either value is empty in DataManager, both are refilled from saved
                // preferences before the path is built.
                if (TextUtils.isEmpty(DataManager.getInstance().getWhichBook()) ||
                        TextUtils.isEmpty(DataManager.getInstance().getCourse())) {
                    DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
                    DataManager.getInstance().setCourse(SpUtils.getString(mContext, "Lesson_source"));
                }
                // The three parts are joined with no separator added, so any separator must
                // already be in the values themselves.
                path = AppConst.PATH +
                        DataManager.getInstance().getWhichBook() +
                        DataManager.getInstance().getCourse();
            }
            // Parses structure.json in the lesson folder with Gson. If the file is missing, a
            // toast is shown and the method returns before any touch or record handling is wired
            // and before the recorder exists, leaving model null so onClick ignores every click.
            model = gson.fromJson(new FileReader(path + "/structure.json"), MMLearnPartModel.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, getString(R.string.file_not_exist));
            return;
        }
        // The recorder must exist before the record button's touch listener, wired below, can
        // start it.
        mRecoderUtils = new AudioRecorderUtils();
        //录音回调
        mRecoderUtils.setOnAudioStatusUpdateListener(mOnAudioStatusUpdateListener);
        noticeLayout.setVisibility(View.GONE);
        // A resumed lesson restores its saved position through setData; otherwise the first page
        // of the titled part is drawn.
        if (DataManager.getInstance().isMyLesson()) {
            setData();
        } else {
            showWhichPart(true);
        }
        // Press-and-hold recording on the record button.
        onTouchListener(recordButton);
        partOneIv.setOnClickListener(this);
        // Each part container, and the part-three image, sends its touches to the gesture detector
        // through onTouch. setLongClickable makes the view consume the down event, so the later
        // move and up events still reach onTouch and a fling can be detected.
        partOneLayout.setOnTouchListener(this);
        partOneLayout.setLongClickable(true);

        partTwoLayout.setOnTouchListener(this);
        partTwoLayout.setLongClickable(true);

        partThreeLayout.setOnTouchListener(this);
        partThreeLayout.setLongClickable(true);

        partThreeIv.setOnClickListener(this);
        partThreeIv.setOnTouchListener(this);
        partThreeIv.setLongClickable(true);

        partFourLayout.setOnTouchListener(this);
        partFourLayout.setLongClickable(true);
        // Created after the listeners but in the same call, so it exists before any touch can be
        // delivered.
        mGestureDetector = new GestureDetector(this, myGestureListener);
    }


    @Override
    protected void initEvents() {
        // Bottom buttons go to onClick. Their visibility, not their listeners, decides which ones
        // the learner can use.
        watch.setOnClickListener(this);
        record.setOnClickListener(this);
        roleplay.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    /**
     * Builds highlight options from guide layouts through the initGuide overload; the mic option
     * is anchored above its target.
     */
    private void initGuide() {
        watchOptions = initGuide(R.layout.view_guide_watch);
        recordOption = initGuide(R.layout.view_guide_record);
        nextOption = initGuide(R.layout.view_guide_next);
        roleplayOption = initGuide(R.layout.view_guide_roleplay);
        micOption = initGuide(R.layout.view_guide_mic, Gravity.TOP);
    }

    /**
     * Draws the page for the current index of the part named in the title. The markers are checked
     * in order from "-1" to "-4", so the first match wins. isFirst matters only for part four:
     * true draws the current entry, and false steps partFourIndex forward through
     * addViews("right").
     */
    private void showWhichPart(boolean isFirst) {
        // Part one fills four images from the entry and picks the scoring mode by a space in the
        // text. For example, "apple" gives word mode and "good morning" gives sentence mode.
        if (model.getTitle().contains("-1")) {
            getLocalBitmap(this, (path +
                    model.getPart_one().getList().get(partOneIndex).getImg()), partOneIv);
            getLocalBitmap(this, (path
                    + model.getPart_one().getList().get(partOneIndex).getRecordImg()), recordPicChange);
            getLocalBitmap(this, (path
                    + model.getPart_one().getList().get(partOneIndex).getImg()), orangeChangePic);
            getLocalBitmap(this, (path
                    + model.getPart_one().getList().get(partOneIndex).getImg()), againChangePic);
            recordContent = model.getPart_one().getList().get(partOneIndex).getRecord();
            content.setText(recordContent);
            if (recordContent.contains(" ")) {
                mCoreType = "sent.eval.pro";
            } else {
                mCoreType = "word.eval.pro";
            }
        } else if (model.getTitle().contains("-2")) {
            // Part two only ever uses element 0 of part_two. Role play is offered only when that
            // element has a non-empty lyrics name.
            type = "partTwo";
            mCoreType = "sent.eval.pro";
            noticeLayout.setVisibility(View.GONE);
            watch.setVisibility(View.VISIBLE);
            controlLayout(View.GONE, View.VISIBLE, View.GONE, View.GONE);
            partTwoLayout.removeAllViews();
            addView();
            whichVideo = model.getPart_two().get(0).getVideo();
            if (!TextUtils.isEmpty(model.getPart_two().get(0).getLrc())) {
                roleplay.setVisibility(View.VISIBLE);
                whichRolePlay = model.getPart_two().get(0).getRoleplay_video();
                whichLrc = model.getPart_two().get(0).getLrc();
            } else {
                roleplay.setVisibility(View.GONE);
            }
            recordContent = model.getPart_two().get(0).getData();
            content.setText(recordContent);
        } else if (model.getTitle().contains("-3")) {
            // Part three hides recording and offers the picture, watch and role play. mCoreType is
            // left as it was here.
            type = "partThree";
            whichVideo = model.getPart_three().getList().get(partThreeIndex).getVideo();
            record.setVisibility(View.GONE);
            watch.setVisibility(View.VISIBLE);
            roleplay.setVisibility(View.VISIBLE);
            controlLayout(View.GONE, View.GONE, View.VISIBLE, View.GONE);
            getLocalBitmap(this, (path
                    + model.getPart_three().getList().get(partThreeIndex).getImg()), partThreeIv);
            whichRolePlay = model.getPart_three().getList().get(partThreeIndex).getRoleplay_video();
            whichLrc = model.getPart_three().getList().get(partThreeIndex).getLrc();
        } else if (model.getTitle().contains("-4")) {
            // Part four always scores in sentence mode and draws its entry through the layout
            // listener that addViews registers.
            type = "partFour";
            mCoreType = "sent.eval.pro";
            limitAnim = false;
            controlLayout(View.GONE, View.GONE, View.GONE, View.VISIBLE);
            partFourLayout.removeAllViews();
            // The first call keeps the current index, while later calls step it forward by one
            // inside addViews before the listener is registered.
            if (isFirst) {
                addViews("");
            } else {
                addViews("right");
            }
            // Read after addViews has already changed partFourIndex, so the text belongs to the
            // entry being drawn.
            recordContent = model.getPart_four().getList().get(partFourIndex).getData();
        }
    }

    /**
     * Turns horizontal flings on the part containers into page changes.
     */
    GestureDetector.SimpleOnGestureListener myGestureListener
            = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // x is positive when the finger moves left and y when it moves right. For example,
            // down at 300 and up at 200 gives x = 100, which is more than 50, so toRight goes to
            // the next page. Only horizontal distance and velocity are checked, so vertical
            // movement has no effect.
            float x = e1.getX() - e2.getX();
            float y = e2.getX() - e1.getX();
            if (x > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                toRight();
            } else if (y > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                toLeft();
            }
            // Returns true for every fling, even one that meets neither threshold.
            return true;
        }
    };

    /**
     * Shows the engine's error text in a dialog whose confirm button only dismisses it.
     */
    private void showErrorDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.notice))
                .setMessage(error)
                .setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog dialog = builder.create();
        // An AlertDialog's buttons exist only once it is shown, so styling and colouring come
        // after show().
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(mContext,
                R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(mContext,
                R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * Parses an engine result, lights the star rows, records the scores and then shows either the
     * retry page or the score page.
     */
    private void setResult(String result) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject json = new JSONObject(result);
            JSONObject jsonBeanResult = json.getJSONObject("result");
            // A non-empty tokenId from each result replaces the stored one.
            if (!TextUtils.isEmpty(json.getString("tokenId"))) {
                SpUtils.putString(mContext, "tokenId", json.getString("tokenId"));
            }
            // Without "overall", score keeps its previous value. On the first attempt that value
            // is null, so Integer.valueOf below throws and the catch at the bottom ends
            // processing.
            if (jsonBeanResult.has("overall")) {
                sb.append("总    分: " + jsonBeanResult.getString("overall") + "\n");
                score = jsonBeanResult.getString("overall");
                Log.e("overall", jsonBeanResult.getString("overall"));
            }
            // The code below only lights stars and never clears them, so the previous attempt's
            // stars are reset first.
            resetStar();
            if (jsonBeanResult.has("stress")) {
                Log.e("stress", jsonBeanResult.getString("stress"));
                // Only the exact text "100" lights the stress row, all five stars at once; any
                // other value leaves the row empty.
                if (jsonBeanResult.getString("stress").equals("100")) {
                    stressStarOne.setImageResource(R.drawable.star_sel);
                    stressStarTwo.setImageResource(R.drawable.star_sel);
                    stressStarThree.setImageResource(R.drawable.star_sel);
                    stressStarFour.setImageResource(R.drawable.star_sel);
                    stressStarFive.setImageResource(R.drawable.star_sel);
                }
            }
            // Word mode reads the pronunciation of the first phoneme of the first word. The bands
            // are 0–19 no star, 20–40 one, 41–60 two, 61–80 three, 81–99 four and 100 five; for
            // example, 55 lights two stars. Values outside 0–100 light none.
            if (mCoreType.equals("word.eval.pro")) {
                fluencyLayout.setVisibility(View.GONE);
                rhythmLayout.setVisibility(View.GONE);
                integrityLayout.setVisibility(View.GONE);
                stressLayout.setVisibility(View.VISIBLE);
                sb.append("音素得分：/");
                JSONObject wordsJSONObject = jsonBeanResult.getJSONArray("words").getJSONObject(0);
                String pronunciation = wordsJSONObject.getJSONArray("phonemes").getJSONObject(0).getString("pronunciation");
                // Added before the pass check below, so a failing attempt still counts toward the
                // pronunciation average.
                pronunciationList.add(Integer.valueOf(pronunciation));
                Log.e("okLearnWordActivity", pronunciation);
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
            } else if (mCoreType.equals("sent.eval.pro") || mCoreType.equals("sent.eval.pro")) {
                stressLayout.setVisibility(View.GONE);
                fluencyLayout.setVisibility(View.VISIBLE);
                rhythmLayout.setVisibility(View.VISIBLE);
                integrityLayout.setVisibility(View.VISIBLE);
                setStar(jsonBeanResult);
            }
            // Below 60, the error sound plays and the retry page and text are shown. The method
            // then returns before scoreList gets the value, so only passing overall scores are
            // averaged: 59 means retry, while 60 earns one star.
            if (Integer.valueOf(score) < 60) {
                startPlayerNoCompletion(R.raw.error);
                againLayout.setVisibility(View.VISIBLE);
                controlPage(View.GONE, View.GONE, View.GONE);
                content.setText(R.string.try_again);
                return;
            } else {
                scoreList.add(Integer.valueOf(score));
                againLayout.setVisibility(View.GONE);
                // Bands: 60–69 one star, 70–89 two, 90–100 three. For example, 75 lights two
                // stars.
                if (Integer.valueOf(score) > 59 && Integer.valueOf(score) < 70) {
                    scoreStarOne.setImageResource(R.mipmap.star_sel);
                } else if (Integer.valueOf(score) > 69 && Integer.valueOf(score) < 90) {
                    scoreStarOne.setImageResource(R.mipmap.star_sel);
                    scoreStarTwo.setImageResource(R.mipmap.star_sel);
                } else if (Integer.valueOf(score) > 89 && Integer.valueOf(score) <= 100) {
                    scoreStarOne.setImageResource(R.mipmap.star_sel);
                    scoreStarTwo.setImageResource(R.mipmap.star_sel);
                    scoreStarThree.setImageResource(R.mipmap.star_sel);
                }
                // Shows the score page, plays the success sound and draws the score's digits.
                controlPage(View.GONE, View.GONE, View.VISIBLE);
                content.setText(R.string.great);
                startPlayer(R.raw.success);
                setScore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to the next entry of the titled part, or to the game after its last entry.
     */
    private void toRight() {
        // Stops audio and resets the bottom bar to record only. The part branches and
        // showWhichPart make watch and role play visible again where that part needs them.
        stopPlaying();
        record.setVisibility(View.VISIBLE);
        watch.setVisibility(View.GONE);
        roleplay.setVisibility(View.GONE);
        if (model.getTitle().contains("-1")) {
            type = "partOne";
            // At the last entry the game opens instead. Otherwise the index is incremented before
            // the page is redrawn.
            if (partOneIndex == model.getPart_one().getList().size() - 1) {
                toGame();
            } else {
                bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);
                controlPage(View.VISIBLE, View.GONE, View.GONE);
                partOneIndex++;
                noticeLayout.setVisibility(View.GONE);
                showWhichPart(false);
            }
        } else if (model.getTitle().contains("-2")) {
            noticeLayout.setVisibility(View.GONE);
            whichVideo = model.getPart_two().get(0).getVideo();
            watch.setVisibility(View.VISIBLE);
            toGame();
        } else if (model.getTitle().contains("-3")) {
            // Same as part one: the last entry opens the game, and any other entry is advanced
            // here before redrawing.
            if (partThreeIndex == model.getPart_three().getList().size() - 1) {
                record.setVisibility(View.GONE);
                watch.setVisibility(View.VISIBLE);
                roleplay.setVisibility(View.VISIBLE);
                toGame();
            } else {
                bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);
                controlPage(View.VISIBLE, View.GONE, View.GONE);
                partThreeIndex++;
                showWhichPart(false);
            }
        } else if (model.getTitle().contains("-4")) {
            // Part four does not increment here. showWhichPart(false) does it through
            // addViews("right").
            if (partFourIndex == model.getPart_four().getList().size() - 1) {
                toGame();
            } else {
                bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);
                controlPage(View.VISIBLE, View.GONE, View.GONE);
                noticeLayout.setVisibility(View.GONE);
                showWhichPart(false);
            }
        }
        // Guides are added after the branch has settled visibility; addGuide is passed the record
        // view together with the watch or role-play option.
        if (watch.getVisibility() == View.VISIBLE) {
            addGuide(record,watchOptions);
        }
        if (roleplay.getVisibility() == View.VISIBLE) {
            addGuide(record,roleplayOption);
        }
    }

    /**
     * Opens the game screen with averaged scores once the part is finished.
     */
    private void toGame() {
        // Posts completion progress before the check below, so progress is sent even when no game
        // exists.
        doRep();
        List<String> play = model.getPlay();
        // An empty first play entry means there is no game: a toast is shown and type stays
        // unchanged.
        if (TextUtils.isEmpty(play.get(0))) {
            ToastUtil.showToast(mContext, getString(R.string.No_game_yet));
            return;
        }
        type = "game";
        // The sums are fields that are cleared and refilled from the lists on each call to toGame.
        scoreSum = CommonUtil.sumOf(scoreList);
        pronunciationSum = CommonUtil.sumOf(pronunciationList);
        fluencySum = CommonUtil.sumOf(fluencyList);
        rhythmSum = CommonUtil.sumOf(rhythmList);
        integritySum = CommonUtil.sumOf(integrityList);
        gameList.clear();
        gameList.addAll(model.getPlay());
        Intent intent = new Intent(mContext, StartGameActivity.class);
        // Each average uses integer division, and an empty list sends "0". For example, scores of
        // 80, 65 and 90 sum to 235, and 235 / 3 sends "78".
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
        // Request code 100 is the one onActivityResult waits for.
        startActivityForResult(intent, 100);
    }

    /**
     * Moves to the previous entry of the titled part.
     */
    private void toLeft() {
        stopPlaying();
        if (model.getTitle().contains("-1")) {
            type = "partOne";
            // At the first part-one entry only a toast is shown. Otherwise the index steps back
            // and the page is redrawn as in showWhichPart, with the part-one container also made
            // visible.
            if (partOneIndex == 0) {
                ToastUtil.showToast(mContext, getString(R.string.had_forefront));
            } else {
                partOneIndex--;
                noticeLayout.setVisibility(View.GONE);
                controlLayout(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                getLocalBitmap(this, (path +
                        model.getPart_one().getList().get(partOneIndex).getImg()), partOneIv);
                getLocalBitmap(this, (path +
                        model.getPart_one().getList().get(partOneIndex).getRecordImg()), recordPicChange);
                getLocalBitmap(this, (path +
                        model.getPart_one().getList().get(partOneIndex).getImg()), orangeChangePic);
                getLocalBitmap(this, (path +
                        model.getPart_one().getList().get(partOneIndex).getImg()), againChangePic);
                recordContent = model.getPart_one().getList().get(partOneIndex).getRecord();
                content.setText(recordContent);
                if (recordContent.contains(" ")) {
                    mCoreType = "sent.eval.pro";
                } else {
                    mCoreType = "word.eval.pro";
                }
            }
        } else if (model.getTitle().contains("-2")) {
            // Part two rebuilds its single page, re-reading the video, role-play and reference
            // text from element 0.
            type = "partTwo";
            record.setVisibility(View.VISIBLE);
            watch.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.getPart_two().get(0).getLrc())) {
                roleplay.setVisibility(View.VISIBLE);
                whichRolePlay = model.getPart_two().get(0).getRoleplay_video();
                whichLrc = model.getPart_two().get(0).getLrc();
            } else {
                roleplay.setVisibility(View.GONE);
            }
            recordContent = model.getPart_two().get(0).getData();
            whichVideo = model.getPart_two().get(0).getVideo();
            controlLayout(View.GONE, View.VISIBLE, View.GONE, View.GONE);
            partTwoLayout.removeAllViews();
            addView();
        } else if (model.getTitle().contains("-3")) {
            type = "partThree";
            // Part three stops silently at 0 and redraws the first entry instead of showing a
            // toast. Going back here also sets sentence mode.
            if (partThreeIndex > 0) {
                partThreeIndex--;
            }
            mCoreType = "sent.eval.pro";
            record.setVisibility(View.GONE);
            watch.setVisibility(View.VISIBLE);
            roleplay.setVisibility(View.VISIBLE);
            limitAnim = false;
            getLocalBitmap(this, (path +
                    model.getPart_three().getList().get(partThreeIndex).getImg()), partThreeIv);
            whichVideo = model.getPart_three().getList().get(partThreeIndex).getVideo();
            whichRolePlay = model.getPart_three().getList().get(partThreeIndex).getRoleplay_video();
            whichLrc = model.getPart_three().getList().get(partThreeIndex).getLrc();
            controlLayout(View.GONE, View.GONE, View.VISIBLE, View.GONE);
        } else if (model.getTitle().contains("-4")) {
            type = "partFour";
            // At the first part-four entry only a toast is shown. Otherwise addViews("left") steps
            // the index back before recordContent is read.
            if (partFourIndex == 0) {
                ToastUtil.showToast(mContext, getString(R.string.had_forefront));
            } else {
                mCoreType = "sent.eval.pro";
                limitAnim = false;
                controlLayout(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                partFourLayout.removeAllViews();
                addViews("left");
                recordContent = model.getPart_four().getList().get(partFourIndex).getData();
            }
        }
    }

    /**
     * Registers the part-two layout listener on the background's view tree observer, giving it
     * this activity. The listener runs on later layout passes, not during this call.
     */
    private void addView() {
        ViewTreeObserver mTreeObserver = bgIv.getViewTreeObserver();
        mTreeObserver.addOnGlobalLayoutListener(new MMLearnPartTwoLayoutListener(this));
    }

    /**
     * "left" subtracts one from partFourIndex, "right" adds one, and any other text, such as the
     * "" from a first draw, keeps it. The index changes right away, before the listener is
     * registered, so the caller reads the new entry.
     */
    private void addViews(String pos) {
        if (pos.equals("left")) {
            partFourIndex -= 1;
        } else if (pos.equals("right")) {
            partFourIndex += 1;
        }
        ViewTreeObserver mTreeObserver = bgIv.getViewTreeObserver();
        mTreeObserver.addOnGlobalLayoutListener(new MMLearnPartFourLayoutListener(this));
    }

    /**
     * Sets visibility of the part-one container, the recording page and the score page, in that
     * order.
     */
    private void controlPage(int view1, int view2, int view3) {
        partOneLayout.setVisibility(view1);
        recordLayout.setVisibility(view2);
        wordScoreLayout.setVisibility(view3);
    }

    /**
     * Sets visibility of the four part containers, from part one to part four.
     */
    private void controlLayout(int view1, int view2, int view3, int view4) {
        partOneLayout.setVisibility(view1);
        partTwoLayout.setVisibility(view2);
        partThreeLayout.setVisibility(view3);
        partFourLayout.setVisibility(view4);
    }

    /**
     * Posts progress when the lesson was loaded and then closes the screen. It is separate from
     * onClick and has no override.
     */
    public void OnClick(View v) {
        if (model != null) {
            doRep();
        }
        finish();
    }

    /**
     * Progress total is the part's entry count times a per-part factor: 2 for part one, 4 for part
     * two, 3 for part three and 2 for part four. For example, six part-three entries give 18. It
     * is posted with openNum under request code 2, and a title with none of the markers sends 0.
     */
    private void doRep() {
        int progress = 0;
        if (model.getTitle().contains("-1")) {
            int part1Size = model.getPart_one().getList().size();
            progress = part1Size * 2;
        } else if (model.getTitle().contains("-2")) {
            int part2Size = model.getPart_two().size();
            progress = part2Size * 4;
        } else if (model.getTitle().contains("-3")) {
            int part3Size = model.getPart_three().getList().size();
            progress = part3Size * 3;
        } else if (model.getTitle().contains("-4")) {
            int part4Size = model.getPart_four().getList().size();
            progress = part4Size * 2;
        }
        Map<String, Object> completeMap = new HashMap<>();
        completeMap.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        completeMap.put("oper_num", openNum);
        completeMap.put("total_num", progress);
        OkGoUtil.getInstance().post(this, "Student/lessonCompletionSave", 2, completeMap, this);
    }

    @Override
    public void onClick(View v) {
        // model is null only when structure.json was missing, and every case below depends on it.
        if (model == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.part_one_iv:
                // Counts the tap first, then restarts the entry's voice with the shrink animation.
                setOpenNum("click");
                stopPlaying();
                partOneIv.startAnimation(animation);
                startPlaying(path + model.getPart_one().getList().get(partOneIndex).getVoice());
                break;
            // The part-three picture replays its entry's voice without counting an action.
            case R.id.part_three_iv:
                stopPlaying();
                startPlaying(path + model.getPart_three().getList().get(partThreeIndex).getVoice());
                break;
            case R.id.roleplay:
                setOpenNum("rolePlay");
                stopPlaying();
                // Role play receives the lyrics path, the current part and the role-play video
                // path.
                Intent intent = new Intent(mContext, StartRolePlayActivity.class);
                intent.putExtra("lrc", path + whichLrc);
                intent.putExtra("type", type);
                intent.putExtra("rolePlay", path + whichRolePlay);
                startActivity(intent);
                break;
            case R.id.watch:
                setOpenNum("watch");
                stopPlaying();
                Intent intent2 = new Intent(mContext, StartVideoActivity.class);
                intent2.putExtra("video", path + whichVideo);
                startActivity(intent2);
                break;
            case R.id.record:
                setOpenNum("record");
                stopPlaying();
                // The notice is shown only while recording in parts two and four.
                if (model.getTitle().contains("-2") || model.getTitle().contains("-4")) {
                    noticeLayout.setVisibility(View.VISIBLE);
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
                roleplay.setEnabled(true);
                bgIv.setBackgroundResource(R.mipmap.fun_box_box_black1);
                controlPage(View.GONE, View.VISIBLE, View.GONE);
                // One-time mic guide on the record button, shared with the first guide's label.
                NewbieGuide.with(this)
                        .setLabel(getClass().getName())
                        .alwaysShow(false)
                        .addGuidePage(
                                GuidePage.newInstance()
                                        .addHighLight(recordButton)
                                        .setLayoutRes(R.layout.view_guide_mic)
                        )
                        .show();
                // All part containers are hidden while the recording page is up.
                controlLayout(View.GONE, View.GONE, View.GONE, View.GONE);

                break;
            case R.id.close_iv:
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.GONE, View.VISIBLE);
                break;
            case R.id.again_button:
                // Retry puts back the entry text for part one, and for part two the first item's
                // record rather than the page data; other parts keep the try-again text.
                if (type.equals("partOne")) {
                    content.setText(model.getPart_one().getList().get(partOneIndex).getRecord());
                } else if (type.equals("partTwo")) {
                    content.setText(model.getPart_two().get(0).getItem().get(0).getRecord());
                }
                againLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE);
                break;
            // Next on the evaluation panel closes it and moves on, as the next button does.
            case R.id.evalution_next:
                evaluationLayout.setVisibility(View.GONE);
                toRight();
                break;
            // Back restores the reference text and reopens the recording page for another attempt.
            case R.id.evalution_back:
                content.setText(recordContent);
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE);
                break;
            case R.id.next:
                stopPlaying();
                toRight();
                break;
            case R.id.play_record:
                // Asks the engine to play back the last recording.
                SkEgnManager.getInstance(MMLearnPartActivity.this).playback();
                break;
        }
    }

    /**
     * Counts one learner action. The parameter is the action, while this.type is the part. Each
     * list holds texts already counted, and a match returns before openNum grows. Only some pairs
     * have branches: tap in parts two and four, watch and role play in part three, and record in
     * parts one, two and four. Any other pair increments openNum on every call.
     */
    private void setOpenNum(String type) {
        if (type.equals("click")) {
            if (clickList == null || clickList.size() == 0) {

            } else {
                for (int i = 0; i < clickList.size(); i++) {
                    if (this.type.equals("partTwo")) {
                        if (clickList.get(i).equals(model.getPart_two().get(0).getData())) {
                            return;
                        }
                    } else if (this.type.equals("partFour")) {
                        // When partFourIndex has reached the list size, it is pulled back to the
                        // last entry so the get below stays in range. This changes the field
                        // itself.
                        if (partFourIndex == model.getPart_four().getList().size()) {
                            partFourIndex--;
                        }
                        if (clickList.get(i).equals(model.getPart_four().getList().get(partFourIndex).getItem().get(0).getRecord())) {
                            return;
                        }
                    }
                }
            }
            // A text is added only after the loop found no match, which makes the next call with
            // the same entry return early.
            if (this.type.equals("partTwo")) {
                clickList.add(model.getPart_two().get(0).getData());
            } else if (this.type.equals("partFour")) {
                if (partFourIndex == model.getPart_four().getList().size()) {
                    partFourIndex--;
                }
                clickList.add(model.getPart_four().getList().get(partFourIndex).getItem().get(0).getRecord());
            }
        } else if (type.equals("watch")) {
            if (watchList == null || watchList.size() == 0) {

            } else {
                for (int i = 0; i < watchList.size(); i++) {
                    if (this.type.equals("partThree")) {
                        if (watchList.get(i).equals(model.getPart_three().getList().get(partThreeIndex).getRecord())) {
                            return;
                        }
                    }
                }
            }
            if (this.type.equals("partThree")) {
                watchList.add(model.getPart_three().getList().get(partThreeIndex).getRecord());
            }
        } else if (type.equals("record")) {
            if (recordList == null || recordList.size() == 0) {

            } else {
                for (int i = 0; i < recordList.size(); i++) {
                    if (this.type.equals("partOne")) {
                        if (recordList.get(i).equals(model.getPart_one().getList().get(partOneIndex).getRecord())) {
                            return;
                        }
                    } else if (this.type.equals("partTwo")) {
                        if (recordList.get(i).equals(model.getPart_two().get(0).getData())) {
                            return;
                        }
                    } else if (this.type.equals("partFour")) {
                        if (partFourIndex == model.getPart_four().getList().size()) {
                            partFourIndex--;
                        }
                        if (recordList.get(i).equals(model.getPart_four().getList().get(partFourIndex).getItem().get(0).getRecord())) {
                            return;
                        }
                    }
                }
            }
            if (this.type.equals("partOne")) {
                recordList.add(model.getPart_one().getList().get(partOneIndex).getRecord());
            } else if (this.type.equals("partTwo")) {
                recordList.add(model.getPart_two().get(0).getData());
            } else if (this.type.equals("partFour")) {
                if (partFourIndex == model.getPart_four().getList().size()) {
                    partFourIndex--;
                }
                recordList.add(model.getPart_four().getList().get(partFourIndex).getItem().get(0).getRecord());
            }
        } else if (type.equals("rolePlay")) {
            if (roleList == null || roleList.size() == 0) {

            } else {
                for (int i = 0; i < roleList.size(); i++) {
                    if (this.type.equals("partThree")) {
                        if (roleList.get(i).equals(model.getPart_three().getList().get(partThreeIndex).getRecord())) {
                            return;
                        }
                    }
                }
            }
            if (this.type.equals("partThree")) {
                roleList.add(model.getPart_three().getList().get(partThreeIndex).getRecord());
            }
        }
        // Reached on the first call for an entry text, and on every call for pairs without a
        // branch.
        openNum++;
    }

    /**
     * Sets every sub-score star to its empty image and the three score stars to their empty
     * mipmap.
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
        scoreStarOne.setImageResource(R.mipmap.star);
        scoreStarTwo.setImageResource(R.mipmap.star);
        scoreStarThree.setImageResource(R.mipmap.star);
        stressStarOne.setImageResource(R.drawable.star);
        stressStarTwo.setImageResource(R.drawable.star);
        stressStarThree.setImageResource(R.drawable.star);
        stressStarFour.setImageResource(R.drawable.star);
        stressStarFive.setImageResource(R.drawable.star);
    }

    /**
     * Each key that is present is added to its list and lit with the same bands as word mode; a
     * missing key leaves that row empty. A JSONException in one block does not stop the others,
     * but non-numeric text throws NumberFormatException, which ends setStar and is caught in
     * setResult.
     */
    private void setStar(JSONObject jsonBeanResult) {
        if (jsonBeanResult.has("pronunciation")) {
            try {
                String pronunciation = jsonBeanResult.getString("pronunciation");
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
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonBeanResult.has("integrity")) {
            try {
                String integrity = jsonBeanResult.getString("integrity");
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
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonBeanResult.has("fluency")) {
            try {
                String fluency = jsonBeanResult.getString("fluency");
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
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonBeanResult.has("rhythm")) {
            try {
                String rhythm = jsonBeanResult.getString("rhythm");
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
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the layout by text length. Three characters always draw 1, 0, 0. Two characters, as
     * in "87", draw picList[8] as tens and picList[7] as units and hide hundreds. One character,
     * as in "7", hides tens and hundreds. The units image's visibility is never changed here.
     */
    private void setScore() {
        if (score.length() == 3) {
            hundredsPlace.setVisibility(View.VISIBLE);
            tensPlace.setVisibility(View.VISIBLE);
            hundredsPlace.setImageResource(R.mipmap.one);
            tensPlace.setImageResource(R.mipmap.zero);
            unitsPlace.setImageResource(R.mipmap.zero);
        } else if (score.length() == 2) {
            String tens = score.substring(0, 1);
            String units = score.substring(1, 2);
            for (int i = 0; i < picList.length; i++) {
                if (tens.equals(number[i])) {
                    tensPlace.setImageResource(picList[i]);
                }
                if (units.equals(number[i])) {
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
     * Used by the part containers and the part-three image; returns whatever the gesture detector
     * returns.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Holding the button records and releasing it sends the recording for scoring. The result
     * comes back through mOnRecordListener.
     */
    private void onTouchListener(ImageView recordButton) {
        recordButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The engine receives the mode and reference text at the moment of the press.
                    SkEgnManager.getInstance(getApplicationContext()).startRecord(mCoreType, recordContent, 0, mOnRecordListener);
                    mRecoderUtils.startRecord();
                    recordButton.setBackgroundResource(0);
                    // animDrawable is assigned only here. The up and cancel branches stop it, so
                    // they rely on a down event having arrived first.
                    animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.huatong_drawable);
                    recordButton.setImageDrawable(animDrawable);
                    animDrawable.start();
                    return true;
                case MotionEvent.ACTION_UP:
                    // The progress dialog stays up until onRecordEnd hides it.
                    showDialog(getString(R.string.Underevaluation), true);
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    recordButton.setImageDrawable(null);
                    recordButton.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
                // Cancel stops both recorders and the animation without showing the progress
                // dialog.
                case MotionEvent.ACTION_CANCEL:
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    recordButton.setImageDrawable(null);
                    recordButton.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
            }
            // Other actions, such as moves, return false.
            return false;
        });
    }

    /**
     * Shows the evaluation panel and posts a study record under request code 1 with the saved
     * lesson id as course_id, the entry text, type "1" for part one or "2" otherwise, and the
     * score. In the "game" state no content or type is added.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        evaluationLayout.setVisibility(View.VISIBLE);
        Map<String, Object> completeMap = new HashMap<>();
        completeMap.put("course_id", SpUtils.getString(mContext, "lessonId"));
        switch (type) {
            case "partOne":
                completeMap.put("content", model.getPart_one().getList().get(partOneIndex).getRecord());
                completeMap.put("type", "1");
                break;
            case "partTwo":
                completeMap.put("content", model.getPart_two().get(0).getData());
                completeMap.put("type", "2");
                break;
            case "partThree":
                completeMap.put("content", model.getPart_three().getList().get(partThreeIndex).getRecord());
                completeMap.put("type", "2");
                break;
            case "partFour":
                completeMap.put("content", model.getPart_four().getList().get(partFourIndex).getData());
                completeMap.put("type", "2");
                break;
        }
        completeMap.put("score", score);
        OkGoUtil.getInstance().post(this, "Student/studyRecord", 1, completeMap, this);
    }


    /**
     * Level updates from the second recorder are ignored.
     */
    AudioRecorderUtils.OnAudioStatusUpdateListener mOnAudioStatusUpdateListener = new AudioRecorderUtils.OnAudioStatusUpdateListener() {
        @Override
        public void onUpdate(double db) {

        }
    };

    /**
     * Handles the game screen's return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data the screen stays open and the lesson is not marked.
        if (data == null) {
            return;
        }
        if (requestCode == 100) {
            // Marks the course as done under its course name as key, then reports RESULT_OK to the
            // caller and closes.
            SpUtils.putBoolean(mContext, DataManager.getInstance().getCourse(), true);
            // This is the Activity's setResult(int, Intent), not the private setResult(String)
            // that scores recordings.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * 保存数据
     */
    private void saveData() {
        // Saves the book name, folder, current part and index so setData can resume; it is called
        // from onDestroy.
        SpUtils.putString(mContext, "bookName", "MM");
        SpUtils.putString(mContext, "path", path);
        SpUtils.putString(mContext, "part", type);
        switch (type) {
            case "partOne":
                SpUtils.putInt(mContext, "index", partOneIndex);
                break;
            case "partTwo":
                // Part two has one page, so its index is always saved as 0.
                SpUtils.putInt(mContext, "index", 0);
                break;
            case "partThree":
                // Saved one entry back, as part four is: restoring runs toRight, which steps one forward.
                SpUtils.putInt(mContext, "index", partThreeIndex - 1);
                break;
            case "partFour":
                // For example, at part-four entry 3 the value 2 is saved. setData restores 2, and
                // toRight's addViews("right") brings it back to 3.
                SpUtils.putInt(mContext, "index", partFourIndex - 1);
                break;
        }
        // An empty list writes back the stored value unchanged. Otherwise the integer average is
        // saved; for example, 70 and 85 save 77.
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
     * Called from initData only in my-lesson mode, after path and model have been loaded.
     */
    private void setData() {
        // Restores the saved position. Parts two to four set partOneIndex to the last entry; part
        // two then shows its page, and parts three and four call toRight, which then dispatches on
        // the title. A saved "game" part opens the game straight away.
        switch (SpUtils.getString(mContext, "part")) {
            case "partOne":
                // A restored part-one entry is scored in word mode unless its text contains a
                // space.
                mCoreType = "word.eval.pro";
                // Part one's index is restored exactly as saveData wrote it.
                partOneIndex = SpUtils.getInt(mContext, "index");
                getLocalBitmap(this, (path + model.getPart_one().getList().get(partOneIndex).getImg()), partOneIv);
                getLocalBitmap(this, (path + model.getPart_one().getList().get(partOneIndex).getRecordImg()), recordPicChange);
                getLocalBitmap(this, (path + model.getPart_one().getList().get(partOneIndex).getImg()), orangeChangePic);
                getLocalBitmap(this, (path + model.getPart_one().getList().get(partOneIndex).getImg()), againChangePic);
                recordContent = model.getPart_one().getList().get(partOneIndex).getRecord();
                content.setText(recordContent);
                if (recordContent.contains(" ")) {
                    mCoreType = "sent.eval.pro";
                }
                break;
            case "partTwo":
                partOneIndex = model.getPart_one().getList().size() - 1;
                showWhichPart(true);
                break;
            case "partThree":
                partOneIndex = model.getPart_one().getList().size() - 1;
                partThreeIndex = SpUtils.getInt(mContext, "index");
                toRight();
                break;
            case "partFour":
                partOneIndex = model.getPart_one().getList().size() - 1;
                partFourIndex = SpUtils.getInt(mContext, "index");
                toRight();
                break;
            case "game":
                toGame();
                break;
        }
    }

    /**
     * Stops audio and then saves on every destroy, including after finish from onActivityResult or
     * OnClick.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        saveData();
    }
    /**
     * Replies to the doRep post, request 2, and the study record, request 1, arrive here and are
     * ignored, as are failures and errors below.
     */
    @Override
    public void onSuccessful(String result, int requestCode) {

    }

    @Override
    public void onFailure(String result, int requestCode, int responseCode) {

    }

    @Override
    public void onError(String result, int requestCode) {

    }
}
