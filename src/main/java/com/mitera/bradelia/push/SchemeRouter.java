package com.mitera.bradelia.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.request.QuickReplyEventListener;
import com.mitera.bradelia.request.RequestResult;
import com.mitera.bradelia.common.PermissionRequester;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.common.share.ShareAction;
import com.mitera.bradelia.common.share.ShareBuilder;
import com.mitera.bradelia.common.share.ShareHelper;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.announce.NoticeInfo;
import com.mitera.bradelia.module.announce.acticity.NoticeActivity;
import com.mitera.bradelia.module.block.ChatCheerPackActivity;
import com.mitera.bradelia.module.boss.activity.BossHomePageActivity;
import com.mitera.bradelia.module.commend.activity.advanced.SearchAdvancedActivity;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.common.identity.ChangeIdentityActivity;
import com.mitera.bradelia.module.company.activity.CompanyDetailActivity;
import com.mitera.bradelia.module.company.activity.ConcernCompanyActivity;
import com.mitera.bradelia.module.contacts.activity.AllTopContactActivity;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.contacts.activity.ChatMateActivity;
import com.mitera.bradelia.module.contacts.activity.ColleagueShareGeekListActivity;
import com.mitera.bradelia.module.contacts.activity.GreetingWordsActivity;
import com.mitera.bradelia.module.contacts.activity.HelpAndFeedBackActivity;
import com.mitera.bradelia.module.contacts.entity.NewQuickReplyBean;
import com.mitera.bradelia.module.contacts.entity.actions.QuickReplyRequest;
import com.mitera.bradelia.module.contacts.protocol.RecentReplyTracker;
import com.mitera.bradelia.module.group.activity.GroupChatUserCardActivity;
import com.mitera.bradelia.module.group.activity.GroupMaterialActivity;
import com.mitera.bradelia.module.group.activity.InviteMemberActivity;
import com.mitera.bradelia.module.interview.InterviewBossInfoActivity;
import com.mitera.bradelia.module.interview.InterviewGeekInfoActivity;
import com.mitera.bradelia.module.interview.InterviewManageActivity;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.main.fragment.contacts.SubInteractFragment;
import com.mitera.bradelia.module.my.activity.ChangePasswordActivity;
import com.mitera.bradelia.module.my.activity.ContactingBossActivity;
import com.mitera.bradelia.module.my.activity.ContactingGeekActivity;
import com.mitera.bradelia.module.my.activity.GeekRedEnvelopeSettingsActivity;
import com.mitera.bradelia.module.my.activity.HeadHunterSettingsActivity;
import com.mitera.bradelia.module.my.activity.boss.BossCreatePositionActivity;
import com.mitera.bradelia.module.my.activity.boss.BossEditInfoActivity;
import com.mitera.bradelia.module.my.activity.boss.BossEditPositionActivity;
import com.mitera.bradelia.module.my.activity.boss.BossPublishedPositionActivity;
import com.mitera.bradelia.module.my.activity.boss.InterestGeekActivity;
import com.mitera.bradelia.module.my.activity.boss.MyCompanyActivity;
import com.mitera.bradelia.module.my.activity.boss.authenticate.AuthManager;
import com.mitera.bradelia.module.my.activity.boss.brand.CompanyMatchActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.base.BaseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.DialogInfo;
import com.mitera.bradelia.module.my.activity.boss.jobshare.ActionCallback;
import com.mitera.bradelia.module.my.activity.boss.jobshare.CompanyChangeDialogs;
import com.mitera.bradelia.module.my.activity.geek.AdvantageEditActivity;
import com.mitera.bradelia.module.my.activity.geek.CreateJobIntentActivity;
import com.mitera.bradelia.module.my.activity.geek.EduExpEditActivity;
import com.mitera.bradelia.module.my.activity.geek.GeekJobIntentManageActivity;
import com.mitera.bradelia.module.my.activity.geek.GeekResumeEditActivity;
import com.mitera.bradelia.module.my.activity.geek.InterestBossActivity;
import com.mitera.bradelia.module.my.activity.geek.WorkExpEditActivity;
import com.mitera.bradelia.module.my.activity.geek.resume.AttachmentResumeActivity;
import com.mitera.bradelia.module.my.activity.privacy.PrivacySettingsActivity;
import com.mitera.bradelia.module.my.activity.privacy.ShieldCompanyActivity;
import com.mitera.bradelia.module.my.activity.shop.MyPropsActivity;
import com.mitera.bradelia.module.my.activity.shop.ShopActivity;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.pay.PayActivity;
import com.mitera.bradelia.module.pay.WalletDealListActivity;
import com.mitera.bradelia.module.pay.WalletManageActivity;
import com.mitera.bradelia.module.pay.coupon.CouponActivity;
import com.mitera.bradelia.module.pay.entity.PayParams;
import com.mitera.bradelia.module.pay.wallet.WalletWithdrawActivity;
import com.mitera.bradelia.module.pay.wallet.entity.OrderParamBean;
import com.mitera.bradelia.module.pay.zhidou.ZDRechargeActivity;
import com.mitera.bradelia.module.position.BossAllJobsActivity;
import com.mitera.bradelia.module.position.BossJobActivity;
import com.mitera.bradelia.module.position.MyJobActivity;
import com.mitera.bradelia.module.resume.GeekResumeActivity;
import com.mitera.bradelia.module.scan.YellowPageScanHelpActivity;
import com.mitera.bradelia.module.share.SharePanel;
import com.mitera.bradelia.module.share.linteners.ShareType;
import com.mitera.bradelia.module.tourist.TouristStatusManager;
import com.mitera.bradelia.module.vip.AccountRightsActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.IntentUtils;
import com.mitera.bradelia.utils.MapUtils;
import com.mitera.bradelia.wxapi.WxAuthHelper;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bradelia.api.BrandComGetDetailRequest;
import net.bradelia.api.BrandComGetDetailResponse;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转路由
 */
public class SchemeRouter {
    /**
     * Target for activity starts and broadcasts. Some helpers need more than a plain Context:
     * shareContent needs an Activity, openBrandCompany needs a BaseActivity to show its progress
     * dialog and pop-up, and the Boss path of openCompanyDetail needs an Activity.
     */
    private Context context;
    /**
     * A null or empty value leaves the router unparsed and makes dispatch return without doing
     * anything.
     */
    private String url;

    /**
     * 1 means an app protocol link, 0 a web address, 2 tel: or mailto:, and -1 anything else. If
     * the constructor gets an empty URL it never calls bindParams, so the field keeps the int
     * default 0 and isWebAction reports true, although dispatch still returns early.
     */
    private int actionType;
    /**
     * Raw value of the "type" query key. It stays null when the key is absent or the link is not a
     * bosszp-style link, because parseQuery returns an empty map for those.
     */
    private String actionValue;
    /**
     * Query pairs exactly as they appear in the link, with no URL decoding. Handlers that need
     * decoded text (url, info, data) decode it themselves. The field is null only when the
     * constructor skipped parsing; otherwise parseQuery always supplies a map, possibly empty.
     */
    public Map<String, String> params;

    /**
     * 跳转链接为空时，根据消息 ID 生成兜底的跳转 URL。
     *
     * @param id  消息 ID
     * @param url 原始跳转链接（可能为空）
     * @return 若 url 不为空则原样返回；否则返回对应的 openwith 协议 URL
     */
    public static String defaultUrl(long id, String url) {
        // Checks run in order, so the notice test wins. For example, 760 gives opennotice, 720
        // gives openpersonal unless NoticeInfo.isToNoticeActivity(720) is true, 993 gives
        // openpersonal, and 800 gives opencontact unless the notice check claims it.
        if (TextUtils.isEmpty(url)) {
            if ((id >= 750 && id < 800) || NoticeInfo.isToNoticeActivity(id)) {
                // 750-799 或通知类消息 → 打开通知列表
                url = "bosszp://bradelia.app/openwith?type=opennotice";

            } else if ((id >= 700 && id < 750) || id == 994 || id == 993) {
                // 700-749 及 993/994 → 打开个人 Tab
                url = "bosszp://bradelia.app/openwith?type=openpersonal";

            } else {
                // 其他 → 打开消息 Tab
                url = "bosszp://bradelia.app/openwith?type=opencontact";
            }
        }
        // A non-empty url comes back unchanged, whatever id is passed.
        return url;
    }

    public SchemeRouter(Context context, String url) {
        this.context = context;
        this.url = url;

        // With an empty url nothing is parsed, so params and actionValue stay null and
        // handleProtocolAction would return at its first guard.
        if (!TextUtils.isEmpty(url)) {
            SchemeParser.bindParams(this, url);
        }
    }

    /**
     * 标记此 action 是否是拨打电话的协议
     *
     * @return true，表明此 action 是拨打电话的协议
     */
    public boolean isTelAction() {
        // True only for links that bindParams classed as tel: or mailto:.
        return actionType == 2;
    }

    /**
     * 标记此 action 是否是本地协议的动作
     *
     * @return true，表明此 action 是本地协议的动作
     */
    public boolean isProtocolAction() {
        return actionType == 1;
    }

    /**
     * 标记此 action 是否是加载一个Web页的动作
     *
     * @return true，表明此 action 是加载一个Web页的动作
     */
    public boolean isWebAction() {
        // Also true for a router built from an empty URL, since actionType then keeps its default
        // of 0.
        return actionType == 0;
    }

    /**
     * 派发跳转协议
     */
    public void dispatch() {
        // A router without a context or URL does nothing, so callers can dispatch an unchecked
        // link without risk.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        // An actionType of -1 (an unrecognised scheme) matches none of these branches and is
        // silently ignored.
        if (actionType == 0) {
            openWebPage(url);
        } else if (actionType == 1) {
            handleProtocolAction();
        } else if (actionType == 2) {
            dialNumber();
        }
    }

    /**
     * 没有 http:// 或 https:// 前缀时，自动补上 http:// 前缀
     */
    public static String ensureHttp(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * [执行] 在内嵌 WebView 中打开 Web 页面
     */
    private void openWebPage(String url) {
        // Adds a scheme when needed, so a protocol link that carries a bare host still opens as a
        // web page.
        url = ensureHttp(url);
        Intent it = new Intent(context, WebViewActivity.class);
        // NEW_TASK lets the start succeed when context is not an Activity, for example the
        // application context used for push links.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // WebViewActivity receives the address under the extra key "DATA_URL".
        it.putExtra("DATA_URL", url);

        ActivityNavigator.startActivity(context, it);
    }

    /**
     * [执行] 通过Action方式，在系统浏览器中打开网址
     *
     * @param url 网址
     */
    private void openInBrowser(String url) {
        // An empty address is ignored without any message.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            // Starts from the application context rather than the router's context, which is why
            // NEW_TASK is added above. No try/catch wraps this call, so an exception from
            // startActivity reaches the caller, unlike dialNumber.
            App.getAppContext().startActivity(intent);
        }
    }

    /**
     * [执行] 拨打电话
     */
    private void dialNumber() {
        // The whole original link (tel: or mailto:) becomes the intent data. Any exception, such
        // as no matching activity, is logged through MException.printError instead of being
        // thrown.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            MException.printError("处理系统URL异常", e);
        }
    }

    /**
     * [执行] 处理App协议跳转
     */
    private void handleProtocolAction() {
        // params is null only when the constructor skipped parsing, and actionValue is empty when
        // the link has no "type" key. Either way there is nothing to route.
        if (params == null || TextUtils.isEmpty(actionValue)) {
            return;
        }

        // The "ba" value is sent before routing. It therefore goes out even for an unmatched type
        // or a handler that later returns early.
        if (params.get("ba") != null) {
            Analytics.sendEncoded(params.get("ba"));
        }

        // 发送消息
        if (isSendAction()) {
            // 不做处理
        }
        // 牛人简历
        else if (isSingleAction()) {
            // From here on, the branches form an if/else chain on exact, case-sensitive type
            // strings. Only the first matching branch runs, and the numeric values are converted
            // with LText.getLong or LText.getInt.
            String userId = MapUtils.getValue(params, "uid");
            String expectId = MapUtils.getValue(params, "expectId");
            String encryptGeekId = MapUtils.getValue(params, "encryptGeekId");
            String jobId = MapUtils.getValue(params, "jobId");

            String securityId = MapUtils.getValue(params, "securityId");
            // The uid is converted to a number, while the securityId is passed as the raw string.
            openGeekResumeForBoss(LText.getLong(userId), LText.getLong(expectId), LText.getLong(jobId), securityId);
        }
        // 职位详情
        else if (isJobViewAction()) {
            String uid = MapUtils.getValue(params, "uid");
            String jobId = MapUtils.getValue(params, "jid");
            String lid = MapUtils.getValue(params, "lid");
            String sourceType = MapUtils.getValue(params, "sourceType");
            String key_adjust_salary = MapUtils.getValue(params, "key_adjust_salary");
            // sourceType is converted to an int, but key_adjust_salary stays a string because
            // openJobDetail compares it with "1".
            openJobDetail(LText.getLong(uid), LText.getLong(jobId), lid, LText.getInt(sourceType), key_adjust_salary);
        }
        // BOSS全部职位列表
        else if (isJobListAction()) {
            String uid = MapUtils.getValue(params, "uid");
            openAllJobs(LText.getLong(uid));
        }
        // 验证老板
        else if (isCertifyAction()) {
            authenticateBoss();
        }
        // 内嵌web地址
        else if (isWebViewAction()) {
            // An empty url ends the whole method here, so the protocol statistics at the end are
            // skipped for this case.
            String url = MapUtils.getValue(params, "url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            try {
                // The embedded address arrives percent-encoded inside the query and is decoded
                // once. If decoding throws, the error is logged and the still-encoded value is
                // opened anyway.
                url = java.net.URLDecoder.decode(url, "UTF-8");
                L.info("fuck", "%s", "============zhifubao callback url:" + url);
            } catch (Exception e) {
                MException.printError(SchemeRouter.class.getSimpleName(), e);
                L.info("fuck", "%s", "============zhifubao callback error:" + e.toString());
            }
            openWebPage(url);
        }
        // 外部浏览器地址
        else if (isSystemBrowserAction()) {
            String url = MapUtils.getValue(params, "url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            try {
                url = java.net.URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                MException.printError(SchemeRouter.class.getSimpleName(), e);
            }
            openInBrowser(url);
        }
        // 发布职位
        else if (isPublishJobAction()) {
            // The entire params map, including "type", is handed to the position-creation screen.
            openCreatePosition(params);
        }
        // 编辑简历
        else if (isEditResumeAction()) {
            openEditResume();
        }
        // 更新app
        else if (isUpdateAction()) {
            // Routing only broadcasts an update request; no screen is opened here.
            broadcastUpdate();
        }
        // 问题反馈
        else if (isFeedbackAction()) {
            openFeedback();
        }
        // 分享
        else if (isShareAction()) {
            // info holds URL-encoded JSON describing the share content. p2, p3 and p4 are only
            // used as analytics parameters.
            String info = MapUtils.getValue(params, "info");
            String p2 = MapUtils.getValue(params, "p2");
            String p3 = MapUtils.getValue(params, "p3");
            String p4 = MapUtils.getValue(params, "p4");
            shareContent(info, p2, p3, p4);
        }
        // 关闭弹框
        else if (isCloseDialogAction()) {
            // 不做处理
        }
        // 添加教育经历
        else if (isEduAddAction()) {
            openEduAdd();
        }
        // 添加工作经历
        else if (isWorkAddAction()) {
            openWorkAdd();
        }
        // 打开消息Tab
        else if (isOpenContactAction()) {
            // Main tab 2 with sub index 0. In openMainTab this reports p2=1 to the protocol-return
            // event.
            openMainTab(2, 0, -1);
        }
        // 打开个人Tab
        else if (isOpenPersonalAction()) {
            // Main tab 3 with no sub selection; no analytics is sent because the index is not 2.
            openMainTab(3, -1, -1);
        }
        // 打开聊天
        else if (isChatViewAction()) {
            String userId = MapUtils.getValue(params, "uid");
            String jobId = MapUtils.getValue(params, "jid");
            String jobIntentId = MapUtils.getValue(params, "expectId");
            String identity = MapUtils.getValue(params, "identify");
            String titleText = MapUtils.getValue(params, "from");
            String lid = MapUtils.getValue(params, "lid");
            String securityId = MapUtils.getValue(params, "securityId");
            // The identity comes from the "identify" key and is compared in openChat with the
            // current role's int value before any chat opens.
            openChat(LText.getInt(identity), LText.getLong(userId), LText.getLong(jobId), LText.getLong(jobIntentId), titleText, lid, securityId);
        }
        // 通知中心
        else if (isOpenNoticeAction()) {
            openNotice();
        }
        // 管理职位
        else if (isManageJobAction()) {
            String backF3 = params.get("isBackF3");
            // Only an isBackF3 value of 1 makes openPublishedJobs switch the main screen to tab 3
            // first.
            openPublishedJobs(LText.getInt(backF3) == 1);
        }
        // 找人
        else if (isSuperSearchAction()) {
            openAdvancedSearch();
        }
        // 扫码帮助页
        else if (isQrAction()) {
            String value = MapUtils.getValue(params, "value");
            // The numeric value is forwarded to the help page as a string.
            openScanHelp(LText.getInt(value));
        }
        // 打开高级权益
        else if (isOpenGeekAdvanceAction()) {
            String suid = MapUtils.getValue(params, "suid");
            String expectId = MapUtils.getValue(params, "expectId");
            String advanceType = MapUtils.getValue(params, "advanceType");
            String securityId = MapUtils.getValue(params, "securityId");
            // The "suid" value is forwarded as a string, while expectId and advanceType are
            // converted to numbers.
            openGeekResumeView(suid, LText.getLong(expectId), LText.getInt(advanceType), securityId);
        }
        // 充值智豆
        else if (isZdWalletAction()) {
            openZdRecharge();
        }
        // 打开用户信息完善
        else if (isUserInfoAction()) {
            String warnField = MapUtils.getValue(params, "warnfield");
            // warnfield is a bitmask that openEditInfo splits into four flags for Boss users.
            openEditInfo(LText.getInt(warnField));
        }
        // 面试详情
        else if (isInterviewDetailAction() || isInterviewFeedbackAction()) {
            // Both interview types share one handler. A localFromType of 1 asks the detail page to
            // require confirmation.
            String interviewId = MapUtils.getValue(params, "interviewid");
            String fromType = MapUtils.getValue(params, "localFromType");
            String securityId = MapUtils.getValue(params, "securityId");
            openInterviewInfo(LText.getLong(interviewId), LText.getInt(fromType), securityId);
        }
        // 打开指定主Tab
        else if (isOpenMainAction()) {
            String tab = MapUtils.getValue(params, "tab");
            // The tab number in the link is used directly as the main tab index, with no sub
            // selection.
            openMainTab(LText.getInt(tab), -1, -1);
        }
        // 选择集团
        else if (isOpenCompanyNameAction()) {
            // The raw sourceType string is forwarded to the brand request.
            openBrandCompany(MapUtils.getValue(params, "sourceType"));
        }
        // 优惠券
        else if (isOpenCouponAction()) {
            openCoupon();
        }
        // 面试管理
        else if (isInterviewListAction()) {
            String fromType = MapUtils.getValue(params, "status");
            // The status key selects the start page in openInterviewManage: -1 maps to page 1 and
            // everything else to page 0.
            openInterviewManage(LText.getInt(fromType));
        }
        // 打电话
        else if (isTeleCallAction()) {
            // The phone number is passed raw. dialPhone adds the "tel:" prefix itself.
            dialPhone(MapUtils.getValue(params, "phone"));
        }
        // boss编辑职位
        else if (isJobEditAction()) {
            String jId = MapUtils.getValue(params, "jid");
            // openEditPosition ignores a job id of 0 or below and any id missing from the cached
            // job list.
            openEditPosition(LText.getLong(jId));
        }
        // 打开商城或者道具
        else if (isOpenToolsAction()) {
            String tab = MapUtils.getValue(params, "tab");
            String backF3 = params.get("isBackF3");
            // isBackF3 has an effect only when tab is 0; see openShopOrProps.
            openShopOrProps(LText.getInt(tab), LText.getInt(backF3) == 1);
        }
        // 打开联系中
        else if (isOpenContactingAction()) {
            openContacting();
        }
        // 打开求职意向管理
        else if (isOpenExpectManagerAction()) {
            openJobIntentManage();
        }
        // 打开钱包页面
        else if (isOpenWalletAction()) {
            openWallet();
        }
        // 打开附件简历
        else if (isOpenAttachmentResumeAction()) {
            openAttachmentResume();
        }
        // 打开感兴趣列表
        else if (isOpenInterestAction()) {
            openInterestList();
        }
        // 打开公司简介审核页
        else if (isOpenCompanyInfoAction()) {
            openMyCompany();
        }
        // 打开公司主页
        else if (isOpenEditCompanyAction()) {
            String brandId = MapUtils.getValue(params, "brandid");
            openCompanyDetail(LText.getLong(brandId));
        }
        // 打开通知点击感兴趣列表
        else if (isOpenNotifyInterestAction()) {
            // The three notification entries (interest here, then viewed and new below) all open
            // main tab 2, sub index 1. Their sub-item comes from SubInteractFragment.mapTabType
            // with 0, 1 and 3.
            openMainTab(2, 1, SubInteractFragment.mapTabType(0));
        }
        // 打开通知点击看过列表
        else if (isOpenViewedAction()) {
            openMainTab(2, 1, SubInteractFragment.mapTabType(1));
        }
        // 打开通知点击新牛人列表
        else if (isOpenNewAction()) {
            openMainTab(2, 1, SubInteractFragment.mapTabType(3));
        }
        // 打开关注人列表
        else if (isOpenAttentionListAction()) {
            openAllTopContact();
        }
        // 编辑个人优势
        else if (isEditUserDescAction()) {
            openAdvantageEdit();
        }
        // 打开智能助手
        else if (isAssistantAction()) {
            // The current role's own value is passed as identity, so the role check in openChat
            // always passes. A fixed friend ID and no job are used.
            openChat(UserManager.getRole().get(), 899, 0, 0, null, "", "");
        } else if (isBeanDetailAction()) {
            openWalletDealList();
        }
        // 处理打招呼语的设置
        else if (isOpenChatGuideAction()) {
            openGreetingWords();
        }
        // 打开关注企业列表
        else if (isOpenFollowCompanyAction()) {
            String tab = MapUtils.getValue(params, "tab");
            openConcernCompany(LText.getInt(tab));
        } else if (isWeixinPayAction()) {
            weixinPay(MapUtils.getValue(params, "data"));
        } else if (isAutoReceiveEnvelopeAction()) {
            openRedEnvelopeSettings();
        } else if (isVipPrivilegeAction()) {
            String backF3 = params.get("isBackF3");
            openAccountRights(MapUtils.getValue(params, "params"), LText.getInt(backF3) == 1);
        } else if (isWithdrawAction()) {
            // The withdraw page builds its arguments from the whole params map.
            WalletWithdrawActivity.start(App.get(), WalletWithdrawActivity.fromMap(params));
        } else if (matchesAction("openSwitchIdentify")) {
            openChangeIdentity();
        } else if (matchesAction("chatMsg")) {
            // Unlike most handlers, this one starts from the application object, hence the
            // NEW_TASK flag below.
            Intent chatIntent = new Intent(App.get(), ChatMateActivity.class);

            long shareId = 0;
            long bossId = 0;
            long geekId = 0;
            try {
                // The three IDs are parsed in order inside one try. A missing or non-numeric value
                // throws, leaving that ID and every later one at 0. For example, with no bossId
                // present, shareId keeps its parsed value while bossId and geekId stay 0, and the
                // chat still opens.
                shareId = Long.parseLong(params.get("shareId"));
                bossId = Long.parseLong(params.get("bossId"));
                geekId = Long.parseLong(params.get("geekId"));
            } catch (Exception e) {
                Log.e("TYPE_TRANSMIT_HISTORY", "TYPE_TRANSMIT_HISTORY = 参数错误");
            }
            chatIntent.putExtra(AppConstants.dataId, shareId);
            chatIntent.putExtra(AppConstants.dataString, params.get("naviTitle"));
            chatIntent.putExtra(AppConstants.dataId2, bossId);
            chatIntent.putExtra("com.mitera.bradelia.FRIEND_USER_ID", geekId);
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            App.get().startActivity(chatIntent);
        } else if (isMateShareListAction()) {
            Intent chatIntent = new Intent(App.get(), ColleagueShareGeekListActivity.class);
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started from the application context, so NEW_TASK is required.
            ActivityNavigator.startActivity(App.get(), chatIntent);
        } else if (isPrivacySettingsAction()) {
            Intent intent = new Intent(App.get(), PrivacySettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityNavigator.startActivity(App.get(), intent);
        } else if (isViewGeekAction()) {
            openGeekResume();
        } else if (isPayInfoAction()) {
            openZpPay();
        } else if (isAddSpecifyExpectAction()) {
            openJobIntent();
        } else if (isMaskCompanyAction()) {
            Intent intent = new Intent(context, ShieldCompanyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityNavigator.startActivity(context, intent);
        } else if (isBlockChatBagAction()) {
            openCheerPack();
        } else if (isUpdatePasswordAction()) {
            Intent intent = new Intent(context, ChangePasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityNavigator.startActivity(context, intent);
        } else if (isHunterSettingAction()) {
            Intent intent = new Intent(context, HeadHunterSettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityNavigator.startActivity(context, intent);
        } else if (matchesAction("skipcertify")) {
            // Starts the tourist guide with true; no login or role check applies.
            TouristStatusManager.getInstance().startGuide(true);
        } else if (matchesAction("bossprofile")) {
            // Only registers a receiver through BossHomePageActivity; no screen is started here.
            BossHomePageActivity.registerHomeKeyReceiver(context);
        } else if (isGroupViewAction()) {
            String groupId = MapUtils.getValue(params, "groupId");
            // The group card is opened with source value 3, which is also reported as p2 in the
            // analytics record below.
            GroupMaterialActivity.start(context, LText.getLong(groupId), 3);
            // Records the card view with the group ID as p.
            Analytics.create().setAction("group-card").addParam("p", String.valueOf(groupId)).addParam("p2", "3").save();
        } else if (isGroupUserInfoAction()) {
            String groupId = MapUtils.getValue(params, "groupId");
            String userId = MapUtils.getValue(params, "userId");
            GroupChatUserCardActivity.start(context, LText.getLong(userId), LText.getLong(groupId));
        } else if (isGroupInviteAction()) {
            String groupId = MapUtils.getValue(params, "groupId");
            // Opens the invite page and records a group-invite event with p2 "1".
            InviteMemberActivity.start(context, LText.getLong(groupId));
            Analytics.create().setAction("group-invite").addParam("p", groupId).addParam("p2", "1").save();
        } else if (isOpenCommonWordsAction()) {
            // Recorded before the duplicate check, so even repeated requests are counted.
            Analytics.create().setAction("push-chat-quick-reply").send();
            String txt = MapUtils.getValue(params, "text");
            // A text already known locally is rejected with a toast and no network request. The
            // return also skips the protocol statistics at the end of the method.
            if (RecentReplyTracker.getInstance().containsReply(txt)) {
                //本地存在此种文案，直接返回，不再请求后台
                T.ss("该常用语已经添加");
                return;
            }
            // Builds a one-item quick reply holding the text and sends it through
            // QuickReplyRequest.addQuickReply.
            QuickReplyRequest request = new QuickReplyRequest();
            NewQuickReplyBean replyBean = new NewQuickReplyBean();
            replyBean.content = txt;
            request.addQuickReply(replyBean, new QuickReplyEventListener() {
                @Override
                public void onResult(RequestResult result, boolean autoSelect, boolean forAdd) {
                    // Code 0 means success. Any other code shows the message carried by the
                    // result.
                    if (result.getCode() == 0) {
                        T.ss("添加常用语成功");
                    } else {
                        T.ss(result.getMessage());
                    }
                }
            }, false, 4);
        } else if (isMiniProgramAction()) {
            // The "name" key carries the mini program's app ID, which is passed with "path" to
            // ShareBuilder.openMiniProgram.
            String appId = params.get("name");
            String path = params.get("path");
            ShareBuilder.openMiniProgram(context, appId, path);
        }

        // 协议统计
        String sid = MapUtils.getValue(params, "sid");
        // Runs after every branch that did not return early, including unmatched types. The
        // protocol event is sent only when the link carries a non-empty "sid".
        String action = actionValue;
        if (!TextUtils.isEmpty(sid)) {
            Analytics.create().setAction("boss_protocol").addParam("p", sid).addParam("p2", action).send();
        }
    }

    /**
     * 打开小程序
     */
    private boolean isMiniProgramAction() {
        // Matches the "openMiniProgram" type; handled in the last branch of the routing chain.
        return matchesAction("openMiniProgram");
    }

    private boolean isHunterSettingAction() {
        return matchesAction("hunterChatSetting");
    }

    /**
     * Switches identity; no login check is made here.
     */
    private void openChangeIdentity() {
        Intent intent = new Intent(App.get(), ChangeIdentityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.mitera.bradelia.CHANGE_IDENTITY_COME_KEY", true);
        // Started from the application object with ActivityNavigator options true and 0.
        ActivityNavigator.startActivityWithOptions(App.get(), intent, true, 0);
    }

    /**
     * 打开牛人简历
     */
    private void openGeekResume() {
        // Only Boss users may open a resume this way; everyone else gets the switch-identity
        // toast.
        if (UserManager.isBoss()) {
            String suid = params.get("suid");
            long expectId = LText.getLong(params.get("expectId"));
            int viewType = LText.getInt(params.get("viewType"));
            long jobId = LText.getLong(params.get("jobId"));
            // simpleEncrypt and viewType are copied unchanged into the ParamBean for
            // GeekResumeActivity.
            int simpleEncrypt = LText.getInt(params.get("simpleEncrypt"));
            String securityId = MapUtils.getValue(params, "securityId");
            ParamBean bean = new ParamBean();
            bean.secretUserId = suid;
            bean.expectId = expectId;
            bean.jobId = jobId;
            bean.viewType = viewType;
            bean.simpleEncrypt = simpleEncrypt;
            bean.securityId = securityId;
            GeekResumeActivity.start(context, bean);
        } else {
            T.ss("请切换到Boss身份");
        }
    }

    /**
     * 求职意向
     */
    private void openJobIntent() {
        // Prefills a new job intent from the link: position, location and salary range as numbers,
        // and industry codes as the raw string.
        JobIntentBean entity = new JobIntentBean();
        entity.positionClassIndex = LText.getInt(params.get("position"));
        entity.positionClassName = params.get("positionName");
        entity.locationIndex = LText.getInt(params.get("location"));
        entity.locationName = params.get("locationName");
        entity.highSalary = LText.getInt(params.get("highSalary"));
        entity.lowSalary = LText.getInt(params.get("lowSalary"));
        entity.industryCodes = params.get("industryCodes");
        // key_action decides the from value, and 101 is passed as the fourth argument to
        // CreateJobIntentActivity.start.
        int from = LText.getInt(params.get("key_action"));
        CreateJobIntentActivity.start(context, entity, from, 101);
    }

    private void openZpPay() {
        String orderType = params.get("category");
        String callbackUrl = params.get("url");
        String zpParams = params.get("extraData");
        // The callback URL is decoded with the platform default charset before use. A missing
        // extraData becomes an empty string, not null.
        PayParams payParams = PayParams.handleZpManagerParams(LText.getLong(params.get("categoryId")), LText.getInt(orderType), URLDecoder.decode(callbackUrl), TextUtils.isEmpty(zpParams) ? "" : zpParams);
        PayActivity.start(context, payParams);
    }

    private void openCheerPack() {
        // The "params" and "ba" strings are passed through unchanged as extras.
        String zpParams = params.get("params");
        String ba = params.get("ba");
        Intent intent = new Intent(context, ChatCheerPackActivity.class);
        intent.putExtra(ChatCheerPackActivity.KEY_PARAMS, zpParams);
        intent.putExtra(ChatCheerPackActivity.KEY_BA, ba);
        ActivityNavigator.startActivity(context, intent);
    }

    /**
     * 发送消息的协议
     *
     * @return true，是发送消息协议；false，其他协议
     */
    public boolean isSendAction() {
        // Matched first in the chain. Its branch does nothing, so it only prevents later branches
        // from running.
        return matchesAction("sendaction");
    }

    public boolean isSingleAction() {
        // Resume link for Boss users; routed to openGeekResumeForBoss.
        return matchesAction("single");
    }

    /**
     * 查看职位详情
     */
    public boolean isJobViewAction() {
        return matchesAction("jobview");
    }

    /**
     * 查看某一位BOSS全部职位列表
     */
    public boolean isJobListAction() {
        return matchesAction("joblist");
    }

    /**
     * 是否是发认证协议
     */
    public boolean isCertifyAction() {
        return matchesAction("certify");
    }

    /**
     * App内嵌浏览器
     */
    public boolean isWebViewAction() {
        return matchesAction("webview");
    }

    /**
     * 外部浏览器
     */
    public boolean isSystemBrowserAction() {
        return matchesAction("system_browser");
    }

    /**
     * 发布职位
     */
    public boolean isPublishJobAction() {
        return matchesAction("publishjob");
    }

    /**
     * 编辑简历
     */
    public boolean isEditResumeAction() {
        return matchesAction("editresume");
    }

    /**
     * 升级app
     */
    public boolean isUpdateAction() {
        return matchesAction("update");
    }

    /**
     * 问题反馈
     */
    public boolean isFeedbackAction() {
        return matchesAction("feedback");
    }

    /**
     * 分享
     */
    public boolean isShareAction() {
        return matchesAction("share");
    }

    /**
     * 关闭弹框
     */
    public boolean isCloseDialogAction() {
        return matchesAction("closeDialog");
    }

    /**
     * 添加学校
     */
    public boolean isEduAddAction() {
        return matchesAction("eduAdd");
    }

    /**
     * 添加工作
     */
    public boolean isWorkAddAction() {
        return matchesAction("workAdd");
    }

    /**
     * 打开消息Tab
     */
    public boolean isOpenContactAction() {
        return matchesAction("opencontact");
    }

    /**
     * 打开个人Tab
     */
    public boolean isOpenPersonalAction() {
        return matchesAction("openpersonal");
    }

    /**
     * 打开聊天
     */
    public boolean isChatViewAction() {
        return matchesAction("chatview");
    }

    /**
     * 打开通知中心
     */
    public boolean isOpenNoticeAction() {
        // Two spellings of the type open the same notice screen.
        return matchesAction("opennotice") || matchesAction("openNotifications");
    }

    /**
     * 管理职位
     */
    public boolean isManageJobAction() {
        return matchesAction("manageJob");
    }

    /**
     * 找人
     */
    public boolean isSuperSearchAction() {
        return matchesAction("supersearch");
    }

    /**
     * 扫二维码
     */
    public boolean isQrAction() {
        return matchesAction("qraction");
    }

    /**
     * 打开高级权益
     */
    public boolean isOpenGeekAdvanceAction() {
        return matchesAction("opengeekadvance");
    }

    /**
     * 打开智豆充值页面
     */
    public boolean isZdWalletAction() {
        return matchesAction("zdWallet");
    }

    /**
     * 打开个人信息完善页面
     */
    public boolean isUserInfoAction() {
        return matchesAction("userInfo");
    }

    public boolean isInterviewDetailAction() {
        return matchesAction("interviewdetail");
    }

    public boolean isOpenMainAction() {
        return matchesAction("openmain");
    }

    public boolean isOpenCompanyNameAction() {
        return matchesAction("opencompanyname");
    }

    public boolean isOpenCouponAction() {
        return matchesAction("opencouponpage");
    }

    public boolean isInterviewListAction() {
        return matchesAction("interviewlist");
    }

    public boolean isTeleCallAction() {
        return matchesAction("telecall");
    }

    public boolean isJobEditAction() {
        return matchesAction("jobedit");

    }

    public boolean isInterviewFeedbackAction() {
        return matchesAction("interviewfeedback");
    }

    /**
     * 打开商城或者道具
     */
    public boolean isOpenToolsAction() {
        return matchesAction("opentoolsmall");
    }

    public boolean isOpenContactingAction() {
        return matchesAction("opencontacting");
    }

    /**
     * 打开求职意向管理
     */
    public boolean isOpenExpectManagerAction() {
        return matchesAction("openexpectmanager");
    }

    /**
     * 打开钱包页面
     */
    public boolean isOpenWalletAction() {
        return matchesAction("openwallet");
    }

    /**
     * 打开附件简历
     */
    public boolean isOpenAttachmentResumeAction() {
        return matchesAction("openattachmentresume");
    }

    public boolean isPrivacySettingsAction() {
        // The type string is held in SchemeParser so the same key can be reused when building
        // links.
        return matchesAction(SchemeParser.PRIVACY_SETTINGS_KEY);
    }

    public boolean isUpdatePasswordAction() {
        return matchesAction("updatePassword");
    }

    /**
     * 屏蔽公司 privacyMaskCompany
     */
    public boolean isMaskCompanyAction() {
        return matchesAction(SchemeParser.PRIVACY_MASK_COMPANY_KEY);
    }

    public boolean isBlockChatBagAction() {
        return matchesAction("blockChatBag");
    }

    public boolean isUpdateJobStatusAction() {
        return matchesAction("updateJobStatus");
    }

    public boolean isProlongJobAction() {
        return matchesAction("prolongJob");
    }

    public boolean isPayInfoAction() {
        return matchesAction(SchemeParser.PAY_INFO_KEY);
    }

    public boolean isViewGeekAction() {
        return matchesAction(SchemeParser.VIEW_GEEK_KEY);
    }

    public boolean isAddSpecifyExpectAction() {
        return matchesAction(SchemeParser.ADD_SPECIFY_EXPECT_KEY);
    }

    /**
     * 打开感兴趣人列表
     */
    public boolean isOpenInterestAction() {
        return matchesAction("openinterest");
    }

    /**
     * 打开公司简介审核页
     */
    public boolean isOpenCompanyInfoAction() {
        return matchesAction("opencompanyinfo");
    }

    /**
     * 打开编辑企业
     */
    public boolean isOpenEditCompanyAction() {
        return matchesAction("openeditcompany");
    }

    public boolean isOpenNewestListAction() {
        return matchesAction("openNewestList");
    }

    public boolean isOpenCommendListAction() {
        return matchesAction("openCommendList");
    }

    public boolean isOpenNotifyInterestAction() {
        return matchesAction("opennotifyinterest");
    }

    public boolean isOpenViewedAction() {
        return matchesAction("openviewed");
    }

    public boolean isOpenNewAction() {
        return matchesAction("opennew");
    }

    public boolean isOpenReportDialogAction() {
        return matchesAction("openreportdialog");
    }

    public boolean isOpenAttentionListAction() {
        return matchesAction("openattentionlist");
    }

    public boolean isEditUserDescAction() {
        return matchesAction("editUserDesc");
    }

    public boolean isAssistantAction() {
        return matchesAction("assistant");
    }

    public boolean isBeanDetailAction() {
        return matchesAction("beandetail");
    }

    public boolean isOpenChatGuideAction() {
        return matchesAction("openchatguidesetting");
    }

    public boolean isOpenFollowCompanyAction() {
        return matchesAction("openfollowcompany");
    }

    public boolean isWeixinPayAction() {
        return matchesAction("weixinpay");
    }

    public boolean isAutoReceiveEnvelopeAction() {
        return matchesAction("autoreceiveredenvelope");
    }

    public boolean isBlockPriceListAction() {
        return matchesAction("blockpricelist");
    }

    public boolean isBlockPayAction() {
        return matchesAction("blockpay");
    }

    public boolean isVipPrivilegeAction() {
        return matchesAction("vipprivilegedetail");
    }

    public boolean isWithdrawAction() {
        return matchesAction("withdraw");
    }

    public boolean isMateShareListAction() {
        return matchesAction("mateShareList");
    }

    private boolean isGroupViewAction() {
        return matchesAction("groupView");
    }

    private boolean isGroupUserInfoAction() {
        return matchesAction("groupUserInfo");
    }

    public boolean matchesAction(String target) {
        // Exact, case-sensitive comparison that is null-safe. A router whose link had no "type"
        // key never matches anything.
        return (actionValue != null) && actionValue.equals(target);
    }

    private boolean isGroupInviteAction() {
        return matchesAction("groupInvite");
    }

    private boolean isOpenCommonWordsAction() {
        return matchesAction("opencommonwords");
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    private void openGeekResumeForBoss(long userId, long expectId, long jobId, String securityId) {
        // A uid of 0 or below falls into the else branch as well, which shows the same
        // switch-identity toast.
        if (userId > 0 && UserManager.getRole() == ROLE.BOSS) {
            ParamBean paramBean = new ParamBean();
            // Operation is -1 when the Boss views their own ID and 1 for anyone else.
            paramBean.operation = userId == UserManager.getUserId() ? -1 : 1;
            paramBean.userId = userId;
            paramBean.expectId = expectId;
            paramBean.jobId = jobId;
            paramBean.securityId = securityId;
            GeekResumeActivity.start(context, paramBean);
        } else {
            T.ss("请切换到Boss身份");
        }
    }

    private void openJobDetail(long userId, long jobId, String lid, int sourceType, String key_adjust_salary) {
        // A Geek may open any job. Other roles may open only a job whose owner is the logged-in
        // user; anything else shows the switch-to-Geek toast.
        if (UserManager.getRole() == ROLE.GEEK) {
            ParamBean paramBean = new ParamBean();
            paramBean.jobId = jobId;
            paramBean.userId = userId;
            paramBean.lid = lid;
            paramBean.sourceType = sourceType;
            BossJobActivity.start(context, paramBean);
        } else if (userId == UserManager.getUserId()) {
            ParamBean paramBean = new ParamBean();
            paramBean.userId = userId;
            paramBean.jobId = jobId;
            // A value of "1" opens the job for salary editing and expects a result with request
            // code 2. Any other value opens it normally.
            if ("1".equals(key_adjust_salary)) {
                paramBean.isEditSalaryForAdvanceSearch = true;
                MyJobActivity.startForResult(context, paramBean, 2);
            } else {
                MyJobActivity.start(context, paramBean);
            }
        } else {
            T.ss("请切换到牛人身份");
        }
    }

    private void openAllJobs(long userId) {
        // Requires a positive Boss ID and the Geek role; otherwise the switch-to-Geek toast is
        // shown.
        if (userId > 0 && UserManager.getRole() == ROLE.GEEK) {
            BossAllJobsActivity.start(context, userId, "");
        } else {
            T.ss("请切换到牛人身份");
        }
    }

    private void authenticateBoss() {
        // Logged-out users get no feedback at all.
        if (UserManager.isLoggedIn()) {
            if (UserManager.getRole() == ROLE.BOSS) {
                UserBean user = UserManager.getLoginUser();
                if (user != null && user.bossInfo != null) {
                    int certificated = user.bossInfo.certification;
                    // A certification value of 3 is treated as already certified and stops here. A
                    // missing user or bossInfo skips the check and proceeds to AuthManager.
                    if (certificated == 3) {
                        T.ss("您的Boss身份已经认证，请勿重复认证");
                        return;
                    }
                }

                // AuthManager decides the next screen from the current authentication status.
                new AuthManager(context).checkAuthStatus();
            } else {
                T.ss("请切换到Boss身份");
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    private void openCreatePosition(Map<String, String> params) {
        // The checks run in order: not logged in does nothing, the Geek role gets a toast,
        // incomplete Boss info gets a toast, and only then does the creation screen open.
        if (UserManager.isLoggedIn()) {
            if (UserManager.getRole() == ROLE.GEEK) {
                T.ss("请切换到Boss身份");
            } else if (!UserManager.isBossInfoComplete(UserManager.getLoginUser())) {
                T.ss("请先完善基本信息");
            } else {
                BossCreatePositionActivity.TempClass tempClass = new BossCreatePositionActivity.TempClass();
                tempClass.setZpParams(params);
                BossCreatePositionActivity.start(context, tempClass);
            }
        }
    }

    private void openEditResume() {
        if (UserManager.isLoggedIn()) {
            // Only non-Boss roles reach the resume editor.
            if (UserManager.getRole() == ROLE.BOSS) {
                T.ss("请切换到牛人身份");
            } else {
                Intent intent = new Intent(context, GeekResumeEditActivity.class);
                ActivityNavigator.startActivity(context, intent);
            }
        }
    }

    private void broadcastUpdate() {
        Intent intent = new Intent();
        intent.setAction(AppConstants.receiverZhipinSecretoryUpdateVersionAction);
        // The broadcast is addressed only by action. FLAG_INCLUDE_STOPPED_PACKAGES also lets it
        // reach receivers in packages that are currently stopped.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        context.sendBroadcast(intent);
    }

    private void openFeedback() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        String tabName = MapUtils.getValue(params, "tabName");
        // A tabName of "service" selects page 1. Any other value, including a missing one, selects
        // page 0.
        int mainTab = "service".equals(tabName) ? 1 : 0;
        HelpAndFeedBackActivity.start(context, mainTab);
    }

    private void shareContent(String info, final String p2, final String p3, final String p4) {
        // The share panel must be shown on an Activity, so any other context makes sharing a
        // silent no-op.
        if (!(context instanceof Activity)) {
            return;
        }

        // 解析分享数据
        String json = null;
        try {
            // A null info makes URLDecoder.decode throw, which the empty catch swallows. json then
            // stays null and the method returns.
            json = URLDecoder.decode(info, "UTF-8");
        } catch (Exception ignored) {
        }

        if (TextUtils.isEmpty(json)) {
            return;
        }

        JSONObject obj = null;
        try {
            // Malformed JSON leaves obj null and ends the share without a message.
            obj = new JSONObject(json);
        } catch (JSONException ignored) {
        }

        if (obj == null) {
            return;
        }

        ShareTextBean bean = new ShareTextBean();
        bean.parseJson(obj);
        // optString returns an empty string, not null, when the key is absent.
        String imgUrl = obj.optString("imgUrl");
        String shareUrl = obj.optString("shareUrl");

        // 显示分享面板
        final Activity att = (Activity) context;
        // Does not show a panel on an Activity that is already finishing.
        if (att.isFinishing()) {
            return;
        }

        // The share-start event is sent only when both p2 and p3 are non-empty; p4 may be empty.
        if (!LText.empty(p2) && !LText.empty(p3)) {
            Analytics.create().setAction("shgo").addParam("p2", p2).addParam("p3", p3).addParam("p4", p4).send();
        }

        ShareHelper.Builder builder = ShareHelper.Builder.of(att);
        builder.setTitleAndContent(bean.wxTitle, bean.wxDesc);
        builder.setSummary(bean.smsTitle);
        builder.setTargetUrl(shareUrl);
        builder.setImage(imgUrl, 0);
        builder.setListener(new ShareAction.ShareListener() {
            @Override
            public void onStart(ShareType shareType) {

            }

            @Override
            public void onComplete(ShareType shareType, boolean success, String msg) {
                // The completion event is sent only for a successful share and under the same
                // p2/p3 condition, with the share type value as p.
                if (success && !LText.empty(p2) && !LText.empty(p3)) {
                    Analytics.create().setAction("shok").addParam("p", String.valueOf(shareType.get())).addParam("p2", p2).addParam("p3", p3).addParam("p4", p4).send();
                }
            }
        });

        // The panel is built from the WeChat title and description, the SMS title as summary, and
        // the URL and image from the JSON.
        new SharePanel(att, builder.build()).show();
    }

    private void openWorkAdd() {
        if (UserManager.isLoggedIn()) {
            // Only non-Boss roles reach the work-experience editor.
            if (UserManager.getRole() == ROLE.BOSS) {
                T.ss("请切换到牛人身份");
            } else {
                WorkExpEditActivity.start(context);
            }
        }
    }

    private void openEduAdd() {
        if (UserManager.isLoggedIn()) {
            // Only non-Boss roles reach the education editor.
            if (UserManager.getRole() == ROLE.BOSS) {
                T.ss("请切换到牛人身份");
            } else {
                Intent intent = new Intent(context, EduExpEditActivity.class);
                ActivityNavigator.startActivity(context, intent);
            }
        }
    }

    private void openMainTab(int index, int subIndex, int subItemIndex) {
        Intent intent = new Intent();
        // The main-screen receiver gets the tab, sub index and sub item in dataInt, dataInt2 and
        // dataInt3. The broadcast goes out before MainActivity is started.
        intent.setAction(AppConstants.receiverChangeMainSelectIndexAction);
        intent.putExtra(AppConstants.dataInt, index);
        intent.putExtra(AppConstants.dataInt2, subIndex);
        intent.putExtra(AppConstants.dataInt3, subItemIndex);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        context.sendBroadcast(intent);

        ActivityNavigator.startActivityWithAnim(context, new Intent(context, MainActivity.class), 0);

        // Analytics is sent only for tab 2. Sub index 0 gives p2=1. Otherwise sub items 0, 1 and 2
        // give 2, 3 and 4, and any other value keeps 0. For example, openMainTab(2, 1, 1) records
        // p2=3.
        if (index == 2) {
            int p2 = 0;
            if (subIndex == 0) {
                p2 = 1;
            } else {
                if (subItemIndex == 0) {
                    p2 = 2;
                } else if (subItemIndex == 1) {
                    p2 = 3;
                } else if (subItemIndex == 2) {
                    p2 = 4;
                }
            }

            Analytics.create().setAction("protocol-return").addParam("p2", String.valueOf(p2)).save();
        }
    }

    private void openChat(int identity, long userId, long jobId, long jobIntentId, String titleText, String lid, String securityId) {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        // The requested identity must equal the current role. On a mismatch, the toast names the
        // role that was requested.
        if (UserManager.getRole().get() != identity) {
            if (identity == ROLE.BOSS.get()) {
                T.ss("请切换到Boss身份");
            } else {
                T.ss("请切换到牛人身份");
            }
        } else {
            // The chat is started through ChatIntentBuilder with the friend, job, job intent and
            // lid values plus the two strings from the link.
            ChatBaseActivity.ChatIntentBuilder.from(context)
                    .setFriendId(userId)
                    .setJobId(jobId)
                    .setJobIntentId(jobIntentId)
                    .setTitle(securityId)
                    .setFriendName(titleText)
                    .setLid(lid)
                    .start();
        }
    }

    private void openNotice() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        Bundle extras = new Bundle();
        // The notice screen is told it was opened with a from value of -1.
        extras.putInt(AppConstants.dataFrom, -1);
        NoticeActivity.start(context, extras);
    }

    private void openPublishedJobs(boolean switchToBoss) {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        if (UserManager.getRole() == ROLE.GEEK) {
            T.ss("请切换到Boss身份");
        } else {
            // When isBackF3 was 1, the main screen is moved to tab 3 before the published-jobs
            // list starts.
            if (switchToBoss) {
                openMainTab(3, -1, -1);
            }
            Intent intent = new Intent(context, BossPublishedPositionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AppConstants.dataFrom, 0);
            ActivityNavigator.startActivity(context, intent);
        }
    }

    private void openAdvancedSearch() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        if (UserManager.getRole() == ROLE.GEEK) {
            T.ss("请切换到Boss身份");
        } else {
            List<JobBean> list = UserManager.getJobList(UserManager.getLoginUser());
            // Advanced search needs a job to search for, so the first job of the logged-in Boss is
            // passed. When none is found, the user is asked to publish one.
            JobBean job = LList.getElement(list, 0);
            if (job == null) {
                T.ss("请先发布职位");
            } else {
                Intent intent = new Intent(context, SearchAdvancedActivity.class);
                intent.putExtra(AppConstants.dataEntity, job);
                ActivityNavigator.startActivity(context, intent);
            }
        }
    }

    private void openScanHelp(int id) {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        // Both trackers record the visit before the help page opens.
        EventTracker.reportWithParam("F3g_pc", null, null);
        Analytics.create().setAction("F3-web-sign").send();
        YellowPageScanHelpActivity.start(context, String.valueOf(id));
    }

    private void openGeekResumeView(String secretUserId, long expectId, int advantageType, String securityId) {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        if (UserManager.getRole() == ROLE.GEEK) {
            T.ss("请切换到Boss身份");
        } else {
            ParamBean param = new ParamBean();
            param.displayType = advantageType;
            param.secretUserId = secretUserId;
            param.expectId = expectId;
            param.securityId = securityId;
            // viewType 3 and from 2 are fixed for resumes opened from this link type.
            param.viewType = 3;
            param.from = 2;
            GeekResumeActivity.start(context, param);
        }
    }

    private void openZdRecharge() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        Intent intent = new Intent(context, ZDRechargeActivity.class);
        ActivityNavigator.startActivity(context, intent);
    }

    private void openEditInfo(int warnfield) {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        if (UserManager.getRole() == ROLE.BOSS) {
            // Each of the low four bits sets one flag. For example, warnfield 5 (binary 0101)
            // gives {true, false, true, false}, and bits above 0x08 are ignored. Geek users get
            // the resume editor and warnfield is unused for them.
            boolean[] warnArr = new boolean[4];
            warnArr[0] = ((warnfield & 0x01) == 0x01);
            warnArr[1] = ((warnfield & 0x02) == 0x02);
            warnArr[2] = ((warnfield & 0x04) == 0x04);
            warnArr[3] = ((warnfield & 0x08) == 0x08);
            BossEditInfoActivity.start(context, warnArr);
        } else {
            Intent intent = new Intent(context, GeekResumeEditActivity.class);
            ActivityNavigator.startActivity(context, intent);
        }
    }

    private void openInterviewInfo(long id, int fromType, String securityId) {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        // A Boss opens the Geek-side interview page with securityId as extra text. Others open the
        // Boss-side page without it. Both use source 2 and require confirmation only when fromType
        // is 1.
        if (UserManager.isBoss()) {
            InterviewGeekInfoActivity.InterviewGeekInfoLauncher.from(context)
                    .setInterviewId(id)
                    .setExtraText(securityId)
                    .setNeedsConfirm(fromType == 1)
                    .setSource(2)
                    .launch();
        } else {
            //招聘者
            InterviewBossInfoActivity.InterviewBossInfoLauncher.from(context)
                    .setInterviewId(id)
                    .setNeedsConfirm(fromType == 1)
                    .setSource(2)
                    .launch();
        }
    }

    private void openBrandCompany(String type) {
        // Only logged-in Boss users proceed; everyone else is ignored without a message.
        if (!UserManager.isLoggedIn() || UserManager.getRole() != ROLE.BOSS) {
            return;
        }

        // The progress dialog and the pop-up both need a BaseActivity. Any other context skips the
        // request and opens the match page directly.
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            activity.showProgressDialog("加载中...");
            BrandComGetDetailRequest request = new BrandComGetDetailRequest(new BaseApiCallback<BrandComGetDetailResponse>() {
                @Override
                public void onSuccess(HttpResponse2<BrandComGetDetailResponse> response) {
                    // With no data there is no dialog to show, so the match page opens at once.
                    if (response == null || response.data == null) {
                        openCompanyMatch();
                        return;
                    }

                    // 显示弹窗，回调后进入公司匹配页
                    final DialogInfo dialogInfo = response.data.dialog;
                    ActionCallback callback = new ActionCallback() {
                        @Override
                        public void onAction() {
                            openCompanyMatch();
                        }
                    };
                    // The match page opens only after the user takes the dialog's action.
                    CompanyChangeDialogs.showDialogInfo(activity, callback, dialogInfo);
                }

                @Override
                public void onComplete() {
                    // Dismisses the progress dialog shown before the request.
                    activity.dismissProgressDialog();
                }

                @Override
                public void onFailed(ErrorReason reason) {
                    // On failure the reason is shown, but the match page still opens.
                    T.ss(reason.getErrReason());
                    openCompanyMatch();
                }
            });
            request.sourceType = type;
            HttpExecutor.execute(request);
        } else {
            L.e("上下文不是Activity，无法弹框！");
            openCompanyMatch();
        }
    }

    private void openCompanyMatch() {
        // Launches CompanyMatchActivity through BaseBrandActivity.launchCreate with false and -1,
        // then reports the Fb_direct event.
        BaseBrandActivity.launchCreate(context, CompanyMatchActivity.class, false, -1);
        EventTracker.reportWithParam("Fb_direct", null, null);
    }

    private void openCoupon() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        ActivityNavigator.startActivity(context, new Intent(context, CouponActivity.class));
    }

    private void openInterviewManage(int status) {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        // -1 opens page 1 of interview management. Every other status, including 0, opens page 0.
        if (status == -1) {
            InterviewManageActivity.start(context, 1);
        } else {
            InterviewManageActivity.start(context, 0);
        }
    }

    private void dialPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // The dialer is only started when CALL_PHONE is granted. A start failure is swallowed and
        // a missing permission shows a toast.
        if (PermissionRequester.hasPermissions(App.getAppContext(), "android.permission.CALL_PHONE")) {
            Uri uri = Uri.parse("tel:" + phoneNumber);
            Intent it = new Intent();
            it.setAction(Intent.ACTION_DIAL);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            it.setData(uri);
            try {
                context.startActivity(it);
            } catch (Exception ex) {
                // 忽略
            }
        } else {
            T.ss("您禁止了拨打电话的权限，请在设置中允许后再试");
        }
    }

    private void openEditPosition(long jobId) {
        // A job ID of 0 or below, a logged-out user or the Geek role ends the call silently.
        if (jobId <= 0 || !UserManager.isLoggedIn() || UserManager.getRole() == ROLE.GEEK) {
            return;
        }

        UserBean user = UserManager.getLoginUser();
        JobBean jb = null;
        if (user != null && user.bossInfo != null) {
            List<JobBean> jobList = user.bossInfo.jobList;
            if (jobList != null && jobList.size() > 0) {
                // Linear search of the cached job list for a matching id. When none matches,
                // nothing opens and no message is shown.
                for (JobBean job : jobList) {
                    if (job != null && job.id == jobId) {
                        jb = job;
                        break;
                    }
                }
            }
        }

        if (jb != null) {
            Intent intent = new Intent(context, BossEditPositionActivity.class);
            intent.putExtra(AppConstants.dataEntity, jb);
            ActivityNavigator.startActivity(context, intent);
        }
    }

    private void openShopOrProps(int tab, boolean isBackF3) {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        // The main screen switches to tab 3 only for the shop (tab 0). Every other tab value opens
        // the props page instead.
        if (isBackF3 && tab == 0) {
            openMainTab(3, -1, -1);
        }
        Intent intent = new Intent();

        if (tab == 0) {
            intent.setClass(context, ShopActivity.class);
        } else {
            intent.setClass(context, MyPropsActivity.class);
        }
        ActivityNavigator.startActivity(context, intent);
    }


    private void openContacting() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        // The role decides which contacting list opens.
        if (UserManager.getRole() == ROLE.BOSS) {
            Intent intent = new Intent(context, ContactingGeekActivity.class);
            ActivityNavigator.startActivity(context, intent);
        } else {
            Intent intent = new Intent(context, ContactingBossActivity.class);
            ActivityNavigator.startActivity(context, intent);
        }
    }

    private void openJobIntentManage() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        if (UserManager.getRole() == ROLE.BOSS) {
            T.ss("请切换到牛人身份");
        } else {
            Intent intent = new Intent(context, GeekJobIntentManageActivity.class);
            // The manage screen is given a MARK_TYPE_RESOURCE value of 3.
            intent.putExtra("com.mitera.bradelia.MARK_TYPE_RESOURCE", 3);
            ActivityNavigator.startActivity(context, intent);
        }
    }

    private void openWallet() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        Intent intent = new Intent(context, WalletManageActivity.class);
        ActivityNavigator.startActivity(context, intent);
    }

    private void openAttachmentResume() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        if (UserManager.getRole() == ROLE.BOSS) {
            T.ss("请切换到牛人身份");
        } else {
            // The upload event is reported before the attachment page opens.
            EventTracker.report("F3g_resume_upload");
            AttachmentResumeActivity.start(context);
        }
    }

    private void openInterestList() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        // Each role gets its own interest list and its own tracking event.
        if (UserManager.getRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("F3b_geek_like", null, null);
            Intent intent = new Intent(context, InterestGeekActivity.class);
            ActivityNavigator.startActivity(context, intent);
        } else {
            EventTracker.reportWithParam("F3g_boss_like", null, null);
            Intent intent = new Intent(context, InterestBossActivity.class);
            ActivityNavigator.startActivity(context, intent);
        }
    }

    private void openMyCompany() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        // Only non-Geek roles reach the company page, after the F3b_company event is reported.
        if (UserManager.getRole() == ROLE.GEEK) {
            T.ss("请切换到Boss身份");
        } else {
            EventTracker.reportWithParam("F3b_company", null, null);
            Intent intent = new Intent(context, MyCompanyActivity.class);
            ActivityNavigator.startActivity(context, intent);
        }
    }

    private void openCompanyDetail(long brandId) {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        // Geeks open the brand detail by brandId. Other roles ignore brandId and open their own
        // company home page, but only when context is an Activity.
        if (UserManager.getRole() == ROLE.GEEK) {
            Intent intent = new Intent(context, CompanyDetailActivity.class);
            intent.putExtra(AppConstants.dataLong, brandId);
            ActivityNavigator.startActivity(context, intent);
        } else {
            if (context instanceof Activity) {
                EventTracker.reportWithParam("F3b_homepage", null, null);
                ViewUtils.openCompanyHomePage((Activity) context);
            }
        }
    }

    private void openAllTopContact() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        Intent intent = new Intent(context, AllTopContactActivity.class);
        ActivityNavigator.startActivity(context, intent);
    }

    private void openAdvantageEdit() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        if (UserManager.isBoss()) {
            T.ss("请切换到牛人身份");
        } else {
            UserBean user = UserManager.getLoginUser();
            String advantageTitle = "";
            // The editor is prefilled with the current advantage title, or an empty string when no
            // Geek info is loaded.
            if (user != null && user.geekInfo != null) {
                advantageTitle = user.geekInfo.advantageTitle;
            }
            Intent intent = new Intent(context, AdvantageEditActivity.class);
            intent.putExtra(AppConstants.dataString, advantageTitle);
            // Started with animation type 3 through ActivityNavigator.
            ActivityNavigator.startActivityWithAnim(context, intent, 3);
        }
    }

    private void openWalletDealList() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        Intent intent = new Intent(context, WalletDealListActivity.class);
        ActivityNavigator.startActivity(context, intent);
    }

    private void openGreetingWords() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        // The event name depends on the current role; the greeting page always opens with 1.
        EventTracker.report(UserManager.isBoss() ? "F2b_chat_addfriend_lead" : "F2g_chat_addfriend_lead");
        GreetingWordsActivity.start(context, 1);
    }

    private void openConcernCompany(int tab) {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        if (UserManager.getRole() == ROLE.BOSS) {
            T.ss("请切换到牛人身份");
        } else {
            EventTracker.report("F3g_brand");
            Intent intent = new Intent(context, ConcernCompanyActivity.class);
            // The tab number from the link selects the starting tab of the followed-companies
            // list.
            intent.putExtra(AppConstants.dataInt, tab);
            ActivityNavigator.startActivity(context, intent);
        }
    }

    private void weixinPay(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                // data is URL-encoded JSON holding the order fields. Any failure in decoding,
                // parsing or the pay call is caught and logged, with no toast.
                json = URLDecoder.decode(json, "UTF-8");

                JSONObject obj = new JSONObject(json);
                OrderParamBean paramBean = new OrderParamBean();
                paramBean.parseJson(obj);

                String resp = WxAuthHelper.pay(context, paramBean.appId, paramBean.partnerId, paramBean.prepayId, paramBean.mPackage, paramBean.noncestr, paramBean.timeStamp, paramBean.sign);
                // A null return from WxAuthHelper.pay shows a processing toast; any other return
                // is shown as the message.
                if (resp == null) {
                    T.ss("正在处理");
                } else {
                    T.ss(resp);
                }
            } catch (Throwable ex) {
                L.e("ZPManager", "Weixin Pay decode error.", ex);
            }
        }
    }

    private void openRedEnvelopeSettings() {
        if (!UserManager.isLoggedIn()) {
            return;
        }

        if (UserManager.getRole() == ROLE.BOSS) {
            T.ss("请切换到牛人身份");
        } else {
            // 4 when auto-receive is currently on and 5 otherwise. The value only picks which
            // event ID is reported.
            int redEnvelopeAutoReceive = IntentUtils.isAutoReceiveRedEnvelope() ? 4 : 5;
            String eventId = redEnvelopeAutoReceive == 4
                    ? "F2g_close_bonus_get_set" : "F2g_open_bonus_get_set";
            EventTracker.report(eventId);

            Intent intent = new Intent(context, GeekRedEnvelopeSettingsActivity.class);
            ActivityNavigator.startActivity(context, intent);
        }
    }

    private void openAccountRights(String popDetail, boolean isBackF3) {
        // Only logged-in Boss users reach the rights page.
        if (!UserManager.isLoggedIn() || UserManager.getRole() != ROLE.BOSS) {
            return;
        }

        if (isBackF3) {
            // With isBackF3 set, ActivityNavigator.finishActivity is called on the context before
            // the rights page starts.
            ActivityNavigator.finishActivity(context);
        }
        AccountRightsActivity.start(context, popDetail, "");
    }
    // ==================================================================
    // == SchemeParser
    // ==================================================================
    public static class SchemeParser {
        /**
         * 隐私设置
         */
        public static String PRIVACY_SETTINGS_KEY = "privacySettings";
        /**
         * 屏蔽公司
         */
        public static String PRIVACY_MASK_COMPANY_KEY = "privacyMaskCompany";

        /**
         * Type values also used by the routing predicates, so links and checks share one string.
         */
        public static String VIEW_GEEK_KEY = "viewGeek";

        public static String PAY_INFO_KEY = "payInfo";

        public static String ADD_SPECIFY_EXPECT_KEY = "addSpecifyExpect";

        static void bindParams(SchemeRouter router, String url) {
            int type = -1;
            if (isBosszpScheme(url)) {
                type = 1;
            } else if (isWebUrl(url)) {
                type = 0;
            } else if (isTelOrMail(url)) {
                type = 2;
            }
            router.actionType = type;

            // Web addresses also get an empty map, because parseQuery only reads bosszp-style
            // links, so their query pairs are never exposed.
            router.params = parseQuery(url);
            if (router.params != null && router.params.containsKey("type")) {
                router.actionValue = router.params.get("type");
            }
        }

        /**
         * 判断是否是“bosszp://”或“bossz2p://”前缀的 URL Scheme
         */
        static boolean isBosszpScheme(String url) {
            return url.startsWith("bosszp://") || url.startsWith("bossz2p://");
        }

        /**
         * 判断是否是 Web URL 网站地址
         */
        static boolean isWebUrl(String url) {
            return LText.isWebSite(url);
        }

        /**
         * 判断是否是其他协议地址（拨打电话、发送邮件等）
         */
        static boolean isTelOrMail(String url) {
            // Lower-cased first, so "TEL:" and "MailTo:" are recognised too.
            String u = url.toLowerCase();
            return u.startsWith("tel:") || u.startsWith("mailto:");
        }

        /**
         * 解析链接中的参数到集合对象中
         */
        public static Map<String, String> parseQuery(String url) {
            Map<String, String> params = new HashMap<>();

            if (TextUtils.isEmpty(url)) {
                return params;
            }

            // Checks for the scheme anywhere in the string, not only as a prefix.
            if (!(url.contains("bosszp://") || url.contains("bossz2p://") || url.contains("bosszp2://"))) {
                return params;
            }

            // Only the text between the first and second "?" is read. For example, "a?b=1?c=2"
            // yields just b=1.
            String[] obj = url.split("\\?");
            String queryString = null;
            if (obj.length > 1) {
                queryString = obj[1];
            }

            if (TextUtils.isEmpty(queryString)) {
                return params;
            }

            String[] pairs = queryString.split("&");
            for (String pair : pairs) {
                // Each pair must split into exactly two parts. "k=" (String.split drops the empty
                // trailing part) and "k=a=b" are both dropped, while "=v" is stored under an empty
                // key. A repeated key keeps its last value, and values are not decoded.
                String[] tempParams = pair.split("=");
                if (tempParams.length == 2) {
                    String key = tempParams[0];
                    String value = tempParams[1];
                    params.put(key, value);
                }
            }
            return params;
        }

        public static String buildUrl(String type, Map<String, String> params) {
            // An empty type yields null instead of a link.
            if (TextUtils.isEmpty(type)) {
                return null;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("bosszp://bradelia.app/openwith?type=");
            sb.append(type);
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Keys and values are appended without encoding, in HashMap iteration order. A
                    // value containing "&" or "=" will not survive parseQuery. A "type" entry in
                    // params adds a second type pair, and parseQuery keeps whichever comes last.
                    sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
            return sb.toString();
        }
    }
}
