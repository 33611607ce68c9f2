/*
 * Builds one page of tappable pictures from the owning activity's model once the background image
 * has been laid out, sizing and placing each picture as fractions of that image's measured size.
 * The single onGlobalLayout pass measures bgIv and adds one ImageView per item of page
 * partFourIndex to partFourLayout. It then sets the page background, the three indicator images
 * and the record text. Clicks share the owner's limitAnim flag, so only one picture at a time can
 * animate and play its voice. When built with direction "right", the pass ends by advancing
 * partFourIndex.
 */
package com.welsalix.xikai.ui.activity.maxmousyseries;

import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsalix.xikai.R;

class PartFourLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final M2M4CommonActivity owner;
    /**
     * Only the value "right" changes behaviour: it advances the page index after this page is
     * built, and any other value leaves the index as it is.
     */
    final String direction;

    PartFourLayoutListener(M2M4CommonActivity owner, String direction) {
        this.owner = owner;
        this.direction = direction;
    }
    @Override
    public void onGlobalLayout() {
        // Removing itself first makes the page build only once, since global layout fires again
        // after later layout passes, including the one caused by adding these views.
        owner.bgIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The size is stored on the owner because every item's size and margins below are scaled
        // from it, and it is only measured once layout has run.
        owner.height = owner.bgIv.getMeasuredHeight();
        owner.width = owner.bgIv.getMeasuredWidth();
        Log.e("okHeight", "Height():" + owner.height);
        Log.e("okWidth", "Width():" + owner.width);
        for (int i = 0; i < owner.model.getPart_four().getList().get(owner.partFourIndex).getItem().size(); i++) {
            //使用代码创建一个ImageView组件
            ImageView imageView = new ImageView(owner.mContext);
            owner.getLocalBitmap(owner, owner.path + owner.model.getPart_four().getList().get(owner.partFourIndex).getItem().get(i).getImg(), imageView);

            //创建一个RelativeLayout.LayoutParams对象，用于控制ImageView的大小
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            //设置图片的宽度和高度
            //设置ImageView的内容位置
            params.height = (int) (owner.height * Double.valueOf(owner.model.getPart_four().getList().get(owner.partFourIndex).getItem().get(i).getHeight()));
            // Item values are fractions of the background size; for example, a height of 0.2 on a
            // 1000px-tall image gives 200px, and the int cast drops any fractional pixel.
            params.width = (int) (owner.width * Double.valueOf(owner.model.getPart_four().getList().get(owner.partFourIndex).getItem().get(i).getWidth()));
            // The top margin uses the same scaling after subtracting 0.04, so y = 0.5 on 1000px
            // gives 460px, and any y below 0.04 gives a negative margin.
            params.leftMargin = (int) (owner.width * Double.valueOf(owner.model.getPart_four().getList().get(owner.partFourIndex).getItem().get(i).getX()));
            //纵向位置整体上移 0.04 倍高度
            params.topMargin = (int) ((owner.height * (Double.valueOf(owner.model.getPart_four().getList().get(owner.partFourIndex).getItem().get(i).getY()) - 0.04)));
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            // Ids run from 0 to size-1 in item order.
            imageView.setId(i);
            imageView.setLayoutParams(params);
            int finalI = i;
            // The page index is captured now because partFourIndex may be advanced at the end of
            // this pass, and the click must still play the voice of this page's item.
            int finalPage = owner.partFourIndex;
            imageView.setOnClickListener(v -> {
                // limitAnim is shared by every picture, so taps are ignored until the running
                // animation ends and clears it.
                if (!owner.limitAnim) {
                    owner.limitAnim = true;
                    // Any voice still playing is stopped before the new one starts in
                    // onAnimationStart.
                    owner.stopPlaying();  // 停止播放语音
                    //创建一个渐盖动画点击图片
                    Animation anim = AnimationUtils.loadAnimation(owner.mContext, R.anim.anim_small);
                    imageView.startAnimation(anim);
                    // Attaching the listener after startAnimation still catches the start
                    // callback, because the animation only begins on the next drawn frame.
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            //开始播放动画演示语音
                            owner.startPlaying(owner.path + owner.model.getPart_four().getList().get(finalPage).getItem().get(finalI).getVoice());
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clearing the flag here re-enables taps on every picture.
                            owner.limitAnim = false;
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });
            //将创建的ImageView组件添加到Activity布局容器中
            owner.partFourLayout.addView(imageView);
        }
        // The background and indicator images are loaded from paths under owner.path, like each
        // item's image.
        owner.setLayoutBackground(owner.path + owner.model.getPart_four().getList().get(owner.partFourIndex).getBackground(), owner.partFourLayout);
        // The grey image goes into both recordPicChange and againChangePic, while orangeChangePic
        // gets the orange one.
        owner.getLocalBitmap(owner, owner.path + owner.model.getPart_four().getList().get(owner.partFourIndex).getGreyImg(), owner.recordPicChange);
        owner.getLocalBitmap(owner, owner.path + owner.model.getPart_four().getList().get(owner.partFourIndex).getOrangeImg(), owner.orangeChangePic);
        owner.getLocalBitmap(owner, owner.path + owner.model.getPart_four().getList().get(owner.partFourIndex).getGreyImg(), owner.againChangePic);
        // The text is kept in recordContent as well as shown in content.
        owner.recordContent = owner.model.getPart_four().getList().get(owner.partFourIndex).getData();
        owner.content.setText(owner.recordContent);
        //向右翻页时索引后移
        if (direction.equals("right")) {
            // The increment comes after every read of partFourIndex above, so this pass always
            // shows the page that was current when it started.
            owner.partFourIndex += 1;
        }
    }
}
