/*
 * Runs one phonics lesson. It loads the lesson's structure.json into a PhonicsCommonModel and
 * shows one item of the first part_one list at a time. The learner can listen to the item, watch a
 * video, open role play, or hold a button to record speech for scoring. initData has to run before
 * any click or swipe matters, because it sets path, model, mCoreType and the gesture detector; if
 * the file load fails, model stays null and onClick ignores every click. A recording goes through
 * SkEgnManager, and its result JSON reaches setResult, which draws star rows and digit images and
 * collects per-metric scores in lists. Moving past the last item posts progress via doRep and
 * opens StartGameActivity with integer averages of those lists, while onDestroy stores the
 * position and averages in SpUtils so that setData can resume later.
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
import com.welsalix.xikai.model.PhonicsCommonModel;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, touch and network listener; the three network callbacks are empty, so the
 * replies to the progress and study-record posts are not read here.
 */
public class MMPhonicsActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnNetResultListener {
    private RelativeLayout partOneLayout, recordLayout, wordScoreLayout;
    private ImageView watch, roleplay, record, next;
    private ImageView partOneIv;
    /**
     * Set on ACTION_DOWN and stopped on ACTION_UP or ACTION_CANCEL of the same press, so a down
     * event must come first or the stop call has nothing to act on.
     */
    private AnimationDrawable animDrawable;
    private ImageView recordButton;
    private TextView content;
    /**
     * File name taken from part_one[0], not from the current item; it is joined to path when the
     * role-play screen starts.
     */
    private String whichRolePlay;
    private AudioRecorderUtils mRecoderUtils;
    /**
     * Holds "word.eval.pro" or "sent.eval.pro". pageTurn chooses it from the item text, the
     * recorder receives it as the evaluation kind, and setResult reads it to pick which star rows
     * to show.
     */
    private String mCoreType;
    private RelativeLayout evaluationLayout;
    private RelativeLayout noticeLayout;
    private ImageView hundredsPlace, tensPlace, unitsPlace, bottomShort, topShort;
    private String whichVideo;
    /**
     * Text of the current item; it is sent to the evaluator as the reference and put back into
     * content after a try-again.
     */
    private String recordContent;
    private ImageView recordPicChange;
    private ImageView orangeChangePic;
    private ImageView againChangePic;
    private RelativeLayout stressLayout, fluencyLayout, rhythmLayout, integrityLayout, againLayout;
    private HighlightOptions watchOptions, recordOption, nextOption, roleplayOption, micOption;
    private ImageView pronunciationStarOne, pronunciationStarTwo, pronunciationStarThree, pronunciationStarFour, pronunciationStarFive;
    private ImageView fluencyStarOne, fluencyStarTwo, fluencyStarThree, fluencyStarFour, fluencyStarFive;
    private ImageView rhythmStarOne, rhythmStarTwo, rhythmStarThree, rhythmStarFour, rhythmStarFive;
    private ImageView integrityStarOne, integrityStarTwo, integrityStarThree, integrityStarFour, integrityStarFive;
    private ImageView scoreStarOne, scoreStarTwo, scoreStarThree;
    private ImageView stressStarOne,stressStarTwo,stressStarThree,stressStarFour,stressStarFive;
    /**
     * Overall score string from the last result; it is kept between results, so a result without
     * an overall key reuses the previous value.
     */
    private String score;
    private RelativeLayout bgIv;
    private Animation animation;
    /**
     * Lyric file name from part_one[0]; it is joined to path and passed to the role-play screen.
     */
    private String whichLrc;

    /**
     * Lesson folder prefix; image, voice and video names from the model are concatenated onto it
     * as they are, with no separator added.
     */
    private String path;
    /**
     * Null until structure.json is parsed; onClick returns at once while it is null.
     */
    private PhonicsCommonModel model;

    /**
     * Parallel to number: picList[i] is the digit image for number[i], so "7" at index 7 maps to
     * R.mipmap.seven in setScore.
     */
    private int[] picList = {R.mipmap.zero, R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four,
            R.mipmap.five, R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine};
    private String[] number = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Refilled from model.getPlay() each time toGame launches the game, so entries from an earlier
     * launch never pile up.
     */
    private ArrayList<String> gameList = new ArrayList<>();
    /**
     * Overall scores of passing attempts only (60 and above); failed attempts are not added, so
     * the averaged overall counts passes alone.
     */
    private ArrayList<Integer> scoreList = new ArrayList<>();
    /**
     * Metric lists are appended on every parsed result, passing or failing, and averaged in toGame
     * and saveData.
     */
    private ArrayList<Integer> pronunciationList = new ArrayList<>();
    private ArrayList<Integer> fluencyList = new ArrayList<>();
    private ArrayList<Integer> rhythmList = new ArrayList<>();
    private ArrayList<Integer> integrityList = new ArrayList<>();
    /**
     * Filled in toGame just before averaging; nothing else reads them.
     */
    private int scoreSum = 0, pronunciationSum = 0, fluencySum = 0, rhythmSum = 0, integritySum = 0;
    /**
     * Current stage: "partOne" while stepping through items and "game" once toGame launches. It is
     * sent to role play, saved as "part" and checked by setOpenNum.
     */
    private String type = "partOne";
    /**
     * Interaction count raised by setOpenNum and sent as oper_num by doRep.
     */
    private int openNum = 0;
    /**
     * Item texts already counted for listening and recording, used by setOpenNum to count each
     * item once in the "partTwo" stage.
     */
    private List<String> clickList = new ArrayList<>();
    private List<String> recordList = new ArrayList<>();
    /**
     * A swipe must cover more than 50 px horizontally; with a velocity floor of 0, any nonzero
     * horizontal speed passes.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Index into part_one[0]'s list; toLeft stops it at 0 and toRight hands off to toGame at
     * size-1, so it stays in range during navigation.
     */
    private int partOneIndex = 0;
    private GestureDetector mGestureDetector;

    @Override
    protected void initView() {
        bgIv = (RelativeLayout) findViewById(R.id.bg_iv);
        topShort = (ImageView) findViewById(R.id.top_short);
        bottomShort = (ImageView) findViewById(R.id.bottom_short);
        partOneLayout = (RelativeLayout) findViewById(R.id.part_one_layout);
        partOneIv = (ImageView) findViewById(R.id.part_one_iv);
        recordLayout = (RelativeLayout) findViewById(R.id.record_layout);
        wordScoreLayout = (RelativeLayout) findViewById(R.id.word_score_layout);
        partOneIv.setOnClickListener(this);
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
        roleplay = (ImageView) findViewById(R.id.roleplay);
        // These four buttons and play_record send their taps straight to onClick; no field keeps
        // them.
        findViewById(R.id.again_button).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.evalution_next).setOnClickListener(this);
        findViewById(R.id.evalution_back).setOnClickListener(this);
        findViewById(R.id.play_record).setOnClickListener(this);
        roleplay.setOnClickListener(this);
        watch = (ImageView) findViewById(R.id.watch);
        roleplay = (ImageView) findViewById(R.id.roleplay);
        record = (ImageView) findViewById(R.id.record);
        next = (ImageView) findViewById(R.id.next);
    }


    @Override
    public int setLayout() {
        return R.layout.activity_mmphonics;
    }

    @Override
    protected void initEvents() {
        watch.setOnClickListener(this);
        record.setOnClickListener(this);
        roleplay.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    /**
     * Builds one HighlightOptions per guide layout; only the mic guide passes Gravity.TOP as an
     * extra placement argument.
     */
    private void initGuide() {
        watchOptions = initGuide(R.layout.view_guide_watch);
        recordOption = initGuide(R.layout.view_guide_record);
        nextOption = initGuide(R.layout.view_guide_next);
        roleplayOption = initGuide(R.layout.view_guide_roleplay);
        micOption = initGuide(R.layout.view_guide_mic, Gravity.TOP);
    }

    @Override
    protected void initData() {
        initGuide();
        // With the class name as label and alwaysShow(false), the guide library can skip these
        // pages on later visits; they highlight watch, next, record, then next again.
        NewbieGuide.with(this)
                .setLabel(getClass().getName())
                .alwaysShow(false)
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(watch, HighLight.Shape.ROUND_RECTANGLE, 10, 0, watchOptions))
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(next, HighLight.Shape.ROUND_RECTANGLE, 10, 0, nextOption))
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(record, HighLight.Shape.ROUND_RECTANGLE, 10, 0, recordOption))
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(next, HighLight.Shape.ROUND_RECTANGLE, 10, 0, nextOption))
                .show();
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_small);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/RaspoutineDemiBold_TB.otf");
        content.setTypeface(typeFace);
        Gson gson = new Gson();
        try {
            // A resumed lesson reuses the saved folder. Otherwise the folder is book plus course
            // under AppConst.PATH, and the saved preference values fill in when DataManager holds
            // an empty book or course.
            if (DataManager.getInstance().isMyLesson()) {
                path = SpUtils.getString(mContext, "path");
            } else {
                if (TextUtils.isEmpty(DataManager.getInstance().getWhichBook()) || TextUtils.isEmpty(DataManager.getInstance().getCourse())) {
                    DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
                    DataManager.getInstance().setCourse(SpUtils.getString(mContext, "Lesson_source"));
                }
                path = AppConst.PATH + DataManager.getInstance().getWhichBook() + DataManager.getInstance().getCourse();
            }
            // FileReader throws FileNotFoundException for a missing structure.json, which is the
            // only exception this try handles.
            model = gson.fromJson(new FileReader(path + "/structure.json"), PhonicsCommonModel.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, getString(R.string.file_not_exist));
            return;
        }
        mRecoderUtils = new AudioRecorderUtils();
        mRecoderUtils.setOnAudioStatusUpdateListener(mOnAudioStatusUpdateListener);
        noticeLayout.setVisibility(View.GONE);
        // A resumed lesson jumps to the saved index through setData; a fresh one shows item 0
        // through pageTurn.
        if (DataManager.getInstance().isMyLesson()) {
            setData();
        } else {
            pageTurn();
        }
        onTouchListener(recordButton);
        partOneIv.setOnClickListener(this);
        partOneLayout.setOnTouchListener(this);
        // The detector's onDown returns false, so the layout itself must accept the press; being
        // long-clickable makes it do so, and the rest of the fling then reaches onTouch.
        partOneLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(this, myGestureListener);
    }


    /**
     * Shows a one-button notice carrying the evaluator's error text, with red button text.
     */
    private void showErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.notice)).setMessage(errorMessage)
                .setPositiveButton(getResources().getString(R.string.confirm), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog ad = builder.create();
        ad.show();
        // The button lookups follow show() because AlertDialog builds its buttons only once it is
        // shown, and getButton returns null before that.
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * Only onRecordEnd does work; it closes the progress dialog opened on ACTION_UP and passes the
     * raw JSON on.
     */
    OnRecordListener mOnRecordListener = new OnRecordListener() {
        @Override
        public void onRecordStart() {
        }
        @Override
        public void onRecording(int volume, int tempTime) {
        }
        @Override
        public void onRecordEnd(String result) {
            hideProgress();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // An error message is shown, but the result still goes to setResult. A result with
                // no error key makes getString throw; that is caught and printed, and the result
                // is still passed on.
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
     * Parses one evaluation result and redraws the score screen. Every parse or number failure
     * lands in the final catch, which leaves the screen as it was, so a partial result may have
     * updated some stars before stopping.
     */
    private void setResult(String result) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject result_json = new JSONObject(result);
            JSONObject results_json = result_json.getJSONObject("result");
            // getString and getJSONObject throw when tokenId or result is missing, and the catch
            // then ends the method with nothing drawn.
            if (!TextUtils.isEmpty(result_json.getString("tokenId"))) {
                SpUtils.putString(mContext, "tokenId", result_json.getString("tokenId"));
            }
            if (results_json.has("overall")) {
                sb.append("总    分: " + results_json.getString("overall") + "\n");
                score = results_json.getString("overall");
                Log.e("overall", results_json.getString("overall"));
            }

            // Clears the stars from the previous attempt before lighting new ones, since each
            // branch below only turns stars on.
            resetStar();
            // Stress lights all five stars for exactly "100" and no stars for any other value.
            if (results_json.has("stress")) {
                Log.e("stress", results_json.getString("stress"));
                if (results_json.getString("stress").equals("100")) {
                    stressStarOne.setImageResource(R.drawable.star_sel);
                    stressStarTwo.setImageResource(R.drawable.star_sel);
                    stressStarThree.setImageResource(R.drawable.star_sel);
                    stressStarFour.setImageResource(R.drawable.star_sel);
                    stressStarFive.setImageResource(R.drawable.star_sel);
                }
            }

            // A single-word item shows the stress row and hides the three sentence rows.
            if (mCoreType.equals("word.eval.pro")) {
                fluencyLayout.setVisibility(View.GONE);
                rhythmLayout.setVisibility(View.GONE);
                integrityLayout.setVisibility(View.GONE);
                stressLayout.setVisibility(View.VISIBLE);
                sb.append("音素得分：/");
                // Only the first phoneme of the first word is read; an empty words or phonemes
                // array throws and skips everything after this point.
                JSONArray words = results_json.getJSONArray("words");
                JSONObject word = words.getJSONObject(0);
                JSONArray phonemes = word.getJSONArray("phonemes");
                JSONObject phoneme = phonemes.getJSONObject(0);
                String pronunciation = phoneme.getString("pronunciation");
                pronunciationList.add(Integer.valueOf(pronunciation));
                Log.e("okLearnWordActivity", pronunciation);
                // Bands: 20–40 lights one star, 41–60 two, 61–80 three, 81–99 four, exactly 100
                // five, and 19 or below none; for example, 73 lights three.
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
                } else if (Integer.valueOf(pronunciation)==100) {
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
                setStar(results_json);
            }
            // Integer.valueOf needs a whole-number string; "82.5" or a null score throws here and
            // the catch skips the pass or fail display. Below 60, all three panels hide and the
            // try-again layout shows.
            if (Integer.valueOf(score) < 60) {
                startPlayerNoCompletion(R.raw.error);
                againLayout.setVisibility(View.VISIBLE);
                controlPage(View.GONE, View.GONE, View.GONE);
                content.setText(R.string.try_again);
            } else {
                // Only passing scores join scoreList, while the metric lists above were already
                // appended regardless of the outcome.
                scoreList.add(Integer.valueOf(score));
                againLayout.setVisibility(View.GONE);
                // Bands: 60–69 lights one star, 70–89 two, 90–100 three; for example, 85 lights
                // two.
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
                controlPage(View.GONE, View.GONE, View.VISIBLE);
                content.setText(R.string.great);
                startPlayer(R.raw.success);
                // The score screen is shown first, then setScore draws the number as digit images.
                setScore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The recorder's level updates are received and ignored.
     */
    AudioRecorderUtils.OnAudioStatusUpdateListener mOnAudioStatusUpdateListener = new AudioRecorderUtils.OnAudioStatusUpdateListener() {
        @Override
        public void onUpdate(double db) {
        }
    };

    // Swipe left goes to the next item, swipe right to the previous one
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // e1 is the press and e2 the lift. Going from x=300 to x=200 gives 100, which exceeds
            // 50, so toRight advances. Returning true marks every fling as handled, including one
            // too short to act on.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                toRight();
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                toLeft();
            }
            return true;
        }
    };

    /**
     * Advances one item, or at the last item hands off to toGame instead of wrapping. Playback
     * stops first so the old voice does not continue over the new item.
     */
    private void toRight() {
        stopPlaying();
        if (partOneIndex == model.getPart_one().get(0).getList().size() - 1) {
            toGame();
        } else {
            // Moving forward also resets the background and stage to part one, undoing the record
            // screen's background.
            bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);
            type = "partOne";
            partOneIndex++;
            pageTurn();
        }
    }

    /**
     * Shows the item's overlay image above or below the picture. A pos other than "top" or
     * "bottom" leaves both overlays as they were, and an empty shorts name hides both.
     */
    private void showShort() {
        if (!TextUtils.isEmpty(model.getPart_one().get(0).getList().get(partOneIndex).getShorts())) {
            if (model.getPart_one().get(0).getList().get(partOneIndex).getPos().equals("top")) {
                topShort.setVisibility(View.VISIBLE);
                bottomShort.setVisibility(View.GONE);
                getLocalBitmap(this, path + model.getPart_one().get(0).getList().get(partOneIndex).getShorts(), topShort);
            } else if (model.getPart_one().get(0).getList().get(partOneIndex).getPos().equals("bottom")) {
                topShort.setVisibility(View.GONE);
                bottomShort.setVisibility(View.VISIBLE);
                getLocalBitmap(this, path + model.getPart_one().get(0).getList().get(partOneIndex).getShorts(), bottomShort);
            }
        } else {
            topShort.setVisibility(View.GONE);
            bottomShort.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the item sequence: it posts progress, then launches the game with averaged scores if
     * the lesson has one.
     */
    private void toGame() {
        // Progress is posted before the game check, so it is sent even when the toast below stops
        // the launch.
        doRep();
        List<String> play = model.getPlay();
        // An empty first play entry means there is no game; the screen stays on the last item.
        if (TextUtils.isEmpty(play.get(0))) {
            ToastUtil.showToast(mContext, getString(R.string.No_game_yet));
            return;
        }
        type = "game";
        mCoreType = "sent.eval.pro";
        scoreSum = CommonUtil.sumOf(scoreList);
        pronunciationSum = CommonUtil.sumOf(pronunciationList);
        fluencySum = CommonUtil.sumOf(fluencyList);
        rhythmSum = CommonUtil.sumOf(rhythmList);
        integritySum = CommonUtil.sumOf(integrityList);
        gameList.clear();
        gameList.addAll(model.getPlay());
        Intent intent = new Intent(mContext, StartGameActivity.class);
        // Each average uses integer division and falls back to 0 for an empty list; for example,
        // scores 72, 85 and 90 sum to 247 and send "82".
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
        // Request code 100 is the one onActivityResult checks to finish the lesson.
        startActivityForResult(intent, 100);
    }

    /**
     * At item 0 only playback stops; there is nothing before it to show.
     */
    private void toLeft() {
        stopPlaying();
        if (partOneIndex == 0) {
            return;
        }
        partOneIndex--;
        pageTurn();
    }
    /**
     * Refreshes every per-item field from the entry at partOneIndex, so it must run after any
     * change to that index or the record text, images and video fall out of step.
     */
    private void pageTurn() {
        // Text with a space is scored as a sentence: "a red hat" gets sent.eval.pro and "hat" gets
        // word.eval.pro.
        if (model.getPart_one().get(0).getList().get(partOneIndex).getRecord().contains(" ")){
            mCoreType = "sent.eval.pro";
        }else {
            mCoreType = "word.eval.pro";
        }
        // The same item image goes into the picture on all four panels, so whichever panel is
        // visible shows the current item.
        getLocalBitmap(this, path + model.getPart_one().get(0).getList().get(partOneIndex).getImg(), partOneIv);
        getLocalBitmap(this, path + model.getPart_one().get(0).getList().get(partOneIndex).getImg(), recordPicChange);
        getLocalBitmap(this, path + model.getPart_one().get(0).getList().get(partOneIndex).getImg(), orangeChangePic);
        getLocalBitmap(this, path + model.getPart_one().get(0).getList().get(partOneIndex).getImg(), againChangePic);
        recordContent = model.getPart_one().get(0).getList().get(partOneIndex).getRecord();
        content.setText(recordContent);
        whichVideo = model.getPart_one().get(0).getList().get(partOneIndex).getVideo();
        // Role play and lyrics come from part_one[0] as a whole, so they are the same for every
        // item.
        whichRolePlay = model.getPart_one().get(0).getRoleplay_video();
        whichLrc = model.getPart_one().get(0).getLrc();
        showShort();
    }

    /**
     * Sets the visibility of the listen, record and score panels in that order; callers pass
     * exactly one VISIBLE or none.
     */
    private void controlPage(int partOneX, int partTwoX, int partThreeX) {
        partOneLayout.setVisibility(partOneX);
        recordLayout.setVisibility(partTwoX);
        wordScoreLayout.setVisibility(partThreeX);
    }

    /**
     * Differs in case from onClick, so it is not the View.OnClickListener callback. It stops
     * audio, posts progress only when the lesson loaded (doRep dereferences model), and closes the
     * screen.
     */
    public void OnClick(View view) {
        stopPlaying();
        if (model != null) {
            doRep();
        }
        finish();
    }

    /**
     * Posts lesson progress with request code 2. The total allows two counted actions per item, so
     * 5 items give total_num 10; oper_num is the current openNum.
     */
    private void doRep() {
        int totalNum = model.getPart_one().get(0).getList().size() * 2;
        final Map<String, Object> map = new HashMap<>();
        map.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        map.put("oper_num", openNum);
        map.put("total_num", totalNum);
        OkGoUtil.getInstance().post(this, "Student/lessonCompletionSave", 2, map, this);
    }

    @Override
    public void onClick(View view) {
        if (model == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.close_iv:
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.GONE, View.VISIBLE);
                break;
            case R.id.record:
                // Opening the recorder counts an interaction, switches to the record panel and
                // offers the microphone guide.
                setOpenNum("record");
                stopPlaying();
                noticeLayout.setVisibility(View.GONE);
                roleplay.setEnabled(true);
                bgIv.setBackgroundResource(R.mipmap.fun_box_box_black1);
                controlPage(View.GONE, View.VISIBLE, View.GONE);
                NewbieGuide.with(this)
                        .setLabel(getClass().getName())
                        .alwaysShow(false)
                        .addGuidePage(GuidePage.newInstance()
                                .addHighLight(recordButton)
                                .setLayoutRes(R.layout.view_guide_mic))
                        .show();
                break;
            // Try again restores the item text that setResult replaced with the try-again message,
            // then returns to the record panel.
            case R.id.again_button:
                content.setText(model.getPart_one().get(0).getList().get(partOneIndex).getRecord());
                againLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE);
                break;
            // Next on the evaluation panel returns to the listen panel and advances, which may
            // hand off to toGame at the last item.
            case R.id.evalution_next:
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.VISIBLE, View.GONE, View.GONE);
                toRight();
                break;
            // Back on the evaluation panel restores the reference text and reopens the record
            // panel to record again.
            case R.id.evalution_back:
                content.setText(recordContent);
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE);
                break;
            // Tapping the picture counts an interaction, plays the pop animation and replays the
            // item's voice file from the lesson folder.
            case R.id.part_one_iv:
                setOpenNum("click");
                stopPlaying();
                partOneIv.startAnimation(animation);
                startPlaying(path + model.getPart_one().get(0).getList().get(partOneIndex).getVoice());
                break;
            case R.id.part_three_iv:
                stopPlaying();
                startPlaying(path + model.getPart_one().get(0).getList().get(partOneIndex).getVoice());
                break;
            case R.id.next:
                roleplay.setEnabled(true);
                controlPage(View.VISIBLE, View.GONE, View.GONE);
                toRight();
                break;
            // The video path is the lesson folder plus the current item's video name set by
            // pageTurn.
            case R.id.watch:
                setOpenNum("watch");
                stopPlaying();
                Intent videoIntent = new Intent(mContext, StartVideoActivity.class);
                videoIntent.putExtra("video", path + whichVideo);
                startActivity(videoIntent);
                break;
            // Role play gets the lyric file, the current stage and the role-play video, all
            // resolved against the lesson folder.
            case R.id.roleplay:
                setOpenNum("rolePlay");
                stopPlaying();
                Intent intent = new Intent(mContext, StartRolePlayActivity.class);
                intent.putExtra("lrc", path + whichLrc);
                intent.putExtra("type", type);
                intent.putExtra("rolePlay", path + whichRolePlay);
                startActivity(intent);
                break;
            // Replays the last recording kept by the evaluator.
            case R.id.play_record:
                SkEgnManager.getInstance(this).playback();
                break;
        }
    }

    /**
     * The parameter shadows the field, so this.type is the stage. In the "partTwo" stage, a click
     * or record on an item text already listed returns without counting; in other stages, and for
     * any other event name, every call raises openNum.
     */
    private void setOpenNum(String type) {
        if (type.equals("click")) {
            if (clickList != null && clickList.size() != 0) {
                for (int i = 0; i < clickList.size(); i++) {
                    if (this.type.equals("partTwo") && clickList.get(i).equals(model.getPart_one().get(0).getList().get(partOneIndex).getRecord())) {
                        return;
                    }
                }
            }
            if (this.type.equals("partTwo")) {
                clickList.add(model.getPart_one().get(0).getList().get(partOneIndex).getRecord());
            }
        } else if (type.equals("record")) {
            if (recordList != null && recordList.size() != 0) {
                for (int i = 0; i < recordList.size(); i++) {
                    if (this.type.equals("partTwo") && recordList.get(i).equals(model.getPart_one().get(0).getList().get(partOneIndex).getRecord())) {
                        return;
                    }
                }
            }
            if (this.type.equals("partTwo")) {
                recordList.add(model.getPart_one().get(0).getList().get(partOneIndex).getRecord());
            }
        }
        openNum++;
    }

    /**
     * Clears all 28 stars. Score stars use mipmap images and the rest use drawables, matching the
     * images the setters turn on.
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
     * Parses, stores and draws each metric present, in the order pronunciation, integrity,
     * fluency, rhythm, using the same bands as the word pronunciation. A missing key leaves its
     * row empty and its list unchanged.
     */
    private void setStar(JSONObject result) {
        if (result.has("pronunciation")) {
            try {
                // A non-integer value throws NumberFormatException, which the JSONException catch
                // does not take, so it ends setResult and skips the later metrics.
                int pronunciation = Integer.valueOf(result.getString("pronunciation"));
                pronunciationList.add(pronunciation);
                if (pronunciation > 19 && pronunciation < 41) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                } else if (pronunciation > 40 && pronunciation < 61) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                } else if (pronunciation > 60 && pronunciation < 81) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                } else if (pronunciation > 80 && pronunciation < 100) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                    pronunciationStarFour.setImageResource(R.drawable.star_sel);
                } else if (pronunciation==100) {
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
        if (result.has("integrity")) {
            try {
                int integrity = Integer.valueOf(result.getString("integrity"));
                integrityList.add(integrity);
                if (integrity > 19 && integrity < 41) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                } else if (integrity > 40 && integrity < 61) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);
                } else if (integrity > 60 && integrity < 81) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);
                    integrityStarThree.setImageResource(R.drawable.star_sel);
                } else if (integrity > 80 && integrity < 100) {
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);
                    integrityStarThree.setImageResource(R.drawable.star_sel);
                    integrityStarFour.setImageResource(R.drawable.star_sel);
                } else if (integrity == 100) {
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

        if (result.has("fluency")){
            try {
                int fluency=Integer.valueOf(result.getString("fluency"));
                fluencyList.add(fluency);
                if (fluency>19&&fluency<41){
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                }else if (fluency>40&&fluency<61){
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);
                }else if (fluency>60&&fluency<81){
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);
                    fluencyStarThree.setImageResource(R.drawable.star_sel);
                }else if (fluency>80&&fluency<100){
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);
                    fluencyStarThree.setImageResource(R.drawable.star_sel);
                    fluencyStarFour.setImageResource(R.drawable.star_sel);
                }else if (fluency==100){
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

        if (result.has("rhythm")){
            try {
                int rhythm=Integer.valueOf(result.getString("rhythm"));
                rhythmList.add(rhythm);
                if (rhythm>19&&rhythm<41){
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                }else if (rhythm>40&&rhythm<61){
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);
                }else if (rhythm>60&&rhythm<81){
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);
                    rhythmStarThree.setImageResource(R.drawable.star_sel);
                }else if (rhythm>80&&rhythm<100){
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);
                    rhythmStarThree.setImageResource(R.drawable.star_sel);
                    rhythmStarFour.setImageResource(R.drawable.star_sel);
                }else if (rhythm==100){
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
     * Draws score as up to three digit images; it is reached only for scores of 60 or more.
     */
    private void setScore() {
        // Any three-character score is drawn as 1-0-0, the only three-digit value in the 0–100
        // range.
        if (score.length() == 3) {
            hundredsPlace.setVisibility(View.VISIBLE);
            tensPlace.setVisibility(View.VISIBLE);
            hundredsPlace.setImageResource(R.mipmap.one);
            tensPlace.setImageResource(R.mipmap.zero);
            unitsPlace.setImageResource(R.mipmap.zero);
        } else if (score.length() == 2) {
            // For "87", first "8" sets the tens image to eight and second "7" sets the units image
            // to seven; the hundreds image is hidden.
            String first = score.substring(0, 1);
            String second = score.substring(1, 2);
            for (int i = 0; i < picList.length; i++) {
                if (first.equals(number[i])) {
                    tensPlace.setImageResource(picList[i]);
                }
                if (second.equals(number[i])) {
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    // Press and hold to record; releasing submits the recording for evaluation
    private void onTouchListener(ImageView imageView) {
        // A press on the microphone starts recording and a release stops it; this handler replaces
        // any click handling on the button.
        imageView.setOnTouchListener((View v, MotionEvent event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The evaluator gets the current core type and reference text, and the local
                    // recorder runs in parallel.
                    SkEgnManager.getInstance(getApplicationContext()).startRecord(mCoreType, recordContent, 0, mOnRecordListener);
                    mRecoderUtils.startRecord();
                    imageView.setBackgroundResource(0);
                    animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.huatong_drawable);
                    imageView.setImageDrawable(animDrawable);
                    animDrawable.start();
                    break;
                case MotionEvent.ACTION_UP:
                    // The progress dialog opened here is closed by onRecordEnd through
                    // hideProgress once the evaluator answers.
                    showDialog(getString(R.string.Underevaluation), true);
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    imageView.setImageDrawable(null);
                    imageView.setBackgroundResource(R.mipmap.huatong_three);
                    break;
                // A cancelled press stops both recorders and resets the icon without opening the
                // progress dialog.
                case MotionEvent.ACTION_CANCEL:
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    imageView.setImageDrawable(null);
                    imageView.setBackgroundResource(R.mipmap.huatong_three);
                    break;
                default:
                    // Other actions are not consumed; returning true from ACTION_DOWN keeps the
                    // following UP or CANCEL coming to this listener.
                    return false;
            }
            return true;
        });
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        evaluationLayout.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", SpUtils.getString(mContext, "lessonId"));
        map.put("content", model.getPart_one().get(0).getList().get(partOneIndex).getRecord());
        map.put("type", "1");
        map.put("score", score);
        OkGoUtil.getInstance().post(this, "Student/studyRecord", 1, map, this);
    }

    @Override
    public void onSuccessful(String response, int type) {
    }

    @Override
    public void onError(String response, int type) {
    }

    @Override
    public void onFailure(String failure, int i, int type) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data && requestCode == 100) {
            SpUtils.putBoolean(mContext, DataManager.getInstance().getCourse(), true);
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Stores position, stage and per-metric averages for a later resume. An empty list writes back
     * the value already stored, so a session with no new attempts keeps the earlier average;
     * fluency attempts of 60 and 75 store 67.
     */
    private void saveData() {
        SpUtils.putString(mContext, "bookName", "MMPhonics");
        SpUtils.putString(mContext, "path", path);
        SpUtils.putString(mContext, "part", type);
        SpUtils.putInt(mContext, "index", partOneIndex);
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
     * Resume path for a saved lesson: it restores the index and redraws that item.
     */
    private void setData() {
        // The saved index must be within the first part_one list, or pageTurn's lookups fail.
        partOneIndex = SpUtils.getInt(mContext, "index");
        pageTurn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        saveData();
    }
}
