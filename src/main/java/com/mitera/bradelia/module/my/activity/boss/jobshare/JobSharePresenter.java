/*
 * After a job is posted, decides whether to steer the boss toward certification or toward
 * completing the company homepage, and schedules the share-related dialogs for the posted
 * position. The constructor takes one snapshot of the logged-in user, the boss info and the brand
 * count. Every later check reads that snapshot, so account changes made afterwards are not seen.
 * SharePosition supplies the share texts, URLs, job id and flags. showShareEntry and showJdShare
 * post delayed tasks that open a direct share dialog, an image share dialog or a quick-top dialog.
 * Their success callbacks send analytics.
 */
package com.mitera.bradelia.module.my.activity.boss.jobshare;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.ShareBeanRequester;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.QuickTopDialog;
import com.mitera.bradelia.common.dialog.ShareDialog;
import com.mitera.bradelia.common.share.ShareAction;
import com.mitera.bradelia.common.share.ShareBuilder;
import com.mitera.bradelia.common.share.ShareHelper;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.boss.authenticate.AuthManager;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.my.entity.SharePosition;
import com.mitera.bradelia.module.share.linteners.ShareType;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.io.File;

import net.bradelia.api.bean.ServerBgData;
import net.bradelia.api.bean.ServerVipJobCreateBean;

public class JobSharePresenter {

    /**
     * Used as the context for dialogs, sharing and navigation, and is the screen that
     * handleMainAction finishes.
     */
    private BaseActivity activity;
    private SharePosition sharePosition;

    private int brandCount;
    private UserBean user;
    private BossInfoBean bossInfo;

    public JobSharePresenter(BaseActivity activity, SharePosition sharePosition) {
        this.activity = activity;
        this.sharePosition = sharePosition;

        user = UserManager.getLoginUser();
        // With no logged-in user, bossInfo stays null. Every certify check is then false, and
        // handleMainAction and shareJob return without doing anything.
        if (user != null) bossInfo = user.bossInfo;
        brandCount = LList.getCount(UserManager.getBrandList(user));
    }

    /**
     * The "Few" and "Two" pair split certification 0 or 2 by brand count, below 2 and exactly 2.
     * Together they cover any brand count up to 2. A count of 3 matches neither.
     */
    private boolean needsCertifyFew() {
        return bossInfo != null && (bossInfo.certification == 0 || bossInfo.certification == 2) && brandCount < 2;
    }

    private boolean needsCertifyTwo() {
        return bossInfo != null && (bossInfo.certification == 0 || bossInfo.certification == 2) && brandCount == 2;
    }

    /**
     * The "More" and "Full" pair need certification 3 and an incomplete brand, split into a brand
     * count below 4 and exactly 4.
     */
    private boolean needsCertifyMore() {
        return bossInfo != null && bossInfo.certification == 3 && !UserManager.isBrandComplete(bossInfo) && brandCount < 4;
    }

    private boolean needsCertifyFull() {
        return bossInfo != null && bossInfo.certification == 3 && !UserManager.isBrandComplete(bossInfo) && brandCount == 4;
    }

    /**
     * Stage one and stage two can never both be true, because they require different certification
     * values.
     */
    public boolean isCertifyStageOne() {
        return needsCertifyFew() || needsCertifyTwo();
    }

    public boolean isCertifyStageTwo() {
        return needsCertifyMore() || needsCertifyFull();
    }

    /**
     * True only at the boundary counts: certification 0 or 2 with exactly 2 brands, or
     * certification 3, incomplete, with exactly 4. For example, certification 2 with 2 brands is
     * in both stage one and stage three.
     */
    public boolean isCertifyStageThree() {
        return needsCertifyFull() || needsCertifyTwo();
    }

    /**
     * Checks the same three values that shareJob reads: a non-empty wap URL, a share bean, and a
     * positive job id.
     */
    public boolean canShare() {
        return !LText.empty(sharePosition.getShareWapUrl()) && sharePosition.getShareBean() != null && sharePosition.getJobId() > 0;
    }

    public String getPositionTitle() {
        return sharePosition.getPositionTitle();
    }

    public ServerVipJobCreateBean getVipJob() {
        return sharePosition.getVipJob();
    }

    public String getPositionDesc() {
        return sharePosition.getPositionDesc();
    }

    public long getJobId() {
        return sharePosition.getJobId();
    }

    public ServerBgData getBgData() {
        return sharePosition.getBgData();
    }

    /**
     * 根据认证状态跳转认证页或公司主页
     */
    public void handleMainAction() {
        // Without boss info, or when neither stage applies, nothing happens and the screen stays
        // open.
        if (bossInfo == null) return;

        if (isCertifyStageOne()) {
            Analytics.create()
                    .setAction("certi-boss")
                    .addParam("p", "2")
                    .send();

            EventTracker.reportWithParam("F3b_createjobs_certify",null,null);

            // The auth check is started and the current screen closes right away, without waiting
            // for the check.
            new AuthManager(activity).checkAuthStatus();
            ActivityNavigator.finishActivity(activity);
        } else if (isCertifyStageTwo()) {
            EventTracker.reportWithParam("F3b_createjobs_homepage",null,null);

            // Only the first brand's page is opened. With an empty list no page opens, but the
            // screen still closes.
            BrandInfoBean brand = LList.getElement(bossInfo.brandList, 0);
            if (brand != null) {
                ViewUtils.openBrandPage(activity, brand, bossInfo.companyActiveUrl);
            }
            ActivityNavigator.finishActivityWithAnim(activity, 0);
        }
    }

    /**
     * 分享
     */
    public void shareJob() {
        // Both are needed for the avatar and the default image index used by the share image.
        if (user == null || bossInfo == null) {
            return;
        }

        // Here "shgo" is sent before sharing, for every call. The image share path sends it from
        // onStart instead.
        Analytics.create()
                .setAction("shgo")
                .addParam("p2", "jd_save")
                .addParam("p3", String.valueOf(UserManager.getUid()))
                .addParam("p4", String.valueOf(sharePosition.getJobId()))
                .send();

        ShareHelper.Builder builder = ShareHelper.Builder.of(activity);
        builder.setImage(user.largeAvatar, bossInfo.headDefaultImageIndex);
        builder.setTitleAndContent(sharePosition.getShareBean().wxTitle, sharePosition.getShareBean().wxDesc);
        builder.setSummary(sharePosition.getShareBean().smsTitle);
        builder.setTargetUrl(sharePosition.getShareWapUrl());
        builder.setListener(new ShareAction.ShareListener() {
            @Override
            public void onStart(ShareType type) {

            }

            @Override
            public void onComplete(ShareType type, boolean isSuccess, String msg) {
                if (isSuccess) {
                    Analytics.create()
                            .setAction("shok")
                            .addParam("p", String.valueOf(type.get()))
                            .addParam("p2", "jd_save")
                            .addParam("p3", String.valueOf(UserManager.getUid()))
                            .addParam("p4", String.valueOf(sharePosition.getJobId()))
                            .send();
                }
            }
        });
        // Shares through shareWeMoment directly, so no channel-picking dialog is shown on this
        // path.
        builder.shareWeMoment();
    }

    public void showShareEntry() {
        // Channel 2 uses the delayed share dialog when a quick-top link exists, and the share lead
        // otherwise. Channels 0 and 1 always get the quick-top dialog. For example, beanTipType 0
        // with isSendZd true gives channel 1, which leads to postQuickTop.
        if(getShareChannel() == 2){
            if(!LText.empty(sharePosition.getQuickTopLinkUrl())){
                postShareDelayed();
            }else{
                postShareLead();
            }
        }else{
            postQuickTop();
        }
    }

    public void showJdShare() {
        // Does nothing unless the position is flagged to show JD.
        if (sharePosition.isShowJD()) {
            postShareLead();
        }
    }

    /**
     * 延迟后展示分享弹窗
     */
    private void postShareDelayed(){
        // The 700 ms delay runs on the main handler, so the dialog can be built and shown directly
        // inside run.
        App.get().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The switch is read when the task runs, not when it is posted. When enabled, it
                // replaces the image dialog with the direct share dialog.
                if (SwitchManager.isFlag28Enabled()) {
                    shareDirect();
                    return;
                }

                ShareHelper.Builder builder = buildShareImage();
                // buildShareImage returns null when the user, the boss info or the share bean is
                // missing. In that case no dialog appears.
                if (sharePosition.getShareBean() != null && builder != null) {
                    ShareDialog dialog = new ShareDialog(activity, builder.build());
                    // Fixed at 2 here. This matches getShareChannel, since this path is only
                    // reached when the channel is 2.
                    dialog.setShareType(2);
                    dialog.show();
                }
            }
        }, 700);
    }

    /**
     * 直接分享
     */
    private void shareDirect(){
        // The bean may be null. Title, description and SMS title then fall back to empty strings,
        // while the URL is passed as it is.
        ShareTextBean bean = sharePosition.getShareBean();
        ShareBuilder builder = ShareBuilder.with(activity)
                .setExtra(ShareBuilder.createExtra(String.valueOf(sharePosition.getJobId()),
                        "",
                        "",
                        "1",
                        ""))
                .setTitle(bean != null ? bean.wxTitle: "")
                .setDesc(bean != null ? bean.wxDesc: "")
                .setSmsTitle(bean != null ? bean.smsTitle: "")
                .setUrl(sharePosition.getShareWapUrl())
                .setShareListener(new ShareAction.ShareListener() {
                    @Override
                    public void onStart(ShareType type) {

                    }

                    @Override
                    public void onComplete(ShareType type, boolean isSuccess, String msg) {
                        if(isSuccess){
                            // Success is reported with the job id as a string. Failures and
                            // cancels report nothing.
                            ShareBuilder.onShareSuccess(String.valueOf(sharePosition.getJobId()));
                        }
                    }
                })
                .build();
        ShareDialog dialog = new ShareDialog(activity, builder);
        dialog.show();
    }

    /**
     * 延迟后展示分享推广位
     */
    private void postShareLead() {
        App.get().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // p is 2 when the position was sent as zd, otherwise 1. The event is sent before
                // the flag check, so it is recorded on both display paths.
                Analytics.create()
                        .setAction("sh-lead")
                        .addParam("p", String.valueOf(sharePosition.isSendZd() ? 2 : 1))
                        .addParam("p4", String.valueOf(sharePosition.getJobId()))
                        .send();

                if (SwitchManager.isFlag28Enabled()) {
                    shareDirect();
                    return;
                }

                ShareHelper.Builder builder = buildShareImage();
                if (sharePosition.getShareBean() != null && builder != null) {
                    ShareDialog dialog = new ShareDialog(activity, builder.build());
                    // Unlike postShareDelayed, the dialog type follows the current channel, which
                    // can be 0, 1 or 2.
                    dialog.setShareType(getShareChannel());
                    dialog.show();
                }
            }
        }, 700);
    }

    /**
     * 构建分享图片
     */
    private ShareHelper.Builder buildShareImage() {
        if(user == null || bossInfo == null){
            return null;
        }
        ShareHelper.Builder builder = null;
        // The current time in milliseconds in the name gives each call a new cache path. new File
        // only names the path, and nothing is written here.
        File thumbnail = new File(App.get().getAppCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        builder = ShareHelper.Builder.of(activity);
        ShareTextBean bean = sharePosition.getShareBean();
        if(bean != null){
            builder.setTitleAndContent(bean.wxTitle, bean.wxDesc);
            builder.setSummary(bean.smsTitle);
            builder.setTargetUrl(sharePosition.getShareWapUrl());
            builder.setImage(user.largeAvatar, bossInfo.headDefaultImageIndex);
            builder.setThumbnail(thumbnail);
            builder.setListener(new ShareAction.ShareListener() {
                @Override
                public void onStart(ShareType type) {
                    // "shgo" is sent per chosen channel when sharing starts, so it carries the
                    // channel value in p.
                    Analytics.create()
                            .setAction("shgo")
                            .addParam("p", String.valueOf(type.get()))
                            .addParam("p2", "jd_save")
                            .addParam("p3", String.valueOf(UserManager.getUid()))
                            .addParam("p4", String.valueOf(sharePosition.getJobId()))
                            .send();
                }

                @Override
                public void onComplete(ShareType type, boolean isSuccess, String msg) {
                    if (isSuccess) {
                        Analytics.create()
                                .setAction("shok")
                                .addParam("p", String.valueOf(type.get()))
                                .addParam("p2", "jd_save")
                                .addParam("p3", String.valueOf(UserManager.getUid()))
                                .addParam("p4", String.valueOf(sharePosition.getJobId()))
                                .send();

                        // After a successful share, a share bean is requested for this job, using
                        // the position's tip type.
                        ShareBeanRequester shareBeanRequester = new ShareBeanRequester(activity);
                        shareBeanRequester.setShareType(sharePosition.getBeanTipType());
                        shareBeanRequester.requestShareBean(sharePosition.getJobId());
                    }
                }
            });
        }
        // With no share bean, the builder is left unconfigured and null is returned, so callers
        // show no dialog.
        return bean != null ? builder : null;
    }

    private void postQuickTop(){
        App.get().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The event is reported whenever the task runs, even when the texts are missing
                // and no dialog is shown.
                EventTracker.reportWithParam("Fb_emergency_top_card",null,null);

                // Both the main text and the highlight text are required. The link and the image
                // URL are passed even when empty.
                if(!LText.empty(sharePosition.getQuickTopText()) && !LText.empty(sharePosition.getQuickTopHighlightText())){
                    QuickTopDialog quickTopDialog = new QuickTopDialog(activity);
                    quickTopDialog.setData(sharePosition.getQuickTopLinkUrl(),
                            sharePosition.getQuickTopText(),
                            sharePosition.getQuickTopImageUrl(),
                            sharePosition.getQuickTopHighlightText());
                    quickTopDialog.show();
                }
            }
        }, 700);
    }

    /**
     * 获取分享场景
     */
    private int getShareChannel(){
        // A tip type of 1 takes priority over isSendZd. The mapping is: tip type 1 gives 2, sent
        // as zd gives 1, and anything else gives 0.
        if(sharePosition.getBeanTipType() == 1){
            return 2;
        }else if(sharePosition.isSendZd()){
            return 1;
        }
        return 0;
    }

    public String[] getDialogItems() {
        // Uses the same stage order as handleMainAction. It returns an action label plus a
        // trailing phrase, or an empty array when neither stage applies.
        String[] dialogItems = new String[]{};
        if (isCertifyStageOne()) {
            dialogItems = new String[]{"认证", "后可以发布更多职位"};
        } else if (isCertifyStageTwo()) {
            dialogItems = new String[]{"完善公司主页", "后可以发布更多职位"};
        }
        return dialogItems;
    }

}
