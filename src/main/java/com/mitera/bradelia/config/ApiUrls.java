package com.mitera.bradelia.config;

import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

/**
 * API集中地址
 */
public class ApiUrls {

    //=================================================== helpers
    private volatile static String cachedApiAddr;
    private volatile static String cachedApiBase;
    public static String getApiBase() {
        // Only this null check guards the build; once set, the base is never rebuilt in this
        // class, even if HostConfig.currentAddr later points elsewhere.
        if (cachedApiBase == null) {
            // The host is inserted unchanged between the scheme and "/api/", so any scheme or
            // trailing slash it carried would appear twice in every URL.
            cachedApiAddr = HostConfig.currentAddr.getApiAddr();
            cachedApiBase = "https://" + cachedApiAddr + "/api/";
        }

        return cachedApiBase;
    }

    /**
     * Unlike getApiBase, this is not cached and adds no scheme or separator. It reads
     * HostConfig.currentAddr on each call, and the web constants append a path such as
     * "invoice/edit" directly to the result, so that address must already end where a path can
     * follow.
     */
    public static String getWebBase() {
        return HostConfig.currentAddr.getWebAddr();
    }

    /**
     * 截取从 "/api/" 开始的部分，空值返回空串
     */
    public static String getApiPath(String url) {
        // An input that LText.empty reports as empty becomes the empty string; per the doc comment
        // above, this includes null.
        if (LText.empty(url)) {
            url = "";
        } else {
            int index = url.indexOf("/api/");
            // A URL with no "/api/" segment, such as one built from getWebBase, is returned
            // unchanged.
            if (index >= 0) {
                url = url.substring(index, url.length());
            }
        }
        return url;
    }

    /**
     * 切换用户身份
     */
    public static final String identitySwitchUrl = getApiBase() + "switch/identity";
    
    /**
     * 推荐的boss
     */
    public static final String recommendedBossUrl = getApiBase() + "recommendedBoss/get";

    /**
     * 获取职位推荐列表
     */
    public static final String geekRecJobListUrl = getApiBase() + "geek/getRecJobList";

    /**
     * 批量处理接口
     */
    public static final String batchRunUrl = getApiBase() + "batch/batchRun";

    /**
     * 添加好友的接口
     */
    public static final String friendAddUrl = getApiBase() + "friendrelation/add";

    /**
     * 删除好友的接口
     */
    public static final String friendDeleteUrl = getApiBase() + "friendrelation/delete";

    /**
     * boss获取收藏数
     */
    public static final String mateShareGeekCountUrl = getApiBase() + "mateshare/bossMateShareGeekCount";

    /**
     * 获取通用配置
     */
    public static final String configGetUrl = getApiBase() + "config/get";

    /**
     * 公共数据获取
     */
    public static final String dataGetUrl = getApiBase() + "data/get";

    /**
     * 获取推荐技能配置信息
     */
    public static final String skillWordsConfigUrl = getApiBase() + "skillwordsConfig/get";

    /**
     * 商圈信息
     */
    public static final String businessDistrictUrl = getApiBase() + "config/businessDistrict";

    /**
     * 地铁信息
     */
    public static final String subwayConfigUrl = getApiBase() + "config/subway";

    /**
     * 距离筛选信息
     */
    public static final String distanceFilterUrl = getApiBase() + "config/distanceFilter";

    /**
     * 修改用户图片
     */
    public static final String editImageUrl = getApiBase() + "user/editimg";

    /**
     * 聊天图片上传
     */
    public static final String chatPhotoUploadUrl = getApiBase() + "chat/photoupload";

    /**
     * 职位更新
     */
    public static final String jobUpdateUrl = getApiBase() + "job/update";

    /**
     * 职位删除
     */
    public static final String jobDeleteUrl = getApiBase() + "job/delete";

    /**
     * 获取验证码
     */
    public static final String newVerifyCodeUrl = getApiBase() + "phone/newVerifyCode";

    /**
     * 获取图形验证码
     */
    public static final String imgCodeUrl = getApiBase() + "phone/imgCode";

    /**
     * 验证码登录
     */
    public static final String codeLoginUrl = getApiBase() + "user/codeLogin";

    /**
     * 密码登录
     */
    public static final String loginUrl = getApiBase() + "user/login";

    /**
     * 登出
     */
    public static final String logoutUrl = getApiBase() + "user/logout";

    /**
     * 重置密码
     */
    public static final String resetPasswordUrl = getApiBase() + "user/resetPassword";

    /**
     * 修改密码
     */
    public static final String modifyPasswordUrl = getApiBase() + "user/modifyPassword";

    /**
     * 设置密码
     */
    public static final String setPasswordUrl = getApiBase() + "user/setPassword";

    /**
     * 升级检查
     */
    public static final String upgradeCheckUrl = getApiBase() + "upgrade/check";

    /**
     * 添加好友到黑名单
     */
    public static final String userBlackAddUrl = getApiBase() + "userBlack/add";

    /**
     * 从黑名单删除好友
     */
    public static final String userBlackDeleteUrl = getApiBase() + "userBlack/delete";

    /**
     * 修改默认头像
     */
    public static final String editDefaultHeadImgUrl = getApiBase() + "user/editDefaultHeadImg";

    /**
     * boss的互动数据
     */
    public static final String bossInteractionInfoUrl = getApiBase() + "interaction/bossGetInfo";

    /**
     * 牛人的互动数据
     */
    public static final String geekInteractionInfoUrl = getApiBase() + "interaction/geekGetInfo";

    /**
     * 分享统计
     */
    public static final String shareStatisticsUrl = getApiBase() + "statistics/share";

    /**
     * 批量打点
     */
    public static final String batchStatisticsUrl = getApiBase() + "batch/statistics";

    /**
     * 批量打点
     */
    public static final String batchUStatisticsUrl = getApiBase() + "batch/uStatistics";

    /**
     * 获取通知设置
     */
    public static final String getNotifySettingUrl = getApiBase() + "user/getNotifySetting";

    /**
     * 保存通知设置
     */
    public static final String updateNotifySettingUrl = getApiBase() + "user/updateNotifySetting";

    /**
     * 修改微信信息
     */
    public static final String updateWeixinUrl = getApiBase() + "user/updateWeixin";

    /**
     * 置顶和取消置顶
     */
    public static final String friendTopUrl = getApiBase() + "friendrelation/istop";

    /**
     * 举报牛人或者老板
     */
    public static final String reportUserUrl = getApiBase() + "user/report";

    /**
     * 更新基本信息
     */
    public static final String updateUserBaseInfoUrl = getApiBase() + "user/updateBaseInfo";

    /**
     * 更新简历信息
     */
    public static final String updateUserResumeUrl = getApiBase() + "user/updateResume";

    /**
     * 更改职位开启和关闭状态
     */
    public static final String jobStatusUpdateUrl = getApiBase() + "job/updateJobStatus";

    /**
     * 牛人标签更新
     */
    public static final String geekTagUpdateUrl = getApiBase() + "geekTag/updateWithFlag";

    /**
     * 职位标签更新
     */
    public static final String jobTagUpdateUrl = getApiBase() + "jobTag/updateWithFlag";

    /**
     * 获取TICKET
     */
    public static final String getTicketUrl = getApiBase() + "user/getTicket";

    /**
     * 更换手机号
     */
    public static final String changeMobileUrl = getApiBase() + "user/changeMobileWithCode";

    /**
     * 自定义行业
     */
    public static final String customIndustryUrl = getApiBase() + "user/customIndustry";

    /**
     * 上传设备Token
     */
    public static final String tokenUpdateUrl = getApiBase() + "token/update";

    /**
     * boss获取收藏列表
     */
    public static final String mateShareGeekListUrl = getApiBase() + "mateshare/bossMateShareGeekList";

    /**
     * 获取收藏牛人信息
     */
    public static final String mateShareGeekGetUrl = getApiBase() + "mateshare/bossMateShareGeekGet";

    /**
     * 扫码编辑
     */
    public static final String scanEditUrl = getApiBase() + "web/scanEdit";

    /**
     * boss保存简历邮箱
     */
    public static final String bossSaveResumeMailUrl = getApiBase() + "user/bossSaveResumeMail";

    /**
     * 牛人发送简历
     */
    public static final String geekMailResumeUrl = getApiBase() + "user/geekMailResume";

    /**
     * 邮件和简历详细信息
     */
    public static final String geekMailResumeDetailUrl = getApiBase() + "user/geekMailResumeDetail";

    /**
     * 转发简历
     */
    public static final String geekMailResumeForwardUrl = getApiBase() + "user/geekMailResumeForward";

    /**
     * 获取伯乐名片
     */
    public static final String geekBossProfileUrl = getApiBase() + "geek/getBossProfile";

    /**
     * 伯乐名片职位列表
     */
    public static final String geekBossProfileJobListUrl = getApiBase() + "geek/getBossProfileJobList";

    /**
     * 删除简历
     */
    public static final String geekMailResumeDeleteUrl = getApiBase() + "user/geekMailResumeDelete";

    /**
     * 更新简历状态
     */
    public static final String geekResumeStatusUpdateUrl = getApiBase() + "user/geekResumeStatusUpdate";

    /**
     * 开关
     */
    public static final String switchsGetUrl = getApiBase() + "switchs/get";

    /**
     * 注册协议介绍
     */
    public static final String registerProtocolIntroduceUrl = getWebBase() + "register/protocol/introduce";

    //=================================================== 牛人资料接口
    /**
     * 添加基本信息（牛人）
     */
    public static final String geekAddBaseInfoUrl = getApiBase() + "geek/addBaseInfo";
    /**
     * 更新基本信息（牛人）
     */
    public static final String geekUpdateBaseInfoUrl = getApiBase() + "geek/updateBaseInfo";
    /**
     * 更新工作经历信息
     */
    public static final String geekUpdateWorkExpUrl = getApiBase() + "geek/updateWorkExperience";
    /**
     * 删除工作经历信息
     */
    public static final String geekDeleteWorkExpUrl = getApiBase() + "geek/deleteWorkExperience";
    /**
     * 更新教育经历信息
     */
    public static final String geekUpdateEduExpUrl = getApiBase() + "geek/updateEduExperience";
    /**
     * 删除教育经历信息
     */
    public static final String geekDeleteEduExpUrl = getApiBase() + "geek/deleteEduExperience";
    /**
     * 更新项目经历信息
     */
    public static final String geekUpdateProjectExpUrl = getApiBase() + "geek/updateProjectExperience";
    /**
     * 删除项目经历信息
     */
    public static final String geekDeleteProjectExpUrl = getApiBase() + "geek/deleteProjectExperience";
    /**
     * 新建，更新期望职位
     */
    public static final String geekUpdateExpectPositionUrl = getApiBase() + "geek/updateExpectPosition";
    /**
     * 删除期望职位
     */
    public static final String geekDeleteExpectPositionUrl = getApiBase() + "geek/deleteExpectPosition";
    /**
     * 保存自定义职位
     */
    public static final String customPositionUrl = getApiBase() + "user/customPosition";

    //=================================================== 搜牛人牛职位

    /**
     * 牛人获取搜索热词
     */
    public static final String geekSearchHotWordUUrl = getApiBase() + "geek/uGetSearchHotWord";

    /**
     * boss获取搜索热词
     */
    public static final String bossSearchHotWordUUrl = getApiBase() + "boss/uGetSearchHotWord";

    /**
     * 获取搜索热词
     */
    public static final String geekSearchHotWordUrl = getApiBase() + "geek/getSearchHotWord";

    /**
     * 牛人搜索自动补全
     */
    public static final String geekSearchAutoCompleteUrl = getApiBase() + "geek/searchAutoComplete";

    /**
     * 添加、修改社交联系人信息
     */
    public static final String addOrUpdateSocialContactUrl = getApiBase() + "user/addOrUpdateUserSocialContact";

    /**
     * 牛人搜索查询
     */
    public static final String geekSearchJobUrl = getApiBase() + "geek/uSearchJob";

    /**
     * 老板端搜索牛人列表
     */
    public static final String bossSearchGeekUrl = getApiBase() + "boss/uSearchGeek";

    /**
     * 推荐的牛人
     */
    public static final String bossRecommendExpectV2Url = getApiBase() + "boss/recommendExpectV2";

    /**
     * 删除社交联系人信息
     */
    public static final String deleteSocialContactUrl = getApiBase() + "user/deleteUserSocialContact";

    /**
     * 更新快捷回复
     */
    public static final String fastReplyUpdateUrl = getApiBase() + "fastreply/update";

    /**
     * 删除快捷回复
     */
    public static final String fastReplyDeleteUrl = getApiBase() + "fastreply/delete";

    /**
     * 获取品牌列表
     */
    public static final String geekBrandListUrl = getApiBase() + "geek/getBrandList";

    /**
     * boss获取聚合数据
     */
    public static final String bossItemUniteUrl = getApiBase() + "boss/getItemUnite";

    /**
     * 牛人获取聚合数据
     */
    public static final String geekItemUniteUrl = getApiBase() + "geek/getItemUnite";

    /**
     * 设置钱包密码
     */
    public static final String setWalletPwUrl = getApiBase() + "user/setWalletPw";

    /**
     * 申请提现
     */
    public static final String applyWithdrawUrl = getApiBase() + "user/applyWithdraw";

    /**
     * 创建红包
     */
    public static final String redEnvelopeCreateUrl = getApiBase() + "redEnvelope/createOneToOne";

    /**
     * 红包创建预支付
     */
    public static final String redEnvelopePrePayUrl = getApiBase() + "redEnvelope/prePay";

    /**
     * 红包同步
     */
    public static final String redEnvelopeSyncAllUrl = getApiBase() + "redEnvelope/syncAll";

    /**
     * 领取红包
     */
    public static final String redEnvelopeOpenUrl = getApiBase() + "redEnvelope/open";

    /**
     * 我的钱包
     */
    public static final String getWalletUrl = getApiBase() + "user/getWallet";

    /**
     * 牛人获取牛人豆
     */
    public static final String geekBeanBagUrl = getApiBase() + "geek/getBeanBag";

    /**
     * 伯乐获取伯乐豆
     */
    public static final String bossBeanBagUrl = getApiBase() + "boss/getBeanBag";

    /**
     * 钱包详情
     */
    public static final String walletDetailUrl = getApiBase() + "user/getWalletDetail";

    /**
     * 重置钱包密码
     */
    public static final String forgetWalletPwUrl = getApiBase() + "user/forgetWalletPw";

    /**
     * 绑定第三方账号
     */
    public static final String bindThirdUrl = getApiBase() + "user/bindThird";

    /**
     * 资料搜索学校
     */
    public static final String geekSearchSchoolUrl = getApiBase() + "geek/searchSchoolAutoComplete";

    /**
     * 资料搜索专业
     */
    public static final String geekSearchMajorUrl = getApiBase() + "geek/searchMajorAutoComplete";

    /**
     * 获取招呼语信息
     */
    public static final String greetingGetUrl = getApiBase() + "greeting/get";

    /**
     * 更新招呼语信息
     */
    public static final String greetingUpdateUrl = getApiBase() + "greeting/update";

    /**
     * 职位刷新接口
     */
    public static final String jobRefreshExpireUrl = getApiBase() + "job/refreshExpire";

    /**
     * 伯乐充值
     */
    public static final String bossRechargeBeanUrl = getApiBase() + "boss/rechargeBean";

    /**
     * 伯乐订单同步
     */
    public static final String bossOrderSyncUrl = getApiBase() + "boss/orderSync";

    /**
     * 牛人充值
     */
    public static final String geekRechargeBeanUrl = getApiBase() + "geek/rechargeBean";

    /**
     * 牛人订单同步
     */
    public static final String geekOrderSyncUrl = getApiBase() + "geek/orderSync";

    /**
     * 牛人豆明细
     */
    public static final String geekBeanBagDetailUrl = getApiBase() + "geek/getBeanBagDetail";

    /**
     * 伯乐豆明细
     */
    public static final String bossBeanBagDetailUrl = getApiBase() + "boss/getBeanBagDetail";

    //=================================================== 身份信息接口
    /**
     * 添加基本信息（老板）
     */
    public static final String bossAddBaseInfoUrl = getApiBase() + "boss/addBaseInfo";
    /**
     * 公司联想
     */
    public static final String companySuggestUrl = getApiBase() + "company/suggest";
    /**
     * 品牌联想
     */
    public static final String brandSuggestUrl = getApiBase() + "brand/suggest";
    /**
     * 品牌推荐列表
     */
    public static final String brandGuessListUrl = getApiBase() + "brand/guessList";

    /**
     * 获取品牌详情
     */
    public static final String geekBrandDetailUrl = getApiBase() + "geek/getBrandDetail";

    /**
     * 品牌管理人（HR）
     */
    public static final String brandComUserListUrl = getApiBase() + "brand/getComUserList";

    /**
     * 品牌日志
     */
    public static final String brandLogUrl = getApiBase() + "brand/getLog";

    /**
     * 高级搜索牛人
     */
    public static final String bossAdvanceSearchUrl = getApiBase() + "boss/advanceSearch";

    /**
     * 获取老板端查看牛人信息所需要的信息
     */
    public static final String bossGeekInfoRightUrl = getApiBase() + "boss/geekInfoRight";

    /**
     * 启动页广告
     */
    public static final String startupAdUrl = getApiBase() + "user/startupAd";

    /**
     * 职位名称搜索
     */
    public static final String positionSuggestUrl = getApiBase() + "position/suggest";

    /**
     * 老板发送面试邀请
     */
    public static final String bossInterviewInviteUrl = getApiBase() + "interview/bossInvite";

    /**
     * 老板查看面试详情
     */
    public static final String bossInterviewDetailUrl = getApiBase() + "interview/bossGetDetail";

    /**
     * 牛人查看面试详情
     */
    public static final String geekInterviewDetailUrl = getApiBase() + "interview/geekGetDetail";

    /**
     * 牛人面试操作
     */
    public static final String geekOperateInterviewUrl = getApiBase() + "interview/geekOperateInterview";

    /**
     * 牛人反馈
     */
    public static final String geekInterviewFeedbackUrl = getApiBase() + "interview/geekFeedback";
    /**
     * 老板反馈
     */
    public static final String bossInterviewFeedbackUrl = getApiBase() + "interview/bossFeedback";
    /**
     * 反馈
     */
    public static final String faqFeedbackCreateUrl = getApiBase() + "faqFeedback/create";
    /**
     *  牛人获取优惠券信息
     */
    public static final String geekPayCouponUrl = getApiBase() + "geek/getPayCoupon";
    /**
     *  伯乐获取优惠券信息
     */
    public static final String bossPayCouponUrl = getApiBase() + "boss/getPayCoupon";
    /**
     * 获取伯乐的优惠券
     */
    public static final String bossCouponUrl = getApiBase() + "boss/getCoupon";
    /**
     * 获取牛人优惠券
     */
    public static final String geekCouponUrl = getApiBase() + "geek/getCoupon";
    /**
     * 获取伯乐的优惠券使用记录
     */
    public static final String bossCouponRecordUrl = getApiBase() + "boss/getCouponRecord";
    /**
     * 获取牛人的优惠券使用记录
     */
    public static final String geekCouponRecordUrl = getApiBase() + "geek/getCouponRecord";
    /**
     * 牛人信息权益反馈
     */
    public static final String geekInfoRightFeedbackUrl = getApiBase() + "geek/geekInfoRightFeedBack";

    /**
     * boss 快速未读列表
     */
    public static final String bossFastUnReadListUrl = getApiBase() + "boss/getFastUnReadList";

    /**
     * 牛人 快速未读列表
     */
    public static final String geekFastUnReadListUrl = getApiBase() + "geek/getFastUnReadList";
    /**
     * 添加标记
     */
    public static final String addMarkUrl = getApiBase() + "user/addMark";

    /**
     * 撤销标记
     */
    public static final String unmarkUrl = getApiBase() + "user/unmark";

    /**
     * 获取牛人针对老板的职位名片
     */
    public static final String geekJobCardUrl = getApiBase() + "geek/getJobCard";
    /**
     * 获取老板针对牛人的职位名片
     */
    public static final String bossGeekCardUrl = getApiBase() + "boss/getGeekCard";
    /**
     * 设置职位排序
     */
    public static final String bossNewJobSortedListUrl = getApiBase() + "boss/setNewJobSortedList";

    /**
     * 上传日志集合
     */
    public static final String logCollectorUrl = getApiBase() + "log/collector";

    /**
     * 更新好友状态
     */
    public static final String friendStatusUrl = getApiBase() + "friend/status";

    /**
     * This constant and the next two have no doc comment of their own. They are plain API-base
     * URLs and none of them is in prefetchUrls.
     */
    public static final String jobSendCardUrl = getApiBase() + "job/sendCard";

    public static final String geekSearchCardUrl = getApiBase() + "geek/searchCard";

    /**
     * A log upload path under app/. It is a separate endpoint from logCollectorUrl above
     * (log/collector) and appLogUrl below (app/log).
     */
    public static final String uploadLogFileUrl = getApiBase() + "app/uploadLogFile";

    /**
     * 折叠好友列表
     */
    public static final String friendFoldListUrl = getApiBase() + "friend/getFoldList";

    /**
     * 切换好友的职位id
     */
    public static final String friendChangeJobIdUrl = getApiBase() + "friend/changeJobId";

    /**
     * 查询城市位置信息
     */
    public static final String cityPositionUrl = getApiBase() + "config/cityposition";

    /**
     * 获取活动
     */
    public static final String adActivityUrl = getApiBase() + "adActivity/get";

    /**
     * A web page rather than an API call. It is built from getWebBase, so it contains no "/api/"
     * segment and getApiPath returns it unchanged.
     */
    public static final String invoiceEditUrl = getWebBase() + "invoice/edit";

    public static final String bossCheckResumeEmailUrl = getApiBase() + "boss/checkResumeEmail";

    public static final String geekDeliverListUrl = getApiBase() + "resume/geekDeliverList";

    public static final String oneKeyDeliverResumeUrl = getApiBase() + "geek/oneKeyDeliverResume";

    /**
     * Listed in prefetchUrls by the static block below; the neighbouring app/checkConfirm and
     * app/submitConfirm constants are not.
     */
    public static final String appActivateUrl = getApiBase() + "app/activate";

    public static final String appCheckConfirmUrl = getApiBase() + "app/checkConfirm";

    public static final String appSubmitConfirmUrl = getApiBase() + "app/submitConfirm";

    /**
     * Focus-brand pair: this one uses geek/focusBrand and the next uses geek/focusBrandList.
     * focusBrandJobListUrl further down uses a separate focusBrand/ root.
     */
    public static final String geekFocusBrandUrl = getApiBase() + "geek/focusBrand";
    
    public static final String geekFocusBrandListUrl = getApiBase() + "geek/focusBrandList";

    public static final String geekCheckPositionMatchUrl = getApiBase() + "geek/checkPositionMatch";

    /**
     * Distinct from jobShareCallbackUrl and the share/ constants further down, each of which has
     * its own path.
     */
    public static final String jobShareUrl = getApiBase() + "job/share";

    public static final String fileUploadAndGetUrl = getApiBase() + "file/uploadAndGet";

    public static final String resumeCanPreviewUrl = getApiBase() + "resume/canPreview";

    /**
     * Another web page built from getWebBase, with no scheme or "/api/" added here; it sits beside
     * registerProtocolIntroduceUrl, which is built the same way.
     */
    public static final String pubJobProtocolUrl = getWebBase() + "pubJob/protocol/introduce";

    /**
     * Included in prefetchUrls, and it is one of the two entries the static block adds first.
     */
    public static final String generateDeviceIdUrl = getApiBase() + "app/generateDeviceId";

    public static final String bossMateShareGeekUrl = getApiBase() + "boss/mateShareGeek";

    /**
     * The first entry the static block adds to prefetchUrls; it is declared above the block, so
     * its value is already set when the add runs.
     */
    public static final String logUseStateUrl = getApiBase() + "log/useState";

    /**
     * The interview constants from here to geekInterviewCancelUrl all sit under interview/. The
     * boss and geek variants are separate server paths rather than one path with a parameter.
     */
    public static final String bossInterviewStatusUrl = getApiBase() + "interview/bossStatus";

    public static final String bossInterviewScheduleUrl = getApiBase() + "interview/bossSchedule";

    public static final String geekInterviewScheduleUrl = getApiBase() + "interview/geekSchedule";

    /**
     * The server path ends in "bossGetList2" while the field name has no suffix; only the string
     * decides which endpoint is called, so renaming the field changes nothing on the wire.
     */
    public static final String bossInterviewListUrl = getApiBase() + "interview/bossGetList2";

    /**
     * Same naming gap as the line above: the path is geekGetList2 but the field name has no 2.
     */
    public static final String geekInterviewListUrl = getApiBase() + "interview/geekGetList2";

    public static final String bossInterviewRetrieveUrl = getApiBase() + "interview/bossRetrieve";

    public static final String bossInterviewCancelUrl = getApiBase() + "interview/bossCancel";

    public static final String geekInterviewCancelUrl = getApiBase() + "interview/geekCancel";

    /**
     * The constants from here through brandComDetailUrl share the brandCom/ root, which is
     * separate from the brand/ root used by brandSuggestUrl and the others above.
     */
    public static final String brandComSuggestUrl = getApiBase() + "brandCom/suggestByCom";

    public static final String brandComMatchDetailUrl = getApiBase() + "brandCom/matchDetail";

    public static final String brandComJoinUrl = getApiBase() + "brandCom/join";

    public static final String brandComCheckMatchUrl = getApiBase() + "brandCom/checkMatch";

    public static final String brandComCertificationStatusUrl = getApiBase() + "brandCom/certificationStatus";

    public static final String brandComDetailUrl = getApiBase() + "brandCom/getDetail";

    public static final String blockPayUrl = getApiBase() + "block/pay";

    public static final String positionSkillUrl = getApiBase() + "position/skill";

    public static final String vipPrivilegeDetailUrl = getApiBase() + "vip/privilegeDetail";

    /**
     * The path lives under friendrelation/, like friendAddUrl and friendTopUrl, and not under the
     * friend/ root used by friendStatusUrl.
     */
    public static final String bossFriendFilterUrl = getApiBase() + "friendrelation/bossFilter";

    public static final String jobCheckNameUrl = getApiBase() + "job/checkName";

    /**
     * Of this pair, only the uGetMixGeekDetail variant below is in prefetchUrls.
     */
    public static final String bossMixGeekDetailUrl = getApiBase() + "boss/getMixGeekDetail";

    /**
     * The last constant the static block adds to prefetchUrls.
     */
    public static final String bossUMixGeekDetailUrl = getApiBase() + "boss/uGetMixGeekDetail";

    /**
     * The path is written all in lowercase; the string, not the camel-case field name, is what
     * reaches the server.
     */
    public static final String discardLastMsgIdUrl = getApiBase() + "chat/discardlastmsgid";

    /**
     * Filled with 26 entries by the static block, which the initial capacity of 32 holds without
     * resizing. The final modifier fixes only the reference; the ArrayList contents can still be
     * changed by any code that holds it.
     */
    public static final List<String> prefetchUrls = new ArrayList<>(32);

    /**
     * Declared after prefetchUrls but before the static block, so it is already set when the block
     * runs, although the block does not add it.
     */
    public static final String checkEditUrl = getApiBase() + "user/checkEdit";

    static {
        // Static initializers run in textual order, so every constant named in this block is
        // already assigned. A constant declared below the block, such as vipGuideUrl, would still
        // be null here and would be added as a null entry.
        prefetchUrls.add(logUseStateUrl);
        prefetchUrls.add(generateDeviceIdUrl);
        prefetchUrls.add(recommendedBossUrl);
        prefetchUrls.add(batchRunUrl);
        prefetchUrls.add(configGetUrl);
        prefetchUrls.add(dataGetUrl);
        prefetchUrls.add(skillWordsConfigUrl);
        prefetchUrls.add(distanceFilterUrl);
        prefetchUrls.add(subwayConfigUrl);
        prefetchUrls.add(businessDistrictUrl);
        // The verification-code, image-code, code-login, password-login and reset-password
        // endpoints are all prefetched together here.
        prefetchUrls.add(newVerifyCodeUrl);
        prefetchUrls.add(imgCodeUrl);
        prefetchUrls.add(codeLoginUrl);
        prefetchUrls.add(loginUrl);
        prefetchUrls.add(resetPasswordUrl);
        prefetchUrls.add(upgradeCheckUrl);
        // Both role variants of the hot-word endpoint in prefetchUrls are the "uGet" ones, not
        // geekSearchHotWordUrl.
        prefetchUrls.add(bossSearchHotWordUUrl);
        prefetchUrls.add(geekSearchHotWordUUrl);
        prefetchUrls.add(bossSearchGeekUrl);
        prefetchUrls.add(geekSearchJobUrl);
        prefetchUrls.add(startupAdUrl);
        prefetchUrls.add(batchUStatisticsUrl);
        prefetchUrls.add(cityPositionUrl);
        prefetchUrls.add(adActivityUrl);
        prefetchUrls.add(appActivateUrl);
        // The final add, which leaves the list at 26 entries in exactly this insertion order.
        prefetchUrls.add(bossUMixGeekDetailUrl);
    }

    /**
     * VIP 引导
     */
    public static final String vipGuideUrl = getApiBase() + "vip/guide";

    /**
     * 信用分Web
     */
    public static final String userCreditHomeUrl = getWebBase() + "userCredit/home";

    /**
     * A web page built from getWebBase, like userCreditHomeUrl just above; a path is appended
     * directly to the web address.
     */
    public static final String badQualityResumeQaUrl = getWebBase() + "badQualityResume/QA";

    /**
     * 安全中心相关
     */
    public final static String securityGetUrl = getApiBase() + "security/get";

    /**
     * 获取牛人简历质量
     */
    public final static String geekResumeQualityUrl = getApiBase() + "geek/getResumeQuality";

    /**
     * boss端搜索自动补全
     */
    public static final String bossSearchAutoCompleteUrl = getApiBase() + "boss/searchAutoComplete";

    /**
     * 点击动态图标
     */
    public final static String clickDynamicBarUrl = getApiBase() + "user/clickDynamicBarV2";

    // 屏蔽公司
    public static final String suggestMaskCompanyUrl = getApiBase() + "geek/suggestMaskCompanyList";

    /**
     * Together with suggestMaskCompanyUrl above and the next two constants, this forms the
     * mask-company group (suggest, add, list, delete), all under geek/.
     */
    public static final String addMaskCompanyUrl = getApiBase() + "geek/addMaskCompany";

    public static final String maskCompanyListUrl = getApiBase() + "geek/maskCompanyList";

    public static final String delMaskCompanyUrl = getApiBase() + "geek/delMaskCompany";

    /**
     * Distinct from geekJobDetailUrl and visitorJobDetailUrl further down, which call
     * geek/getJobDetail and visitor/getJobDetail.
     */
    public static final String jobDetailUrl = getApiBase() + "job/getDetail";

    public static final String payInfoUrl = getApiBase() + "user/getPayInfo";

    public static final String noMoreChatRemindUrl = getApiBase() + "user/noMoreChatRemind";

    public static final String vipChatBagUrl = getApiBase() + "vip/chatBag";

    public static final String zhishuoGeekJobDetailUrl = getApiBase() + "zhishuo/geekJobDetail";

    /**
     * The two jobTag/ paths here and the geekTag/ one between them are read endpoints, separate
     * from the updateWithFlag paths used by geekTagUpdateUrl and jobTagUpdateUrl.
     */
    public static final String jobTagGeekGetJobUrl = getApiBase() + "jobTag/geekGetJob";

    public static final String geekTagBossGetGeekUrl = getApiBase() + "geekTag/bossGetGeek";

    public static final String jobTagBossGetGeekUrl = getApiBase() + "jobTag/bossGetGeek";

    /**
     * Yet another logging path, app/log, kept apart from app/uploadLogFile, log/collector and
     * log/useState.
     */
    public static final String appLogUrl = getApiBase() + "app/log";

    /**
     * Unlike config/get, config/subway and the other config/ constants in prefetchUrls, this one
     * and customConfigUrl are not prefetched.
     */
    public static final String ipsConfigUrl = getApiBase() + "config/ips";

    public static final String customConfigUrl = getApiBase() + "config/custom";

    /**
     * Forms an interaction/ pair with the next line, alongside bossInteractionInfoUrl and
     * geekInteractionInfoUrl above.
     */
    public static final String bossInteractionGeekUrl = getApiBase() + "interaction/bossGetGeek";

    public static final String geekInteractionJobUrl = getApiBase() + "interaction/geekGetJob";

    public static final String focusBrandJobListUrl = getApiBase() + "focusBrand/geekJobList";

    /**
     * This one and friendBaseInfoListUrl use the friend/ root, which is separate from
     * friendrelation/.
     */
    public static final String friendFullInfoUrl = getApiBase() + "friend/getFullInfo";

    public static final String friendBaseInfoListUrl = getApiBase() + "friend/getBaseInfoList";

    /**
     * Pairs with the result endpoint on the next line under the resume/ root.
     */
    public static final String uploadResumeViaMailUrl = getApiBase() + "resume/uploadViaMail";

    public static final String uploadResumeViaMailResultUrl = getApiBase() + "resume/uploadViaMailResult";

    public static final String geekFeedbackBrandUrl = getApiBase() + "geek/feedbackBrand";

    public static final String geekBrandJobListV2Url = getApiBase() + "geek/brandJobListV2";

    public static final String spiderTaskUrl = getApiBase() + "spider/task";

    public static final String spiderResultUrl = getApiBase() + "spider/result";

    /**
     * The visitor/ constants here and at visitorGeekDetailUrl and visitorJobDetailUrl use a
     * separate root from the geek/ and boss/ detail paths.
     */
    public static final String visitorRecommendExpectUrl = getApiBase() + "visitor/recommendExpect";

    public static final String visitorRecommendJobUrl = getApiBase() + "visitor/recommendJob";

    public static final String visitorHotPositionUrl = getApiBase() + "visitor/getHotPosition";

    public static final String visitorOpenStatusUrl = getApiBase() + "visitor/getOpenStatus";

    /**
     * A boss/ coupon pair placed between visitor constants; it is unrelated to the getCoupon and
     * getPayCoupon paths above.
     */
    public static final String bossCouponGiftUrl = getApiBase() + "boss/getCouponGift";

    public static final String bossReceiveCouponUrl = getApiBase() + "boss/receiveCoupon";

    public static final String visitorGeekDetailUrl = getApiBase() + "visitor/getGeekDetail";

    public static final String visitorJobDetailUrl = getApiBase() + "visitor/getJobDetail";

    public static final String geekJobDetailUrl = getApiBase() + "geek/getJobDetail";

    public static final String geekChatRemindUrl = getApiBase() + "geek/getChatRemind";

    /**
     * Every constant from here through groupCardUrl sits under the group/ root.
     */
    public static final String invitedGroupsUrl = getApiBase() + "group/getInvitedGroups";

    public static final String recommGroupsUrl = getApiBase() + "group/getRecommGroups";

    public static final String joinedGroupsUrl = getApiBase() + "group/getJoinedGroups";

    public static final String mixedRecommGroupsUrl = getApiBase() + "group/getMixedRecommGroups";

    public static final String groupInfoUrl = getApiBase() + "group/getGroupInfo";

    public static final String updateGroupInfoUrl = getApiBase() + "group/updateGroupInfo";

    public static final String updateMemberSettingUrl = getApiBase() + "group/updateMemberSetting";

    public static final String removeMemberUrl = getApiBase() + "group/removeMember";

    public static final String inviteUsersToGroupUrl = getApiBase() + "group/inviteUsersToGroup";

    public static final String usersByCompanyUrl = getApiBase() + "group/getUsersByCompany";

    /**
     * Two creation paths exist, createGroup here and createPrivateGroup further down.
     */
    public static final String createGroupUrl = getApiBase() + "group/createGroup";

    public static final String usersByContactsUrl = getApiBase() + "group/getUsersByContacts";

    public static final String groupViewUrl = getApiBase() + "group/getGroupView";

    public static final String groupMembersUrl = getApiBase() + "group/getMembers";

    public static final String joinGroupUrl = getApiBase() + "group/joinGroup";

    public static final String sharableJobsUrl = getApiBase() + "group/getSharableJobs";

    public static final String sharableResumesUrl = getApiBase() + "group/getSharableResumes";

    public static final String memberInfoUrl = getApiBase() + "group/getMemberInfo";

    public static final String reportMemberUrl = getApiBase() + "group/reportMember";

    public static final String syncMembersUrl = getApiBase() + "group/syncMembers";

    public static final String updateGroupCardUrl = getApiBase() + "group/updateGroupCard";

    public static final String transferGroupUrl = getApiBase() + "group/transferGroup";

    public static final String inviteesUrl = getApiBase() + "group/getInvitees";

    public static final String createPrivateGroupUrl = getApiBase() + "group/createPrivateGroup";

    /**
     * The two send-share paths take group/sendResumeShare and group/sendJobShare, apart from the
     * getSharable listing endpoints above.
     */
    public static final String sendResumeShareUrl = getApiBase() + "group/sendResumeShare";

    public static final String sendJobShareUrl = getApiBase() + "group/sendJobShare";

    public static final String groupCardUrl = getApiBase() + "group/getGroupCard";

    public static final String zhishuoGeekF1CardUrl = getApiBase() + "zhishuo/geekF1Card";

    /**
     * Pairs with vipReceiveGiftUrl on the next line, both under vip/.
     */
    public static final String vipRecruitGiftUrl = getApiBase() + "vip/recruitGift";

    public static final String vipReceiveGiftUrl = getApiBase() + "vip/receiveGift";

    /**
     * 职位描述检测
     */
    public static final String jobCheckDescriptionUrl = getApiBase() + "job/checkDescription";

    /**
     * 提醒修改工作年限
     */
    public static final String remindModifyWorkYearsUrl = getApiBase() + "geek/remindModifyWorkYears";

    /************************************************** boss-编辑基础信息 *******************************************/
    /**
     * 老板约面列表
     */
    public static final String bossInterviewAppointmentsUrl = getApiBase() + "interview/bossAppointments";
    /**
     * 编辑教育经历（添加）
     */
    public static final String bossAddOrUpdateEduExpUrl = getApiBase() + "boss/addOrUpdateEduExp";
    /**
     * 编辑教育经历（删除）
     */
    public static final String bossDeleteEduExpUrl = getApiBase() + "boss/deleteEduExp";
    /**
     * 编辑工作经历（添加）
     */
    public static final String bossSaveOrUpdateWorkExpUrl = getApiBase() + "boss/saveOrUpdateWorkExp";
    /**
     * 编辑工作经历（删除）
     */
    public static final String bossDeleteWorkExpUrl = getApiBase() + "boss/deleteWorkExp";
    /**
     * 编辑标签（标签获取）
     */
    public static final String bossLabelsUrl = getApiBase() + "boss/getLabels";
    /**
     * 编辑标签（添加、修改）
     */
    public static final String bossSaveOrUpdateLabelUrl = getApiBase() + "boss/saveOrUpdateLabel";
    /**
     * 获取老板资料
     */
    public static final String bossProfileUrl = getApiBase() + "boss/getBossProfile";

    /**
     * This one and shareAppMessageUrl below use the share/ root, while the two callbacks in
     * between use job/ and geek/.
     */
    public static final String shareTimelineUrl = getApiBase() + "share/getShareTimeline";

    public static final String jobShareCallbackUrl = getApiBase() + "job/shareCallback";

    public static final String geekShareCallbackUrl = getApiBase() + "geek/shareCallback";

    /**
     * The path carries a V2 suffix that the field name repeats.
     */
    public static final String bossMateListV2Url = getApiBase() + "boss/getMateListV2";

    public static final String shareAppMessageUrl = getApiBase() + "share/getShareAppMessage";

    /***************************************牛人简历接口**********************************************/
    /**
     * 简历列表接口
     */
    public static final String geekResumeListUrl = getApiBase() + "geek/getResumeList";

    /**
     * The media endpoints are split across roots: this one and viewMediaUrl use user/, delMediaUrl
     * uses boss/ and favorMediaUrl uses favor/.
     */
    public static final String bossMediaUrl = getApiBase() + "user/getBossMedia";

    public static final String updateResumeNameUrl = getApiBase() + "geek/updateResumeName";

    /**
     * This custom-greeting pair sits beside greetingGetUrl and greetingUpdateUrl above, all under
     * greeting/.
     */
    public static final String greetingCustomUpdateUrl = getApiBase() + "greeting/customUpdate";

    public static final String greetingCustomDeleteUrl = getApiBase() + "greeting/customDelete";

    /**
     * 查看媒体
     */
    public static final String viewMediaUrl = getApiBase() + "user/viewMedia";

    /**
     * 删除媒体
     */
    public static final String delMediaUrl = getApiBase() + "boss/delMedia";

    /**
     * 收藏媒体
     */
    public static final String favorMediaUrl = getApiBase() + "favor/media";

    /**
     * 留学认证引导（牛人）
     */
    public static final String studyAbroadCertGuideUrl = getApiBase() + "geek/studyAbroadCertGuide";
    /**
     * 更新留学认证引导（牛人）
     */
    public static final String updateStudyAbroadCertGuideUrl = getApiBase() + "geek/updateStudyAbroadCertGuide";

    /**
     * 学历校验（牛人）
     */
    public static final String checkEduDegreeUrl = getApiBase() + "geek/checkEduDegree";
    /**
     * 确认学历（牛人）
     */
    public static final String confirmEduDegreeUrl = getApiBase() + "geek/confirmEduDegree";
    /**
     *  获取老板的不当提问配置
     */
    public static final String improperBossSettingsUrl = getApiBase() + "improper/bossGetSettings";
   /**
     * 开关不当提问
     */
    public static final String improperBossSwitchUrl = getApiBase() + "improper/bossSwitch";
   /**
     * 设置不当提问回复
     */
    public static final String improperBossSaveReplyUrl = getApiBase() + "improper/bossSaveReply";
    /**
     * 修改不当提问类型
     */
    public static final String improperBossChangeTypeUrl = getApiBase() + "improper/bossChangeType";

    /**
     * A boss/ path that has no doc comment, placed among the improper/ constants.
     */
    public static final String bossRecExpectFeedbackUrl = getApiBase() + "boss/recExpectFeedback";
    /**
     * 预使用牛人信息权益
     */
    public static final String bossPreUseGeekInfoRightUrl=getApiBase()+"boss/preUseGeekInfoRight";

    /**
     * Pairs with bossPreUseGeekInfoRightUrl above. Both belong to the boss/ geek-info-right family
     * together with bossGeekInfoRightUrl.
     */
    public static final String bossAddGeekInfoRightCommentUrl=getApiBase()+"boss/addGeekInfoRightComment";
}
