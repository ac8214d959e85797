/*
 * Builds a filter overlay inside the activity's decor view instead of a separate window. show()
 * first tears down any earlier overlay. It then stacks a vertical container: a clickable
 * transparent strip reaching down to the anchor view, followed by a gap of the anchor's height
 * plus offset, and then a translucent black area holding the subclass's content. Subclasses decide
 * through canShow() whether to show at all and supply fresh content through createContentView() on
 * every show. dismiss() detaches and forgets the container and notifies the DismissListener each
 * time it runs, including the call made at the start of show().
 */
package com.mitera.bradelia.module.main.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitera.bradelia.base.App;
import com.zalsara.lbase.util.L;

public abstract class BaseFilterPopup {

    /**
     * Fired from every dismiss() call, whether or not an overlay was actually on screen.
     */
    public interface DismissListener {

        void onDismiss();
    }

    protected Activity hostActivity;
    private View anchorView;
    private LinearLayout container;

    /**
     * Pixels added to the anchor's height to form the gap between the top strip and the dimmed
     * content.
     */
    private int offset;// 偏移量
    private DismissListener dismissListener;
    /**
     * Set only after the container is attached to the decor view; isShowing() also requires a
     * non-null container.
     */
    private boolean showing;

    public BaseFilterPopup(Activity activity,View operationView,int offset) {
        hostActivity = activity;
        anchorView = operationView;
        this.offset = offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean show() {
        // Clearing first stops repeated show() calls from stacking two containers; it also fires
        // the dismiss listener.
        dismiss();
        if (null == hostActivity || hostActivity.isFinishing() || !canShow()) {
            return false;
        }

        // getY() is measured in the anchor's parent, so the top of the visible frame is added.
        // Example: anchor y=100, frame.top=50, height 120, offset 2 gives a 150 px strip, then a
        // 122 px gap, so the dimmed area starts at 272 px.
        float operationViewX = anchorView.getX();
        // 页面可视的区域Frame
        Rect frame = new Rect();
        // 获取页面可视的区域Frame
        hostActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // 所在的y坐标
        float operationViewY = anchorView.getY() + frame.top;
        // 得到相对高度
        int operationViewHeight = anchorView.getHeight() + offset;
        int operationViewWidth = anchorView.getWidth();
        L.info("BaseFilterView", "operationView : x=%f,y=%f,w=%d,h=%d", operationViewX, operationViewY, operationViewWidth, operationViewHeight);

        int displayWidth = App.get().getDisplayWidth();

        //1.容器
        container = new LinearLayout(hostActivity);
        container.setOrientation(LinearLayout.VERTICAL);
        // The container spans the full display width and the decor view's height.
        container.setLayoutParams(new LinearLayout.LayoutParams(displayWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundResource(android.R.color.transparent);
        //1.去掉蒙版
        container.addView(createMaskView(displayWidth, (int) operationViewY, operationViewHeight));

        //2.过滤器内容
        //2.1背景蒙版
        LinearLayout listContainer = new LinearLayout(hostActivity);
        listContainer.setBackgroundColor(Color.BLACK);
        // mutate() gives this background its own drawable state, so alpha 179 (about 70% opaque)
        // does not leak to other users of the same drawable.
        listContainer.getBackground().mutate().setAlpha(179);
        // Taps on the dimmed area around the content close the popup.
        listContainer.setOnClickListener(new DismissClickListener(this));
        //2.2实际内容
        View contentView = createContentView();
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        // Content without layout params gets full width and wrapped height before it is added.
        if(null == contentParams){
            contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(contentParams);
        }
        listContainer.addView(contentView);
        container.addView(listContainer, new LinearLayout.LayoutParams(displayWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        //3.将容器添加到DecorView
        ViewGroup decorView = findDecorView();
        // The showing flag turns true only once the container is really attached.
        if(null != decorView) {
            decorView.addView(container);
            showing = true;
        }
        return true;
    }

    public boolean isShowing(){
        return container != null && showing;
    }

    public void dismiss(){
        ViewGroup decorView = findDecorView();
        // The view is removed only when it is believed attached, but the fields are reset
        // regardless, so the next show() starts clean.
        if(isShowing() && null != decorView) {
            decorView.removeView(container);
        }
        showing = false;
        container = null;
        if(null != dismissListener){
            dismissListener.onDismiss();
        }
    }

    private ViewGroup findDecorView(){
        return null != hostActivity ? (ViewGroup)hostActivity.getWindow().getDecorView() : null;
    }

    private View createMaskView(int width, int upperMargin, int bottomMargin){
        LinearLayout.LayoutParams maskParams = new LinearLayout.LayoutParams(width, upperMargin);
        maskParams.setMargins(0, 0, 0, bottomMargin);
        View maskView = new View(hostActivity);
        maskView.setLayoutParams(maskParams);
        maskView.setBackgroundColor(Color.TRANSPARENT);
        // The colour is fully transparent, so the strip stays invisible and only catches taps
        // above the anchor, which close the popup.
        maskView.getBackground().mutate().setAlpha(179);
        maskView.setOnClickListener(new DismissClickListener(this));
        return maskView;
    }

    /**
     * Static class holding the popup explicitly; every click simply dismisses it.
     */
    private static class DismissClickListener implements View.OnClickListener{
        private BaseFilterPopup popup;

        DismissClickListener(BaseFilterPopup popup){
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            if(null != popup) {
                popup.dismiss();
            }
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    //---------- abstract ----------

    protected abstract boolean canShow();

    protected abstract View createContentView();
}
