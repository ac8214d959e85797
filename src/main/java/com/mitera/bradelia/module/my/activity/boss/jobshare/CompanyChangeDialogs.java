/*
 * Static helpers that put a confirmation dialog in front of a company-change action and run the
 * caller's ActionCallback on confirm, or straight away when nothing needs confirming.
 * showChangeWarning picks one of five warnings from the logged-in boss's state: whether any job is
 * still valid, whether certification equals 3, and whether vipLevel is positive. showDialogInfo
 * builds its dialog from a DialogInfo, taking the title, button labels and highlighted message
 * from it. No state is kept between calls.
 */
package com.mitera.bradelia.module.my.activity.boss.jobshare;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.ButtonInfo;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.DialogInfo;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.SearchItem;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;

import net.bradelia.api.bean.ServerHighlightListBean;

public class CompanyChangeDialogs {

    /**
     * 展示信息弹框
     */
    public static void showChangeWarning(final Activity activity, final ActionCallback callback) {
        UserBean userBean = UserManager.getLoginUser();
        // Without a logged-in boss the method returns without calling the callback, so the
        // caller's action never runs.
        if (userBean == null || userBean.bossInfo == null) {
            return;
        }
        BossInfoBean bossInfoBean = userBean.bossInfo;
        final int count = LList.getCount(bossInfoBean.jobList);
        // Counts only jobs that exist and have not failed position authentication, so a boss whose
        // every job failed is treated as having no valid jobs.
        int validCount = countValidJobs(bossInfoBean, count);
        boolean isValidJobs = validCount > 0;
        boolean companyCertified = bossInfoBean.certification == 3;
        boolean hasVip = bossInfoBean.vipLevel > 0;

        // The checks run from most specific to least, and each one returns: no valid jobs with
        // certification and VIP warns about certification and VIP; no valid jobs with
        // certification warns about certification only; valid jobs with certification and VIP
        // gives four points; valid jobs with certification gives three; valid jobs alone warns
        // about the jobs.
        if (!isValidJobs && companyCertified && hasVip) {
            String msg = "1.更换公司后您的认证将被取消\n2.VIP账号权益将被收回，剩余直豆不退还";
            new CommonDialog.Builder(activity).setTitle("特别提示").setMessage(msg)
                    .setDefaultCustomType()
                    .setCancelText("我再想想")
                    .setConfirmButton("确定更换", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onAction();
                        }
                    }).create().show();

            return;
        }

        if (!isValidJobs && companyCertified) {
            String msg = "更换公司后您的认证将被取消";
            new CommonDialog.Builder(activity).setTitle("特别提示").setMessage(msg)
                    .setDefaultCustomType()
                    .setCancelText("我再想想")
                    .setConfirmButton("确定更换", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onAction();
                        }
                    }).create().show();
            return;
        }

        if (isValidJobs && companyCertified && hasVip) {
            String msg = "1.更换公司后您的认证将被取消\n2.VIP账号权益将被收回，剩余直豆不退还\n3.您发布的所有职位将失效\n" +
                    "4.已付费的职位和使用中的道具不做退还";

            SpannableString spanMessage = new SpannableString(msg);
            // The span starts at the length of the first three lines, so only the fourth point,
            // about paid jobs and props, is red through to the end of the message.
            spanMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                            (activity, R.color.app_red)), "1.更换公司后您的认证将被取消\n2.VIP账号权益将被收回，剩余直豆不退还\n3.您发布的所有职位将失效\n"
                            .length(), msg.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            new CommonDialog.Builder(activity).setTitle("特别提示").setMessage(spanMessage)
                    .setDefaultCustomType()
                    .setCancelText("我再想想")
                    .setConfirmButton("确定更换", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onAction();
                        }
                    }).create().show();
            return;
        }

        if (isValidJobs && companyCertified) {
            String msg = "1.更换公司后您的认证将被取消\n2.您发布的所有职位将失效\n" +
                    "3.已付费的职位和使用中的道具不做退还";
            SpannableString spanMessage = new SpannableString(msg);
            // The same offset technique marks only the third point red; the prefix literal has to
            // match the start of msg exactly.
            spanMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                            (activity, R.color.app_red)), "1.更换公司后您的认证将被取消\n2.您发布的所有职位将失效\n"
                            .length(), msg.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            new CommonDialog.Builder(activity).setTitle("特别提示").setMessage(spanMessage)
                    .setDefaultCustomType()
                    .setCancelText("我再想想")
                    .setConfirmButton("确定更换", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onAction();
                        }
                    }).create().show();
            return;
        }

        if (isValidJobs) {
            String msg = "更换公司后您发布的所有职位将失效";
            new CommonDialog.Builder(activity).setTitle("特别提示").setMessage(msg)
                    .setDefaultCustomType()
                    .setCancelText("我再想想")
                    .setConfirmButton("确定更换", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onAction();
                        }
                    }).create().show();
            return;
        }

        // Reached only when there are no valid jobs and no certification, whatever the VIP level,
        // so the action runs without a dialog.
        callback.onAction();
    }

    /**
     * 展示 DialogInfo 配置的弹框
     */
    public static void showDialogInfo(final Activity activity, final ActionCallback callback,
                                      DialogInfo dialogInfo) {
        // A missing config or search item means no dialog is shown and the action runs at once.
        if (dialogInfo == null || dialogInfo.searchItem == null) {
            callback.onAction();
            return;
        }
        SearchItem searchItem = dialogInfo.searchItem;
        String cancelText = "放弃更换";
        String confirmText = "继续更换";
        List<ButtonInfo> buttonList = dialogInfo.buttonList;
        int buttonCount = LList.getCount(buttonList);
        // The first button labels cancel and the second labels confirm; an empty text keeps the
        // default and extra buttons are ignored. With a single button "X", cancel reads "X" and
        // confirm stays the default.
        if (buttonCount > 0) {
            ButtonInfo btnInfo = buttonList.get(0);
            cancelText = LText.empty(btnInfo.text) ? cancelText : btnInfo.text;
            if (buttonCount > 1) {
                btnInfo = buttonList.get(1);
                confirmText = LText.empty(btnInfo.text) ? confirmText : btnInfo.text;
            }
        }

        new CommonDialog.Builder(activity).setTitle(dialogInfo.title)
                .setMessage(buildHighlightText(searchItem.highlightList, searchItem.name))
                .setDefaultCustomType().setCancelText(cancelText)
                .setConfirmButton(confirmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onAction();
                    }
                }).create().show();
    }


    private static SpannableStringBuilder buildHighlightText(List<ServerHighlightListBean> highlightListBeen, String content) {
        // Highlighting is applied only when the list is non-empty; otherwise the name is wrapped
        // as plain text.
        if (highlightListBeen != null && highlightListBeen.size() > 0) {
            return ViewUtils.getHighlightText(
                    content, highlightListBeen);
        }
        return new SpannableStringBuilder(content);

    }

    /**
     * 统计前 count 个职位中未认证失败的数量
     */
    private static int countValidJobs(BossInfoBean bossInfoBean, int count) {
        JobBean jobBean;
        int validCount = 0;
        for (int i = 0; i < count; i++) {
            jobBean = LList.getElement(bossInfoBean.jobList, i);
            // Null entries and jobs that failed position authentication are skipped. Three jobs
            // with one failure give 2.
            if (jobBean != null && !jobBean.isPositionAuthenticatedFailed()) {
                validCount++;
            }
        }
        return validCount;
    }

}
