/*
 * Runs a two-part reading lesson. It loads a lesson description from structure.json under a local
 * directory, steps through a list of words and then a list of sentences built from tappable
 * picture items, and scores spoken attempts with the SkEgnManager recording engine. Horizontal
 * flings and the next and evaluation buttons call toRight and toLeft, which move wordIndex and
 * sentenceIndex, choose the evaluation core type, reload images and pick which of six panels
 * controlPage shows. Pressing a microphone button starts a recording and releasing it stops it;
 * the engine's JSON result reaches setResult, which paints star rows and digit images and appends
 * per-metric scores to lists. Those lists are averaged when the last sentence hands off to
 * StartGameActivity, and again in saveData from onDestroy, whose stored progress setData reads to
 * resume; action counts gathered by setOpenNum are posted by doRep.
 */
package com.welsalix.xikai.ui.activity.funboxseries;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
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
import com.welsalix.xikai.model.ReaderModel;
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

public class ReaderActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, OnNetResultListener {

    /**
     * Reader and board images loaded from the model's words section; tapping record hides them,
     * and toRight and toLeft show them again when they change pages.
     */
    private ImageView reader;
    private ImageView board;

    /**
     * Loaded from R.anim.anim_small in initData and replayed on wordIv at each tap; each sentence
     * item in addView loads its own instance instead of sharing this one.
     */
    private Animation animation;
    private ImageView watch;
    private ImageView record;
    private ImageView next;
    /**
     * Shows the current word or sentence; setResult replaces it with "Try again." or "Great!", and
     * the evalution_back and again buttons put the lesson text back.
     */
    private TextView content;

    /**
     * showWordLayout, showWordRecordLayout and showWordScoreLayout are the word-part panels, and
     * dynamicStateLayout, recordWordLayout and wordScoreLayout the sentence-part ones; controlPage
     * sets all six together, so each call decides the whole visible set.
     */
    private RelativeLayout showWordLayout;
    private RelativeLayout showWordRecordLayout;
    private RelativeLayout evaluationLayout;
    private ImageView roleplay;
    private RelativeLayout showWordScoreLayout;
    RelativeLayout dynamicStateLayout;
    private RelativeLayout recordWordLayout;
    private ImageView showWordScoreStarOne;
    private ImageView showWordScoreStarTwo;
    private ImageView showWordScoreStarThree;
    private ImageView showWordPictureChange;
    private ImageView recordWordPictureChange;
    private ImageView scorePictureChange;
    /**
     * Parsed from structure.json in initData; it stays null when the file is missing, and onClick
     * and OnClick check for that before touching it.
     */
    ReaderModel model;
    private RelativeLayout wordScoreLayout;
    private ImageView wordIv;
    private ImageView recordButton;
    private ImageView scoreStarOne;
    private ImageView scoreStarTwo;
    private ImageView scoreStarThree;
    private RelativeLayout noticeLayout;
    private ImageView pronunciationStarOne;
    private ImageView pronunciationStarTwo;
    private ImageView pronunciationStarThree;
    private ImageView pronunciationStarFour;
    private ImageView pronunciationStarFive;
    private ImageView fluencyStarOne;
    private ImageView fluencyStarTwo;
    private ImageView fluencyStarThree;
    private ImageView fluencyStarFour;
    private ImageView fluencyStarFive;
    private ImageView rhythmStarOne;
    private ImageView rhythmStarTwo;
    private ImageView rhythmStarThree;
    private ImageView rhythmStarFour;
    private ImageView rhythmStarFive;
    private ImageView integrityStarOne;
    private ImageView integrityStarTwo;
    private ImageView integrityStarThree;
    private ImageView integrityStarFour;
    private ImageView integrityStarFive;
    private RelativeLayout fluencyLayout;
    private RelativeLayout rhythmLayout;
    private RelativeLayout integrityLayout;
    private ImageView hundredsPlace;
    private ImageView tensPlace;
    private ImageView unitsPlace;
    /**
     * Overall score string from the last engine result; setScore reads its length to choose digit
     * images, and onCompletion posts it.
     */
    private String score;
    private RelativeLayout againLayout;
    private ImageView againChangePic;
    private ImageView showWordRecordButton;
    private ImageView showWordScoreOrangeChangePic;
    private RelativeLayout stressLayout;
    private ImageView stressStarOne;
    private ImageView stressStarTwo;
    private ImageView stressStarThree;
    private ImageView stressStarFour;
    private ImageView stressStarFive;
    /**
     * Microphone frame animation created on ACTION_DOWN; the ACTION_UP and ACTION_CANCEL branches
     * stop it, so they rely on a press having set it first.
     */
    private AnimationDrawable animDrawable;


    @Override
    public int setLayout() {
        return R.layout.activity_reader;
    }

    private RelativeLayout rootView;
    /**
     * Background container whose measured width and height addView uses to turn fractional item
     * geometry into pixels; record and toRight swap its background image.
     */
    RelativeLayout bgIv;

    /**
     * Binds the view fields by id; initData and the click and touch handlers use these references
     * directly, so they depend on this having run first.
     */
    @Override
    protected void initView() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        bgIv = (RelativeLayout) findViewById(R.id.bg_iv);
        showWordLayout = (RelativeLayout) findViewById(R.id.show_word_layout);
        showWordRecordLayout = (RelativeLayout) findViewById(R.id.show_word_record_layout);
        showWordScoreLayout = (RelativeLayout) findViewById(R.id.show_word_score_layout);
        dynamicStateLayout = (RelativeLayout) findViewById(R.id.show_dynamic_state_layout);
        recordWordLayout = (RelativeLayout) findViewById(R.id.record_word_layout);
        wordScoreLayout = (RelativeLayout) findViewById(R.id.word_score_layout);
        wordIv = (ImageView) findViewById(R.id.word_iv);
        recordButton = (ImageView) findViewById(R.id.record_button);
        content = (TextView) findViewById(R.id.content_tv);
        scoreStarOne = (ImageView) findViewById(R.id.score_star_one);
        scoreStarTwo = (ImageView) findViewById(R.id.score_star_two);
        scoreStarThree = (ImageView) findViewById(R.id.score_star_three);

        evaluationLayout = (RelativeLayout) findViewById(R.id.evaluation_layout);
        noticeLayout = (RelativeLayout) findViewById(R.id.notice_layout);
        // The notice panel starts hidden; only the record button in the sentence part shows it,
        // and page changes hide it again.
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
        recordWordPictureChange = (ImageView) findViewById(R.id.record_word_picture_change);
        scorePictureChange = (ImageView) findViewById(R.id.score_picture_change);

        stressLayout = (RelativeLayout) findViewById(R.id.stress_layout);
        stressStarOne = (ImageView) findViewById(R.id.stress_star_one);
        stressStarTwo = (ImageView) findViewById(R.id.stress_star_two);
        stressStarThree = (ImageView) findViewById(R.id.stress_star_three);
        stressStarFour = (ImageView) findViewById(R.id.stress_star_four);
        stressStarFive = (ImageView) findViewById(R.id.stress_star_five);

        roleplay = (ImageView) findViewById(R.id.roleplay);
        watch = (ImageView) findViewById(R.id.watch);
        watch.setOnClickListener(this);
        findViewById(R.id.play_record).setOnClickListener(this);
        record = (ImageView) findViewById(R.id.record);
        next = (ImageView) findViewById(R.id.next);
        findViewById(R.id.again_button).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.evalution_next).setOnClickListener(this);
        findViewById(R.id.evalution_back).setOnClickListener(this);
        wordIv.setOnClickListener(this);
        reader = (ImageView) findViewById(R.id.reader);
        board = (ImageView) findViewById(R.id.board);


    }

    /**
     * Adds the remaining click listeners; together with those set in initView, every click is
     * routed to onClick.
     */
    @Override
    protected void initEvents() {
        record.setOnClickListener(this);
        next.setOnClickListener(this);
        roleplay.setOnClickListener(this);
    }

    /**
     * Pixel size of bgIv, captured in addView's layout callback once the view has been measured;
     * before that both stay 0.
     */
    int width = 0;
    int height = 0;
    /**
     * Set while a sentence item's tap animation runs and cleared in onAnimationEnd, so a tap on
     * any item during that time is ignored.
     */
    boolean limitAnim;
    /**
     * picList and number are parallel arrays: number[i] is the digit text whose image is
     * picList[i]; setScore scans both to map a score digit to its picture, so a "7" matches index
     * 7 and shows R.mipmap.seven.
     */
    private int[] picList = {R.mipmap.zero, R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four,
            R.mipmap.five, R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine};
    private String[] number = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Lesson directory. structure.json is read with an explicit slash, while every asset path from
     * the model is appended to this with no separator added.
     */
    String path;
    /**
     * Index into the model's word list; during the sentence part it stays at the last word, which
     * toLeft uses to tell the parts apart.
     */
    private int wordIndex = 0;
    private int sentenceIndex = 0;
    /**
     * While true, the next toRight into the sentence part shows sentenceIndex as it is instead of
     * incrementing it; toLeft resets it when returning to the words.
     */
    private boolean isFirst = true;
    /**
     * True once a sentence has been shown; setResult and the again, close and back buttons use it
     * to choose the sentence panels and star row over the word ones.
     */
    private boolean partTwo;
    /**
     * Copy of model.getPlay() handed to StartGameActivity as a string list extra.
     */
    private ArrayList<String> gameList = new ArrayList<>();
    /**
     * scoreList only receives attempts whose overall score passes (60 or more), while the metric
     * lists below are filled before that check, so failed attempts still count toward their
     * averages.
     */
    private ArrayList<Integer> scoreList = new ArrayList<>();
    /**
     * Pronunciation gets an entry from word and sentence results; fluency, rhythm and integrity
     * only from sentence results through setStar.
     */
    private ArrayList<Integer> pronunciationList = new ArrayList<>();
    private ArrayList<Integer> fluencyList = new ArrayList<>();
    private ArrayList<Integer> rhythmList = new ArrayList<>();
    private ArrayList<Integer> integrityList = new ArrayList<>();

    /**
     * Builds the guide options, shows the first-run guide, loads the lesson model from disk, then
     * either resumes saved progress or shows the first word, and finally wires up recording and
     * swipe handling.
     */
    @Override
    protected void initData() {
        initGuide();


        // Guide highlighting record and then next; with alwaysShow(false) and a label of the class
        // name it does not show on every visit, and toRight and the record case reuse the same
        // label for their guides.
        NewbieGuide.with(this)
                .setLabel(getClass().getName())
                .alwaysShow(false)
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(record, HighLight.Shape.ROUND_RECTANGLE, 10, 0, recordOption))
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(next, HighLight.Shape.ROUND_RECTANGLE, 10, 0, nextOption))
                .show();

        animation = AnimationUtils.loadAnimation(this, R.anim.anim_small);
        //设置字体样式
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/RaspoutineDemiBold_TB.otf");
        content.setTypeface(tf);
        Gson gson = new Gson();
        try {
            // In my-lesson mode the directory comes from the "path" value saveData stored;
            // otherwise it is built from AppConst.PATH plus book and course, falling back to the
            // stored "whichBook" and "Lesson_source" values when DataManager has either one empty.
            if (DataManager.getInstance().isMyLesson()) {
                path = SpUtils.getString(mContext, "path");
            } else {
                if (TextUtils.isEmpty(DataManager.getInstance().getWhichBook()) || TextUtils.isEmpty(DataManager.getInstance().getCourse())) {
                    DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
                    DataManager.getInstance().setCourse(SpUtils.getString(mContext, "Lesson_source"));
                }
                path = AppConst.PATH + DataManager.getInstance().getWhichBook() + DataManager.getInstance().getCourse();
            }

            // On a missing file a toast is shown and setup stops here, so the model stays null and
            // the recorder, microphone touch listeners and gesture detector below are never set
            // up.
            model = gson.fromJson(new FileReader(path + "/structure.json"), ReaderModel.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, getString(R.string.file_not_exist));
            return;
        }
        // Reader and board paths come from the model and are joined to path without a separator.
        getLocalBitmap(this, path + model.getWords().getReader(), reader);
        getLocalBitmap(this, path + model.getWords().getBoard(), board);

        noticeLayout.setVisibility(View.GONE);

        // A second recorder kept alongside the engine; onTouchListener starts and stops both
        // together.
        mRecoderUtils = new AudioRecorderUtils();
        mRecoderUtils.setOnAudioStatusUpdateListener(mOnAudioStatusUpdateListener);
        // Resuming goes through setData, which positions the indexes one step behind and then
        // calls toRight to show the saved page.
        if (DataManager.getInstance().isMyLesson()) {
            setData();
        } else {
            // Text containing a space is scored as a sentence and anything else as a single word,
            // so "apple" uses "word.eval.pro" and "an apple" uses "sent.eval.pro"; toRight and
            // toLeft apply the same rule.
            if (model.getWords().getList().get(wordIndex).getRecord().contains(" ")) {
                mCoreType = "sent.eval.pro";
            } else {
                mCoreType = "word.eval.pro";
            }
            // wordIv and showWordScoreOrangeChangePic take the item's img, while
            // showWordPictureChange and againChangePic take its recordImg.
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), wordIv);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getRecordImg(), showWordPictureChange);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getRecordImg(), againChangePic);

            // recordContent is the reference text the engine scores against, so it must track
            // whatever text is being read.
            recordContent = model.getWords().getList().get(wordIndex).getRecord();
            // whichVideo starts at the first sentence's video; toRight and toLeft replace it with
            // the current sentence's video.
            whichVideo = model.getSetences().get(0).getVideo();
            roleplay.setVisibility(View.GONE);
            content.setText(recordContent);
        }

        // Both microphone buttons, one per part, get the same press-and-hold recording handler.
        onTouchListener(recordButton);
        onTouchListener(showWordRecordButton);
        // Long-clickable makes these views accept ACTION_DOWN after the detector returns false for
        // it, so the rest of the gesture reaches onTouch and a fling can be detected.
        showWordLayout.setOnTouchListener(this);
        showWordLayout.setLongClickable(true);
        dynamicStateLayout.setOnTouchListener(this);
        dynamicStateLayout.setLongClickable(true);
        // Created last; onTouch forwards the events of both swipe areas to it.
        mGestureDetector = new GestureDetector(this, myGestureListener);

    }

    /**
     * Built once by initGuide and attached to the guide pages for watch, record, next and
     * roleplay.
     */
    private HighlightOptions watchOptions;
    private HighlightOptions recordOption;
    private HighlightOptions nextOption;
    private HighlightOptions roleplayOption;
    private HighlightOptions micOption;

    /**
     * Builds each option from its guide layout resource; the mic option also passes Gravity.TOP.
     */
    private void initGuide() {
        watchOptions = initGuide(R.layout.view_guide_watch);
        recordOption = initGuide(R.layout.view_guide_record);
        nextOption = initGuide(R.layout.view_guide_next);
        roleplayOption = initGuide(R.layout.view_guide_roleplay);
        micOption = initGuide(R.layout.view_guide_mic, Gravity.TOP);
    }

    /**
     * Shows the engine's error text in a dialog whose confirm button only dismisses it.
     */
    private void showErrorDialog(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.notice))
                .setMessage(s)
                .setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        // Button styling is applied after show() because AlertDialog creates its buttons only when
        // the dialog is created.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * Parses an engine result: saves tokenId, reads overall into score, clears every star row,
     * then fills the metric stars for word or sentence mode. Below 60 it plays the error sound and
     * shows the retry panel; otherwise it records the score, lights one to three stars, shows the
     * current part's score panel, plays the success sound and draws the digits. Any exception,
     * such as a missing key or a non-integer number, is caught and printed, leaving the screen as
     * far as it had been updated.
     */
    private void setResult(String result) {
        StringBuilder sbStr = new StringBuilder();
        try {
            JSONObject data = new JSONObject(result);
            JSONObject jsonResult = data.getJSONObject("result");
            SpUtils.putString(mContext, "tokenId", data.getString("tokenId"));
            // Without an "overall" key, score keeps the previous attempt's value, and the pass
            // check below reads that old value.
            if (jsonResult.has("overall")) {
                sbStr.append("总    分: " + jsonResult.getString("overall") + "\n");
                score = jsonResult.getString("overall");
                Log.e("overall", jsonResult.getString("overall"));

            }
            // Clears stars before painting so a lower score after a higher one does not leave
            // stars lit.
            resetStar();
            // Only a stress value of exactly "100" lights its row; any other value leaves all five
            // stress stars empty.
            if (jsonResult.has("stress")) {

                Log.e("stress", jsonResult.getString("stress"));
                if (jsonResult.getString("stress").equals("100")) {
                    stressStarOne.setImageResource(R.drawable.star_sel);
                    stressStarTwo.setImageResource(R.drawable.star_sel);
                    stressStarThree.setImageResource(R.drawable.star_sel);
                    stressStarFour.setImageResource(R.drawable.star_sel);
                    stressStarFive.setImageResource(R.drawable.star_sel);
                }
            }

            // Word mode shows only the stress row and takes pronunciation from the first phoneme
            // of the first word in the result.
            if (mCoreType.equals("word.eval.pro")) {
                fluencyLayout.setVisibility(View.GONE);
                rhythmLayout.setVisibility(View.GONE);
                integrityLayout.setVisibility(View.GONE);
                stressLayout.setVisibility(View.VISIBLE);
                sbStr.append("音素得分：/");

                String temp = jsonResult.getJSONArray("words").getJSONObject(0).getJSONArray("phonemes").getJSONObject(0).getString("pronunciation");
                pronunciationList.add(Integer.valueOf(temp));
                Log.e("okLearnWordActivity", temp);
                // Pronunciation bands: 20–40 one star, 41–60 two, 61–80 three, 81–99 four, 100
                // five, below 20 none; a value of 73 gives three stars.
                if (Integer.valueOf(temp) > 19 && Integer.valueOf(temp) < 41) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) > 40 && Integer.valueOf(temp) < 61) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);

                } else if (Integer.valueOf(temp) > 60 && Integer.valueOf(temp) < 81) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) > 80 && Integer.valueOf(temp) < 100) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                    pronunciationStarFour.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) == 100) {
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
                setStar(jsonResult);
            }
            // Pass mark 60: a 59 plays the error sound, hides all six panels behind againLayout
            // and is not added to scoreList.
            if (Integer.valueOf(score) < 60) {
                startPlayerNoCompletion(R.raw.error);
                againLayout.setVisibility(View.VISIBLE);
                controlPage(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                content.setText("Try again.");
            } else {
                scoreList.add(Integer.valueOf(score));
                againLayout.setVisibility(View.GONE);
                // Overall bands: 60–69 one star, 70–89 two, 90–100 three; a 75 gives two stars, on
                // the wordScoreLayout row in the sentence part or the showWordScore row in the
                // word part.
                if (Integer.valueOf(score) > 59 && Integer.valueOf(score) < 70) {
                    if (partTwo) {
                        scoreStarOne.setImageResource(R.mipmap.star_sel);
                    } else {
                        showWordScoreStarOne.setImageResource(R.mipmap.star_sel);
                    }

                } else if (Integer.valueOf(score) > 69 && Integer.valueOf(score) < 90) {
                    if (partTwo) {
                        scoreStarOne.setImageResource(R.mipmap.star_sel);
                        scoreStarTwo.setImageResource(R.mipmap.star_sel);

                    } else {
                        showWordScoreStarOne.setImageResource(R.mipmap.star_sel);
                        showWordScoreStarTwo.setImageResource(R.mipmap.star_sel);
                    }
                } else if (Integer.valueOf(score) > 89 && Integer.valueOf(score) <= 100) {
                    if (partTwo) {
                        scoreStarOne.setImageResource(R.mipmap.star_sel);
                        scoreStarTwo.setImageResource(R.mipmap.star_sel);
                        scoreStarThree.setImageResource(R.mipmap.star_sel);
                    } else {
                        showWordScoreStarOne.setImageResource(R.mipmap.star_sel);
                        showWordScoreStarTwo.setImageResource(R.mipmap.star_sel);
                        showWordScoreStarThree.setImageResource(R.mipmap.star_sel);
                    }
                }
                // Passing shows the score panel for the current part: wordScoreLayout for
                // sentences, showWordScoreLayout for words.
                if (partTwo) {
                    controlPage(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                } else {
                    controlPage(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                }
                content.setText("Great!");
                startPlayer(R.raw.success);
                // Draws the overall score with digit images; it runs after score has been set from
                // this result.
                setScore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Engine callbacks; only the end of a recording is acted on, and start and volume updates are
     * ignored.
     */
    OnRecordListener mOnRecordListener = new OnRecordListener() {

        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecording(int volume, int beginEndFlag) {
        }

        @Override
        public void onRecordEnd(String result) {
            // Hides the progress dialog that the microphone's ACTION_UP showed.
            hideProgress();
            try {
                JSONObject jsonData = new JSONObject(result);
                // A non-empty "error" gets a dialog, but setResult still runs afterwards; if the
                // key is absent, getString throws, the exception is printed and setResult runs all
                // the same.
                if (!TextUtils.isEmpty(jsonData.getString("error"))) {
                    showErrorDialog(jsonData.getString("error"));
                    Log.e("okErrorMessage", "返回错误===>" + jsonData.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setResult(result);
        }
    };

    private GestureDetector mGestureDetector;
    /**
     * A fling must travel more than 50 px horizontally; the velocity bound of 0 accepts any
     * nonzero horizontal speed.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Engine core type for the next recording, "word.eval.pro" or "sent.eval.pro"; setResult
     * compares it to choose which star rows to show.
     */
    private String mCoreType;


    /**
     * Moves forward one step: through the words while wordIndex is before the last word, then
     * through the sentences, and past the last sentence to the game screen. Each step stops audio,
     * hides the notice, resets the background and updates type, which saveData, setOpenNum and
     * onCompletion read.
     */
    private void toRight() {
        stopPlaying();
        noticeLayout.setVisibility(View.GONE);
        bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);
        // With 5 words, indexes 0 to 3 advance to the next word; at index 4 the next call enters
        // the sentence part instead.
        if (wordIndex != model.getWords().getList().size() - 1) {
            type = "partOne";
            watch.setVisibility(View.GONE);
            wordIndex++;
            if (model.getWords().getList().get(wordIndex).getRecord().contains(" ")) {
                mCoreType = "sent.eval.pro";
            } else {
                mCoreType = "word.eval.pro";
            }
            reader.setVisibility(View.VISIBLE);
            board.setVisibility(View.VISIBLE);
            content.setText(model.getWords().getList().get(wordIndex).getRecord());
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), wordIv);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getRecordImg(), showWordPictureChange);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getRecordImg(), againChangePic);
            recordContent = model.getWords().getList().get(wordIndex).getRecord();

            // Only showWordLayout is visible at the start of each word.
            controlPage(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        } else {
            type = "partTwo";
            watch.setVisibility(View.VISIBLE);
            // At or past the last sentence, progress is reported with doRep each time this point
            // is reached, whether or not a game follows.
            if (sentenceIndex >= model.getSetences().size() - 1) {
                doRep();
                // type becomes "game" only when the first play entry is non-empty; otherwise a
                // toast is shown and type stays "partTwo".
                if (!TextUtils.isEmpty(model.getPlay().get(0))) {
                    type = "game";
                    // Sums are averaged with integer division and sent as strings, with "0" for an
                    // empty list; scores 80 and 95 give 175 / 2 = 87.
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
                    // Request code 100 is the one onActivityResult checks to mark the course done.
                    startActivityForResult(intent, 100);
                } else {
                    ToastUtil.showToast(mContext, getString(R.string.No_game_yet));
                }
            } else {
                // The first entry keeps sentenceIndex, which is 0 or an index restored by setData,
                // and later entries increment it.
                if (!isFirst) {
                    sentenceIndex++;
                } else {
                    isFirst = false;
                }
                partTwo = true;
                // Rebuilds the tappable sentence items for the new index.
                addView(sentenceIndex);
                roleplay.setVisibility(View.VISIBLE);
                NewbieGuide.with(this)
                        .setLabel(getClass().getName())
                        .alwaysShow(false)
                        .addGuidePage(GuidePage.newInstance()
                                .addHighLightWithOptions(watch, HighLight.Shape.ROUND_RECTANGLE, 10, 0, watchOptions))
                        .addGuidePage(GuidePage.newInstance()
                                .addHighLightWithOptions(roleplay, HighLight.Shape.ROUND_RECTANGLE, 10, 0, roleplayOption))
                        .show();
                // Sentences are always scored with the sentence core type.
                mCoreType = "sent.eval.pro";
                content.setText(model.getSetences().get(sentenceIndex).getData());
                whichVideo = model.getSetences().get(sentenceIndex).getVideo();
                recordContent = model.getSetences().get(sentenceIndex).getData();
                // Only dynamicStateLayout, the sentence picture area, is visible at the start of
                // each sentence.
                controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
            }
        }
    }

    /**
     * Totals filled just before launching the game and divided by the list sizes there.
     */
    private int scoreSum;
    private int fluencySum;
    private int rhythmSum;
    private int integritySum;
    private int pronunciationSum;

    /**
     * Moves back one step: within the sentences while past the first one, otherwise out of the
     * sentence part or to the previous word, refreshing text, images and core type the same way
     * toRight does.
     */
    private void toLeft() {
        noticeLayout.setVisibility(View.GONE);
        stopPlaying();
        // At the first word nothing moves and a toast is shown.
        if (wordIndex == 0) {
            ToastUtil.showToast(mContext, getString(R.string.is_the_first_page));
            return;
        }
        // On the last word with a sentence index above 0, the previous sentence is shown and its
        // background and item images are reloaded.
        if (wordIndex == model.getWords().getList().size() - 1 && sentenceIndex != 0) {
            type = "partTwo";
            sentenceIndex--;
            addView(sentenceIndex);
            dynamicStateLayout.setBackground(Drawable.createFromPath(path + model.getSetences().get(sentenceIndex).getImg()));
            roleplay.setVisibility(View.VISIBLE);
            mCoreType = "sent.eval.pro";
            content.setText(model.getSetences().get(sentenceIndex).getData());
            whichVideo = model.getSetences().get(sentenceIndex).getVideo();
            getLocalBitmap(this, path + model.getSetences().get(sentenceIndex).getItem().get(0).getRecordImg(), showWordPictureChange);
            getLocalBitmap(this, path + model.getSetences().get(sentenceIndex).getImg(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getSetences().get(sentenceIndex).getItem().get(0).getRecordImg(), againChangePic);
            recordContent = model.getSetences().get(sentenceIndex).getData();
            controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        } else {
            reader.setVisibility(View.VISIBLE);
            board.setVisibility(View.VISIBLE);
            // isFirst is reset so the next toRight re-enters the sentence part at the current
            // sentenceIndex without incrementing it.
            isFirst = true;
            type = "partOne";
            if (model.getWords().getList().get(wordIndex).getRecord().contains(" ")) {
                mCoreType = "sent.eval.pro";
            } else {
                mCoreType = "word.eval.pro";
            }
            roleplay.setVisibility(View.GONE);
            controlPage(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
            // Leaving the sentence part only clears the flag, so stepping back from the first
            // sentence shows the last word again; otherwise wordIndex moves back one.
            if (partTwo) {
                partTwo = false;
            } else {
                if (wordIndex == 0) {
                    return;
                }
                wordIndex--;
            }
            content.setText(model.getWords().getList().get(wordIndex).getRecord());
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), wordIv);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getRecordImg(), showWordPictureChange);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getRecordImg(), againChangePic);
            recordContent = model.getWords().getList().get(wordIndex).getRecord();
        }

    }

    /**
     * Sets all six panels in one call; the arguments follow the field order above and take
     * View.VISIBLE, View.GONE or View.INVISIBLE.
     */
    private void controlPage(int showWordLayout, int showWordRecordLayout, int showWordScoreLayout,
                             int showDynamicStateLayout, int recordWordLayout, int wordScoreLayout) {
        this.showWordLayout.setVisibility(showWordLayout);
        this.showWordRecordLayout.setVisibility(showWordRecordLayout);
        this.showWordScoreLayout.setVisibility(showWordScoreLayout);
        this.dynamicStateLayout.setVisibility(showDynamicStateLayout);
        this.recordWordLayout.setVisibility(recordWordLayout);
        this.wordScoreLayout.setVisibility(wordScoreLayout);
    }

    /**
     * Separate from onClick: reports progress through doRep when a model was loaded, then finishes
     * the activity.
     */
    public void OnClick(View v) {
        if (model != null) {
            doRep();
        }
        finish();
    }

    /**
     * Persists resume data: book name, lesson path, current part and index, and rounded-down
     * averages of each score list. An empty list rewrites the stored value with itself, so a visit
     * without attempts keeps the previous average; pronunciation attempts 70, 85 and 90 store 245
     * / 3 = 81.
     */
    private void saveData() {
        SpUtils.putString(mContext, "bookName", "reader");
        SpUtils.putString(mContext, "path", path);
        // The index is written only for "partOne" and "partTwo"; in "game" the earlier stored
        // index stays, and setData then ignores it.
        if (type.equals("partOne")) {
            SpUtils.putInt(mContext, "index", wordIndex);
        } else if (type.equals("partTwo")) {
            SpUtils.putInt(mContext, "index", sentenceIndex);
        }
        SpUtils.putString(mContext, "part", type);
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
     * Clears the sentence items and, once bgIv has been laid out, adds one ImageView per item,
     * sized and placed from fractional geometry. With bgIv at 1000×600 and an item at x 0.25, y
     * 0.5, width 0.1, height 0.2, it gets left 250, top 600 × (0.5 − 0.04) = 276, width 100 and
     * height 120.
     */
    private void addView(int sentenceIndex) {
        dynamicStateLayout.removeAllViews();
        // The listener removes itself on its first call, so items are built once per addView call,
        // after bgIv has a measured size.
        bgIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bgIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = bgIv.getHeight();
                width = bgIv.getWidth();
                Log.e("okHeight", "Height():" + height);
                Log.e("okWidth", "Width():" + width);
                // The parameter sentenceIndex shadows the field; callers pass the field itself, so
                // the lambda and the field refer to the same sentence.
                for (int i = 0; i < model.getSetences().get(sentenceIndex).getItem().size(); i++) {
                    ImageView image = new ImageView(mContext);
                    getLocalBitmap(ReaderActivity.this, path + model.getSetences().get(sentenceIndex).getItem().get(i).getImg(), image);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.height = (int) (height * Double.valueOf(model.getSetences().get(sentenceIndex).getItem().get(i).getHeight()));
                    lp.width = (int) (width * Double.valueOf(model.getSetences().get(sentenceIndex).getItem().get(i).getWidth()));
                    lp.leftMargin = (int) (width * Double.valueOf(model.getSetences().get(sentenceIndex).getItem().get(i).getX()));
                    lp.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(sentenceIndex).getItem().get(i).getY()) - 0.04));
                    // Item ids are the positions 0 to n−1 within the list.
                    image.setId(i);
                    image.setLayoutParams(lp);
                    int finalI = i;
                    // A tap stops any playing audio, runs the tap animation and starts the item's
                    // voice when the animation begins; limitAnim keeps a second tap from
                    // overlapping.
                    image.setOnClickListener(v -> {
                        if (!limitAnim) {
                            limitAnim = true;

                            stopPlaying();
                            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_small);
                            image.startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    startPlaying(path + model.getSetences().get(sentenceIndex).getItem().get(finalI).getVoice());
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    limitAnim = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    });

                    dynamicStateLayout.addView(image);
                }
            }
        });
        // The record, score and retry panels of the sentence part show the first item's recordImg.
        getLocalBitmap(this, path + model.getSetences().get(sentenceIndex).getItem().get(0).getRecordImg(), recordWordPictureChange);
        getLocalBitmap(this, path + model.getSetences().get(sentenceIndex).getItem().get(0).getRecordImg(), scorePictureChange);

        getLocalBitmap(this, path + model.getSetences().get(sentenceIndex).getItem().get(0).getRecordImg(), againChangePic);
        dynamicStateLayout.setBackground(Drawable.createFromPath(path + model.getSetences().get(this.sentenceIndex).getImg()));
    }

    /**
     * Posts lesson progress: total_num is 4 plus 3 per word, so 6 words give 22, and oper_num is
     * the distinct-action count from setOpenNum. The reply comes back with request code 2 to
     * callbacks that are empty here.
     */
    private void doRep() {
        int sum = 4;
        if (model.getWords().getList() != null) {
            sum += model.getWords().getList().size() * 3;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        params.put("oper_num", openNum);
        params.put("total_num", sum);
        OkGoUtil.getInstance().post(this, "Student/lessonCompletionSave", 2, params, this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when structure.json could not be loaded.
        if (model == null) {
            return;
        }
        switch (v.getId()) {
            // Counts the watch action once per item, stops audio and opens the current video from
            // path plus whichVideo.
            case R.id.watch:
                setOpenNum("watch");
                //视频播放
                stopPlaying();
                Intent intent = new Intent(mContext, StartVideoActivity.class);
                intent.putExtra("video", path + whichVideo);
                startActivity(intent);
                break;
            case R.id.play_record:
                // Replays the last recording through the engine.
                SkEgnManager.getInstance(this).playback();

                break;
            // Hides the retry panel and returns to the current part's recording panel, putting the
            // sentence text back in the sentence part.
            case R.id.again_button:
                againLayout.setVisibility(View.GONE);
                if (partTwo) {
                    content.setText(model.getSetences().get(sentenceIndex).getData());
                    controlPage(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                } else {
                    controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                }
                break;
            // Closes the evaluation panel and returns to the current part's score panel.
            case R.id.close_iv:
                evaluationLayout.setVisibility(View.GONE);
                if (partTwo) {
                    controlPage(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                } else {
                    controlPage(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                }
                break;
            // Restores the lesson text and returns to the recording panel so the same item can be
            // recorded again.
            case R.id.evalution_back:
                content.setText(recordContent);
                evaluationLayout.setVisibility(View.GONE);
                if (partTwo) {
                    controlPage(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                } else {
                    controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                }
                break;
            case R.id.evalution_next:
                evaluationLayout.setVisibility(View.GONE);
                toRight();
                break;
            case R.id.next:
                // Video players are released before moving on so playback does not continue on the
                // next page.
                JZVideoPlayer.releaseAllVideos();
                roleplay.setEnabled(true);
                toRight();


                break;
            case R.id.record:
                // Starting a recording hides the reader and board and switches the background; the
                // sentence part also shows the notice, and the word part shows the one-time mic
                // guide.
                setOpenNum("record");
                reader.setVisibility(View.GONE);
                board.setVisibility(View.GONE);
                stopPlaying();
                bgIv.setBackgroundResource(R.mipmap.fun_box_box_black1);
                JZVideoPlayer.releaseAllVideos();
                roleplay.setEnabled(true);
                if (partTwo) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    controlPage(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                } else {
                    controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                    NewbieGuide.with(this)
                            .setLabel(getClass().getName())
                            .alwaysShow(false)
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(showWordRecordButton)
                                    .setLayoutRes(R.layout.view_guide_mic))
                            .show();
                }
                break;
            case R.id.word_iv:
                // Tapping the word image counts a click, stops audio, animates the image and plays
                // the word's voice.
                setOpenNum("click");
                //播放语音
                stopPlaying();
                wordIv.startAnimation(animation);
                startPlaying(path + model.getWords().getList().get(wordIndex).getVoice());
                break;
            case R.id.roleplay:
                // Role play always opens the first sentence's lyric file and role-play video,
                // whatever sentenceIndex is.
                setOpenNum("rolePlay");

                stopPlaying();
                intent = new Intent(mContext, StartRolePlayActivity.class);
                intent.putExtra("lrc", path + model.getSetences().get(0).getLrc());
                intent.putExtra("rolePlay", path + model.getSetences().get(0).getRoleplay_video());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reference text sent to the engine with each recording; it holds the current word or
     * sentence.
     */
    private String recordContent;
    /**
     * Number of distinct actions taken on this screen, sent by doRep as oper_num.
     */
    private int openNum = 0;
    /**
     * Counts each action once per item: in the word part the key is the word's record text, in the
     * sentence part all sentences share the key "partTwo", and role play counts once per screen.
     * Tapping "cat" twice adds 1 and then "dog" adds 1 more. A repeat returns without counting;
     * when this.type is "game", nothing is added to a list and every call increments.
     */
    private void setOpenNum(String type) {
        if (type.equals("click")) {
            if (clickList != null && clickList.size() != 0) {
                for (int i = 0; i < clickList.size(); i++) {
                    if (this.type.equals("partOne")) {
                        if (clickList.get(i).equals(model.getWords().getList().get(wordIndex).getRecord())) {
                            return;
                        }
                    } else if (this.type.equals("partTwo")) {
                        if (clickList.get(i).equals("partTwo")) {
                            return;
                        }
                    }
                }
            }
            if (this.type.equals("partOne")) {
                clickList.add(model.getWords().getList().get(wordIndex).getRecord());
            } else if (this.type.equals("partTwo")) {
                clickList.add("partTwo");
            }

        } else if (type.equals("watch")) {
            if (watchList != null && watchList.size() != 0) {
                for (int i = 0; i < watchList.size(); i++) {
                    if (this.type.equals("partOne")) {
                        if (watchList.get(i).equals(model.getWords().getList().get(wordIndex).getRecord())) {
                            return;
                        }
                    } else if (this.type.equals("partTwo")) {
                        if (watchList.get(i).equals("partTwo")) {
                            return;
                        }
                    }

                }
            }
            if (this.type.equals("partOne")) {
                watchList.add(model.getWords().getList().get(wordIndex).getRecord());
            } else if (this.type.equals("partTwo")) {
                watchList.add("partTwo");
            }
        } else if (type.equals("record")) {
            if (recordList != null && recordList.size() != 0) {
                for (int i = 0; i < recordList.size(); i++) {
                    if (this.type.equals("partOne")) {
                        if (recordList.get(i).equals(model.getWords().getList().get(wordIndex).getRecord())) {
                            return;
                        }
                    } else if (this.type.equals("partTwo")) {
                        if (recordList.get(i).equals("partTwo")) {
                            return;
                        }
                    }

                }
            }
            if (this.type.equals("partOne")) {
                recordList.add(model.getWords().getList().get(wordIndex).getRecord());
            } else if (this.type.equals("partTwo")) {
                recordList.add("partTwo");
            }
        } else if (type.equals("rolePlay")) {
            if (roleList != null && roleList.size() != 0) {
                for (int i = 0; i < roleList.size(); i++) {
                    if (roleList.get(i).equals("rolePlay")) {
                        return;
                    }
                }
            }
            if (roleList != null) {
                roleList.add("rolePlay");
            }
        }
        openNum++;
    }

    /**
     * Dedupe keys for each counted action, read and filled only by setOpenNum.
     */
    private List<String> clickList = new ArrayList<>();
    private List<String> watchList = new ArrayList<>();
    private List<String> recordList = new ArrayList<>();
    private List<String> roleList = new ArrayList<>();
    /**
     * "partOne", "partTwo" or "game"; saveData, setOpenNum and onCompletion branch on it, and the
     * parameter of the same name in setOpenNum is the action instead.
     */
    private String type = "partOne";
    /**
     * Video file, relative to path, opened by the watch button.
     */
    private String whichVideo;
    private AudioRecorderUtils mRecoderUtils;

    /**
     * Empties every star row before a new result is painted; the metric rows use the drawable star
     * images and the overall rows the mipmap ones.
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
     * Applies the pronunciation band rule to pronunciation, integrity, fluency and rhythm in a
     * sentence result, appending each present value to its list. A missing key is skipped, and
     * each key's JSONException is caught on its own so the others still run; a non-integer value
     * throws NumberFormatException, which ends setResult's processing.
     */
    private void setStar(JSONObject jsonResult) {

        if (jsonResult.has("pronunciation")) {
            try {
                String temp = jsonResult.getString("pronunciation");
                pronunciationList.add(Integer.valueOf(temp));
                if (Integer.valueOf(temp) > 19 && Integer.valueOf(temp) < 41) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) > 40 && Integer.valueOf(temp) < 61) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);

                } else if (Integer.valueOf(temp) > 60 && Integer.valueOf(temp) < 81) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) > 80 && Integer.valueOf(temp) < 100) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                    pronunciationStarFour.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) == 100) {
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
        if (jsonResult.has("integrity")) {
            try {
                String temp = jsonResult.getString("integrity");
                integrityList.add(Integer.valueOf(temp));
                if (Integer.valueOf(temp) > 19 && Integer.valueOf(temp) < 41) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) > 40 && Integer.valueOf(temp) < 61) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);

                } else if (Integer.valueOf(temp) > 60 && Integer.valueOf(temp) < 81) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);
                    integrityStarThree.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) > 80 && Integer.valueOf(temp) < 100) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);
                    integrityStarThree.setImageResource(R.drawable.star_sel);
                    integrityStarFour.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) == 100) {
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
        if (jsonResult.has("fluency")) {
            try {
                String temp = jsonResult.getString("fluency");
                fluencyList.add(Integer.valueOf(temp));
                if (Integer.valueOf(temp) > 19 && Integer.valueOf(temp) < 41) {
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) > 40 && Integer.valueOf(temp) < 61) {
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);

                } else if (Integer.valueOf(temp) > 60 && Integer.valueOf(temp) < 81) {
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);
                    fluencyStarThree.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) > 80 && Integer.valueOf(temp) < 100) {
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);
                    fluencyStarThree.setImageResource(R.drawable.star_sel);
                    fluencyStarFour.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) == 100) {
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
        if (jsonResult.has("rhythm")) {
            try {
                String temp = jsonResult.getString("rhythm");
                rhythmList.add(Integer.valueOf(temp));
                if (Integer.valueOf(temp) > 19 && Integer.valueOf(temp) < 41) {
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) > 40 && Integer.valueOf(temp) < 61) {
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);

                } else if (Integer.valueOf(temp) > 60 && Integer.valueOf(temp) < 81) {
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);
                    rhythmStarThree.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) > 80 && Integer.valueOf(temp) < 100) {
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);
                    rhythmStarThree.setImageResource(R.drawable.star_sel);
                    rhythmStarFour.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(temp) == 100) {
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
     * Draws score with digit images: any three-character score is shown as one, zero, zero; two
     * characters map each digit through picList, so "87" shows eight and seven with the hundreds
     * image hidden; one character shows only the units image.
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
            String radix = score.substring(1, 2);
            for (int i = 0; i < picList.length; i++) {
                if (ten.equals(number[i])) {
                    tensPlace.setImageResource(picList[i]);
                }
                if (radix.equals(number[i])) {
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
     * Forwards touches on the swipe areas to the gesture detector and returns its answer.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 手势
     */
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // A leftward fling (start x minus end x above 50, such as 400 to 300) moves forward; a
            // rightward one moves back; true is returned in either case.
            float moveDisX = e1.getX() - e2.getX();
            float moveDisX1 = e2.getX() - e1.getX();
            if (moveDisX > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                ReaderActivity.this.toRight();
            } else if (moveDisX1 > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                ReaderActivity.this.toLeft();
            }
            return true;
        }
    };


    /**
     * Press-and-hold recording: ACTION_DOWN starts the engine with mCoreType and recordContent
     * plus the second recorder and plays the mic animation; ACTION_UP shows the evaluation
     * progress dialog and stops both, and the result arrives in mOnRecordListener.onRecordEnd.
     * ACTION_CANCEL stops without the dialog, and returning true keeps the rest of the gesture
     * coming to this view.
     */
    private void onTouchListener(ImageView iv) {

        iv.setOnTouchListener((v, event) -> {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    SkEgnManager.getInstance(getApplicationContext()).startRecord(mCoreType, recordContent, 0, mOnRecordListener);
                    mRecoderUtils.startRecord();
                    // Background resource 0 clears the static mic image so only the animation
                    // shows during recording.
                    iv.setBackgroundResource(0);
                    animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.huatong_drawable);
                    iv.setImageDrawable(animDrawable);
                    animDrawable.start();
                    return true;
                case MotionEvent.ACTION_UP:
                    showDialog(getString(R.string.Underevaluation), true);
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    iv.setImageDrawable(null);
                    iv.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    iv.setImageDrawable(null);
                    iv.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
            }
            return false;
        });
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
     * Replies to the doRep and onCompletion posts, request codes 2 and 1, are not handled here.
     */
    @Override
    public void onSuccessful(String result, int requestCode) {

    }

    @Override
    public void onFailure(String errMsg, int code, int requestCode) {

    }

    @Override
    public void onError(String error, int requestCode) {

    }

    /**
     * Playback-completion callback: shows the evaluation panel and posts the study record with
     * score; content is the word with type "1" or the sentence with type "3", and in the "game"
     * state neither is added.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        evaluationLayout.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        params.put("course_id", SpUtils.getString(mContext, "lessonId"));
        params.put("score", score);
        if (type.equals("partOne")) {
            params.put("content", model.getWords().getList().get(wordIndex).getRecord());
            params.put("type", "1");
        } else if (type.equals("partTwo")) {
            params.put("content", model.getSetences().get(sentenceIndex).getData());
            params.put("type", "3");
        }
        OkGoUtil.getInstance().post(this, "Student/studyRecord", 1, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result for request code 100 counts: it stores true under the current
        // course key, returns RESULT_OK and closes this screen.
        if (data != null) {
            if (requestCode == 100) {
                SpUtils.putBoolean(mContext, DataManager.getInstance().getCourse(), true);
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * Restores saved progress by placing the indexes one step behind the saved page and letting
     * toRight advance. In "partOne" a saved index of 3 becomes 2 and toRight shows word 3; in
     * "partTwo" the last word and the saved sentence are set and, with isFirst still true, toRight
     * shows that sentence; in "game" both indexes sit at the end, so toRight goes straight to the
     * game branch.
     */
    private void setData() {
        if (SpUtils.getString(mContext, "part").equals("partOne")) {
            wordIndex = SpUtils.getInt(mContext, "index") - 1;
        } else if (SpUtils.getString(mContext, "part").equals("partTwo")) {
            wordIndex = model.getWords().getList().size() - 1;
            sentenceIndex = SpUtils.getInt(mContext, "index");
        } else if (SpUtils.getString(mContext, "part").equals("game")) {
            wordIndex = model.getWords().getList().size() - 1;
            sentenceIndex = model.getSetences().size() - 1;
        }
        toRight();

    }

    /**
     * Stops audio and saves progress on each destroy, so leaving the screen by any route stores
     * the current position and averages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        saveData();
    }
}
