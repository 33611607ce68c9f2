/*
 * Shows one lesson page built from picture layers listed in a local structure.json. On it the
 * learner can tap pictures to hear audio, open a video or role-play, play a chant, or hold a
 * microphone button so SkEgnManager scores their speech. initData resolves the lesson folder,
 * parses the model into LAModel and builds the page for `index` through showOrHide and addView.
 * Swipes and the next buttons go through toRight/toLeft, which reload every per-page field:
 * mCoreType, recordContent, whichVideo, the record images and the layers. An engine result reaches
 * setResult through mOnRecordListener, which fills the star rows, appends to the score lists and
 * shows the score digits. Past the last page, toGame posts the completion count and opens the
 * games with the averaged scores, and onDestroy saves the averages and index for a later resume
 * through setData.
 */
package com.welsalix.xikai.ui.activity.laseries;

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
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Language Arts
 */
public class LanguageArtsActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnNetResultListener {

    /**
     * Star rows come in groups of five for stress, pronunciation, fluency, rhythm and integrity,
     * plus three summary stars on the score panel; hundredsPlace, tensPlace and unitsPlace show
     * the overall score as digit images chosen by setScore.
     */
    private ImageView watch, record, roleplay, chant, next, stressStarTwo, stressStarThree, stressStarFour, stressStarFive, stressStarOne, pronunciationStarOne, pronunciationStarTwo, pronunciationStarThree, pronunciationStarFour, pronunciationStarFive, fluencyStarOne, fluencyStarTwo, fluencyStarThree, fluencyStarFour, fluencyStarFive, rhythmStarOne, rhythmStarTwo, rhythmStarThree, rhythmStarFour, rhythmStarFive, integrityStarOne, integrityStarTwo, integrityStarThree, integrityStarFour, integrityStarFive, showWordRecordButton, showWordPictureChange, showWordScoreOrangeChangePic, showWordScoreStarOne, showWordScoreStarTwo, showWordScoreStarThree, againChangePic, hundredsPlace, tensPlace, unitsPlace;
    /**
     * addLayout holds the current page's picture layers; controlPage switches addLayout,
     * showWordRecordLayout and showWordScoreLayout together, while evaluationLayout and
     * againLayout are shown or hidden separately.
     */
    private RelativeLayout addLayout, showWordRecordLayout, showWordScoreLayout, evaluationLayout, stressLayout, fluencyLayout, rhythmLayout, integrityLayout, againLayout, laMainLayout;
    private AudioRecorderUtils mRecoderUtils;
    private AnimationDrawable animDrawable;
    /**
     * recordContent is the text sent to the engine and whichVideo the page's video path relative
     * to `path`; mCoreType is "word.eval.pro" or "sent.eval.pro" by the space rule in initData;
     * score holds the overall value of the latest evaluation as a string.
     */
    private String recordContent, whichVideo, mCoreType, path, score;
    /**
     * Set in addView from the measured height of laMainLayout, with width derived as height * 4 /
     * 3; the fractional JSON coordinates of each layer are multiplied by these two values.
     */
    private int width = 0;
    private int height = 0;
    /**
     * picList and number are parallel: the digit string number[j] is drawn with picList[j], which
     * is how setScore turns each character of the score into an image.
     */
    private int[] picList = {R.mipmap.zero, R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four, R.mipmap.five, R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine};
    private String[] number = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Fed by onTouch from both laMainLayout and addLayout, so a horizontal fling on either one
     * turns the page.
     */
    private GestureDetector mGestureDetector;
    /**
     * index is the zero-based current page in model.getContents(); the five sums are filled only
     * in toGame; openNum counts distinct operations accepted by setOpenNum and is sent by doRep.
     */
    private int index = 0, scoreSum = 0, pronunciationSum = 0, fluencySum = 0, rhythmSum = 0, integritySum = 0, openNum = 0;
    /**
     * Each scored attempt appends one value to these lists, and toGame and saveData average them.
     * scoreList takes an overall score only when it is 60 or more, while the sub-score lists take
     * every parsed value.
     */
    private ArrayList<Integer> scoreList = new ArrayList<>();
    private ArrayList<Integer> pronunciationList = new ArrayList<>();
    private ArrayList<Integer> fluencyList = new ArrayList<>();
    private ArrayList<Integer> rhythmList = new ArrayList<>();
    private ArrayList<Integer> integrityList = new ArrayList<>();
    /**
     * Refilled from model.getPlay() in toGame each time the games are launched, then passed to
     * StartGameActivity.
     */
    private ArrayList<String> gameList = new ArrayList<>();
    private LAModel model;
    private TextView type;
    /**
     * Each list holds the record_data of pages on which that operation was already counted, so
     * setOpenNum counts each operation once per page text.
     */
    private List<String> clickList = new ArrayList<>(), watchList = new ArrayList<>(), recordList = new ArrayList<>();
    /**
     * viewList and strList are parallel: addGuide highlights viewList.get(i) with strList.get(i),
     * so both must always grow together.
     */
    private List<ImageView> viewList = new ArrayList<>();
    private List<HighlightOptions> strList = new ArrayList<>();
    /**
     * Built once by initGuide and shared by every showOrHide call; initGuide must run before
     * showOrHide or strList would receive nulls.
     */
    private HighlightOptions watchOption, recordOption, roleplayOption, chantOption, nextOption;

    /**
     * Requests a fullscreen window before returning the layout resource id for this screen.
     */
    @Override
    public int setLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_languagearts;
    }

    /**
     * Binds every view used later; the evaluation, close, again and playback buttons route to
     * onClick here, while the five main buttons are wired in initEvents.
     */
    @Override
    protected void initView() {
        type = findViewById(R.id.type);
        laMainLayout = findViewById(R.id.la_main_layout);
        addLayout = findViewById(R.id.add_layout);
        watch = findViewById(R.id.la_watch);
        record = findViewById(R.id.la_record);
        roleplay = findViewById(R.id.la_roleplay);
        chant = findViewById(R.id.la_chant);
        next = findViewById(R.id.la_next);
        showWordRecordLayout = findViewById(R.id.show_word_record_layout);
        showWordScoreLayout = findViewById(R.id.show_word_score_layout);
        evaluationLayout = findViewById(R.id.evaluation_layout);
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
        findViewById(R.id.again_button).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.evalution_next).setOnClickListener(this);
        findViewById(R.id.evalution_back).setOnClickListener(this);
        findViewById(R.id.play_record).setOnClickListener(this);
    }

    /**
     * Resolves the lesson folder, parses structure.json and prepares the first page, then wires
     * the microphone and swipe handling; initGuide runs first because showOrHide adds the guide
     * options to strList.
     */
    @Override
    protected void initData() {
        initGuide();
        Gson gson = new Gson();
        if (DataManager.getInstance().isMyLesson()) {
            // In my-lesson mode the folder is the one saveData stored under "path" in an earlier
            // session.
            path = SpUtils.getString(mContext, "path");
        } else {
            // When DataManager lost the book or course, both are restored from SpUtils before
            // building the path, e.g. PATH + whichBook + course.
            if (TextUtils.isEmpty(DataManager.getInstance().getWhichBook()) || TextUtils.isEmpty(DataManager.getInstance().getCourse())) {
                DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
                DataManager.getInstance().setCourse(SpUtils.getString(mContext, "Lesson_source"));
            }
            path = AppConst.PATH + DataManager.getInstance().getWhichBook() + DataManager.getInstance().getCourse();
        }
        FileReader reader;
        try {
            // Gson maps the whole file into LAModel; every later page lookup goes through
            // model.getContents().get(index).
            reader = new FileReader(path + "/structure.json");
            model = gson.fromJson(reader, LAModel.class);
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, getString(R.string.file_not_exist));
            // A missing file shows a toast and stops setup here, so model stays null and no
            // listeners or gesture detector are installed; an IOException on close only prints and
            // setup continues.
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The background image comes from the book folder, one level above the lesson `path`.
        setRLBackground(AppConst.PATH + DataManager.getInstance().getWhichBook() + "/bookBG.png", laMainLayout);
        if (model.getContents().get(index).getRecord_data().contains(" ")) {
            mCoreType = "sent.eval.pro";
        } else {
            mCoreType = "word.eval.pro";
        }
        recordContent = model.getContents().get(index).getRecord_data();
        whichVideo = model.getContents().get(index).getWatch();
        showOrHide();
        mRecoderUtils = new AudioRecorderUtils();
        // In my-lesson mode setData moves index to the saved page and loads it through toRight;
        // otherwise page 0 is built here with its layers and record images.
        if (DataManager.getInstance().isMyLesson()) {
            setData();
        } else {
            addView(index);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img(), showWordPictureChange);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img_success(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img(), againChangePic);
        }
        // With a single page and no game list (play null or its first entry empty) there is
        // nothing to go next to, so the next button is hidden.
        if (model.getContents().size() == 1 && (model.getPlay() == null || TextUtils.isEmpty(model.getPlay().get(0)))) {
            next.setVisibility(View.GONE);
        }
        onTouchListener(showWordRecordButton);// 点击话筒
        laMainLayout.setOnTouchListener(this);
        // Long-clickable makes each layout consume ACTION_DOWN even though the gesture detector
        // returns false for it, so the later move and up events arrive and a fling can be
        // detected.
        laMainLayout.setLongClickable(true);
        addLayout.setOnTouchListener(this);
        addLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(this, myGestureListener);// 左滑右滑
    }

    /**
     * Prepares the five highlight options, one per guide layout, that showOrHide later pairs with
     * the visible buttons.
     */
    private void initGuide() {
        watchOption = initGuide(R.layout.view_guide_watch);
        recordOption = initGuide(R.layout.view_guide_record);
        roleplayOption = initGuide(R.layout.view_guide_roleplay);
        chantOption = initGuide(R.layout.view_guide_chant);
        nextOption = initGuide(R.layout.view_guide_next);
    }

    /**
     * Finishes the activity; this is a separate method from the onClick listener below and is not
     * called from this class.
     */
    public void OnClick(View v) {
        finish();
    }

    /**
     * Routes the five main buttons to onClick; the other clickable views are wired in initView.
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
     * 添加控件
     */
    private void addView(final int index) {
        // Layers are placed only after laMainLayout has its measured size; the listener removes
        // itself first, so each addView call lays out the page once even though later layout
        // passes fire.
        laMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                laMainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                height = laMainLayout.getMeasuredHeight();
                // The design area is 4:3 of the measured height: a height of 900 gives a width of
                // 1200.
                width = height * 4 / 3;
                Log.e("okHeight", "Height():" + height);
                Log.e("okWidth", "Width():" + width);
                int pictureWidth, pictureHeight;
                // 根据机型不同调整大小
                if (!type.getText().equals("手机")) {
                    pictureHeight = height;
                    pictureWidth = width;
                    addLayout.setMinimumHeight(pictureHeight);
                    addLayout.setMinimumWidth(pictureWidth);
                } else {
                    pictureHeight = height;
                    pictureWidth = (int) (width * 1.2);
                    addLayout.setMinimumWidth(pictureWidth);
                    addLayout.setMinimumHeight(pictureHeight);
                }
                // One ImageView is created per content item of the page; item j's image, size and
                // position come from its JSON entry.
                for (int j = 0; j < model.getContents().get(index).getContent().size(); j++) {
                    ImageView iv = new ImageView(mContext);
                    // 调用读取图片方法
                    getLocalBitmap(mContext, path + model.getContents().get(index).getContent().get(j).getImg(), iv);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    //height,width是从json数据取出来的。
                    if (type.getText().equals("手机")) {
                        // On 手机 the height, width and left margin are scaled by an extra 1.2 but
                        // the top margin is not; e.g. with width 1200, x 0.25 and w 0.5 the layer
                        // sits at left 360 with width 720, against 300 and 600 otherwise. Values
                        // are parsed with Double.valueOf, so a non-numeric entry throws
                        // NumberFormatException inside this layout callback.
                        layoutParams.height = (int) (height * (Double.valueOf(model.getContents().get(index).getContent().get(j).getH()) * 1.2));
                        layoutParams.width = (int) (width * (Double.valueOf(model.getContents().get(index).getContent().get(j).getW()) * 1.2));
                        layoutParams.topMargin = (int) (height * Double.valueOf(model.getContents().get(index).getContent().get(j).getY()));
                        layoutParams.leftMargin = (int) (width * (Double.valueOf(model.getContents().get(index).getContent().get(j).getX()) * 1.2));
                    } else {
                        //height,width是从json数据取出来的。
                        layoutParams.height = (int) (height * Double.valueOf(model.getContents().get(index).getContent().get(j).getH()));
                        //height,width是从json数据取出来的。
                        layoutParams.width = (int) (width * Double.valueOf(model.getContents().get(index).getContent().get(j).getW()));
                        layoutParams.topMargin = (int) (height * Double.valueOf(model.getContents().get(index).getContent().get(j).getY()));
                        layoutParams.leftMargin = (int) (width * Double.valueOf(model.getContents().get(index).getContent().get(j).getX()));
                    }
                    // FIT_START keeps the image drawn from the top-left corner of its box, which
                    // the pixel hit test below relies on when it maps touch coordinates to bitmap
                    // pixels.
                    iv.setScaleType(ImageView.ScaleType.FIT_START);
                    iv.setId(j);
                    iv.setLayoutParams(layoutParams);
                    // Only layers with a voice file get a touch listener; touches on the rest are
                    // not consumed by the ImageView and go on to addLayout's gesture handling.
                    if (!TextUtils.isEmpty(model.getContents().get(index).getContent().get(j).getVoice())) {
                        final int finalJ = j;
                        iv.setOnTouchListener((v, event) -> {
                            // Consuming every non-down event keeps the gesture with the image once
                            // its down was accepted; a down that returns false hands the whole
                            // gesture to addLayout, so a swipe starting on a transparent pixel can
                            // still turn the page.
                            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                                return true;
                            }
                            // setOpenNum and stopPlaying run for every touch down on an image
                            // with a voice, before the hit test. A touch on a transparent area
                            // therefore still counts as a click for this item.
                            setOpenNum("click");
                            stopPlaying();
                            // 根据像素判断是否点击到图片
                            BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
                            Bitmap bitmap = bd.getBitmap();
                            // The bitmap is rescaled to the view's layout size so touch
                            // coordinates in view space index it directly; a 400x300 image in a
                            // 600x450 box is scaled by 1.5, and a touch at (300,225) reads its
                            // centre pixel.
                            bitmap = zoomImg(bitmap, iv.getLayoutParams().width, iv.getLayoutParams().height);
                            try {
                                // A touch outside the scaled bitmap makes getPixel throw
                                // IllegalArgumentException, which the catch below turns into an
                                // unconsumed touch.
                                int x = bitmap.getPixel((int) event.getX(),
                                        (int) event.getY());
                                // Only a pixel whose whole ARGB value is 0 counts as transparent;
                                // any other pixel plays the voice.
                                if (x == Color.TRANSPARENT) {
                                    return false;
                                } else {
                                    // The shrink animation runs on the layer itself before its
                                    // voice file under `path` starts playing.
                                    iv.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_small));
                                    startPlaying(path + model.getContents().get(index).getContent().get(finalJ).getVoice());
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        });
                    }
                    // 将图层添加到布局中
                    addLayout.addView(iv);
                }
            }
        });
    }

    /**
     * Sets the watch, record and chant buttons from the current page's entries and appends the
     * visible watch and record buttons, plus next, with their guide options. The roleplay button
     * is not changed here. Entries are appended to what earlier calls left in viewList and
     * strList, and the guide is then rebuilt from both lists.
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
        // The next button is appended every time, so the guide always ends on it.
        viewList.add(next);
        strList.add(nextOption);
        addGuide();
    }

    /**
     * 添加新手引导
     */
    private void addGuide() {
        // Builds one guide page per entry in viewList, pairing it with the option at the same
        // position in strList; with alwaysShow(false) the library shows a guide for this label
        // only once.
        Builder builder = NewbieGuide.with(this)
                .setLabel(getClass().getName())
                .alwaysShow(false);
        for (int i = 0; i < viewList.size(); i++) {
            builder.addGuidePage(GuidePage.newInstance()
                    .addHighLightWithOptions(viewList.get(i), HighLight.Shape.ROUND_RECTANGLE, 10, 0, strList.get(i)));
        }
        builder.show();
    }

    /**
     * Stretches the bitmap to exactly newWidth by newHeight with independent scale factors, so the
     * aspect ratio is not kept: 200x100 to 300x300 scales by 1.5 and 3.0; bilinear filtering is on
     * and a new Bitmap is returned.
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Turns horizontal flings into page changes; only the distance between the down and up points
     * decides the direction.
     */
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // A fling shorter than 50 pixels horizontally is ignored; vertical movement is never
            // checked.
            float mMinLength = 50; // 最小滑动距离

            float x_left = e1.getX() - e2.getX();// 左滑
            float x_right = e2.getX() - e1.getX();// 右滑

            // The finger moving left pages forward: down at x 400 and up at x 300 gives x_left
            // 100, so toRight runs; the velocity test only requires it to be nonzero.
            if (x_left > mMinLength && Math.abs(velocityX) > 0) // 左滑
            {
                toRight();
            } else if (x_right > mMinLength && Math.abs(velocityX) > 0) // 右滑
            {
                toLeft();

            }
            return true;
        }
    };

    /**
     * Advances to the next page and reloads everything that depends on index; on the last page it
     * hands over to toGame instead.
     */
    private void toRight() {
        stopPlaying();
        // The order matters: index is advanced first so the core type, record images, texts, guide
        // and layers below are all read from the new page.
        if (index != model.getContents().size() - 1) {
            index++;
            if (model.getContents().get(index).getRecord_data().contains(" ")) {
                mCoreType = "sent.eval.pro";
            } else {
                mCoreType = "word.eval.pro";
            }
            evaluationLayout.setVisibility(View.GONE);
            againLayout.setVisibility(View.GONE);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img(), showWordPictureChange);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img_success(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getContents().get(index).getRecord_img(), againChangePic);
            recordContent = model.getContents().get(index).getRecord_data();
            whichVideo = model.getContents().get(index).getWatch();
            showOrHide();
            // Old layers are removed before addView adds the new page's layers, which otherwise
            // would stack on those of the earlier page.
            addLayout.removeAllViews();
            addView(index);
            // 0 and 8 are View.VISIBLE and View.GONE: the picture layer shows while the record and
            // score panels hide.
            controlPage(0, 8, 8);
            // On reaching the last page with no game list, next is hidden; a later forward swipe
            // still reaches toGame, which then shows the no-game toast.
            if (index == model.getContents().size() - 1 && (model.getPlay() == null || TextUtils.isEmpty(model.getPlay().get(0)))) {
                next.setVisibility(View.GONE);
            }
        } else {
            toGame();
        }
    }

    /**
     * Steps back one page with the same reload steps as toRight; on page 0 only a toast is shown.
     */
    private void toLeft() {
        // Next is made visible whenever the lesson has more than one page, before the index check,
        // since stepping back from the last page must restore it.
        if (model.getContents().size() != 1) {
            next.setVisibility(View.VISIBLE);
        }
        stopPlaying();
        int number;
        if (this.index != 0) {
            this.index--;
            number = this.index;
            if (model.getContents().get(number).getRecord_data().contains(" ")) {
                mCoreType = "sent.eval.pro";
            } else {
                mCoreType = "word.eval.pro";
            }
            getLocalBitmap(this, path + model.getContents().get(number).getRecord_img(), showWordPictureChange);
            getLocalBitmap(this, path + model.getContents().get(number).getRecord_img_success(), showWordScoreOrangeChangePic);
            getLocalBitmap(this, path + model.getContents().get(number).getRecord_img(), againChangePic);
            recordContent = model.getContents().get(number).getRecord_data();
            whichVideo = model.getContents().get(number).getWatch();
            showOrHide();
            addLayout.removeAllViews();
            addView(this.index);
            controlPage(0, 8, 8);
        } else {
            ToastUtil.showToast(mContext, getString(R.string.already_the_first_one));
        }
    }

    /**
     * 跳转游戏
     */
    private void toGame() {
        // The completion count is posted before the game check, so it is sent even when the lesson
        // has no games.
        doRep();
        // Games exist when play is non-null and its first entry is non-empty; the same test
        // decides in initData and toRight whether next stays visible on the last page.
        if (model.getPlay() != null && !TextUtils.isEmpty(model.getPlay().get(0))) {
            mCoreType = "sent.eval.pro";
            // Each average is an integer division of the list sum by its size: overall scores 85,
            // 92 and 70 sum to 247 and give "82"; an empty list sends "0" instead of dividing by
            // zero.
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
            // Request code 100 is the one onActivityResult waits for to close this screen.
            startActivityForResult(intent, 100);
        } else {
            ToastUtil.showToast(mContext, getString(R.string.No_game_yet));
        }
    }

    /**
     * 提交完成率
     */
    private void doRep() {
        // Each page offers three counted operations (click, watch, record), so a 4-page lesson
        // reports a total of 12 against openNum.
        int totalNum = model.getContents().size() * 3;
        Map<String, Object> params = new HashMap<>();
        params.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        params.put("oper_num", openNum);
        params.put("total_num", totalNum);
        // Request id 2 marks this call; the listener methods below ignore every response.
        OkGoUtil.getInstance().post(this, "Student/lessonCompletionSave", 2, params, this);
    }

    /**
     * Hands every touch of laMainLayout or addLayout to the gesture detector; its return value
     * becomes the listener's result.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Makes the microphone a press-and-hold control: the down press starts the engine and the
     * local recorder, and releasing stops both. The engine's result then reaches
     * mOnRecordListener.
     */
    private void onTouchListener(final ImageView iv) {
        iv.setOnTouchListener((v, event) -> {
            //处理手势事件
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //按下操作
                    SkEgnManager.getInstance(getApplicationContext()).startRecord(mCoreType, recordContent, 0, mOnRecordListener);
                    mRecoderUtils.startRecord();
                    iv.setBackgroundResource(0);
                    // animDrawable is created only on a down press, and the up and cancel branches
                    // stop it, so they rely on a down having come first.
                    animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.huatong_drawable);
                    iv.setImageDrawable(animDrawable);
                    animDrawable.start();
                    return true;

                case MotionEvent.ACTION_UP:
                    //抬起操作
                    showDialog(getString(R.string.Underevaluation), true);
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    iv.setImageDrawable(null);
                    iv.setBackgroundResource(R.mipmap.huatong_three);
                    return true;

                case MotionEvent.ACTION_CANCEL:
                    //取消操作
                    SkEgnManager.getInstance(getApplicationContext()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    iv.setImageDrawable(null);
                    iv.setBackgroundResource(R.mipmap.huatong_three);
                    return true;

                default:
                    break;
            }

            return false;

        });
    }

    /**
     * Dispatches every button by view id; the panel buttons switch between the picture layer,
     * record panel and score panel through controlPage.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retrying hides the failure panel and shows only the record panel again.
            case R.id.again_button:
                againLayout.setVisibility(View.GONE);
                controlPage(8, 0, 8);
                break;
            case R.id.la_watch:
                stopPlaying();
                Intent intent = new Intent(mContext, StartVideoActivity.class);
                // The video path is the lesson folder plus the current page's watch entry, kept in
                // whichVideo by the paging methods.
                intent.putExtra("video", path + whichVideo);
                startActivity(intent);
                setOpenNum("watch");
                break;
            case R.id.la_record:
                stopPlaying();
                // Entering record mode releases any video players and clears the evaluation and
                // failure panels before the record panel appears.
                JZVideoPlayer.releaseAllVideos();
                evaluationLayout.setVisibility(View.GONE);
                againLayout.setVisibility(View.GONE);
                controlPage(8, 0, 8);
                setOpenNum("record");
                break;
            case R.id.la_roleplay:
                stopPlaying();
                Intent intent1 = new Intent(mContext, StartRolePlayActivity.class);
                // The role-play video name comes from the course name, while its lyrics and media
                // paths come from the current page.
                intent1.putExtra("rolePlayName", "/" + DataManager.getInstance().getCourse() + ".mp4");
                intent1.putExtra("lrc", path + model.getContents().get(index).getRoleplay_lrc());
                intent1.putExtra("rolePlay", path + model.getContents().get(index).getRoleplay());
                startActivity(intent1);
                break;
            case R.id.la_chant:
                stopPlaying();
                // The chant file under the lesson folder is played with the same player the tapped
                // layers use; stopPlaying runs first to end any playing clip.
                startPlaying(path + model.getContents().get(index).getChant());
                break;
            case R.id.la_next:
                // Video players are released before moving on; toRight then stops any audio and
                // loads the next page or the games.
                JZVideoPlayer.releaseAllVideos();
                toRight();
                break;
            case R.id.close_iv:
                evaluationLayout.setVisibility(View.GONE);
                controlPage(8, 8, 0);
                break;
            case R.id.evalution_back:
                evaluationLayout.setVisibility(View.GONE);
                controlPage(8, 0, 8);
                break;
            case R.id.evalution_next:
                toRight();
                break;
            case R.id.play_record:
                // Plays back the last recording held by the engine.
                SkEgnManager.getInstance(this).playback();
                break;
        }
    }

    /**
     * 无效评估提示框
     */
    private void showErrorDialog(String finalErrorMessage) {
        // Shows the engine's error text in a dialog with a single confirm button that dismisses
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.notice))
                .setMessage(finalErrorMessage)
                .setPositiveButton(getResources().getString(R.string.confirm), (DialogInterface dialogInterface, int i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons are styled after show(), because an AlertDialog creates its buttons only
        // when it is first shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * Parses the engine's JSON result into the star rows, the score lists and the score panel;
     * this private overload is separate from the Activity setResult(int, Intent) used in
     * onActivityResult. Every step runs inside one try, so a missing key or bad number stops the
     * rest silently and leaves the UI partly updated.
     */
    private void setResult(String result) {
        StringBuilder resultStr = new StringBuilder();
        try {

            JSONObject resultJson = new JSONObject(result);

            JSONObject resultObject = resultJson.getJSONObject("result");
            // The token id is saved before any score is read, so it is stored even when parsing
            // fails later.
            SpUtils.putString(mContext, "tokenId", resultJson.getString("tokenId"));

            // If "overall" is absent, score keeps the value of the previous attempt and is used
            // below.
            if (resultObject.has("overall")) {
                resultStr.append("总    分");
                resultStr.append(": ");
                resultStr.append(resultObject.getString("overall"));
                resultStr.append("\n");
                score = resultObject.getString("overall");
                Log.e("overall", resultObject.getString("overall"));
            }
            //重音
            resetStar();
            if (resultObject.has("stress")) {
                Log.e("stress", resultObject.getString("stress"));
                // Stress lights all five stars only when its value is exactly the string "100";
                // any other value leaves the row empty after resetStar.
                if (resultObject.getString("stress").equals("100")) {
                    stressStarOne.setImageResource(R.drawable.star_sel);
                    stressStarTwo.setImageResource(R.drawable.star_sel);
                    stressStarThree.setImageResource(R.drawable.star_sel);
                    stressStarFour.setImageResource(R.drawable.star_sel);
                    stressStarFive.setImageResource(R.drawable.star_sel);
                }
            }
            // Word mode shows the stress row and hides the sentence rows; its pronunciation value
            // is read from the first phoneme of the first word.
            if (mCoreType.equals("word.eval.pro")) {
                fluencyLayout.setVisibility(View.GONE);
                rhythmLayout.setVisibility(View.GONE);
                integrityLayout.setVisibility(View.GONE);
                stressLayout.setVisibility(View.VISIBLE);
                resultStr.append("音素得分：/");
                String ps = resultObject.getJSONArray("words").getJSONObject(0).getJSONArray("phonemes").getJSONObject(0).getString("pronunciation");
                pronunciationList.add(Integer.valueOf(ps));
                Log.e("okLearnWordActivity", ps);
                // Star bands: 20 to 40 is one, 41 to 60 two, 61 to 80 three, 81 to 99 four,
                // exactly 100 five, and below 20 none; e.g. 73 lights three. setStar uses the same
                // bands.
                if (Integer.valueOf(ps) > 19 && Integer.valueOf(ps) < 41) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(ps) > 40 && Integer.valueOf(ps) < 61) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(ps) > 60 && Integer.valueOf(ps) < 81) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(ps) > 80 && Integer.valueOf(ps) < 100) {
                    pronunciationStarOne.setImageResource(R.drawable.star_sel);
                    pronunciationStarTwo.setImageResource(R.drawable.star_sel);
                    pronunciationStarThree.setImageResource(R.drawable.star_sel);
                    pronunciationStarFour.setImageResource(R.drawable.star_sel);
                } else if (Integer.valueOf(ps) == 100) {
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
                // Sentence mode takes pronunciation, integrity, fluency and rhythm from the result
                // object itself.
                setStar(resultObject);
            }
            // Below 60 the attempt fails: the error sound plays, the failure panel shows, all
            // three main panels hide and scoreList is not updated, though the sub-score lists
            // already were.
            if (Integer.valueOf(score) < 60) {
                startPlayerNoCompletion(R.raw.error);
                againLayout.setVisibility(View.VISIBLE);
                againChangePic.setVisibility(View.VISIBLE);
                controlPage(8, 8, 8);
            } else {
                // Summary stars: 60 to 69 is one, 70 to 89 two, 90 to 100 three; e.g. 88 lights
                // two.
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
                controlPage(8, 8, 0);
                // Only this success path uses startPlayer; the failure path uses
                // startPlayerNoCompletion.
                startPlayer(R.raw.success);
                setScore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows score as digit images; setResult calls it only for scores of 60 or more, so the
     * one-digit branch does not arise from there.
     */
    private void setScore() {
        int scoreNum = score.length();
        // A three-digit score is always drawn as 1, 0, 0, whatever its characters are.
        if (scoreNum == 3) {
            hundredsPlace.setVisibility(View.VISIBLE);
            tensPlace.setVisibility(View.VISIBLE);
            hundredsPlace.setImageResource(R.mipmap.one);
            tensPlace.setImageResource(R.mipmap.zero);
            unitsPlace.setImageResource(R.mipmap.zero);
        } else if (score.length() == 2) {
            // Each digit character is matched against number[] and drawn with picList at the same
            // position: "87" draws picList[8] and picList[7].
            String tens = score.substring(0, 1);
            String units = score.substring(1, 2);
            for (int j = 0; j < picList.length; j++) {
                if (tens.equals(number[j])) {
                    tensPlace.setImageResource(picList[j]);
                }
                if (units.equals(number[j])) {
                    unitsPlace.setImageResource(picList[j]);
                }
            }
            hundredsPlace.setVisibility(View.GONE);
            tensPlace.setVisibility(View.VISIBLE);
        } else if (score.length() == 1) {
            // With one digit both higher places are hidden and only unitsPlace is set.
            hundredsPlace.setVisibility(View.GONE);
            tensPlace.setVisibility(View.GONE);
            for (int j = 0; j < picList.length; j++) {
                if (score.equals(number[j])) {
                    unitsPlace.setImageResource(picList[j]);
                }
            }
        }

    }

    /**
     * Fills the four sentence rows with the same bands as setResult and appends each value to its
     * list before banding. A missing key skips that row and its list. A non-integer value throws
     * NumberFormatException, which these catches do not take, so it reaches setResult's catch.
     */
    private void setStar(JSONObject result) {
        if (result.has("pronunciation")) {
            try {
                String pronunciation = result.getString("pronunciation");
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
        // Integrity is checked before fluency and rhythm; a failure in one row does not undo the
        // rows and lists already filled.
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
     * Returns every star to its empty image; the fill code only ever selects stars, so without
     * this a lower score would keep the stars of the previous attempt.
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
     * Receives the engine's callbacks for the recording started in onTouchListener; only the end
     * callback does work.
     */
    OnRecordListener mOnRecordListener = new OnRecordListener() {
        @Override//所有事件的开始
        public void onRecordStart() {

        }

        @Override//录音音量
        public void onRecording(int logId, int vol) {

        }

        // Closes the progress dialog from the microphone release, shows any engine error, then
        // passes the raw result to setResult.
        @Override
        public void onRecordEnd(String result) {
            hideProgress();
            String finalErrorMessage = null;
            try {
                JSONObject msg = new JSONObject(result);
                // getString throws when "error" is absent, which the catch absorbs, so results
                // without that key go straight to setResult.
                if (!TextUtils.isEmpty(msg.getString("error"))) {
                    finalErrorMessage = msg.getString("error");
                    showErrorDialog(finalErrorMessage);
                    Log.e("okErrorMessage", "返回错误===>" + msg.getString("error"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // setResult runs in every case, with or without an error.
            setResult(result);
        }
    };

    /**
     * a, b and c are visibility constants for the picture layer, record panel and score panel;
     * callers pass 0 (VISIBLE) and 8 (GONE), e.g. (8, 0, 8) shows only the record panel.
     */
    private void controlPage(int a, int b, int c) {
        addLayout.setVisibility(a);
        showWordRecordLayout.setVisibility(b);
        showWordScoreLayout.setVisibility(c);
    }

    /**
     * Shows the evaluation panel and posts the latest attempt's lesson id, score and text.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        evaluationLayout.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        params.put("course_id", SpUtils.getString(mContext, "lessonId"));
        params.put("score", score);
        params.put("content", model.getContents().get(index).getRecord_data());
        // Type "2" is sent for text with a space and "1" otherwise, the same rule that picks
        // sentence or word scoring.
        if (model.getContents().get(index).getRecord_data().contains(" ")) {
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }
        // Request id 1; its response is ignored like every other.
        OkGoUtil.getInstance().post(this, "Student/studyRecord", 1, params, this);
    }

    /**
     * Responses to both requests (1 for study records, 2 for completion) are accepted and
     * discarded.
     */
    @Override
    public void onSuccessful(String result, int requestId) {

    }

    @Override
    public void onError(String errorMsg, int requestId) {

    }

    @Override
    public void onFailure(String errorMsg, int code, int requestId) {

    }

    /**
     * Stores the book name, lesson folder, page index and score averages under SpUtils keys; the
     * index and path are what setData and initData read when the lesson is resumed.
     */
    private void saveData() {
        SpUtils.putString(mContext, "bookName", "LA");
        SpUtils.putString(mContext, "path", path);
        SpUtils.putInt(mContext, "index", index);
        // An empty list writes back the stored value unchanged, so a session without scores keeps
        // the earlier average; e.g. pronunciation values 60 and 81 store 70.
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
     * Resumes at the saved page: index is set one below it because toRight increments before
     * loading, so a saved index of 2 loads page 2.
     */
    private void setData() {
        index = SpUtils.getInt(mContext, "index") - 1;
        toRight();
    }

    /**
     * Counts an operation at most once per page, keyed by the current page's record_data: tapping
     * two voiced layers and watching the video on one page adds 2 to openNum. A duplicate returns
     * before the increment.
     */
    private void setOpenNum(String operation) {
        switch (operation) {
            case "click":
                // The first entry skips the duplicate scan; otherwise the loop returns as soon as
                // the page text is already present.
                if (clickList == null || clickList.size() == 0) {
                    clickList.add(model.getContents().get(index).getRecord_data());
                } else {
                    for (int i = 0; i < clickList.size(); i++) {
                        if (clickList.get(i).equals(model.getContents().get(index).getRecord_data())) {
                            return;
                        }
                    }
                    clickList.add(model.getContents().get(index).getRecord_data());
                }
                break;
            case "watch":
                if (watchList == null || watchList.size() == 0) {
                    watchList.add(model.getContents().get(index).getRecord_data());
                } else {
                    for (int i = 0; i < watchList.size(); i++) {
                        if (watchList.get(i).equals(model.getContents().get(index).getRecord_data())) {
                            return;
                        }
                    }
                    watchList.add(model.getContents().get(index).getRecord_data());
                }
                break;
            case "record":
                if (recordList == null || recordList.size() == 0) {
                    recordList.add(model.getContents().get(index).getRecord_data());
                } else {
                    for (int i = 0; i < recordList.size(); i++) {
                        if (recordList.get(i).equals(model.getContents().get(index).getRecord_data())) {
                            return;
                        }
                    }
                    recordList.add(model.getContents().get(index).getRecord_data());
                }
                break;
        }
        // An operation name that matches no case still reaches this increment.
        openNum++;
    }

    /**
     * Closes this screen once the game activity started with request code 100 returns data; other
     * results keep it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The games' result (request 100) goes on to the book page, which then lights its stars.
        if (data != null && requestCode == 100) {
            // This is Activity.setResult(int, Intent), not the private setResult(String).
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Stops any playing audio and saves progress on every destroy, so the stored index and
     * averages reflect this session's last state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        saveData();
    }

}
