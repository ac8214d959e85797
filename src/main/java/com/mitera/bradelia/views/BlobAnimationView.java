/*
 * Plays a short rising-bubble animation with a title and description that swell, shrink and fade,
 * then notifies a callback. show waits until after layout, inflates the bubble layout, sets the
 * texts and starts five independent layer animations plus the text animations at the same moment.
 * Each layer moves upward toward a target derived from half the view's measured height while its
 * alpha rises and falls. The callback fires when the third layer's set ends, and no other set here
 * ends later.
 */
package com.mitera.bradelia.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.zalsara.lbase.util.Scale;

public class BlobAnimationView extends LinearLayout {
    private ImageView layer5;
    private ImageView layer4;
    private ImageView layer3;
    private ImageView layer2;
    private ImageView layer1;
    private MTextView titleText;
    private MTextView descText;

    /**
     * Notified once, when the third layer's set ends.
     */
    private AnimationCallback callBack;

    public interface AnimationCallback {
        void onFinished();
    }

    public BlobAnimationView(Context context) {
        this(context, null);
    }

    public BlobAnimationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlobAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始显示
     *
     * @param title 标题
     * @param desc  描述
     */
    public void show(final String title, final String desc) {
        // Posting defers the work until after layout, so getMeasuredHeight returns the real height
        // instead of 0.
        this.post(new Runnable() {
            @Override
            public void run() {
                //基准线y坐标
                int baseTransY = getMeasuredHeight() / 2;

                // Each call inflates and adds another content view; the layer and text fields then
                // point at the newest copy.
                View content = LayoutInflater.from(getContext()).inflate(R.layout.view_blob_animation, null);
                addView(content);
                layer5 = (ImageView) content.findViewById(R.id.lv_05);
                layer4 = (ImageView) content.findViewById(R.id.lv_04);
                layer3 = (ImageView) content.findViewById(R.id.lv_03);
                layer2 = (ImageView) content.findViewById(R.id.lv_02);
                layer1 = (ImageView) content.findViewById(R.id.lv_01);
                titleText = (MTextView) content.findViewById(R.id.tv_blob_title);
                descText = (MTextView) content.findViewById(R.id.tv_blob_desc);


                //文案展示
                titleText.setText(title);
                descText.setText(desc);

                //准备阶段，隐藏所有气泡
                hideLayers();

                //开始动画


                //第一层动画，持续时间约1100ms
                animateLayer1(baseTransY);

                //第二层动画，持续时间约1500ms
                animateLayer2(baseTransY);

                //第三层动画，持续时间约1800ms
                animateLayer3(baseTransY);

                //第四层动画，持续时间约1800ms
                animateLayer4(baseTransY);

                //第五层动画，持续时间约1200ms
                animateLayer5(baseTransY);

                //文字处理
                animateTitle();


            }
        });

    }

    /**
     * Layer 1 stops 32dp short of the full rise: with an 800px view at density 2, baseTransY is
     * 400 and the target is -(400 - 64) = -336, while alpha goes 0.1 up to 0.3 and down to 0.
     */
    private void animateLayer1(int baseTransY) {
        int trackPosition = -(baseTransY - Scale.dip2px(getContext(), 32));

        layer1.setVisibility(VISIBLE);

        AnimatorSet layer1Set = new AnimatorSet();

        ObjectAnimator layer1TransY = ObjectAnimator.ofFloat(layer1, "translationY", layer1.getY(), trackPosition);
        layer1TransY.setDuration(1100L);

        ObjectAnimator layer1Alpha = ObjectAnimator.ofFloat(layer1, "alpha", 0.1f, 0.3f, 0.0f);
        layer1Alpha.setDuration(1100L);

        layer1Set.setDuration(1100L);
        layer1Set.play(layer1TransY).with(layer1Alpha);
        layer1Set.start();
    }

    /**
     * The set's 1500ms applies to both children, so the translation also runs 1500ms rather than
     * its own 1100ms; the target for base 400 at density 2 is -(400 - 116) = -284.
     */
    private void animateLayer2(int baseTransY) {
        int trackPosition = -(baseTransY - Scale.dip2px(getContext(), 58));

        layer2.setVisibility(VISIBLE);
        AnimatorSet layer2Set = new AnimatorSet();

        ObjectAnimator layer2TransY = ObjectAnimator.ofFloat(layer2, "translationY", layer2.getY(), trackPosition);
        layer2TransY.setDuration(1100L);
        ObjectAnimator layer2Alpha = ObjectAnimator.ofFloat(layer2, "alpha", 0.0f, 0.2f, 0.0f);
        layer2Alpha.setDuration(1500L);

        layer2Set.setDuration(1500L);
        layer2Set.play(layer2TransY).with(layer2Alpha);

        layer2Set.start();
    }

    /**
     * Layer 3 rises half of baseTransY, e.g. -200 for base 400, over 1800ms.
     */
    private void animateLayer3(int baseTransY) {
        int trackPosition = -(baseTransY / 2);

        layer3.setVisibility(VISIBLE);
        AnimatorSet layer3Set = new AnimatorSet();

        ObjectAnimator layer3TransY = ObjectAnimator.ofFloat(layer3, "translationY", layer3.getY(), trackPosition);
        layer3TransY.setDuration(1800L);
        ObjectAnimator layer3Alpha = ObjectAnimator.ofFloat(layer3, "alpha", 0.0f, 0.15f, 0.0f);
        layer3Alpha.setDuration(1800L);

        layer3Set.setDuration(1800L);
        layer3Set.play(layer3TransY).with(layer3Alpha);

        layer3Set.start();


        // Added after start(), which still takes effect because the end is delivered later on the
        // animation's thread; it drives the callback.
        layer3Set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callBack != null) {
                    callBack.onFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * As with layer 2, the set's 1800ms overrides the alpha's own 1600ms; for base 400 at density
     * 2 the target is -(400 - 100) = -300.
     */
    private void animateLayer4(int baseTransY) {
        //轨道的终点位置设置在y轴50dp处
        int trackPosition = -(baseTransY - Scale.dip2px(getContext(), 50));

        layer4.setVisibility(VISIBLE);
        AnimatorSet layer4Set = new AnimatorSet();

        ObjectAnimator layer4TransY = ObjectAnimator.ofFloat(layer4, "translationY", layer4.getY(), trackPosition);
        layer4TransY.setDuration(1800L);
        ObjectAnimator layer4Alpha = ObjectAnimator.ofFloat(layer4, "alpha", 0.0f, 0.3f, 0.0f);
        layer4Alpha.setDuration(1600L);

        layer4Set.setDuration(1800L);
        layer4Set.play(layer4TransY).with(layer4Alpha);

        layer4Set.start();


    }


    /**
     * Layer 5 makes the full rise, -baseTransY, e.g. -400, in 1200ms.
     */
    private void animateLayer5(int baseTransY) {
        int trackPosition = -baseTransY;


        layer5.setVisibility(VISIBLE);
        AnimatorSet layer5Set = new AnimatorSet();

        ObjectAnimator layer5TransY = ObjectAnimator.ofFloat(layer5, "translationY", layer5.getY(), trackPosition);
        layer5TransY.setDuration(1200L);
        ObjectAnimator layer5Alpha = ObjectAnimator.ofFloat(layer5, "alpha", 0.0f, 0.15f, 0.0f);
        layer5Alpha.setDuration(1200L);

        layer5Set.setDuration(1200L);
        layer5Set.play(layer5TransY).with(layer5Alpha);

        layer5Set.start();


    }

    /**
     * Both texts swell to 1.05, shrink to 0.9 and fade out; the title runs from 1400 to 1800ms at
     * full alpha first, the description from 1300 to 1700ms starting at a faint 0.35 alpha.
     */
    private void animateTitle() {
        AnimatorSet titleSet = new AnimatorSet();
        ObjectAnimator titleScaleX = ObjectAnimator.ofFloat(titleText, "scaleX", 1.0f, 1.05f, 0.9f);
        ObjectAnimator titleScaleY = ObjectAnimator.ofFloat(titleText, "scaleY", 1.0f, 1.05f, 0.9f);
        ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(titleText, "alpha", 1.0f, 0.0f);

        titleSet.setDuration(400L);
        titleSet.setStartDelay(1400L);
        titleSet.play(titleScaleX).with(titleScaleY).with(titleAlpha);
        titleSet.start();

        AnimatorSet descSet = new AnimatorSet();
        ObjectAnimator descScaleX = ObjectAnimator.ofFloat(descText, "scaleX", 1.0f, 1.05f, 0.9f);
        ObjectAnimator descScaleY = ObjectAnimator.ofFloat(descText, "scaleY", 1.0f, 1.05f, 0.9f);
        ObjectAnimator descAlpha = ObjectAnimator.ofFloat(descText, "alpha", 0.35f, 0.0f);

        descSet.setDuration(400L);
        descSet.setStartDelay(1300L);
        descSet.play(descScaleX).with(descScaleY).with(descAlpha);
        descSet.start();


    }

    /**
     * Resets all five layers before the animate methods make each visible again as its set starts.
     */
    private void hideLayers() {
        layer1.setVisibility(GONE);
        layer2.setVisibility(GONE);
        layer3.setVisibility(GONE);
        layer4.setVisibility(GONE);
        layer5.setVisibility(GONE);
    }

    /**
     * Must be set before the third layer's set ends to be notified; a null callback is skipped.
     */
    public void setCallBack(AnimationCallback callBack) {
        this.callBack = callBack;
    }
}
