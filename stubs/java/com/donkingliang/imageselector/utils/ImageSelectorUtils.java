/*
 * Stand-in for ImageSelector (com.donkingliang.imageselector), which no registry serves: opens the
 * picker screen that lets the user choose one image and clips it to a square. The caller's
 * onActivityResult gets the clipped file's path as the first entry of SELECT_RESULT.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ClipImageActivity;

public class ImageSelectorUtils {

    public static final String SELECT_RESULT = "select_result";

    public static void openPhotoAndClip(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ClipImageActivity.class), requestCode);
    }
}
