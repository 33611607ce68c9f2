/*
 * Builds the tappable pictures of page partOneIndex once the background image is laid out, sizing
 * and placing each as fractions of that image's measured size. The one onGlobalLayout pass stores
 * bgIv's size on the owner and adds an ImageView per item to partOneLayout. Each picture gets a
 * click handler that animates it and plays its voice. The owner's limitAnim flag, shared by every
 * picture, lets only one animation run at a time.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;

import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsalix.xikai.R;

class PartOneLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final  M2M4CommonActivity owner;
    PartOneLayoutListener(M2M4CommonActivity owner) {
        this.owner = owner;
    }
    @Override
    public void onGlobalLayout() {
        // Self-removal makes this run once; otherwise a later layout pass, including the one
        // caused by adding these views, would add the pictures again.
        owner.bgIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The measured size is only known after layout, which is why the build waits for this
        // callback.
        owner.height = owner.bgIv.getMeasuredHeight();
        owner.width = owner.bgIv.getMeasuredWidth();
        Log.e("okHeight", "Height():" + owner.height);
        Log.e("okWidth", "Width():" + owner.width);
        for (int i = 0; i < owner.model.getPart_one().getList().get(owner.partOneIndex).getItem().size(); i++) {
            //使用代码创建一个ImageView组件
            ImageView imageView = new ImageView(owner.mContext);
            owner.getLocalBitmap(owner, owner.path + owner.model.getPart_one().getList().get(owner.partOneIndex).getItem().get(i).getImg(), imageView);

            //创建一个RelativeLayout.LayoutParams对象，用于控制ImageView的大小
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            //设置图片的宽度和高度
            //设置ImageView的内容位置
            params.height = (int) (owner.height * Double.valueOf(owner.model.getPart_one().getList().get(owner.partOneIndex).getItem().get(i).getHeight()));
            // For example, a width of 0.25 on an 800px-wide image gives 200px, and the int cast
            // truncates any fraction.
            params.width = (int) (owner.width * Double.valueOf(owner.model.getPart_one().getList().get(owner.partOneIndex).getItem().get(i).getWidth()));
            params.leftMargin = (int) (owner.width * Double.valueOf(owner.model.getPart_one().getList().get(owner.partOneIndex).getItem().get(i).getX()));
            // Here the top margin uses y unchanged, so y = 0.5 on a 1000px-tall image gives 500px.
            params.topMargin = (int) (owner.height * Double.valueOf(owner.model.getPart_one().getList().get(owner.partOneIndex).getItem().get(i).getY()));

            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            imageView.setId(i);
            imageView.setLayoutParams(params);
            // The loop index is copied into an effectively final local so the lambda can use it.
            int finalI = i;
            imageView.setOnClickListener(v -> {
                // While an animation runs, taps on any picture are ignored.
                if (!owner.limitAnim) {
                    owner.limitAnim = true;
                    // Any voice still playing is stopped before this picture's voice starts.
                    owner.stopPlaying();  // 停止播放语音
                    //创建一个渐盖动画点击图片
                    Animation anim = AnimationUtils.loadAnimation(owner.mContext, R.anim.anim_small);
                    imageView.startAnimation(anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The page index is read when the animation starts, not when the view
                            // was built, so the voice comes from whatever page partOneIndex names
                            // at that moment.
                            owner.startPlaying(owner.path + owner.model.getPart_one().getList().get(owner.partOneIndex).getItem().get(finalI).getVoice());  //开始播放动画演示语音
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clearing the flag re-enables taps on every picture.
                            owner.limitAnim = false;
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });

            //将创建的ImageView组件添加到Activity布局容器中
            owner.partOneLayout.addView(imageView);
        }
    }
}
