/*
 * Plugs Glide into Banner: each page's image object goes straight to Glide, which loads it and
 * sets it asynchronously.
 */
package com.welsalix.xikai.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welsalix.xikai.banner.loader.ImageLoader;

/**
 * Banner图片加载: Glide loads a String URL or an Integer drawable/mipmap id alike.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // with(context) ties the load to that context's lifecycle, and a new load into the same
        // ImageView cancels the previous one.
        Glide.with(context).load(path).into(imageView);
    }
}
