/*
 * Runs a three-part speaking lesson whose content comes from structure.json in a lesson folder.
 * Part one and part two are lists of items, each with a picture, a voice clip and a text to read.
 * Part three is a list of scenes whose images are placed from fractional coordinates. Swipes and
 * the next button move through the parts via toRight and toLeft, which share a set of index and
 * flag fields and set the text, voice, pictures and engine type for the current item. Holding the
 * mic button records through SkEgnManager; the JSON result comes back in onRecordEnd, and
 * setResult turns it into stars, a digit display and a pass or retry page. Interactions are
 * counted for a completion report, and onDestroy stores the position and score averages in SpUtils
 * so that setData can resume there.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;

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
import android.view.ViewGroup;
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
import com.welsalix.xikai.model.MMFestivalCommonModel;
import com.welsalix.xikai.ui.activity.StartVideoActivity;
import com.welsalix.xikai.util.CommonUtil;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;
import com.tt.SkEgnManager;
import com.tt.listener.OnRecordListener;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MMFestivalActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnNetResultListener {


    private ImageView watch, roleplay, record, next;
    private ImageView againChangePic, showWordPictureChange, showWordScoreOrangeChangePic;
    private TextView content;
    private ImageView wordIv;
    private RelativeLayout evaluationLayout, noticeLayout, rhythmLayout, integrityLayout, stressLayout, fluencyLayout, showWordScoreLayout, showWordRecordLayout;
    RelativeLayout dynamicStateLayout;
    private RelativeLayout showWordLayout, againLayout;
    private ImageView hundredsPlace, tensPlace, unitsPlace;
    private ImageView pronunciationStarOne, pronunciationStarTwo, pronunciationStarThree, pronunciationStarFour, pronunciationStarFive;
    private ImageView fluencyStarOne, fluencyStarTwo, fluencyStarThree, fluencyStarFour, fluencyStarFive;
    private ImageView rhythmStarOne, rhythmStarTwo, rhythmStarThree, rhythmStarFour, rhythmStarFive;
    private ImageView integrityStarOne, integrityStarTwo, integrityStarThree, integrityStarFour, integrityStarFive;
    private ImageView stressStarOne, stressStarTwo, stressStarThree, stressStarFour, stressStarFive;
    private ImageView showWordScoreStarOne, showWordScoreStarTwo, showWordScoreStarThree;
    private ImageView showWordRecordButton;
    private Animation animation;
    RelativeLayout bgIv;
    private AnimationDrawable animDrawable;
    /**
     * picList and number are parallel arrays: number[i] is the digit text whose image is
     * picList[i]. setScore uses them to turn each character of the score into a picture, so both
     * must keep the same length and order.
     */
    private int[] picList = {R.mipmap.zero, R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four, R.mipmap.five, R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine};
    private String[] number = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Lesson folder that holds structure.json. Every image, voice and video name from the model is
     * appended to it by plain string concatenation.
     */
    String path;
    /**
     * Overall score kept as the engine's string. setScore reads its length to choose the digit
     * images, and onCompletion sends it as it is. It keeps its previous value when a result has no
     * overall field.
     */
    private String score;
    /**
     * Text the learner must read for the current item. It is passed to the engine as the reference
     * text and shown again whenever the record page returns.
     */
    private String recordContent;
    private GestureDetector mGestureDetector;
    private AudioRecorderUtils mRecoderUtils;
    /**
     * Engine type passed to startRecord. It is word.eval.pro when the item's record text is one
     * character long and sent.eval.pro otherwise, and part three always uses sent.eval.pro.
     * setResult uses it to choose which score rows to show.
     */
    private String mCoreType;
    /**
     * wordIndex is the current part-one item. toRight advances partTwoIndex past the part-two item
     * it has just shown unless that was the last one, so partTwoIndex usually points at the next
     * item.
     */
    private int wordIndex = 0, partTwoIndex = 0;
    /**
     * Part-three scene to lay out. addView reads it after the layout pass and then advances it on
     * a rightward move, so it can run one ahead of voiceIndex.
     */
    int partThreeIndex = 0;
    /**
     * True while toRight should still enter part two. It is cleared when the last part-two item is
     * shown, and again when part three reaches its last scene.
     */
    boolean partTwo = true;
    /**
     * whichVideo is relative and gets path prefixed when the video starts. whichVoice already
     * includes path.
     */
    private String whichVideo, whichVoice;
    /**
     * Each list collects one value per evaluated attempt, and saveData stores their integer
     * averages. scoreList only receives scores of 60 or more, because lower ones go to the retry
     * page instead.
     */
    private ArrayList<Integer> scoreList = new ArrayList<>();
    private ArrayList<Integer> pronunciationList = new ArrayList<>();
    private ArrayList<Integer> fluencyList = new ArrayList<>();
    private ArrayList<Integer> rhythmList = new ArrayList<>();
    private ArrayList<Integer> integrityList = new ArrayList<>();
    /**
     * Current part, one of partOne, partTwo or partThree. It decides which index saveData stores
     * and which entry setOpenNum compares.
     */
    private String type = "partOne";
    /**
     * Count of watch, roleplay, record and picture taps. Repeated records of the same text, and
     * repeated picture taps on one part-three scene, are counted once. doRep reports this count as
     * the finished number.
     */
    private int openNum = 0;
    /**
     * Texts that setOpenNum has already counted, used to skip duplicates.
     */
    private List<String> clickList = new ArrayList<>();
    private List<String> watchList = new ArrayList<>();
    private List<String> recordList = new ArrayList<>();
    private List<String> roleList = new ArrayList<>();
    /**
     * When true, the next toLeft into part one reshows the current wordIndex instead of stepping
     * back. toRight sets it when it enters part two, because wordIndex then still points at the
     * last part-one item.
     */
    private boolean isFirstInto = true;
    MMFestivalCommonModel model;
    /**
     * Measured pixel size of bgIv. addView fills it in and uses it to scale part-three items.
     */
    int width = 0;
    int height = 0;
    /**
     * Index of the part-three scene on screen. Image taps and leftward moves use it because
     * partThreeIndex may already have advanced.
     */
    int voiceIndex = 0;
    /**
     * Tells toLeft whether to step back inside part two (true) or return to part one (false).
     */
    private boolean toPartTwo = true;
    private HighlightOptions watchOptions;
    private HighlightOptions nextOption;
    private HighlightOptions recordOption;
    private HighlightOptions roleplayOption;
    private HighlightOptions micOption;
    /**
     * Set while a part-three image's tap animation runs, so further taps are ignored until it
     * ends.
     */
    boolean limitAnim;

    @Override
    public int setLayout() {
        return R.layout.activity_mmfestival;
    }

    @Override
    protected void initView() {
        // Binds every view the lesson uses. The star rows, digit images and the four page layouts
        // must exist in activity_mmfestival, otherwise findViewById returns null and the later
        // calls on them fail.
        bgIv = (RelativeLayout) findViewById(R.id.bg_iv);
        showWordLayout = (RelativeLayout) findViewById(R.id.show_word_layout);
        showWordRecordLayout = (RelativeLayout) findViewById(R.id.show_word_record_layout);
        showWordScoreLayout = (RelativeLayout) findViewById(R.id.show_word_score_layout);
        dynamicStateLayout = (RelativeLayout) findViewById(R.id.show_dynamic_state_layout);
        wordIv = (ImageView) findViewById(R.id.word_iv);
        content = (TextView) findViewById(R.id.content_tv);
        evaluationLayout = (RelativeLayout) findViewById(R.id.evaluation_layout);
        noticeLayout = (RelativeLayout) findViewById(R.id.notice_layout);
        // The notice panel starts hidden, and navigation and the record button hide it again.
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

        wordIv.setOnClickListener(this);
        findViewById(R.id.again_button).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.evalution_next).setOnClickListener(this);
        findViewById(R.id.evalution_back).setOnClickListener(this);
        findViewById(R.id.play_record).setOnClickListener(this);
        // These four buttons get their listener in initEvents, so they must be bound here before
        // it runs.
        watch = findViewById(R.id.watch);
        roleplay = findViewById(R.id.roleplay);
        record = findViewById(R.id.record);
        next = findViewById(R.id.next);
    }

    @Override
    protected void initEvents() {
        watch.setOnClickListener(this);
        record.setOnClickListener(this);
        roleplay.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 新手引导
        initGuide();
        // Two-page first-use guide that highlights record and then next. With alwaysShow(false),
        // the library shows a guide under this label only once.
        NewbieGuide.with(this)
                .setLabel(getClass().getName())
                .alwaysShow(false)
                .addGuidePage(GuidePage
                        .newInstance()
                        .addHighLightWithOptions(record, HighLight.Shape.ROUND_RECTANGLE,10, 0, recordOption))
                .addGuidePage(GuidePage
                        .newInstance()
                        .addHighLightWithOptions(next, HighLight.Shape.ROUND_RECTANGLE,10, 0, nextOption))
                .show();

        // Shared press animation for the main picture. Part-three images load their own copy so
        // that each can carry its own listener.
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_small);

        Typeface font = Typeface.createFromAsset(getAssets(), "font/RaspoutineDemiBold_TB.otf");
        content.setTypeface(font);
        Gson gson = new Gson();
        // 读取josn文件
        if (DataManager.getInstance().isMyLesson()){
            path = SpUtils.getString(mContext,"path");
        }else{
            if (TextUtils.isEmpty(DataManager.getInstance().getWhichBook()) || TextUtils.isEmpty(DataManager.getInstance().getCourse())){
                DataManager.getInstance().setWhichBook(SpUtils.getString(mContext,"whichBook"));
                DataManager.getInstance().setCourse(SpUtils.getString(mContext,"Lesson_source"));
            }
            path = AppConst.PATH + DataManager.getInstance().getWhichBook() + DataManager.getInstance().getCourse();
        }
        try {
            // Parses structure.json into model. If the file is missing, a toast is shown and setup
            // stops with model still null, and onClick then ignores every button.
            Reader reader = new FileReader(path+"/structure.json");
            model = gson.fromJson(reader, MMFestivalCommonModel.class);
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(this,getString(R.string.file_not_exist));
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 引擎类型
        mCoreType = "sent.eval.pro";
        mRecoderUtils = new AudioRecorderUtils();
        mRecoderUtils.setOnAudioStatusUpdateListener(mOnAudioStatusUpdateListener);
        // A resume goes through setData, which rebuilds the indexes and calls toRight to show the
        // saved item. A fresh start shows item 0 of part one directly.
        if (DataManager.getInstance().isMyLesson()){// 从个人中心过来
            setData();
        }else{
            // The same picture goes to all four pages, so whichever page is visible shows the
            // current item.
            getLocalBitmap(this,path+model.getPart_one().getList().get(wordIndex).getImg(),wordIv);
            getLocalBitmap(this,path+model.getPart_one().getList().get(wordIndex).getImg(),showWordPictureChange);
            getLocalBitmap(this,path+model.getPart_one().getList().get(wordIndex).getImg(),showWordScoreOrangeChangePic);
            getLocalBitmap(this,path+model.getPart_one().getList().get(wordIndex).getImg(),againChangePic);
            whichVoice = path+model.getPart_one().getList().get(wordIndex).getVoice();
        }
        if (!DataManager.getInstance().isMyLesson()) {// 如果是从个人中心过来的不需要更换内容
            recordContent = model.getPart_one().getList().get(wordIndex).getRecord();
            content.setText(recordContent);
        }
        //touch控件
        onTouchListener(showWordRecordButton);
        showWordLayout.setOnTouchListener(this);
        showWordLayout.setLongClickable(true);
        dynamicStateLayout.setOnTouchListener(this);
        dynamicStateLayout.setLongClickable(true);
        //手势识别
        mGestureDetector = new GestureDetector(this, myGestureListener);
    }

    /**
     * Builds the highlight tip options from guide layouts through the initGuide overloads. Only
     * the mic tip is placed with Gravity.TOP.
     */
    private void initGuide() {
        watchOptions = initGuide(R.layout.view_guide_watch);
        recordOption = initGuide(R.layout.view_guide_record);
        nextOption = initGuide(R.layout.view_guide_next);
        roleplayOption = initGuide(R.layout.view_guide_roleplay);
        micOption = initGuide(R.layout.view_guide_mic,Gravity.TOP);

    }

    /**
     * Shows the engine's error text in a dialog whose confirm button only dismisses it. The
     * buttons are styled after show(), because AlertDialog creates them only at that point.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.notice))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.confirm), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * Turns one engine JSON result into the score UI. It stores tokenId, reads overall into score
     * and clears all stars. It then fills the stress row and either the pronunciation row for word
     * results or four rows for sentence results. Last, it branches on the score. Any JSON or
     * number error, including a first result without overall, is caught and only logged.
     */
    private void setResult(String result) {
        StringBuilder msgBuilder = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject resultObject = jsonObject.getJSONObject("result");
            // tokenId is read before anything else, so a result without it throws here and no part
            // of the UI changes.
            SpUtils.putString(mContext,"tokenId",jsonObject.getString("tokenId"));
            if (resultObject.has("overall")) {
                msgBuilder.append("总    分: " + resultObject.getString("overall") + "\n");
                score = resultObject.getString("overall");
                Log.e("overall", resultObject.getString("overall"));
            }
            // Stars from the previous attempt are cleared before the new values light them.
            resetStar();
            if (resultObject.has("stress")) {
                Log.e("stress", resultObject.getString("stress"));
                // Stress lights stars only when the value is exactly 100. Any other value leaves
                // all five unlit.
                if (resultObject.getString("stress").equals("100")) {
                    stressStarOne.setImageResource(R.drawable.star_sel);
                    stressStarTwo.setImageResource(R.drawable.star_sel);
                    stressStarThree.setImageResource(R.drawable.star_sel);
                    stressStarFour.setImageResource(R.drawable.star_sel);
                    stressStarFive.setImageResource(R.drawable.star_sel);
                }
            }
            // 判断是那种引擎
            if (mCoreType.equals("word.eval.pro")) {
                fluencyLayout.setVisibility(View.GONE);
                rhythmLayout.setVisibility(View.GONE);
                integrityLayout.setVisibility(View.GONE);
                stressLayout.setVisibility(View.VISIBLE);
                msgBuilder.append("音素得分：/");
                // Word results are scored by the pronunciation of the first phoneme of the first
                // word.
                JSONObject phonemeObject = resultObject.getJSONArray("words").getJSONObject(0).getJSONArray("phonemes").getJSONObject(0);
                String pronunciation = phonemeObject.getString("pronunciation");

                pronunciationList.add(Integer.valueOf(pronunciation));
                Log.e("okLearnWordActivity", pronunciation);
                // Five bands: 20 to 40 gives one star, 41 to 60 two, 61 to 80 three, 81 to 99 four
                // and exactly 100 five. A score of 19 or less lights none; for example, 75 lights
                // three.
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

                setStar(resultObject);
            }
            // Below 60 plays the error sound and shows only the retry panel, with every page
            // hidden. The score is not added to scoreList.
            if (Integer.valueOf(score) < 60) {
                startPlayerNoCompletion(R.raw.error);
                againLayout.setVisibility(View.VISIBLE);
                againChangePic.setVisibility(View.VISIBLE);
                controlPage(View.GONE, View.GONE, View.GONE, View.GONE);
                content.setText("Try again.");
            } else {
                scoreList.add(Integer.valueOf(score));
                againLayout.setVisibility(View.GONE);
                // Page stars: 60 to 69 gives one, 70 to 89 two and 90 to 100 three, so 85 gives
                // two.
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
     * Moves forward one item. While part-one items remain it steps wordIndex. After that it shows
     * part-two items while partTwo holds, advancing partTwoIndex past each one, and then it steps
     * through the part-three scenes. Each step sets the engine type, reference text, voice and
     * page pictures. Once the last part-three scene is shown, the next call sends the completion
     * report instead of moving.
     */
    private void toRight() {
        stopPlaying();
        noticeLayout.setVisibility(View.GONE);
        roleplay.setVisibility(View.GONE);
        if (wordIndex != model.getPart_one().getList().size() - 1) {// part one
            type = "partOne";
            wordIndex++;
            // A one-character record text is scored with the word engine, and anything longer with
            // the sentence engine.
            if (model.getPart_one().getList().get(wordIndex).getRecord().length() == 1) {
                mCoreType = "word.eval.pro";
            } else {
                mCoreType = "sent.eval.pro";
            }
            content.setText(model.getPart_one().getList().get(wordIndex).getRecord());
            whichVoice = path + model.getPart_one().getList().get(wordIndex).getVoice();
            getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), wordIv);
            getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), showWordPictureChange);
            getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), againChangePic);
            recordContent = model.getPart_one().getList().get(wordIndex).getRecord();
            bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);
            controlPage(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        } else {
            if (partTwo) {
                type = "partTwo";
                bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);
                isFirstInto = true;

                if (model.getPart_two().getList().get(partTwoIndex).getRecord().length() == 1) {
                    mCoreType = "word.eval.pro";
                } else {
                    mCoreType = "sent.eval.pro";
                }
                getLocalBitmap(this, path + model.getPart_two().getList().get(partTwoIndex).getImg(), wordIv);
                getLocalBitmap(this, path + model.getPart_two().getList().get(partTwoIndex).getImg(), showWordPictureChange);
                // In part two the score page shows the item's record image, while the other pages
                // show its plain image.
                getLocalBitmap(this, path + model.getPart_two().getList().get(partTwoIndex).getRecordImg(), showWordScoreOrangeChangePic);
                getLocalBitmap(this, path + model.getPart_two().getList().get(partTwoIndex).getImg(), againChangePic);
                recordContent = model.getPart_two().getList().get(partTwoIndex).getRecord();
                whichVoice = path + model.getPart_two().getList().get(partTwoIndex).getVoice();
                controlPage(View.VISIBLE, View.GONE, View.GONE, View.GONE);

                // When the first part-two item is shown, a left move must return to part one, so
                // toPartTwo is cleared. isFirstInto makes that move reshow the current part-one
                // item rather than step back.
                if (partTwoIndex == 0) {
                    toPartTwo = false;
                    isFirstInto = true;
                } else {
                    toPartTwo = true;
                }
                // partTwoIndex advances only while more items remain. At the last item partTwo is
                // cleared, so the next call enters part three.
                if (partTwoIndex == model.getPart_two().getList().size() - 1) {
                    partTwo = false;
                } else {
                    partTwoIndex++;
                }
            } else {
                if (partTwoIndex == model.getPart_two().getList().size() - 1) {// part three
                    findViewById(R.id.watch).setVisibility(View.VISIBLE);
                    whichVideo = model.getPart_three().get(partThreeIndex).getVideo();
                    type = "partThree";
                    // voiceIndex is the scene shown last. With three scenes, successive calls show
                    // scenes 0, 1 and 2 and set voiceIndex to 0, 1 and 2. The fourth call finds
                    // voiceIndex equal to 2, sends the report, shows a toast and pins
                    // partThreeIndex to the last scene.
                    if (voiceIndex == model.getPart_three().size() - 1) {// 最后一项
                        doRep();
                        partThreeIndex = model.getPart_three().size() - 1;
                        ToastUtil.showToast(mContext,getString(R.string.No_game_yet));
                    }else{
                        mCoreType = "sent.eval.pro";
                        isFirstInto = true;
                        toPartTwo = true;
                        // Part-three reference text comes from the scene's data field.
                        recordContent = model.getPart_three().get(partThreeIndex).getData();
                        voiceIndex = partThreeIndex;
                        getLocalBitmap(this, path + model.getPart_three().get(partThreeIndex).getGreyImg(), showWordPictureChange);
                        getLocalBitmap(this, path + model.getPart_three().get(partThreeIndex).getOrangeImg(), showWordScoreOrangeChangePic);
                        getLocalBitmap(this, path + model.getPart_three().get(partThreeIndex).getGreyImg(), againChangePic);
                        // Images of the previous scene are removed before addView builds the new
                        // one.
                        dynamicStateLayout.removeAllViews();
                        addView("toRight");
                        controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                        // partThreeIndex is still the scene being shown here, because addView
                        // advances it only after layout. Hiding next on the last scene leaves
                        // swiping as the only way onward.
                        if (partThreeIndex == model.getPart_three().size() - 1) {
                            next.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        // After the move a tip is added on the record button: the watch tip when the watch button
        // is showing, and the roleplay tip when roleplay is showing.
        if (watch.getVisibility() == View.VISIBLE){
            addGuide(record, watchOptions);
        }
        if (roleplay.getVisibility() == View.VISIBLE){
            addGuide(record, roleplayOption);
        }
    }

    /**
     * Moves back one item, mirroring toRight. Inside part three it steps voiceIndex back;
     * otherwise toPartTwo chooses between stepping back through part two and returning to part
     * one. next is shown again because only the last scene hides it.
     */
    private void toLeft() {
        next.setVisibility(View.VISIBLE);
        noticeLayout.setVisibility(View.GONE);
        // A voiceIndex of 0 means the first scene is on screen, so the move falls through to part
        // two.
        if (type.equals("partThree") && voiceIndex != 0) {
            type = "partThree";
            mCoreType = "sent.eval.pro";
            // Steps back from voiceIndex because partThreeIndex may already point one ahead.
            // addView is told toLeft so that it does not advance the index again.
            partThreeIndex = voiceIndex;
            partThreeIndex--;
            recordContent = model.getPart_three().get(partThreeIndex).getData();
            voiceIndex = partThreeIndex;
            getLocalBitmap(this, path + model.getPart_three().get(partThreeIndex).getGreyImg(), showWordPictureChange);
            getLocalBitmap(this, path + model.getPart_three().get(partThreeIndex).getOrangeImg(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getPart_three().get(partThreeIndex).getGreyImg(), againChangePic);
            dynamicStateLayout.removeAllViews();
            addView("toLeft");
            controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE);
            // At the first scene toPartTwo is set, so the next left move enters part two.
            if (partThreeIndex == 0) {
                toPartTwo = true;
            }
        } else {
            // partTwoIndex still holds the value toRight left, so the first step back shows that
            // item and then decrements it. Reaching index 0 clears toPartTwo, so the following
            // move goes to part one. partThreeIndex is reset so that part three restarts at scene
            // 0.
            if (toPartTwo) {
                findViewById(R.id.watch).setVisibility(View.GONE);
                type = "partTwo";
                partTwo = true;
                partThreeIndex = 0;
                bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);

                if (model.getPart_two().getList().get(partTwoIndex).getRecord().length() == 1) {
                    mCoreType = "word.eval.pro";
                } else {
                    mCoreType = "sent.eval.pro";
                }
                getLocalBitmap(this, path + model.getPart_two().getList().get(partTwoIndex).getImg(), wordIv);
                getLocalBitmap(this, path + model.getPart_two().getList().get(partTwoIndex).getImg(), showWordPictureChange);
                getLocalBitmap(this, path + model.getPart_two().getList().get(partTwoIndex).getRecordImg(), showWordScoreOrangeChangePic);
                getLocalBitmap(this, path + model.getPart_two().getList().get(partTwoIndex).getImg(), againChangePic);
                recordContent = model.getPart_two().getList().get(partTwoIndex).getRecord();
                whichVoice = path + model.getPart_two().getList().get(partTwoIndex).getVoice();
                controlPage(View.VISIBLE, View.GONE, View.GONE, View.GONE);

                if (partTwoIndex == 0) {
                    toPartTwo = false;
                    isFirstInto = true;
                } else {
                    partTwoIndex--;
                }
            } else {
                // partTwoIndex is reset so that the next rightward entry into part two starts at
                // item 0.
                findViewById(R.id.watch).setVisibility(View.VISIBLE);
                type = "partOne";
                toPartTwo = false;
                partTwoIndex = 0;
                partThreeIndex = 0;
                stopPlaying();
                // The first move into part one only reshows wordIndex, which is still the last
                // part-one item. Later moves step back. At item 0 the call returns before changing
                // the page, with partTwo set again.
                if (isFirstInto) {
                    isFirstInto = false;
                } else {
                    if (wordIndex == 0) {
                        partTwo = true;
                        return;
                    } else {
                        wordIndex--;
                    }
                }
                mCoreType = model.getPart_one().getList().get(wordIndex).getRecord().length() == 1 ? "word.eval.pro" : "sent.eval.pro";
                roleplay.setVisibility(View.GONE);
                controlPage(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                recordContent = model.getPart_one().getList().get(wordIndex).getRecord();
                whichVoice = path + model.getPart_one().getList().get(wordIndex).getVoice();
                getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), wordIv);
                getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), showWordPictureChange);
                getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), showWordScoreOrangeChangePic);
                getLocalBitmap(this, path + model.getPart_one().getList().get(wordIndex).getImg(), againChangePic);
            }
        }
    }

    /**
     * Sets the visibility of the four pages at once, in the order word page, record page, score
     * page and part-three page. Every call in this file passes VISIBLE for at most one of them.
     */
    private void controlPage(int wordPage, int recordPage, int scorePage, int partThreePage) {
        showWordLayout.setVisibility(wordPage);
        showWordRecordLayout.setVisibility(recordPage);
        showWordScoreLayout.setVisibility(scorePage);
        dynamicStateLayout.setVisibility(partThreePage);
    }

    /**
     * Stores the learner's position and average scores for setData to read on a later visit. The
     * index saved depends on type. In part three, partThreeIndex is reduced by one when above
     * zero, because addView advances it past the shown scene on rightward moves.
     */
    private void saveData() {
        SpUtils.putString(mContext,"bookName","MMFestival");
        SpUtils.putString(mContext,"path",path);
        if (type.equals("partOne")) {
            SpUtils.putInt(mContext,"index",wordIndex);
        } else if (type.equals("partTwo")) {
            SpUtils.putInt(mContext,"index",partTwoIndex);
        } else if (type.equals("partThree")) {
            if (partThreeIndex != 0) {
                partThreeIndex = partThreeIndex - 1;
            }
            SpUtils.putInt(mContext,"index",partThreeIndex);
        }
        SpUtils.putString(mContext,"part",type);
        // With no new attempts, both branches write back the stored value. Otherwise the total
        // from CommonUtil.sumOf divided by the count replaces it, and the integer division drops
        // any fraction. The four lists below follow the same rule.
        if (scoreList.size() == 0){
            if (SpUtils.getInt(mContext,"score") == 0){
                SpUtils.putInt(mContext,"score", 0);
            } else {
                SpUtils.putInt(mContext,"score", SpUtils.getInt(mContext,"score"));
            }
        }else{
            SpUtils.putInt(mContext,"score", CommonUtil.sumOf(scoreList) / scoreList.size());
        }
        if (pronunciationList.size() == 0){
            if (SpUtils.getInt(mContext,"pronunciation") == 0){
                SpUtils.putInt(mContext,"pronunciation", 0);
            }else {
                SpUtils.putInt(mContext,"pronunciation", SpUtils.getInt(mContext,"pronunciation"));
            }
        }else{
            SpUtils.putInt(mContext,"pronunciation", CommonUtil.sumOf(pronunciationList) / pronunciationList.size());
        }
        if (fluencyList.size() == 0){
            if (SpUtils.getInt(mContext,"fluency") == 0){
                SpUtils.putInt(mContext,"fluency",  0);
            }else {
                SpUtils.putInt(mContext,"fluency", SpUtils.getInt(mContext,"fluency"));
            }
        }else{
            SpUtils.putInt(mContext,"fluency",  CommonUtil.sumOf(fluencyList) / fluencyList.size());
        }
        if (rhythmList.size() == 0){
            if (SpUtils.getInt(mContext,"rhythm") == 0){
                SpUtils.putInt(mContext,"rhythm",  0);
            }else {
                SpUtils.putInt(mContext,"rhythm", SpUtils.getInt(mContext,"rhythm"));
            }
        }else{
            SpUtils.putInt(mContext,"rhythm",  CommonUtil.sumOf(rhythmList) / rhythmList.size());
        }
        if (integrityList.size() == 0){
            if (SpUtils.getInt(mContext,"integrity") == 0){
                SpUtils.putInt(mContext,"integrity",  0);
            }else {
                SpUtils.putInt(mContext,"integrity", SpUtils.getInt(mContext,"integrity"));
            }
        }else{
            SpUtils.putInt(mContext,"integrity",  CommonUtil.sumOf(integrityList) / integrityList.size());
        }
    }

    /**
     * Rebuilds the position from the saved part and index, then calls toRight to show it. For part
     * one, a saved index of 3 sets wordIndex to 2 and toRight moves it to 3, and a saved 0 gives
     * -1 and then 0. For parts two and three the earlier parts are marked finished so toRight
     * takes the later branch. The part game pins every index to its end, shows a toast and returns
     * without calling toRight.
     */
    private void setData() {
        if (SpUtils.getString(mContext,"part").equals("partOne")) {
            wordIndex = SpUtils.getInt(mContext,"index") - 1;
        } else if (SpUtils.getString(mContext,"part").equals("partTwo")) {
            wordIndex = model.getPart_one().getList().size() - 1;
            partTwoIndex = SpUtils.getInt(mContext,"index");
        } else if (SpUtils.getString(mContext,"part").equals("partThree")) {
            wordIndex = model.getPart_one().getList().size() - 1;
            partTwoIndex = model.getPart_two().getList().size() - 1;
            partThreeIndex = SpUtils.getInt(mContext,"index");
            partTwo = false;
        } else if (SpUtils.getString(mContext,"part").equals("game")) {
            wordIndex = model.getPart_one().getList().size() - 1;
            partTwoIndex = model.getPart_two().getList().size() - 1;
            partThreeIndex = model.getPart_three().size() - 1;
            partTwo = false;
            ToastUtil.showToast(mContext,getString(R.string.No_game_yet));
            return;
        }
        toRight();
    }

    /**
     * Replies to both posts, requestId 1 for the study record and 2 for the completion report, are
     * not acted on in these three callbacks.
     */
    @Override
    public void onError(String message, int requestId) {

    }

    @Override
    public void onSuccessful(String data, int requestId) {

    }

    @Override
    public void onFailure(String message, int requestId, int code) {

    }

    /**
     * This method differs from onClick only by case, so it is not the View.OnClickListener method.
     * It sends the completion report when a model was loaded and then closes the screen.
     */
    public void OnClick(View v) {
        if (model != null) {
            doRep();
        }
        finish();
    }


    /**
     * Builds the images of scene partThreeIndex inside dynamicStateLayout. It waits for a layout
     * pass so that bgIv has a measured size, and unregisters itself so the body runs once. Each
     * item is then sized and placed from fractions of that size.
     */
    private void addView(final String direction) {
        bgIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bgIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = bgIv.getMeasuredHeight();
                width = bgIv.getMeasuredWidth();
                Log.e("okHeight", "Height():" + height);
                Log.e("okWidth", "Width():" + width);

                for (int i = 0; i < model.getPart_three().get(partThreeIndex).getItem().size(); i++) {
                    ImageView image = new ImageView(mContext);
                    final int j = i;
                    getLocalBitmap(MMFestivalActivity.this, path + model.getPart_three().get(partThreeIndex).getItem().get(j).getImg(), image);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Item height, width, x and y are fractions of bgIv. With a bgIv 1000 pixels
                    // wide, a width of 0.25 gives 250 pixels and an x of 0.1 gives a 100-pixel
                    // left margin. A value that is not a number makes Double.valueOf throw.
                    params.height = (int) (height * Double.valueOf(model.getPart_three().get(partThreeIndex).getItem().get(i).getHeight()));
                    params.width = (int) (width * Double.valueOf(model.getPart_three().get(partThreeIndex).getItem().get(i).getWidth()));
                    params.leftMargin = (int) (width * Double.valueOf(model.getPart_three().get(partThreeIndex).getItem().get(i).getX()));
                    params.topMargin = (int) (height * Double.valueOf(model.getPart_three().get(partThreeIndex).getItem().get(i).getY()));
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Ids run from 0 to the item count minus one within each scene.
                    image.setId(i);
                    image.setLayoutParams(params);
                    // Only items with a voice file respond to taps.
                    if (!TextUtils.isEmpty(model.getPart_three().get(partThreeIndex).getItem().get(i).getVoice())) {
                        image.setOnClickListener(v -> {
                            // Taps that arrive while the previous animation is still running are
                            // dropped; limitAnim is cleared in onAnimationEnd.
                            if (!limitAnim){
                                limitAnim = true;
                                stopPlaying();
                                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_small);
                                v.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        // Uses voiceIndex rather than partThreeIndex, because
                                        // partThreeIndex has already advanced since this scene was
                                        // laid out. j is the item's position in the scene.
                                        startPlaying(path + model.getPart_three().get(voiceIndex).getItem().get(j).getVoice());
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
                    }
                    // The scene background is applied once for each item with the same file, so a
                    // scene with no items gets no background.
                    setLayoutBackground(path + model.getPart_three().get(partThreeIndex).getBackground(), dynamicStateLayout);
                    dynamicStateLayout.addView(image);
                }
                // After the last scene is laid out, partTwo is cleared. A rightward move advances
                // partThreeIndex so the next toRight builds the following scene, while a leftward
                // move leaves it on the scene just built.
                if (partThreeIndex == model.getPart_three().size() - 1) {
                    partTwo = false;
                } else {
                    if (direction.equals("toRight")) {
                        partThreeIndex++;
                    }
                }
            }
        });
    }

    // 我的课程完成情况上报
    private void doRep() {
        // The total counts two actions per item in every part, so 5, 4 and 3 items give 24.
        // openNum is sent as the finished count, posted under requestId 2.
        int player_total = model.getPart_one().getList().size() * 2 + model.getPart_two().getList().size() * 2 + model.getPart_three().size() * 2;
        int player_finished = openNum;
        Map<String, Object> params = new HashMap<>();
        params.put("lesson_id", SpUtils.getString(mContext,"lessonId"));
        params.put("oper_num", player_finished);
        params.put("total_num", player_total);
        OkGoUtil.getInstance().post(this, "Student/lessonCompletionSave", 2, params, this);
    }

    @Override
    public void onClick(View v) {
        // Every button does nothing until the model is loaded.
        if (model == null) {
            return;
        }
        switch (v.getId()) {
            // The retry panel leads back to the record page with the reference text restored.
            case R.id.again_button:
                againLayout.setVisibility(View.GONE);
                content.setText(recordContent);
                controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
            // Leaves the evaluation panel for another recording of the same text.
            case R.id.evalution_back:
                content.setText(recordContent);
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
            case R.id.evalution_next:
                evaluationLayout.setVisibility(View.GONE);
                toRight();
                break;
            // Closing the evaluation panel returns to the score page.
            case R.id.close_iv:
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                break;
            case R.id.play_record:
                // Asks SkEgnManager to play back the recording.
                SkEgnManager.getInstance(this).playback();
                break;
            case R.id.record:
                setOpenNum("record");
                stopPlaying();
                // The record page uses fun_box_box_black1, and navigation sets fun_box_box_black2
                // back.
                bgIv.setBackgroundResource(R.mipmap.fun_box_box_black1);
                content.setText(recordContent);
                roleplay.setEnabled(true);
                noticeLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                // The mic tip uses the same label as the first guide, with alwaysShow(false).
                NewbieGuide.with(this)
                        .setLabel(getClass().getName())
                        .alwaysShow(false)
                        .addGuidePage(GuidePage
                                .newInstance()
                                .addHighLight(showWordRecordButton)
                                .setLayoutRes(R.layout.view_guide_mic))
                        .show();
                break;
            case R.id.roleplay:
                setOpenNum("rolePlay");
                stopPlaying();
                break;
            case R.id.next:// 下一个
                roleplay.setEnabled(true);
                toRight();
                break;
            case R.id.watch:
                setOpenNum("watch");
                stopPlaying();
                Intent intent = new Intent(mContext, StartVideoActivity.class);
                // whichVideo is set only when toRight enters part three, which is also when the
                // watch button is made visible.
                intent.putExtra("video", path + whichVideo);
                startActivity(intent);
                break;
            case R.id.word_iv:
                setOpenNum("click");
                stopPlaying();
                // Tapping the main picture counts as a click, plays the press animation and plays
                // the current item's voice.
                wordIv.startAnimation(animation);
                startPlaying(whichVoice);
                break;
        }
    }

    /**
     * Adds one interaction to openNum. Record taps count once per reference text in each part, and
     * picture taps count once per part-three scene. The text is kept in recordList or clickList,
     * and a repeat returns before the count. Picture taps outside part three, and every watch or
     * roleplay tap, always count.
     */
    private void setOpenNum(String clickType) {
        if (clickType.equals("click")) {
            if (clickList != null && clickList.size() != 0) {
                for (int i = 0; i < clickList.size(); i++) {
                    if (type.equals("partThree")) {
                        if (clickList.get(i).equals(model.getPart_three().get(partThreeIndex).getData()))
                            return;
                    }
                }
            }
            if (type.equals("partThree")) {
                clickList.add(model.getPart_three().get(partThreeIndex).getData());
            }
        } else if (clickType.equals("record")) {
            if (recordList != null && recordList.size() != 0) {
                for (int i = 0; i < recordList.size(); i++) {
                    if (type.equals("partOne")) {
                        if (recordList.get(i).equals(model.getPart_one().getList().get(wordIndex).getRecord()))
                            return;
                    } else if (type.equals("partTwo")) {
                        if (recordList.get(i).equals(model.getPart_two().getList().get(partTwoIndex).getRecord()))
                            return;
                    } else if (type.equals("partThree")) {
                        if (recordList.get(i).equals(model.getPart_three().get(partThreeIndex).getData()))
                            return;
                    }
                }
            }
            if (type.equals("partOne")) {
                recordList.add(model.getPart_one().getList().get(wordIndex).getRecord());
            } else if (type.equals("partTwo")) {
                recordList.add(model.getPart_two().getList().get(partTwoIndex).getRecord());
            } else if (type.equals("partThree")) {
                recordList.add(model.getPart_three().get(partThreeIndex).getData());
            }
        }
        openNum++;
    }

    /**
     * Clears every star row before a new result so that lit stars from the previous attempt do not
     * remain. The three page stars use mipmap images and the rest use drawable ones.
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
     * Fills the pronunciation, integrity, fluency and rhythm rows for sentence results and adds
     * each value to its average list, using the same five bands as the word pronunciation row. A
     * missing key skips that row and its list. A value that is not an integer throws
     * NumberFormatException; this method does not catch it, so setResult's handler skips the rest
     * of the result.
     */
    private void setStar(JSONObject resultObject) {
        if (resultObject.has("pronunciation")) {
            try {
                String pronunciation = resultObject.getString("pronunciation");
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
        // Same bands as above, so 40 lights one integrity star and 41 lights two.
        if (resultObject.has("integrity")) {
            try {
                String integrity = resultObject.getString("integrity");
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
        if (resultObject.has("fluency")) {
            try {
                String fluency = resultObject.getString("fluency");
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
        if (resultObject.has("rhythm")) {
            try {
                String rhythm = resultObject.getString("rhythm");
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
     * Draws score as digit images; setResult calls it only for scores of 60 or more. A
     * three-character score shows the fixed images one, zero and zero. For two characters, each
     * digit is matched against number to find its picList image, so 85 puts eight in tensPlace and
     * five in unitsPlace. A single character hides the hundreds and tens images.
     */
    private void setScore() {
        if (score.length() == 3) {
            hundredsPlace.setVisibility(View.VISIBLE);
            tensPlace.setVisibility(View.VISIBLE);
            hundredsPlace.setImageResource(R.mipmap.one);
            tensPlace.setImageResource(R.mipmap.zero);
            unitsPlace.setImageResource(R.mipmap.zero);
        } else if (score.length() == 2) {
            String a = score.substring(0, 1);
            String b = score.substring(1, 2);
            for (int i = 0; i < picList.length; i++) {
                if (a.equals(number[i])) {
                    tensPlace.setImageResource(picList[i]);
                }
                if (b.equals(number[i])) {
                    unitsPlace.setImageResource(picList[i]);
                }
            }
            // hundredsPlace is hidden so that a previous 100 does not stay on screen.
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

    OnRecordListener mOnRecordListener = new OnRecordListener() {
        @Override
        public void onRecordStart() {
        }

        //测评结果返回
        @Override
        public void onRecordEnd(String result) {
            // Closes the evaluating dialog opened on ACTION_UP.
            hideProgress();
            try {
                JSONObject json = new JSONObject(result);
                // A non-empty error field opens a dialog. If the result has no error field,
                // getString throws and the exception is caught. setResult runs in either case.
                if (!TextUtils.isEmpty(json.getString("error"))) {
                    showErrorDialog(json.getString("error"));
                    Log.e("okErrorMessage", "返回错误===>" + json.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setResult(result);
        }

        //录音回调
        @Override
        public void onRecording(int volumn, int bytesOfPcm) {
        }
    };

    /**
     * A horizontal fling of more than 50 pixels at any nonzero horizontal speed navigates. A
     * finger moving left (start x minus end x above 50) goes forward with toRight, and a finger
     * moving right goes back with toLeft. Shorter or purely vertical flings do nothing but are
     * still reported as handled.
     */
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x = e1.getX() - e2.getX();
            float x1 = e2.getX() - e1.getX();
            int distance = 50;

            if (x > distance && Math.abs(velocityX) > 0) {
                //向左滑动
                toRight();
            } else if (x1 > distance && Math.abs(velocityX) > 0) {
                //向右滑动
                toLeft();
            }
            return true;
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Feeds every touch on the word and part-three layouts to the gesture detector.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Makes v a push-to-talk button. ACTION_DOWN starts the engine with the current engine type
     * and reference text, starts AudioRecorderUtils and swaps in the animated mic. Returning true
     * for the down is what lets the view receive the later up or cancel. ACTION_UP shows the
     * evaluating dialog and stops both recorders, and the result later arrives in onRecordEnd.
     * ACTION_CANCEL stops them without the dialog.
     */
    private void onTouchListener(ImageView v) {
        v.setOnTouchListener((v1, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 按住事件发生后执行代码的区
                    //开始录音
                    SkEgnManager.getInstance(getApplicationContext()).startRecord(mCoreType, recordContent, 0, mOnRecordListener);
                    mRecoderUtils.startRecord();
                    v.setBackgroundResource(0);
                    // The AnimationDrawable stored here is the one stopped on ACTION_UP and
                    // ACTION_CANCEL, so those branches rely on an earlier ACTION_DOWN on this
                    // view.
                    animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.huatong_drawable);
                    v.setImageDrawable(animDrawable);
                    animDrawable.start();
                    return true;
                case MotionEvent.ACTION_UP: // 松开事件发生后执行代码的区域
                    // The dialog stays open until onRecordEnd calls hideProgress.
                    showDialog(getString(R.string.Underevaluation),true);
                    //录音结束
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    v.setImageDrawable(null);
                    v.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    //录音结束
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    v.setImageDrawable(null);
                    v.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
            }
            return false;
        });
    }

    AudioRecorderUtils.OnAudioStatusUpdateListener mOnAudioStatusUpdateListener = new AudioRecorderUtils.OnAudioStatusUpdateListener() {
        /**
         * 录音中...
         *
         * @param db 当前声音分贝
         */
        @Override
        public void onUpdate(double db) {
        }
    };

    /**
     * MediaPlayer completion callback. It opens the evaluation panel and posts a study record
     * under requestId 1 with the current score and text. The type is 2 when the text contains a
     * space and 1 otherwise.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        evaluationLayout.setVisibility(View.VISIBLE);
        // 添加学习记录
        Map<String, Object> params = new HashMap<>();
        params.put("course_id", SpUtils.getString(mContext,"lessonId"));
        params.put("score", score);
        params.put("content", recordContent);
        if (recordContent.contains(" ")){
            params.put("type","2");
        }else{
            params.put("type","1");
        }
        OkGoUtil.getInstance().post(this, "Student/studyRecord", 1, params, this);
    }

    /**
     * Request 100 with returned data marks this course finished in SpUtils under the course key,
     * returns RESULT_OK and closes. Other requests, or a result with no data, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 100) {
                SpUtils.putBoolean(mContext,DataManager.getInstance().getCourse(),true);
                // This is Activity.setResult(int, Intent), not the private setResult(String) that
                // handles engine JSON.
                setResult(RESULT_OK,new Intent());
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Every destroy stops playback and saves the position and averages, so a later visit
        // through setData resumes here.
        super.onDestroy();
        stopPlaying();
        saveData();
    }

}
