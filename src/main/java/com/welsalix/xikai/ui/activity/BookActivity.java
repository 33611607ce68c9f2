/*
 * Shows the sections of one book as a swipeable pager of section images and opens the matching
 * lesson, test or game screen for the chosen section. initData reads the book id from the
 * launching intent, restores the page last saved for that book and posts a section-list request.
 * onSuccessful (what 0) parses the reply into getSectionListModel, sets the star or diamond row
 * for the current page and builds the pager. Page changes update pos and stars, which the click
 * handlers and doIntent read. Child screens return through onActivityResult, which lights icons
 * from stars and posts the request again with what 1 to refresh the model. onDestroy saves bookId
 * and pos to SpUtils so reopening the same book returns to that page, and Magic-Card books use the
 * diamond row instead of stars.
 */
package com.welsalix.xikai.ui.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.MyViewPager;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnUploadListener;
import com.welsalix.xikai.interfaces.CallBack;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.GetSectionListModel;
import com.welsalix.xikai.ui.activity.funboxseries.DiscoveryLandActivity;
import com.welsalix.xikai.ui.activity.funboxseries.ReaderActivity;
import com.welsalix.xikai.ui.activity.funboxseries.TemplateOneActivity;
import com.welsalix.xikai.ui.activity.funboxseries.TemplateThreeActivity;
import com.welsalix.xikai.ui.activity.funboxseries.TemplateTwoActivity;
import com.welsalix.xikai.ui.activity.ican.ICanActivity;
import com.welsalix.xikai.ui.activity.laseries.LanguageArtsActivity;
import com.welsalix.xikai.ui.activity.magiccard.MagicCardActivity;
import com.welsalix.xikai.ui.activity.magiccard.MagicCardToGameActivity;
import com.welsalix.xikai.ui.activity.maxmousyseries.M2M4CommonActivity;
import com.welsalix.xikai.ui.activity.maxmousyseries.MMFestivalActivity;
import com.welsalix.xikai.ui.activity.maxmousyseries.MMLearnPartActivity;
import com.welsalix.xikai.ui.activity.maxmousyseries.MMPhonicsActivity;
import com.welsalix.xikai.ui.activity.pkuce.PKUCEActivity;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives network replies as the OnUploadListener passed to OkGoUtil; the what argument tells the
 * first load (0) apart from the refresh sent after a child screen returns (1).
 */
public class BookActivity extends BaseActivity implements View.OnClickListener, OnUploadListener {

    /**
     * Comes from the "bookId" intent extra; sent as book_id in both requests and saved as
     * "scrollBookId" in onDestroy.
     */
    private String bookId;
    private TextView type;
    private MyViewPager viewPager;
    /**
     * One ImageView per section, in the same order as getData(), so a pager position is also a
     * section index; the adapter count and the arrow wrap-around read its size.
     */
    private ArrayList<ImageView> imageList = new ArrayList<>();
    /**
     * Index into getData() of the selected section, restored from "scrollTo" for the same book and
     * changed by onPageSelected; the action buttons all act on this section.
     */
    private int pos = 0;
    /**
     * The selected section's getStars() string as last read; onActivityResult maps "0" to "4" from
     * it to decide which icons to light.
     */
    private String stars = "0";
    /**
     * Null until the first reply is parsed; while it is null onClick ignores every button except
     * return. The refresh reply replaces it wholesale.
     */
    private GetSectionListModel getSectionListModel;
    private ImageView starOne, starTwo, starThree, diamondOne, diamondTwo, diamondThree, diamondFour,
            diamondLearn, diamondSpell, diamondPlay, diamondTest, testIv, learnIv, playIv;
    /**
     * Only one of the two rows is shown, chosen in initData by whether bookName contains
     * "Magic-Card".
     */
    private RelativeLayout diamondLayout, starLayout;
    /**
     * Read once from DataManager in initData; setStar, setData, setDiamondWhetherShow and
     * onActivityResult all branch on whether it contains "Magic-Card".
     */
    private String bookName;

    @Override
    public int setLayout() {
        return R.layout.activity_book;
    }

    @Override
    protected void initView() {
        type = (TextView) findViewById(R.id.type);
        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        starOne = (ImageView) findViewById(R.id.star_one);
        starTwo = (ImageView) findViewById(R.id.star_two);
        starThree = (ImageView) findViewById(R.id.star_three);
        testIv = (ImageView) findViewById(R.id.test_iv);
        learnIv = (ImageView) findViewById(R.id.learn_iv);
        playIv = (ImageView) findViewById(R.id.play_iv);
        findViewById(R.id.return_iv).setOnClickListener(this);
        findViewById(R.id.left_iv).setOnClickListener(this);
        findViewById(R.id.right_iv).setOnClickListener(this);
        findViewById(R.id.start_button).setOnClickListener(this);
        diamondLayout = (RelativeLayout) findViewById(R.id.diamond_layout);
        starLayout = (RelativeLayout) findViewById(R.id.star_layout);
        diamondOne = (ImageView) findViewById(R.id.diamond_one);
        diamondTwo = (ImageView) findViewById(R.id.diamond_two);
        diamondThree = (ImageView) findViewById(R.id.diamond_three);
        diamondFour = (ImageView) findViewById(R.id.diamond_four);
        diamondLearn = (ImageView) findViewById(R.id.diamond_learn);
        diamondLearn.setOnClickListener(this);
        diamondSpell = (ImageView) findViewById(R.id.diamond_spell);
        diamondSpell.setOnClickListener(this);
        diamondPlay = (ImageView) findViewById(R.id.diamond_play);
        diamondPlay.setOnClickListener(this);
        diamondTest = (ImageView) findViewById(R.id.diamond_test);
        diamondTest.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        learnIv.setOnClickListener(this);
        playIv.setOnClickListener(this);
        testIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        // The saved page applies only when the stored "scrollBookId" matches this book: leaving
        // book A on page 3 and reopening A gives pos 3, while opening book B gives 0. The null
        // check keeps equals from being called on a null id.
        pos = bookId != null && bookId.equals(SpUtils.getString(this, "scrollBookId")) ? SpUtils.getInt(this, "scrollTo", 0) : 0;
        // The dialog stays up until onSuccessful, onFailure or onError(String) calls hideProgress.
        showDialog(getString(R.string.Pleasewaitmoment), true);
        Map<String, Object> map = new HashMap<>();
        map.put("book_id", bookId);
        // Request code 0 sends the reply to the first case of onSuccessful, the one that builds
        // the pager.
        OkGoUtil.getInstance().post(this, "Student/getSectionList", 0, map, BookActivity.this);
        bookName = DataManager.getInstance().getWhichBook();
        if (!TextUtils.isEmpty(bookName) && bookName.contains("Magic-Card")) {
            diamondLayout.setVisibility(View.VISIBLE);
            starLayout.setVisibility(View.GONE);
        } else {
            diamondLayout.setVisibility(View.GONE);
            starLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one ImageView per section, attaches the adapter, jumps to the saved page and installs
     * the page listener that keeps pos, stars and the icon rows in step with the visible page.
     */
    private void setData(final GetSectionListModel getSectionListModel) {
        for (int i = 0; i < getSectionListModel.getData().size(); i++) {
            ImageView imageView = new ImageView(this);
            if (!TextUtils.isEmpty(bookName) && bookName.contains("Magic-Card")) {
                // Memory and disk caching are both turned off, so each picture is fetched again
                // whenever this runs; Magic-Card books only get a different placeholder.
                Glide.with(this).load(getSectionListModel.getData().get(i).getPicture()).placeholder(R.mipmap.mc_home).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
            } else {
                Glide.with(this).load(getSectionListModel.getData().get(i).getPicture()).placeholder(R.mipmap.en_loading).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
            }
            // FIT_XY stretches each picture to fill the whole page regardless of its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageList.add(imageView);
        }
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        // A tap on a page launches the lesson for that page's own index, passed in by the adapter,
        // rather than reading pos.
        myPagerAdapter.setCallBack(position -> doIntent(position));
        // Jumps to the saved page only for the same book. The page listener is added below, after
        // this jump, so the jump does not reach onPageSelected; that is why onSuccessful sets the
        // icons for pos before calling setData.
        if (!TextUtils.isEmpty(SpUtils.getString(this, "scrollBookId")) && SpUtils.getString(this, "scrollBookId").equals(bookId)) {
            viewPager.setCurrentItem(SpUtils.getInt(this, "scrollTo"));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // setStar takes the index as a parameter, so calling it before pos is updated is
                // fine; setDiamondWhetherShow below reads the field and must come after pos = i.
                setStar(i);
                pos = i;
                // Kept for onActivityResult, which has no other way to know the selected section's
                // star count.
                stars = getSectionListModel.getData().get(pos).getStars();
                // A total of "2" hides the third star and "3" shows it; any other value leaves the
                // third star as it was on the previous page.
                if (getSectionListModel.getData().get(pos).getTotal_stars().equals("2")) {
                    starThree.setVisibility(View.GONE);
                } else if (getSectionListModel.getData().get(pos).getTotal_stars().equals("3")) {
                    starThree.setVisibility(View.VISIBLE);
                }
                // Sources containing "Discovery" or "Festival" get no play button; every other
                // page shows it again, so swiping away from such a page restores the button.
                if (getSectionListModel.getData().get(pos).getLesson_source().contains("Discovery") || getSectionListModel.getData().get(pos).getLesson_source().contains("Festival")) {
                    playIv.setVisibility(View.GONE);
                } else {
                    playIv.setVisibility(View.VISIBLE);
                }
                setDiamondWhetherShow();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Runs only for Magic-Card books; shows each of learn, spell, play and test when its flag is
     * "1" and resets margins so the last visible button has no negative right margin. Example:
     * learn "1", spell "1", play "0", test "0" makes play hide and set spell to margin 0, then the
     * test-else branch sees play "0" and sets spell to 0 again, leaving learn overlapping by -30
     * and spell flush at the end.
     */
    private void setDiamondWhetherShow() {
        if (!TextUtils.isEmpty(bookName) && bookName.contains("Magic-Card")) {
            //控制钻石显示隐藏
            if (getSectionListModel.getData().get(pos).getLearn().equals("1")) {
                diamondLearn.setVisibility(View.VISIBLE);
                setMargin(diamondLearn, false);
            } else {
                diamondLearn.setVisibility(View.GONE);
            }
            if (getSectionListModel.getData().get(pos).getSpell().equals("1")) {
                diamondSpell.setVisibility(View.VISIBLE);
                setMargin(diamondSpell, false);
            } else {
                diamondSpell.setVisibility(View.GONE);
            }
            if (getSectionListModel.getData().get(pos).getPlay().equals("1")) {
                diamondPlay.setVisibility(View.VISIBLE);
                setMargin(diamondPlay, false);
            } else {
                diamondPlay.setVisibility(View.GONE);
                setMargin(diamondSpell, true);
            }
            // When test is visible it is the last button, so spell and play go back to the
            // overlapping margin, undoing the zero margin the play branch may have given spell.
            if (getSectionListModel.getData().get(pos).getTest().equals("1")) {
                diamondTest.setVisibility(View.VISIBLE);
                setMargin(diamondTest, true);
                setMargin(diamondSpell, false);
                setMargin(diamondPlay, false);
            } else {
                diamondTest.setVisibility(View.GONE);
                if (getSectionListModel.getData().get(pos).getPlay().equals("1")) {
                    setMargin(diamondSpell, false);
                } else {
                    setMargin(diamondSpell, true);
                }
                setMargin(diamondPlay, true);
            }
            // The total picks how many diamond slots are visible, from two to four; any other
            // value leaves the slots as the previous page set them.
            switch (getSectionListModel.getData().get(pos).getTotal_stars()) {
                case "2":
                    diamondOne.setVisibility(View.VISIBLE);
                    diamondTwo.setVisibility(View.VISIBLE);
                    diamondThree.setVisibility(View.GONE);
                    diamondFour.setVisibility(View.GONE);
                    break;
                case "3":
                    diamondOne.setVisibility(View.VISIBLE);
                    diamondTwo.setVisibility(View.VISIBLE);
                    diamondThree.setVisibility(View.VISIBLE);
                    diamondFour.setVisibility(View.GONE);
                    break;
                case "4":
                    diamondOne.setVisibility(View.VISIBLE);
                    diamondTwo.setVisibility(View.VISIBLE);
                    diamondThree.setVisibility(View.VISIBLE);
                    diamondFour.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records the section in SpUtils and DataManager, then picks the target screen from the book
     * name and lesson source and starts it with request code 100. It returns with nothing started
     * when the source is empty or when no branch matches.
     */
    private void doIntent(int position) {
        DataManager.getInstance().setMyLesson(false);
        SpUtils.putString(mContext, "lessonId", getSectionListModel.getData().get(position).getSection_id());
        DataManager.getInstance().setLessonId(getSectionListModel.getData().get(position).getSection_id());
        Class cls = null;
        String whichBook = DataManager.getInstance().getWhichBook();
        String lesson_source = getSectionListModel.getData().get(position).getLesson_source();
        // An empty source stops here after lessonId is already stored, but before the course and
        // examId are written.
        if (TextUtils.isEmpty(lesson_source)) {
            return;
        }
        // Festival sources get a hyphen before their last character before being stored, e.g.
        // "Festival3" becomes "Festival-3"; the routing checks below still use the unmodified
        // lesson_source.
        if (lesson_source.contains("Festival")) {
            String endPartsReplaced = lesson_source.substring(lesson_source.length() - 1);
            String headPartsReplaced = lesson_source.substring(0, lesson_source.length() - 1);
            SpUtils.putString(mContext, "Lesson_source", headPartsReplaced + "-" + endPartsReplaced);
            DataManager.getInstance().setCourse(headPartsReplaced + "-" + endPartsReplaced);
        } else {
            SpUtils.putString(mContext, "Lesson_source", lesson_source);
            DataManager.getInstance().setCourse(lesson_source);
        }
        // Only DataManager is refilled from the saved "whichBook"; the local whichBook keeps the
        // value read above, so an empty name matches none of the branches below and no screen
        // starts.
        if (TextUtils.isEmpty(whichBook)) {
            DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
        }
        // Turning null into "" lets the contains checks below run without a null check each.
        if (whichBook == null) {
            whichBook = "";
        }
        // Checks run in order and use contains, so a source with both "Discovery" and "-1" goes to
        // the Discovery screen, and a source containing "-1" is caught before the "-2" and "-3"
        // checks.
        if (whichBook.contains("FunBox")) {
            if (lesson_source.contains("Discovery")) {
                cls = DiscoveryLandActivity.class;
            } else if (lesson_source.contains("reader") || lesson_source.contains("Reader")) {
                cls = ReaderActivity.class;
            } else if (lesson_source.contains("-1")) {
                cls = TemplateOneActivity.class;
            } else if (lesson_source.contains("-2")) {
                cls = TemplateTwoActivity.class;
            } else if (lesson_source.contains("-3")) {
                cls = TemplateThreeActivity.class;
            }
        } else if (whichBook.contains("M&M")) {
            // Book2 and Book4 each send one exact lesson source to the shared common screen; other
            // sources go to phonics, festival, or otherwise the learn-part screen.
            if (whichBook.contains("Book2")) {
                if (lesson_source.equals("lesson10-1")) {
                    cls = M2M4CommonActivity.class;
                } else if (lesson_source.contains("Phonics")) {
                    cls = MMPhonicsActivity.class;
                } else if (lesson_source.contains("Festival")) {
                    cls = MMFestivalActivity.class;
                } else {
                    cls = MMLearnPartActivity.class;
                }
            } else if (whichBook.contains("Book4")) {
                if (lesson_source.equals("lesson8-1")) {
                    cls = M2M4CommonActivity.class;
                } else if (lesson_source.contains("Phonics")) {
                    cls = MMPhonicsActivity.class;
                } else if (lesson_source.contains("Festival")) {
                    cls = MMFestivalActivity.class;
                } else {
                    cls = MMLearnPartActivity.class;
                }
            } else {
                if (lesson_source.contains("Phonics")) {
                    cls = MMPhonicsActivity.class;
                } else if (lesson_source.contains("Festival")) {
                    cls = MMFestivalActivity.class;
                } else {
                    cls = MMLearnPartActivity.class;
                }
            }
        } else if (whichBook.contains("LA")) {
            cls = LanguageArtsActivity.class;
        } else if (whichBook.contains("I CAN")) {
            cls = ICanActivity.class;
        } else if (whichBook.contains("PKUCE")) {
            cls = PKUCEActivity.class;
        } else if (whichBook.contains("Magic-Card")) {
            cls = MagicCardActivity.class;
        }
        // examId is written even when no screen is chosen just below.
        SpUtils.putString(mContext, "examId", getSectionListModel.getData().get(position).getCla_que_id());
        if (cls == null) {
            return;
        }
        // Request code 100 makes onActivityResult take its lesson branch.
        startActivityForResult(new Intent(this, cls), 100);
    }

    /**
     * Maps the section's stars string to an internal level ("4" to 0, "3" to 1, "2" to 2, "1" to
     * 3) and paints the rows; any other string, "0" included, falls to the default and greys every
     * icon. Example: stars "2" on a Magic-Card book gives level 2, lighting the first two diamonds
     * and greying the last two.
     */
    private void setStar(int pos) {
        int totalStar = -1;
        switch (getSectionListModel.getData().get(pos).getStars()) {
            case "4":
                totalStar = 0;
                break;
            case "3":
                totalStar = 1;
                break;
            case "2":
                totalStar = 2;
                break;
            case "1":
                totalStar = 3;
                break;
        }
        switch (totalStar) {
            // Level 0 lights all four diamonds and greys all three stars whatever the book.
            case 0:
                diamondOne.setImageResource(R.mipmap.diamond_light);
                diamondTwo.setImageResource(R.mipmap.diamond_light);
                diamondThree.setImageResource(R.mipmap.diamond_light);
                diamondFour.setImageResource(R.mipmap.diamond_light);
                starOne.setImageResource(R.mipmap.grey_star);
                starTwo.setImageResource(R.mipmap.grey_star);
                starThree.setImageResource(R.mipmap.grey_star);
                break;
            // Level 1 sets only three icons, so the fourth diamond keeps whatever the previous
            // page left on it.
            case 1:
                if (!TextUtils.isEmpty(bookName) && bookName.contains("Magic-Card")) {
                    diamondOne.setImageResource(R.mipmap.diamond_light);
                    diamondTwo.setImageResource(R.mipmap.diamond_light);
                    diamondThree.setImageResource(R.mipmap.diamond_light);
                } else {
                    starOne.setImageResource(R.mipmap.yellow_star);
                    starTwo.setImageResource(R.mipmap.yellow_star);
                    starThree.setImageResource(R.mipmap.yellow_star);
                }
                break;

            case 2:
                if (!TextUtils.isEmpty(bookName) && bookName.contains("Magic-Card")) {
                    diamondOne.setImageResource(R.mipmap.diamond_light);
                    diamondTwo.setImageResource(R.mipmap.diamond_light);
                    diamondThree.setImageResource(R.mipmap.diamond_grey);
                    diamondFour.setImageResource(R.mipmap.diamond_grey);
                } else {
                    starOne.setImageResource(R.mipmap.yellow_star);
                    starTwo.setImageResource(R.mipmap.yellow_star);
                    starThree.setImageResource(R.mipmap.grey_star);
                }
                break;

            case 3:
                if (!TextUtils.isEmpty(bookName) && bookName.contains("Magic-Card")) {
                    diamondOne.setImageResource(R.mipmap.diamond_light);
                    diamondTwo.setImageResource(R.mipmap.diamond_grey);
                    diamondThree.setImageResource(R.mipmap.diamond_grey);
                    diamondFour.setImageResource(R.mipmap.diamond_grey);
                } else {
                    starOne.setImageResource(R.mipmap.yellow_star);
                    starTwo.setImageResource(R.mipmap.grey_star);
                    starThree.setImageResource(R.mipmap.grey_star);
                }
                break;

            default:
                starOne.setImageResource(R.mipmap.grey_star);
                starTwo.setImageResource(R.mipmap.grey_star);
                starThree.setImageResource(R.mipmap.grey_star);
                diamondOne.setImageResource(R.mipmap.diamond_grey);
                diamondTwo.setImageResource(R.mipmap.diamond_grey);
                diamondThree.setImageResource(R.mipmap.diamond_grey);
                diamondFour.setImageResource(R.mipmap.diamond_grey);
                break;
        }
    }

    /**
     * Replaces the view's layout params with a fixed pixel size and a right margin; -30 makes the
     * next button overlap this one, while lastDiamond gives zero margins so the row ends flush.
     */
    private void setMargin(ImageView imageView, boolean lastDiamond) {
        LinearLayout.LayoutParams params;
        // The type view's text, read at each call, picks the larger 360x200 size when it equals
        // this marker string; any other text gives 162x90.
        if (type.getText().equals("sw480平板")) {
            params = new LinearLayout.LayoutParams(360, 200);
        } else {
            params = new LinearLayout.LayoutParams(162, 90);
        }
        if (lastDiamond) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(0, 0, -30, 0);
        }
        imageView.setLayoutParams(params);
    }

    @Override
    public void onSuccessful(String result, int what) {
        hideProgress();
        Gson gson = GsonSingle.getGson();
        switch (what) {
            case 0:
                getSectionListModel = gson.fromJson(result, GetSectionListModel.class);
                // Any code other than "200" leaves the pager unbuilt.
                if (getSectionListModel != null && getSectionListModel.getCode().equals("200")) {
                    // pos comes from the saved "scrollTo" for this book; it is reset to 0 when it
                    // is past the end of this list.
                    if (getSectionListModel.getData().size() <= pos) {
                        pos = 0;
                    }
                    // Unlike onPageSelected, nothing here sets the play button visible; it is only
                    // hidden for Discovery and Festival sources.
                    if (getSectionListModel.getData().get(pos).getLesson_source().contains("Discovery") || getSectionListModel.getData().get(pos).getLesson_source().contains("Festival")) {
                        playIv.setVisibility(View.GONE);
                    }
                    setDiamondWhetherShow();
                    stars = getSectionListModel.getData().get(pos).getStars();
                    if (getSectionListModel.getData().get(pos).getTotal_stars().equals("2")) {
                        starThree.setVisibility(View.GONE);
                    }
                    if (getSectionListModel.getData().get(pos).getTotal_stars().equals("3")) {
                        starThree.setVisibility(View.VISIBLE);
                    }
                    // The icons for pos are set here, before setData, because the saved-page jump
                    // inside setData does not reach onPageSelected.
                    setStar(pos);
                    setData(getSectionListModel);
                }
                break;
            case 1:
                // The refresh after a child screen replaces the model and rereads stars for the
                // current pos; the pager images and icon rows are not rebuilt here.
                getSectionListModel = gson.fromJson(result, GetSectionListModel.class);
                if (getSectionListModel != null && getSectionListModel.getCode().equals("200")) {
                    stars = getSectionListModel.getData().get(pos).getStars();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Response response) {
    }

    @Override
    public void onFailure(String info, int what, int code) {
        hideProgress();
        ToastUtil.showToast(mContext, info);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(String result, int what) {
        hideProgress();
        ToastUtil.showToast(mContext, result);
    }

    @Override
    public void onClick(View v) {
        if (getSectionListModel == null && v.getId() != R.id.return_iv) {
            return;
        }
        switch (v.getId()) {
            case R.id.left_iv:
                // The arrows wrap around: with 5 sections, left on page 0 goes to page 4 and right
                // on page 4 goes to page 0. The resulting page change goes through onPageSelected,
                // which updates pos.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(imageList.size() - 1);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.right_iv:
                if (viewPager.getCurrentItem() == imageList.size() - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            // Both test buttons store examId and also pass it as an extra; request code 300 sends
            // the result to the test branch of onActivityResult.
            case R.id.test_iv:
            case R.id.diamond_test:
                SpUtils.putString(mContext, "examId", getSectionListModel.getData().get(pos).getCla_que_id());
                Intent intent = new Intent(mContext, TestActivity.class);
                intent.putExtra("which", "Test");
                intent.putExtra("exam_id", getSectionListModel.getData().get(pos).getCla_que_id());
                startActivityForResult(intent, 300);
                break;
            case R.id.learn_iv:
            case R.id.diamond_learn:
                doIntent(pos);
                break;
            // The game path is AppConst.PATH, the book name and the lesson source joined with no
            // separator added, so any separator has to be part of those values; request code 200
            // is handled like a lesson result.
            case R.id.play_iv:
                SpUtils.putString(mContext, "lessonId", getSectionListModel.getData().get(pos).getSection_id());
                DataManager.getInstance().setCourse(getSectionListModel.getData().get(pos).getLesson_source());
                Intent clickGame = new Intent(mContext, ClickToGameActivity.class);
                clickGame.putExtra("path", AppConst.PATH + DataManager.getInstance().getWhichBook() + getSectionListModel.getData().get(pos).getLesson_source());
                startActivityForResult(clickGame, 200);
                break;
            // Same as the play button but opens the Magic-Card game screen with isPreToGame set.
            case R.id.diamond_play:
                SpUtils.putString(mContext, "lessonId", getSectionListModel.getData().get(pos).getSection_id());
                DataManager.getInstance().setCourse(getSectionListModel.getData().get(pos).getLesson_source());
                Intent preToGame = new Intent(mContext, MagicCardToGameActivity.class);
                preToGame.putExtra("path", AppConst.PATH + DataManager.getInstance().getWhichBook() + getSectionListModel.getData().get(pos).getLesson_source());
                preToGame.putExtra("isPreToGame", true);
                startActivityForResult(preToGame, 200);
                break;
            // Repeats doIntent's bookkeeping but always opens the Magic-Card screen with isToSpell
            // set and stores the source without the Festival hyphen rewrite; request code 100.
            case R.id.diamond_spell:
                DataManager.getInstance().setMyLesson(false);
                SpUtils.putString(mContext, "lessonId", getSectionListModel.getData().get(pos).getSection_id());
                DataManager.getInstance().setLessonId(getSectionListModel.getData().get(pos).getSection_id());
                Class cls = null;
                String whichBook = DataManager.getInstance().getWhichBook();
                String lesson_source = getSectionListModel.getData().get(pos).getLesson_source();
                if (TextUtils.isEmpty(lesson_source)) {
                    return;
                }
                SpUtils.putString(mContext, "Lesson_source", lesson_source);
                DataManager.getInstance().setCourse(lesson_source);
                if (TextUtils.isEmpty(whichBook)) {
                    DataManager.getInstance().setWhichBook(SpUtils.getString(mContext, "whichBook"));
                }
                cls = MagicCardActivity.class;
                SpUtils.putString(mContext, "examId", getSectionListModel.getData().get(pos).getCla_que_id());
                Intent toSpell = new Intent(this, cls);
                toSpell.putExtra("isToSpell", true);
                startActivityForResult(toSpell, 100);
                break;
            case R.id.return_iv:
                finish();
                break;
            // The start button does the same as learn: it opens the lesson for the current pos.
            case R.id.start_button:
                doIntent(pos);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 100 || requestCode == 200) {
                int totalStar = -1;
                switch (stars) {
                    case "0":
                        totalStar = 0;
                        break;
                    case "1":
                        totalStar = 1;
                        break;
                    case "2":
                        totalStar = 2;
                        break;
                    case "3":
                        totalStar = 3;
                        break;
                    case "4":
                        totalStar = 4;
                        break;
                }
                // Levels here equal the star count, unlike setStar's reversed mapping; an
                // unrecognised string leaves totalStar at -1 and changes no icon.
                switch (totalStar) {
                    case 0:
                    case 1:
                        if (bookName.contains("Magic-Card")) {
                            diamondOne.setImageResource(R.mipmap.diamond_light);
                            diamondTwo.setImageResource(R.mipmap.diamond_light);
                        } else {
                            starOne.setImageResource(R.mipmap.yellow_star);
                            starTwo.setImageResource(R.mipmap.yellow_star);
                        }
                        break;

                    case 2:
                        if (bookName.contains("Magic-Card")) {
                            diamondThree.setImageResource(R.mipmap.diamond_light);
                        } else {
                            starThree.setImageResource(R.mipmap.yellow_star);
                        }
                        break;

                    case 3:
                        if (bookName.contains("Magic-Card")) {
                            diamondOne.setImageResource(R.mipmap.diamond_light);
                            diamondTwo.setImageResource(R.mipmap.diamond_light);
                            diamondThree.setImageResource(R.mipmap.diamond_light);
                        } else {
                            starOne.setImageResource(R.mipmap.yellow_star);
                            starTwo.setImageResource(R.mipmap.yellow_star);
                            starThree.setImageResource(R.mipmap.yellow_star);
                        }
                        break;
                    // Level 4 lights all four diamonds whatever the book.
                    case 4:
                        diamondOne.setImageResource(R.mipmap.diamond_light);
                        diamondTwo.setImageResource(R.mipmap.diamond_light);
                        diamondThree.setImageResource(R.mipmap.diamond_light);
                        diamondFour.setImageResource(R.mipmap.diamond_light);
                        break;
                }
            } else if (requestCode == 300) {
                int totalStar = -1;
                switch (stars) {
                    case "0":
                        totalStar = 0;
                        break;
                    case "1":
                        totalStar = 1;
                        break;
                    case "2":
                        totalStar = 2;
                        break;
                    case "3":
                        totalStar = 3;
                        break;
                    case "4":
                        totalStar = 4;
                        break;
                }
                switch (totalStar) {
                    case 2:
                        if (bookName.contains("Magic-Card")) {
                            diamondThree.setImageResource(R.mipmap.diamond_light);
                        } else {
                            starThree.setImageResource(R.mipmap.yellow_star);
                        }
                        break;

                    case 3:
                        if (bookName.contains("Magic-Card")) {
                            diamondOne.setImageResource(R.mipmap.diamond_light);
                            diamondTwo.setImageResource(R.mipmap.diamond_light);
                            diamondThree.setImageResource(R.mipmap.diamond_light);
                        } else {
                            starOne.setImageResource(R.mipmap.yellow_star);
                            starTwo.setImageResource(R.mipmap.yellow_star);
                            starThree.setImageResource(R.mipmap.yellow_star);
                        }
                        break;

                    case 4:
                        diamondOne.setImageResource(R.mipmap.diamond_light);
                        diamondTwo.setImageResource(R.mipmap.diamond_light);
                        diamondThree.setImageResource(R.mipmap.diamond_light);
                        diamondFour.setImageResource(R.mipmap.diamond_light);
                        break;
                    case 0:
                        if (bookName.contains("Magic-Card")) {
                            diamondOne.setImageResource(R.mipmap.diamond_light);
                        } else {
                            starOne.setImageResource(R.mipmap.yellow_star);
                        }
                        break;
                    case 1:
                        if (bookName.contains("Magic-Card")) {
                            diamondOne.setImageResource(R.mipmap.diamond_light);
                        } else {
                            starOne.setImageResource(R.mipmap.yellow_star);
                        }
                        break;
                }
            }
            // what 1 routes the reply to the refresh case of onSuccessful, which updates the model
            // and stars without rebuilding the pager.
            Map<String, Object> map = new HashMap<>();
            map.put("book_id", bookId);
            OkGoUtil.getInstance().post(BookActivity.this, "Student/getSectionList", 1, map, BookActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpUtils.putString(this, "scrollBookId", bookId);
        SpUtils.putInt(this, "scrollTo", pos);
        Glide.get(this).clearMemory();
        System.gc();
    }

    @Override
    public void onUpload(Progress progress) {
    }

    /**
     * Serves the views in imageList directly, so each pager position is the index of a section in
     * getData().
     */
    private class MyPagerAdapter extends PagerAdapter {
        private CallBack callBack;

        public void setCallBack(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = imageList.get(position);
            // callBack is read only when a page is tapped, so setting it just after setAdapter in
            // setData is early enough.
            imageView.setOnClickListener(v -> callBack.onClick(position));
            // Position is always below getCount(), so the modulo gives the same index and adds the
            // same view that is returned.
            container.addView(imageList.get(position % imageList.size()));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in imageList, so instantiateItem can add it
            // again later.
            container.removeView((View) object);
        }
    }
}
