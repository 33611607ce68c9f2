/*
 * Runs one lesson screen for the M2M4 book. It reads structure.json from the lesson folder into an
 * M2M4CommonModel and picks one of four page kinds from the model title ("-1" to "-4"). Swipes and
 * the next button move through that kind's entries, and tapping an entry's record image opens the
 * recording panel. Holding the mic button sends speech to SkEgnManager, whose JSON result fills
 * star rows, score digits and per-metric score lists. After the last entry, toGame posts a
 * completion count and starts the game with the averaged scores. onDestroy saves the part, index
 * and averages to SpUtils, and setData restores them when DataManager reports a saved lesson.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.audiodialog.AudioRecorderUtils;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.M2M4CommonModel;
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
 * Its onTouch exists only to feed swipes on the part layouts into mGestureDetector.
 * OnNetResultListener receives the two POSTs made here (tag 1 study record, tag 2 completion), and
 * all three of its callbacks are empty.
 */
public class M2M4CommonActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnNetResultListener {

    /**
     * Root layout whose measured width and height size every view built at runtime. Its background
     * switches to fun_box_box_black1 while recording and back to fun_box_box_black2 on navigation.
     */
    RelativeLayout bgIv;
    TextView content;
    private RelativeLayout recordLayout;
    private RelativeLayout wordScoreLayout;
    RelativeLayout partOneLayout;
    RelativeLayout partTwoLayout;
    private RelativeLayout partThreeLayout;
    RelativeLayout partFourLayout;
    private ImageView next;
    private RelativeLayout evaluationLayout;
    private ImageView hundredsPlace, tensPlace, unitsPlace;
    private RelativeLayout noticeLayout;
    private ImageView pronunciationStarOne, pronunciationStarTwo, pronunciationStarThree, pronunciationStarFour, pronunciationStarFive;
    private ImageView fluencyStarOne, fluencyStarTwo, fluencyStarThree, fluencyStarFour, fluencyStarFive;
    private ImageView rhythmStarOne, rhythmStarTwo, rhythmStarThree, rhythmStarFour, rhythmStarFive;
    private ImageView integrityStarOne, integrityStarTwo, integrityStarThree, integrityStarFour, integrityStarFive;
    private ImageView watch, record, roleplay;

    /**
     * Stays null when structure.json cannot be opened. initEvents then skips all listener wiring,
     * so the touch handlers never reach the unset gesture detector.
     */
    M2M4CommonModel model;
    private RelativeLayout fluencyLayout;
    private RelativeLayout rhythmLayout;
    private RelativeLayout integrityLayout;
    private RelativeLayout againLayout;
    ImageView againChangePic;
    private ImageView scoreStarOne, scoreStarTwo, scoreStarThree;
    private ImageView stressStarOne, stressStarTwo, stressStarThree, stressStarFour, stressStarFive;
    private RelativeLayout stressLayout;
    /**
     * Evaluator core type: "word.eval.pro" for part one, "sent.eval.pro" for the sentence parts.
     * It is passed to SkEgnManager.startRecord and read again in setResult to choose between the
     * word display and the sentence display.
     */
    private String mCoreType;
    /**
     * Reference text for the current entry. It is shown in content while recording and sent to the
     * evaluator as the text to score against.
     */
    String recordContent;
    private ImageView recordButton;
    ImageView orangeChangePic;
    private ImageView partThreeIv;
    ImageView recordPicChange;
    /**
     * The last "overall" value as a decimal string. setResult compares it with 60 and setScore
     * draws it digit by digit from its length.
     */
    private String score;
    private ArrayList<String> gameList = new ArrayList<>();
    /**
     * scoreList only collects overall scores of 60 or more. The four metric lists below get every
     * parsed value, passing or not, because they are filled before the pass check.
     */
    private ArrayList<Integer> scoreList = new ArrayList<>();
    private ArrayList<Integer> pronunciationList = new ArrayList<>();
    private ArrayList<Integer> fluencyList = new ArrayList<>();
    private ArrayList<Integer> rhythmList = new ArrayList<>();
    private ArrayList<Integer> integrityList = new ArrayList<>();
    /**
     * Running totals, rebuilt from the lists in toGame just before the averages are computed.
     */
    private int scoreSum = 0;
    private int pronunciationSum = 0;
    private int fluencySum = 0;
    private int rhythmSum = 0;
    private int integritySum = 0;
    /**
     * One of "partOne", "partTwo", "partThree", "partFour" or "game". It picks the index saved by
     * saveData and the text posted by onCompletion, and it is passed to the role-play screen.
     */
    private String type = "partOne";//当前是哪部分
    /**
     * Counts taps on record, roleplay and watch, and is sent as oper_num by doRep.
     */
    private int openNum = 0;//开启联系次数
    int partOneIndex = 0;//第一部分
    private int partThreeIndex = 0;//第三部分
    int partFourIndex = 0;//第四部分
    int width = 0;
    int height = 0;
    /**
     * The Guide option.
     */
    private HighlightOptions watchOptions, recordOption, roleplayOption, nextOption;
    private AudioRecorderUtils mRecoderUtils;
    /**
     * Created on each ACTION_DOWN of the mic button. ACTION_UP and ACTION_CANCEL call stop on it,
     * so they depend on a DOWN having come first.
     */
    private AnimationDrawable animDrawable;
    String path;
    /**
     * Digit images indexed 0 to 9, parallel to number below. setScore finds a digit character at
     * number[i] and shows picList[i]; for "87" the tens place gets picList[8] and the units place
     * picList[7].
     */
    private int[] picList = new int[]{
            R.mipmap.zero,
            R.mipmap.one,
            R.mipmap.two,
            R.mipmap.three,
            R.mipmap.four,
            R.mipmap.five,
            R.mipmap.six,
            R.mipmap.seven,
            R.mipmap.eight,
            R.mipmap.nine,
    };
    private String[] number = new String[]{
            "0",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
    };
    /**
     * File names relative to path. The watch and roleplay clicks prefix them with path before
     * starting the player activities.
     */
    private String whichVideo;
    private String whichRolePlay;
    private String whichLrc;

    /**
     * Binds every view field. initData, initEvents and all later handlers assume this has run.
     */
    @Override
    protected void initView() {
        bgIv = (RelativeLayout) findViewById(R.id.bg_iv);
        partOneLayout = (RelativeLayout) findViewById(R.id.part_one_layout);
        recordLayout = (RelativeLayout) findViewById(R.id.record_layout);
        wordScoreLayout = (RelativeLayout) findViewById(R.id.word_score_layout);
        partTwoLayout = (RelativeLayout) findViewById(R.id.part_two_layout);
        partThreeLayout = (RelativeLayout) findViewById(R.id.part_three_layout);
        partThreeIv = (ImageView) findViewById(R.id.part_three_iv);
        partFourLayout = (RelativeLayout) findViewById(R.id.part_four_layout);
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
        scoreStarOne = findViewById(R.id.score_star_one);
        scoreStarTwo = findViewById(R.id.score_star_two);
        scoreStarThree = findViewById(R.id.score_star_three);
        stressLayout = (RelativeLayout) findViewById(R.id.stress_layout);
        stressStarOne = findViewById(R.id.stress_star_one);
        stressStarTwo = findViewById(R.id.stress_star_two);
        stressStarThree = findViewById(R.id.stress_star_three);
        stressStarFour = findViewById(R.id.stress_star_four);
        stressStarFive = findViewById(R.id.stress_star_five);
        roleplay = (ImageView) findViewById(R.id.roleplay);
        next = (ImageView) findViewById(R.id.next);
        watch = (ImageView) findViewById(R.id.watch);
        record = (ImageView) findViewById(R.id.record);
    }

    /**
     * Order matters: the guide and font are set first, then the lesson file is parsed. If the file
     * is missing, the method returns before the recorder and gesture detector are created, and
     * model stays null.
     */
    @Override
    protected void initData() {
        initGuide();
        addGuide(next, nextOption);
        this.content.setTypeface(Typeface.createFromAsset(this.getAssets(), "font/RaspoutineDemiBold_TB.otf"));
        Gson gson = new Gson();
        FileReader fr = null;

        try {
            // A saved lesson reuses the folder path that saveData stored, instead of rebuilding it
            // from book and course.
            if (DataManager.getInstance().isMyLesson()) {
                path = SpUtils.getString(this.mContext, "path");
            } else {
                // When DataManager has lost the book or course, both are refilled from preferences
                // before the path is built.
                if (TextUtils.isEmpty(DataManager.getInstance().getWhichBook()) ||
                        TextUtils.isEmpty(DataManager.getInstance().getCourse())) {
                    DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
                    DataManager.getInstance().setCourse(SpUtils.getString(mContext, "Lesson_source"));
                }
                // The folder is AppConst.PATH followed by book and course. Every file name from
                // the model is later appended to path with no separator added.
                path = AppConst.PATH + DataManager.getInstance().getWhichBook() +
                        DataManager.getInstance().getCourse();
            }
            fr = new FileReader(path + "/structure.json");
            model = gson.fromJson(fr, M2M4CommonModel.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, getString(R.string.file_not_exist));
            return;
        }
        mRecoderUtils = new AudioRecorderUtils();
        mRecoderUtils.setOnAudioStatusUpdateListener(mOnAudioStatusUpdateListener);

        noticeLayout.setVisibility(View.GONE);
        // A saved lesson resumes through setData; a fresh one starts at the page kind given by the
        // title.
        if (DataManager.getInstance().isMyLesson()) {
            setData();
        } else {
            showWhichPart();
        }

        // The mic button gets its own touch listener for press-and-hold recording. The detector is
        // created here, before any touch on the part layouts can arrive.
        onTouchListener(recordButton);
        mGestureDetector = new GestureDetector(this, myGestureListener);

    }

    /**
     * Wires listeners only when the model loaded.
     */
    @Override
    protected void initEvents() {
        if (model == null) {
            return;
        }
        watch.setOnClickListener(this);
        // onDown of SimpleOnGestureListener returns false, so the detector does not claim
        // ACTION_DOWN. Making each layout long-clickable lets the view's own onTouchEvent consume
        // the down, so the rest of the gesture, and with it onFling, keeps arriving.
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
        record.setOnClickListener(this);
        roleplay.setOnClickListener(this);
        next.setOnClickListener(this);
        findViewById(R.id.again_button).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.evalution_next).setOnClickListener(this);
        findViewById(R.id.evalution_back).setOnClickListener(this);
        findViewById(R.id.play_record).setOnClickListener(this);
    }

    /**
     * Builds the four highlight options from their guide layouts. Only nextOption is used at once,
     * in initData; the rest are used by toRight.
     */
    private void initGuide() {
        watchOptions = initGuide(R.layout.view_guide_watch);
        recordOption = initGuide(R.layout.view_guide_record);
        nextOption = initGuide(R.layout.view_guide_next);
        roleplayOption = initGuide(R.layout.view_guide_roleplay);
    }

    /**
     * Chooses the page kind by substring of the title, tested in the order -1, -2, -3, -4, so the
     * first marker found wins. It sets type, mCoreType and the current entry's media and text for
     * that kind.
     */
    private void showWhichPart() {
        if (model.getTitle().contains("-1")) {//装配页
            mCoreType = "word.eval.pro";
            // Part one draws only after layout, inside addPartOneView, because the cell sizes come
            // from bgIv's measured size.
            addPartOneView();
        } else if (model.getTitle().contains("-2")) {//故事页
            type = "partTwo";
            mCoreType = "sent.eval.pro";
            record.setVisibility(View.VISIBLE);
            watch.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.GONE);
            // Argument order is part one, two, three, four, so only the part-two layout is shown.
            controlLayout(View.GONE, View.VISIBLE, View.GONE, View.GONE);
            // Views from any earlier draw are removed first so redrawing does not stack copies.
            partTwoLayout.removeAllViews();
            addView();
            // Part two is a single page: entry 0 supplies both the video and the recording text.
            whichVideo = model.getPart_two().get(0).getVideo();
            recordContent = model.getPart_two().get(0).getData();
        } else if (model.getTitle().contains("-3")) {//点击页
            type = "partThree";
            // Part three shows one entry at partThreeIndex as an image; its voice, video,
            // role-play video and lyric file are all read from that entry.
            whichVideo = model.getPart_three().getList().get(partThreeIndex).getVideo();
            record.setVisibility(View.GONE);
            watch.setVisibility(View.VISIBLE);
            roleplay.setVisibility(View.VISIBLE);
            controlLayout(View.GONE, View.GONE, View.VISIBLE, View.GONE);
            getLocalBitmap(this, path + model.getPart_three().getList().get(partThreeIndex).getImg(), partThreeIv);
            whichRolePlay = model.getPart_three().getList().get(partThreeIndex).getRoleplay_video();
            whichLrc = model.getPart_three().getList().get(partThreeIndex).getLrc();
            recordContent = model.getPart_three().getList().get(partThreeIndex).getRecord();
        } else if (model.getTitle().contains("-4")) {
            type = "partFour";
            record.setVisibility(View.VISIBLE);
            // Guard for an index one past the end: with 5 entries and partFourIndex 5, it is set
            // back to 4, a toast says this is the last one, and nothing is redrawn.
            if (partFourIndex == model.getPart_four().getList().size()) {
                partFourIndex = model.getPart_four().getList().size() - 1;
                ToastUtil.showToast(mContext, getString(R.string.is_the_last_one));
                return;
            }
            mCoreType = "sent.eval.pro";
            limitAnim = false;
            controlLayout(View.GONE, View.GONE, View.GONE, View.VISIBLE);
            partFourLayout.removeAllViews();
            recordContent = model.getPart_four().getList().get(partFourIndex).getData();
            // "right" leaves partFourIndex unchanged; only "left" makes addViews step it back.
            addViews("right");
        }
    }


    /**
     * doRep is posted first, so the completion report is sent even when no game exists. The play
     * list's first entry decides this: if it is empty, a toast is shown and type is left
     * unchanged.
     */
    private void toGame() {
        doRep();
        List<String> play = model.getPlay();
        if (TextUtils.isEmpty(play.get(0))) {
            ToastUtil.showToast(mContext, getString(R.string.No_game_yet));
            return;
        }
        type = "game";
        // The sums are rebuilt from the lists on every call.
        scoreSum = CommonUtil.sumOf(scoreList);
        pronunciationSum = CommonUtil.sumOf(pronunciationList);
        fluencySum = CommonUtil.sumOf(fluencyList);
        rhythmSum = CommonUtil.sumOf(rhythmList);
        integritySum = CommonUtil.sumOf(integrityList);
        gameList.clear();
        gameList.addAll(model.getPlay());
        Intent intent = new Intent(mContext, StartGameActivity.class);
        // Each average is integer division guarded against an empty list. Passing scores 85, 90
        // and 72 sum to 247 and give "82", and an empty list sends "0". Every value goes as a
        // String extra.
        if (scoreList.size() == 0) {
            intent.putExtra("score", "0");
        } else {
            intent.putExtra("score", scoreSum / scoreList.size() + "");
        }
        if (pronunciationList.size() == 0) {
            intent.putExtra("pronunciation", "0");
        } else {
            intent.putExtra("pronunciation", pronunciationSum / pronunciationList.size() + "");
        }
        if (fluencyList.size() == 0) {
            intent.putExtra("fluency", "0");
        } else {
            intent.putExtra("fluency", fluencySum / fluencyList.size() + "");
        }
        if (rhythmList.size() == 0) {
            intent.putExtra("rhythm", "0");
        } else {
            intent.putExtra("rhythm", rhythmSum / rhythmList.size() + "");
        }
        if (integrityList.size() == 0) {
            intent.putExtra("integrity", "0");
        } else {
            intent.putExtra("integrity", integritySum / integrityList.size() + "");
        }
        intent.putStringArrayListExtra("gameList", gameList);
        // Request code 100 is the one onActivityResult reacts to.
        startActivityForResult(intent, 100);
    }

    /**
     * 评测错误提示框
     */
    private void showErrorDialog(String apiExceedTime) {
        // Shows the evaluator's error text with a single confirm button that only dismisses the
        // dialog.
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(mContext);
        myAlertDialog.setTitle(getResources().getString(R.string.notice));
        myAlertDialog.setMessage(apiExceedTime).setPositiveButton(getResources().getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = myAlertDialog.create();
        // The buttons are restyled after show(), because AlertDialog creates its button views
        // while it is being shown.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * 设置评测结果:普通评测
     *
     * @param result 评测结果字符串
     */
    private void setResult(String result) {
        // builder collects a text summary that is never displayed; the screen is driven by score
        // and the star views.
        StringBuilder builder = new StringBuilder();
        try {
            // 创建JSON对象
            JSONObject jsonObject = new JSONObject(result);

            JSONObject jsonResult = jsonObject.getJSONObject("result");

            // A tokenId key is required: getString throws JSONException without it, and the outer
            // catch then ends the method before any display changes.
            if (!TextUtils.isEmpty(jsonObject.getString("tokenId"))) {
                SpUtils.putString(mContext, "tokenId", jsonObject.getString("tokenId"));
            }

            if (jsonResult.has("overall")) {
                builder.append("\u603b" + "    " + "\u5206" + ": ");
                builder.append(jsonResult.getString("overall"));
                builder.append("\n");
                // score keeps the overall value as a string; both the pass check and setScore
                // parse it from here.
                score = jsonResult.getString("overall");
                Log.e("overall", jsonResult.getString("overall"));
            }
            // Every star goes back to unselected before this result lights any, so stars from the
            // last attempt never stay on.
            resetStar();
            if (jsonResult.has("stress")) {
                Log.e("stress", jsonResult.getString("stress"));
                // Stress stars are all or nothing: only the exact string "100" lights all five;
                // any other value leaves them reset.
                if (jsonResult.getString("stress").equals("100")) {
                    stressStarOne.setImageResource(R.drawable.star_sel);
                    stressStarTwo.setImageResource(R.drawable.star_sel);
                    stressStarThree.setImageResource(R.drawable.star_sel);
                    stressStarFour.setImageResource(R.drawable.star_sel);
                    stressStarFive.setImageResource(R.drawable.star_sel);
                }
            }

            // Word evaluation shows pronunciation and stress rows and hides the three sentence
            // rows; sentence evaluation does the reverse.
            if (mCoreType.equals("word.eval.pro")) {
                //显示单词
                fluencyLayout.setVisibility(View.GONE);
                rhythmLayout.setVisibility(View.GONE);
                integrityLayout.setVisibility(View.GONE);
                stressLayout.setVisibility(View.VISIBLE);
                builder.append("\u97f3\u7d20\u5f97\u5206\uff1a/");
                // Word pronunciation is read from the first phoneme of the first word in the words
                // array.
                String pronunciation = jsonResult.getJSONArray("words")
                        .getJSONObject(0).getJSONArray("phonemes")
                        .getJSONObject(0).getString("pronunciation");
                pronunciationList.add(Integer.valueOf(pronunciation));
                Log.e("okLearnWordActivity", pronunciation);
                // Star bands: 20 to 40 one, 41 to 60 two, 61 to 80 three, 81 to 99 four, exactly
                // 100 five; below 20 lights none. A value of 73 lights three.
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
                setStar(jsonResult);
            }
            // A score below 60 plays the error sound, shows the try-again layout and returns
            // before scoreList is changed. The metric values were already added to their lists
            // above.
            if (Integer.valueOf(score) < 60) {
                startPlayerNoCompletion(R.raw.error);
                againLayout.setVisibility(View.VISIBLE);
                controlPage(View.GONE, View.GONE);
                content.setText(R.string.try_again);
                return;
            }
            scoreList.add(Integer.valueOf(score));
            againLayout.setVisibility(View.GONE);
            // Overall stars: 60 to 69 one, 70 to 89 two, 90 to 100 three; a score of 75 lights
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

            // A pass hides the recording panel, shows the score panel, plays the success sound and
            // draws the numeric score.
            controlPage(View.GONE, View.VISIBLE);
            content.setText(R.string.great);
            startPlayer(R.raw.success);
            setScore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private GestureDetector mGestureDetector;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every swipe-enabled layout routes its touches through the shared detector; its return
        // value tells the view whether the event was used.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * A fling must move more than 50 pixels sideways. A minimum velocity of 0 accepts any nonzero
     * horizontal speed.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x = e1.getX() - e2.getX();
            float x1 = e2.getX() - e1.getX();
            if (x > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                M2M4CommonActivity.this.toRight();
            } else if (x1 > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                M2M4CommonActivity.this.toLeft();
            }
            return true;
        }
    };

    /**
     * Moves to the next entry of the current page kind, or to the game after the last entry. It
     * stops playback first and sets the default button visibility, which each branch then adjusts.
     */
    private void toRight() {
        this.stopPlaying();
        record.setVisibility(View.VISIBLE);
        watch.setVisibility(View.GONE);
        roleplay.setVisibility(View.GONE);
        if (model.getTitle().contains("-1")) {
            type = "partOne";
            mCoreType = "word.eval.pro";
            record.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            // The index is stepped first and checked after. With 6 entries, stepping from 5 to 6
            // hits the end, so the index is set back to 5 and the game starts.
            partOneIndex++;
            if (partOneIndex == model.getPart_one().getList().size()) {
                partOneIndex = model.getPart_one().getList().size() - 1;
                toGame();
                return;
            }
            bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);
            // controlPage hides partOneLayout, so the controlLayout call that follows must come
            // after it to show the layout again.
            controlPage(View.GONE, View.GONE);
            partOneLayout.removeAllViews();
            controlLayout(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            showWhichPart();
        } else if (model.getTitle().contains("-2")) {
            bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);
            controlPage(View.GONE, View.GONE);
            watch.setVisibility(View.VISIBLE);
            whichVideo = model.getPart_two().get(0).getVideo();
            toGame();
        } else if (model.getTitle().contains("-3")) {
            // Goes to the game only from the last entry. Otherwise it steps to and draws the
            // next entry.
            if (partThreeIndex == model.getPart_three().getList().size() - 1) {
                toGame();
            } else {
                partThreeIndex++;
                bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);
                controlPage(View.GONE, View.GONE);
                showWhichPart();
            }
        } else if (model.getTitle().contains("-4")) {
            // At the last index the game starts. Otherwise the index is stepped here and
            // showWhichPart reads the new entry's text.
            if (partFourIndex == model.getPart_four().getList().size() - 1) {
                toGame();
                return;
            }
            partFourIndex++;
            bgIv.setBackgroundResource(R.mipmap.fun_box_box_black2);
            controlPage(View.GONE, View.GONE);
            showWhichPart();
        }
        // Guides are added by visibility in this order, so several can be added in one move. Each
        // one uses record as its anchor with a different option.
        if (watch.getVisibility() == View.VISIBLE) {
            addGuide(record, watchOptions);
        }
        if (record.getVisibility() == View.VISIBLE) {
            addGuide(record, recordOption);
        }
        if (roleplay.getVisibility() == View.VISIBLE) {
            addGuide(record, roleplayOption);
        }
    }

    /**
     * Moves to the previous entry, or only redraws when there is none.
     */
    private void toLeft() {
        this.stopPlaying();
        if (model.getTitle().contains("-1")) {
            type = "partOne";
            // Part one at its first entry only shows a toast and stays put.
            if (partOneIndex == 0) {
                ToastUtil.showToast(mContext, getString(R.string.had_forefront));
                return;
            }
            partOneIndex--;
            noticeLayout.setVisibility(View.GONE);
            record.setVisibility(View.GONE);
            watch.setVisibility(View.GONE);
            roleplay.setVisibility(View.GONE);
            controlLayout(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            partOneLayout.removeAllViews();
            addPartOneView();
        } else if (model.getTitle().contains("-2")) {
            type = "partTwo";
            record.setVisibility(View.VISIBLE);
            watch.setVisibility(View.VISIBLE);
            roleplay.setVisibility(View.GONE);
            recordContent = model.getPart_two().get(0).getData();
            whichVideo = model.getPart_two().get(0).getVideo();
            controlLayout(View.GONE, View.VISIBLE, View.GONE, View.GONE);
            partTwoLayout.removeAllViews();
            addView();
        } else if (model.getTitle().contains("-3")) {
            type = "partThree";
            // Part three stays at index 0 when already there, and that entry is reloaded.
            if (partThreeIndex > 0) {
                partThreeIndex--;
            }
            mCoreType = "sent.eval.pro";
            record.setVisibility(View.GONE);
            watch.setVisibility(View.VISIBLE);
            roleplay.setVisibility(View.VISIBLE);
            limitAnim = false;
            getLocalBitmap(this, path + model.getPart_three().getList().get(partThreeIndex).getImg(), partThreeIv);
            whichVideo = model.getPart_three().getList().get(partThreeIndex).getVideo();
            whichRolePlay = model.getPart_three().getList().get(partThreeIndex).getRoleplay_video();
            whichLrc = model.getPart_three().getList().get(partThreeIndex).getLrc();
            controlLayout(View.GONE, View.GONE, View.VISIBLE, View.GONE);
        } else if (model.getTitle().contains("-4")) {
            type = "partFour";
            record.setVisibility(View.VISIBLE);
            // Part four at index 0 returns silently after making record visible.
            if (partFourIndex == 0) {
                return;
            }
            mCoreType = "sent.eval.pro";
            limitAnim = false;
            controlLayout(View.GONE, View.GONE, View.GONE, View.VISIBLE);
            partFourLayout.removeAllViews();
            // addViews("left") steps partFourIndex back right away, before its layout listener
            // runs, so the next line already reads the previous entry's text.
            addViews("left");
            recordContent = model.getPart_four().getList().get(partFourIndex).getData();
        }
    }

    /**
     * Builds the part-one columns once bgIv has been laid out. Each column is a vertical
     * LinearLayout of the entry's images, loaded from path plus each image's file name.
     */
    private void addPartOneView() {
        bgIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the views are built once per call and not
                // on every later layout pass.
                bgIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                for (int i = 0; i < model.getPart_one().getList().get(partOneIndex).getImg().size(); i++) {
                    LinearLayout partLinearLayout = new LinearLayout(M2M4CommonActivity.this);
                    // Each column is a third of bgIv's width and two thirds of its height. With a
                    // width of 2100 and a height of 1400, a column is 700 by 933.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bgIv.getWidth() / 3, bgIv.getHeight() / 3 * 2);
                    // The first two columns sit at a quarter of the height; with a width of 2100
                    // their left margins are 0 and 300 + 700 = 1000. The others sit at a
                    // fourteenth of the height with an extra width/14 offset; column 2 gets 300 +
                    // 700 + 150 = 1150.
                    if (i < 2) {
                        partLinearLayout.setY(bgIv.getHeight() / 4);
                        layoutParams.leftMargin = bgIv.getWidth() / 7 * i + i * bgIv.getWidth() / 3;
                    } else {
                        partLinearLayout.setY(bgIv.getHeight() / 14);
                        layoutParams.leftMargin = (bgIv.getWidth() / 7) * (i - 1) + (i - 1) * (bgIv.getWidth() / 3) + bgIv.getWidth() / 14;
                    }
                    if (i == 3) {
                        layoutParams.rightMargin = bgIv.getWidth() / 14;
                    }
                    layoutParams.bottomMargin = 50;
                    partLinearLayout.setGravity(Gravity.CENTER);
                    partLinearLayout.setLayoutParams(layoutParams);
                    partOneLayout.addView(partLinearLayout);
                    for (int j = 0; j < model.getPart_one().getList().get(partOneIndex).getImg().get(i).getList().size(); j++) {
                        ImageView imageView = new ImageView(M2M4CommonActivity.this);
                        // Images share a third of bgIv's height equally: with a height of 1400 and
                        // 2 images, each is 466 / 2 = 233 pixels tall.
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (bgIv.getHeight() / 3) / model.getPart_one().getList().get(partOneIndex).getImg().get(i).getList().size());
                        param.leftMargin = 0;
                        imageView.setLayoutParams(param);
                        partLinearLayout.addView(imageView);
                        int resId = model.getPart_one().getList().get(partOneIndex).getImg().get(i).getList().get(j).getScaleType();
                        // The scale type code in the model maps 0 to FIT_CENTER and 1 to FIT_XY;
                        // any other value keeps the ImageView default.
                        switch (resId) {
                            case 0:
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                break;
                            case 1:
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            default:
                                break;
                        }
                        // The last image of each column is tapped to record. It takes the id
                        // R.id.record so that onClick's record case handles it.
                        if (j == model.getPart_one().getList().get(partOneIndex).getImg().get(i).getList().size() - 1) {
                            imageView.setOnClickListener(M2M4CommonActivity.this);
                            imageView.setId(R.id.record);
                        }
                        getLocalBitmap(M2M4CommonActivity.this, path + model.getPart_one().getList().get(partOneIndex).getImg().get(i).getList().get(j).getBitmaps(), imageView);
                    }
                }
            }
        });
    }

    /**
     * Builds the part-two grid after layout: two cells per row, rows at one fifth and three fifths
     * of bgIv's height, each cell a quarter wide and a fifth high.
     */
    private void addView() {
        bgIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bgIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                for (int i = 0; i < model.getPart_two().size(); i++) {
                    LinearLayout partLinearLayout = new LinearLayout(M2M4CommonActivity.this);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bgIv.getWidth() / 4, bgIv.getHeight() / 5);
                    if (i < 2) {
                        partLinearLayout.setY(bgIv.getHeight() / 5);
                        layoutParams.leftMargin = bgIv.getWidth() / 5 * i + i * bgIv.getWidth() / 4;
                    } else {
                        partLinearLayout.setY(bgIv.getHeight() / 5 * 3);
                        layoutParams.leftMargin = bgIv.getWidth() / 5 * (i - 2) + (i - 2) * bgIv.getWidth() / 4;
                    }
                    layoutParams.bottomMargin = 50;
                    partLinearLayout.setGravity(Gravity.CENTER);
                    partLinearLayout.setLayoutParams(layoutParams);
                    partTwoLayout.addView(partLinearLayout);
                    for (int j = 0; j < model.getPart_two().size(); j++) {
                        ImageView imageView = new ImageView(M2M4CommonActivity.this);
                        // Image height is half of bgIv's height divided by the number of part-two
                        // entries.
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (bgIv.getHeight() / 2) / model.getPart_two().size());
                        param.leftMargin = 0;
                        imageView.setLayoutParams(param);
                        partLinearLayout.addView(imageView);
                        int resId = model.getPart_two().get(j).getScaleType();
                        switch (resId) {
                            case 0:
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                break;
                            case 1:
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            default:
                                break;
                        }
                        // As in part one, the last image in each cell carries the record id and
                        // click listener.
                        if (j == model.getPart_two().size() - 1) {
                            imageView.setOnClickListener(M2M4CommonActivity.this);
                            imageView.setId(R.id.record);
                        }
                        if (j == model.getPart_two().size() - 1) {
                            getLocalBitmap(M2M4CommonActivity.this, path + model.getPart_two().get(j).getBitmaps(), imageView);
                        }
                    }
                }
            }
        });
    }

    /**
     * The parameter type shadows the field type; here it is only the direction "left" or "right",
     * not the page kind.
     */
    private void addViews(String type) {
        if (type.equals("left")) {
            // The step back happens synchronously, so callers can read the new partFourIndex as
            // soon as this returns.
            partFourIndex--;
        }
        bgIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bgIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Draws a cell for every part-four entry, four per row. Rows sit at 1/8, 3/8 and
                // 5/8 of the height, and every entry from index 12 on goes in a last row at 13/16.
                for (int i = 0; i < model.getPart_four().getList().size(); i++) {
                    LinearLayout partLinearLayout = new LinearLayout(M2M4CommonActivity.this);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bgIv.getWidth() / 4, bgIv.getHeight() / 3);
                    if (i < 4) {
                        partLinearLayout.setY(bgIv.getHeight() / 8);
                        // The column offset is width/21 plus a quarter width per column; with a
                        // width of 2100, column 1 starts at 100 + 525 = 625.
                        layoutParams.leftMargin = bgIv.getWidth() / 21 * i + i * bgIv.getWidth() / 4;
                    } else if (i < 8) {
                        partLinearLayout.setY(bgIv.getHeight() / 8 * 3);
                        layoutParams.leftMargin = bgIv.getWidth() / 21 * (i - 4) + (i - 4) * bgIv.getWidth() / 4;
                    } else if (i < 12) {
                        partLinearLayout.setY(bgIv.getHeight() / 8 * 5);
                        layoutParams.leftMargin = bgIv.getWidth() / 21 * (i - 8) + (i - 8) * bgIv.getWidth() / 4;
                    } else {
                        partLinearLayout.setY(bgIv.getHeight() / 16 * 13);
                        layoutParams.leftMargin = bgIv.getWidth() / 21 * (i - 12) + (i - 12) * bgIv.getWidth() / 4;
                    }
                    layoutParams.bottomMargin = 50;
                    partLinearLayout.setGravity(Gravity.CENTER);
                    partLinearLayout.setLayoutParams(layoutParams);
                    partFourLayout.addView(partLinearLayout);
                    for (int j = 0; j < model.getPart_four().getList().get(i).getPicil().size(); j++) {
                        ImageView imageView = new ImageView(M2M4CommonActivity.this);
                        // Images in a cell split a third of bgIv's height and are always stretched
                        // with FIT_XY.
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (bgIv.getHeight() / 3) / model.getPart_four().getList().get(i).getPicil().size());
                        param.leftMargin = 0;
                        imageView.setLayoutParams(param);
                        partLinearLayout.addView(imageView);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        if (j == model.getPart_four().getList().get(i).getPicil().size() - 1) {
                            imageView.setOnClickListener(M2M4CommonActivity.this);
                            imageView.setId(R.id.record);
                        }
                        getLocalBitmap(M2M4CommonActivity.this, path + model.getPart_four().getList().get(i).getPicil().get(j).getBitmaps(), imageView);
                    }
                }
            }
        });
    }

    /**
     * Always hides partOneLayout, then sets the recording and score panels. The parameters shadow
     * the fields, hence the explicit this.
     */
    private void controlPage(int recordLayout, int wordScoreLayout) {
        partOneLayout.setVisibility(View.GONE);
        this.recordLayout.setVisibility(recordLayout);
        this.wordScoreLayout.setVisibility(wordScoreLayout);
    }

    /**
     * Sets the four part layouts' visibility in the order one, two, three, four; the parameters
     * shadow the fields.
     */
    private void controlLayout(int partOneLayout, int partTwoLayout, int partThreeLayout, int partFourLayout) {
        this.partOneLayout.setVisibility(partOneLayout);
        this.partTwoLayout.setVisibility(partTwoLayout);
        this.partThreeLayout.setVisibility(partThreeLayout);
        this.partFourLayout.setVisibility(partFourLayout);
    }

    /**
     * The capital O makes this a separate method, not the OnClickListener callback. When called,
     * it reports completion if the lesson loaded and then closes the screen.
     */
    public void OnClick(View v) {
        if (model != null) {
            doRep();
        }
        finish();
    }

    /**
     * total_num depends on the page kind: entry count for part one, part-two size times 4,
     * part-three size times 3, part-four size times 2. It stays 1 when the title has no marker.
     * Part three with 5 entries reports 15.
     */
    private void doRep() {
        int total = 1;
        if (model.getTitle().contains("-1")) {
            total = model.getPart_one().getList().size();
        } else if (model.getTitle().contains("-2")) {
            total = model.getPart_two().size() * 4;
        } else if (model.getTitle().contains("-3")) {
            total = model.getPart_three().getList().size() * 3;
        } else if (model.getTitle().contains("-4")) {
            total = model.getPart_four().getList().size() * 2;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        params.put("oper_num", openNum);
        params.put("total_num", total);
        // Posted with tag 2; onSuccessful is empty, so the response is not used.
        OkGoUtil.getInstance().post(this, "Student/lessonCompletionSave", 2, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Try again goes back to the recording panel with the same reference text.
            case R.id.again_button:
                content.setText(recordContent);
                againLayout.setVisibility(View.GONE);
                controlPage(View.VISIBLE, View.GONE);
                break;
            // Closing the evaluation panel returns to the score panel.
            case R.id.close_iv:
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE);
                break;
            // Going back from the evaluation panel starts a new recording of the same text.
            case R.id.evalution_back:
                content.setText(recordContent);
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.VISIBLE, View.GONE);
                break;
            case R.id.evalution_next:
                evaluationLayout.setVisibility(View.GONE);
                toRight();
                break;
            case R.id.play_record:
                // Plays the last recording kept by the evaluator.
                SkEgnManager.getInstance(this).playback();
                break;
            case R.id.next:
                stopPlaying();
                roleplay.setEnabled(true);
                toRight();
                break;
            // Reached from the record button and from the last image of any generated cell, which
            // share this id. Each tap counts as one practice in openNum.
            case R.id.record:
                openNum++;
                stopPlaying();
                noticeLayout.setVisibility(View.VISIBLE);
                roleplay.setEnabled(true);
                bgIv.setBackgroundResource(R.mipmap.fun_box_box_black1);
                content.setText(recordContent);
                controlPage(View.VISIBLE, View.GONE);
                // All four part layouts are hidden while recording; the next page change shows the
                // right one again.
                controlLayout(View.GONE, View.GONE, View.GONE, View.GONE);
                // The mic guide uses the class name as its label with alwaysShow(false), so it is
                // not shown every time.
                NewbieGuide.with(this).setLabel(this.getClass().getName())
                        .alwaysShow(false)
                        .addGuidePage(GuidePage.newInstance().addHighLight(recordButton).setLayoutRes(R.layout.view_guide_mic))
                        .show();
                break;
            case R.id.part_three_iv:
                stopPlaying();
                // Tapping the part-three picture plays the current entry's voice file from the
                // lesson folder.
                startPlaying(path + model.getPart_three().getList().get(partThreeIndex).getVoice());
                break;
            case R.id.roleplay:
                openNum++;
                stopPlaying();
                Intent intent = new Intent(mContext, StartRolePlayActivity.class);
                // Sends the role-play screen the lyric and video paths of the current part-three
                // entry and the current page kind.
                intent.putExtra("lrc", path + whichLrc);
                intent.putExtra("type", type);
                intent.putExtra("rolePlay", path + whichRolePlay);
                startActivity(intent);
                break;
            case R.id.watch:
                openNum++;
                stopPlaying();
                Intent intent1 = new Intent(mContext, StartVideoActivity.class);
                intent1.putExtra("video", path + whichVideo);
                startActivity(intent1);
                break;
            default:

                break;
        }
    }

    /**
     * Puts every star back to unselected. Metric and stress stars use drawable images; the three
     * overall stars use mipmap images.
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
     * Handles each sentence metric on its own with the same bands as pronunciation: 20 to 40 one
     * star, up to exactly 100 five. Each value is added to its list before the stars are set.
     */
    private void setStar(JSONObject jsonResult) {
        if (jsonResult.has("pronunciation")) {
            try {
                String pronunciation = jsonResult.getString("pronunciation");
                // Integer.valueOf throws NumberFormatException, not JSONException, so a
                // non-numeric metric escapes this catch and ends setResult in its outer catch.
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
        if (jsonResult.has("integrity")) {
            try {
                String integrity = jsonResult.getString("integrity");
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
        if (jsonResult.has("fluency")) {
            try {
                String fluency = jsonResult.getString("fluency");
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
        if (jsonResult.has("rhythm")) {
            try {
                String rhythm = jsonResult.getString("rhythm");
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
     * Draws score with digit images, by length. Three characters are drawn as 1, 0, 0 without
     * reading the string. Two characters are split into tens and units. One character hides the
     * tens and hundreds places. Any other length changes nothing.
     */
    private void setScore() {
        if (score.length() == 3) {
            hundredsPlace.setVisibility(View.VISIBLE);
            tensPlace.setVisibility(View.VISIBLE);
            hundredsPlace.setImageResource(R.mipmap.one);
            tensPlace.setImageResource(R.mipmap.zero);
            unitsPlace.setImageResource(R.mipmap.zero);
        } else if (score.length() == 2) {
            // For "64", s is "6" and s1 is "4"; the loop below finds each one in number and uses
            // the picList image at the same index.
            String s = score.substring(0, 1);
            String s1 = score.substring(1, 2);
            for (int i = 0; i < picList.length; i++) {
                if (s.equals(number[i])) {
                    tensPlace.setImageResource(picList[i]);
                }
                if (s1.equals(number[i])) {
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
     * Press-and-hold recording on the mic button. Press starts both the evaluator and the local
     * recorder; release stops them and waits for onRecordEnd.
     */
    private void onTouchListener(final ImageView imageView) {
        imageView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The evaluator scores against recordContent with mCoreType as its core type,
                    // and its result is delivered to mOnRecordListener.
                    SkEgnManager.getInstance(getApplicationContext()).startRecord(mCoreType, recordContent, 0, mOnRecordListener);
                    mRecoderUtils.startRecord();

                    // The background is cleared so only the talking animation shows while
                    // recording.
                    imageView.setBackgroundResource(0);
                    animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.huatong_drawable);
                    imageView.setImageDrawable(animDrawable);
                    animDrawable.start();
                    // Returning true on DOWN keeps the rest of the press coming to this listener,
                    // including the UP that stops recording.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // The evaluation progress dialog opens on release and is closed by
                    // hideProgress when onRecordEnd arrives.
                    showDialog(getString(R.string.Underevaluation), true);
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    imageView.setImageDrawable(null);
                    imageView.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
                // A cancelled press stops recording like a release but opens no progress dialog.
                case MotionEvent.ACTION_CANCEL:
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    imageView.setImageDrawable(null);
                    imageView.setBackgroundResource(R.mipmap.huatong_three);
                    return true;
                default:
                    break;
            }
            return false;
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        evaluationLayout.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        params.put("course_id", SpUtils.getString(mContext, "lessonId"));
        String content = null;
        switch (this.type) {
            // Part one posts no text, so content stays null.
            case "partOne":
                break;
            case "partTwo":
                content = model.getPart_two().get(0).getData();
                break;
            case "partThree":
                content = model.getPart_three().getList().get(partThreeIndex).getRecord();
                break;
            case "partFour":
                // Reads the entry at partFourIndex, the one whose text is recorded.
                content = model.getPart_four().getList().get(partFourIndex).getData();
                break;
        }

        params.put("content", content);
        params.put("score", score);
        params.put("type", "2");
        OkGoUtil.getInstance().post(this, "Student/studyRecord", 1, params, this);
    }

    @Override
    public void onSuccessful(String data, int tag) {

    }

    @Override
    public void onFailure(String msg, int tag, int netTag) {

    }

    @Override
    public void onError(String msg, int tag) {

    }

    /**
     * Evaluator callbacks; only onRecordEnd does any work.
     */
    OnRecordListener mOnRecordListener = new OnRecordListener() {

        @Override
        public void onRecordStart() {

        }

        @Override
        public void onRecording(int volume, int duration) {
        }

        @Override
        public void onRecordEnd(String Json) {
            hideProgress();
            try {
                JSONObject jsonObject = new JSONObject(Json);
                if (!TextUtils.isEmpty(jsonObject.getString("error"))) {
                    showErrorDialog(jsonObject.getString("error"));
                    Log.e("okErrorMessage", "返回错误===>" + jsonObject.getString("error"));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            setResult(Json);
        }
    };

    AudioRecorderUtils.OnAudioStatusUpdateListener mOnAudioStatusUpdateListener = d -> {
    };

    /**
     * 界面保护代码
     */

    boolean limitAnim;

    /**
     * Saves resume data: the book name, folder, page kind and the index that setData expects for
     * that kind. The "game" kind writes no index, so an earlier one stays.
     */
    private void saveData() {
        SpUtils.putString(mContext, "bookName", "M2M4");
        SpUtils.putString(mContext, "path", path);
        SpUtils.putString(mContext, "part", type);
        switch (type) {
            case "partOne":
                SpUtils.putInt(mContext, "index", partOneIndex);
                break;
            case "partTwo":
                SpUtils.putInt(mContext, "index", 0);
                break;
            case "partThree":
                SpUtils.putInt(mContext, "index", partThreeIndex);
                break;
            // Part four stores partFourIndex - 1, because toRight steps it forward again on resume.
            case "partFour":
                SpUtils.putInt(mContext, "index", partFourIndex - 1);
                break;
        }
        // With no new values, each metric keeps its stored value. With new values, this session's
        // average replaces it: stored 80 and no scores stays 80; scores 70 and 91 store 161 / 2 =
        // 80.
        if (scoreList.size() == 0) {
            if (SpUtils.getInt(mContext, "score") == 0) {
                SpUtils.putInt(mContext, "score", 0);
            } else {
                SpUtils.putInt(mContext, "score", SpUtils.getInt(mContext, "score"));
            }
        } else {
            // The averages are taken from the lists themselves.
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
     * Restores the saved page kind and index. For parts three and four it sets the index one below
     * the saved entry, and toRight steps it forward and draws it. toRight picks its branch from
     * the model title, not from the saved part.
     */
    private void setData() {
        switch (SpUtils.getString(mContext, "part")) {
            case "partOne":
                // mCoreType is set here because part one is drawn directly, without going through
                // showWhichPart.
                mCoreType = "word.eval.pro";
                partOneIndex = SpUtils.getInt(mContext, "index");
                partOneLayout.removeAllViews();
                addPartOneView();
                break;
            case "partTwo":
                // partOneIndex is pinned to the last part-one entry. The part-two page is drawn
                // again by showWhichPart.
                partOneIndex = model.getPart_one().getList().size() - 1;
                showWhichPart();
                break;
            case "partThree":
                partOneIndex = model.getPart_one().getList().size() - 1;
                // A saved part-three index of 2 becomes 1 here, and toRight steps it back to 2. A
                // saved index of 0 becomes -1, and toRight's last-index check is made against -1.
                partThreeIndex = SpUtils.getInt(mContext, "index") - 1;
                toRight();
                break;
            case "partFour":
                partOneIndex = model.getPart_one().getList().size() - 1;
                // saveData already stored partFourIndex - 1, so this value goes in unchanged
                // before toRight steps it forward.
                partFourIndex = SpUtils.getInt(mContext, "index");
                toRight();
                break;
            // A lesson saved at the game stage launches the game again, and its result closes
            // this screen.
            case "game":
                toGame();
                break;
        }
    }

    @Override
    public int setLayout() {
        // Layout holding every view bound in initView.
        return R.layout.activity_m2m4common;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a game return with non-null data counts. It marks the course as done in preferences
        // under the course name, passes RESULT_OK (-1) back through Activity.setResult (not the
        // private setResult(String)) and closes the screen. resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case 100:
                    SpUtils.putBoolean(mContext, DataManager.getInstance().getCourse(), true);
                    setResult(-1, new Intent());
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped and progress saved every time the activity is destroyed, which the
        // system also does on a configuration change.
        stopPlaying();
        saveData();
    }
}
