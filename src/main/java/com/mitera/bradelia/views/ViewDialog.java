/*
 * Shows a caller-supplied view in a title-less dialog as wide as the display, pinned to an edge of
 * the screen. Each show call dismisses any earlier dialog, detaches the view from its old parent
 * and builds a fresh Dialog, then sizes and places its window before showing it; dismiss closes
 * the latest one.
 */
package com.mitera.bradelia.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ViewDialog {
    private Dialog dialog;
    private View contentView;

    private int themeRes;
    private Context context;
    private int animationRes;

    // 默认是底部显示
    private boolean alignTop = false;

    public ViewDialog(Context context, int theme, View contentView) {
        this.themeRes = theme;
        this.context = context;
        this.contentView = contentView;
    }

    public void show(boolean cancelable) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // A view can have only one parent, so a view still attached from an earlier show would
        // make setContentView throw.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        if (themeRes == 0) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, themeRes);
        }
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so only a fixed pixel height passes the
        // check below; otherwise the window keeps its default height.
        int contentHeight = lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        p.width = d.getWidth();
        if (contentHeight > 0) {
            p.height = contentHeight;
        }

        if (alignTop) {
            p.gravity = Gravity.TOP;
        } else {
            p.gravity = Gravity.BOTTOM;
        }

        // 0 means no animation was set, which leaves the theme's own window animation in place.
        if (animationRes != 0) {
            dialogWindow.setWindowAnimations(animationRes);
        }
        dialogWindow.setAttributes(p);
        dialog.show();
    }

    public void setAnimationRes(int animationRes) {
        this.animationRes = animationRes;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
