/*
 * Builds, in the constructor, a dimmed reminder dialog from a ServerChatRemindBean: a title, a
 * description, an optional "don't remind again" toggle, and one or two buttons created in code. If
 * the activity is null or finishing, or the bean is null, no dialog is built and show() returns
 * false. Each button click dismisses the dialog, then maps the button's actionType to a Callback
 * method, to finishing the activity, or to a branch on the JobDetailPresenter's pending action.
 * After that branch the callback learns which action ran and, if the toggle is checked, the remind
 * type. setCallback may be called after construction, because the callback is read only at click
 * time.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.position.jobdetail.JobDetailPresenter;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.List;

import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerChatRemindBean;

/**
 * 聊天提醒弹窗
 * 支持动态按钮、“不再提醒”勾选、跳转处理、回调反馈等特性
 */
public class ChatNotifyDialog implements View.OnClickListener {

    private Activity activity;
    private final JobDetailPresenter chatScene;

    private Dialog dialog;
    private MTextView notRemindView;
    private LinearLayout actionLayout;

    /**
     * Changes only through taps on the not-remind view; it starts false, so the icon first shows
     * unchecked.
     */
    private boolean checked;
    private long remindType;
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public ChatNotifyDialog(Activity activity, JobDetailPresenter chatScene, ServerChatRemindBean bean) {
        this.chatScene = chatScene;

        // This early exit leaves dialog null, which is how show() reports false, and it leaves
        // activity unset.
        if (activity == null || activity.isFinishing() || bean == null) return;

        this.activity = activity;
        this.remindType = bean.remindType;

        dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(false);

        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_geek_chat_notify, null);
        dialog.addContentView(rootView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        bindContent(rootView, bean);
    }


    /**
     * 绑定标题、内容与动态按钮
     */
    private void bindContent(View root, ServerChatRemindBean bean) {
        MTextView tvTitle = root.findViewById(R.id.tv_title);
        MTextView tvDesc = root.findViewById(R.id.tv_desc);
        actionLayout = root.findViewById(R.id.ll_actions);
        notRemindView = root.findViewById(R.id.tv_check_not_remind);

        // The toggle gets this listener only when the server asks for it; while the view is
        // hidden, checked can never become true.
        if (bean.showNotRemind) {
            notRemindView.setVisibility(View.VISIBLE);
            notRemindView.setOnClickListener(this);
        } else {
            notRemindView.setVisibility(View.GONE);
            notRemindView.setOnClickListener(null);
        }
        updateCheckbox();

        tvTitle.setText(bean.title);
        tvDesc.setText(bean.content);

        List<ServerButtonBean> buttons = bean.buttonList;
        // A count of 0, or more than 2, adds no buttons and leaves ll_actions holding whatever the
        // layout itself put there.
        int count = LList.getCount(buttons);
        if (count == 1) {
            addSingleButton(buttons.get(0));
            addSingleButton(buttons.get(0));
        } else if (count == 2) {
            addDualButtons(buttons.get(0), buttons.get(1));
        }
    }

    /**
     * 添加单个绿色按钮
     */
    private void addSingleButton(ServerButtonBean bean) {
        if (bean == null) return;
        // Because the layout is cleared first, it ends up holding only the button added last.
        actionLayout.removeAllViews();
        MButton button = createButton(bean, R.color.app_green_dark);
        actionLayout.addView(button);
    }

    /**
     * 添加左右两个按钮
     */
    private void addDualButtons(ServerButtonBean left, ServerButtonBean right) {
        if (left == null || right == null) return;
        actionLayout.removeAllViews();

        // 左侧按钮
        MButton leftBtn = createButton(left, R.color.text_c3);
        actionLayout.addView(leftBtn);

        // The divider is a plain view, 0.5dp wide with 10dp top and bottom margins, drawn in the
        // app divider color between the two buttons.
        View divider = new View(activity);
        divider.setLayoutParams(createDividerParams());
        divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_divider));
        actionLayout.addView(divider);

        // 右侧绿按钮
        MButton rightBtn = createButton(right, R.color.app_green_dark);
        actionLayout.addView(rightBtn);
    }

    /**
     * 创建按钮控件
     */
    private MButton createButton(ServerButtonBean bean, int colorResId) {
        MButton button = new MButton(activity);
        button.setLayoutParams(createButtonParams());
        button.setText(bean.text);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        button.setTextColor(ContextCompat.getColor(activity, colorResId));
        // Each button captures its own bean, so a click acts on that button's actionType and url.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonAction(bean);
            }
        });
        return button;
    }

    /**
     * 处理按钮点击逻辑
     *
     * @param bean 按钮信息
     */
    private void handleButtonAction(ServerButtonBean bean) {
        // The dialog is dismissed before any action, so a type with no case (anything but 7, 8, 9
        // or 11) still closes the dialog and still reaches onActionExecuted below.
        dismissDialog();
        switch (bean.actionType) {
            case 8:
                if (callback != null) {
                    // An empty url is only logged, so onOpenUrl is never called with an empty
                    // string, which matches its @NonNull parameter.
                    if (!TextUtils.isEmpty(bean.url)) {
                        callback.onOpenUrl(bean.url);
                    } else {
                        L.e("url -> " + bean.url);
                    }
                }
                break;

            case 7:
                if (callback != null) {
                    callback.onClosed();
                }
                break;

            case 9:
                // Finishes the host activity directly; no close or continue callback fires for
                // this type, only the shared ones below.
                ActivityNavigator.finishActivity(activity);
                break;

            case 11:
                // The result depends on presenter state: pending action 100 continues, 200 closes,
                // and any other value does nothing beyond the shared callbacks.
                int pendingAction = chatScene.getPendingAction();
                switch (pendingAction) {
                    case 100:
                        if (callback != null) {
                            callback.onContinue();
                        }
                        break;
                    case 200:
                        if (callback != null) {
                            callback.onClosed();
                        }
                        break;
                }
                break;
        }

        // Runs for every clicked button whenever a callback is set, after the type-specific
        // branch.
        if (callback != null) {
            callback.onActionExecuted(bean.actionType);
        }

        // 勾选 “不再提醒” 时，回调提醒类型
        if (checked && callback != null) {
            callback.onRemindTypeSelected(remindType);
        }
    }

    private LinearLayout.LayoutParams createButtonParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Each button gets weight 1, so two buttons split the layout's space evenly around the
        // divider.
        params.weight = 1;
        return params;
    }

    private LinearLayout.LayoutParams createDividerParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Scale.dip2px(activity, 0.5f),
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.setMargins(0, Scale.dip2px(activity, 10), 0, Scale.dip2px(activity, 10));
        return params;
    }

    /**
     * 显示弹窗
     *
     * @return true 表示已经弹出
     */
    public boolean show() {
        // Returns false if the constructor bailed out or after any button click, since
        // dismissDialog nulls the field; the same instance can't be shown again after a click.
        if (dialog != null) {
            dialog.show();
            return true;
        } else {
            return false;
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_not_remind:
                // Flips the value and redraws the icon at once; the value is read only when a
                // button is clicked.
                checked = !checked;
                updateCheckbox();
                break;
        }
    }

    /**
     * 更新“不再提醒”前的勾选图标
     */
    private void updateCheckbox() {
        // The icon goes in the left compound slot, and 0 leaves the top, right and bottom slots
        // empty.
        notRemindView.setCompoundDrawablesWithIntrinsicBounds(
                checked ? R.mipmap.ic_pay_checked : R.mipmap.ic_pay_unchecked,
                0, 0, 0
        );
    }

    /**
     * 弹窗交互回调接口
     */
    public interface Callback {
        void onClosed();

        void onActionExecuted(int actionType);

        void onRemindTypeSelected(long remindType);

        void onOpenUrl(@NonNull String url);

        void onContinue();
    }
}
