/*
 * Frame that shows one load state at a time by child position. The constructor inflates the empty,
 * error and loading layouts as children 0, 1 and 2. showLockedState uses index 3, so it shows
 * something only when a fourth child exists, such as content declared inside this layout in XML.
 * Each show method makes its own index visible and hides every other child. Taps on the empty or
 * error view go to the retry listener unless the locked state has disabled them.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.Scale;

public class LoadingLayout extends FrameLayout {
    private static final String TAG = LoadingLayout.class.getSimpleName();
    /**
     * Shared by all instances; -1 means the size has not been read yet, so loadIconSize reads the
     * drawable only until both values are set.
     */
    private static int iconWidth = -1;
    private static int iconHeight = -1;

    private View.OnClickListener retryListener;
    /**
     * Set by showLockedState, cleared by showEmptyState and showErrorState, and left as it is by
     * showLoadingState.
     */
    private boolean retryDisabled = false;

    private View emptyView;
    private View errorView;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this layout. Both fields are therefore taken by
        // child index, and the icon lookup searches every child.
        layoutInflater.inflate(R.layout.view_load_empty, this, true);
        emptyView = getChildAt(0);
        layoutInflater.inflate(R.layout.view_load_error, this, true);
        errorView = getChildAt(1);
        View loadingView = layoutInflater.inflate(R.layout.view_load_loading, this, true);

        setupLoadingIcon(loadingView);
    }

    private void setupLoadingIcon(View layout) {
        loadIconSize();
        SimpleDraweeView sdvLoading = (SimpleDraweeView) layout.findViewById(R.id.iv_loading_view);
        // The cast requires the icon's parent in view_load_loading to be a LinearLayout; missing
        // params are created with the cached size.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sdvLoading.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        }
        params.width = iconWidth;
        params.height = iconHeight;
        // 10dp of space below the icon, converted to pixels for the current screen density.
        int margin = Scale.dip2px(getContext(), 10f);
        params.bottomMargin = margin;
        sdvLoading.setLayoutParams(params);

        int animRes = R.drawable.ic_load_loading;
        Uri uri = ImageUtils.getResourceUri(animRes);
        // The same drawable is loaded through Fresco from a resource URI with autoplay on, so an
        // animated image starts running as soon as it is shown.
        ImageRequest ir = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ir)
                .setAutoPlayAnimations(true)
                .build();
        sdvLoading.setController(controller);
    }

    private void loadIconSize() {
        if (iconWidth == -1 || iconHeight == -1) {
            // If the drawable is null, both sizes stay -1 and the check runs again for the next
            // instance.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_load_loading);
            if (drawable != null) {
                iconWidth = drawable.getIntrinsicWidth();
                iconHeight = drawable.getIntrinsicHeight();

                L.i(TAG, "动画的宽：" + iconWidth + "，动画的高：" + iconHeight);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The loop stops one short of the end, so the last child stays visible. With one content
        // child in XML there are four children and only the content shows; with none, the loading
        // view shows.
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(View.GONE);
        }

        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!retryDisabled && retryListener != null) {
                    // The listener receives the tapped view, so it can tell the empty view from
                    // the error view.
                    retryListener.onClick(v);
                }
            }
        });

        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!retryDisabled && retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void showEmptyState() {
        retryDisabled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (i == 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void showErrorState() {
        retryDisabled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (i == 1) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does not change retryDisabled; a later empty or error state clears it.
     */
    public void showLoadingState() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (i == 2) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void showLockedState() {
        retryDisabled = true;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (i == 3) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
