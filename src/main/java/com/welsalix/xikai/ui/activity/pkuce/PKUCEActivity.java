/*
 * Reuses the Language Arts lesson screen for PKUCE and changes only the book name stored when the
 * screen is destroyed.
 */
package com.welsalix.xikai.ui.activity.pkuce;

import com.welsalix.xikai.ui.activity.laseries.LanguageArtsActivity;
import com.welsalix.xikai.util.SpUtils;

/**
 * PKUCE：its lessons are LAModel books, played as in Language Arts.
 */
public class PKUCEActivity extends LanguageArtsActivity {

    @Override
    protected void onDestroy() {
        // This runs before the write below, so any bookName stored during teardown is replaced by
        // "PKUCE".
        super.onDestroy();
        // saveData stores "LA"; HomeActivity reopens a PKUCE lesson by "PKUCE".
        SpUtils.putString(mContext, "bookName", "PKUCE");
    }
}
