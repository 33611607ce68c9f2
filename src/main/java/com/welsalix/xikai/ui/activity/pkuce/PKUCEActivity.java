package com.welsalix.xikai.ui.activity.pkuce;

import android.content.Intent;

import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.ui.activity.laseries.LanguageArtsActivity;
import com.welsalix.xikai.util.SpUtils;

/**
 * PKUCE：its lessons are LAModel books, played as in Language Arts.
 */
public class PKUCEActivity extends LanguageArtsActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result Intent from the games (request 100) marks the course done and closes the lesson.
        if (data != null && requestCode == 100) {
            SpUtils.putBoolean(mContext, DataManager.getInstance().getCourse(), true);
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // saveData stores "LA"; HomeActivity reopens a PKUCE lesson by "PKUCE".
        SpUtils.putString(mContext, "bookName", "PKUCE");
    }
}
