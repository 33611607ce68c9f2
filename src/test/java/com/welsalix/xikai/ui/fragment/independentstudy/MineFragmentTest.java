/*
 * Robolectric tests of the self-study store's mine tab and the screens its rows open. setUp
 * launches the app and taps the logo and then the me button, so each test starts on the mine tab
 * of a freshly booted Device, which tearDown closes. The coupon test saves codes through the input
 * box and reads each coupon tab's first row through the fragment that holds it. The row test opens
 * bought books, help, achievements and settings in turn, backing out between them, and starts the
 * parent academy by intent.
 */
package com.welsalix.xikai.ui.fragment.independentstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;
import com.welsalix.xikai.ui.activity.MyBookActivity;
import com.welsalix.xikai.ui.activity.SetActivity;
import com.welsalix.xikai.ui.activity.independentstudy.AutoLearnShareActivity;
import com.welsalix.xikai.ui.activity.independentstudy.mine.HelpAndFeedbackDetailActivity;
import com.welsalix.xikai.ui.activity.independentstudy.mine.LearnAchievementActivity;
import com.welsalix.xikai.ui.activity.independentstudy.parentacademy.ParentAcademyActivity;
import com.welsalix.xikai.ui.activity.independentstudy.parentacademy.ParentAcademyDetailActivity;
import com.welsalix.xikai.ui.fragment.independentstudy.mine.AvailableCouponFragment;
import com.welsalix.xikai.ui.fragment.independentstudy.mine.LoseEfficacyCouponFragment;
import com.welsalix.xikai.ui.fragment.independentstudy.mine.UsedCouponFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The store's mine tab: coupons, bought books, help, achievements, settings; and the parent academy. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot("test-token-0001");
        device.launch();
        device.tap("iv_logo");
        device.tap("me_rb");
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** The first coupon's title on the page of that fragment class, or null when the page is empty. */
    private String coupon(Class<? extends Fragment> page) {
        // The top activity's fragments are scanned for an instance of the given class because
        // every coupon page's list has the same id, rv.
        for (Fragment f : ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments()) {
            if (!page.isInstance(f)) continue;
            RecyclerView rv = f.getView().findViewById(R.id.rv);
            // An empty list gives null and otherwise the des_tv text of the first row; if no
            // fragment of that class is attached, an AssertionError is thrown instead.
            return rv.getChildCount() == 0 ? null : ((TextView) rv.getChildAt(0).findViewById(R.id.des_tv)).getText().toString();
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * Types the code into the input box and taps the save button; the caller then checks the toast
     * or the list.
     */
    private void save(String code) throws Exception {
        ((EditText) device.find("input")).setText(code);
        device.tap("storage_btn");
    }

    @Test
    public void aCouponSavedByItsCodeIsUsableAndTheTabsSortTheRest() throws Exception {
        device.tap("discount_coupon_layout");
        assertEquals(null, coupon(AvailableCouponFragment.class));
        save("");
        // An empty code and an unknown code each give their own toast; the unknown code stays in
        // the box, while a saved code clears it.
        assertEquals("Please enter a discount code", ShadowToast.getTextOfLatestToast());
        save("NO-SUCH-CODE");
        assertEquals("Wrong coupon code", ShadowToast.getTextOfLatestToast());
        assertEquals("NO-SUCH-CODE", ((EditText) device.find("input")).getText().toString());
        save("WELCOME10");
        assertEquals("", ((EditText) device.find("input")).getText().toString());
        assertEquals("Welcome coupon", coupon(AvailableCouponFragment.class));
        assertEquals(1, ((RecyclerView) device.find("rv")).getItemDecorationCount()); // the reload keeps one gap
        TabLayout tabs = (TabLayout) device.find("tablayout");
        tabs.getTabAt(1).select();
        // Selecting a tab only starts the switch, so settle runs before the page's fragment is
        // read.
        device.settle();
        assertEquals("Spring sale", coupon(UsedCouponFragment.class));
        tabs.getTabAt(2).select();
        device.settle();
        assertEquals("Last year's coupon", coupon(LoseEfficacyCouponFragment.class));
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        device.tap("have_bought_layout");
        assertEquals(MyBookActivity.class, device.top().getClass());
        GridView shelf = (GridView) device.find("gridView_one");
        shelf.performItemClick(shelf.getChildAt(0), 0, 0); // a tap on the first cover
        device.settle();
        assertEquals(AutoLearnShareActivity.class, device.top().getClass());
        assertEquals("12", device.top().getIntent().getStringExtra("id")); // Tom's one bought book
        // Two backs leave the share screen and then the shelf, returning to the mine tab before
        // the next row is tapped.
        device.tap("back");
        device.tap("back");

        device.tap("help_and_feedback_layout");
        device.tap("layout");
        assertEquals(HelpAndFeedbackDetailActivity.class, device.top().getClass());
        // The help answer is loaded as HTML through loadDataWithBaseURL, so the shadow's last
        // loaded data is searched for a heading from it.
        assertTrue(shadowOf((WebView) device.find("webView")).getLastLoadDataWithBaseURL().data.contains("<b>Course books</b>"));
        device.tap("back");
        device.tap("back");

        device.tap("achieve_layout");
        assertEquals(LearnAchievementActivity.class, device.top().getClass());
        RecyclerView rows = (RecyclerView) device.find("achiece_rv");
        assertEquals("1/3", ((TextView) rows.getChildAt(1).findViewById(R.id.ratio_text)).getText().toString());
        device.tap("back");

        device.tap("setting_layout");
        assertEquals(SetActivity.class, device.top().getClass());

        // the parent academy's tile (recommend tab) is hidden: started as the tile starts it
        device.launch(new Intent(device.app, ParentAcademyActivity.class));
        // The same id "layout" is tapped on the help list and on the academy screen, and each tap
        // must open that screen's detail activity.
        device.tap("layout");
        assertEquals(ParentAcademyDetailActivity.class, device.top().getClass());
        assertTrue(shadowOf((WebView) device.find("webView")).getLastLoadDataWithBaseURL().data.contains("Ten minutes a day"));
    }
}
