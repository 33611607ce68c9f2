/*
 * Stand-in for FloatBall (com.huxq17.floatball.libarary), which no registry serves:
 * loads a ball or menu icon from the app's assets, image/<name>.png.
 */
package com.huxq17.floatball.libarary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class BackGroudSeletor {

    /**
     * Null when the asset cannot be read.
     */
    public static Drawable getdrawble(String name, Context context) {
        try (InputStream in = context.getAssets().open("image/" + name + ".png")) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
