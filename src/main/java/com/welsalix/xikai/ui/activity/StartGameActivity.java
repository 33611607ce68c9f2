/*
 * Runs the same card games as MagicCardToGameActivity and changes only how it closes, so leaving
 * by any route reports success to the caller.
 */
package com.welsalix.xikai.ui.activity;

import android.content.Intent;

import com.welsalix.xikai.ui.activity.magiccard.MagicCardToGameActivity;

/**
 * 课后游戏：the lesson players start it with "gameList" and their score averages ("score",
 * "pronunciation", "fluency", "rhythm", "integrity"), which is the game-list mode of
 * MagicCardToGameActivity. The players mark the lesson done only when a result Intent comes back
 * (data != null with request code 100), so every way out of the games gives one.
 */
public class StartGameActivity extends MagicCardToGameActivity {

    @Override
    public void finish() {
        // setResult must come before super.finish(), because a result set after the activity has
        // finished is not delivered.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }
}
