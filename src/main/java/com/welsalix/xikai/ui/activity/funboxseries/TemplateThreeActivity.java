/*
 * Runs a two-part speaking lesson screen. It reads the lesson's structure.json into a
 * FunBoxTemplateThreeModel and shows each part's first picture and sentence. From there the
 * learner can hear the voice, watch a video, open a role-play script, or hold a button to record
 * and have the sentence scored by SkEgnManager. The engine's JSON reply goes through onRecordEnd
 * into setResult, which lights the star rows and the digit images and appends each score to lists
 * that are averaged later. A left swipe or either next button goes through toRight: first from
 * part one to part two, then to reporting progress and starting StartGameActivity with the
 * averaged scores. The type and partTwo fields hold the learner's position; onDestroy saves it
 * with the averages, and setData reads it back when the lesson is reopened as the learner's own
 * lesson.
 */
package com.welsalix.xikai.ui.activity.funboxseries;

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
import android.view.MotionEvent;
import android.view.View;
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
import com.welsalix.xikai.model.FunBoxTemplateThreeModel;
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
 * Implements OnTouchListener so the picture's touches feed the swipe detector, and
 * OnNetResultListener so it can be passed to the OkGo posts; the network callbacks below have
 * empty bodies, so server replies are not acted on.
 */
public class TemplateThreeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnNetResultListener {
    /**
     * The three page layouts are switched together through controlPage, in the order word page,
     * record page, score page.
     */
    private RelativeLayout showWordLayout;
    private RelativeLayout showWordRecordLayout;
    private RelativeLayout showWordScoreLayout;
    private ImageView wordIv;
    private ImageView next;//下一关
    private ImageView watch;//看一看
    private ImageView roleplay;//角色扮演
    private TextView content;
    private RelativeLayout evaluationLayout;
    private RelativeLayout noticeLayout;
    private ImageView hundredsPlace;//分数百位
    private ImageView tensPlace;//分数十位
    private ImageView unitsPlace;//分数个位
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
    private RelativeLayout againLayout;
    private ImageView againChangePic;
    private ImageView showWordRecordButton;
    private ImageView showWordPictureChange;
    private ImageView showWordScoreOrangeChangePic;
    private ImageView showWordScoreStarThree;
    private ImageView showWordScoreStarTwo;
    private ImageView showWordScoreStarOne;//分数一颗星（）
    /**
     * Cleared and refilled from model.getPlay() before each game launch, then passed whole as the
     * "gameList" extra.
     */
    private ArrayList<String> gameList = new ArrayList<>();//存放游戏路径的集合
    /**
     * Only overall scores of 60 or more are added here, so failed attempts never lower the
     * average; the four sub-score lists below get a value from every scored reply that carries
     * that key.
     */
    private ArrayList<Integer> scoreList = new ArrayList<>();//存放分数的集合
    private ArrayList<Integer> pronunciationList = new ArrayList<>();//存放发音分数的集合
    private ArrayList<Integer> fluencyList = new ArrayList<>();//存放流畅分数的集合
    private ArrayList<Integer> rhythmList = new ArrayList<>();//存放节奏分数的集合
    private ArrayList<Integer> integrityList = new ArrayList<>();//存放完整分数的集合
    /**
     * These sums are recomputed in toRight just before the game launch and divided there by the
     * matching list sizes.
     */
    private int scoreSum = 0;
    private int pronunciationSum = 0;
    private int fluencySum = 0;
    private int rhythmSum = 0;
    private int integritySum = 0;
    private FunBoxTemplateThreeModel model;
    /**
     * Parallel to the number array: picList[i] is the digit image for the string number[i], which
     * is how setScore maps each character of the score to a picture.
     */
    private int picList[] = {R.mipmap.zero, R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four, R.mipmap.five, R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine};
    /**
     * Matched with equals against one-character substrings of score, so only plain ASCII digits
     * find an image.
     */
    private String number[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Overall score as the string the engine returned. It is replaced only when a reply contains
     * "overall", so otherwise it keeps the previous value.
     */
    private String score;//分数
    /**
     * When true, setResult skips the scoring display for one reply and then sets this back to
     * false.
     */
    private boolean isRolePlay;
    private AnimationDrawable animDrawable;
    private String path;
    /**
     * Holds "partOne", "partTwo" or "game". It keys the dedupe lists in setOpenNum, is passed to
     * the role-play screen, and is saved as "part" by saveData for setData to resume from.
     */
    private String type = "partOne";
    /**
     * Count of distinct learner actions, each counted once per part by setOpenNum; doRep sends it
     * as oper_num.
     */
    private int openNum = 0;
    /**
     * Passed as the first argument to SkEgnManager.startRecord; both initData paths set it before
     * the record button can be pressed.
     */
    private String mCoreType;
    /**
     * The sentence the engine scores the recording against; it is also the text shown in content
     * until a result replaces it.
     */
    private String recordContent;
    /**
     * False while part one is showing. toRight reads it to choose between moving on to part two
     * and finishing with the game screen.
     */
    private boolean partTwo;
    private String whichVideo;//要播放的视频
    private String whichRolePlay;//角色扮演的视频
    private String whichLrc;//要显示的示范对话（此处为剧本）
    /**
     * Each of the four lists holds the part names for which that action was already counted, so
     * repeating an action in the same part does not raise openNum again.
     */
    private List<String> clickList = new ArrayList<>();//查看单词（点击图片）
    private List<String> watchList = new ArrayList<>();//看一看
    private List<String> recordList = new ArrayList<>();//查看录音
    private List<String> roleList = new ArrayList<>();//角色扮演
    private AudioRecorderUtils mRecoderUtils;
    private GestureDetector mGestureDetector;
    /**
     * A swipe must travel more than 50 pixels horizontally. With the velocity minimum of 0, any
     * non-zero horizontal speed passes, so distance alone decides.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Given to SkEgnManager.startRecord when the record button is pressed; only onRecordEnd does
     * any work.
     */
    OnRecordListener mOnRecordListener = new OnRecordListener() {
        @Override
        public void onRecordStart() {

        }

        @Override
        public void onRecording(int volume, int recordId) {
        }

        //返回json结果
        @Override
        public void onRecordEnd(String json) {
            // Closes the wait dialog opened on ACTION_UP before anything else, so it also closes
            // when the reply is an error.
            hideProgress();
            try {
                JSONObject jsonObj = new JSONObject(json);
                // getString throws JSONException when the reply has no "error" key; the catch
                // swallows that, so ordinary replies go straight on to setResult.
                if (!TextUtils.isEmpty(jsonObj.getString("error"))) {
                    showErrorDialog(jsonObj.getString("error"));
                    Log.e("okErrorMessage", "返回错误===>" + jsonObj.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after an error dialog. If the error reply lacks a "result" object,
            // setResult's own catch ends the parse and nothing on screen changes.
            setResult(json);

        }
    };
    /**
     * Built by initGuide() before the guide is shown, one per highlighted button.
     */
    private HighlightOptions watchOptions;
    private HighlightOptions nextOption;
    private HighlightOptions roleplayOption;
    // 监听屏幕触摸事件的类
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Compares the start and end x of the gesture and ignores vertical movement. For example,
        // from x=300 to x=200 the travel is 100 > 50, so it moves forward with toRight; from 200
        // to 300 it goes back with toLeft. It returns true either way.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // Fling left
                toRight();
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // Fling right
                toLeft();
            }
            return true;
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_templatethree;
    }

    @Override
    protected void initView() {
        showWordLayout = (RelativeLayout)findViewById(R.id.show_word_layout);
        showWordRecordLayout = (RelativeLayout)findViewById(R.id.show_word_record_layout);
        showWordScoreLayout = (RelativeLayout)findViewById(R.id.show_word_score_layout);

        wordIv = (ImageView) findViewById(R.id.word_iv);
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
        againChangePic = (ImageView) findViewById(R.id.again_change_pic);//重读
        showWordRecordButton = (ImageView)findViewById(R.id.show_word_record_button);
        showWordPictureChange = (ImageView)findViewById(R.id.show_word_picture_change);
        showWordScoreOrangeChangePic = (ImageView)findViewById(R.id.show_word_score_orange_change_pic);
        showWordScoreStarThree = (ImageView)findViewById(R.id.show_word_score_star_three);
        showWordScoreStarTwo = (ImageView)findViewById(R.id.show_word_score_star_two);
        showWordScoreStarOne = (ImageView)findViewById(R.id.show_word_score_star_one);

        roleplay = (ImageView) findViewById(R.id.roleplay);//角色
        watch = (ImageView) findViewById(R.id.watch);//看一看
        next = (ImageView) findViewById(R.id.next);//下一关
        // These buttons are wired without fields. again_button, close_iv, evalution_next and
        // evalution_back are dispatched by view id in onClick.
        findViewById(R.id.again_button).setOnClickListener(this);//重读
        findViewById(R.id.close_iv).setOnClickListener(this);//关闭
        findViewById(R.id.evalution_next).setOnClickListener(this);//评测的下一关
        findViewById(R.id.evalution_back).setOnClickListener(this);//评测的返回
        findViewById(R.id.play_record).setOnClickListener(this);
        roleplay.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        watch.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Must run before the guide builder, because the guide pages take the HighlightOptions
        // that initGuide() creates.
        initGuide();
        // A three-page first-use guide highlighting watch, then roleplay, then next. It is
        // labelled with this class name and alwaysShow is false, so its shown-once state is kept
        // per activity class.
        NewbieGuide.with(TemplateThreeActivity.this).setLabel(getClass().getName())
                .alwaysShow(false)
                .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(watch, HighLight.Shape.ROUND_RECTANGLE,  10, 0,watchOptions)
                )
                .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(roleplay, HighLight.Shape.ROUND_RECTANGLE, 10, 0,roleplayOption)
                )
                .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(next, HighLight.Shape.ROUND_RECTANGLE, 10, 0,nextOption))
                .show();//添加页面
        // The custom font is loaded from assets and applies only to the sentence text view.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/RaspoutineDemiBold_TB.otf");//设置字体
        content.setTypeface(typeFace);
        Gson gson = new Gson();
        FileReader fr;
        try {
            // For the learner's own lessons the folder comes from the "path" saved by saveData;
            // otherwise it is built from the book and course.
            if (DataManager.getInstance().isMyLesson()) {//如果是我的课程
                path = SpUtils.getString(mContext,"path");
            } else {
                // If either value is empty, both are reloaded from preferences, which overwrites a
                // non-empty one too.
                if (TextUtils.isEmpty(DataManager.getInstance().getWhichBook()) || TextUtils.isEmpty(DataManager.getInstance().getCourse())) {
                    DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
                    DataManager.getInstance().setCourse(SpUtils.getString(mContext, "Lesson_source"));
                }
                // The parts are concatenated with no separator inserted, so any separators must
                // already be in AppConst.PATH or the stored values. File names from the model are
                // later appended to path the same way.
                path = AppConst.PATH + DataManager.getInstance().getWhichBook() + DataManager.getInstance().getCourse();
            }
            // The whole lesson is described by this one file. Gson maps it onto the model, whose
            // part lists and play list drive everything below.
            fr = new FileReader(path + "/structure.json");//获取到JSON文件
            model = gson.fromJson(fr, FunBoxTemplateThreeModel.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("okPath", path);
            ToastUtil.showToast(mContext, getString(R.string.file_not_exist));
            // Returning here leaves model null and skips the recorder, the initial content and the
            // touch and gesture setup below.
            return;
        }
        // A second recorder is started and stopped alongside the engine recording; its status
        // listener has an empty body.
        mRecoderUtils = new AudioRecorderUtils();
        mRecoderUtils.setOnAudioStatusUpdateListener(mOnAudioStatusUpdateListener);
        noticeLayout.setVisibility(View.GONE);
        // Own lessons resume at the saved part through setData; other lessons always start on part
        // one's first entry.
        if (DataManager.getInstance().isMyLesson()) {//如果是我的课程
            setData();
        } else {
            mCoreType = "sent.eval.pro";
            // The same part-one image is loaded into the main picture, the record page, the score
            // page and the retry page.
            getLocalBitmap(this, path + model.getPart_one().getList().get(0).getImg(), wordIv);//左侧的图片
            getLocalBitmap(this, path + model.getPart_one().getList().get(0).getImg(), showWordPictureChange);//"立即录单"页面的图片
            getLocalBitmap(this, path + model.getPart_one().getList().get(0).getImg(), showWordScoreOrangeChangePic);//"评价"页面的图片
            getLocalBitmap(this, path + model.getPart_one().getList().get(0).getImg(), againChangePic);
            recordContent = model.getPart_one().getList().get(0).getRecord();
            whichVideo = model.getPart_one().getList().get(0).getVideo();
            whichRolePlay = model.getPart_one().getList().get(0).getRoleplay_video();//角色扮演
            whichLrc = model.getPart_one().getList().get(0).getLrc();//剧本
            content.setText(recordContent);
        }
        // The microphone button records only while it is held; see onTouchListener below.
        onTouchListener(showWordRecordButton);
        // Touches on the picture go to the gesture detector through onTouch. The picture is also
        // clickable, so when the detector does not consume an event the view's own handling runs
        // and a plain tap plays the voice. When a fling is detected, onTouch returns true and the
        // tap is not treated as a click.
        wordIv.setOnTouchListener(this);
        wordIv.setLongClickable(true);
        wordIv.setOnClickListener(this);
        // onTouch dereferences mGestureDetector, so it has to be created in this method before any
        // touch is handled.
        mGestureDetector = new GestureDetector(TemplateThreeActivity.this,
                myGestureListener);
    }

    /**
     * Builds the three highlight options from their tip layouts through the base class's
     * initGuide(int).
     */
    private void initGuide() {
        watchOptions = initGuide(R.layout.view_guide_watch);
        nextOption = initGuide(R.layout.view_guide_next);
        roleplayOption = initGuide(R.layout.view_guide_roleplay);
    }

    /**
     * Shows the engine's error text with a single confirm button. The button styling comes after
     * show() because AlertDialog creates its buttons only when shown.
     */
    private void showErrorDialog(String json) {
        // 创建构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 设置参数
        builder.setTitle(getResources().getString(R.string.notice))
                .setMessage(json)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * Not Activity.setResult(int, Intent); that one is used in onActivityResult. It parses the
     * engine reply, records the scores, and chooses which page and sound to show.
     */
    private void setResult(String json) {
        StringBuilder result = new StringBuilder();
        try {
            // A reply without a "result" object throws here and is swallowed by the final catch,
            // so nothing on screen changes.
            JSONObject jo = new JSONObject(json);
            JSONObject resultObject = jo.getJSONObject("result");
            // A missing "tokenId" also throws and ends the parse; a present, non-empty one is
            // saved to preferences.
            if (!TextUtils.isEmpty(jo.getString("tokenId")))
                SpUtils.putString(mContext, "tokenId", jo.getString("tokenId"));
            if (resultObject.has("overall")) {
                result.append("总    分").append(": ").append(resultObject.getString("overall")).append("\n");
                score = resultObject.getString("overall");
                Log.e("overall", resultObject.getString("overall"));
            }
            if (!isRolePlay) {//如果不是角色扮演
                // The stars are cleared first because setStar only lights stars and never turns
                // any off.
                resetStar();
                fluencyLayout.setVisibility(View.VISIBLE);
                rhythmLayout.setVisibility((View.VISIBLE));
                integrityLayout.setVisibility(View.VISIBLE);
                // Also appends each present sub-score to its list, whether or not this attempt
                // passes.
                setStar(resultObject);
                // A non-numeric score throws NumberFormatException, which the final catch
                // swallows.
                if (Integer.valueOf(score) < 60) {
                    startPlayerNoCompletion(R.raw.error);
                    againLayout.setVisibility(View.VISIBLE);
                    controlPage(View.GONE,View.GONE,View.GONE);
                    content.setText("Try again.");
                } else {//大于60分
                    // Example: an overall of 75 is stored, then lands in the 70–89 band and lights
                    // two summary stars; 60–69 lights one, and 90–100 lights three.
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
                    // After a pass in part two every page is hidden; in part one the score page is
                    // shown.
                    if (partTwo) {
                        controlPage(View.GONE,View.GONE,View.GONE);
                    } else {
                        controlPage(View.GONE,View.GONE,View.VISIBLE);
                    }
                    content.setText("Great!");
                    startPlayer(R.raw.success);
                    // The digit images are set after the stars and sound, from the same score
                    // string.
                    setScore();
                }
            } else {
                // A role-play reply only saves the token and clears the flag, without touching the
                // stars or the score lists.
                isRolePlay = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Moves the lesson forward. From part one it loads part two; from part two it reports progress
     * and, if the lesson has a game, starts it with the averaged scores.
     */
    private void toRight() {
        stopPlaying();
        if (!partTwo) {//第一页
            type = "partTwo";
            noticeLayout.setVisibility(View.GONE);
            // Like part one, part two uses only the first entry of its list.
            whichVideo = model.getPart_two().getList().get(0).getVideo();
            whichRolePlay = model.getPart_two().getList().get(0).getRoleplay_video();
            whichLrc = model.getPart_two().getList().get(0).getLrc();//剧本
            getLocalBitmap(this, path + model.getPart_two().getList().get(0).getImg(), wordIv);
            // The retry page image is cleared instead of being reloaded for part two.
            againChangePic.setImageBitmap(null);
            recordContent = model.getPart_two().getList().get(0).getRecord();
            content.setText(recordContent);
            // The word page is shown for the new part, with the record and score pages hidden.
            controlPage(View.VISIBLE,View.GONE,View.GONE);
            partTwo = true;
        } else {//第二页
            // Progress is posted every time this branch runs, including when no game follows.
            doRep();
            // Only the first play entry is checked; when it is non-empty the whole play list is
            // sent.
            if (!TextUtils.isEmpty(model.getPlay().get(0))) {
                type = "game";
                // The sums are rebuilt from zero on every call so that repeated trips here do not
                // double-count.
                scoreSum = CommonUtil.sumOf(scoreList);
                pronunciationSum = CommonUtil.sumOf(pronunciationList);
                fluencySum = CommonUtil.sumOf(fluencyList);
                rhythmSum = CommonUtil.sumOf(rhythmList);
                integritySum = CommonUtil.sumOf(integrityList);
                // Cleared before addAll so that a second launch does not send the entries twice.
                gameList.clear();
                gameList.addAll(model.getPlay());
                Intent intent = new Intent(mContext, StartGameActivity.class);
                // Each average uses integer division, and an empty list sends "0" so nothing is
                // divided by zero. Example: scores 80 and 91 give 171 / 2 = 85.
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
                // Request code 100 is what onActivityResult checks to mark the course done and
                // close this screen.
                startActivityForResult(intent, 100);
            } else {
                ToastUtil.showToast(mContext, getString(R.string.No_game_yet));
            }
        }
    }

    /**
     * Always returns to part one, whichever part is showing: it resets the flags, shows the word
     * page and reloads part one's media and sentence.
     */
    private void toLeft() {
        type = "partOne";
        stopPlaying();
        partTwo = false;
        noticeLayout.setVisibility(View.GONE);
        controlPage(View.VISIBLE,View.GONE,View.GONE);
        getLocalBitmap(this, path + model.getPart_one().getList().get(0).getImg(), wordIv);//左侧的图片
        getLocalBitmap(this, path + model.getPart_one().getList().get(0).getImg(), showWordPictureChange);//立即录单页面的图片
        getLocalBitmap(this, path + model.getPart_one().getList().get(0).getImg(), showWordScoreOrangeChangePic);//评测页面的图片
        whichVideo = model.getPart_one().getList().get(0).getVideo();
        whichRolePlay = model.getPart_one().getList().get(0).getRoleplay_video();//角色扮演
        whichLrc = model.getPart_one().getList().get(0).getLrc();//剧本

        recordContent = model.getPart_one().getList().get(0).getRecord();
        content.setText(recordContent);
    }

    /**
     * Sets all three pages at once, in the order word page, record page, score page, so callers
     * state the whole layout in each call.
     */
    private void controlPage(int viewWordPage,int viewRecordPage,int viewlistenPage){
        showWordLayout.setVisibility(viewWordPage);
        showWordRecordLayout.setVisibility(viewRecordPage);
        showWordScoreLayout.setVisibility(viewlistenPage);
    }

    //返回
    public void OnClick(View view) {
        // doRep needs nothing from the model, but the progress post is sent only when the lesson
        // file was loaded; the screen closes either way.
        if (model != null) {
            doRep();
        }
        finish();
    }

    /**
     * Posts lesson progress: the saved lessonId, the current openNum, and a fixed total of 7.
     * Request code 2 tags it for the listener callbacks.
     */
    private void doRep() {
        Map<String, Object> params = new HashMap<String, Object>();//map集合泛型，可存百钟不同的数据类型，String, Object表示String类型值与Object对应
        params.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        params.put("oper_num", openNum);
        params.put("total_num", 7);
        OkGoUtil.getInstance().post(this, "Student/lessonCompletionSave", 2, params, this);
    }

    /**
     * Dispatches by view id; ids without a case do nothing here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.word_iv://左侧的图片
                // The tap is counted before playback, and any playing audio is stopped so two
                // voices never overlap.
                setOpenNum("click");
                stopPlaying();
                // Plays the voice file of whichever part is current, from that part's first entry.
                if (partTwo) {
                    startPlaying(path + model.getPart_two().getList().get(0).getVoice());
                } else {
                    startPlaying(path + model.getPart_one().getList().get(0).getVoice());
                }
                break;

            // Closing the evaluation panel returns part one to the score page and leaves part two
            // with every page hidden.
            case R.id.close_iv://评测页面的“*”
                evaluationLayout.setVisibility(View.GONE);
                if (partTwo) {
                    controlPage(View.GONE,View.GONE,View.GONE);
                } else {
                    controlPage(View.GONE,View.GONE,View.VISIBLE);
                }
                break;

            case R.id.again_button:
                // Restores the sentence that setResult replaced with "Try again."; when type is
                // "game" the text is left as it is.
                if (type.equals("partOne")) {
                    content.setText(model.getPart_one().getList().get(0).getRecord());
                } else if (type.equals("partTwo")) {
                    content.setText(model.getPart_two().getList().get(0).getRecord());
                }
                againLayout.setVisibility(View.GONE);
                controlPage(View.GONE,View.VISIBLE,View.GONE);
                break;

            // Going back restores the sentence text and returns part one to the record page for
            // another attempt.
            case R.id.evalution_back:
                content.setText(recordContent);
                evaluationLayout.setVisibility(View.GONE);
                if (partTwo) {
                    controlPage(View.GONE,View.GONE,View.GONE);
                } else {
                    controlPage(View.GONE,View.VISIBLE,View.GONE);
                }
                break;

            // Goes forward exactly like a swipe, after hiding the evaluation panel.
            case R.id.evalution_next://跳转下一关
                evaluationLayout.setVisibility(View.GONE);
                toRight();
                break;

            // Passes the script and video as full paths under the lesson folder, together with the
            // current part name.
            case R.id.roleplay://角色扮演（台词）
                setOpenNum("rolePlay");
                stopPlaying();
                Intent rolePlayIntent = new Intent(mContext, StartRolePlayActivity.class);
                rolePlayIntent.putExtra("lrc", path + whichLrc);
                rolePlayIntent.putExtra("type", type);
                rolePlayIntent.putExtra("rolePlay", path + whichRolePlay);
                startActivity(rolePlayIntent);
                break;

            // Plays the current part's video in a separate screen.
            case R.id.watch://看一看（视频）
                setOpenNum("watch");
                stopPlaying();
                Intent watchIntent = new Intent(mContext, StartVideoActivity.class);
                watchIntent.putExtra("video", path + whichVideo);
                startActivity(watchIntent);
                break;

            case R.id.next:
                stopPlaying();
                // Re-enables the role-play button before moving forward.
                roleplay.setEnabled(true);
                toRight();
                break;
        }
    }

    //查看几次（点击单词、看一看、角色扮演）
    private void setOpenNum(String whichOpen) {
        // Counts an action only the first time it happens in each part. Example: tapping the
        // picture three times in part one and then once in part two leaves clickList as [partOne,
        // partTwo] and adds 2 to openNum.
        boolean isTrue = false;//默认不存在
        switch (whichOpen) {
            case "click"://点击图片
                if (clickList != null && clickList.size() != 0) {
                    for (int i = 0; i < clickList.size(); i++) {
                        if (clickList.get(i).equals(type)) {
                            isTrue = true;
                            break;
                        }
                    }
                }
                if (!isTrue) {
                    if (clickList != null) {
                        clickList.add(type);
                    }
                    openNum++;
                }
                break;
            case "watch"://看一看
                if (watchList != null && watchList.size() != 0) {
                    for (int i = 0; i < watchList.size(); i++) {
                        if (watchList.get(i).equals(type)) {
                            isTrue = true;
                            break;
                        }
                    }
                }
                if (!isTrue) {
                    if (watchList != null) {
                        watchList.add(type);
                    }
                    openNum++;
                }
                break;
            case "record"://录音
                if (recordList != null && recordList.size() != 0) {
                    for (int i = 0; i < recordList.size(); i++) {
                        if (recordList.get(i).equals(type)) {
                            isTrue = true;
                            break;
                        }
                    }
                }
                if (!isTrue) {
                    if (recordList != null) {
                        recordList.add(type);
                    }
                    openNum++;
                }
                break;
            case "rolePlay"://角色扮演
                if (roleList != null && roleList.size() != 0) {
                    for (int i = 0; i < roleList.size(); i++) {
                        if (roleList.get(i).equals(type)) {
                            isTrue = true;
                            break;
                        }
                    }
                }
                if (!isTrue) {
                    if (roleList != null) {
                        roleList.add(type);
                    }
                    openNum++;
                }
                break;
            // Any other action name is not deduplicated and adds 1 on every call.
            default:
                openNum++;
                break;
        }
    }

    //重置星星
    private void resetStar() {
        // The category stars use drawable resources, while the three summary stars use mipmap
        // ones. Both sets go back to the empty star before each new result.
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
    }

    //设置星星
    private void setStar(JSONObject resultObject) {
        // Each sub-score lights stars by band: under 20 none, 20–40 one, 41–60 two, 61–80 three,
        // 81–99 four, exactly 100 five. Example: 72 lights three.
        if (resultObject.has("pronunciation")) {
            try {
                String pronunciation = resultObject.getString("pronunciation");
                // The value is added to its list before the bands are checked, so a score under 20
                // still counts toward the average.
                pronunciationList.add(Integer.valueOf(pronunciation));
                // Only JSONException is caught here; a non-numeric value throws
                // NumberFormatException, which leaves this method and is caught by setResult.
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
        // Integrity, fluency and rhythm below use the same bands and list handling as
        // pronunciation.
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
    //设置分数
    private void setScore() {
        // Any three-character score is drawn as 1, 0, 0, since 100 is the only three-digit score
        // the bands allow.
        if (score.length() == 3) {
            hundredsPlace.setVisibility(View.VISIBLE);
            tensPlace.setVisibility(View.VISIBLE);
            hundredsPlace.setImageResource(R.mipmap.one);
            tensPlace.setImageResource(R.mipmap.zero);
            unitsPlace.setImageResource(R.mipmap.zero);
        } else if (score.length() == 2) {
            // Example: "87" gives tens "8" and units "7", which the loop maps to the eight and
            // seven images.
            String tensDigit = score.substring(0, 1);
            String unitsDigit = score.substring(1, 2);
            // The loop checks all ten digits for both characters rather than stopping at the first
            // match.
            for (int i = 0; i < picList.length; i++) {
                if (tensDigit.equals(number[i])) {
                    tensPlace.setImageResource(picList[i]);
                }
                if (unitsDigit.equals(number[i])) {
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
     * Used only by the picture view; the record button has its own listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Press starts both recordings and the microphone animation. Release shows the evaluation wait
     * dialog and stops them. The scored reply then arrives in onRecordEnd, which hides the dialog.
     */
    private void onTouchListener(final ImageView btn) {
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The engine scores against recordContent, so the current part's sentence
                        // must be loaded before the press.
                        SkEgnManager.getInstance(getApplicationContext()).startRecord(mCoreType, recordContent, 0, mOnRecordListener);//这里的第一个参数代表core_name的类型
                        mRecoderUtils.startRecord();
                        // The static background is removed so the animation is not drawn over it.
                        btn.setBackgroundResource(0);
                        animDrawable = (AnimationDrawable)getResources().getDrawable(R.drawable.huatong_drawable);
                        btn.setImageDrawable(animDrawable);
                        animDrawable.start();
                        return true;

                    // The wait dialog is opened before stopRecord, so the engine's reply can never
                    // arrive before the dialog exists.
                    case MotionEvent.ACTION_UP:
                        showDialog(getString(R.string.Underevaluation),true);//显示等待框
                        SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                        mRecoderUtils.stopRecord();
                        animDrawable.stop();
                        btn.setImageDrawable(null);
                        btn.setBackgroundResource(R.mipmap.huatong_three);
                        return true;
                    // A cancelled touch stops recording the same way but opens no wait dialog.
                    case MotionEvent.ACTION_CANCEL://事件被拦截时停止录音
                        SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                        mRecoderUtils.stopRecord();
                        animDrawable.stop();
                        btn.setImageDrawable(null);
                        btn.setBackgroundResource(R.mipmap.huatong_three);
                        return true;
                }
                // Moves and any other actions are not consumed.
                return false;
            }
        });
    }

    /**
     * Volume updates from the second recorder are ignored.
     */
    AudioRecorderUtils.OnAudioStatusUpdateListener mOnAudioStatusUpdateListener = db -> {
    };

    /**
     * The success, error and failure callbacks for both posts have empty bodies.
     */
    @Override
    public void onSuccessful(String result, int requestCode) {

    }

    //网络请求错误
    @Override
    public void onError(String error, int requestCode) {

    }

    //网络请求失败
    @Override
    public void onFailure(String result, int requestCode, int type) {

    }

    /**
     * Media-player completion callback: it opens the evaluation panel and posts a study record.
     * The content comes from part one's first entry and the score is the last one received;
     * request code 1 tags the post.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        evaluationLayout.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<String, Object>();//map集合泛型，可存百钟不同的数据类型，String, Object表示String类型值与Object对应
        params.put("course_id", SpUtils.getString(mContext,"lessonId"));
        params.put("content", model.getPart_one().getList().get(0).getRecord());
        params.put("score",score);
        params.put("type", "3");
        OkGoUtil.getInstance().post(this, "Student/studyRecord", 1, params, this);
    }

    /**
     * Only a result from the game screen (request 100) that carries data counts as finishing the
     * lesson.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 100) {
                // Stores true under the current course name as the preference key.
                SpUtils.putBoolean(mContext, DataManager.getInstance().getCourse(), true);
                // This is Activity.setResult, passing RESULT_OK back to the screen that opened
                // this one before closing.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * Persists the resume position and the score averages; runs from onDestroy.
     */
    private void saveData() {
        SpUtils.putString(mContext,"bookName","3");
        SpUtils.putString(mContext,"path",path);
        SpUtils.putInt(mContext,"index",0);
        // The current part name is saved so setData can reopen at the same point.
        SpUtils.putString(mContext,"part",type);
        // When no score was collected in this session, the value already stored is written back
        // unchanged, so an empty session does not erase an earlier average. Otherwise the average
        // is the sum of the collected scores divided by their count.
        if (scoreList.size() == 0) {
            if (SpUtils.getInt(mContext, "score") == 0) {
                SpUtils.putInt(mContext, "score", 0);
            } else {
                SpUtils.putInt(mContext, "score", SpUtils.getInt(mContext,"score"));
            }
        } else {
            SpUtils.putInt(mContext, "score", CommonUtil.sumOf(scoreList) / scoreList.size());
        }

        // The four sub-scores follow the same keep-or-average rule as the overall score.
        if (pronunciationList.size() == 0) {
            if (SpUtils.getInt(mContext, "pronunciation") == 0) {
                SpUtils.putInt(mContext, "pronunciation", 0);
            }else{
                SpUtils.putInt(mContext, "pronunciation", SpUtils.getInt(mContext,"pronunciation"));
            }
        } else {
            SpUtils.putInt(mContext, "pronunciation", CommonUtil.sumOf(pronunciationList) / pronunciationList.size());
        }

        if (fluencyList.size() == 0) {
            if (SpUtils.getInt(mContext, "fluency") == 0) {
                SpUtils.putInt(mContext, "fluency", 0);
            }else{
                SpUtils.putInt(mContext, "fluency", SpUtils.getInt(mContext,"fluency"));
            }
        } else {
            SpUtils.putInt(mContext, "fluency", CommonUtil.sumOf(fluencyList) / fluencyList.size());
        }

        if (rhythmList.size() == 0) {
            if (SpUtils.getInt(mContext, "rhythm") == 0) {
                SpUtils.putInt(mContext, "rhythm", 0);
            }else{
                SpUtils.putInt(mContext, "rhythm", SpUtils.getInt(mContext,"rhythm"));
            }
        } else {
            SpUtils.putInt(mContext, "rhythm", CommonUtil.sumOf(rhythmList) / rhythmList.size());
        }

        if (integrityList.size() == 0) {
            if (SpUtils.getInt(mContext, "integrity") == 0) {
                SpUtils.putInt(mContext, "integrity", 0);
            }else{
                SpUtils.putInt(mContext, "integrity", SpUtils.getInt(mContext,"integrity"));
            }
        } else {
            SpUtils.putInt(mContext, "integrity", CommonUtil.sumOf(integrityList) / integrityList.size());
        }
    }

    /**
     * Restores the position saved by saveData for the learner's own lesson. Any stored part other
     * than the three handled leaves the picture and sentence unset.
     */
    private void setData() {
        mCoreType = "sent.eval.pro";
        switch (SpUtils.getString(mContext, "part")) {
            case "partOne":
                mCoreType = "sent.eval.pro";
                getLocalBitmap(this, path + model.getPart_one().getList().get(0).getImg(), wordIv);
                getLocalBitmap(this, path + model.getPart_one().getList().get(0).getImg(), showWordPictureChange);//立即录单页面的图片
                getLocalBitmap(this, path + model.getPart_one().getList().get(0).getImg(), showWordScoreOrangeChangePic);//评测页面的黄色图片
                whichVideo = model.getPart_one().getList().get(0).getVideo();
                whichRolePlay = model.getPart_one().getList().get(0).getRoleplay_video();//角色扮演
                whichLrc = model.getPart_one().getList().get(0).getLrc();//剧本
                recordContent = model.getPart_one().getList().get(0).getRecord();
                content.setText(recordContent);
                break;
            case "partTwo":
                // partTwo is forced to false so that toRight takes its part-one branch and moves
                // into part two.
                partTwo = false;
                recordContent = model.getPart_two().getList().get(0).getRecord();
                content.setText(recordContent);
                toRight();
                break;
            case "game":
                // partTwo is forced to true so that toRight goes straight to the progress post and
                // the game launch.
                partTwo = true;
                toRight();
                break;
        }
    }

    /**
     * Audio is stopped and then the position and averages are saved from the current type and
     * lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        saveData();
    }
}
