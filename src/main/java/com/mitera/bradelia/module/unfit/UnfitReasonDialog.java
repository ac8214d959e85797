/*
 * Builds and shows a bottom sheet that lists reasons a contact is unfit, and lets the user tap one
 * to pick it. The outer class holds the reason list, contact, source code and listener given by
 * its setters. show builds a ReasonDialogView, fills it, and wraps its root view in a ViewDialog.
 * The inner view sends its setting, cancel and row taps through a DismissCallback to the outer
 * dismiss, which closes the dialog and sends a hide analytics event. The setters must run before
 * show, because show and dismiss read contactBean without a null check.
 */
package com.mitera.bradelia.module.unfit;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.unfit.UnfitReasonLoader.ReasonSelectListener;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.List;

import net.bradelia.api.bean.ServerResponseReplayBean;

/**
 * 显示不合适原因的对话框
 */
public class UnfitReasonDialog {
    /**
     * Source code of the entry point; it is passed to the view and sent as p8 in the hide event.
     */
    private int from;
    private Context context;
    private List<ServerResponseReplayBean> reasonList;
    private ReasonSelectListener callBack;
    private ViewDialog dialog;
    private ContactBean contactBean;
    /**
     * Shared by every tap handler in the view, so any path that closes the sheet goes through
     * dismiss and its analytics.
     */
    private ReasonDialogView.DismissCallback dismissListener = new ReasonDialogView.DismissCallback() {

        @Override
        public void onDismiss() {
            UnfitReasonDialog.this.dismiss();
        }
    };

    public UnfitReasonDialog(Context context) {
        this.context = context;
    }

    public void setCallBack(ReasonSelectListener callBack) {
        this.callBack = callBack;
    }

    public void setReasonList(List<ServerResponseReplayBean> reasonList) {
        this.reasonList = reasonList;
    }

    public void setContactBean(ContactBean contactBean) {
        this.contactBean = contactBean;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Returns early when LList.isEmpty reports the reason list empty, so no view is built and
     * dialog stays null. The three flags decide, per row, whether the auto-reply icon shows and
     * what content the picked reason carries.
     */
    public void show(boolean openAutoReply, boolean isUniform, String uniformContent) {
        if (LList.isEmpty(reasonList)) {
            return;
        }
        ReasonDialogView dialogView = new ReasonDialogView(context, dismissListener);
        // initView must run before any getter, because it inflates the layout and assigns the view
        // fields.
        dialogView.initView();
        dialogView.getBgView().setVisibility(View.GONE);
        dialogView.setFriendId(contactBean.friendId);
        dialogView.setJobIntentId(contactBean.jobIntentId);
        dialogView.setJobId(contactBean.jobId);
        dialogView.setFrom(from);
        dialogView.fillReasons(reasonList, contactBean.friendName, openAutoReply, isUniform, uniformContent, callBack);
        dialog = new ViewDialog(context, R.style.BottomViewTheme_Defalut, dialogView.getRootView());
        dialog.setAnimationRes(R.style.BottomToTopAnim);
        dialog.show(true);
    }

    /**
     * Sends the hide event on every call, even when show returned early and dialog is null, so
     * contactBean must already be set.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        Analytics analytics = Analytics.create().setAction("boss-hide");
        analytics.addParam("p", String.valueOf(contactBean.friendId));
        analytics.addParam("p2", String.valueOf(contactBean.jobId));
        analytics.addParam("p3", String.valueOf(contactBean.jobIntentId));
        analytics.addParam("p5", "3");
        analytics.addParam("p8", String.valueOf(from));
        analytics.send();
    }

    /**
     * Holds the inflated sheet layout and its child views, and builds one row per reason. The ids
     * and from are kept only for the analytics event sent from the settings tap.
     */
    public static class ReasonDialogView {

        private Context context;
        private View rootView;
        /**
         * 内容布局
         */
        private View dialogView;
        /**
         * 背景布局
         */
        private View bgView;
        /**
         * 标题
         */
        private MTextView titleView;
        /**
         * item的容器布局
         */
        private LinearLayout itemContainer;
        private View headView;
        private DismissCallback dismissCallback;
        private long friendId;
        private long jobId;
        private long jobIntentId;
        private int from;

        public void setFriendId(long friendId) {
            this.friendId = friendId;
        }

        public void setJobId(long jobId) {
            this.jobId = jobId;
        }

        public void setJobIntentId(long jobIntentId) {
            this.jobIntentId = jobIntentId;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public ReasonDialogView(Context context, DismissCallback dismissCallback) {
            this.context = context;
            this.dismissCallback = dismissCallback;
        }

        /**
         * Inflates with a null parent; the root is handed to the ViewDialog by the outer show. The
         * settings button opens the settings page, logs the ids, then closes the sheet; the cancel
         * button only closes it.
         */
        public void initView() {
            rootView = LayoutInflater.from(context).inflate(R.layout.view_unfit_reason_dialog, null);
            itemContainer = (LinearLayout) rootView.findViewById(R.id.ll_item);
            titleView = (MTextView) rootView.findViewById(R.id.tv_title);
            headView = rootView.findViewById(R.id.rl_head);
            dialogView = rootView.findViewById(R.id.ll_dialog_view);
            bgView = rootView.findViewById(R.id.bg_black);
            rootView.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page is started with the fixed from value 1, not with this view's from
                    // field.
                    UnfitSettingActivity.start(context, 1);
                    Analytics.create().setAction("improper-setting")
                            .addParam("p", "" + friendId)
                            .addParam("p2", "" + jobId)
                            .addParam("p3", "" + jobIntentId)
                            .addParam("p4", "" + from)
                            .send();
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                }
            });
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                }
            });
        }

        public View getDialogView() {
            return dialogView;
        }

        public View getRootView() {
            return rootView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ViewGroup getItemContainer() {
            return itemContainer;
        }

        public View getHeadView() {
            return headView;
        }

        public View getBgView() {
            return bgView;
        }

        /**
         * 这个item是否显示自动回复标识
         *
         * @param openAutoReply 是否打开了自动回复
         * @param isUniform     是否是统一回复
         * @param bean          数据原文
         */
        private boolean canShowReplay(boolean openAutoReply, boolean isUniform, ServerResponseReplayBean bean) {
            if (!openAutoReply) {//没打开自动回复不显示
                return false;
            } else if (isUniform) {
                return true;
            } else if (!TextUtils.isEmpty(bean.content)) {//内容不为空也显示
                return true;
            }
            return false;
        }

        public void fillReasons(final List<ServerResponseReplayBean> list, String friendName, final boolean openAutoReply, final boolean uniformReply, final String uniformContent,
                                final ReasonSelectListener listener) {
            // Sets the title from the friend's name, then appends one UnfitReasonItem row per
            // reason in list order; rows are never cleared, so a second call would duplicate them.
            getTitleView().setText("觉得" + friendName + "不合适?");
            for (final ServerResponseReplayBean bean : list) {
                UnfitReasonItem itemView = new UnfitReasonItem(context);
                itemView.bind(bean, canShowReplay(openAutoReply, uniformReply, bean));
                View contentView = itemView.getView();
                getItemContainer().addView(contentView);
                // After the row whose title contains this text, a 0.5dp divider inset 24dp on each
                // side is added; bean.title must not be null here.
                if (bean.title.contains("工作年限不符")) {//加一条线
                    View view = new View(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = Scale.dip2px(context, 0.5f);
                    params.rightMargin = Scale.dip2px(context, 24);
                    params.leftMargin = Scale.dip2px(context, 24);
                    view.setLayoutParams(params);
                    view.setBackgroundColor(ContextCompat.getColor(context,R.color.app_common_bg));
                    getItemContainer().addView(view);
                }
                // On tap, the bean's content is overwritten before the listener sees it. With
                // uniform auto-reply it becomes uniformContent, with auto-reply off it becomes
                // empty, and with per-reason replies it keeps its own text. The bean is the
                // caller's list element, so the change stays in that list.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如果统一回复就回复统一回复的内容
                        if (openAutoReply && uniformReply) {
                            bean.content = uniformContent;
                        }
                        //关闭自动回复啥都不回复
                        if (!openAutoReply) {
                            bean.content = "";
                        }
                        // Closes the sheet first, so the listener runs after the dialog has closed
                        // and the hide event has been sent.
                        if (dismissCallback != null) {
                            dismissCallback.onDismiss();
                        }
                        if (listener != null) {
                            listener.onReasonSelected(bean);
                        }
                    }
                });
            }
        }

        /**
         * 回调
         */
        public interface DismissCallback {
            /**
             * Called by every tap handler that should close the sheet; the outer class supplies it
             * as a call to its own dismiss.
             */
            void onDismiss();
        }
    }
}
