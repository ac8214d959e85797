package com.mitera.bradelia.data.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.task.ContactCache;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserInfoModel;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.zalsara.lbase.util.SP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The session: uid, role, token, secret key, login status and the logged-in account. Everything is
 * kept in SP (shared preferences), which every process reads (the MMS process reloads SP when its
 * service starts), so each getter reads SP rather than a copy. The account (UserBean) is cached in
 * this process and stored as JSON in SP under the uid.
 */
public class UserManager {

    private static final String KEY_UID = AppConstants.appPrefix + ".SP_USER_ID";
    private static final String KEY_TOKEN = AppConstants.appPrefix + ".SP_USER_TOKEN";
    private static final String KEY_SECRET_KEY = AppConstants.appPrefix + ".SP_USER_SECRET_KEY";
    private static final String KEY_PUSH_TOKEN = AppConstants.appPrefix + ".SP_USER_PUSH_TOKEN";
    private static final String KEY_SECURITY_URL = AppConstants.appPrefix + ".SP_USER_SECURITY_URL";
    private static final String KEY_ACCOUNT_FLAG = AppConstants.appPrefix + ".SP_USER_ACCOUNT_FLAG";
    private static final String KEY_HIDE_REJECTED = AppConstants.appPrefix + ".SP_USER_HIDE_REJECTED";
    private static final String KEY_USER_PREFIX = AppConstants.appPrefix + ".SP_LOGIN_USER_";

    /** Told when the login state changes (the app sets AccountStateHandler here). */
    public interface AccountListener {
        void onAccountChanged(boolean loggedIn);
    }

    private static final Gson GSON = new Gson();
    private static AccountListener accountListener;
    /** Counts logins and logouts, so that work started for an earlier account can be told apart. */
    private static final AtomicInteger syncCounter = new AtomicInteger();
    private static UserBean currentUser;

    // ---------------------------------------------------------------- session values

    /**
     * Stores the session that a login returns. The account itself is loaded next (LoginDataLoader),
     * and setLoginStatus(1) then marks the login complete.
     */
    public static synchronized void setLoginInfo(long uid, ROLE role, String token, String secretKey) {
        SP.get().putLong(KEY_UID, uid);
        SP.get().putString(KEY_TOKEN, token);
        SP.get().putString(KEY_SECRET_KEY, secretKey);
        SP.get().putInt(AppConstants.userRoleKey, role.get());
        currentUser = null;
    }

    public static long getUid() {
        return SP.get().getLong(KEY_UID, -1);
    }

    public static long getUserId() {
        return getUid();
    }

    public static long getUID() {
        return getUid();
    }

    public static long getCurrentUserId() {
        return getUid();
    }

    /** The uid of the given account; the session's uid when it has none. */
    public static long getUid(UserBean user) {
        return user != null && user.id > 0 ? user.id : getUid();
    }

    public static ROLE getUserRole() {
        return ROLE.valueOf(SP.get().getInt(AppConstants.userRoleKey, ROLE.GEEK.get()));
    }

    public static ROLE getRole() {
        return getUserRole();
    }

    public static ROLE getIdentity() {
        return getUserRole();
    }

    public static ROLE getCurrentRole() {
        return getUserRole();
    }

    public static void setRole(ROLE role) {
        SP.get().putInt(AppConstants.userRoleKey, role.get());
    }

    public static boolean isBoss() {
        return getUserRole() == ROLE.BOSS;
    }

    public static boolean isBossRole() {
        return isBoss();
    }

    public static boolean isGeek() {
        return getUserRole() == ROLE.GEEK;
    }

    public static boolean isBoss(UserBean user) {
        return user != null && user.bossInfo != null && isBoss();
    }

    public static String getToken() {
        return SP.get().getString(KEY_TOKEN);
    }

    /** The chat connection's password is made from the session token. */
    public static String getPassword() {
        return getToken();
    }

    public static String getSecretKey() {
        return SP.get().getString(KEY_SECRET_KEY);
    }

    public static void setPushToken(String token) {
        SP.get().putString(KEY_PUSH_TOKEN, token);
    }

    public static String getSecurityUrl() {
        return SP.get().getString(KEY_SECURITY_URL);
    }

    public static void setSecurityUrl(String url) {
        SP.get().putString(KEY_SECURITY_URL, url);
    }

    public static void clearSecurityUrl() {
        setSecurityUrl("");
    }

    public static AtomicInteger getSyncCounter() {
        return syncCounter;
    }

    /** Set when the server says the account changed; read by the account screens. */
    public static void setAccountFlag(Context context, boolean flag) {
        SP.get().putBoolean(KEY_ACCOUNT_FLAG, flag);
    }

    // ---------------------------------------------------------------- login state

    public static void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    /** 1 when logged in, 0 otherwise. */
    public static int getUserState() {
        return SP.get().getInt(AppConstants.userLoginStatusKey, 0);
    }

    public static int getUserStatus() {
        return getUserState();
    }

    public static boolean isCompleteStatus(int status) {
        return status == 1;
    }

    /** A session exists: a login gave this device a uid and token (requests then carry the token). */
    public static boolean isLoggedIn() {
        return getUid() > 0 && !TextUtils.isEmpty(getToken());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * Records the login status. A change of state stores the loaded account (on login), counts a
     * new session and tells the account listener (AccountStateHandler: push, services, contact
     * sync, chat).
     */
    public static void setLoginStatus(int status) {
        int old = getUserState();
        SP.get().putInt(AppConstants.userLoginStatusKey, status);
        if (status == 1 && currentUser != null) {
            saveLoginUser(currentUser);
        }
        if (old != status) {
            syncCounter.incrementAndGet();
            if (accountListener != null) {
                accountListener.onAccountChanged(status == 1);
            }
        }
    }

    /** Ends the session: the token, secret key and cached account are dropped. */
    public static void logout(Context context, boolean forced) {
        synchronized (UserManager.class) {
            SP.get().putString(KEY_TOKEN, "");
            SP.get().putString(KEY_SECRET_KEY, "");
            SP.get().putString(KEY_SECURITY_URL, "");
            currentUser = null;
        }
        setLoginStatus(0);
    }

    /** The MMS service stopped: the next read takes the account from SP again. */
    public static synchronized void onServiceStop() {
        currentUser = null;
    }

    // ---------------------------------------------------------------- the account

    /** Loads the stored account of the session into this process. */
    public static synchronized UserBean initCurrentUser() {
        currentUser = null;
        return getLoginUser();
    }

    /**
     * The account of the session: the cached one, else the one stored under the uid, else a new
     * empty one for a session without a loaded account. Null without a session.
     */
    public static synchronized UserBean getLoginUser() {
        long uid = getUid();
        if (uid <= 0 || TextUtils.isEmpty(getToken())) {
            return null;
        }
        if (currentUser == null || currentUser.id != uid) {
            String json = SP.get().getString(KEY_USER_PREFIX + uid);
            currentUser = TextUtils.isEmpty(json) ? null : GSON.fromJson(json, UserBean.class);
            if (currentUser == null) {
                currentUser = new UserBean();
                currentUser.id = uid;
            }
        }
        return currentUser;
    }

    public static UserBean getUser() {
        return getLoginUser();
    }

    public static UserBean getCurrentUser() {
        return getLoginUser();
    }

    public static UserBean getUserBean() {
        return getLoginUser();
    }

    /** Stores the account as the session's; returns 1 when stored, 0 when there is no session. */
    public static synchronized long saveLoginUser(UserBean user) {
        long uid = getUid(user);
        if (user == null || uid <= 0) {
            return 0;
        }
        user.id = uid;
        SP.get().putString(KEY_USER_PREFIX + uid, GSON.toJson(user));
        currentUser = user;
        return 1;
    }

    public static long saveUser(UserBean user) {
        return saveLoginUser(user);
    }

    public static long updateUser(UserBean user) {
        return saveLoginUser(user);
    }

    public static long save(UserBean user) {
        return saveLoginUser(user);
    }

    public static long saveUserBean(UserBean user) {
        return saveLoginUser(user);
    }

    /** The sender as a chat shows it; my own messages show my current name and avatar. */
    public static ChatUserInfoModel getUserInfoModel(ChatUserBean user) {
        if (user == null) {
            return null;
        }
        ChatUserInfoModel model = new ChatUserInfoModel();
        model.id = user.id;
        model.name = user.name;
        model.avatar = user.avatar;
        model.company = user.company;
        model.headDefaultImageIndex = user.headDefaultImageIndex;
        UserBean me = user.id == getUid() ? getLoginUser() : null;
        if (me != null) {
            model.name = me.name;
            model.avatar = me.avatar;
            model.sex = me.gender;
        }
        return model;
    }

    /** My contacts, the people I chat with. */
    public static List<ContactBean> getChatList(long userId) {
        return userId > 0 ? ContactCache.getInstance().getContactList() : new ArrayList<ContactBean>();
    }

    // ---------------------------------------------------------------- profile completeness

    public static boolean hasBossBaseInfo(UserBean user) {
        return user != null && user.bossInfo != null && !TextUtils.isEmpty(user.name);
    }

    public static boolean isBossInfoComplete(UserBean user) {
        return hasBossBaseInfo(user) && isBossInfoComplete(user.bossInfo);
    }

    public static boolean isBossInfoComplete(BossInfoBean bossInfo) {
        return bossInfo != null && !TextUtils.isEmpty(bossInfo.company)
                && !TextUtils.isEmpty(bossInfo.positionDesc);
    }

    public static boolean isGeekInfoComplete(UserBean user) {
        GeekInfoBean geekInfo = user == null ? null : user.geekInfo;
        return geekInfo != null && !TextUtils.isEmpty(user.name) && geekInfo.jobIntentList != null
                && !geekInfo.jobIntentList.isEmpty();
    }

    public static boolean isInfoComplete(UserBean user) {
        return getUserRole() == ROLE.BOSS ? isBossInfoComplete(user) : isGeekInfoComplete(user);
    }

    /** Certification 3 is a fully certified boss. */
    public static boolean isFullyAuthenticated(BossInfoBean bossInfo) {
        return bossInfo != null && bossInfo.certification == 3;
    }

    public static List<BrandInfoBean> getBrandList(UserBean user) {
        return user == null || user.bossInfo == null || user.bossInfo.brandList == null
                ? new ArrayList<BrandInfoBean>() : user.bossInfo.brandList;
    }

    public static boolean isBrandComplete(BossInfoBean bossInfo) {
        return bossInfo != null && bossInfo.brandList != null && !bossInfo.brandList.isEmpty();
    }

    public static boolean isVip() {
        UserBean user = getLoginUser();
        return user != null && user.bossInfo != null && user.bossInfo.vipStatus == 2;
    }

    public static List<JobIntentBean> getJobIntentList(UserBean user) {
        return user == null || user.geekInfo == null || user.geekInfo.jobIntentList == null
                ? new ArrayList<JobIntentBean>() : user.geekInfo.jobIntentList;
    }

    // ---------------------------------------------------------------- settings of the account

    public static boolean shouldHideRejected() {
        return SP.get().getBoolean(KEY_HIDE_REJECTED, false);
    }

    public static boolean isMixMode() {
        return false;
    }

    public static boolean useWebBase() {
        return false;
    }

    public static boolean isFeedbackHidden() {
        return false;
    }

    public static boolean isPreviewDisabled() {
        return false;
    }

    public static boolean isPreviewForbidden() {
        return false;
    }

    // ---------------------------------------------------------------- the boss's jobs

    public static List<JobBean> getJobList() {
        return getJobList(getLoginUser());
    }

    public static List<JobBean> getJobList(UserBean user) {
        return user == null || user.bossInfo == null || user.bossInfo.jobList == null
                ? new ArrayList<JobBean>() : user.bossInfo.jobList;
    }

    /** A job that is not deleted. */
    public static boolean isJobValid(JobBean job) {
        return job != null && job.deleted == 0;
    }

    public static boolean isValid(JobBean job) {
        return isJobValid(job);
    }

    public static boolean canOperate(JobBean job) {
        return isJobValid(job);
    }

    public static boolean isJobOnline(JobBean job) {
        return isJobValid(job) && job.isJobStatusOpen();
    }

    public static boolean isJobOffline(JobBean job) {
        return isJobValid(job) && job.isJobStatusClosed();
    }

    public static List<JobBean> filterValidJobs(List<JobBean> jobs) {
        List<JobBean> result = new ArrayList<>();
        if (jobs != null) {
            for (JobBean job : jobs) {
                if (isJobValid(job)) result.add(job);
            }
        }
        return result;
    }

    public static List<JobBean> filterJobList(List<JobBean> jobs) {
        return filterValidJobs(jobs);
    }

    public static List<JobBean> filterJobs(List<JobBean> jobs) {
        return filterValidJobs(jobs);
    }

    public static List<JobBean> getAvailableJobs(List<JobBean> jobs) {
        return filterValidJobs(jobs);
    }

    public static List<JobBean> filterOnlineJobs(List<JobBean> jobs) {
        List<JobBean> result = new ArrayList<>();
        for (JobBean job : filterValidJobs(jobs)) {
            if (job.isJobStatusOpen()) result.add(job);
        }
        return result;
    }

    /** The boss's open jobs; a geek has none. */
    public static List<JobBean> getApprovedJobList(ROLE role) {
        return role == ROLE.BOSS ? filterOnlineJobs(getJobList()) : Collections.<JobBean>emptyList();
    }

    public static JobBean findFirstJob(List<JobBean> jobs) {
        List<JobBean> valid = filterValidJobs(jobs);
        return valid.isEmpty() ? null : valid.get(0);
    }

    public static boolean hasPublishedJobs(UserBean user) {
        return !filterValidJobs(getJobList(user)).isEmpty();
    }

    public static boolean hasPostedJob(UserBean user) {
        return hasPublishedJobs(user);
    }
}
