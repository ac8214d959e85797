/*
 * Central table of string names for stored keys, passed values and action names, each built by
 * appending an upper-case suffix to appPrefix so the names stay specific to this app's package.
 * Every value is fixed from AppConfig.packageName when this class is initialized, so all names
 * change together if that value changes. Several fields near the end reuse earlier values instead
 * of adding new strings, so two field names can denote one key. Editing a suffix changes which
 * stored or sent data the name reaches.
 */
package com.mitera.bradelia.config;

/**
 * This class is to define the application constants
 */
public class AppConstants {
    /**
     * Read once at class initialization and concatenated into every field below; for a prefix p
     * the user role key becomes p + ".SP_USER_ROLE".
     */
    public static final String appPrefix = AppConfig.packageName;

    /**
     * The start and recovery timer keys differ only in their middle word and must stay distinct
     * strings, or the two values would collide under one key.
     */
    public static final String recordStartTimerKey = appPrefix + ".SP_RECORD_START_TIMER_KEY";
    public static final String recordRecoveryTimerKey = appPrefix + ".SP_RECORD_RECOVERY_TIMER_KEY";

    /**
     * 用户身份变量
     */
    public static final String userRoleKey = appPrefix + ".SP_USER_ROLE";

    /**
     * 用户登录状态
     */
    public static final String userLoginStatusKey = appPrefix + ".SP_USER_LOGIN_STATUS";

    /**
     * 当前用户没发送出去的chat　content
     */
    public static final String loginUserNoneSendChatContentKeyPrefix = appPrefix + ".SP_LOGIN_USER_NONE_SEND_CHAT_CONTENT_KEY_ID_";

    /**
     * Boss 职位小卡片展示时机
     */
    public static final String bossF3SmallJdItemShowedKey = appPrefix + ".SP_BOSS_F3_SMALL_JD_ITEM_SHOWED_KEY";
    /**
     * Boss 高招特权NEW角标
     */
    public static final String bossF3RightsNewKey = appPrefix + ".SP_BOSS_F3_RIGHTS_NEW_KEY";
    /**
     * 登录用户手机号
     */
    public static final String loginUserPhoneKey = appPrefix + ".SP_LOGIN_USER_PHONE_KEY";

    /**
     * 登录用户手机区号
     */
    public static final String loginUserRegionCodeKey = appPrefix + ".SP_LOGIN_USER_REGION_CODE";

    /**
     * 消息页是否弹过真是沟通弹窗
     */
    public static final String showContactPop = appPrefix + ".SHOW_CONTACT_POP";

    /**
     * The keys from here down to the red envelope entry carry the SP_ marker in their suffix, like
     * the login, phone and timer keys above.
     */
    public static final String filterClickKey = appPrefix + ".SP_FILTER_CLICK";
    public static final String chatBlockShowDialogKey = appPrefix + ".SP_CHAT_BLOCK_SHOW_DIALOG";
    public static final String searchAdvancedTagKey = appPrefix + ".SP_SEARCH_ADVANCED_TAG";
    public static final String advanceSearchPopupKey = appPrefix + ".SP_ADVANCE_SEARCH_POPUP";
    public static final String geekReceiveRedEnvelopeKey = appPrefix + ".SP_GEEK_RECEIVE_RED_ENVELOPE";

    /**
     * Generic names with DATA_ suffixes; numbered variants such as dataEntity2 or dataInt3 let one
     * exchange carry two or three values of the same kind without their names clashing.
     */
    public static final String dataEntity = appPrefix + ".DATA_ENTITY";
    public static final String dataEntity2 = appPrefix + ".DATA_ENTITY_2";
    public static final String dataZpUrl = appPrefix + ".DATA_ZP_URL";
    public static final String dataId = appPrefix + ".DATA_ID";
    public static final String dataTitle = appPrefix + ".DATA_TITLE";
    public static final String dataQuery = appPrefix + ".DATA_QUERY";
    public static final String dataPrefix = appPrefix + ".DATA_PREFIX";
    public static final String dataId2 = appPrefix + ".DATA_ID2";
    public static final String dataJobId = appPrefix + ".DATA_JOB_ID";
    public static final String dataJobExpectId = appPrefix + ".DATA_JOB_EXPECT_ID";

    public static final String dataSuid = appPrefix + ".DATA_SUID";
    public static final String dataTag = appPrefix + ".DATA_TAG";
    public static final String dataBoolean = appPrefix + ".DATA_BOOLEAN";
    public static final String dataBoolean2 = appPrefix + ".DATA_BOOLEAN2";
    public static final String dataString = appPrefix + ".DATA_STRING";
    public static final String dataString2 = appPrefix + ".DATA_STRING2";
    public static final String dataSecurityId = appPrefix + ".DATA_SECURITY_ID";
    public static final String dataFrom = appPrefix + ".DATA_FROM";
    public static final String dataInt = appPrefix + ".DATA_INT";
    public static final String dataInt2 = appPrefix + ".DATA_INT_2";
    public static final String dataInt3 = appPrefix + ".DATA_INT_3";

    /**
     * dataLong, dataDouble and dataInt are reused at the end of the class as aliases, so editing
     * one of them also changes EXTRA_AMOUNT, DATA_INTERVIEW_ID, EXTRA_TYPE and the other names
     * that point at it.
     */
    public static final String dataLong = appPrefix + ".DATA_LONG";
    public static final String dataDouble = appPrefix + ".DATA_DOUBLE";
    public static final String dataWayType = appPrefix + ".DATA_WAY_TYPE";
    public static final String dataParcelable = appPrefix + ".DATA_PARCELABLE";
    public static final String loadAllData = appPrefix + ".LOAD_ALL_DATA";
    public static final String dataNotifyTaskId = appPrefix + ".DATA_NOTIFY_TASK_ID";
    public static final String f1CurrentSelectJobId = appPrefix + ".F1_CURRENT_SELECT_JOB_ID";
    public static final String f1CurrentSelectExpectId = appPrefix + ".F1_CURRENT_SELECT_EXPECT_ID";

    /**
     * Names with a RECEIVER_ prefix and usually an _ACTION ending; each string must be unique,
     * since two equal values could not be told apart by code that matches on them.
     */
    public static final String receiverLoginSuccess = appPrefix + ".RECEIVER_LOGIN_SUCCESS";
    public static final String receiverSystemNotifyAction = appPrefix + ".RECEIVER_SYSTEM_NOTIFY_ACTION";
    public static final String receiverLoginErrorAction = appPrefix + ".RECEIVER_LOGIN_ERROR_ACTION";
    public static final String receiverJobListChangedAction = appPrefix + ".RECEIVER_JOB_LIST_CHANGED_ACTION";
    public static final String receiverGeekExpectListChangedAction = appPrefix + ".RECEIVER_GEEK_EXPECT_LIST_CHANGED_ACTION";
    public static final String receiverFindNavigationToastAction = appPrefix + ".RECEIVER_FIND_NAVIGATION_TOAST_ACTION";
    public static final String receiverContactRefreshAction = appPrefix + ".RECEIVER_CONTACT_REFRESH_ACTION";

    /**
     * Differs from receiverContactRefreshAction only by the trailing 2, giving a second name that
     * matches separately.
     */
    public static final String receiverContactRefreshAction2 = appPrefix + ".RECEIVER_CONTACT_REFRESH_ACTION2";

    public static final String receiverRefreshUserCenterAction = appPrefix + ".RECEIVER_REFRESH_USER_CENTER_ACTION";
    public static final String receiverRecommendGeekCountAction = appPrefix + ".RECEIVER_RECOMMEND_GEEK_COUNT_ACTION";

    public static final String chatViewRefreshAction = appPrefix + ".CHAT_VIEW_REFRESH_ACTION";

    /**
     * 首页消息的各种计数
     */
    public static final String receiverContactLookCountKey = appPrefix + ".RECEIVER_CONTACT_LOOK_COUNT_KEY";
    /**
     * Count and last-avatar keys come in pairs per category (look, interest, new person or job),
     * each pair sharing a stem but kept as separate strings.
     */
    public static final String receiverContactLookLastAvatarKey = appPrefix + ".RECEIVER_CONTACT_LOOK_LAST_AVATAR_KEY";
    public static final String receiverContactInterestCountKey = appPrefix + ".RECEIVER_CONTACT_INTEREST_COUNT_KEY";
    public static final String receiverContactInterestLastAvatarKey = appPrefix + ".RECEIVER_CONTACT_INTEREST_LAST_AVATAR_KEY";
    public static final String receiverContactNewPersonOrJobKey = appPrefix + ".RECEIVER_CONTACT_NEW_PERSON_OR_JOB_KEY";
    public static final String receiverContactNewPersonOrJobLastAvatarKey = appPrefix + ".RECEIVER_CONTACT_NEW_PERSON_OR_JOB_LAST_AVATAR_KEY";

    /**
     * 推荐的牛人个数和新增个数
     */
    public static final String receiverRecommendGeekNewCountKey = appPrefix + ".RECEIVER_RECOMMEND_GEEK_NEW_COUNT_KEY";
    /**
     * The new, all and last-time keys share the RECEIVER_RECOMMEND_GEEK_ stem but end differently,
     * so each value is kept apart.
     */
    public static final String receiverRecommendGeekAllCountKey = appPrefix + ".RECEIVER_RECOMMEND_GEEK_ALL_COUNT_KEY";
    public static final String receiverRecommendGeekLastTimeKey = appPrefix + ".RECEIVER_RECOMMEND_GEEK_LAST_TIME_KEY";
    public static final String receiverGeekFollowCompanyJobCountKey = appPrefix + ".RECEIVER_GEEK_FOLLOW_COMPANY_JOB_COUNT_KEY";
    public static final String receiverChangeMainSelectIndexAction = appPrefix + ".RECEIVER_CHANGE_MAIN_SELECT_INDEX_ACTION";
    public static final String receiverCreateFriendAction = appPrefix + ".RECEIVER_CREATE_FRIEND_ACTION";
    public static final String receiverAdvertShowAction = appPrefix + ".RECEIVER_ADVERT_SHOW_ACTION";
    public static final String receiverGuideDialogShowAction = appPrefix + ".RECEIVER_GUIDE_DIALOG_SHOW_ACTION";
    public static final String receiverChatPageDialogAction = appPrefix + ".RECEIVER_CHAT_PAGE_DIALOG_ACTION";

    /**
     * 消息页的秘书和其他session
     */
    public static final String refreshF3DataAction = appPrefix + ".REFRESH_F3_DATA_ACTION";
    /**
     * These REFRESH_F3_ names begin with REFRESH rather than RECEIVER, yet are built from
     * appPrefix in the same way as the rest.
     */
    public static final String refreshF3SecretaryAction = appPrefix + ".REFRESH_F3_SECRETARY_ACTION";
    public static final String refreshF3LocalDataAction = appPrefix + ".REFRESH_F3_LOCAL_DATA_ACTION";
    public static final String refreshF3ItemAction = appPrefix + ".REFRESH_F3_ITEM_ACTION";
    public static final String receiverZhipinSecretoryUpdateVersionAction = appPrefix + ".RECEIVER_ZHIPIN_SECRETORY_UPDATE_VERSION_ACTION";
    public static final String receiverWxPayResultAction = appPrefix + ".RECEIVER_WX_PAY_RESULT_ACTION";
    public static final String receiverItemPurchaseAction = appPrefix + ".RECEIVER_ITEM_PURCHASE_ACTION";
    public static final String receiverCouponSelectAction = appPrefix + ".RECEIVER_COUPON_SELECT_ACTION";
    public static final String receiverRedEnvelopeSendSuccess = appPrefix + ".RECEIVER_RED_ENVELOPE_SEND_SUCCESS";
    public static final String receiverRefreshWalletAmount = appPrefix + ".RECEIVER_REFRESH_WALLET_AMOUNT";
    /**
     * Although it sits among the action names, this one ends in _KEY like the stored keys near the
     * top.
     */
    public static final String appFirstOpenTimeNoneLoginKey = appPrefix + ".APP_FIRST_OPEN_TIME_NONE_LOGIN_KEY";
    public static final String receiverWxLoginAuthResultAction = appPrefix + ".RECEIVER_WX_LOGIN_AUTH_RESULT_ACTION";
    public static final String receiverRefreshDbAction = appPrefix + ".RECEIVER_REFRESH_DB_ACTION";
    public static final String receiverRefreshJobDetailAction = appPrefix + ".RECEIVER_REFRESH_JOB_DETAIL_ACTION";
    public static final String receiverZpProtocolAction = appPrefix + ".RECEIVER_ZP_PROTOCOL_ACTION";
    public static final String receiverFriendRejectAction = appPrefix + ".RECEIVER_FRIEND_REJECT_ACTION";

    /**
     * 开始加载下一页的时候
     */
    public static final String receiverDetailNextPageRequest = appPrefix + ".RECEIVER_DETAIL_NEXT_PAGE_REQUEST";
    public static final String receiverAppUpgradeAction = appPrefix + ".RECEIVER_APP_UPGRADE_ACTION";
    // 热门牛人聊天付费成功
    public static final String receiverHotGeekChatPaySuccessAction = appPrefix + ".RECEIVER_HOT_GEEK_CHAT_PAY_SUCCESS_ACTION";

    /**
     * Reused below as ACTION_INTERVIEW_STATUS_CHANGED, so both field names always hold one and the
     * same string.
     */
    public static final String receiverInterviewStatusChanged = appPrefix + ".RECEIVER_INTERVIEW_STATUS_CHANGED";
    public static final String receiverColoseSafeWindows = appPrefix + ".RECEIVER_COLOSE_SAFE_WINDOWS";
    public static final String receiverRefreshBossDetailLayout = appPrefix + ".RECEIVER_REFRESH_BOSS_DETAIL_LAYOUT";
    public static final String receiverRefreshAttachmentResumeLayout = appPrefix + ".RECEIVER_REFRESH_ATTACHMENT_RESUME_LAYOUT";
    public static final String receiverRefreshGroupInfo = appPrefix + ".RECEIVER_REFRESH_GROUP_INFO";
    public static final String receiverRefreshGroupMemberInfo = appPrefix + ".RECEIVER_REFRESH_GROUP_MEMBER_INFO";
    public static final String receiverChangeLocation = appPrefix + ".RECEIVER_CHANGE_LOCATION";

    /**
     * Two distinct keys, one for the plain id and one for the group id, so the two maxima are kept
     * apart.
     */
    public static final String messageMaxId = appPrefix + ".MESSAGE_MAX_ID";
    public static final String messageMaxGroupId = appPrefix + ".MESSAGE_MAX_GROUP_ID";

    public static final String spAppUpgradeVersionBeanKey = appPrefix + ".SP_APP_UPGRADE_VERSION_BEAN_KEY";

    public static final String notifyStringUrl = appPrefix + ".NOTIFY_STRING_URL";

    /**
     * The suffix is QR_ID rather than QR_CODE_ID, so the field name and the string it holds do not
     * match word for word.
     */
    public static final String qrCodeId = appPrefix + ".QR_ID";
    public static final String actionId = appPrefix + ".ACTION_ID";

    public static final String editType = appPrefix + ".EDIT_TYPE";

    public static final String editCompanyDetailCompleteKey = appPrefix + ".EDIT_COMPANY_DETAIL_COMPLETE_KEY";
    public static final String freezeNotifyDialog = appPrefix + ".FREEZE_NOTIFY_DIALOG";
    public static final String spShowBrandSample = appPrefix + ".SP_SHOW_BRAND_SAMPLE";
    public static final String receiverRefreshInteract = appPrefix + ("RECEIVER_REFRESH_INTERACT");

    /**
     * Names the payment, interview and job-pager screens use; each is the key or action that the
     * other side of the exchange uses under its older name.
     */
    public static final String ACTION_PAY_RESULT = receiverWxPayResultAction;
    /**
     * EXTRA_SUCCESS is the same string as dataBoolean, so a value written under either name is
     * read back under the other.
     */
    public static final String EXTRA_SUCCESS = dataBoolean;
    /**
     * One of only three names in this group with a suffix of its own; the others point at fields
     * declared above.
     */
    public static final String ACTION_ORDER_CHANGED = appPrefix + ".ACTION_ORDER_CHANGED";
    /**
     * EXTRA_TYPE, DATA_INTERVIEW_STATUS and DATA_INT all equal dataInt, so any two used in one set
     * of keys share a slot: storing a type of 1 and then a status of 2 leaves only 2.
     */
    public static final String EXTRA_TYPE = dataInt;
    /**
     * EXTRA_ORDER_IDS is the same string as dataId, the name also used for plain ids.
     */
    public static final String EXTRA_ORDER_IDS = dataId;
    public static final String EXTRA_AMOUNT = dataDouble;
    public static final String EXTRA_BEAN_COUNT = dataInt2;
    /**
     * EXTRA_RED_ENVELOPE_ID and DATA_INTERVIEW_ID both resolve to dataLong, so the same
     * shared-slot rule applies between them.
     */
    public static final String EXTRA_RED_ENVELOPE_ID = dataLong;
    public static final String ACTION_INTERVIEW_STATUS_CHANGED = receiverInterviewStatusChanged;
    public static final String DATA_INTERVIEW_ID = dataLong;
    /**
     * DATA_STATUS_DESC is dataString, so it shares its slot with any other use of dataString.
     */
    public static final String DATA_STATUS_DESC = dataString;
    public static final String DATA_INTERVIEW_STATUS = dataInt;
    public static final String DATA_INT = dataInt;
    /**
     * KEY_ENTITY is dataEntity, so both names reach the same stored or passed entity.
     */
    public static final String KEY_ENTITY = dataEntity;
    /**
     * KEY_CACHE_ID and KEY_POSITION have suffixes of their own, so unlike the aliases above they
     * share no slot with earlier names.
     */
    public static final String KEY_CACHE_ID = appPrefix + ".KEY_CACHE_ID";
    public static final String KEY_POSITION = appPrefix + ".KEY_POSITION";
}
