/*
 * Pages are plain ImageViews that the inner adapter makes on demand, fills through the ImageLoader
 * and removes when the pager drops them. A main-thread Handler drives the paging: task advances
 * one page and reposts itself. start and attach post that one callback and detach removes it, each
 * after clearing any pending copy, so at most one is queued. A manual swipe does not reset the
 * timer; the next tick moves on from whatever page is shown.
 */
package com.welsalix.xikai.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welsalix.xikai.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: a ViewPager of images that moves on by itself every DELAY ms, wrapping from the last
 * image to the first. Usage: setImages(list).setImageLoader(loader).start(); start may be
 * called again with new images.
 */
public class Banner extends FrameLayout {
    private static final long DELAY = 3000;

    private ViewPager viewPager;
    private List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    /**
     * Bound to the main looper because task changes the ViewPager, which must happen on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps from the last page to the first. With 3 images, page 2 goes to (2 +
            // 1) % 3 = 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
            handler.postDelayed(this, DELAY);
        }
    };

    public interface OnBannerListener {
        void OnBannerClick(int position);
    }

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Copies into the existing list, which the current adapter also reads. Call start afterwards
     * so the pager gets a fresh adapter and the paging matches the new count.
     */
    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Shows the images from the first one on and starts the automatic paging (with more than one
     * image).
     */
    public Banner start() {
        // Removing first keeps repeated start calls from stacking several timers.
        handler.removeCallbacks(task);
        // A new adapter resets the pager to the first image.
        viewPager.setAdapter(new BannerPagerAdapter());
        if (images.size() > 1) {
            handler.postDelayed(task, DELAY);
        }
        return this;
    }

    /**
     * The listener gets the position of a tapped image; it may be set before or after start.
     */
    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /**
     * The paging pauses while the banner is off the window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null adapter means start was never called, so nothing restarts before then.
        if (viewPager.getAdapter() != null && images.size() > 1) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(task);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // imageLoader must be set before pages are created, which begins with setAdapter in
            // start.
            imageLoader.displayImage(getContext(), images.get(position), imageView);
            // The position is captured per page and equals the image's index in the list.
            imageView.setOnClickListener(v -> {
                if (listener != null) listener.OnBannerClick(position);
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager calls this for pages beyond its off-screen limit, so only a few ImageViews
            // exist at once.
            container.removeView((View) object);
        }
    }
}
