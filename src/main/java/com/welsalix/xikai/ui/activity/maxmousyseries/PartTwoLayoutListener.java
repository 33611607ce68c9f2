/*
 * Builds the pictures of the first entry of part two once the background image is laid out, then
 * sets that entry's background, indicator images and record text. The single onGlobalLayout pass
 * measures bgIv and adds one ImageView per item to partTwoLayout, sized and placed as fractions of
 * the measured size. Each picture gets a click handler that animates it and plays its voice. The
 * owner's limitAnim flag, shared by every picture, keeps taps from overlapping.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;

import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsalix.xikai.R;

 class PartTwoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final M2M4CommonActivity owner;
    PartTwoLayoutListener(M2M4CommonActivity owner) {
        this.owner = owner;
    }
    @Override
    public void onGlobalLayout() {
        // Removing itself first keeps the build to one pass, since adding views triggers further
        // layout passes.
        owner.bgIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The size is stored on the owner because each item's size and margins below are scaled
        // from it.
        owner.height = owner.bgIv.getMeasuredHeight();
        owner.width = owner.bgIv.getMeasuredWidth();
        Log.e("okHeight", "Height():" + owner.height);
        Log.e("okWidth", "Width():" + owner.width);
        // Only entry 0 of part two is read here, so any further entries are not used by this
        // listener.
        for (int i = 0; i < owner.model.getPart_two().get(0).getItem().size(); i++) {
            //使用代码创建一个ImageView组件
            ImageView imageView = new ImageView(owner.mContext);
            owner.getLocalBitmap(owner, owner.path + owner.model.getPart_two().get(0).getItem().get(i).getImg(), imageView);

            //创建一个RelativeLayout.LayoutParams对象，用于控制ImageView的大小
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            //设置图片的宽度和高度
            //设置ImageView的内容位置
            params.height = (int) (owner.height * Double.valueOf(owner.model.getPart_two().get(0).getItem().get(i).getHeight()));
            // For example, a width of 0.3 on a 900px-wide image gives 270px, with the fraction
            // dropped by the int cast.
            params.width = (int) (owner.width * Double.valueOf(owner.model.getPart_two().get(0).getItem().get(i).getWidth()));
            // The top margin below subtracts 0.04 before scaling, so y = 0.1 on a 1000px-tall
            // image gives 60px, and y below 0.04 gives a negative margin.
            params.leftMargin = (int) (owner.width * Double.valueOf(owner.model.getPart_two().get(0).getItem().get(i).getX()));
            //纵向位置整体上移 0.04 倍高度
            params.topMargin = (int) ((owner.height * (Double.valueOf(owner.model.getPart_two().get(0).getItem().get(i).getY()) - 0.04)));
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            imageView.setId(i);
            imageView.setLayoutParams(params);
            // The loop index is copied into an effectively final local so the lambda can use it.
            int finalI = i;
            imageView.setOnClickListener(v -> {
                // Taps on any picture are ignored until the running animation ends.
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
                            // The voice path is built from owner.path when the animation starts.
                            owner.startPlaying(owner.path + owner.model.getPart_two().get(0).getItem().get(finalI).getVoice());  //开始播放动画演示语音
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
            owner.partTwoLayout.addView(imageView);
        }
        // The background and indicator images also come from entry 0, loaded from paths under
        // owner.path.
        owner.setLayoutBackground( owner.path + owner.model.getPart_two().get(0).getBackground(), owner.partTwoLayout);
        // The grey image goes into both recordPicChange and againChangePic, while orangeChangePic
        // gets the orange one.
        owner.getLocalBitmap(owner, owner.path + owner.model.getPart_two().get(0).getGreyImg(), owner.recordPicChange);
        owner.getLocalBitmap(owner, owner.path + owner.model.getPart_two().get(0).getOrangeImg(), owner.orangeChangePic);
        owner.getLocalBitmap(owner, owner.path + owner.model.getPart_two().get(0).getGreyImg(), owner.againChangePic);
        // The text is kept in recordContent as well as shown in content.
        owner.recordContent = owner.model.getPart_two().get(0).getData();
        owner.content.setText(owner.recordContent);
    }
}
