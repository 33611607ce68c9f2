/*
 * Robolectric tests of the flip-book fragment holding the student's info and report pages, hosted
 * in a bare FragmentActivity rather than in the app's own screens. One test checks that a name
 * typed on the first page survives a flip away and back. The other checks that after a back-stack
 * round trip the first page is a new view that still shows the same text.
 */
package com.welsalix.xikai.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.aphidmobile.flip.FlipViewController;
import com.welsalix.xikai.Device;
import com.welsalix.xikai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The flip book of the student's info and reports, in a screen of its own. */
@RunWith(RobolectricTestRunner.class)
public class FlipTextViewFragmentTest {
    private Device d;
    private FragmentManager fragments;
    private FlipTextViewFragment book;

    @Before
    public void setUp() throws Exception {
        d = Device.boot("test-token-0001");
        fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        book = new FlipTextViewFragment();
        // commitNow adds the fragment synchronously, so its view already exists when settle runs.
        fragments.beginTransaction().add(android.R.id.content, book).commitNow();
        d.settle();
    }

    @After
    public void tearDown() {
        d.close();
    }

    private EditText name() {
        // The name field is looked up in whichever page is currently selected, so page 0 must be
        // selected before the field is read.
        return ((FlipViewController) book.getView()).getSelectedView().findViewById(R.id.et_user_name_two);
    }

    @Test
    public void aNameTypedOnTheFirstPageOutlastsAFlip() throws Exception {
        name().setText("Tommy");
        ((FlipViewController) book.getView()).setSelection(1);
        ((FlipViewController) book.getView()).setSelection(0);
        assertEquals("Tommy", name().getText().toString());
    }

    @Test
    public void theBookComesBackFromTheBackStackWithANewFirstPage() throws Exception {
        EditText first = name();
        // commit is asynchronous, so settle runs before the pop; the replacement takes down the
        // book's view, and the pop builds it again.
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        d.settle();
        fragments.popBackStackImmediate();
        d.settle();
        assertNotSame(first, name());
        assertEquals(first.getText().toString(), name().getText().toString());
    }
}
