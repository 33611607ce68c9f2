/*
 * Runs a two-part speaking lesson loaded from a structure.json file in the lesson directory. The
 * first part steps through a list of words or phrases, each shown with a picture. The second part
 * is one sentence scene built from image pieces positioned over the background. Swipes and the
 * next button move through the lesson via toRight and toLeft, which keep wordIndex, type, partTwo,
 * mCoreType, recordContent and whichVideo in step. Pressing and holding a microphone image records
 * speech through SkEgnManager, whose JSON result setResult turns into star ratings, a digit score
 * and per-category lists. Averages of those lists are handed to a game screen after the sentence
 * and saved to preferences when the activity is destroyed.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.welsalix.xikai.model.FunBoxTemplateTwoModel;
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
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick serves every button wired in initView and initEvents. onTouch feeds the two swipe
 * layouts into the gesture detector. The three OnNetResultListener callbacks receive the results
 * of both HTTP posts made here and do nothing with them.
 */
public class TemplateTwoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnNetResultListener {

    /**
     * A RelativeLayout despite its name. Its measured size is the reference that addView
     * multiplies the model's fractional positions by, and its background is switched between two
     * mipmap images by the record button and by toRight.
     */
    private RelativeLayout bgIv;
    private RelativeLayout showWordLayout;
    private RelativeLayout showWordRecordLayout;
    private RelativeLayout showWordScoreLayout;
    private RelativeLayout dynamicStateLayout;
    private RelativeLayout recordWordLayout;
    private RelativeLayout wordScoreLayout;
    private ImageView wordIv;
    private ImageView recordButton;
    private ImageView record;
    private ImageView watch;
    private ImageView next;
    private ImageView roleplay;
    private RelativeLayout evaluationLayout;
    private RelativeLayout noticeLayout;

    /**
     * Base directory of the lesson, used as a plain prefix for every image, voice, video and lyric
     * name read from the model. It is restored from preferences in my-lesson mode, otherwise built
     * from AppConst.PATH plus book plus course.
     */
    private String path;
    /**
     * Parsed structure.json. It stays null when the file is missing, because initData returns
     * before anything else is set up.
     */
    private FunBoxTemplateTwoModel model;
    private TextView content;
    /**
     * Overall score exactly as the engine returned it, as a string. setResult compares it against
     * star bands, setScore draws its digits and onCompletion posts it. When a result lacks
     * "overall", the previous attempt's value is kept.
     */
    private String score;

    /**
     * Either "word.eval.pro" when the current text contains no space, or "sent.eval.pro" otherwise
     * and always for the sentence part. It is passed to the engine on each recording and decides
     * which star groups setResult fills.
     */
    private String mCoreType;
    /**
     * Its displayed text is compared with "phone" and "sw480" in addView to pick the vertical
     * offsets of the sentence pieces.
     */
    private TextView deviceType;
    /**
     * Text the engine scores the recording against. It is set per word or to the sentence, and
     * evalution_back restores it into content.
     */
    private String recordContent;
    /**
     * Video file name relative to path for the current item, passed to StartVideoActivity by the
     * watch button.
     */
    private String whichVideo;
    /**
     * Scale animation loaded once in initData and replayed on the word picture each time it is
     * tapped.
     */
    private Animation animation;
    private RelativeLayout fluencyLayout;
    private RelativeLayout rhythmLayout;
    private RelativeLayout integrityLayout;

    private RelativeLayout againLayout;
    private RelativeLayout againChangeLayout;
    private ImageView showWordRecordButton;
    private ImageView showWordPictureChange;
    private ImageView showWordScoreOrangeChangePic;
    private ImageView showWordScoreStarOne;
    private ImageView showWordScoreStarTwo;
    private ImageView showWordScoreStarThree;

    private ImageView hundredsPlace;
    private ImageView tensPlace;
    private ImageView unitsPlace;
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
    private ImageView againChangePic;
    private ImageView integrityStarOne;
    private ImageView integrityStarTwo;
    private ImageView integrityStarThree;
    private ImageView integrityStarFour;
    private ImageView integrityStarFive;

    private ImageView stressStarOne;
    private ImageView stressStarTwo;
    private ImageView stressStarThree;
    private ImageView stressStarFour;
    private ImageView stressStarFive;
    private ImageView scoreStarOne;
    private ImageView scoreStarTwo;
    private ImageView scoreStarThree;
    private RelativeLayout stressLayout;
    private AnimationDrawable animDrawable;
    /**
     * Measured size of bgIv in pixels. It is zero until the one-shot layout listener in addView
     * fills it, and that listener is the only reader.
     */
    private int width = 0;
    private int height = 0;
    private HighlightOptions watchOptions;
    private HighlightOptions recordOption;
    private HighlightOptions nextOption;
    private HighlightOptions roleplayOption;
    private HighlightOptions micOption;
    private AudioRecorderUtils mRecoderUtils;
    private GestureDetector mGestureDetector;
    /**
     * Digit images indexed by value. Together with number at the same index, setScore maps a
     * character such as "7" to picList[7].
     */
    private int[] picList = {
            R.mipmap.zero, R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four,
            R.mipmap.five, R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine
    };
    private String[] number = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Position in the model's word list, normally from 0 to size-1. setData may set it one below
     * the saved index so that the toRight call that follows lands back on the saved word.
     */
    private int wordIndex = 0;
    /**
     * Refilled from model.getPlay() immediately before the game activity is launched and passed to
     * it as "gameList".
     */
    private ArrayList<String> gameList = new ArrayList<>();
    /**
     * Overall scores of passing attempts only (60 or more), one entry per attempt, so repeating a
     * word adds another entry. toRight and saveData average it with integer division.
     */
    private ArrayList<Integer> scoreList = new ArrayList<>();
    /**
     * Category scores, one entry per result that carries the category. Failing attempts are
     * included here, unlike in scoreList.
     */
    private ArrayList<Integer> pronunciationList = new ArrayList<>();
    private ArrayList<Integer> fluencyList = new ArrayList<>();
    private ArrayList<Integer> rhythmList = new ArrayList<>();
    private ArrayList<Integer> integrityList = new ArrayList<>();
    /**
     * Totals of the lists, computed only in toRight's game branch just before the averages are
     * derived.
     */
    private int scoreSum = 0;
    private int pronunciationSum = 0;
    private int fluencySum = 0;
    private int rhythmSum = 0;
    private int integritySum = 0;
    /**
     * "partOne", "partTwo" or "game". It drives the keys in setOpenNum, the failure screen in
     * setResult and the payload in onCompletion, and saveData persists it as "part".
     */
    private String type = "partOne";
    /**
     * True while the sentence scene is current. toRight sets it on first reaching the end of the
     * word list and toLeft clears it.
     */
    private boolean partTwo;
    /**
     * Number of distinct interactions counted by setOpenNum, sent as oper_num in doRep.
     */
    private int openNum = 0;
    /**
     * Keys of interactions already counted, one list per interaction kind. This keeps each item
     * from being counted more than once during one activity instance.
     */
    private List<String> clickList = new ArrayList<>();
    private List<String> watchList = new ArrayList<>();
    private List<String> recordList = new ArrayList<>();
    private List<String> roleList = new ArrayList<>();

    /**
     * Looks up every view used later and attaches this activity as click listener to the word
     * picture and the evaluation-panel buttons. The notice layout starts hidden until the sentence
     * recording panel shows it.
     */
    @Override
    protected void initView() {
        bgIv = findViewById(R.id.bg_iv);
        showWordLayout = findViewById(R.id.show_word_layout);
        showWordRecordLayout = findViewById(R.id.show_word_record_layout);
        showWordScoreLayout = findViewById(R.id.show_word_score_layout);
        dynamicStateLayout = findViewById(R.id.show_dynamic_state_layout);
        recordWordLayout = findViewById(R.id.record_word_layout);
        wordScoreLayout = findViewById(R.id.word_score_layout);
        wordIv = findViewById(R.id.word_iv);
        recordButton = findViewById(R.id.record_button);
        content = findViewById(R.id.content_tv);
        scoreStarOne = findViewById(R.id.score_star_one);
        scoreStarTwo = findViewById(R.id.score_star_two);
        scoreStarThree = findViewById(R.id.score_star_three);
        evaluationLayout = findViewById(R.id.evaluation_layout);
        noticeLayout = findViewById(R.id.notice_layout);
        noticeLayout.setVisibility(View.GONE);
        hundredsPlace = findViewById(R.id.hundreds_place);
        tensPlace = findViewById(R.id.tens_place);
        unitsPlace = findViewById(R.id.units_place);
        pronunciationStarOne = findViewById(R.id.pronunciation_star_one);
        pronunciationStarTwo = findViewById(R.id.pronunciation_star_two);
        pronunciationStarThree = findViewById(R.id.pronunciation_star_three);
        pronunciationStarFour = findViewById(R.id.pronunciation_star_four);
        pronunciationStarFive = findViewById(R.id.pronunciation_star_five);
        fluencyStarOne = findViewById(R.id.fluency_star_one);
        fluencyStarTwo = findViewById(R.id.fluency_star_two);
        fluencyStarThree = findViewById(R.id.fluency_star_three);
        fluencyStarFour = findViewById(R.id.fluency_star_four);
        fluencyStarFive = findViewById(R.id.fluency_star_five);
        rhythmStarOne = findViewById(R.id.rhythm_star_one);
        rhythmStarTwo = findViewById(R.id.rhythm_star_two);
        rhythmStarThree = findViewById(R.id.rhythm_star_three);
        rhythmStarFour = findViewById(R.id.rhythm_star_four);
        rhythmStarFive = findViewById(R.id.rhythm_star_five);
        integrityStarOne = findViewById(R.id.integrity_star_one);
        integrityStarTwo = findViewById(R.id.integrity_star_two);
        integrityStarThree = findViewById(R.id.integrity_star_three);
        integrityStarFour = findViewById(R.id.integrity_star_four);
        integrityStarFive = findViewById(R.id.integrity_star_five);
        fluencyLayout = findViewById(R.id.fluency_layout);
        rhythmLayout = findViewById(R.id.rhythm_layout);
        integrityLayout = findViewById(R.id.integrity_layout);
        againLayout = findViewById(R.id.again_layout);
        againChangeLayout = findViewById(R.id.again_change_layout);
        againChangePic = findViewById(R.id.again_change_pic);
        showWordRecordButton = findViewById(R.id.show_word_record_button);
        showWordPictureChange = findViewById(R.id.show_word_picture_change);
        showWordScoreOrangeChangePic = findViewById(R.id.show_word_score_orange_change_pic);
        showWordScoreStarThree = findViewById(R.id.show_word_score_star_three);
        showWordScoreStarTwo = findViewById(R.id.show_word_score_star_two);
        showWordScoreStarOne = findViewById(R.id.show_word_score_star_one);
        stressLayout = findViewById(R.id.stress_layout);
        stressStarOne = findViewById(R.id.stress_star_one);
        stressStarTwo = findViewById(R.id.stress_star_two);
        stressStarThree = findViewById(R.id.stress_star_three);
        stressStarFour = findViewById(R.id.stress_star_four);
        stressStarFive = findViewById(R.id.stress_star_five);
        wordIv.setOnClickListener(this);
        watch = findViewById(R.id.watch);
        record = findViewById(R.id.record);
        next = findViewById(R.id.next);
        roleplay = findViewById(R.id.roleplay);
        findViewById(R.id.again_button).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.evalution_next).setOnClickListener(this);
        findViewById(R.id.evalution_back).setOnClickListener(this);
        findViewById(R.id.play_record).setOnClickListener(this);
        deviceType = findViewById(R.id.device_type);
    }

    /**
     * Wires the four toolbar buttons; their handling is in onClick.
     */
    @Override
    protected void initEvents() {
        watch.setOnClickListener(this);
        record.setOnClickListener(this);
        next.setOnClickListener(this);
        roleplay.setOnClickListener(this);
    }

    /**
     * Loading must run in this order. The model is needed for the core type, addView, the first
     * pictures and the watch visibility, and mGestureDetector must exist before a swipe arrives at
     * onTouch.
     */
    @Override
    protected void initData() {
        initGuide();
        // Shows a two-step guide highlighting record then next. It is labelled with this class
        // name with alwaysShow turned off, and toRight and the record button use the same label
        // for their guides.
        NewbieGuide.with(this).setLabel(getClass().getName()).alwaysShow(false)
                .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(
                        record, HighLight.Shape.ROUND_RECTANGLE, 10, 0, recordOption))
                .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(
                        next, HighLight.Shape.ROUND_RECTANGLE, 10, 0, nextOption))
                .show();
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_small);
        // A font from the app's assets is applied to the text that shows the word, sentence and
        // feedback.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/RaspoutineDemiBold_TB.otf");
        content.setTypeface(typeface);

        Gson gson = new Gson();
        // My-lesson mode resumes the directory saveData stored; otherwise the path comes from the
        // current book and course.
        if (DataManager.getInstance().isMyLesson()) {
            path = SpUtils.getString(mContext, "path");
        } else {
            // If either the book or the course is empty in DataManager, both are reloaded from
            // preferences together so the path is never built from a mix. The three parts are
            // concatenated with no separator added between them.
            if (TextUtils.isEmpty(DataManager.getInstance().getWhichBook()) || TextUtils.isEmpty(DataManager.getInstance().getCourse())) {
                DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
                DataManager.getInstance().setCourse(SpUtils.getString(mContext, "Lesson_source"));
            }
            path = AppConst.PATH + DataManager.getInstance().getWhichBook() + DataManager.getInstance().getCourse();
        }
        // A missing file shows a toast and returns with model still null, so no listener, picture
        // or detector is set up. Other read errors are only logged and execution continues.
        try {
            Reader reader = new FileReader(path + "/structure.json");
            model = gson.fromJson(reader, FunBoxTemplateTwoModel.class);
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, getString(R.string.file_not_exist));
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Example: a record text of "apple" selects word evaluation, while "good morning" contains
        // a space and selects sentence evaluation.
        if (model.getWords().getList().get(wordIndex).getRecord().contains(" ")) {
            mCoreType = "sent.eval.pro";
        } else {
            mCoreType = "word.eval.pro";
        }
        // The status listener attached here is an empty lambda, so volume updates from this
        // recorder are dropped.
        mRecoderUtils = new AudioRecorderUtils();
        mRecoderUtils.setOnAudioStatusUpdateListener(mOnAudioStatusUpdateListener);
        // Only registers a layout listener; the sentence pieces are built after bgIv has been
        // measured, not here.
        addView();
        againChangeLayout.setVisibility(View.GONE);
        // In my-lesson mode setData chooses the position and its toRight call loads the pictures
        // and texts. Otherwise word 0 is shown directly.
        if (DataManager.getInstance().isMyLesson()) {
            setData();
        } else {
            // Word picture, recording-panel picture, score-panel picture and failure-panel picture
            // all come from the current word. Three use img and only the recording panel uses
            // recordImg.
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), wordIv);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getRecordImg(), showWordPictureChange);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), againChangePic);
        }
        if (TextUtils.isEmpty(model.getWords().getList().get(wordIndex).getVideo())) {
            watch.setVisibility(View.GONE);
        }
        // Skipped in my-lesson mode because toRight, called from setData above, already set these
        // for the restored position.
        if (!DataManager.getInstance().isMyLesson()) {
            recordContent = model.getWords().getList().get(wordIndex).getRecord();
            whichVideo = model.getWords().getList().get(wordIndex).getVideo();
            content.setText(recordContent);
        }
        // Both microphone images share the same press-and-hold recording behaviour defined in
        // onTouchListener.
        onTouchListener(recordButton);
        onTouchListener(showWordRecordButton);
        showWordLayout.setOnTouchListener(this);
        // SimpleOnGestureListener.onDown returns false, so onTouch does not consume ACTION_DOWN.
        // Being long-clickable lets the layout's own touch handling take it, which keeps later
        // move and up events, and so the fling, coming to the detector.
        showWordLayout.setLongClickable(true);
        dynamicStateLayout.setOnTouchListener(this);
        dynamicStateLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(this, myGestureListener);
    }

    /**
     * Builds the highlight options for the guides. The microphone option alone places its layout
     * with Gravity.TOP.
     */
    private void initGuide() {
        watchOptions = initGuide(R.layout.view_guide_watch);
        recordOption = initGuide(R.layout.view_guide_record);
        nextOption = initGuide(R.layout.view_guide_next);
        roleplayOption = initGuide(R.layout.view_guide_roleplay);
        micOption = initGuide(R.layout.view_guide_mic, Gravity.TOP);
    }

    /**
     * Both posts in this class, the study record and the lesson completion, pass this activity as
     * listener, and failures, successes and errors are all ignored.
     */
    @Override
    public void onFailure(String url, int type, int code) {

    }

    @Override
    public void onSuccessful(String result, int type) {

    }

    @Override
    public void onError(final String error_msg, int code) {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_templatetwo;
    }

    /**
     * Receives engine callbacks. Start and in-progress volume events do nothing; onRecordEnd
     * closes the evaluating dialog shown on finger release and processes the result.
     */
    OnRecordListener mOnRecordListener = new OnRecordListener() {

        @Override
        public void onRecordStart() {

        }

        @Override
        public void onRecording(int volume, int endPointStatus) {
        }

        @Override
        public void onRecordEnd(String resultStr) {
            hideProgress();
            try {
                JSONObject obj = new JSONObject(resultStr);
                // getString throws JSONException when "error" is absent, which the catch only
                // logs, so an error-free result skips the dialog. setResult runs afterwards
                // whether or not an error was shown.
                if (!TextUtils.isEmpty(obj.getString("error"))) {
                    showErrorDialog(obj.getString("error"));
                    Log.e("okErrorMessage", "返回错误===>" + obj.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setResult(resultStr);
        }
    };

    /**
     * Shows a one-button notice with the engine's error text.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.notice))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.confirm),
                        (dlg, which) -> dlg.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons are styled only after show(), because AlertDialog hands out its buttons once
        // the dialog has been created.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * Turns one engine JSON result into UI and statistics. It saves tokenId, clears all stars,
     * fills the category stars for the current core type, then either shows the failure screen or
     * records and displays a passing score. Any exception, such as a missing "result" object or a
     * non-integer score, ends processing at that step and is only logged.
     */
    private void setResult(String resultStr) {
        StringBuilder resultBuilder = new StringBuilder();
        try {
            JSONObject obj = new JSONObject(resultStr);
            JSONObject result = obj.getJSONObject("result");
            // tokenId is overwritten in preferences on every result.
            SpUtils.putString(mContext, "tokenId", obj.getString("tokenId"));
            if (result.has("overall")) {
                resultBuilder.append("总    分: ").append(result.getString("overall")).append("\n");
                score = result.getString("overall");
                Log.e("overall", result.getString("overall"));
            }
            // Clears every star group before filling, so ratings from the previous attempt never
            // remain next to a new one.
            resetStar();
            // Stress stars are lit only when the value is exactly "100"; any other value leaves
            // all five empty.
            if (result.has("stress")) {//重音
                Log.e("stress", result.getString("stress"));
                if (result.getString("stress").equals("100")) {
                    stressStarOne.setImageResource(R.drawable.star_sel);
                    stressStarTwo.setImageResource(R.drawable.star_sel);
                    stressStarThree.setImageResource(R.drawable.star_sel);
                    stressStarFour.setImageResource(R.drawable.star_sel);
                    stressStarFive.setImageResource(R.drawable.star_sel);
                }
            }
            // Word results show the stress row instead of fluency, rhythm and integrity.
            // Pronunciation is read from the first phoneme of the first word, so a result without
            // words or phonemes throws and stops here.
            if (mCoreType.equals("word.eval.pro")) {
                fluencyLayout.setVisibility(View.GONE);
                rhythmLayout.setVisibility(View.GONE);
                integrityLayout.setVisibility(View.GONE);
                stressLayout.setVisibility(View.VISIBLE);
                resultBuilder.append("音素得分：").append("/");
                String pronunciation = result.getJSONArray("words").getJSONObject(0).getJSONArray("phonemes").getJSONObject(0).getString("pronunciation");
                pronunciationList.add(Integer.valueOf(pronunciation));
                Log.e("okLearnWordActivity", pronunciation);
                // Bands: 20–40 one star, 41–60 two, 61–80 three, 81–99 four, exactly 100 five, and
                // below 20 none. Example: 75 fails the first two tests and lights three stars.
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
            } else if (mCoreType.equals("sent.eval.pro")) {
                stressLayout.setVisibility(View.GONE);
                fluencyLayout.setVisibility(View.VISIBLE);
                rhythmLayout.setVisibility(View.VISIBLE);
                integrityLayout.setVisibility(View.VISIBLE);
                setStar(result);
            }

            // The pass mark is 60. Example: "59" takes this branch and is not added to scoreList,
            // while "60" passes.
            if (Integer.valueOf(score) < 60) {
                startPlayerNoCompletion(R.raw.error);
                recordButton.setVisibility(View.GONE);
                againLayout.setVisibility(View.VISIBLE);
                // The sentence part shows the whole piece layout on the failure screen, while a
                // word shows the single failure picture.
                if (type.equals("partTwo")) {
                    againChangePic.setVisibility(View.GONE);
                    againChangeLayout.setVisibility(View.VISIBLE);
                } else {
                    againChangePic.setVisibility(View.VISIBLE);
                    againChangeLayout.setVisibility(View.GONE);
                }
                // All six panels are hidden so that only the failure layout and the "Try again."
                // text remain.
                controlPage(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                content.setText("Try again.");
            } else {
                scoreList.add(Integer.valueOf(score));
                againLayout.setVisibility(View.GONE);
                // Score bands: 60–69 one star, 70–89 two, 90–100 three. Example: 85 lights two
                // stars in whichever star set the current part uses.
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
                // A passing sentence shows the sixth panel (word score) and hides the microphone;
                // a passing word shows the third panel (show word score).
                if (partTwo) {
                    recordButton.setVisibility(View.GONE);
                    controlPage(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                } else {
                    controlPage(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                }
                content.setText("Great!");
                // The failure branch plays its sound with startPlayerNoCompletion while this one
                // uses startPlayer. onCompletion below reads score and type as set here.
                startPlayer(R.raw.success);
                setScore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AudioRecorderUtils.OnAudioStatusUpdateListener mOnAudioStatusUpdateListener = db -> {

    };

    /**
     * Moves forward. On the last word the first call switches to the sentence part and the second
     * posts progress and launches the game. Before that it advances to the next word.
     */
    private void toRight() {
        stopPlaying();
        if (wordIndex == model.getWords().getList().size() - 1) {
            noticeLayout.setVisibility(View.GONE);
            roleplay.setVisibility(View.VISIBLE);
            watch.setVisibility(View.VISIBLE);
            // Guide for watch and roleplay, shown on reaching the end of the word list.
            NewbieGuide.with(this).setLabel(getClass().getName()).alwaysShow(false)
                    .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(
                            watch, HighLight.Shape.ROUND_RECTANGLE, 10, 0, watchOptions))
                    .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(
                            roleplay, HighLight.Shape.ROUND_RECTANGLE, 10, 0, roleplayOption))
                    .show();
            // First arrival at the end switches to the sentence: sentence evaluation, sentence
            // text and video, and the dynamic sentence panel (fourth). The failure picture is
            // cleared because the sentence uses the piece layout instead.
            if (!partTwo) {
                type = "partTwo";
                mCoreType = "sent.eval.pro";
                content.setText(model.getSetences().get(0).getData());
                recordContent = model.getSetences().get(0).getData();
                whichVideo = model.getSetences().get(0).getVideo();
                againChangePic.setImageBitmap(null);
                controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                partTwo = true;
            } else {
                // Second arrival posts completion first. If the first play entry is empty it
                // toasts and stays on the sentence with type still "partTwo".
                doRep();
                if (TextUtils.isEmpty(model.getPlay().get(0))) {
                    ToastUtil.showToast(mContext, getString(R.string.No_game_yet));
                    return;
                }
                type = "game";
                scoreSum = CommonUtil.sumOf(scoreList);
                pronunciationSum = CommonUtil.sumOf(pronunciationList);
                fluencySum = CommonUtil.sumOf(fluencyList);
                rhythmSum = CommonUtil.sumOf(rhythmList);
                integritySum = CommonUtil.sumOf(integrityList);
                gameList.clear();
                gameList.addAll(model.getPlay());
                Intent intent = new Intent(mContext, StartGameActivity.class);
                // In my-lesson mode the averages come from preferences written by saveData, not
                // from this instance's lists.
                if (DataManager.getInstance().isMyLesson()) {
                    intent.putExtra("score", String.valueOf(SpUtils.getInt(mContext, "score")));
                    intent.putExtra("pronunciation", String.valueOf(SpUtils.getInt(mContext, "pronunciation")));
                    intent.putExtra("fluency", String.valueOf(SpUtils.getInt(mContext, "fluency")));
                    intent.putExtra("rhythm", String.valueOf(SpUtils.getInt(mContext, "rhythm")));
                    intent.putExtra("integrity", String.valueOf(SpUtils.getInt(mContext, "integrity")));
                } else {
                    // Integer averages with 0 for empty lists. Example: scores 70, 85 and 92 sum
                    // to 247, and 247 / 3 sends "82".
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
                }
                intent.putStringArrayListExtra("gameList", gameList);
                // Request code 100 is the one onActivityResult checks to mark the course done.
                startActivityForResult(intent, 100);
            }
        } else {
            // Next word: resets type, recomputes the core type from the new text, reloads all four
            // pictures and the video name, restores the background and shows the word panel.
            noticeLayout.setVisibility(View.GONE);
            type = "partOne";
            wordIndex++;
            if (TextUtils.isEmpty(model.getWords().getList().get(wordIndex).getVideo())) {
                watch.setVisibility(View.GONE);
            } else {
                watch.setVisibility(View.VISIBLE);
            }
            if (!model.getWords().getList().get(wordIndex).getRecord().contains(" ")) {
                mCoreType = "word.eval.pro";
            } else {
                mCoreType = "sent.eval.pro";
            }
            content.setText(model.getWords().getList().get(wordIndex).getRecord());
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), wordIv);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getRecordImg(), showWordPictureChange);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), againChangePic);
            recordContent = model.getWords().getList().get(wordIndex).getRecord();
            whichVideo = model.getWords().getList().get(wordIndex).getVideo();
            bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);
            controlPage(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        }
    }

    /**
     * Moves back. From the sentence it returns to the last word; from a later word it steps back
     * one; at word 0 it stops after resetting panels and type. Role play is hidden in every case.
     */
    private void toLeft() {
        noticeLayout.setVisibility(View.GONE);
        type = "partOne";
        stopPlaying();
        roleplay.setVisibility(View.GONE);
        controlPage(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        // Leaving the sentence keeps wordIndex, which still points at the last word, so that word
        // is redisplayed.
        if (partTwo) {
            partTwo = false;
        } else {
            // At the first word nothing is reloaded; the word panel is already made visible by the
            // call above.
            if (wordIndex == 0) {
                return;
            }
            wordIndex--;
        }
        if (!model.getWords().getList().get(wordIndex).getRecord().contains(" ")) {
            mCoreType = "word.eval.pro";
        } else {
            mCoreType = "sent.eval.pro";
        }
        if (TextUtils.isEmpty(model.getWords().getList().get(wordIndex).getVideo())) {
            watch.setVisibility(View.GONE);
        } else {
            watch.setVisibility(View.VISIBLE);
        }
        content.setText(model.getWords().getList().get(wordIndex).getRecord());
        getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), wordIv);
        getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getRecordImg(), showWordPictureChange);
        getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), showWordScoreOrangeChangePic);
        getLocalBitmap(this, path + model.getWords().getList().get(wordIndex).getImg(), againChangePic);
        recordContent = model.getWords().getList().get(wordIndex).getRecord();
        whichVideo = model.getWords().getList().get(wordIndex).getVideo();
    }

    /**
     * Sets the six content panels in a fixed order: show word, show word record, show word score,
     * dynamic sentence, record word, word score. Every call in this class passes at most one
     * VISIBLE.
     */
    private void controlPage(int p1, int p2, int p3, int p4, int p5, int p6) {
        showWordLayout.setVisibility(p1);
        showWordRecordLayout.setVisibility(p2);
        showWordScoreLayout.setVisibility(p3);
        dynamicStateLayout.setVisibility(p4);
        recordWordLayout.setVisibility(p5);
        wordScoreLayout.setVisibility(p6);
    }

    /**
     * Posts lesson completion only if the lesson loaded, then closes the screen.
     */
    public void OnClick(View view) {
        if (model != null) {
            doRep();
        }
        finish();
    }

    /**
     * Waits for bgIv to be measured, then builds one image view per sentence item in each of four
     * panels. These are the dynamic sentence (img, tappable), record word (recordImg, shrunk),
     * word score (img) and failure layout (recordImg). The listener removes itself first so the
     * pieces are added only once.
     */
    private void addView() {
        bgIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                bgIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                height = bgIv.getMeasuredHeight();
                width = bgIv.getMeasuredWidth();
                Log.e("okHeight", "Height():" + height);
                Log.e("okWidth", "Width():" + width);

                for (int i = 0; i < model.getSetences().get(0).getItem().size(); i++) {
                    final int final_i = i;
                    final ImageView iv2 = new ImageView(mContext);
                    getLocalBitmap(TemplateTwoActivity.this, path + model.getSetences().get(0).getItem().get(i).getImg(), iv2);
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Item sizes and margins are fractions of bgIv. Example: width 1600 and item
                    // width "0.25" give 400 px; height 1000 and y "0.30" on a phone give a top
                    // margin of (0.30 - 0.04) × 1000 = 260 px.
                    layout.height = (int) (height * Double.valueOf(model.getSetences().get(0).getItem().get(i).getHeight()));
                    layout.width = (int) (width * Double.valueOf(model.getSetences().get(0).getItem().get(i).getWidth()));
                    layout.leftMargin = (int) (width * Double.valueOf(model.getSetences().get(0).getItem().get(i).getX()));
                    if (deviceType.getText().equals("phone")) {
                        if (!TextUtils.isEmpty(DataManager.getInstance().getWhichBook())) {
                            // On phones one specific book and course pair is raised by 0.06 of the
                            // height instead of 0.04.
                            if (DataManager.getInstance().getWhichBook().equals("FunBox1/") && DataManager.getInstance().getCourse().equals("lesson3-2")) {
                                layout.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getY()) - 0.06));
                            } else {
                                layout.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getY()) - 0.04));
                            }
                        } else {
                            layout.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getY()) - 0.04));
                        }
                    } else {
                        layout.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getY()) - 0.04));
                    }
                    iv2.setScaleType(ImageView.ScaleType.FIT_START);
                    // Ids 0 to n-1 are reused in each of the four panels, so an id is unique only
                    // within its own panel.
                    iv2.setId(i);
                    iv2.setLayoutParams(layout);
                    // Only pieces that have a voice file respond to touch; others are purely
                    // visual.
                    if (!TextUtils.isEmpty(model.getSetences().get(0).getItem().get(final_i).getVoice())) {
                        iv2.setOnTouchListener((v, event) -> {
                            // Move and up events are consumed without action so that a press plays
                            // the voice only once.
                            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                                return true;
                            }
                            stopPlaying();
                            // The bitmap is scaled to the view's layout size so that touch
                            // coordinates index its pixels directly. A touch outside the bitmap
                            // makes getPixel throw, which the catch turns into an unconsumed
                            // touch.
                            Bitmap bitmap = ((BitmapDrawable) iv2.getDrawable()).getBitmap();
                            bitmap = zoomImg(bitmap, iv2.getLayoutParams().width, iv2.getLayoutParams().height);
                            try {
                                // ignore touches on transparent pixels
                                if (bitmap.getPixel((int) event.getX(), (int) event.getY()) == 0) {
                                    return false;
                                }
                                iv2.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_small));
                                startPlaying(path + model.getSetences().get(0).getItem().get(final_i).getVoice());
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        });
                    }
                    dynamicStateLayout.addView(iv2);
                }

                // Recording pieces are 0.08 of bgIv narrower and shorter, shifted 0.02 left and
                // lowered 0.06, or 0.04 when deviceType reads "sw480". Example: width 1600 and
                // item width "0.25" give (0.25 - 0.08) × 1600 = 272 px.
                for (int i = 0; i < model.getSetences().get(0).getItem().size(); i++) {
                    final ImageView iv3 = new ImageView(mContext);
                    getLocalBitmap(TemplateTwoActivity.this, path + model.getSetences().get(0).getItem().get(i).getRecordImg(), iv3);
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layout.height = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getHeight()) - 0.08));
                    layout.width = (int) (width * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getWidth()) - 0.08));
                    layout.leftMargin = (int) (width * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getX()) - 0.02));
                    if (deviceType.getText().equals("phone")) {
                        layout.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getY()) + 0.06));
                    } else if (deviceType.getText().equals("sw480")) {
                        layout.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getY()) + 0.04));
                    } else {
                        layout.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getY()) + 0.06));
                    }
                    iv3.setScaleType(ImageView.ScaleType.FIT_START);
                    iv3.setId(i);
                    iv3.setLayoutParams(layout);
                    recordWordLayout.addView(iv3);
                }

                // Score-panel pieces keep the item's full size and sit only 0.01 of the height
                // above the item's y.
                for (int i = 0; i < model.getSetences().get(0).getItem().size(); i++) {
                    final ImageView imageView = new ImageView(mContext);
                    getLocalBitmap(TemplateTwoActivity.this, path + model.getSetences().get(0).getItem().get(i).getImg(), imageView);
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layout.height = (int) (height * Double.valueOf(model.getSetences().get(0).getItem().get(i).getHeight()));
                    layout.width = (int) (width * Double.valueOf(model.getSetences().get(0).getItem().get(i).getWidth()));
                    layout.leftMargin = (int) (width * Double.valueOf(model.getSetences().get(0).getItem().get(i).getX()));
                    layout.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getY()) - 0.01));
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    imageView.setId(i);
                    imageView.setLayoutParams(layout);
                    wordScoreLayout.addView(imageView);
                }

                // Failure-panel pieces use the same placement rules as the dynamic sentence pieces
                // but show recordImg.
                for (int i = 0; i < model.getSetences().get(0).getItem().size(); i++) {
                    final ImageView imageView = new ImageView(mContext);
                    getLocalBitmap(TemplateTwoActivity.this, path + model.getSetences().get(0).getItem().get(i).getRecordImg(), imageView);
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layout.height = (int) (height * Double.valueOf(model.getSetences().get(0).getItem().get(i).getHeight()));
                    layout.width = (int) (width * Double.valueOf(model.getSetences().get(0).getItem().get(i).getWidth()));
                    layout.leftMargin = (int) (width * Double.valueOf(model.getSetences().get(0).getItem().get(i).getX()));
                    if (deviceType.getText().equals("phone")) {
                        if (!TextUtils.isEmpty(DataManager.getInstance().getWhichBook())) {
                            if (DataManager.getInstance().getWhichBook().equals("FunBox1/") && DataManager.getInstance().getCourse().equals("lesson3-2")) {
                                layout.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getY()) - 0.06));
                            } else {
                                layout.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getY()) - 0.04));
                            }
                        } else {
                            layout.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getY()) - 0.04));
                        }
                    } else {
                        layout.topMargin = (int) (height * (Double.valueOf(model.getSetences().get(0).getItem().get(i).getY()) - 0.04));
                    }
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    imageView.setId(i);
                    imageView.setLayoutParams(layout);
                    againChangeLayout.addView(imageView);
                }
            }
        });
    }

    /**
     * Scales a bitmap to an exact pixel size with independent x and y factors and filtering
     * enabled. Example: 200×100 to 400×150 uses factors 2.0 and 1.5.
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Posts completion progress for the lesson id in preferences. total_num is words × 3 + 4;
     * example: 5 words give 19. oper_num is the current openNum.
     */
    private void doRep() {
        int total = model.getWords().getList().size() * 3 + 4;
        Map<String, Object> map = new HashMap<>();
        map.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        map.put("oper_num", openNum);
        map.put("total_num", total);
        OkGoUtil.getInstance().post(this, "Student/lessonCompletionSave", 2, map, this);
    }

    /**
     * Dispatches by view id. Most actions stop the playing voice first so sounds never overlap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Counts a first tap per word, then replays the word's voice with the scale animation.
            case R.id.word_iv:
                setOpenNum("click");
                stopPlaying();
                wordIv.startAnimation(animation);
                startPlaying(path + model.getWords().getList().get(wordIndex).getVoice());
                break;
            // Opens the video player on the current item's video.
            case R.id.watch:
                setOpenNum("watch");
                stopPlaying();
                Intent intent = new Intent(mContext, StartVideoActivity.class);
                intent.putExtra("video", path + whichVideo);
                startActivity(intent);
                break;
            // Enters recording for the current part. The sentence shows the record word panel,
            // notice and microphone; a word shows its recording panel and a microphone guide under
            // the shared label. Playing videos are released first.
            case R.id.record:
                setOpenNum("record");
                stopPlaying();
                bgIv.setBackgroundResource(R.mipmap.fun_box_box_black1);
                JZVideoPlayer.releaseAllVideos();
                roleplay.setEnabled(true);
                if (partTwo) {
                    recordButton.setVisibility(View.VISIBLE);
                    noticeLayout.setVisibility(View.VISIBLE);
                    controlPage(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                } else {
                    noticeLayout.setVisibility(View.GONE);
                    controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                    NewbieGuide.with(this).setLabel(getClass().getName()).alwaysShow(false)
                            .addGuidePage(GuidePage.newInstance().addHighLight(showWordRecordButton)
                                    .setLayoutRes(R.layout.view_guide_mic)).show();
                }
                break;
            // Asks the engine to play back the last recording.
            case R.id.play_record:
                SkEgnManager.getInstance(this).playback();
                break;
            // Passes the course-named clip name plus the sentence's lyric file and role-play
            // video, each joined to path.
            case R.id.roleplay:
                setOpenNum("rolePlay");
                stopPlaying();
                Intent rolePlayIntent = new Intent(mContext, StartRolePlayActivity.class);
                rolePlayIntent.putExtra("rolePlayName", "/" + DataManager.getInstance().getCourse() + ".mp4");
                rolePlayIntent.putExtra("lrc", path + model.getSetences().get(0).getLrc());
                rolePlayIntent.putExtra("rolePlay", path + model.getSetences().get(0).getRoleplay_video());
                startActivity(rolePlayIntent);
                break;
            // Releases videos and re-enables role play before moving forward, matching what the
            // record button does.
            case R.id.next:
                JZVideoPlayer.releaseAllVideos();
                roleplay.setEnabled(true);
                toRight();
                break;
            // Returns from the failure screen to the recording panel of the current part. The
            // sentence text is restored because failure replaced it with "Try again.".
            case R.id.again_button:
                againLayout.setVisibility(View.GONE);
                if (partTwo) {
                    recordButton.setVisibility(View.VISIBLE);
                    content.setText(model.getSetences().get(0).getData());
                    controlPage(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                } else {
                    controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                }
                break;
            // Closing the evaluation panel returns to the score panel of the current part.
            case R.id.close_iv:
                evaluationLayout.setVisibility(View.GONE);
                if (partTwo) {
                    controlPage(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                } else {
                    controlPage(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                }
                break;
            case R.id.evalution_next:
                evaluationLayout.setVisibility(View.GONE);
                toRight();
                break;
            // Restores the text under test and goes back to the current part's recording panel to
            // try again.
            case R.id.evalution_back:
                content.setText(recordContent);
                evaluationLayout.setVisibility(View.GONE);
                if (partTwo) {
                    controlPage(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                } else {
                    controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                }
                break;
        }
    }

    /**
     * Adds one to openNum only for interactions not counted before. In the word part the key is
     * the current word's record text, so two words with identical text share one key; in the
     * sentence part the key is "partTwo". Role play counts once per activity instance.
     */
    private void setOpenNum(String str) {
        switch (str) {
            case "click":
                if (clickList != null && clickList.size() != 0) {
                    for (int numIndex = 0; numIndex < clickList.size(); numIndex++) {
                        if (type.equals("partOne")) {
                            if (clickList.get(numIndex).equals(model.getWords().getList().get(wordIndex).getRecord())) {
                                return;
                            }
                        } else if (type.equals("partTwo")) {
                            if (clickList.get(numIndex).equals("partTwo")) {
                                return;
                            }
                        }
                    }
                }
                if (type.equals("partOne")) {
                    clickList.add(model.getWords().getList().get(wordIndex).getRecord());
                } else if (type.equals("partTwo")) {
                    clickList.add("partTwo");
                }
                break;
            case "watch":
                if (watchList != null && watchList.size() != 0) {
                    for (int numIndex = 0; numIndex < watchList.size(); numIndex++) {
                        if (type.equals("partOne")) {
                            if (watchList.get(numIndex).equals(model.getWords().getList().get(wordIndex).getRecord())) {
                                return;
                            }
                        } else if (type.equals("partTwo")) {
                            if (watchList.get(numIndex).equals("partTwo")) {
                                return;
                            }
                        }
                    }
                }
                if (type.equals("partOne")) {
                    watchList.add(model.getWords().getList().get(wordIndex).getRecord());
                } else if (type.equals("partTwo")) {
                    watchList.add("partTwo");
                }
                break;
            case "record":
                if (recordList != null && recordList.size() != 0) {
                    for (int numIndex = 0; numIndex < recordList.size(); numIndex++) {
                        if (type.equals("partOne")) {
                            if (recordList.get(numIndex).equals(model.getWords().getList().get(wordIndex).getRecord())) {
                                return;
                            }
                        } else if (type.equals("partTwo")) {
                            if (recordList.get(numIndex).equals("partTwo")) {
                                return;
                            }
                        }
                    }

                }
                if (type.equals("partOne")) {
                    recordList.add(model.getWords().getList().get(wordIndex).getRecord());
                } else if (type.equals("partTwo")) {
                    recordList.add("partTwo");
                }
                break;
            case "rolePlay":
                if (roleList != null && roleList.size() != 0) {
                    for (int numIndex = 0; numIndex < roleList.size(); numIndex++) {
                        if (roleList.get(numIndex).equals("rolePlay")) {
                            return;
                        }
                    }
                }
                if (roleList != null) {
                    roleList.add("rolePlay");
                }
                break;
        }
        // Reached only when no earlier entry matched. Example: tapping the picture of the same
        // word twice raises openNum once.
        openNum++;
    }

    /**
     * Empties every star group. The category stars use drawable resources and the score stars use
     * mipmap ones, matching how setResult lights them.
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
     * Handles sentence results. For each of pronunciation, integrity, fluency and rhythm that is
     * present, the value is recorded in its list and its stars are lit with the same
     * 20/41/61/81/100 bands. A missing field adds nothing and leaves its stars empty.
     */
    private void setStar(JSONObject result) {
        if (result.has("pronunciation")) {
            try {
                String pronunciation = result.getString("pronunciation");
                // A non-integer value throws NumberFormatException, which the JSONException catch
                // here does not take, so it ends setResult through that method's own catch.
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
        if (result.has("integrity")) {
            try {
                String integrity = result.getString("integrity");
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
        if (result.has("fluency")) {
            try {
                String fluency = result.getString("fluency");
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
        if (result.has("rhythm")) {
            try {
                String rhythm = result.getString("rhythm");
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
     * Draws score with digit images. Any three-character score is drawn as 1-0-0. Example: "87"
     * sets tens to picList[8] and units to picList[7] and hides the hundreds digit; "5" shows only
     * the units digit.
     */
    private void setScore() {
        if (score.length() == 3) {
            hundredsPlace.setVisibility(View.VISIBLE);
            tensPlace.setVisibility(View.VISIBLE);
            hundredsPlace.setImageResource(R.mipmap.one);
            tensPlace.setImageResource(R.mipmap.zero);
            unitsPlace.setImageResource(R.mipmap.zero);
        } else if (score.length() == 2) {
            String tensPlaceNumber = score.substring(0, 1);
            String unitsPlaceNumber = score.substring(1, 2);
            for (int scoreIndex = 0; scoreIndex < picList.length; scoreIndex++) {
                if (tensPlaceNumber.equals(number[scoreIndex])) {
                    tensPlace.setImageResource(picList[scoreIndex]);
                }
                if (unitsPlaceNumber.equals(number[scoreIndex])) {
                    unitsPlace.setImageResource(picList[scoreIndex]);
                }
            }
            hundredsPlace.setVisibility(View.GONE);
            tensPlace.setVisibility(View.VISIBLE);
        } else if (score.length() == 1) {
            hundredsPlace.setVisibility(View.GONE);
            tensPlace.setVisibility(View.GONE);
            for (int scoreIndex = 0; scoreIndex < picList.length; scoreIndex++) {
                if (score.equals(number[scoreIndex])) {
                    unitsPlace.setImageResource(picList[scoreIndex]);
                }
            }
        }
    }

    /**
     * A horizontal fling of more than 50 px decides direction. Example: down at x=400 and up at
     * x=300 gives 100, a leftward swipe, so toRight runs; the reverse runs toLeft. With a velocity
     * threshold of 0, any nonzero horizontal velocity qualifies, and every fling is reported
     * handled.
     */
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffSum = e1.getX() - e2.getX();
            float diffSum2 = e2.getX() - e1.getX();
            float SWIPE_MAX_OFF_PATH = 50;
            float SWIPE_THRESHOLD_VELOCITY = 0;
            if (diffSum > SWIPE_MAX_OFF_PATH
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                toRight();
            } else if (diffSum2 > SWIPE_MAX_OFF_PATH
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                toLeft();
            }
            return true;
        }
    };

    /**
     * Serves the word panel and the dynamic sentence panel, the two views registered with this
     * listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Press and hold to record. Down starts the engine with the current core type and text, plus
     * the local recorder, and starts the microphone animation. Up shows the evaluating dialog that
     * onRecordEnd later hides, then stops both and restores the icon. Cancel stops the same way
     * without the dialog.
     */
    private void onTouchListener(final ImageView imageView) {
        imageView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    SkEgnManager.getInstance(getApplicationContext()).startRecord(
                            mCoreType, recordContent, 0, mOnRecordListener);
                    mRecoderUtils.startRecord();
                    imageView.setBackgroundResource(0);
                    // A fresh animation drawable is stored on every press; up and cancel stop the
                    // one from the most recent press.
                    animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.huatong_drawable);
                    imageView.setImageDrawable(animDrawable);
                    animDrawable.start();
                    return true;
                case MotionEvent.ACTION_UP:
                    showDialog(getString(R.string.Underevaluation), true);
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    imageView.setImageDrawable(null);
                    imageView.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
                case MotionEvent.ACTION_CANCEL:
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
     * Reveals the evaluation panel and posts a study record with the current score. The content
     * and a type of "1" come from the current word, or "3" with the sentence text. In the game
     * state neither key is added.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        evaluationLayout.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", SpUtils.getString(mContext, "lessonId"));
        map.put("score", score);
        switch (type) {
            case "partOne":
                map.put("content", model.getWords().getList().get(wordIndex).getRecord());
                map.put("type", "1");
                break;
            case "partTwo":
                map.put("content", model.getSetences().get(0).getData());
                map.put("type", "3");
                break;
        }
        OkGoUtil.getInstance().post(this, "Student/studyRecord", 1, map, this);
    }

    /**
     * Persists the position and category averages for resuming: path, index, part, and integer
     * averages of this instance's lists. For an empty list the value already stored is written
     * back, so an instance with no attempts keeps the previous averages. Example: pronunciation 60
     * and 80 store 70.
     */
    private void saveData() {
        SpUtils.putString(mContext, "bookName", "2");
        SpUtils.putString(mContext, "path", path);
        SpUtils.putInt(mContext, "index", wordIndex);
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
     * Restores the saved part before toRight runs. "partOne" sets the index one lower so toRight's
     * increment reaches the saved word. "partTwo" and "game" both set the last word with partTwo
     * false, so toRight reopens the sentence part rather than the game.
     */
    private void setData() {
        switch (SpUtils.getString(mContext, "part")) {
            case "partOne":
                wordIndex = SpUtils.getInt(mContext, "index") - 1;
                break;
            case "partTwo":
                wordIndex = model.getWords().getList().size() - 1;
                break;
            case "game":
                wordIndex = model.getWords().getList().size() - 1;
                partTwo = false;
                break;
        }
        toRight();
    }

    /**
     * Only a non-null result for request 100 counts. It marks the course done under the course
     * name, returns RESULT_OK to the caller and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (100 == requestCode) {
                SpUtils.putBoolean(mContext, DataManager.getInstance().getCourse(), true);
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * Stops the voice, then saves progress that initData and setData read back in my-lesson mode.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        saveData();
    }
}
