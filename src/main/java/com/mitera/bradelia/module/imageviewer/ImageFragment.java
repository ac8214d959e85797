/*
 * Shows one image in a zoomable view and animates it from the thumbnail rectangle held in
 * ExtraParams to full screen, and back again on exit. onViewCreated reads the fragment arguments,
 * wires tap and back-key handling, and waits for the first pre-draw before loading the image. For
 * the page at the initial index, the background fades in. If that page's load finishes quickly,
 * the view also scales and translates from the thumbnail to full screen. Flags on ExtraParams stop
 * both effects from replaying. Exiting shrinks the view back and fades it out, then a handler
 * message finishes the host activity without a window transition.
 */
package com.mitera.bradelia.module.imageviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fresco.lib.zoomable.widget.ZoomableDraweeView;
import com.fresco.lib.zoomable.widget.d;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.module.company.views.LoadingDrawable;
import com.zalsara.lbase.util.L;
import com.lordera.moudle.video.VideoConfig;

public class ImageFragment extends BaseFragment {
  private View backgroundView;
  private ZoomableDraweeView zoomableView;
  private View progressBar;

  /**
   * Usable display size, set in onCreateView. The height excludes the status bar, so the centre
   * offsets below are measured against the content area.
   */
  private float screenWidth;
  private float screenHeight;

  /**
   * Read from the arguments and possibly null; every check below then returns false, so no
   * animation runs.
   */
  private ExtraParams extraParams;
  private int myIndex;

  private final AccelerateDecelerateInterpolator interpolator
      = new AccelerateDecelerateInterpolator();

  /**
   * Cleared for oversized images. Taps and back then close the host at once, with no exit
   * animation.
   */
  private boolean allowAnimation = true;

  /**
   * Any message finishes the host, so the fade-out's end and the no-animation path close the
   * activity the same way.
   */
  private Handler handler = ThreadUtils.newMainHandler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      finishHost();
      return true;
    }
  });

  /**
   * Packs the image, its pager position and the params into the argument bundle, which
   * onViewCreated reads back by the same keys.
   */
  public static ImageFragment newInstance(Image image, int index, ExtraParams extraParams) {
    Bundle args = new Bundle();
    args.putSerializable("key_image", image);
    args.putInt("key_my_index", index);
    args.putSerializable("key_params", extraParams);
    ImageFragment fragment = new ImageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Set here so both sizes exist before any pre-draw listener or load callback reads them.
    screenWidth = App.get().getDisplayWidth();
    screenHeight = App.get().getDisplayHeight() - VideoConfig.getStatusBarHeight(getContext());
    return inflater.inflate(R.layout.fragment_picture_preview, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Image image = (Image) getArguments().getSerializable("key_image");
    if (image == null) {
      return;
    }

    L.d("ImageFragment", image.toString());
    // Either side above 2048 triggers this. For example, 1080 x 4000 does, while 2048 x 2048 does
    // not.
    if (image.getWidth() > 2048 || image.getHeight() > 2048) {
      // 超出硬件纹理容忍范围，取消动画
      view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      allowAnimation = false;
    }

    extraParams = (ExtraParams) getArguments().getSerializable("key_params");
    myIndex = getArguments().getInt("key_my_index");

    backgroundView = view.findViewById(R.id.viewBackground);
    zoomableView = (ZoomableDraweeView) view.findViewById(R.id.zdv_picture);
    progressBar = view.findViewById(R.id.progressBar);
    progressBar.setBackground(new LoadingDrawable());

    // Runs once because the listener removes itself. It fades in only if animation is allowed,
    // this page is the initial one and the fade has not run yet, so swiping to other pages does
    // not replay it.
    backgroundView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        backgroundView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (allowAnimation && isInitialIndex() && isFadeInPending()) {
          fadeInBackground();
        }
        return true;
      }
    });

    zoomableView.setAllowTouchInterceptionWhileZoomed(true);
    zoomableView.setIsLongpressEnabled(false);

    // The click listener handed to it calls onBackgroundTap, the same exit path the back key uses
    // below.
    com.fresco.lib.zoomable.widget.e tapListener = new com.fresco.lib.zoomable.widget.e(zoomableView);
    tapListener.a(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackgroundTap();
      }
    });

    zoomableView.setTapListener(tapListener);
    ((d) zoomableView.getZoomableController()).a(3.0F);

    // 拦截返回键，执行退出动画
    view.setFocusableInTouchMode(true);
    view.requestFocus();
    // The view is made focusable and focused first so this key listener receives events. Only the
    // key-up of back is consumed, so the exit starts once per press, and other keys fall through.
    view.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
          onBackgroundTap();
          return true;
        }
        return false;
      }
    });

    // Loading waits until the view is laid out, because loadImage may replace its layout params
    // with the thumbnail rectangle.
    zoomableView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        zoomableView.getViewTreeObserver().removeOnPreDrawListener(this);
        loadImage(image);
        return true;
      }
    });
  }

  /**
   * With animation, the view shrinks toward the thumbnail while the fade-out's end sends the
   * finish message. Without animation, the host closes right away.
   */
  private void onBackgroundTap() {
    if (allowAnimation) {
      exitToThumbnailAnimation();
      fadeOutBackground();
    } else {
      handler.sendEmptyMessage(0);
    }
  }

  /**
   * Picks one of two controller listeners. The animated one is used only for the initial page when
   * the thumbnail has positive width and height and its zoom-in has not run. Both listeners show
   * the progress view on submit, hide it when the final image arrives and call adjustForImageSize.
   */
  private void loadImage(Image image) {
    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
    if (allowAnimation && hasThumbnailAxis() && isZoomInPending()) {
      // 调整起始位置和尺寸
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getAxisWidth(), getAxisHeight());
      lp.setMargins(getAxisX(), getAxisY(), 0, 0);
      zoomableView.setLayoutParams(lp);

      builder.setControllerListener(new BaseControllerListener() {
        // Stamped in onSubmit and compared in showFinalImage to measure how long the load took.
        private long submitTime;

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
          showFinalImage(id, (ImageInfo) imageInfo, animatable);
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
          super.onSubmit(id, callerContext);
          progressBar.setVisibility(View.VISIBLE);
          submitTime = System.currentTimeMillis();
        }

        public void showFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
          super.onFinalImageSet(id, imageInfo, animatable);
          adjustForImageSize(imageInfo);
          progressBar.setVisibility(View.GONE);

          // Only a result within 24 ms of submit gets the zoom animation. A slower load snaps to
          // full screen, and the zoom-in flag is set as well.
          if (System.currentTimeMillis() - submitTime < 24) {
            enterFullScreenAnimation();
          } else {
            // This branch goes straight to the end state that enterFullScreenAnimation leaves:
            // match-parent size, no margins and clicks enabled.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) zoomableView.getLayoutParams();
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.setMargins(0, 0, 0, 0);
            zoomableView.setLayoutParams(lp);
            backgroundView.setClickable(true);
            zoomableView.setClickable(true);
            markZoomInStarted();
          }
        }
      });
    } else {
      builder.setControllerListener(new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
          showFinalImage(id, (ImageInfo) imageInfo, animatable);
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
          super.onSubmit(id, callerContext);
          progressBar.setVisibility(View.VISIBLE);
        }

        public void showFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
          super.onFinalImageSet(id, imageInfo, animatable);
          adjustForImageSize(imageInfo);
          progressBar.setVisibility(View.GONE);
        }
      });
    }

    builder.setUri(Uri.parse(image.getUrl()));
    zoomableView.setController(builder.build());

    // Level updates from the load are forwarded to the LoadingDrawable background of the separate
    // progress view. Returning true reports that the drawable's appearance changed.
    zoomableView.getHierarchy().setProgressBarImage(new ProgressBarDrawable() {
      @Override
      protected boolean onLevelChange(int level) {
        Drawable background = progressBar.getBackground();
        if (background instanceof LoadingDrawable) {
          ((LoadingDrawable) background).onLevelChange(level);
        }
        return true;
      }
    });
  }

  /**
   * Returns early on null info. For a long or wide image, it passes the controller the image's
   * aspect ratio relative to the screen, floored at 2. For example, a 1000 x 5000 image on a 1080
   * x 1920 area gives 1080*5000/(1000*1920) = 2.8125. A 4000 x 1000 image gives
   * 4000*1920/(1080*1000) ≈ 7.11. For long images it then makes a further controller call using
   * the top-centre screen point (screenWidth/2, 0).
   */
  private void adjustForImageSize(ImageInfo imageInfo) {
    if (imageInfo == null) {
      return;
    }

    int height = imageInfo.getHeight();
    int width = imageInfo.getWidth();
    // Both tests are strict, so a 1000 x 3000 image is neither long nor wide and keeps the value
    // set in onViewCreated.
    boolean isLongImage = height > 3 * width;
    boolean isWideImage = width > 3 * height;

    if (isLongImage) {
      float imageAspectRatio = screenWidth * height / (width * screenHeight);
      imageAspectRatio = imageAspectRatio < 2 ? 2 : imageAspectRatio;
      ((d) zoomableView.getZoomableController()).a(imageAspectRatio);

      com.fresco.lib.zoomable.widget.a zc = (com.fresco.lib.zoomable.widget.a) zoomableView.getZoomableController();
      PointF center = new PointF(screenWidth / 2, 0);
      PointF targetCenterImage = zc.a(center);
      zc.a(zc.l(), targetCenterImage, center, 7, 0L, null);
    } else if (isWideImage) {
      float imageAspectRatio = width * screenHeight / (screenWidth * height);
      imageAspectRatio = imageAspectRatio < 2 ? 2 : imageAspectRatio;
      ((d) zoomableView.getZoomableController()).a(imageAspectRatio);
    }

    L.d("ImageFragment",
        "isLongImage: " + isLongImage + ", isWideImage: " + isWideImage);
  }

  /**
   * Each pending/mark pair reads or sets one flag on the params. With null params nothing is
   * pending, and marking does nothing.
   */
  private boolean isZoomInPending() {
    return extraParams != null && !extraParams.isZoomInAnimationStarted;
  }

  private void markZoomInStarted() {
    if (extraParams != null) {
      extraParams.isZoomInAnimationStarted = true;
    }
  }

  private boolean isFadeInPending() {
    return extraParams != null && !extraParams.isFadeInAnimationStarted;
  }

  private void markFadeInStarted() {
    if (extraParams != null) {
      extraParams.isFadeInAnimationStarted = true;
    }
  }

  private boolean isInitialIndex() {
    return extraParams != null && extraParams.initialIndex == myIndex;
  }

  /**
   * Adds to isInitialIndex a requirement that the thumbnail width and height are both above zero.
   * The axis getters return 0 when params or axis is missing, so this is false then.
   */
  private boolean hasThumbnailAxis() {
    return extraParams != null && extraParams.initialIndex == myIndex && getAxisWidth() > 0 && getAxisHeight() > 0;
  }

  /**
   * Compares height-to-width ratios. For example, a 1080 x 1920 area (1.78) against a 200 x 200
   * thumbnail (1.0) counts as taller, so enter scales by width: 1080/200 = 5.4. Both callers reach
   * this only after hasThumbnailAxis held, so the thumbnail width is non-zero.
   */
  private boolean isScreenTallerThanImage() {
    return 1.0F * screenHeight / screenWidth > 1.0F * getAxisHeight() / getAxisWidth();
  }

  /**
   * Scales about the view's own centre (type 1 is relative-to-self, pivot 0.5) while moving the
   * thumbnail centre onto the screen centre over 200 ms. Fill-after holds the last frame until
   * onAnimationEnd swaps in real match-parent params and clears the animation.
   */
  private void enterFullScreenAnimation() {
    zoomableView.clearAnimation();

    float scale;
    if (isScreenTallerThanImage()) {
      scale = 1.0F * screenWidth / getAxisWidth();
    } else {
      scale = 1.0F * screenHeight / getAxisHeight();
    }

    AnimationSet animationSet = new AnimationSet(true);
    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, scale, 1.0F, scale,
      1, 0.5F, 1, 0.5F);
    scaleAnimation.setDuration(200L);

    // For example, with a 1080 x 1920 area and a 200 x 200 thumbnail at (100, 300), centerToLeft =
    // 540 - (100 + 100) = 340 and centerToTop = 960 - (100 + 300) = 560.
    float centerToLeft = 1.0F * screenWidth / 2 - (1.0F * getAxisWidth() / 2 + getAxisX());
    float centerToTop = 1.0F * screenHeight / 2 - (1.0F * getAxisHeight() / 2 + getAxisY());
    TranslateAnimation translateAnimation = new TranslateAnimation(0, centerToLeft, 0, centerToTop);
    translateAnimation.setDuration(200L);

    animationSet.addAnimation(scaleAnimation);
    animationSet.addAnimation(translateAnimation);
    animationSet.setFillBefore(false);
    animationSet.setFillAfter(true);
    animationSet.setInterpolator(interpolator);

    animationSet.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // Clicks are blocked for the 200 ms so a tap cannot start the exit midway through the
        // zoom.
        backgroundView.setClickable(false);
        zoomableView.setClickable(false);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) zoomableView.getLayoutParams();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.setMargins(0, 0, 0, 0);
        zoomableView.setLayoutParams(lp);
        zoomableView.clearAnimation();
        backgroundView.clearAnimation();

        backgroundView.setClickable(true);
        zoomableView.setClickable(true);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    zoomableView.startAnimation(animationSet);
    // Marked when the animation starts, not when it ends, so a later loadImage on these params
    // takes the plain path.
    markZoomInStarted();
  }

  /**
   * Mirrors the enter animation: it scales by the thumbnail-to-screen ratio (200/1080 ≈ 0.185 in
   * the example above) and translates by the negated offsets. Without a thumbnail rectangle, it
   * only clears any running animation, and the fade-out alone closes the host.
   */
  private void exitToThumbnailAnimation() {
    zoomableView.clearAnimation();
    if (!hasThumbnailAxis()) {
      return;
    }

    float scale;
    if (isScreenTallerThanImage()) {
      scale = 1.0F * getAxisWidth() / screenWidth;
    } else {
      scale = 1.0F * getAxisHeight() / screenHeight;
    }

    AnimationSet animationSet = new AnimationSet(true);
    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, scale, 1.0F, scale,
      1, 0.5F, 1, 0.5F);
    scaleAnimation.setDuration(200L);

    float centerToLeft = 1.0F * screenWidth / 2 - (getAxisWidth() / 2 + getAxisX());
    float centerToTop = 1.0F * screenHeight / 2 - (getAxisHeight() / 2 + getAxisY());
    TranslateAnimation translateAnimation = new TranslateAnimation(0, -centerToLeft, 0, -centerToTop);
    translateAnimation.setDuration(200L);

    animationSet.addAnimation(scaleAnimation);
    animationSet.addAnimation(translateAnimation);
    animationSet.setFillBefore(false);
    animationSet.setFillAfter(true);
    animationSet.setInterpolator(interpolator);

    animationSet.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        backgroundView.setClickable(false);
        zoomableView.setClickable(false);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Swapping in the thumbnail-sized params at the end keeps the view on the thumbnail spot
        // while the background fade finishes.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) zoomableView.getLayoutParams();
        lp.width = getAxisWidth();
        lp.height = getAxisHeight();
        lp.setMargins(getAxisX(), getAxisY(), 0, 0);
        zoomableView.setLayoutParams(lp);

        zoomableView.clearAnimation();
        backgroundView.clearAnimation();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    zoomableView.startAnimation(animationSet);
  }

  /**
   * With a thumbnail rectangle only the background fades, because the image arrives through the
   * zoom. Otherwise the image and background fade in together over 200 ms.
   */
  private void fadeInBackground() {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator backgroundAlpha = ObjectAnimator.ofFloat(backgroundView, "alpha", 0.0F, 1.0F);
    ObjectAnimator hostAlpha = ObjectAnimator.ofFloat(zoomableView, "alpha", 0.0F, 1.0F);
    if (hasThumbnailAxis()) {
      animatorSet.play(backgroundAlpha);
    } else {
      animatorSet.playTogether(backgroundAlpha, hostAlpha);
    }
    animatorSet.setInterpolator(interpolator);
    animatorSet.setDuration(200L).start();
    markFadeInStarted();
  }

  /**
   * Same pairing as fadeInBackground, run in reverse. Its end sends the finish message, the one
   * place the animated exit closes the host.
   */
  private void fadeOutBackground() {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator backgroundAlpha = ObjectAnimator.ofFloat(backgroundView, "alpha", 1.0F, 0.0F);
    ObjectAnimator hostAlpha = ObjectAnimator.ofFloat(zoomableView, "alpha", 1.0F, 0.0F);
    if (hasThumbnailAxis()) {
      animatorSet.play(backgroundAlpha);
    } else {
      animatorSet.playTogether(backgroundAlpha, hostAlpha);
    }
    animatorSet.setInterpolator(interpolator);
    animatorSet.setDuration(200L);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        handler.sendEmptyMessage(0);
      }
    });
    animatorSet.start();
  }

  /**
   * Each axis getter returns 0 when params or axis is missing, which keeps hasThumbnailAxis false.
   */
  private int getAxisWidth() {
    return (extraParams != null && extraParams.axis != null) ? extraParams.axis.width : 0;
  }

  private int getAxisHeight() {
    return (extraParams != null && extraParams.axis != null) ? extraParams.axis.height : 0;
  }

  private int getAxisX() {
    return (extraParams != null && extraParams.axis != null) ? extraParams.axis.x : 0;
  }

  private int getAxisY() {
    return (extraParams != null && extraParams.axis != null) ? extraParams.axis.y : 0;
  }

  /**
   * The (0, 0) transition removes the window exit animation, so the fragment's own fade is the
   * last thing shown.
   */
  private void finishHost() {
    if (getActivity() != null) {
      getActivity().finish();
      getActivity().overridePendingTransition(0, 0);
    }
  }
}
