/*
 * Offers a bottom-sheet menu on the job create or edit page with preview, repost, share and cancel
 * entries, and reports each chosen entry to a MoreMenuListener. The view and dialog are built in
 * the constructor, so hideRepost can be called before show. Any tap closes and drops the dialog,
 * after which show on the same instance does nothing.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.views.ViewDialog;

/**
 * 发布或编辑职位页更多菜单对话框
 */
public class MoreMenuDialog implements View.OnClickListener {
    private LinearLayout repostItem;
    private ViewDialog dialog;
    private Activity activity;
    private MoreMenuListener listener;
    /**
     * Chooses between the create and edit event names sent when preview or repost is tapped.
     */
    private boolean isCreate;

    public interface MoreMenuListener {
        void onRepost();
        void onPreview();
        void onShare();
    }

    public MoreMenuDialog(Activity activity, boolean isCreate) {
        this.activity = activity;
        this.isCreate = isCreate;
        buildView();
    }

    public void setListener(MoreMenuListener listener) {
        this.listener = listener;
    }

    private void buildView() {
        View view  = LayoutInflater.from(activity).inflate(R.layout.view_more_poupwindow, null);
        View previewLayout = view.findViewById(R.id.ll_preview);
        previewLayout.setOnClickListener(this);
        View cancelLayout = view.findViewById(R.id.ll_cancel);
        cancelLayout.setOnClickListener(this);
        View shareLayout = view.findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(this);

        repostItem = (LinearLayout) view.findViewById(R.id.ll_repost);
        repostItem.setOnClickListener(this);
        dialog = new ViewDialog(activity, R.style.BottomViewTheme_Transparent, view);
        dialog.setAnimationRes(R.style.BottomToTopAnim);
    }

    /**
     * Hides the repost entry by removing it from the layout; this relies on the view built in the
     * constructor.
     */
    public void hideRepost() {
        repostItem.setVisibility(View.GONE);
    }

    public void show() {
        // Nothing is shown once the menu has been dismissed, or when the activity is missing or
        // finishing.
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.show(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses for every entry, so the cancel entry needs no case of its own. Share sends no
        // tracking event.
        dismissMenu();
        switch (v.getId()) {
            case R.id.ll_preview:
                EventTracker.reportWithParam(isCreate ? "Fb_create_job_recharge_preview" : "Fb_edit_job_recharge_preview", null, null);
                if (listener != null) {
                    listener.onPreview();
                }
                break;
            case R.id.ll_repost:
                EventTracker.reportWithParam(isCreate ? "Fb_create_job_recharge_more" : "Fb_edit_job_recharge_more", null, null);
                if (listener != null) {
                    listener.onRepost();
                }
                break;
            case R.id.ll_share:
                if (listener != null) {
                    listener.onShare();
                }
                break;
        }
    }


    public void dismissMenu() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
