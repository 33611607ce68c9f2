/*
 * Shows one page of a lesson at a time from a structure.json read under a local lesson folder.
 * Each page's pictures are placed by fractional coordinates on a 4:3 stage, and the learner can
 * tap them for audio, watch a video, play a chant, start a role-play or record themselves. Holding
 * the microphone button records with the SkEgnManager engine, using the page's record_data as the
 * reference text, and setResult turns the engine's JSON into star rows, a digit-image score and
 * entries in per-dimension score lists. Swipes and the next button move the shared index through
 * toRight and toLeft, and each page change recomputes mCoreType, recordContent, whichVideo and the
 * laid-out views. Going past the last page calls toGame, which posts completion counts and starts
 * the game screen with averaged scores, and onDestroy writes path, index and averages to
 * preferences so setData can resume there.
 */
package com.welsalix.xikai.ui.activity.ican;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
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
import com.welsalix.xikai.model.LAModel;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handling covers the page buttons and the overlay buttons, touch handling feeds the swipe
 * detector, and the network callbacks for the two posts made here are left empty.
 */
public class ICanActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener,OnNetResultListener {

    /**
     * Main layout holding the book background; its touches, like those of addLayout, go to the
     * swipe detector.
     */
    private RelativeLayout laMainLayout;
    /**
     * Content panel: the stage that addView fills with the page's pictures, switched by
     * controlPage's first argument.
     */
    private RelativeLayout addLayout;
    /**
     * Page action buttons. Watch, record and chant show only when the page names their asset,
     * roleplay only when both of its files are named, and next hides on the last page when there
     * is no game.
     */
    private ImageView watch;
    private ImageView record;
    private ImageView roleplay;
    private ImageView chant;
    private ImageView next;
    /**
     * Stage size in pixels, filled in by addView after layout. Height is the measured height of
     * the main layout and width is height * 4 / 3, so 720 gives 960; every item position and size
     * on a page is a fraction of these.
     */
    private int width=0;
    private int height=0;
    /**
     * Overlay shown by onCompletion and hidden again by page changes, by the record button and by
     * its own back and close buttons.
     */
    private RelativeLayout evaluationLayout;
    /**
     * Local recorder run alongside the engine while the microphone button is held.
     */
    private AudioRecorderUtils mRecoderUtils;
    /**
     * Latest overall score from the engine, kept as the string it arrived in; setResult compares
     * it with 60, setScore draws it as digit images and onCompletion posts it.
     */
    private String score;
    /**
     * Digit images in order from zero to nine; entry i belongs to the character at number[i],
     * which is how setScore turns a character of the score into a picture.
     */
    private int[] picList = {R.mipmap.zero,R.mipmap.one,R.mipmap.two, R.mipmap.three,R.mipmap.four
            ,R.mipmap.five,R.mipmap.six,R.mipmap.seven,R.mipmap.eight,R.mipmap.nine};
    private String[] number = {"0","1","2","3","4","5","6","7","8","9"};
    /**
     * Digit views of the score, filled by setScore.
     */
    private ImageView hundredsPlace;
    private ImageView tensPlace;
    private ImageView unitsPlace;
    /**
     * Five-star rows, one per dimension, emptied by resetStar and lit by setResult and setStar.
     */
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
    /**
     * Copy of the lesson's play list handed to the game screen; toGame clears it before refilling.
     */
    private ArrayList<String> gameList = new ArrayList<>();
    /**
     * Overall scores of passing attempts only, since setResult returns before adding when the
     * score is below 60. The next four lists get a value for every evaluated attempt that reports
     * that dimension, passing or not.
     */
    private ArrayList<Integer> scoreList = new ArrayList<>();
    private ArrayList<Integer> pronunciationList = new ArrayList<>();
    private ArrayList<Integer> fluencyList = new ArrayList<>();
    private ArrayList<Integer> rhythmList = new ArrayList<>();
    private ArrayList<Integer> integrityList = new ArrayList<>();
    /**
     * Row containers whose visibility depends on whether a word or a sentence was evaluated.
     */
    private RelativeLayout fluencyLayout;
    private RelativeLayout rhythmLayout;
    private RelativeLayout integrityLayout;
    private RelativeLayout stressLayout;
    private RelativeLayout againLayout;
    private ImageView stressStarOne;
    private ImageView stressStarTwo;
    private ImageView stressStarThree;
    private ImageView stressStarFour;
    private ImageView stressStarFive;
    /**
     * Sums of the lists above, recomputed in toGame just before the averages are sent.
     */
    private int scoreSum = 0;
    private int pronunciationSum = 0;
    private int fluencySum = 0;
    private int rhythmSum = 0;
    private int integritySum = 0;
    /**
     * Record panel and score panel, switched by controlPage's second and third arguments.
     */
    private RelativeLayout showWordRecordLayout;
    private RelativeLayout showWordScoreLayout;
    /**
     * Microphone button, wired in onTouchListener.
     */
    private ImageView showWordRecordButton;
    /**
     * Page picture on the record panel; the next four views are the success picture and the
     * summary stars on the score panel.
     */
    private ImageView showWordPictureChange;
    private ImageView showWordScoreOrangeChangePic;
    private ImageView showWordScoreStarThree;
    private ImageView showWordScoreStarTwo;
    private ImageView showWordScoreStarOne;
    /**
     * Page picture on the retry panel, shown when the score is under 60.
     */
    private ImageView againChangePic;
    /**
     * Number of distinct actions counted by setOpenNum, sent as oper_num by doRep.
     */
    private int openNum = 0;
    /**
     * For each action kind, the record_data texts of pages where that action was already counted,
     * so a repeat on the same page does not count again. Two pages with identical record_data
     * share one entry.
     */
    private List<String> clickList;
    private List<String> watchList;
    private List<String> recordList;
    /**
     * Parallel lists for the first-run guide: the view at position i is highlighted with the
     * option at position i in addGuide.
     */
    private List<ImageView> viewList;
    private List<HighlightOptions> strList;
    /**
     * Guide overlays built once in initGuide(); watch, record and next are the ones showOrHide
     * puts into the guide.
     */
    private HighlightOptions watchOption;
    private HighlightOptions recordOption;
    private HighlightOptions roleplayOption;
    private HighlightOptions chantOption;
    private HighlightOptions nextOption;

    @Override
    public int setLayout() {
        // Switches the window to fullscreen as part of supplying the layout id to the base class.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_ican;
    }

    /**
     * Parsed structure.json; every per-page value is read through model.getContents().get(index).
     */
    private LAModel model;
    /**
     * Video file of the current page, relative to path; the watch button prefixes it with path.
     */
    private String whichVideo;
    private String mCoreType;
    /**
     * Zero-based position of the current page in model.getContents().
     */
    private int index = 0;
    /**
     * Lesson folder; asset names from the model are appended to it directly, with no separator
     * added here.
     */
    private String path;
    private TextView type;
    /**
     * Reference text the engine scores the recording against, the current page's record_data.
     */
    private String recordContent;

    @Override
    protected void initView() {

        // Tracking and guide lists belong to this screen instance and start empty each time it is
        // created.
        clickList = new ArrayList<>();
        watchList = new ArrayList<>();
        recordList = new ArrayList<>();
        viewList = new ArrayList<>();
        strList = new ArrayList<>();

        // Its text is compared with a fixed string to choose the phone layout in initData and
        // addView; that layout draws the frame as an added view and enlarges item sizes.
        type = (TextView) findViewById(R.id.type);
        laMainLayout = (RelativeLayout) findViewById(R.id.la_main_layout);
        addLayout = (RelativeLayout) findViewById(R.id.add_layout);
        watch = (ImageView) findViewById(R.id.la_watch);
        record = (ImageView) findViewById(R.id.la_record);
        roleplay = (ImageView) findViewById(R.id.la_roleplay);
        chant = (ImageView) findViewById(R.id.la_chant);
        next = (ImageView) findViewById(R.id.la_next);
        showWordRecordLayout = (RelativeLayout) findViewById(R.id.show_word_record_layout);
        showWordScoreLayout = (RelativeLayout) findViewById(R.id.show_word_score_layout);
        evaluationLayout = (RelativeLayout) findViewById(R.id.evaluation_layout);



        //evaluation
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

        //stress
        stressLayout = (RelativeLayout) findViewById(R.id.stress_layout);
        stressStarOne = (ImageView) findViewById(R.id.stress_star_one);
        stressStarTwo = (ImageView) findViewById(R.id.stress_star_two);
        stressStarThree = (ImageView) findViewById(R.id.stress_star_three);
        stressStarFour = (ImageView) findViewById(R.id.stress_star_four);
        stressStarFive = (ImageView) findViewById(R.id.stress_star_five);

        // Buttons of the record, retry and evaluation overlays; the five page buttons get their
        // listeners in initEvents.
        findViewById(R.id.again_button).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.evalution_next).setOnClickListener(this);
        findViewById(R.id.evalution_back).setOnClickListener(this);
        findViewById(R.id.play_record).setOnClickListener(this);

    }

    @Override
    protected void initData() {

        // Must come before showOrHide below, which puts these guide options into strList and then
        // shows the guide.
        initGuide();

        Gson gson = new Gson();
        // My-lesson mode reuses the folder stored by saveData. Otherwise the folder is
        // AppConst.PATH followed by book and course, and if either is empty in DataManager both
        // are first restored from preferences.
        if (DataManager.getInstance().isMyLesson()) {
            path = SpUtils.getString(mContext, "path");
        } else {
            if (TextUtils.isEmpty(DataManager.getInstance().getWhichBook()) || TextUtils.isEmpty(DataManager.getInstance().getCourse())) {
                DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
                DataManager.getInstance().setCourse(SpUtils.getString(mContext, "Lesson_source"));
            }
            path = AppConst.PATH + DataManager.getInstance().getWhichBook() + DataManager.getInstance().getCourse();
        }

        // A missing structure.json shows a toast and returns before any view is set up, so model
        // stays null and no touch listeners are attached. Any other IOException is only printed
        // and setup continues.
        try {
            Reader reader = new FileReader(path + "/structure.json");
            model = gson.fromJson(reader, LAModel.class);
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, getString(R.string.file_not_exist));
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The page background comes from the book folder. The frame image is set here only outside
        // the phone layout; for the phone layout addView adds a frame view instead.
        setRLBackground(AppConst.PATH + DataManager.getInstance().getWhichBook() + "/bookBG.png", laMainLayout);
        if (!type.getText().equals("手机")) {
            setRLBackground(AppConst.PATH + DataManager.getInstance().getWhichBook() + "/bg_dikuang.png", addLayout);
        }
        // The first page's evaluation type is chosen here; toRight and toLeft repeat the same test
        // whenever index changes.
        if (model.getContents().get(index).getRecord_data().contains(" ")) {
            mCoreType = "sent.eval.pro";
        } else {
            mCoreType = "word.eval.pro";
        }
        recordContent = model.getContents().get(index).getRecord_data();
        whichVideo = model.getContents().get(index).getWatch();
        showOrHide();
        mRecoderUtils = new AudioRecorderUtils();
        // In my-lesson mode setData moves to the saved page through toRight, which loads that
        // page's pictures and views itself; otherwise page 0 is laid out here.
        if (DataManager.getInstance().isMyLesson()) {
            setData();
        } else {
            addView(index);
            // Record, score and retry panel pictures come from the page's record_img and
            // record_img_success files.
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img(), showWordPictureChange);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img_success(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img(), againChangePic);
            // Role-play is offered only when both its video and its lyric file names are
            // non-empty.
            if (!TextUtils.isEmpty(model.getContents().get(index).getRoleplay()) && !TextUtils.isEmpty(model.getContents().get(index).getRoleplay_lrc())) {
                roleplay.setVisibility(View.VISIBLE);
            } else {
                roleplay.setVisibility(View.GONE);
            }
        }
        // With one page and no first game entry the next button is hidden, because toRight on the
        // last page goes to toGame, which would then only show a toast.
        if (model.getContents().size() == 1) {
            if (model.getPlay() == null || TextUtils.isEmpty(model.getPlay().get(0))) {
                next.setVisibility(View.GONE);
            }
        }
        onTouchListener(showWordRecordButton);

        // Both layouts hand their touches to the swipe detector. Being long-clickable lets the
        // view's own handling claim the down event when the detector does not, so the rest of the
        // gesture still reaches it and a fling can be recognised.
        laMainLayout.setOnTouchListener(this);
        laMainLayout.setLongClickable(true);

        addLayout.setOnTouchListener(this);
        addLayout.setLongClickable(true);

        // myGestureListener is a field initialised with the instance, so it already exists when
        // the detector is built here.
        mGestureDetector = new GestureDetector(this, myGestureListener);

    }

    /**
     * Builds one highlight option from each guide layout; roleplay and chant options are built
     * here as well.
     */
    private void initGuide() {
        watchOption=initGuide(R.layout.view_guide_watch);
        recordOption=initGuide(R.layout.view_guide_record);
        roleplayOption=initGuide(R.layout.view_guide_roleplay);
        chantOption=initGuide(R.layout.view_guide_chant);
        nextOption=initGuide(R.layout.view_guide_next);
    }

    /**
     * Closes this screen when called.
     */
    public void OnClick(View v) {
        finish();
    }

    /**
     * Sets watch, record and chant visibility from whether the current page names those assets. It
     * adds a visible watch or record button with its option to the guide lists, adds next in every
     * case, then shows the guide.
     */
    private void showOrHide() {
        if (!TextUtils.isEmpty(model.getContents().get(index).getWatch())) {
            watch.setVisibility(View.VISIBLE);
            viewList.add(watch);
            strList.add(watchOption);
        } else {
            watch.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getContents().get(index).getRecord())) {
            record.setVisibility(View.VISIBLE);
            viewList.add(record);
            strList.add(recordOption);
        } else {
            record.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getContents().get(index).getChant())) {
            chant.setVisibility(View.VISIBLE);
        } else {
            chant.setVisibility(View.GONE);
        }
        viewList.add(next);
        strList.add(nextOption);

        addGuide();
    }

    /**
     * Labels the guide with the class name and sets alwaysShow(false), so the library shows it
     * only while it has not yet recorded it as shown for that label. Each view in viewList gets
     * its own page with a rounded-rectangle highlight.
     */
    private void addGuide() {
        Builder builder = NewbieGuide.with(this)
                .setLabel(getClass().getName())
                .alwaysShow(false);

        for (int i = 0; i < viewList.size(); i++) {
            builder.addGuidePage(GuidePage.newInstance().addHighLightWithOptions(viewList.get(i), HighLight.Shape.ROUND_RECTANGLE, 10, 0, strList.get(i)));
        }
        builder.show();
    }


    /**
     * Page buttons all go to onClick; the overlay buttons were wired in initView.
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
     * Waits for the next layout pass so the main layout has a measured height, and removes the
     * listener first so each call lays the page out once. The page drawn is the index parameter
     * captured at the call, not the field as it is when the callback runs.
     */
    private void addView(final int index) {
        laMainLayout.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        laMainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        height = laMainLayout.getMeasuredHeight();
                        width = height * 4 / 3;

                        Log.e("okHeight", "Height():" + height);
                        Log.e("okWidth", "Width():" + width);

                        // Phone layout: the frame picture is picked by the first of the digits 1
                        // to 6 found in the book name, tested in that order, so a name containing
                        // both 2 and 5 gets frame 2. With none of them the added view stays empty.
                        if (type.getText().equals("手机")) {
                            RelativeLayout bgRl = (RelativeLayout) findViewById(R.id.kuang_layout);
                            bgRl.setMinimumHeight(height);
                            bgRl.setMinimumWidth(width);
                            ImageView bgDiKuang = new ImageView(mContext);
                            if (DataManager.getInstance().getWhichBook().contains("1")) {
                                bgDiKuang.setImageResource(R.mipmap.bg_dikuang1);
                            } else if (DataManager.getInstance().getWhichBook().contains("2")) {
                                bgDiKuang.setImageResource(R.mipmap.bg_dikuang2);
                            } else if (DataManager.getInstance().getWhichBook().contains("3")) {
                                bgDiKuang.setImageResource(R.mipmap.bg_dikuang3);
                            } else if (DataManager.getInstance().getWhichBook().contains("4")) {
                                bgDiKuang.setImageResource(R.mipmap.bg_dikuang4);
                            } else if (DataManager.getInstance().getWhichBook().contains("5")) {
                                bgDiKuang.setImageResource(R.mipmap.bg_dikuang5);
                            } else if (DataManager.getInstance().getWhichBook().contains("6")) {
                                bgDiKuang.setImageResource(R.mipmap.bg_dikuang6);
                            }
                            RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Frame box from the stage size: with width 960 and height 720 it is
                            // 989 wide (960 * 0.937 * 1.1), 538 high (720 * 0.68 * 1.1), 30 from
                            // the left and 137 from the top, each truncated by the int cast.
                            bgLp.width = (int) (width * 0.937 * 1.1);
                            bgLp.height = (int) (height * 0.68 * 1.1);
                            bgLp.leftMargin = (int) (width * 0.032);
                            bgLp.topMargin = (int) (height * 0.191);
                            bgDiKuang.setScaleType(ImageView.ScaleType.FIT_START);
                            bgDiKuang.setLayoutParams(bgLp);
                            addLayout.addView(bgDiKuang);
                        } else {
                            addLayout.setMinimumHeight(height);
                            addLayout.setMinimumWidth(width);
                        }


                        // Each content item is placed by its fractional x, y, w and h strings,
                        // parsed with Double.valueOf and multiplied by the stage size, so x "0.25"
                        // on a 960-wide stage gives a left margin of 240. The phone layout
                        // multiplies w and h by a further 1.1 but keeps x and y.
                        for (int i = 0; i < model.getContents().get(index).getContent().size(); i++) {
                            // A fresh view per item, filled from the item's image file in the
                            // lesson folder.
                            final ImageView imageView = new ImageView(mContext);
                            getLocalBitmap(mContext, path + model.getContents().get(index).getContent().get(i).getImg(), imageView);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp.leftMargin = (int) (width * Double.valueOf(model.getContents().get(index).getContent().get(i).getX()));

                            if (type.getText().equals("手机")) {
                                lp.height = (int) (height * Double.valueOf(model.getContents().get(index).getContent().get(i).getH()) * 1.1);
                                lp.width = (int) (width * Double.valueOf(model.getContents().get(index).getContent().get(i).getW()) * 1.1);
                                lp.topMargin = (int) (height * Double.valueOf(model.getContents().get(index).getContent().get(i).getY()));
                            } else {
                                lp.height = (int) (height * Double.valueOf(model.getContents().get(index).getContent().get(i).getH()));
                                lp.width = (int) (width * Double.valueOf(model.getContents().get(index).getContent().get(i).getW()));
                                lp.topMargin = (int) (height * Double.valueOf(model.getContents().get(index).getContent().get(i).getY()));
                            }


                            // FIT_XY stretches the picture to exactly the computed box, which the
                            // pixel hit test below depends on. The view id is set to the item's
                            // position, counting from 0.
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setId(i);
                            imageView.setLayoutParams(lp);
                            final int finalI = i;
                            // Only items with a voice file react to touch; the rest are plain
                            // pictures.
                            if (!TextUtils.isEmpty(model.getContents().get(index).getContent().get(i).getVoice())) {
                                imageView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent e) {
                                        // Events other than down are consumed. Returning false for
                                        // a down on a transparent pixel, or after an exception,
                                        // hands the touch to the parent layout, where it can still
                                        // become a swipe.
                                        if (e.getAction() != MotionEvent.ACTION_DOWN) {
                                            return true;
                                        }
                                        // The tap is counted before any sound plays; setOpenNum
                                        // counts it once per page.
                                        setOpenNum("click");
                                        stopPlaying();
                                        // The bitmap is scaled to the view's layout size so that
                                        // touch coordinates, which are in view pixels, point at
                                        // the same spot: a 200x100 image shown at 400x300 is
                                        // scaled by 2 and 3, and a touch at (100, 150) reads pixel
                                        // (100, 150) of the scaled copy. A touch outside the
                                        // bitmap makes getPixel throw, which the catch turns into
                                        // false.
                                        Bitmap bitmap = ((BitmapDrawable) (imageView.getDrawable())).getBitmap();
                                        Bitmap scaled = zoomImg(bitmap, imageView.getLayoutParams().width, imageView.getLayoutParams().height);
                                        try {
                                            // transparent pixels do not count as a hit
                                            int touchColor = scaled.getPixel((int) e.getX(), (int) e.getY());
                                            if (touchColor == 0) {
                                                return false;
                                            } else {
                                                // Plays the shrink animation and the item's voice
                                                // file from the lesson folder.
                                                imageView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_small));
                                                startPlaying(path + model.getContents().get(index).getContent().get(finalI).getVoice());
                                                return true;
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        return false;
                                    }
                                });
                            }
                            addLayout.addView(imageView);
                        }
                    }
                });
    }

    /**
     * Returns bm resized to newWidth by newHeight through a scale matrix with filtering on; going
     * from 200 to 400 wide gives a horizontal scale of 2.0.
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

        return newbm;
    }

    /**
     * Moves to the next page, or on the last page hands over to toGame. For a new page it
     * refreshes the evaluation type, role-play button, panel pictures, reference text and video,
     * redraws the content, and shows the content panel with the record and score panels hidden.
     */
    private void toRight() {
        stopPlaying();
        if (index != model.getContents().size() - 1) {
            index++;
            if (model.getContents().get(index).getRecord_data().contains(" ")) {
                mCoreType = "sent.eval.pro";
            } else {
                mCoreType = "word.eval.pro";
            }
            if (!TextUtils.isEmpty(model.getContents().get(index).getRoleplay()) && !TextUtils.isEmpty(model.getContents().get(index).getRoleplay_lrc())) {
                roleplay.setVisibility(View.VISIBLE);
            } else {
                roleplay.setVisibility(View.GONE);
            }
            // Evaluation and retry overlays from the previous page are hidden before the new page
            // shows.
            evaluationLayout.setVisibility(View.GONE);
            againLayout.setVisibility(View.GONE);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img(), showWordPictureChange);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img_success(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img(), againChangePic);
            recordContent = model.getContents().get(index).getRecord_data();
            whichVideo = model.getContents().get(index).getWatch();
            showOrHide();
            // Old views are removed first because addView only appends; in the phone layout this
            // also removes the frame, which addView adds again.
            addLayout.removeAllViews();
            addView(index);
            controlPage(View.VISIBLE, View.GONE, View.GONE);

            // Arriving on the last page with no game hides next, since pressing it there would
            // only reach the no-game toast.
            if (index == model.getContents().size() - 1) {
                if (model.getPlay() == null || TextUtils.isEmpty(model.getPlay().get(0))) {
                    next.setVisibility(View.GONE);
                }
            }
        } else {
            // Going forward from the last page ends the page list and leads to the game, if any.
            toGame();
        }

    }

    /**
     * Moves back one page, or shows a toast on the first. Next is made visible first because
     * leaving the last page may need it again; with a single page it stays as initData left it.
     */
    private void toLeft() {
        if (model.getContents().size() != 1) {
            next.setVisibility(View.VISIBLE);
        }
        stopPlaying();
        if (index != 0) {
            index--;
            if (model.getContents().get(index).getRecord_data().contains(" ")) {
                mCoreType = "sent.eval.pro";
            } else {
                mCoreType = "word.eval.pro";
            }
            if (!TextUtils.isEmpty(model.getContents().get(index).getRoleplay()) && !TextUtils.isEmpty(model.getContents().get(index).getRoleplay_lrc())) {
                roleplay.setVisibility(View.VISIBLE);
            } else {
                roleplay.setVisibility(View.GONE);
            }
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img(), showWordPictureChange);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img_success(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img(), againChangePic);
            recordContent = model.getContents().get(index).getRecord_data();
            whichVideo = model.getContents().get(index).getWatch();
            showOrHide();
            addLayout.removeAllViews();
            addView(index);
            controlPage(View.VISIBLE, View.GONE, View.GONE);
        } else {
            ToastUtil.showToast(mContext, getString(R.string.already_the_first_one));
        }
    }

    /**
     * Reports progress through doRep before anything else, so it is posted even when there is no
     * game. A game starts only when play is non-null and its first entry is non-empty; otherwise a
     * toast is shown.
     */
    private void toGame() {
        doRep();
        if (model.getPlay() != null) {
            if (!TextUtils.isEmpty(model.getPlay().get(0))) {
                mCoreType = "sent.eval.pro";

                // The averages below use integer division; for example, 85, 90 and 78 give
                // 253 / 3 = 84.
                scoreSum = CommonUtil.sumOf(scoreList);
                pronunciationSum = CommonUtil.sumOf(pronunciationList);
                fluencySum = CommonUtil.sumOf(fluencyList);
                rhythmSum = CommonUtil.sumOf(rhythmList);
                integritySum = CommonUtil.sumOf(integrityList);
                // Cleared before refilling so repeated trips to the game do not pile up entries.
                gameList.clear();
                gameList.addAll(model.getPlay());
                Intent intent = new Intent(mContext, StartGameActivity.class);

                // An empty list sends "0" instead of dividing by zero; each average travels as a
                // string extra.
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
                // Request code 100 is the one onActivityResult checks to close this screen after
                // the games.
                startActivityForResult(intent, 100);
                return;
            }
        }
        ToastUtil.showToast(mContext, getString(R.string.No_game_yet));


    }

    /**
     * Posts lesson completion with the stored lesson id, openNum and the page count as request id
     * 2. In a 5-page lesson where the learner tapped pictures on one page and recorded on two, it
     * sends oper_num 3 and total_num 5. The response goes to the empty callbacks below.
     */
    private void doRep() {
        int total_num=model.getContents().size();
        Map<String, Object> taskParams = new HashMap<>();
        taskParams.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        taskParams.put("oper_num",openNum);
        taskParams.put("total_num", total_num);
        OkGoUtil.getInstance().post(this, "Student/lessonCompletionSave", 2, taskParams, this);
    }

    /**
     * Built in initData; onTouch forwards events to it.
     */
    private GestureDetector mGestureDetector;
    /**
     * Compares start and end x of a fling: moving left by more than 50 pixels (down at 600, up at
     * 500 gives x = 100) goes to the next page, and moving right by more than 50 goes back. Any
     * nonzero horizontal speed passes the velocity test, vertical movement is not checked, and
     * every fling is reported as handled.
     */
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x = e1.getX() - e2.getX();
            float y = e2.getX() - e1.getX();
            if (x > 50 && Math.abs(velocityX) > 0) {
                //下一页
                toRight();
            } else if (y > 50 && Math.abs(velocityX) > 0) {
                //上一页
                toLeft();
            }
            return true;
        }
    };

    /**
     * Shared by the main and content layouts; the detector's answer decides whether the event is
     * consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Microphone animation, started on press and stopped on release or cancel.
     */
    private AnimationDrawable animDrawable;

    /**
     * Press starts both the engine, scoring against recordContent with the current mCoreType, and
     * the local recorder, and swaps the button art for the animation. Release shows a progress
     * dialog before stopping, since the engine's answer arrives later in onRecordEnd, which hides
     * it. Cancel stops the same way without the dialog, and other actions return false.
     */
    private void onTouchListener(final ImageView imageView) {
        imageView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    SkEgnManager.getInstance(getApplicationContext()).
                            startRecord(mCoreType, recordContent, 0, mOnRecordListener);
                    mRecoderUtils.startRecord();
                    imageView.setBackgroundResource(0);
                    animDrawable = (AnimationDrawable) getResources().
                            getDrawable(R.drawable.huatong_drawable);
                    imageView.setImageDrawable(animDrawable);
                    animDrawable.start();
                    return true;
                case MotionEvent.ACTION_UP:
                    showDialog(getString(R.string.Underevaluation), true);
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    imageView.setImageDrawable(null);
                    // After release or cancel the button gets its resting image back as a
                    // background, with the animation removed.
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
     * Page buttons run their actions; overlay buttons change which of the three panels is visible
     * through controlPage.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.la_next:
                // Video players are released before leaving the page.
                JZVideoPlayer.releaseAllVideos();
                toRight();
                break;
            case R.id.la_watch:
                stopPlaying();
                // The video screen gets the full file path; the watch is counted after that screen
                // is started.
                Intent go = new Intent(mContext, StartVideoActivity.class);
                go.putExtra("video", path + whichVideo);
                startActivity(go);
                setOpenNum("watch");
                break;
            case R.id.la_record:
                stopPlaying();
                JZVideoPlayer.releaseAllVideos();
                // Record opens the record panel with both overlays hidden and counts the record
                // action for this page.
                evaluationLayout.setVisibility(View.GONE);
                againLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE);
                setOpenNum("record");
                break;
            case R.id.la_roleplay:
                stopPlaying();
                Intent intent = new Intent(mContext, StartRolePlayActivity.class);
                // Role-play gets a video name built from the course as "/" + course + ".mp4", plus
                // full paths to the page's lyric and role-play files.
                intent.putExtra("rolePlayName", "/" + DataManager.getInstance().getCourse() + ".mp4");
                intent.putExtra("lrc", path + model.getContents().get(index).getRoleplay_lrc());
                intent.putExtra("rolePlay", path + model.getContents().get(index).getRoleplay());
                startActivity(intent);
                break;
            case R.id.la_chant:
                stopPlaying();
                // Chant plays the page's chant audio after any current playback is stopped.
                startPlaying(path + model.getContents().get(index).getChant());
                break;
            case R.id.play_record:
                // Plays back the engine's last recording.
                SkEgnManager.getInstance(this).playback();
                break;
            case R.id.evalution_back:
                // Back on the evaluation overlay returns to the record panel; close shows the
                // score panel instead.
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE);
                break;
            case R.id.close_iv:
                evaluationLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.GONE, View.VISIBLE);
                break;
            // The overlay's next button moves on through toRight like the page next button, but
            // without releasing video players first.
            case R.id.evalution_next:
                toRight();
                break;
            case R.id.again_button:
                // Retry returns to the record panel for another attempt at the same page.
                againLayout.setVisibility(View.GONE);
                controlPage(View.GONE, View.VISIBLE, View.GONE);
                break;
        }
    }

    /**
     * Shows msg with a single confirm button that dismisses it. The button styling is applied
     * after show(), because the dialog's buttons are available only once it has been shown.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.notice))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * Turns the engine's JSON into the result screen: stores tokenId, keeps result.overall in
     * score, clears all stars, then lights the rows that fit the evaluation type. A score below 60
     * shows the retry panel and stops there; otherwise the score is recorded and the score panel,
     * stars and digits are shown. Any exception, including a missing key or a non-numeric score,
     * is printed and ends processing where it happened.
     */
    private void setResult(String json) {
        StringBuilder sb = new StringBuilder("");

        try {
            JSONObject object = new JSONObject(json);
            JSONObject result = object.getJSONObject("result");


            SpUtils.putString(mContext, "tokenId", object.getString("tokenId"));
            if (result.has("overall")) {
                // sb collects a text summary of the overall score.
                sb.append("总    分").append(": ").append(result.getString("overall")).append("\n");
                score = result.getString("overall");
                Log.e("overall", result.getString("overall"));


            }

            // Stars are reset before any row is lit, so nothing from the previous attempt remains.
            resetStar();

            if (result.has("stress")){
                Log.e("stress", result.getString("stress"));

                // The stress row lights only for a value of exactly "100", all five stars at once;
                // any other value leaves it empty.
                if (result.getString("stress").equals("100")){
                    stressStarOne.setImageResource(R.drawable.star_sel);
                    stressStarTwo.setImageResource(R.drawable.star_sel);
                    stressStarThree.setImageResource(R.drawable.star_sel);
                    stressStarFour.setImageResource(R.drawable.star_sel);
                    stressStarFive.setImageResource(R.drawable.star_sel);
                }
            }

            // Words show the stress row instead of fluency, rhythm and integrity, and take
            // pronunciation from the first phoneme of the first word in the words array.
            if (mCoreType.equals("word.eval.pro")){
                fluencyLayout.setVisibility(View.GONE);
                rhythmLayout.setVisibility(View.GONE);
                integrityLayout.setVisibility(View.GONE);
                stressLayout.setVisibility(View.VISIBLE);
                sb.append("音素得分：").append("/");
                JSONArray wordsArray = result.getJSONArray("words");
                JSONObject firstWord = wordsArray.getJSONObject(0);
                JSONArray phonemesArray = firstWord.getJSONArray("phonemes");
                JSONObject firstPhones = phonemesArray.getJSONObject(0);
                String pronunciation = firstPhones.getString("pronunciation");
                pronunciationList.add(Integer.valueOf(pronunciation));
                Log.e("okLearnWordActivity", pronunciation);
                // Star bands for a row: 20 to 40 one star, 41 to 60 two, 61 to 80 three, 81 to 99
                // four, 100 five; 19 or less lights none. For example 73 gives three.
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
                // Sentences hide the stress row and fill the four other rows from result through
                // setStar.
                stressLayout.setVisibility(View.GONE);
                fluencyLayout.setVisibility(View.VISIBLE);
                rhythmLayout.setVisibility(View.VISIBLE);
                integrityLayout.setVisibility(View.VISIBLE);
                setStar(result);
            }

            // A score under 60, such as 58, plays the error sound without the completion callback,
            // shows the retry panel with the page picture and hides all three panels; the score is
            // not added to scoreList.
            if (Integer.valueOf(score)<60){
                startPlayerNoCompletion(R.raw.error);
                againLayout.setVisibility(View.VISIBLE);
                againChangePic.setVisibility(View.VISIBLE);
                controlPage(View.GONE,View.GONE,View.GONE);
                return;
            }

            // Only passing scores reach scoreList, which toGame and saveData average as the
            // overall score.
            scoreList.add(Integer.valueOf(score));

            againLayout.setVisibility(View.GONE);
            // Summary stars: 60 to 69 one, 70 to 89 two, 90 to 100 three, so 85 gives two.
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
            // Score panel shown, success sound played, then the digits drawn.
            controlPage(View.GONE, View.GONE, View.VISIBLE);
            startPlayer(R.raw.success);
            setScore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the score as up to three digit images. A three-character score is drawn as 1, 0, 0
     * whatever its characters. Two characters are split, so "87" puts 8 in tens and 7 in units
     * with hundreds hidden, and one character shows only units. A character outside 0 to 9 matches
     * no entry and leaves the previous image.
     */
    private void setScore() {
        if (score.length() == 3) {
            hundredsPlace.setVisibility(View.VISIBLE);
            tensPlace.setVisibility(View.VISIBLE);
            hundredsPlace.setImageResource(R.mipmap.one);
            tensPlace.setImageResource(R.mipmap.zero);
            unitsPlace.setImageResource(R.mipmap.zero);
            return;
        }
        if (score.length() == 2) {
            String shiWei = score.substring(0, 1);
            String geWei = score.substring(1, 2);
            for (int i = 0; i < picList.length; i++) {
                if (shiWei.equals(number[i])) {
                    tensPlace.setImageResource(picList[i]);
                }
                if (geWei.equals(number[i])) {
                    unitsPlace.setImageResource(picList[i]);
                }
            }
            hundredsPlace.setVisibility(View.GONE);
            tensPlace.setVisibility(View.VISIBLE);
            return;
        }
        if (score.length() == 1) {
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
     * Reads the four sentence dimensions from result, each only if present, appending each to its
     * list and lighting its row with the same bands as the word case. Each key has its own
     * JSONException catch, so a failure on one does not skip the others; a non-numeric value
     * throws NumberFormatException past these catches into setResult's.
     */
    private void setStar(JSONObject object) {
        if (object.has("pronunciation")) {
            try {
                String pronunciation = object.getString("pronunciation");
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

        if (object.has("integrity")) {
            try {
                String integrity = object.getString("integrity");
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

        if (object.has("fluency")) {
            try {
                String fluency = object.getString("fluency");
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

        if (object.has("rhythm")) {
            try {
                String rhythm = object.getString("rhythm");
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
     * Empties every star row, including the stress row and the three summary stars, which use the
     * mipmap star images.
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
     * Engine callbacks; start and progress are ignored.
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
            // Closes the progress dialog shown on release.
            hideProgress();
            try {
                JSONObject object = new JSONObject(result);
                // A non-empty error opens a dialog. A missing error key throws JSONException,
                // which is caught; in either case setResult still runs on the same text.
                if (!TextUtils.isEmpty(object.getString("error"))) {
                    showErrorDialog(object.getString("error"));
                    Log.e("okErrorMessage", "返回错误===>" + object.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setResult(result);
        }
    };

    /**
     * Sets the content, record and score panels in that order; each call sets all three, so
     * passing VISIBLE for one of them shows just that panel.
     */
    private void controlPage(int add, int showWordRecord, int showWordScore) {
        addLayout.setVisibility(add);
        showWordRecordLayout.setVisibility(showWordRecord);
        showWordScoreLayout.setVisibility(showWordScore);
    }

    /**
     * Player completion callback: shows the evaluation overlay and posts a study record as request
     * id 1, with the lesson id, the current score and the page's record_data, and type "2" when
     * that text contains a space, "1" otherwise.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        evaluationLayout.setVisibility(View.VISIBLE);
        Map<String, Object> taskParams = new HashMap<>();
        taskParams.put("course_id", SpUtils.getString(mContext, "lessonId"));
        taskParams.put("score", score);
        taskParams.put("content", model.getContents().get(index).getRecord_data());
        if (model.getContents().get(index).getRecord_data().contains(" ")) {
            taskParams.put("type", "2");
        } else {
            taskParams.put("type", "1");
        }
        OkGoUtil.getInstance().post(this, "Student/studyRecord", 1, taskParams, this);
    }

    /**
     * Saved on destroy: book label, lesson folder and current index, which setData reads to
     * resume, plus the averages below.
     */
    private void saveData() {
        SpUtils.putString(mContext, "bookName", "ICAN");

        SpUtils.putString(mContext, "path", path);
        SpUtils.putInt(mContext, "index", index);
        // With no new scores this session, the stored value is kept. Otherwise the session average
        // is written using the sums of the collected scores.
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
     * Resumes at the saved page by stepping back one and calling toRight, which increments and
     * lays out that page: a saved 3 gives index 2, then 3. A saved 0 gives -1, which toRight turns
     * into page 0.
     */
    private void setData() {
        index = SpUtils.getInt(mContext, "index") - 1;
        toRight();
    }

    /**
     * Responses to both posts, the study record (request 1) and lesson completion (request 2), are
     * not used.
     */
    @Override
    public void onSuccessful(String result, int requestCode) {

    }

    @Override
    public void onFailure(String message, int id, int type) {

    }

    @Override
    public void onError(String message, int id) {

    }

    /**
     * Counts an action kind once per page text: a first tap on a page's pictures adds 1 and later
     * taps on that page add nothing, while watching on the same page is a separate kind and adds 1
     * more. A repeat returns before openNum is incremented; an unknown kind still increments it.
     */
    private void setOpenNum(String openNums) {
        switch (openNums) {
            case "click":
                if (clickList != null && clickList.size() != 0) {
                    for (int i = 0; i < clickList.size(); i++) {
                        if (clickList.get(i).equals(model.getContents().get(index).getRecord_data())) {
                            return;
                        }
                    }
                }
                // Pages are told apart by their record_data text.
                clickList.add(model.getContents().get(index).getRecord_data());
                break;
            case "watch":
                if (watchList != null && watchList.size() != 0) {
                    for (int i = 0; i < watchList.size(); i++) {
                        if (watchList.get(i).equals(model.getContents().get(index).getRecord_data())) {
                            return;
                        }
                    }
                }
                watchList.add(model.getContents().get(index).getRecord_data());
                break;

            case "record":
                if (recordList != null && recordList.size() != 0) {
                    for (int i = 0; i < recordList.size(); i++) {
                        if (recordList.get(i).equals(model.getContents().get(index).getRecord_data())) {
                            return;
                        }
                    }
                }
                recordList.add(model.getContents().get(index).getRecord_data());
                break;
        }
        openNum++;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The games' result (request 100) goes on to the book page, which then lights its stars.
        if (data != null && requestCode == 100) {
            // This is Activity.setResult(int, Intent), not the JSON parser of the same name; it
            // passes RESULT_OK with an empty intent.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Audio is stopped, then saveData writes the lists gathered during this screen's life, on
        // every destroy.
        stopPlaying();
        saveData();
    }
}
