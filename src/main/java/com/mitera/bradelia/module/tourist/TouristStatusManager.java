/*
 * Keeps a tourist status number for each uid and role, and decides when to send the user into the
 * tourist guide screens or back to the main screen. One shared instance holds flags in memory:
 * guide shown, suppressed, and one flag per role. Two preference stores save the status and a
 * saved entry LevelBean, keyed by uid and role. requestOpenStatus fetches the server status and
 * stores it when it changes, then either starts the guide for status 2 or calls goToMain.
 * startGuide picks a destination, and the check methods gate the UI on status, flags and profile
 * completeness.
 */
package com.mitera.bradelia.module.tourist;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.module.tourist.activity.TouristCompleteNotificationActivity;
import com.mitera.bradelia.module.tourist.activity.TouristGuideInformationActivity;
import com.mitera.bradelia.module.tourist.activity.TouristGuideListActivity;
import com.mitera.bradelia.service.LocationService;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.lordera.e.prefs.Prefs;
import com.lordera.e.prefs.PrefsFactory;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.lordera.util.GsonHolder;

import net.bradelia.api.GetOpenStatusRequest;
import net.bradelia.api.GetOpenStatusResponse;
import net.bradelia.base.BaseApiCallback;

public class TouristStatusManager {
    /**
     * Set by startGuide and cleared by goToMain and reset; startGuideIfNotShown reads it so a
     * second call does not launch the guide again.
     */
    private boolean guideShown = false;
    /**
     * While true, canStartGuide and isRoleBlocked return false whatever the stored status is;
     * goToMain and reset clear it.
     */
    private boolean suppressed = false;
    /**
     * One flag per role, read and written only through isRoleFlagSet and setRoleFlag for the
     * current role; every role other than BOSS shares geekRoleFlag. goToMain sets the current
     * role's flag and startGuide clears it.
     */
    private boolean bossRoleFlag = false;
    private boolean geekRoleFlag = false;

    private Prefs statusStore;
    /**
     * Built by the static initializer when the class loads; the constructor is private, so every
     * caller gets this one object through getInstance.
     */
    private static TouristStatusManager instance;
    private Prefs positionCodeStore;

    /**
     * The entry key is this prefix plus uid and role value. The third-class prefix below is used
     * as the whole key, so that boolean is not split by uid or role, and the most recent saveEntry
     * call decides it.
     */
    private static final String entryKeyPrefix = AppConstants.appPrefix + ".tourist_access_entry_";
    private static final String thirdClassEntryKeyPrefix = AppConstants.appPrefix + ".tourist_access_is_third_class_entry_";

    static {
        instance = new TouristStatusManager();
    }

    /**
     * Both stores open on App.get(), so the application object must exist before this class is
     * first loaded, because the static initializer runs this constructor.
     */
    private TouristStatusManager() {
        this.statusStore = PrefsFactory.openPrefs(App.get(), "tourist_status");
        this.positionCodeStore = PrefsFactory.openPrefs(App.get(), "tourist_access_position_code");
    }

    /**
     * Writing status 0 for the current uid and role makes canStartGuide, isRoleBlocked and
     * shouldShowGuide return false until a non-zero status is saved again.
     */
    public void reset() {
        this.guideShown = false;
        this.suppressed = false;
        this.bossRoleFlag = false;
        this.geekRoleFlag = false;
        this.saveStatus(0);
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * Selects the flag by the role at call time, so switching role between setRoleFlag and this
     * call reads the other flag.
     */
    private boolean isRoleFlagSet() {
        return UserManager.getUserRole() == ROLE.BOSS ? bossRoleFlag : geekRoleFlag;
    }

    private void setRoleFlag(boolean flag) {
        if (UserManager.getUserRole() == ROLE.BOSS) {
            bossRoleFlag = flag;
        } else {
            geekRoleFlag = flag;
        }
    }

    public void setGuideShown(boolean guideShown) {
        this.guideShown = guideShown;
    }

    public static TouristStatusManager getInstance() {
        return TouristStatusManager.instance;
    }

    /**
     * The key joins uid and role value, so one uid keeps a separate status as BOSS and as GEEK.
     * getStatus reads the same key with default 0, so a pair that was never saved reads as 0.
     */
    public void saveStatus(int status) {
        this.statusStore.putInt("key_status_" + UserManager.getUid() + "_" + UserManager.getUserRole().get(), status);
    }

    public int getStatus() {
        return this.statusStore.getInt("key_status_" + UserManager.getUid() + "_" + UserManager.getUserRole().get(), 0);
    }

    /**
     * A null levelBean is ignored and nothing is written, not even the third-class flag. Otherwise
     * the bean is stored as Gson JSON, and startGuide reads it back through readEntry.
     */
    public void saveEntry(LevelBean levelBean, boolean isFromThirdClass) {
        if (levelBean != null) {
            String json = GsonHolder.getGson().toJson(levelBean);
            this.positionCodeStore.putString(entryKeyPrefix + UserManager.getUid() + "_" + UserManager.getUserRole().get(), json);
            this.positionCodeStore.putBoolean(thirdClassEntryKeyPrefix, isFromThirdClass);
        }
    }

    private String readEntry() {
        return this.positionCodeStore.getString(entryKeyPrefix + UserManager.getUid() + "_" + UserManager.getUserRole().get());
    }

    private boolean isThirdClassEntry() {
        return this.positionCodeStore.getBoolean(thirdClassEntryKeyPrefix);
    }

    /**
     * Marks the guide shown and clears the current role flag before navigating. The branch comes
     * from UserManager.isBoss(), while the flag follows getUserRole(). Both branches try three
     * destinations in the same order. First, the first job (boss) or job intent (others) with a
     * positive id opens the list screen with that id, class and location, and from-guide set to
     * true. Second, a saved entry with code above 0 opens the list screen with the entry, the city
     * from buildCityLevel and the stored third-class boolean. Otherwise the information screen
     * opens with showInfo.
     */
    public void startGuide(boolean showInfo) {
        this.guideShown = true;
        this.setRoleFlag(false);
        if (UserManager.isBoss()) {
            JobBean job = getBossJob();
            String entryJson = this.readEntry();
            LevelBean levelBean = GsonHolder.getGson().fromJson(entryJson, LevelBean.class);
            if (job != null && job.id > 0L) {
                LevelBean levelBean1 = new LevelBean(job.positionClassIndex, job.positionClassName);
                LevelBean levelBean2 = new LevelBean(job.locationIndex, job.locationName);
                Intent intent = new Intent(App.get(), TouristGuideListActivity.class);
                intent.putExtra(TouristGuideListActivity.EXTRA_JOB_ID, job.id);
                intent.putExtra(TouristGuideListActivity.EXTRA_POSITION_CLASS, levelBean1);
                intent.putExtra(TouristGuideListActivity.EXTRA_IS_FROM_GUIDE, true);
                intent.putExtra(TouristGuideListActivity.EXTRA_LOCATION, levelBean2);
                // The activity is started from the application context rather than an Activity,
                // which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.get().startActivity(intent);
            } else if (levelBean != null && levelBean.code > 0L) {
                boolean isThirdClassEntry = this.isThirdClassEntry();
                Intent intent = new Intent(App.get(), TouristGuideListActivity.class);
                intent.putExtra(TouristGuideListActivity.EXTRA_POSITION_CLASS, levelBean);
                intent.putExtra(TouristGuideListActivity.EXTRA_IS_FROM_GUIDE, isThirdClassEntry);
                // buildCityLevel returns null when no usable location is cached, so the location
                // extra can be null on this path.
                intent.putExtra(TouristGuideListActivity.EXTRA_LOCATION, buildCityLevel());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.get().startActivity(intent);
            } else {
                Intent intent = new Intent(App.get(), TouristGuideInformationActivity.class);
                intent.putExtra(AppConstants.dataBoolean, showInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.get().startActivity(intent);
            }
        } else {
            JobIntentBean intent = getGeekJobIntent();
            String entryJson = readEntry();
            LevelBean levelBean = GsonHolder.getGson().fromJson(entryJson, LevelBean.class);
            if (intent != null && intent.jobIntentId > 0L) {
                LevelBean levelBean1 = new LevelBean(intent.positionClassIndex, intent.positionClassName);
                LevelBean levelBean2 = new LevelBean(intent.locationIndex, intent.locationName);
                Intent searchIntent = new Intent(App.get(), TouristGuideListActivity.class);
                searchIntent.putExtra(TouristGuideListActivity.EXTRA_JOB_ID, intent.jobIntentId);
                searchIntent.putExtra(TouristGuideListActivity.EXTRA_POSITION_CLASS, levelBean1);
                searchIntent.putExtra(TouristGuideListActivity.EXTRA_IS_FROM_GUIDE, true);
                searchIntent.putExtra(TouristGuideListActivity.EXTRA_LOCATION, levelBean2);
                searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.get().startActivity(searchIntent);
            } else if (levelBean != null && levelBean.code > 0L) {
                boolean isThirdClassEntry = this.isThirdClassEntry();
                Intent searchIntent = new Intent(App.get(), TouristGuideListActivity.class);
                searchIntent.putExtra(TouristGuideListActivity.EXTRA_POSITION_CLASS, levelBean);
                searchIntent.putExtra(TouristGuideListActivity.EXTRA_IS_FROM_GUIDE, isThirdClassEntry);
                searchIntent.putExtra(TouristGuideListActivity.EXTRA_LOCATION, buildCityLevel());
                searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.get().startActivity(searchIntent);
            } else {
                Intent guideIntent = new Intent(App.get(), TouristGuideInformationActivity.class);
                guideIntent.putExtra(AppConstants.dataBoolean, showInfo);
                guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.get().startActivity(guideIntent);
            }
        }
    }

    /**
     * Returns null unless the cached LocationService.locationBean has both a city name and a city
     * code; the code string becomes the LevelBean code through LText.getLong.
     */
    private LevelBean buildCityLevel() {
        LevelBean levelBean = null;
        LocationService.LocationBean locationBean = LocationService.locationBean;
        if (locationBean != null && !TextUtils.isEmpty(locationBean.city)
                && !TextUtils.isEmpty(locationBean.localCityCode)) {
            levelBean = new LevelBean();
            levelBean.name = locationBean.city;
            levelBean.code = LText.getLong(locationBean.localCityCode);
        }
        return levelBean;
    }

    /**
     * Returns the first job of the logged-in boss, or null when there is no user, no bossInfo or
     * an empty job list.
     */
    private JobBean getBossJob() {
        UserBean user = UserManager.getLoginUser();
        JobBean jobBean = null;
        if (user != null) {
            if (user.bossInfo != null && !LList.isEmpty(user.bossInfo.jobList)) {
                jobBean = LList.getElement(user.bossInfo.jobList, 0);
            }
        }

        return jobBean;
    }

    /**
     * Returns the first job intent of the logged-in user, or null when there is no user, no
     * geekInfo or an empty intent list.
     */
    private JobIntentBean getGeekJobIntent() {
        UserBean userBean = UserManager.getLoginUser();
        JobIntentBean jobIntentBean = null;
        if (userBean != null) {
            if (userBean.geekInfo != null && !LList.isEmpty(userBean.geekInfo.jobIntentList)) {
                jobIntentBean = LList.getElement(userBean.geekInfo.jobIntentList, 0);
            }
        }

        return jobIntentBean;
    }

    /**
     * Starts the notification screen from the given activity through ActivityNavigator, passing
     * entryFrom unchanged as an extra.
     */
    public void openCompleteNotification(Activity activity, int entryFrom) {
        Intent intent = new Intent(activity, TouristCompleteNotificationActivity.class);
        intent.putExtra(TouristCompleteNotificationActivity.EXTRA_ENTRY_FROM, entryFrom);
        ActivityNavigator.startActivity(activity, intent);
    }

    /**
     * Clears guideShown and suppressed and sets the current role flag. After this, canStartGuide
     * and isRoleBlocked return false until startGuide or reset clears that flag. It then sends the
     * visitor event with visitNum and opens MainActivity.
     */
    public void goToMain(int visitNum) {
        this.guideShown = false;
        this.suppressed = false;
        this.setRoleFlag(true);
        getInstance().trackVisitor(visitNum);
        Intent intent = new Intent(App.get(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With CLEAR_TOP, an existing MainActivity in the task is reused and the activities above
        // it are finished, so the guide screens do not stay on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        App.get().startActivity(intent);
    }

    /**
     * For BOSS this is true when there is no user, no bossInfo or certification is 0. For other
     * roles it is true when the role is not GEEK, the geek info is incomplete, or a token is
     * present. In every case the stored status must also be non-zero, so a complete GEEK with an
     * empty token gets false at any status.
     */
    public boolean shouldShowGuide() {
        boolean show;
        if (UserManager.getUserRole() == ROLE.BOSS)
            show = UserManager.getLoginUser() == null || UserManager.getLoginUser().bossInfo == null
                    || UserManager.getLoginUser().bossInfo.certification == 0;
        else
            show = UserManager.getUserRole() != ROLE.GEEK
                    || !UserManager.isGeekInfoComplete(UserManager.getLoginUser())
                    || !TextUtils.isEmpty(UserManager.getToken());

        return show && getStatus() != 0;
    }

    /**
     * Acts only for BOSS or GEEK users with a non-empty token and when canStartGuide passes; in
     * every other case the method does nothing.
     */
    public void refreshGuideIfNeeded() {
        if (UserManager.getUserRole() == ROLE.BOSS || UserManager.getUserRole() == ROLE.GEEK)
            if (!TextUtils.isEmpty(UserManager.getToken()))
                if (this.canStartGuide()) {
                    startGuideIfNotShown();
                    return;
                }
    }

    public void startGuideIfNotShown() {
        if (!guideShown)
            startGuide(false);
    }

    /**
     * Starts at 0, so the first requestOpenStatus call always passes the throttle.
     */
    private long lastOpenStatusTime;
    public void requestOpenStatus() {
        // Drops any call made within 5000 ms of the last accepted one. For example, calls at 0 ms
        // and 3000 ms send one request, and a call at 6000 ms sends a second. The timestamp is set
        // before the request, so a failed request still starts the window.
        if (System.currentTimeMillis() - lastOpenStatusTime < 5000) return;
        lastOpenStatusTime = System.currentTimeMillis();
        HttpExecutor.execute(new GetOpenStatusRequest(new BaseApiCallback<GetOpenStatusResponse>() {
            @Override
            public void onFailed(ErrorReason errorReason) {
            }

            @Override
            public void onSuccess(HttpResponse2<GetOpenStatusResponse> httpResponse) {
                // Acts only when the server value differs from the status stored for the current
                // uid and role, so repeated identical responses cause no navigation. The value is
                // saved first, so the guide or main screen already sees the new status.
                if (getInstance().getStatus() != httpResponse.resp.openStatus) {
                    getInstance().saveStatus(httpResponse.resp.openStatus);
                    // Status 2 starts the guide unless it is already shown; any other new value, 0
                    // included, goes to the main screen with visit number 0.
                    if (httpResponse.resp.openStatus == 2) {
                        startGuideIfNotShown();
                    } else {
                        getInstance().goToMain(0);
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Returns false when suppressed, when the stored status is 0, or when the current role flag is
     * set; otherwise it returns true.
     */
    public boolean canStartGuide() {
        if (suppressed) return false;
        if (getStatus() == 0) return false;
        if (isRoleFlagSet()) return false;
        // status 2 after the guide was shown still allows starting
        if (guideShown && getStatus() == 2) { }
        return true;
    }

    /**
     * Has the same three early false returns as canStartGuide. After those it returns true once
     * the guide has been shown under status 2. Otherwise it is true only when roleBits equals the
     * BOSS or GEEK value and that role's info is incomplete, so any other roleBits gives false.
     */
    public boolean isRoleBlocked(int roleBits) {
        if (suppressed) return false;
        if (getStatus() == 0) return false;
        if (isRoleFlagSet()) return false;
        if (guideShown && getStatus() == 2) return true;
        boolean needsInfo = false;
        if (ROLE.BOSS.get() == roleBits) {
            boolean bossDone = UserManager.isBossInfoComplete(UserManager.getLoginUser());
            needsInfo = needsInfo || !bossDone;
        } else if (ROLE.GEEK.get() == roleBits) {
            boolean geekDone = UserManager.isGeekInfoComplete(UserManager.getLoginUser());
            needsInfo = needsInfo || !geekDone;
        }
        return needsInfo;
    }

    /**
     * Any non-zero status returns true at once. At status 0, an incomplete GEEK gives true, and a
     * BOSS gives true only when certification is 0. A BOSS with no user or bossInfo gives false,
     * unlike shouldShowGuide, which treats that case as true. Other roles give false.
     */
    public boolean needsInfoCompletion() {
        boolean show = false;
        if (getStatus() != 0) return true;
        if (UserManager.getUserRole() == ROLE.GEEK) {
            boolean isGeekCertificated = UserManager.isGeekInfoComplete(UserManager.getLoginUser());
            show = !isGeekCertificated;
        } else if (UserManager.getUserRole() == ROLE.BOSS) {
            if (UserManager.getLoginUser() == null || UserManager.getLoginUser().bossInfo == null) return show;
            boolean isBossCertificated = UserManager.getLoginUser().bossInfo.certification != 0;
            show = !isBossCertificated;
        }

        return show;
    }

    /**
     * Builds the title, message and button text for the dialog of the given entry type.
     */
    public TouristInfo getGuideDialog(int entryType) {
        if (UserManager.getUserRole() == ROLE.BOSS) {
            // For BOSS, each case checks three steps in order: base info, a non-empty job list,
            // and certification equal to 3. It returns the text for the first step that fails.
            // When all three pass, the case breaks and the default text at the end is returned.
            switch (entryType) {
                case 1: {
                    if (!UserManager.hasBossBaseInfo(UserManager.getLoginUser())) {
                        return new TouristInfo("完善信息", "根据你的信息推荐更精准的牛人", "立即完善");
                    }

                    if (LList.isEmpty(UserManager.getLoginUser().bossInfo.jobList)) {
                        return new TouristInfo("发布职位", "根据你的职位要求推荐更精准的牛人", "立即发布");
                    }

                    if (UserManager.getLoginUser().bossInfo.certification != 3) {
                        return new TouristInfo("认证身份", "认证后获得海量推荐牛人", "立即认证");
                    }
                }
                break;
                case 2: {
                    if (!UserManager.hasBossBaseInfo(UserManager.getLoginUser())) {
                        return new TouristInfo("查看牛人已达上限", "完善信息后查看更多牛人", "立即完善");
                    }

                    if (LList.isEmpty(UserManager.getLoginUser().bossInfo.jobList)) {
                        return new TouristInfo("查看牛人已达上限", "发布职位后查看更多牛人", "立即发布");
                    }

                    if (UserManager.getLoginUser().bossInfo.certification != 3) {
                        return new TouristInfo("查看牛人已达上限", "认证后查看更多牛人", "立即认证");
                    }
                }
                break;
                case 3: {
                    if (!UserManager.hasBossBaseInfo(UserManager.getLoginUser())) {
                        return new TouristInfo("完善信息", "完善信息后可查看更多内容", "立即完善");
                    }

                    if (LList.isEmpty(UserManager.getLoginUser().bossInfo.jobList)) {
                        return new TouristInfo("发布职位", "发布职位后可查看更多内容", "立即发布");
                    }

                    if (UserManager.getLoginUser().bossInfo.certification != 3) {
                        return new TouristInfo("认证身份", "认证后可查看更多内容", "立即认证");
                    }
                }
                break;
                case 4: {
                    if (!UserManager.hasBossBaseInfo(UserManager.getLoginUser())) {
                        // This case and the GEEK case 4 return an empty button text, unlike the
                        // other entry types.
                        return new TouristInfo("消息无法发出", "完善信息后才能发送消息，去完善吧！", "");
                    }

                    if (LList.isEmpty(UserManager.getLoginUser().bossInfo.jobList)) {
                        return new TouristInfo("消息无法发出", "发布职位后才能发送消息，去发布吧！", "");
                    }

                    if (UserManager.getLoginUser().bossInfo.certification != 3) {
                        return new TouristInfo("消息无法发出", "认证后才能发送消息，去认证吧", "");
                    }
                }
                break;
                case 5:
                    if (!UserManager.hasBossBaseInfo(UserManager.getLoginUser())) {
                        return new TouristInfo("完善信息", "完善后可对此人进行收藏／举报／分享等操作", "立即完善");
                    }

                    if (LList.isEmpty(UserManager.getLoginUser().bossInfo.jobList)) {
                        return new TouristInfo("发布职位", "完善后可对此人进行收藏／举报／分享等操作", "立即发布");
                    }

                    if (UserManager.getLoginUser().bossInfo.certification != 3) {
                        return new TouristInfo("认证身份", "完善后可对此人进行收藏／举报／分享等操作", "立即认证");
                    }
                    break;
                default:
                    break;
            }
        } else if (UserManager.getUserRole() == ROLE.GEEK) {
            // For GEEK the text depends only on the entry type, with no profile checks; types
            // outside 1 to 6 fall through to the default text.
            switch (entryType) {
                case 1:
                    return new TouristInfo("完善信息", "根据你的信息推荐更精准的职位", "立即完善");
                case 2:
                    return new TouristInfo("查看职位已达上限", "完善信息后查看更多职位", "立即完善");
                case 3:
                    return new TouristInfo("完善信息", "完善信息可查看更多内容", "立即完善");
                case 4:
                    return new TouristInfo("消息无法发出", "完善信息后才能发送消息，去完善吧！", "");
                case 5:
                    return new TouristInfo("完善信息", "完善信息后可对职位和公司进行更多操作", "立即完善");
                case 6:
                    return new TouristInfo("完善信息", "完善信息后可查看更多内容", "立即完善");
            }
        }

        // Also returned for roles other than BOSS and GEEK, for unknown entry types, and for BOSS
        // users who pass every check.
        return new TouristInfo("完善信息", "您需要进行完善信息才可以进行下一步操作", "立即完善");
    }

    /**
     * Sends the visitor event with visitNum as the string parameter p; requestOpenStatus reaches
     * this with 0 through goToMain.
     */
    public void trackVisitor(int visitNum) {
        Analytics.create().setAction("com-now-visitor").addParam("p", String.valueOf(visitNum)).send();
    }

    /**
     * Changes the window only when shouldShowGuide is true. On Lollipop and later it sets the
     * status bar color from a resource; on M and later it also clears the light status bar bit.
     */
    public static void applyStatusBarStyle(Activity activity) {
        if (getInstance().shouldShowGuide()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();

                // setStatusBarColor only takes effect once the window draws the system bar
                // backgrounds, so this flag must be set before the color.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.setStatusBarColor(activity.getResources().getColor(R.color.bg_red_complete_info));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decor = window.getDecorView();
                    // Only the light status bar bit is cleared, so the icons draw in light colors
                    // over the colored bar and the other visibility bits stay as they were.
                    decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }
}
