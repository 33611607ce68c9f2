/*
 * Runs a three-part speaking lesson loaded from a structure.json file in a lesson folder: letter
 * items, then optional word items, then sentence items, and finally a game screen. Forward and
 * backward moves come from buttons and horizontal flings. doNext and doPreviousPage use the
 * letters, word and sentence indices and several boolean flags to pick the part and item to show,
 * and type records the current part for the click handlers, reporting and saving. Holding the
 * record button sends the item's text to SkEgnManager; onRecordEnd passes the returned JSON to
 * setResult, which fills star ratings, collects per-item scores and plays a success or error
 * sound. The score averages go to StartGameActivity, and onDestroy stores the position and
 * averages so setData can resume the lesson.
 */
package com.welsalix.xikai.ui.activity.funboxseries;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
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
import com.welsalix.xikai.model.FunBoxCommonModel;
import com.welsalix.xikai.ui.activity.StartGameActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the click, touch, MediaPlayer completion and network-result callbacks
 * itself; the network callbacks are empty, so posts made with this as listener get no follow-up
 * here.
 */
public class TemplateOneActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener, MediaPlayer.OnCompletionListener,OnNetResultListener{
    private RelativeLayout funBoxBg;
    private ImageView scoreStarOne, scoreStarTwo, scoreStarThree, evaluationBack,
            closeIv, hundredsPlace, tensPlace, unitsPlace, pronunciationStarOne, pronunciationStarTwo, pronunciationStarThree, pronunciationStarFour, pronunciationStarFive, fluencyStarOne, fluencyStarTwo,
            fluencyStarThree, fluencyStarFour, fluencyStarFive, rhythmStarOne, rhythmStarTwo, rhythmStarThree, rhythmStarFour, rhythmStarFive, integrityStarOne, integrityStarTwo,
            integrityStarThree, integrityStarFour, integrityStarFive,firstPageChangeIv,pictureChange,next,record,watch,sentenceFirstIv,
            evaluationNext,orangeChangePic,sentenceIv,recordButton,topShort,againButton,againChangePic,
            stressStarOne,stressStarTwo,stressStarThree,stressStarFour,stressStarFive;
    private RelativeLayout wordScoreLayout,evaluationLayout,stressLayout,noticeLayout,sentenceLayout,fluencyLayout,
            rhythmLayout,integrityLayout,showWordLayout,recordWordLayout,againLayout;
    private TextView content;
    /**
     * Chooses where a backward step from sentence 0 goes: to the letters part when true, to the
     * current word when false.
     */
    private boolean toLetters;
    /**
     * When true, the next forward step enters or advances the sentences part.
     */
    private boolean words;
    /**
     * When true, the next forward step reports progress and opens the game; it is set on reaching
     * the last sentence and cleared by any backward step.
     */
    private boolean sentences;
    /**
     * Evaluation mode passed to SkEgnManager.startRecord and checked by setResult: "word.eval.pro"
     * for letter items without a space, "sent.eval.pro" for any text containing a space and for
     * all word and sentence items.
     */
    private String mCoreType;
    private HighlightOptions watchOption,recordOption,nextOption;
    private Animation animation;
    private AnimationDrawable animDrawable;
    /**
     * Relative video path of the current item, appended to path when the watch button opens
     * StartVideoActivity.
     */
    private String whichVideo;
    private FunBoxCommonModel model;
    /**
     * Lesson folder; structure.json is read as path + "/structure.json", while the asset paths
     * from the model are appended with no separator added.
     */
    private String path;
    /**
     * Player created by start for item voices; its completion listener and stop both set it back
     * to null.
     */
    private MediaPlayer mPlayer;
    /**
     * Text sent for evaluation and shown in content; setResult replaces the displayed text with
     * "Try again." or "Great!" but leaves this field unchanged.
     */
    private String recordContent;
    private AudioRecorderUtils mRecorderUtils;
    /**
     * Overall score from the last evaluation, kept as a string because setScore draws it digit by
     * digit and onCompletion posts it as is.
     */
    private String score;
    /**
     * number and picList are parallel: the digit character at index i maps to the digit image at
     * the same index, so setScore can draw "85" as the eight and five images.
     */
    private String[] number = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private int[] picList = {R.mipmap.zero, R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four, R.mipmap.five,
            R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine};
    /**
     * Current letter index; setData may set it to -1 so that the next doNext increments it back to
     * the stored index.
     */
    private int letters = 0;
    /**
     * Current word index, advanced only in the word branch of doNext.
     */
    private int word = 0;
    /**
     * Current sentence index; doPreviousPage decrements it and treats 0 as the boundary back into
     * words or letters.
     */
    private int sentence = 0;
    /**
     * While true, the next entry into the words part shows the word at the current index without
     * incrementing first; doPreviousPage sets it back to true whenever it shows a letter.
     */
    private boolean wordFirst = true;
    /**
     * While true, the next entry into the sentences part shows the sentence at the current index
     * without incrementing first.
     */
    private boolean sentenceFirst = true;
    /**
     * When set, the first backward step into the letters part re-shows the current letter instead
     * of decrementing letters, so leaving the words or sentences part lands on the last letter.
     */
    private boolean wordToLetters = true;
    /**
     * Copy of the model's play list, handed to the game screen.
     */
    private ArrayList<String> gameList = new ArrayList<>();
    /**
     * Per-item scores collected by setResult and averaged with integer division for the game
     * intent and in saveData. Only passing overall scores enter scoreList, while the four detail
     * lists are filled before the pass check.
     */
    private ArrayList<Integer> scoreList = new ArrayList<>();
    private ArrayList<Integer> pronunciationList = new ArrayList<>();
    private ArrayList<Integer> fluencyList = new ArrayList<>();
    private ArrayList<Integer> rhythmList = new ArrayList<>();
    private ArrayList<Integer> integrityList = new ArrayList<>();
    /**
     * Sums are filled only in doNext, right before the game is launched.
     */
    private int scoreSum = 0;
    private int pronunciationSum = 0;
    private int fluencySum = 0;
    private int rhythmSum = 0;
    private int integritySum = 0;
    /**
     * Current part: "partOne", "partTwo", "partThree" or "game"; it selects which list and index
     * the voice button, setOpenNum, onCompletion and saveData use.
     */
    private String type = "partOne";
    /**
     * Count of distinct item interactions, sent as oper_num by doRep.
     */
    private int openNum = 0;
    /**
     * Record texts of items already counted for each action, so repeating an action on the same
     * item does not raise openNum. Items are keyed by record text, so two items with the same text
     * count once per action.
     */
    private List<String> clickList = new ArrayList<>();
    private List<String> watchList = new ArrayList<>();
    private List<String> recordList = new ArrayList<>();



    @Override
    protected void initView() {
        // Binds every view field from the layout given by setLayout; initData and the handlers
        // below use these fields without null checks.
        funBoxBg = (RelativeLayout) findViewById(R.id.fun_box_bg);
        topShort = (ImageView) findViewById(R.id.top_short);
        recordButton = (ImageView) findViewById(R.id.record_button);
        content = (TextView) findViewById(R.id.content_tv);
        showWordLayout = (RelativeLayout) findViewById(R.id.show_word_layout);
        recordWordLayout = (RelativeLayout) findViewById(R.id.record_word_layout);
        wordScoreLayout = (RelativeLayout) findViewById(R.id.word_score_layout);
        scoreStarOne = (ImageView) findViewById(R.id.score_star_one);
        scoreStarTwo = (ImageView) findViewById(R.id.score_star_two);
        scoreStarThree = (ImageView) findViewById(R.id.score_star_three);
        closeIv = findViewById(R.id.close_iv);
        evaluationLayout = findViewById(R.id.evaluation_layout);
        evaluationNext = findViewById(R.id.evalution_next);
        evaluationBack = findViewById(R.id.evalution_back);
        noticeLayout = findViewById(R.id.notice_layout);
        // The notice layout is hidden here and is not shown anywhere else in this class.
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
        sentenceLayout = findViewById(R.id.sentence_first_layout);
        pictureChange = findViewById(R.id.picture_change);
        orangeChangePic = findViewById(R.id.orange_change_pic);
        firstPageChangeIv = findViewById(R.id.first_page_change_iv);
        againLayout = findViewById(R.id.again_layout);
        againButton = findViewById(R.id.again_button);
        againChangePic = findViewById(R.id.again_change_pic);
        record = findViewById(R.id.record);
        watch = findViewById(R.id.watch);
        next = findViewById(R.id.next);
        sentenceFirstIv = findViewById(R.id.sentence_first_iv);
        sentenceIv = findViewById(R.id.sentence_iv);
        stressLayout = findViewById(R.id.stress_layout);
        stressStarOne = findViewById(R.id.stress_star_one);
        stressStarTwo = findViewById(R.id.stress_star_two);
        stressStarThree = findViewById(R.id.stress_star_three);
        stressStarFour = findViewById(R.id.stress_star_four);
        stressStarFive = findViewById(R.id.stress_star_five);
    }

    @Override
    protected void initData() {
        // The three highlight options must be built before the guide pages below use them.
        initGuide();
        // Shows a three-page guide over watch, record and next; alwaysShow(false) with the class
        // name as label has the guide library show it only once for that label.
        NewbieGuide.with(this).setLabel(getClass().getName()).alwaysShow(false)
                .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(watch, HighLight.Shape.ROUND_RECTANGLE, 10, 0, watchOption))// 添加高亮的view和option
                .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(record, HighLight.Shape.ROUND_RECTANGLE, 10, 0, recordOption))// 添加高亮的view和option
                .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(next, HighLight.Shape.ROUND_RECTANGLE, 10, 0, nextOption))// 添加高亮的view和option
                .show();
        // Scale animation played on a tapped picture before its voice plays.
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_small);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/RaspoutineDemiBold_TB.otf");
        content.setTypeface(typeFace);
        final Gson gson = new Gson();
        // A resumed lesson reads its folder from the stored "path" written by saveData; otherwise
        // the folder is AppConst.PATH plus book and course, and both are restored from storage if
        // either is empty in DataManager.
        if(DataManager.getInstance().isMyLesson()){
            path= SpUtils.getString(mContext,"path");
        }else{
            if(TextUtils.isEmpty(DataManager.getInstance().getWhichBook())||TextUtils.isEmpty(DataManager.getInstance().getCourse())){
                DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
                DataManager.getInstance().setCourse(SpUtils.getString(mContext,"Lesson_source"));
            }
            path = AppConst.PATH + DataManager.getInstance().getWhichBook() + DataManager.getInstance().getCourse();
        }
        Reader reader2;

        try {
            // Gson maps structure.json into the model whose letters, words, sentences and play
            // lists drive every page.
            reader2 = new FileReader(path + "/structure.json");
            model = gson.fromJson(reader2, FunBoxCommonModel.class);
            reader2.close();
            // A resumed lesson jumps to its stored position through setData; a fresh one starts on
            // letter 0 and loads its four pictures, hiding watch when the item has no video.
            if(DataManager.getInstance().isMyLesson()){
                setData();
            }else{
                if (TextUtils.isEmpty(model.getLetters().getList().get(letters).getVideo())) {
                    watch.setVisibility(View.GONE);
                }
                //从本地路径获取图片
                getLocalBitmap(this, path + model.getLetters().getList().get(letters).getImg(), firstPageChangeIv);
                getLocalBitmap(this, path + model.getLetters().getList().get(letters).getGreyImg(), pictureChange);
                getLocalBitmap(this, path + model.getLetters().getList().get(letters).getOrangeImg(), orangeChangePic);
                getLocalBitmap(this, path + model.getLetters().getList().get(letters).getGreyImg(), againChangePic);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, getString(R.string.file_not_exist));
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Local recorder run alongside the engine recording; its status listener does nothing.
        mRecorderUtils = new AudioRecorderUtils();
        mRecorderUtils.setOnAudioStatusUpdateListener(mOnAudioStatusUpdateListener);
        // For a fresh lesson, item 0's text picks the evaluation mode: "cat" gives word.eval.pro
        // and "a cat" gives sent.eval.pro. A resumed lesson has already set these through doNext
        // inside setData.
        if(!DataManager.getInstance().isMyLesson()){
            recordContent=model.getLetters().getList().get(letters).getRecord();
            if(recordContent.contains(" ")){
                mCoreType="sent.eval.pro";
            }else{
                mCoreType="word.eval.pro";
            }
            // The optional board image plays the board voice when tapped; the listener reads
            // letters at tap time, so it follows later index changes.
            if(!TextUtils.isEmpty(model.getLetters().getList().get(letters).getBoardImg())){
                topShort.setVisibility(View.VISIBLE);
                getLocalBitmap(this,path+model.getLetters().getList().get(letters).getBoardImg(),topShort);
                topShort.setOnClickListener(view -> {
                    stop();
                    start(model.getLetters().getList().get(letters).getBoardVoice());
                });
            }
            content.setText(recordContent);
            whichVideo = model.getLetters().getList().get(letters).getVideo();
            // With a single letter and no words part, the first forward step must go straight to
            // the sentences, so both flags are set now.
            if (letters == model.getLetters().getList().size() - 1 && model.getWords() == null) {
                words = true;
                toLetters = true;
            }
        }

        // The key-words picture comes from the words part when present, otherwise from the
        // sentences part; it is loaded once and not changed while moving between items.
        if (model.getWords() == null) {
            getLocalBitmap(this, path + model.getSentences().getKey_words(), sentenceIv);
        } else {
            getLocalBitmap(this, path + model.getWords().getKey_words(), sentenceIv);
        }

        // Press-and-hold recording: down starts the engine and the local recorder and animates the
        // mic, up stops both and shows an evaluating dialog, and cancel stops without the dialog.
        // Returning true for ACTION_DOWN keeps the later up or cancel events coming to this
        // listener.
        recordButton.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    SkEgnManager.getInstance(getApplicationContext()).startRecord(mCoreType, recordContent,0,mOnRecordListener);
                    mRecorderUtils.startRecord();
                    recordButton.setBackgroundResource(0);
                    animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.huatong_drawable);
                    recordButton.setImageDrawable(animDrawable);
                    animDrawable.start();
                    return true;
                case MotionEvent.ACTION_UP:
                    // onRecordEnd calls hideProgress when the engine result arrives.
                    showDialog(getString(R.string.Underevaluation), true);
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecorderUtils.stopRecord();
                    // animDrawable is the one created on the matching ACTION_DOWN.
                    animDrawable.stop();
                    recordButton.setImageDrawable(null);
                    recordButton.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecorderUtils.stopRecord();
                    animDrawable.stop();
                    recordButton.setImageDrawable(null);
                    recordButton.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
                default:
                    return false;
            }
        });

        // The detector's listener does not override onDown, so onTouch can return false for the
        // down event; marking the layouts long-clickable lets the view itself consume it, so the
        // move and up events still arrive for fling detection.
        showWordLayout.setOnTouchListener(this);
        sentenceLayout.setOnTouchListener(this);
        showWordLayout.setLongClickable(true);
        sentenceLayout.setLongClickable(true);
        // Flings on the word and sentence pages become doNext and doPreviousPage calls through
        // myGestureListener.
        mGestureDetector = new GestureDetector(this, myGestureListener);
        firstPageChangeIv.setOnClickListener(this);
        sentenceFirstIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        evaluationNext.setOnClickListener(this);
        evaluationBack.setOnClickListener(this);
        againButton.setOnClickListener(this);
        watch.setOnClickListener(this);
        record.setOnClickListener(this);
        next.setOnClickListener(this);
        // Replays the last recording through the engine's playback.
        findViewById(R.id.play_record).setOnClickListener(this);
    }

    /**
     * Builds one highlight option per guide layout through the initGuide(int) overload, for the
     * guide shown in initData.
     */
    private void initGuide() {
        watchOption=initGuide(R.layout.view_guide_watch);
        recordOption=initGuide(R.layout.view_guide_record);
        nextOption=initGuide(R.layout.view_guide_next);
    }
    /**
     * Moves one step forward, checking flags in order: sentences opens the game, words enters or
     * advances sentences, the last letter with a words part enters or advances words, and anything
     * else shows the next letter. Example with 3 letters, 2 words and 2 sentences: from letter 0
     * the steps show letter 1, letter 2, word 0, word 1, sentence 0, sentence 1, then the game.
     */
    private void doNext() {
        if (sentences) {
            // Progress is reported before the game check, so it is sent even when the toast ends
            // the step.
            doRep();
            // An empty first play entry means no game; type and the averages stay as they were.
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
            // A resumed lesson passes the averages stored by saveData instead of this session's
            // lists.
            if(DataManager.getInstance().isMyLesson()){
                intent.putExtra("score", String.valueOf(SpUtils.getInt(mContext,"score")))
                        .putExtra("pronunciation", String.valueOf(SpUtils.getInt(mContext,"pronunciation")))
                        .putExtra("fluency", String.valueOf(SpUtils.getInt(mContext,"fluency")))
                        .putExtra("rhythm", String.valueOf(SpUtils.getInt(mContext,"rhythm")))
                        .putExtra("integrity", String.valueOf(SpUtils.getInt(mContext,"integrity")));
            }else{
                // Each average is a truncating integer mean: scores 75, 88 and 90 sum to 253 and
                // give 84. An empty list sends "0" and avoids a division by zero.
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
            // Request code 100 is matched in onActivityResult to mark the course done and close.
            startActivityForResult(intent, 100);
        } else if (words) {
            type = "partThree";
            watch.setVisibility(View.GONE);
            // With a words part, toLetters is cleared so a backward step from sentence 0 returns
            // to the current word; without one, it returns to the letters.
            if (model.getWords() != null) {
                toLetters = false;
            } else {
                wordToLetters = true;
                toLetters = true;
            }
            // The first entry shows the sentence at the current index, 0 on a fresh run or the
            // stored index after setData, without incrementing.
            if (sentenceFirst) {
                sentenceFirst = false;
                if (sentence == model.getSentences().getList().size() - 1) {
                    if (model.getWords() == null) {
                        words = true;
                    } else {
                        words = false;
                    }
                    // On the last sentence the lesson is already at its end, so the next forward
                    // step goes to the game.
                    sentences = true;
                }
            } else {
                sentence++;
                // Reaching the last sentence sets sentences for the game step; words is set to
                // true only when there is no words part.
                if (sentence == model.getSentences().getList().size() - 1) {
                    if (model.getWords() == null) {
                        words = true;
                    } else {
                        words = false;
                    }
                    sentences = true;
                }
            }
            // Any voice or sound still playing for the old item is stopped before the page
            // changes.
            stop();
            stopPlaying();
            // Item pages use the black2 background; the record page switches to black1.
            funBoxBg.setBackgroundResource(R.mipmap.fun_box_box_black2);
            mCoreType="sent.eval.pro";
            // Only the sentence layout is shown; words and sentences share it.
            controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE);
            getLocalBitmap(this, path + model.getSentences().getList().get(sentence).getImg(), sentenceFirstIv);
            getLocalBitmap(this, path + model.getSentences().getList().get(sentence).getGreyImg(), pictureChange);
            getLocalBitmap(this, path + model.getSentences().getList().get(sentence).getOrangeImg(), orangeChangePic);
            getLocalBitmap(this, path + model.getSentences().getList().get(sentence).getGreyImg(), againChangePic);
            recordContent = model.getSentences().getList().get(sentence).getRecord();
            content.setText(recordContent);
            whichVideo = model.getSentences().getList().get(sentence).getVideo();
        } else if (letters == model.getLetters().getList().size() - 1 && model.getWords() != null) {
            type = "partTwo";
            watch.setVisibility(View.GONE);
            // The first entry shows the word at the current index without incrementing.
            if (wordFirst) {
                wordFirst = false;
                if (word == model.getWords().getList().size() - 1) {
                    words = true;
                    toLetters = true;
                }
            } else {
                word++;
                if (word == model.getWords().getList().size() - 1) {
                    words = true;
                    toLetters = true;
                }
            }
            // Set so a backward step from a word re-shows the last letter instead of stepping back
            // past it.
            wordToLetters = true;
            // Word items are always evaluated in sentence mode.
            mCoreType="sent.eval.pro";
            stop();
            stopPlaying();
            funBoxBg.setBackgroundResource(R.mipmap.fun_box_box_black2);
            controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE);
            getLocalBitmap(this, path + model.getWords().getList().get(word).getImg(), sentenceFirstIv);
            getLocalBitmap(this, path + model.getWords().getList().get(word).getGreyImg(), pictureChange);
            getLocalBitmap(this, path + model.getWords().getList().get(word).getOrangeImg(), orangeChangePic);
            getLocalBitmap(this, path + model.getWords().getList().get(word).getGreyImg(), againChangePic);
            recordContent = model.getWords().getList().get(word).getRecord();
            content.setText(recordContent);
            whichVideo = model.getWords().getList().get(word).getVideo();
        } else {
            type = "partOne";
            letters++;
            if (TextUtils.isEmpty(model.getLetters().getList().get(letters).getVideo())) {
                watch.setVisibility(View.GONE);
            } else {
                watch.setVisibility(View.VISIBLE);
            }
            mCoreType="word.eval.pro";
            stop();
            stopPlaying();
            // Clearing words and setting toLetters keeps a backward step inside the letters, and
            // clearing wordToLetters makes that step really decrement.
            words = false;
            wordToLetters = false;
            toLetters = true;

            funBoxBg.setBackgroundResource(R.mipmap.fun_box_box_black2);
            if(!TextUtils.isEmpty(model.getLetters().getList().get(letters).getBoardImg())){
                topShort.setVisibility(View.VISIBLE);
                getLocalBitmap(this,path+model.getLetters().getList().get(letters).getBoardImg(),topShort);
                topShort.setOnClickListener(view -> {
                    stop();
                    start(model.getLetters().getList().get(letters).getBoardVoice());
                });
            }else {
                topShort.setVisibility(View.GONE);
            }
            getLocalBitmap(this, path + model.getLetters().getList().get(letters).getImg(), firstPageChangeIv);
            getLocalBitmap(this, path + model.getLetters().getList().get(letters).getGreyImg(), pictureChange);
            getLocalBitmap(this, path + model.getLetters().getList().get(letters).getOrangeImg(), orangeChangePic);
            getLocalBitmap(this, path + model.getLetters().getList().get(letters).getGreyImg(), againChangePic);
            controlPage(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            recordContent = model.getLetters().getList().get(letters).getRecord();
            // The mode from the text overrides the value set above.
            if(recordContent.contains(" ")){
                mCoreType="sent.eval.pro";
            }else{
                mCoreType="word.eval.pro";
            }
            content.setText(recordContent);
            whichVideo = model.getLetters().getList().get(letters).getVideo();

            // On the last letter without a words part, the next forward step must go to the
            // sentences.
            if (letters == model.getLetters().getList().size() - 1 && model.getWords() == null) {
                words = true;
                toLetters = true;
            }
        }
    }

    /**
     * Moves one step back. A sentence above 0 steps down within the sentences; at sentence 0 the
     * step goes to the letters when toLetters is set, otherwise it re-shows the current word.
     * Clearing sentences first means the next forward step no longer opens the game.
     */
    private void doPreviousPage() {
        sentences = false;
        if (sentence == 0) {
            // Without a words part, sentence 0 always leads back to the letters.
            if (model.getWords() == null) {
                words = false;
                toLetters = true;
            }
            if (toLetters) {
                /**
                 * 第一部分
                 */
                type = "partOne";
                // On letter 0 nothing is redrawn; the step only sets type.
                if (letters != 0) {
                    // The first step back from the words or sentences part re-shows the current
                    // letter instead of decrementing; a lesson with a single letter never
                    // decrements.
                    if (wordToLetters) {
                        wordToLetters = false;
                    } else {
                        if (model.getLetters().getList().size() != 1) {
                            letters--;
                        }
                    }
                    mCoreType="word.eval.pro";
                    // Reset so the next forward step into the words part shows the current word
                    // without incrementing.
                    wordFirst = true;
                    // On the last letter without a words part, words and sentenceFirst make the
                    // next forward step show sentence 0.
                    if (letters == model.getLetters().getList().size() - 1 && model.getWords() == null) {
                        words = true;
                        sentenceFirst = true;
                    } else {
                        words = false;
                    }

                    if (TextUtils.isEmpty(model.getLetters().getList().get(letters).getVideo())) {
                        watch.setVisibility(View.GONE);
                    } else {
                        watch.setVisibility(View.VISIBLE);
                    }
                    stop();
                    stopPlaying();
                    if(!TextUtils.isEmpty(model.getLetters().getList().get(letters).getBoardImg())){
                        topShort.setVisibility(View.VISIBLE);
                        getLocalBitmap(this,path+model.getLetters().getList().get(letters).getBoardImg(),topShort);
                        topShort.setOnClickListener(view -> {
                            stop();
                            start(model.getLetters().getList().get(letters).getBoardVoice());
                        });
                    }else {
                        topShort.setVisibility(View.GONE);
                    }
                    controlPage(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                    getLocalBitmap(this, path + model.getLetters().getList().get(letters).getImg(), firstPageChangeIv);
                    getLocalBitmap(this, path + model.getLetters().getList().get(letters).getGreyImg(), pictureChange);
                    getLocalBitmap(this, path + model.getLetters().getList().get(letters).getOrangeImg(), orangeChangePic);
                    getLocalBitmap(this, path + model.getLetters().getList().get(letters).getGreyImg(), againChangePic);
                    recordContent = model.getLetters().getList().get(letters).getRecord();
                    if(recordContent.contains(" ")){
                        mCoreType="sent.eval.pro";
                    }else{
                        mCoreType="word.eval.pro";
                    }
                    content.setText(recordContent);
                    whichVideo = model.getLetters().getList().get(letters).getVideo();
                }
            } else {
                /**
                 * 第二部分
                 */
                type = "partTwo";
                // Back from sentence 0 to the word it was entered from; the flags send the next
                // backward step to the last letter and make the next forward step show sentence 0
                // again.
                watch.setVisibility(View.GONE);
                sentenceFirst = true;
                toLetters = true;
                wordToLetters = true;
                controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                getLocalBitmap(this, path + model.getWords().getList().get(word).getImg(), sentenceFirstIv);
                getLocalBitmap(this, path + model.getWords().getList().get(word).getGreyImg(), pictureChange);
                getLocalBitmap(this, path + model.getWords().getList().get(word).getOrangeImg(), orangeChangePic);
                getLocalBitmap(this, path + model.getWords().getList().get(word).getGreyImg(), againChangePic);
                mCoreType="sent.eval.pro";
                recordContent = model.getWords().getList().get(word).getRecord();
                content.setText(recordContent);
                whichVideo = model.getWords().getList().get(word).getVideo();
            }

        } else {
            /**
             * 第三部分
             */
            type = "partThree";
            watch.setVisibility(View.GONE);
            // Only reached when sentence is above 0, so the index stays at 0 or more.
            sentence--;
            controlPage(View.GONE, View.GONE, View.GONE, View.VISIBLE);
            getLocalBitmap(this, path + model.getSentences().getList().get(sentence).getImg(), sentenceFirstIv);
            getLocalBitmap(this, path + model.getSentences().getList().get(sentence).getGreyImg(), pictureChange);
            getLocalBitmap(this, path + model.getSentences().getList().get(sentence).getOrangeImg(), orangeChangePic);
            getLocalBitmap(this, path + model.getSentences().getList().get(sentence).getGreyImg(), againChangePic);
            mCoreType="sent.eval.pro";
            recordContent = model.getSentences().getList().get(sentence).getRecord();
            content.setText(recordContent);
            whichVideo = model.getSentences().getList().get(sentence).getVideo();

            // Back at sentence 0, words is set so a forward step re-enters the sentences, and
            // toLetters records whether the next backward step goes to the letters or to the
            // current word.
            if (sentence == 0) {
                if (model.getWords() == null) {
                    words = true;
                    toLetters = true;
                    sentenceFirst = true;
                } else {
                    words = true;
                    toLetters = false;
                }
            }


        }


    }
    /**
     * Leaves the lesson, first posting progress through doRep when the model loaded, since doRep
     * reads the model's list sizes.
     */
    public void OnClick(View view) {
        if (model != null) {
            doRep();
        }
        finish();
    }

    /**
     * Shows the engine's error text in a dialog with one confirm button.
     */
    private void showErrorDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.notice))
                .setMessage(text)
                .setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons are restyled only after show(), because AlertDialog returns its buttons only
        // once it has been shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }
    /**
     * 保存结果
     */
    private void doRep() {
        // total_num counts possible interactions: three per letter, two per word and two per
        // sentence. Example: 4 letters, 3 words and 5 sentences give 12 + 6 + 10 = 28; without a
        // words part the word term is left out. oper_num is openNum, the distinct interactions
        // counted by setOpenNum.
        int sum = 0;
        int num = 0;
        if (model.getWords() != null) {
            sum = model.getLetters().getList().size() * 3 + model.getWords().getList().size() * 2;
            num = model.getSentences().getList().size();
        } else {
            sum = model.getLetters().getList().size() * 3;
            num = model.getSentences().getList().size();
        }
        sum = sum + num * 2;
        Map<String, Object> map = new HashMap<>();
        map.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        map.put("oper_num", openNum);
        map.put("total_num", sum);
        // Request code 2 reaches the empty network callbacks, so the outcome of the post is not
        // checked.
        OkGoUtil.getInstance().post(this, "Student/lessonCompletionSave", 2, map, this);
    }

    /**
     * 评测结果
     */
    private void setResult(String json) {
        // Parses the engine JSON: result.overall becomes score, the detail stars depend on
        // mCoreType, and the overall score then chooses between the retry page, below 60, and the
        // score page.
        StringBuilder result = new StringBuilder();
        try {
            JSONObject result_json = new JSONObject(json);
            JSONObject jsonResult = result_json.getJSONObject("result");
            // If overall is missing, score keeps the value from the previous evaluation.
            if (jsonResult.has("overall")) {
                result.append("总    分: ");
                result.append(jsonResult.getString("overall"));
                result.append("\n");
                score = jsonResult.getString("overall");
                Log.e("overall",jsonResult.getString("overall"));
            }
            // All detail rows are cleared first, so a row missing from this result shows no stars.
            resetStar();
            // Stress stars are all lit only for exactly "100"; any other value leaves them empty.
            if (jsonResult.has("stress")) {
                Log.e("stress",jsonResult.getString("stress"));
                if(jsonResult.getString("stress").equals("100")){
                    stressStarOne.setImageResource(R.drawable.star_sel);
                    stressStarTwo.setImageResource(R.drawable.star_sel);
                    stressStarThree.setImageResource(R.drawable.star_sel);
                    stressStarFour.setImageResource(R.drawable.star_sel);
                    stressStarFive.setImageResource(R.drawable.star_sel);
                }
            }
            // Word mode shows stress in place of fluency, rhythm and integrity, and rates
            // pronunciation from the first phoneme of the first word.
            if (mCoreType.equals("word.eval.pro")) {
                fluencyLayout.setVisibility(View.GONE);
                rhythmLayout.setVisibility(View.GONE);
                integrityLayout.setVisibility(View.GONE);
                stressLayout.setVisibility(View.VISIBLE);
                String phonemes;
                result.append("音素得分：/");
                JSONArray jsonArr = jsonResult.getJSONArray("words");
                phonemes=jsonArr.getJSONObject(0).getJSONArray("phonemes").getJSONObject(0).getString("pronunciation");
                pronunciationList.add(Integer.valueOf(phonemes));
                Log.e("okLearnWordActivity",phonemes);
                // Star bands: 20–40 one star, 41–60 two, 61–80 three, 81–99 four, 100 five, and
                // below 20 none. Example: 72 lights three stars.
                if(Integer.valueOf(phonemes)>19&&Integer.valueOf(phonemes)<41){
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phonemes)>40&&Integer.valueOf(phonemes)<61){
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phonemes)>60&&Integer.valueOf(phonemes)<81){
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phonemes)>80&&Integer.valueOf(phonemes)<100){
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                    pronunciationStarFour.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phonemes)==100){
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                    pronunciationStarFour.setImageResource(R.drawable.star_sel);
                    pronunciationStarFive.setImageResource(R.drawable.star_sel);
                }
            }else if(mCoreType.equals("sent.eval.pro") || mCoreType.equals("para.eval")){
                stressLayout.setVisibility(View.GONE);
                fluencyLayout.setVisibility(View.VISIBLE);
                rhythmLayout.setVisibility(View.VISIBLE);
                integrityLayout.setVisibility(View.VISIBLE);
                setStar(jsonResult);
            }
            // A score below 60 plays the error sound, shows the retry layout and hides every page.
            // The overall score is not added to scoreList, though the detail scores above are
            // already added. A null or non-numeric score makes Integer.valueOf throw, and the
            // catch below ends the method.
            if(Integer.valueOf(score)< 60){
                startPlayerNoCompletion(R.raw.error);
                againLayout.setVisibility(View.VISIBLE);
                content.setText("Try again.");
                controlPage(View.GONE, View.GONE, View.GONE, View.GONE);
                return;
            }
            // Only passing scores reach scoreList and so count in the averages.
            scoreList.add(Integer.valueOf(score));
            againLayout.setVisibility(View.GONE);
            scoreStarOne.setBackgroundResource(R.mipmap.star);
            scoreStarTwo.setBackgroundResource(R.mipmap.star);
            scoreStarThree.setBackgroundResource(R.mipmap.star);
            // Overall stars: 60–69 one, 70–89 two, 90–100 three; 85 gives two.
            if (Integer.valueOf(score) > 59 && Integer.valueOf(score) < 70) {
                scoreStarOne.setBackgroundResource(R.mipmap.star_sel);
            } else if (Integer.valueOf(score) > 69 && Integer.valueOf(score) < 90) {
                scoreStarOne.setBackgroundResource(R.mipmap.star_sel);
                scoreStarTwo.setBackgroundResource(R.mipmap.star_sel);
            } else if (Integer.valueOf(score) > 89 && Integer.valueOf(score) <= 100) {
                scoreStarOne.setBackgroundResource(R.mipmap.star_sel);
                scoreStarTwo.setBackgroundResource(R.mipmap.star_sel);
                scoreStarThree.setBackgroundResource(R.mipmap.star_sel);
            }
            controlPage(View.GONE, View.GONE, View.VISIBLE, View.GONE);
            content.setText("Great!");
            startPlayer(R.raw.success);
            // setScore draws the score as digit images.
            setScore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Audio is stopped before each action that plays media or changes pages, so earlier audio
        // does not keep playing.
        switch (view.getId()) {
            case R.id.next:
                doNext();
                break;
            case R.id.first_page_change_iv:
                stop();
                stopPlaying();
                firstPageChangeIv.startAnimation(animation);
                // Plays the current letter's voice and counts a click on this item.
                start(model.getLetters().getList().get(letters).getVoice());
                setOpenNum("click");
                break;
            case R.id.watch:
                stop();
                stopPlaying();
                setOpenNum("watch");
                Intent intent1=new Intent(mContext,StartVideoActivity.class);
                // The video path is the lesson folder plus the item's relative video path.
                intent1.putExtra("video",path+whichVideo);
                startActivity(intent1);
                break;
            case R.id.record:
                stop();
                stopPlaying();
                setOpenNum("record");
                // Opens the record page and shows the mic guide over recordButton.
                funBoxBg.setBackgroundResource(R.mipmap.fun_box_box_black1);
                controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                NewbieGuide.with(this).setLabel(getClass().getName()).alwaysShow(false)
                        .addGuidePage(GuidePage.newInstance().addHighLight(recordButton).setLayoutRes(R.layout.view_guide_mic)).show();
                break;
            case R.id.again_button:
                // Retry returns to the record page for the same item.
                againLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
            case R.id.sentence_first_iv:
                stop();
                stopPlaying();
                setOpenNum("click");
                sentenceFirstIv.startAnimation(animation);
                // This picture serves both words and sentences, so type picks whose voice plays;
                // in other parts nothing plays.
                if (type.equals("partTwo")) {
                    start(model.getWords().getList().get(word).getVoice());
                } else if (type.equals("partThree")) {
                    start(model.getSentences().getList().get(sentence).getVoice());
                }
                break;
            case R.id.close_iv:
                evaluationLayout.setVisibility(View.GONE);
                break;
            case R.id.evalution_next:
                evaluationLayout.setVisibility(View.GONE);
                doNext();
                break;
            case R.id.evalution_back:
                // Back to the record page to record the same item again.
                controlPage(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
            case R.id.play_record:
                SkEgnManager.getInstance(this).playback();
                break;
            default:
                break;
        }
    }

    /**
     * Adds one to openNum the first time an action is taken on the current item. The parameter
     * names the action and shadows the field, so this.type selects the part; the item's record
     * text is searched in that action's list and, if found, the method returns before counting.
     * Example: tapping the same letter twice counts once, while tapping and recording it counts
     * twice.
     */
    private void setOpenNum(String type) {
        switch (type){
            case "click":
                if(clickList!=null&&clickList.size()!=0){
                    for(int i=0;i<clickList.size();i++){
                        switch (this.type){
                            case "partOne":
                                if(clickList.get(i).equals(model.getLetters().getList().get(letters).getRecord())){
                                    return;
                                }
                                break;
                            case "partTwo":
                                if(clickList.get(i).equals(model.getWords().getList().get(word).getRecord())){
                                    return;
                                }
                                break;
                            case "partThree"   :
                                if(clickList.get(i).equals(model.getSentences().getList().get(sentence).getRecord())){
                                    return;
                                }
                                break;
                        }

                    }
                }
                // Not found: the item is remembered for this action, then counted below.
                switch (this.type){
                    case "partOne":
                        clickList.add(model.getLetters().getList().get(letters).getRecord());
                        break;
                    case "partTwo":
                        clickList.add(model.getWords().getList().get(word).getRecord());
                        break;
                    case "partThree"  :
                        clickList.add(model.getSentences().getList().get(sentence).getRecord());
                        break;
                }
                break;
            case "watch":
                if(watchList!=null&&watchList.size()!=0){
                    for(int i=0;i<watchList.size();i++){
                        switch (this.type){
                            case "partOne":
                                if(watchList.get(i).equals(model.getLetters().getList().get(letters).getRecord())){
                                    return;
                                }
                                break;
                            case "partTwo":
                                if(watchList.get(i).equals(model.getWords().getList().get(word).getRecord())){
                                    return;
                                }
                                break;
                            case "partThree"   :
                                if(watchList.get(i).equals(model.getSentences().getList().get(sentence).getRecord())){
                                    return;
                                }
                                break;
                        }

                    }
                }
                switch (this.type){
                    case "partOne":
                        watchList.add(model.getLetters().getList().get(letters).getRecord());
                        break;
                    case "partTwo":
                        watchList.add(model.getWords().getList().get(word).getRecord());
                        break;
                    case "partThree"  :
                        watchList.add(model.getSentences().getList().get(sentence).getRecord());
                        break;
                }
                break;
            case "record":
                if(recordList!=null&&recordList.size()!=0){
                    for(int i=0;i<recordList.size();i++){
                        switch (this.type){
                            case "partOne":
                                if(recordList.get(i).equals(model.getLetters().getList().get(letters).getRecord())){
                                    return;
                                }
                                break;
                            case "partTwo":
                                if(recordList.get(i).equals(model.getWords().getList().get(word).getRecord())){
                                    return;
                                }
                                break;
                            case "partThree"   :
                                if(recordList.get(i).equals(model.getSentences().getList().get(sentence).getRecord())){
                                    return;
                                }
                                break;
                        }

                    }
                }
                switch (this.type){
                    case "partOne":
                        recordList.add(model.getLetters().getList().get(letters).getRecord());
                        break;
                    case "partTwo":
                        recordList.add(model.getWords().getList().get(word).getRecord());
                        break;
                    case "partThree"  :
                        recordList.add(model.getSentences().getList().get(sentence).getRecord());
                        break;
                }
                break;
        }
        // Reached only when the item had not been counted for this action before.
        openNum++;
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Created in initData, before any touch can arrive on the two layouts.
     */
    private GestureDetector mGestureDetector;
    /**
     * A fling counts when the horizontal travel exceeds 50 pixels; with a minimum velocity of 0,
     * any nonzero horizontal speed passes.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the two layouts goes to the detector, whose result is returned as the
        // touch result.
        return mGestureDetector.onTouchEvent(event);
    }

    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A right-to-left fling advances and a left-to-right one goes back. Example: down at
            // x=300 and up at x=220 gives distanceX1 = 80, above 50, so doNext runs; a travel of
            // 50 or less does nothing.
            float distanceX1 = e1.getX() - e2.getX();
            float distanceX2 = e2.getX() - e1.getX();
            if (distanceX1 > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                doNext();
            } else if (distanceX2 > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                doPreviousPage();
            }
            return true;
        }
    };

    /**
     * 录音
     */
    AudioRecorderUtils.OnAudioStatusUpdateListener mOnAudioStatusUpdateListener = db -> {
    };

    /* recordListener回调评测结果，数据在result中 */
    OnRecordListener mOnRecordListener = new OnRecordListener() {

        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordEnd(String result) {
            //key=result即为数据结果
            hideProgress();
            // hideProgress closes the evaluating dialog before parsing. A non-empty error shows a
            // dialog; a missing error key makes getString throw, and the catch skips the dialog.
            try {
                JSONObject object = new JSONObject(result);
                if (!TextUtils.isEmpty(object.getString("error"))) {
                    showErrorDialog(object.getString("error"));
                    Log.e("okErrorMessage", "返回错误===>" + object.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // setResult runs in every case, including after an error was shown.
            setResult(result);
        }

        @Override
        public void onRecording(int volume, int duration) {
        }
    };

    /**
     * Sets the four page layouts in the order word, record, score, sentence, and always hides the
     * evaluation overlay so that any page change closes it.
     */
    private void controlPage(int wordLayout, int recordLayout, int scoreLayout, int sentenceLayout) {
        showWordLayout.setVisibility(wordLayout);
        recordWordLayout.setVisibility(recordLayout);
        wordScoreLayout.setVisibility(scoreLayout);
        evaluationLayout.setVisibility(View.GONE);
        this.sentenceLayout.setVisibility(sentenceLayout);
    }

    /**
     * Draws score as digit images. Length 3 is always drawn as 1, 0, 0; length 2 looks up each
     * digit, so "85" puts eight in the tens and five in the units and hides the hundreds; length 1
     * shows only the units.
     */
    private void setScore() {
        if (score.length() == 3) {
            hundredsPlace.setVisibility(View.VISIBLE);
            tensPlace.setVisibility(View.VISIBLE);
            hundredsPlace.setImageResource(R.mipmap.one);
            tensPlace.setImageResource(R.mipmap.zero);
            unitsPlace.setImageResource(R.mipmap.zero);
        } else if (score.length() == 2) {
            String sScore = score.substring(0, 1);
            String ssScore = score.substring(1, 2);
            for (int i = 0; i < picList.length; i++) {
                if (sScore.equals(number[i])) {
                    tensPlace.setImageResource(picList[i]);
                }
                if (ssScore.equals(number[i])) {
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
     * MediaPlayer completion callback of the activity: shows the evaluation overlay and posts the
     * score and item text as a study record, with type "1" for letters and "2" for words and
     * sentences. The player from start sets its own completion listener, so item voices do not
     * call this; for "game" no content or type is added.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        evaluationLayout.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", SpUtils.getString(mContext, "lessonId"));
        map.put("score", score);
        switch (type) {
            case "partOne":
                map.put("content", model.getLetters().getList().get(letters).getRecord());
                map.put("type", "1");
                break;
            case "partTwo":
                map.put("content", model.getWords().getList().get(word).getRecord());
                map.put("type", "2");
                break;
            case "partThree":
                map.put("content", model.getSentences().getList().get(sentence).getRecord());
                map.put("type", "2");
                break;
        }
        // Request code 1 reaches the empty network callbacks.
        OkGoUtil.getInstance().post(this, "Student/studyRecord", 1, map, this);
    }




    /**
     * Plays an item audio file given relative to the lesson folder; the parameter shadows the
     * field, hence this.path. Each call makes a new MediaPlayer, so callers run stop first; on
     * completion the player resets, releases itself and clears mPlayer.
     */
    private void start(String path) {
        String fullPath = this.path + path;
        mPlayer = new MediaPlayer();
        // Devices at API level 24 or above get media-usage audio attributes; older ones use the
        // music stream.
        if (Build.VERSION.SDK_INT >= 24) {
            mPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());
        } else {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // prepare() runs synchronously on the calling thread; a missing or unreadable file only
        // prints the IOException, and nothing plays.
        try {
            mPlayer.setDataSource(fullPath);
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.setOnCompletionListener(mediaPlayer -> {
                mPlayer.reset();
                mPlayer.release();
                mPlayer = null;
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stop() {
        // Only a playing player is released here; a finished one has already cleared itself in its
        // completion listener.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Sets every detail star back to empty before setResult lights the rows for a new result.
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
        stressStarOne.setImageResource(R.drawable.star);
        stressStarTwo.setImageResource(R.drawable.star);
        stressStarThree.setImageResource(R.drawable.star);
        stressStarFour.setImageResource(R.drawable.star);
        stressStarFive.setImageResource(R.drawable.star);
    }

    /**
     * Reads pronunciation, integrity, fluency and rhythm from the top level of the result when
     * present, adds each to its list for averaging, and lights stars with the same bands as word
     * mode. A non-numeric value throws NumberFormatException, which is not caught here, so it
     * reaches setResult's catch and skips the later rows and the overall handling.
     */
    private void setStar(JSONObject jsonResult) {
        if (jsonResult.has("pronunciation")) {
            try {
                String phone;
                phone = jsonResult.getString("pronunciation");
                pronunciationList.add(Integer.valueOf(phone));
                if(Integer.valueOf(phone)>19&&Integer.valueOf(phone)<41){
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)>40&&Integer.valueOf(phone)<61){
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)>60&&Integer.valueOf(phone)<81){
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)>80&&Integer.valueOf(phone)<100){
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                    pronunciationStarFour.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)==100){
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
                String phone;
                phone = jsonResult.getString("integrity");
                integrityList.add(Integer.valueOf(phone));
                if(Integer.valueOf(phone)>19&&Integer.valueOf(phone)<41){
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)>40&&Integer.valueOf(phone)<61){
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)>60&&Integer.valueOf(phone)<81){
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);
                    integrityStarThree.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)>80&&Integer.valueOf(phone)<100){
                    integrityStarOne.setImageResource(R.drawable.star_sel);
                    integrityStarTwo.setImageResource(R.drawable.star_sel);
                    integrityStarThree.setImageResource(R.drawable.star_sel);
                    integrityStarFour.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)==100){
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
                String phone;
                phone = jsonResult.getString("fluency");
                fluencyList.add(Integer.valueOf(phone));
                if(Integer.valueOf(phone)>19&&Integer.valueOf(phone)<41){
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)>40&&Integer.valueOf(phone)<61){
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)>60&&Integer.valueOf(phone)<81){
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);
                    fluencyStarThree.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)>80&&Integer.valueOf(phone)<100){
                    fluencyStarOne.setImageResource(R.drawable.star_sel);
                    fluencyStarTwo.setImageResource(R.drawable.star_sel);
                    fluencyStarThree.setImageResource(R.drawable.star_sel);
                    fluencyStarFour.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)==100){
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
                String phone;
                phone = jsonResult.getString("rhythm");
                rhythmList.add(Integer.valueOf(phone));
                if(Integer.valueOf(phone)>19&&Integer.valueOf(phone)<41){
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)>40&&Integer.valueOf(phone)<61){
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)>60&&Integer.valueOf(phone)<81){
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);
                    rhythmStarThree.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)>80&&Integer.valueOf(phone)<100){
                    rhythmStarOne.setImageResource(R.drawable.star_sel);
                    rhythmStarTwo.setImageResource(R.drawable.star_sel);
                    rhythmStarThree.setImageResource(R.drawable.star_sel);
                    rhythmStarFour.setImageResource(R.drawable.star_sel);
                }else if(Integer.valueOf(phone)==100){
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
     * All three network callbacks are empty, so the results of the doRep and onCompletion posts
     * are ignored.
     */
    @Override
    public void onSuccessful(String mark, int requestCode) {
    }

    @Override
    public void onFailure(String errorMsg, int requestCode, int errorCode) {
    }

    @Override
    public void onError(String Message, int requestCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any data returned under request 100 marks the course done, stored with the course name
        // as key, then returns RESULT_OK to the caller and closes this screen.
        if (data != null && requestCode == 100) {
                SpUtils.putBoolean(mContext,DataManager.getInstance().getCourse(),true);
                setResult(RESULT_OK, new Intent());
                finish();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_templateone;
    }

    /**
     * Stores the resume point that initData and setData read back: the lesson folder, the part in
     * type and the index within that part. For "game" no index is written, so the earlier stored
     * one stays.
     */
    private void saveData() {
        SpUtils.putString(mContext, "bookName", "1");
        SpUtils.putString(mContext, "path", path);
        switch (type) {
            case "partOne":
                SpUtils.putInt(mContext, "index", letters);
                break;
            case "partTwo":
                SpUtils.putInt(mContext, "index", word);
                break;
            case "partThree":
                SpUtils.putInt(mContext, "index", sentence);
                break;
        }
        SpUtils.putString(mContext, "part", type);
        // Each average comes from this session's list when it has entries; otherwise the stored
        // value is written back unchanged, so averages from an earlier session survive a session
        // with no new scores. Example: pronunciation scores 70 and 81 store 75.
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
     * Restores the stored position, then lets doNext draw the page; each case sets the indices and
     * flags that make doNext land on the stored item.
     */
    private void setData() {
        switch (SpUtils.getString(mContext, "part")) {
            case "partOne":
                // doNext's letter branch increments first, so the stored index is reduced by one:
                // stored 2 gives letters 1 and shows letter 2, and stored 0 gives -1 and shows
                // letter 0.
                letters = SpUtils.getInt(mContext, "index") - 1;
                break;
            case "partTwo":
                // letters on the last index with a words part routes doNext into the word branch,
                // and wordFirst, still true, makes it show the stored word without incrementing.
                letters = model.getLetters().getList().size() - 1;
                word = SpUtils.getInt(mContext, "index");
                break;
            case "partThree":
                letters = model.getLetters().getList().size() - 1;
                sentence = SpUtils.getInt(mContext, "index");
                // words routes doNext into the sentence branch, and sentenceFirst, still true,
                // makes it show the stored sentence.
                words = true;
                break;
            case "game":
                // sentences makes doNext report progress and open the game right away.
                sentences = true;
                break;
        }
        doNext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both audio sources are stopped, then the resume point is saved, so leaving the lesson at
        // any item records that position.
        stop();
        stopPlaying();
        saveData();
    }

}
