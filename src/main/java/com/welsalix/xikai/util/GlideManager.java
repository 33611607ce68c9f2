/*
 * A lazily created singleton that wraps Glide calls loading an image URL into an ImageView,
 * optionally with a fallback drawable.
 */
package com.welsalix.xikai.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/*网络图片加载*/

public class GlideManager {

    private static GlideManager sInstance;

    private GlideManager() {
    }

    public static GlideManager getsInstance() {
        if (sInstance == null) {
            sInstance = new GlideManager();
        }
        return sInstance;
    }

    public void loadImageToUrL(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * resId is shown while loading and when the load fails.
     */
    public void loadImageToUrL(Context context, String url, ImageView imageView, int resId) {
        Glide.with(context).load(url).placeholder(resId).error(resId).into(imageView);
    }
}
