/*
 * Declares the one hook a banner calls to place a single image, from any kind of path, into an
 * ImageView.
 */
package com.welsalix.xikai.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image, whatever the path is (a URL, a resource id...), into its ImageView.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
