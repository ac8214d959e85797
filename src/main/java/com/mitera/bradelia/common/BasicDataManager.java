/*
 * Keeps the app's shared reference data (level trees, filter trees, extra key/value settings and
 * keyword tables) in the local database and serves it to the UI through a lazily created
 * singleton. updateLocalData first imports bundled JSON assets, once per installed app version,
 * tracked with preference flags. It then asks the server for current version numbers and downloads
 * every data set whose stored version is older. Bundled and downloaded data both go through an
 * apply*Json method that compares a version kept in preferences, rebuilds the rows, and records
 * the new version only after the writes succeed. replaceTable writes under a write lock, the query
 * helpers read under the matching read lock, and several getters keep soft-referenced or field
 * caches of what they read.
 */
package com.mitera.bradelia.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.mitera.bradelia.base.AppUpgradeNotice;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback2;
import com.mitera.bradelia.common.basedata.ExtraDataBean;
import com.mitera.bradelia.common.basedata.PositionWordsCategoryBean;
import com.mitera.bradelia.common.basedata.WorkCategorywordsBean;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.ListMerger;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.utils.VersionUtils;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.orm.db.TableManager;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.SP;
import com.lordera.e.file.FileUtils;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.TWLException;
import com.lordera.util.GsonHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.bradelia.api.BasicDataUpgradeCheckRequest;
import net.bradelia.api.BasicDataUpgradeCheckResponse;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 负责取出全局的基础数据
 */
public class BasicDataManager {
    /**
     * Singleton built by getInstance; volatile so the double-checked locking there hands other
     * threads a fully constructed object.
     */
    private static volatile BasicDataManager instance;
    /**
     * Counters that hand out ids for new LevelBean and FilterBean rows. Each is created on first
     * use from the highest stored id, and is volatile for the double-checked initialisation in
     * nextLevelId and nextFilterId.
     */
    private volatile AtomicLong levelIdSeq = null, filterIdSeq = null;

    /**
     * replaceTable holds the write lock across its delete-then-save, and the query helpers below
     * hold the read lock, so those queries cannot run while a category sits between its delete and
     * its save.
     */
    private ReadWriteLock dbLock = new ReentrantReadWriteLock();
    private Context context;
    /**
     * Becomes true when updateLocalData finishes, whether it succeeded or threw. Until then
     * warnIfEmpty stays silent, because tables can be empty while the first import is still
     * running.
     */
    private volatile boolean updateFinished = false;
    /**
     * Soft references let the garbage collector drop these cached lists under memory pressure;
     * getCachedLevels and getAreaLevels query again when the reference has been cleared.
     */
    private SoftReference<List<LevelBean>> cachedLevels, cachedAreaLevels;
    /**
     * Holds the per-asset enable flags, stored data versions and position city code, under keys
     * built by assetKey.
     */
    private SP prefs = SP.get();

    // 基础数据从服务器获取的缓存
    private int redMin = -1, redMax = -1;
    /**
     * As with redMin and redMax, -1 means the value has not yet been read from the extra-data
     * table; the getters fill these on first call and fall back to built-in defaults.
     */
    private int chargeMin = -1, chargeMax = -1;
    private int withdrawMin = -1, withdrawMax = -1;
    /**
     * Zero means not loaded yet; getMesNumToPrompt reads it from the fastRepalySetting entry and
     * uses 40 when nothing usable is found.
     */
    private int mesNumToPrompt;
    /**
     * Zero means not loaded yet; getTimesToPrompt reads it from the fastRepalySetting entry and
     * uses 3 when nothing usable is found.
     */
    private int timesToPrompt;
    /**
     * Soft caches for the geek and boss filter trees, refilled from the database by getGeekFilters
     * and getBossFilters when cleared or empty.
     */
    private SoftReference<List<FilterBean>> geekFilterCache, bossFilterCache;
    /**
     * Offset added to the highest stored id when an id counter starts, and the first id handed out
     * when the table is empty.
     */
    private static long idBase = 1000;
    /**
     * False by default; when set, dumpToSdcard also writes each downloaded JSON payload to a file
     * on external storage.
     */
    private boolean dumpToSdcard = false;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private BasicDataManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation: the unsynchronized read skips the lock once the instance
     * exists, and the second check inside the lock stops two threads from both constructing it.
     */
    public static BasicDataManager getInstance() {
        if (instance == null) {
            synchronized (BasicDataManager.class) {
                if (instance == null) {
                    // Takes the application context, so the singleton keeps no reference to a
                    // shorter-lived context such as an activity.
                    Context context = App.get().getApplicationContext();
                    instance = new BasicDataManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Imports the bundled assets and then starts the server version check. The early return skips
     * all of this once a run has completed, whether that run succeeded or threw.
     */
    public void updateLocalData() {
        synchronized (BasicDataManager.class) {
            if (updateFinished) return;
        }
        try {
            // The key contains the app's version name, so the reset block below runs once per
            // installed version: the flag defaults to true and is set false inside the block.
            String versionFlagKey = "com.mitera.bradelia.NewVersion.UpdateDatas.Key." + VersionUtils.getVersionName();
            boolean updateDefault = prefs.getBoolean(versionFlagKey, true);
            if (updateDefault) {
                // Re-enables every bundled asset so loadAsset reads it again.
                prefs.putBoolean(assetKey("dataBase.json", "boolean"), true);
                prefs.putBoolean(assetKey("extraData.json", "boolean"), true);
                prefs.putBoolean(assetKey("skillWord.json", "boolean"), true);
                prefs.putBoolean(assetKey("position.json", "boolean"), true);
                prefs.putBoolean(assetKey("business_district.json", "boolean"), true);
                prefs.putBoolean(assetKey("subway.json", "boolean"), true);
                prefs.putBoolean(assetKey("distance.json", "boolean"), true);
                prefs.putBoolean(versionFlagKey, false);
                // Clears the level and filter tables, and below resets each stored version to -1,
                // so any bundled version above -1 counts as newer. A counter not yet started then
                // begins at idBase.
                App.get().db().deleteAll(FilterBean.class);
                App.get().db().deleteAll(LevelBean.class);
                prefs.putFloat(assetKey("extraData.json", "float"), -1);
                prefs.putFloat(assetKey("skillWord.json", "float"), -1);
                prefs.putFloat(assetKey("dataBase.json", "float"), -1);
                prefs.putFloat(assetKey("position.json", "float"), -1);
                prefs.putFloat(assetKey("business_district.json", "float"), -1);
                prefs.putFloat(assetKey("subway.json", "float"), -1);
                prefs.putFloat(assetKey("distance.json", "float"), -1);
            }
            long t0 = System.currentTimeMillis();
            // Each loadAsset returns null when its flag is off or the file is empty, and each
            // apply method ignores empty text, so once an asset's flag is cleared its call here
            // does nothing.
            applyBasicData(loadAsset("dataBase.json"));
            applyExtraData(loadAsset("extraData.json"));
            applySkillWords(loadAsset("skillWord.json"));
            applyPosition(loadAsset("position.json"));
            applyBusinessDistrict(loadAsset("business_district.json"));
            applySubway(loadAsset("subway.json"));
            applyDistance(loadAsset("distance.json"));
            // Logs how many milliseconds the seven imports took.
            L.d("VersionAndDatasCommon", "========time:" + (System.currentTimeMillis() - t0));
            // Runs after the imports, so server versions are compared with the versions the assets
            // just stored and only data the server has newer is downloaded.
            checkUpgrade();
        } catch (Throwable t) {
            // Any failure during import or request setup is reported and not rethrown; the finally
            // block still marks the update finished.
            ExceptionUtils.report(new TWLException(30000, t));
        } finally {
            synchronized (BasicDataManager.class) {
                // From here on, empty query results are reported by warnIfEmpty.
                updateFinished = true;
            }
        }
    }

    /**
     * Returns a process-wide unique id for a new FilterBean row. The counter is built once, under
     * the instance lock, from the highest stored FilterBean id.
     */
    public long nextFilterId() {
        if (filterIdSeq == null) {
            synchronized (this) {
                if (filterIdSeq == null) {
                    long startId = idBase;
                    FilterBean filterBean = queryLatest(FilterBean.class);
                    if (filterBean != null) {
                        // For example, if the highest stored id is 1234 the counter starts at
                        // 2234, so every new id is above every stored one.
                        startId = filterBean.id + idBase;
                    }
                    filterIdSeq = new AtomicLong(startId);
                }
            }
        }
        // getAndIncrement returns the current value and advances it atomically, so concurrent
        // callers never get the same id.
        return filterIdSeq.getAndIncrement();
    }


    /**
     * Same scheme as nextFilterId, for LevelBean rows; parseLevel, and through it parseLevelsInto,
     * draw from this counter.
     */
    public long nextLevelId() {
        if (levelIdSeq == null) {
            synchronized (this) {
                if (levelIdSeq == null) {
                    long startId = idBase;
                    LevelBean levelBean = queryLatest(LevelBean.class);
                    if (levelBean != null) {
                        startId = levelBean.id + idBase;
                    }
                    levelIdSeq = new AtomicLong(startId);
                }
            }
        }
        return levelIdSeq.getAndIncrement();
    }

    /**
     * Returns the row with the largest ID in the class's table, or null when the table is empty or
     * the query fails.
     */
    private <T> T queryLatest(Class<T> depJon) {
        try {
            QueryBuilder qb = new QueryBuilder<T>(depJon);
            // The subquery builds the table name through TableManager, so it follows the ORM's
            // naming for the given class.
            qb.where(" ID = (SELECT MAX(ID) FROM " + TableManager.getTableName(depJon) + " )", new Object[0]);
            List<T> levelList = App.get().db().query(qb);
            if (!LList.isEmpty(levelList)) {
                return levelList.get(0);
            }
        } catch (Exception e) {
            // A failed query is only printed; the caller then sees null and starts its counter at
            // idBase.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the server version check. On success it shows the app-upgrade notice and compares each
     * data set's server version with the stored one, downloading the ones that are behind.
     */
    private void checkUpgrade() {
        // The role is read when the request is built, so the notice uses the role that was active
        // at that moment even if the user switches before the response arrives.
        final int userRole = UserManager.getUserRole().get();
        BasicDataUpgradeCheckRequest request = new BasicDataUpgradeCheckRequest(new BaseApiCallback<BasicDataUpgradeCheckResponse>() {

            @Override
            public void onSuccess(HttpResponse2<BasicDataUpgradeCheckResponse> resp) {
                // The upgrade notice is handled first, then each data set is checked on its own;
                // each check starts its own request and does not depend on the others.
                notifyUpgrade(userRole, resp.data.appUpgrade, resp.data.lastVersion, resp.data.cycleDay, resp.data.upgradeUrl,
                        resp.data.upgradeMessage, resp.data.lastVersionName);
                checkBasicDataVersion(resp.data.basicDataVersion);
                checkExtraDataVersion(resp.data.breakSilenceVersion);
                checkSkillWordVersion(resp.data.skillWordsVersion);
                // The city code arrives as a number and is turned into a String to match the
                // string stored under the position.json code key.
                checkPositionVersion(resp.data.positionVersion, String.valueOf(resp.data.positionCityCode));
                checkBusinessDistrictVersion(resp.data.businessDistrictVersion);
                checkSubwayVersion(resp.data.subwayVersion);
                checkDistanceVersion(resp.data.distanceFilterVersion);
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // A failed version check is only logged. Nothing retries it here, and stored data
                // stays at its current versions.
                L.info("VersionAndDatasCommon", "获取版本失败", reason.getErrReason());
            }

            @Override
            public void onComplete() {
            }
        });
        request.status = 3;
        HttpExecutor.execute(request);
    }

    /**
     * Stores the upgrade type in preferences, shows an AppUpgradeNotice built from the server
     * fields, and broadcasts the upgrade action so registered receivers can react.
     */
    private void notifyUpgrade(int curRole, int type, String lastVersion, int cycleDay, String upgradeUrl,
                               String message, String lastVersionName) {
        SP.get().putInt("APP_UPGRADE_KEY", type);
        AppUpgradeNotice notice = new AppUpgradeNotice(curRole, type, cycleDay, upgradeUrl, message, lastVersion, lastVersionName);
        notice.show();
        ReceiverUtils.sendBroadcast2(App.getAppContext(), new Intent(AppConstants.receiverAppUpgradeAction));
    }

    /**
     * Downloads only when the stored version is strictly lower. A missing preference reads as -1,
     * and an equal version does nothing.
     */
    private void checkBasicDataVersion(float serverVersion) {
        String assetKey = assetKey("dataBase.json", "float");
        float localVersion = prefs.getFloat(assetKey, -1);
        boolean dataVersionFlag = localVersion < serverVersion;
        if (dataVersionFlag) {
            downloadBasicData();
        }
    }

    /**
     * Fetches the base data and applies it on the callback's child thread, so database writes stay
     * off the calling thread.
     */
    private void downloadBasicData() {
        Request request = new Request();
        String url = ApiUrls.configGetUrl;
        request.get(url, Request.buildParams(url, new Params()), new RequestCallback2() {
            @Override
            protected Object[] onParseByChildThread(JSONObject jobj) throws JSONException, AutoLoginException {
                // A response that carries an error object returns null, which onComplete receives
                // and logs as a failure.
                if (null != Request.parseError(jobj)) {
                    return null;
                }
                // applyBasicDataJson repeats the version check against the payload's own
                // dataVersion, so a payload that is not newer writes nothing. Its result is not
                // checked, so onComplete logs success in that case too.
                applyBasicDataJson(jobj);
                String fileName = "dataBase.json";
                dumpToSdcard(fileName, jobj.toString());
                // An empty but non-null array is the success marker that onComplete tests.
                return new Object[0];
            }

            @Override
            protected void onFaild(Failed f) {
                L.i("dataBase.json文件下载失败：" + f.error());
            }

            @Override
            protected void onComplete(Object... jobjs) {
                if (jobjs != null)
                    L.i("dataBase.json文件下载成功");
                else
                    L.i("dataBase.json文件下载失败");
            }
        });
    }


    /**
     * Same strictly-lower test as checkBasicDataVersion, applied to the extra-data version from
     * the check response.
     */
    private void checkExtraDataVersion(float serverVersion) {
        String assetKey = assetKey("extraData.json", "float");
        float localVersion = prefs.getFloat(assetKey, -1);
        boolean dataVersionFlag = localVersion < serverVersion;
        if (dataVersionFlag) {
            downloadExtraData();
        }
    }


    /**
     * Same flow as downloadBasicData, using the extra-data URL and applyExtraDataJson.
     */
    private void downloadExtraData() {
        Request request = new Request();
        String url = ApiUrls.dataGetUrl;
        request.get(url, Request.buildParams(url, new Params()), new RequestCallback2() {

            @Override
            protected Object[] onParseByChildThread(JSONObject jobj) throws JSONException, AutoLoginException {
                if (null != Request.parseError(jobj)) {
                    return null;
                }
                applyExtraDataJson(jobj);
                String fileName = "extraData.json";
                dumpToSdcard(fileName, jobj.toString());
                return new Object[0];
            }

            @Override
            protected void onFaild(Failed f) {
                L.i("extraData.json文件下载失败：" + f.error());
            }

            @Override
            protected void onComplete(Object... jobjs) {
                if (jobjs != null)
                    L.i("extraData.json文件下载成功");
                else
                    L.i("extraData.json文件下载失败");
            }
        });
    }


    /**
     * Same strictly-lower test, applied to the skill-words version.
     */
    private void checkSkillWordVersion(float serverVersion) {
        String assetKey = assetKey("skillWord.json", "float");
        float localVersion = prefs.getFloat(assetKey, -1);
        boolean dataVersionFlag = localVersion < serverVersion;

        if (dataVersionFlag) {
            downloadSkillWords();
        }
    }

    /**
     * Same flow as downloadBasicData, using the city-position URL; applyPositionJson stores the
     * position tree together with its city code.
     */
    private void downloadPosition() {
        Request request = new Request();
        String url = ApiUrls.cityPositionUrl;
        request.get(url, Request.buildParams(url, new Params()), new RequestCallback2() {
            @Override
            protected Object[] onParseByChildThread(JSONObject jobj) throws JSONException, AutoLoginException {
                if (null != Request.parseError(jobj)) {
                    return null;
                }
                applyPositionJson(jobj);
                String fileName = "position.json";
                dumpToSdcard(fileName, jobj.toString());
                return new Object[0];
            }

            @Override
            protected void onFaild(Failed f) {
                L.i("position.json文件下载失败：" + f.error());
            }

            @Override
            protected void onComplete(Object... jobjs) {
                if (jobjs != null)
                    L.i("position.json文件下载成功");
                else
                    L.i("position.json文件下载失败");
            }
        });
    }

    /**
     * Position data also depends on the city, so a download is needed when either the version or
     * the stored city code disagrees with the server.
     */
    private void checkPositionVersion(float serverVersion, String serverCityCode) {
        String assetKey = assetKey("position.json", "float");
        String cityCodeKey = assetKey("position.json", "code");
        float localVersion = prefs.getFloat(assetKey, -1);
        String localCityCode = prefs.getString(cityCodeKey, "");

        // Written as !(local >= server), so a NaN server version also triggers a download, unlike
        // the < tests in the other checks.
        if (!(localVersion >= serverVersion) || !LText.equal(localCityCode, serverCityCode)) {
            downloadPosition();
        }
    }


    /**
     * Same flow as downloadBasicData, using the skill-words URL and applySkillWordsJson.
     */
    private void downloadSkillWords() {
        Request request = new Request();
        String url = ApiUrls.skillWordsConfigUrl;
        request.get(url, Request.buildParams(url, new Params()), new RequestCallback2() {
            @Override
            protected Object[] onParseByChildThread(JSONObject jobj) throws JSONException, AutoLoginException {
                if (null != Request.parseError(jobj)) {
                    return null;
                }
                applySkillWordsJson(jobj);
                String fileName = "skillWord.json";
                dumpToSdcard(fileName, jobj.toString());
                return new Object[0];
            }

            @Override
            protected void onFaild(Failed f) {
                L.i("skillWord.json文件下载失败：" + f.error());
            }

            @Override
            protected void onComplete(Object... jobjs) {
                if (jobjs != null)
                    L.i("skillWord.json文件下载成功");
                else
                    L.i("skillWord.json文件下载失败");
            }
        });
    }

    /**
     * Same strictly-lower test, applied to the distance-filter version.
     */
    private void checkDistanceVersion(float serverVersion) {
        String assetKey = assetKey("distance.json", "float");
        float localVersion = prefs.getFloat(assetKey, -1);
        boolean dataVersionFlag = localVersion < serverVersion;
        if (dataVersionFlag) {
            downloadDistance();
        }
    }

    /**
     * Same flow as downloadBasicData, using the distance-filter URL; rows land under parent code
     * 13.
     */
    private void downloadDistance() {
        Request request = new Request();
        String url = ApiUrls.distanceFilterUrl;
        request.get(url, Request.buildParams(url, new Params()), new RequestCallback2() {
            @Override
            protected Object[] onParseByChildThread(JSONObject jobj) throws JSONException, AutoLoginException {
                if (null != Request.parseError(jobj)) {
                    return null;
                }
                applyDistanceJson(jobj);
                String fileName = "distance.json";
                dumpToSdcard(fileName, jobj.toString());
                return new Object[0];
            }

            @Override
            protected void onFaild(Failed f) {
                L.i("distance.json文件下载失败：" + f.error());
            }

            @Override
            protected void onComplete(Object... jobjs) {
                if (jobjs != null)
                    L.i("distance.json文件下载成功");
                else
                    L.i("distance.json文件下载失败");
            }
        });
    }


    /**
     * Same strictly-lower test, applied to the business-district version.
     */
    private void checkBusinessDistrictVersion(float serverVersion) {
        String assetKey = assetKey("business_district.json", "float");
        float localVersion = prefs.getFloat(assetKey, -1);
        boolean dataVersionFlag = localVersion < serverVersion;
        if (dataVersionFlag) {
            downloadBusinessDistrict();
        }
    }

    /**
     * Same flow as downloadBasicData, using the business-district URL; rows land under parent code
     * 11.
     */
    private void downloadBusinessDistrict() {
        Request request = new Request();
        String url = ApiUrls.businessDistrictUrl;
        request.get(url, Request.buildParams(url, new Params()), new RequestCallback2() {
            @Override
            protected Object[] onParseByChildThread(JSONObject jobj) throws JSONException, AutoLoginException {
                if (null != Request.parseError(jobj)) {
                    return null;
                }
                applyBusinessDistrictJson(jobj);
                String fileName = "business_district.json";
                dumpToSdcard(fileName, jobj.toString());
                return new Object[0];
            }

            @Override
            protected void onFaild(Failed f) {
                L.i("business_district.json文件下载失败：" + f.error());
            }

            @Override
            protected void onComplete(Object... jobjs) {
                if (jobjs != null)
                    L.i("business_district.json文件下载成功");
                else
                    L.i("business_district.json文件下载失败");
            }
        });
    }


    /**
     * Same strictly-lower test, applied to the subway version.
     */
    private void checkSubwayVersion(float serverVersion) {
        String assetKey = assetKey("subway.json", "float");
        float localVersion = prefs.getFloat(assetKey, -1);
        boolean dataVersionFlag = localVersion < serverVersion;
        if (dataVersionFlag) {
            downloadSubway();
        }
    }

    /**
     * Same flow as downloadBasicData, using the subway URL; rows land under parent code 12.
     */
    private void downloadSubway() {
        Request request = new Request();
        String url = ApiUrls.subwayConfigUrl;
        request.get(url, Request.buildParams(url, new Params()), new RequestCallback2() {
            @Override
            protected Object[] onParseByChildThread(JSONObject jobj) throws JSONException, AutoLoginException {
                if (null != Request.parseError(jobj)) {
                    return null;
                }
                applySubwayJson(jobj);
                String fileName = "subway.json";
                dumpToSdcard(fileName, jobj.toString());
                return new Object[0];
            }

            @Override
            protected void onFaild(Failed f) {
                L.i("subway.json文件下载失败：" + f.error());
            }

            @Override
            protected void onComplete(Object... jobjs) {
                if (jobjs != null)
                    L.i("subway.json文件下载成功");
                else
                    L.i("subway.json文件下载失败");
            }
        });
    }

    /**
     * The asset flag is cleared whenever the text is non-empty, even if it failed to parse or was
     * not newer, so this asset is read at most once after each reset in updateLocalData.
     */
    private void applyBasicData(String dataStr) {
        if (!LText.empty(dataStr)) {
            applyBasicDataJson(parseJsonSafe(dataStr));
            String versionFlagKey = assetKey("dataBase.json", "boolean");
            prefs.putBoolean(versionFlagKey, false);
        }
    }

    /**
     * Rebuilds every base-data category when the payload's dataVersion is above the stored one;
     * returns true only when all of them were saved.
     */
    private boolean applyBasicDataJson(JSONObject json) {
        boolean ret = false;
        if (json != null) {
            String assetKey = assetKey("dataBase.json", "float");
            // optDouble yields NaN when dataVersion is missing or not numeric, and NaN >
            // localVersion is false, so such a payload writes nothing.
            float serverVersion = (float) json.optDouble("dataVersion");
            float localVersion = prefs.getFloat(assetKey, -1);
            if (serverVersion > localVersion) {
                // Each category is stored as LevelBean rows whose top-level parentId is the second
                // argument: 2 for scale, 3 for hotCity, 5 for city and so on. The getters below
                // query by those same codes.
                ret = saveLevels(json.optJSONArray("scale"), 2L);
                // Compound &= still evaluates every save after an earlier failure, so every
                // category is attempted. A missing or empty array makes its save return false,
                // which keeps the old version stored so the whole set is compared again next time.
                ret &= saveLevels(json.optJSONArray("hotCity"), 3L);
                // The city tree is saved with hasThreeLevel set, so deleting it also reaches
                // grandchild rows.
                ret &= saveLevelsTree(json.optJSONArray("city"), 5L, true);
                ret &= saveLevels(json.optJSONArray("degree"), 6L);
                ret &= saveLevels(json.optJSONArray("experience"), 7L);
                ret &= saveLevels(json.optJSONArray("industry"), 8L);
                ret &= saveLevels(json.optJSONArray("industryConfig2"), 10L);
                // Filters go to the FilterBean table: 4 holds the boss filters and 9 the geek
                // filters.
                ret &= saveFilters(json.optJSONArray("bossFilterConfig"), 4L);
                ret &= saveFilters(json.optJSONArray("geekFilterConfig"), 9L);
                if (ret) prefs.putFloat(assetKey, serverVersion);
            }
        }
        return ret;
    }

    /**
     * Like applyBasicData, this clears the asset flag whenever the text is non-empty, whatever the
     * outcome of the apply.
     */
    private void applyExtraData(String dataStr) {
        if (!LText.empty(dataStr)) {
            applyExtraDataJson(parseJsonSafe(dataStr));
            String versionFlagKey = assetKey("extraData.json", "boolean");
            prefs.putBoolean(versionFlagKey, false);
        }
    }

    /**
     * Turns the object held as text in dataValue into one ExtraDataBean per key and replaces the
     * whole ExtraDataBean table with them.
     */
    private boolean applyExtraDataJson(JSONObject json) {
        boolean ret = false;
        if (json != null) {
            // dataValue is a string containing JSON; optString returns an empty string when it is
            // missing, and the check below then skips the update.
            String dataValue = json.optString("dataValue");
            String assetKey = assetKey("extraData.json", "float");
            float serverVersion = (float) json.optDouble("dataVersion");
            float localVersion = prefs.getFloat(assetKey, -1);
            if (serverVersion > localVersion && !LText.empty(dataValue)) {
                JSONObject dataObj = parseJsonSafe(dataValue);
                if (dataObj != null && dataObj.length() > 0) {
                    // Every key of the inner object becomes one row, and queryById2 later looks
                    // those rows up by that key.
                    Iterator<String> keys = dataObj.keys();
                    List<ExtraDataBean> extraDataBeanList = new ArrayList<>(dataObj.length());
                    while (keys.hasNext()) {
                        String key = keys.next();
                        ExtraDataBean data = new ExtraDataBean();
                        data.extKey = key;
                        Object jsonArray = dataObj.opt(key);
                        if (jsonArray instanceof JSONArray) {
                            JSONArray arrayDataObj = (JSONArray) jsonArray;
                            // 是否字符串类型，字符串形式的话 解析处理需要单独处理下
                            boolean isStringFormat = arrayDataObj.length() > 0 && (arrayDataObj.opt(0) instanceof String);
                            String jsonString = arrayDataObj.toString();
                            // For example ["a","b","c"] becomes a,b,c: the brackets are cut off
                            // and all double quotes removed, which is the comma-separated form
                            // that getBossLureKeywords splits.
                            if (isStringFormat) {
                                // like str : ["a","b","c"]
                                data.extValue = jsonString.substring(1, jsonString.length() - 1).replace("\"", "");
                            } else {
                                // Arrays of objects or numbers keep their JSON text; parseReports,
                                // for example, reads such an array back.
                                data.extValue = jsonString;
                            }
                        } else {
                            // Non-array values are stored as their string form: a nested object
                            // keeps its JSON text, which getHobbyLabels and getMesNumToPrompt
                            // parse, and a number becomes its digits, which getRedMin parses.
                            data.extValue = jsonArray + "";
                        }
                        extraDataBeanList.add(data);
                    }
                    // A null where clause makes replaceTable delete every ExtraDataBean row first,
                    // so keys missing from the new payload disappear.
                    ret = replaceTable(extraDataBeanList, null);
                    if (ret) prefs.putFloat(assetKey, serverVersion);
                }
            }
        }
        return ret;
    }

    /**
     * Same pattern as applyBasicData, for the bundled distance-filter asset.
     */
    private void applyDistance(String dataStr) {
        if (!LText.empty(dataStr)) {
            applyDistanceJson(parseJsonSafe(dataStr));
            String versionFlagKey = assetKey("distance.json", "boolean");
            prefs.putBoolean(versionFlagKey, false);
        }
    }

    /**
     * Needs a dataVersion above the stored one and a non-empty distanceFilter array, then replaces
     * the rows under parent code 13.
     */
    private boolean applyDistanceJson(JSONObject json) {
        boolean ret = false;
        if (json != null) {

            String assetKey = assetKey("distance.json", "float");
            float serverVersion = (float) json.optDouble("dataVersion");
            float localVersion = prefs.getFloat(assetKey, -1);
            JSONArray distanceFilterDataObj = json.optJSONArray("distanceFilter");
            if (serverVersion > localVersion && distanceFilterDataObj != null && distanceFilterDataObj.length() > 0) {
                ret = saveLevels(distanceFilterDataObj, 13L);
                if (ret) prefs.putFloat(assetKey, serverVersion);
            }
        }
        return ret;
    }

    /**
     * Same pattern as applyBasicData, for the bundled business-district asset.
     */
    private void applyBusinessDistrict(String dataStr) {
        if (!LText.empty(dataStr)) {
            applyBusinessDistrictJson(parseJsonSafe(dataStr));
            String versionFlagKey = assetKey("business_district.json", "boolean");
            prefs.putBoolean(versionFlagKey, false);
        }
    }

    /**
     * Needs a newer dataVersion and a non-empty businessDistrict array, then replaces the rows
     * under parent code 11.
     */
    private boolean applyBusinessDistrictJson(JSONObject json) {
        boolean ret = false;
        if (json != null) {
            String assetKey = assetKey("business_district.json", "float");
            float serverVersion = (float) json.optDouble("dataVersion");
            float localVersion = prefs.getFloat(assetKey, -1);
            JSONArray businessDistrictDataObj = json.optJSONArray("businessDistrict");
            if (serverVersion > localVersion && businessDistrictDataObj != null && businessDistrictDataObj.length() > 0) {
                ret = saveLevels(businessDistrictDataObj, 11L);
                if (ret) prefs.putFloat(assetKey, serverVersion);
            }
        }
        return ret;
    }

    /**
     * Same pattern as applyBasicData, for the bundled subway asset.
     */
    private void applySubway(String dataStr) {
        if (!LText.empty(dataStr)) {
            applySubwayJson(parseJsonSafe(dataStr));
            String versionFlagKey = assetKey("subway.json", "boolean");
            prefs.putBoolean(versionFlagKey, false);
        }
    }

    /**
     * Needs a newer dataVersion and a non-empty subway array, then replaces the rows under parent
     * code 12.
     */
    private boolean applySubwayJson(JSONObject json) {
        boolean ret = false;
        if (json != null) {
            String assetKey = assetKey("subway.json", "float");
            float serverVersion = (float) json.optDouble("dataVersion");
            float localVersion = prefs.getFloat(assetKey, -1);
            JSONArray subwayDataObj = json.optJSONArray("subway");
            if (serverVersion > localVersion && subwayDataObj != null && subwayDataObj.length() > 0) {
                ret = saveLevels(subwayDataObj, 12L);
                if (ret) prefs.putFloat(assetKey, serverVersion);
            }
        }
        return ret;
    }

    /**
     * Unlike most other assets, this flag is cleared only when the import succeeds, so a failed or
     * not-newer bundled file is read again on the next updateLocalData run.
     */
    private void applySkillWords(String dataStr) {
        if (!LText.empty(dataStr)) {
            if (applySkillWordsJson(parseJsonSafe(dataStr))) {
                String versionFlagKey = assetKey("skillWord.json", "boolean");
                prefs.putBoolean(versionFlagKey, false);
            }
        }
    }

    /**
     * The position flag is also cleared only on success, so the bundled position file is retried
     * until it has been stored once.
     */
    private void applyPosition(String dataStr) {
        if (!LText.empty(dataStr)) {
            if (applyPositionJson(parseJsonSafe(dataStr))) {
                String versionFlagKey = assetKey("position.json", "boolean");
                prefs.putBoolean(versionFlagKey, false);
            }
        }
    }

    /**
     * Both keyword tables must be saved before the version is stored; &= still runs the second
     * parse if the first one fails.
     */
    private boolean applySkillWordsJson(JSONObject json) {
        boolean ret = false;
        if (json != null) {
            String assetKey = assetKey("skillWord.json", "float");
            float serverVersion = (float) json.optDouble("dataVersion");
            float localVersion = prefs.getFloat(assetKey, -1);
            if (serverVersion > localVersion) {
                ret = parseWorkCategoryWords(json.optJSONObject("workCategorywords"));
                ret &= parsePositionWordsCategory(json.optJSONObject("positionWordsCategory"));
                if (ret) prefs.putFloat(assetKey, serverVersion);
            }
        }
        return ret;
    }

    /**
     * Position data carries its version under positionVersion, not dataVersion, plus the cityCode
     * the tree belongs to.
     */
    private boolean applyPositionJson(JSONObject json) {
        boolean ret = false;
        if (json != null) {
            String assetKey = assetKey("position.json", "float");
            float serverVersion = (float) json.optDouble("positionVersion");
            float localVersion = prefs.getFloat(assetKey, -1);
            String cityCodeKey = assetKey("position.json", "code");
            String cityCode = json.optString("cityCode");
            String localCode = prefs.getString(cityCodeKey, "");
            // A payload for a different city replaces the tree even when its version is not
            // higher.
            if (serverVersion > localVersion || !LText.equal(cityCode, localCode)) {
                // The position tree is saved under parent code 1 with three levels; the version
                // and city code are stored together, only after the save succeeds.
                ret = saveLevelsTree(json.optJSONArray("position"), 1L, true);
                if (ret) {
                    prefs.putFloat(assetKey, serverVersion);
                    prefs.putString(cityCodeKey, cityCode);
                }
            }
        }
        return ret;
    }


    /***
     * 解析职位关键词
     */
    private boolean parseWorkCategoryWords(JSONObject json) {
        // Builds one WorkCategorywordsBean per key whose array is non-empty and replaces the whole
        // table with them; returns false if nothing was built or saved.
        boolean ret = false;
        if (json != null && json.length() > 0) {
            Iterator<String> keys = json.keys();
            List<WorkCategorywordsBean> categorywordsList = new ArrayList<>(json.length());
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray arr = json.optJSONArray(key);
                if (arr != null && arr.length() > 0) {
                    WorkCategorywordsBean data = new WorkCategorywordsBean();
                    // Long.parseLong throws NumberFormatException for a non-numeric key, and
                    // nothing in this method catches it.
                    data.id = Long.parseLong(key);
                    int arrLen = arr.length();
                    // The first word is always kept, and later empty words are skipped. For
                    // example ["java","","go"] gives java,go.
                    StringBuilder sb = new StringBuilder(arr.optString(0));
                    for (int i = 1; i < arrLen; i++) {
                        String word = arr.optString(i);
                        if (!TextUtils.isEmpty(word)) {
                            sb.append(",").append(word);
                        }
                    }
                    data.words = sb.toString();
                    categorywordsList.add(data);
                }
            }
            ret = replaceTable(categorywordsList, null);
        }
        return ret;
    }


    /**
     * Maps each key to a position id and its value to a category id, then replaces the whole
     * PositionWordsCategoryBean table.
     */
    private boolean parsePositionWordsCategory(JSONObject json) {
        boolean ret = false;
        if (json != null && json.length() > 0) {
            Iterator<String> keys = json.keys();
            List<PositionWordsCategoryBean> positionWordsCategoryList = new ArrayList<>(json.length());
            while (keys.hasNext()) {
                String key = keys.next();
                PositionWordsCategoryBean data = new PositionWordsCategoryBean();
                data.positionId = LText.getLong(key);
                // optLong gives 0 when the value is missing or not a number.
                data.categoryId = json.optLong(key);
                positionWordsCategoryList.add(data);
            }
            ret = replaceTable(positionWordsCategoryList, null);
        }
        return ret;
    }

    /**
     * Two-level variant: deleting replaces the top rows under parentCode and their direct
     * children.
     */
    private boolean saveLevels(JSONArray arrObj, long parentCode) {
        return saveLevelsTree(arrObj, parentCode, false);
    }

    /**
     * Parses the array into LevelBean rows under parentCode and replaces the old rows for that
     * parent. Entries that are not JSON objects are skipped, and an array with no objects saves
     * and deletes nothing.
     */
    private boolean saveLevelsTree(JSONArray arrObj, long parentCode, boolean hasThreeLevel) {
        boolean saved = false;
        if (arrObj != null) {
            int len = arrObj.length();
            if (len > 0) {
                List<LevelBean> levelList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject obj = arrObj.optJSONObject(i);
                    if (obj != null) {
                        // parseLevel gives each row a fresh id above every stored id, so new rows
                        // never share an id with the old rows about to be deleted.
                        LevelBean levelBean = parseLevel(obj);
                        levelBean.parentId = parentCode;
                        levelList.add(levelBean);
                    }
                }
                String tableName = TableManager.getTableName(LevelBean.class);
                String where;
                // With parentCode 5, for example, the three-level clause deletes rows whose
                // parentId is 5, rows whose parent has parentId 5, and rows one level further
                // down.
                if (hasThreeLevel) {
                    where = String.format(" parentId IN (Select id from %s where parentId IN (SELECT ID FROM %s WHERE parentId = %d)) OR parentId IN (SELECT ID FROM %s WHERE parentId = %d) OR parentId = %d",
                            tableName,
                            tableName,
                            parentCode,
                            tableName,
                            parentCode,
                            parentCode);
                } else {
                    where = String.format(" parentId IN (SELECT ID FROM %s WHERE parentId = %d ) OR parentId = %d ",
                            tableName,
                            parentCode,
                            parentCode);
                }
                // The delete runs before the save inside replaceTable, so this category's old tree
                // is gone before the new rows are written.
                saved = replaceTable(levelList, where);
            }
        }
        return saved;
    }


    /**
     * Same as saveLevels for FilterBean rows: parseFilter builds each entry and its nested
     * sub-filters.
     */
    private boolean saveFilters(JSONArray arrObj, long parentCode) {
        boolean saved = false;
        if (arrObj != null) {
            int len = arrObj.length();
            if (len > 0) {
                List<FilterBean> levelList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject obj = arrObj.optJSONObject(i);
                    if (obj != null) {
                        FilterBean filterBean = new FilterBean();
                        filterBean.parentId = parentCode;
                        parseFilter(obj, filterBean);
                        levelList.add(filterBean);
                    }
                }

                String tableName = TableManager.getTableName(FilterBean.class);
                // Only two levels are covered: rows under parentCode and their direct children.
                String where = String.format(" parentId IN (SELECT ID FROM %s WHERE parentId = %d ) OR parentId = %d ",
                        tableName,
                        parentCode,
                        parentCode);
                saved = replaceTable(levelList, where);
            }
        }
        return saved;
    }

    /**
     * Returns the asset's text, or null when its flag is off or the file gave no text.
     */
    private String loadAsset(String fileName) {
        String asset = null;
        if (isAssetEnabled(fileName)) {
            String jsonStr = readAssetFile(fileName);
            if (!TextUtils.isEmpty(jsonStr)) {
                asset = jsonStr;
            }
        }
        return asset;
    }

    /**
     * A missing flag counts as enabled, so every asset is read on a fresh install.
     */
    private boolean isAssetEnabled(String fileName) {
        String assetKey = assetKey(fileName, "boolean");
        return prefs.getBoolean(assetKey, true);
    }

    /**
     * Reads an asset as UTF-8 text. Any failure is only printed, and the text read so far
     * (possibly nothing) is returned.
     */
    private String readAssetFile(String assetName) {
        InputStreamReader streamReader = null;
        Reader reader = null;
        BufferedReader bufferedReader = null;
        AssetManager assetManager = context.getAssets();
        StringBuffer sb = new StringBuffer();
        try {
            streamReader = new InputStreamReader(
                    assetManager.open(assetName),
                    "UTF-8");
            reader = streamReader;
            bufferedReader = new BufferedReader(reader);
            String line;
            // Lines are appended without separators; this is harmless for JSON outside string
            // values.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The BufferedReader and the reader wrap the same stream; both closes are tried, and
            // close errors are ignored.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * For example assetKey("subway.json", "float") yields
     * com.mitera.bradelia.asset.subway.json.float.key; the suffixes used are boolean for the
     * enable flag, float for the version and code for the city code.
     */
    private String assetKey(String fileName, String suffix) {
        StringBuffer prefix = new StringBuffer("com.mitera.bradelia.asset.");
        prefix.append(fileName).append(".").append(suffix).append(".key");
        return prefix.toString();
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object, and every apply*Json
     * method treats null as nothing to do.
     */
    private JSONObject parseJsonSafe(String val) {
        JSONObject rs = null;
        try {
            rs = new JSONObject(val);
        } catch (JSONException e) {
        }
        return rs;
    }


    /**
     * Deletes the old rows (all rows of the element class when deleteWhere is null, otherwise the
     * matching ones) and saves the new list, all under the write lock. Returns true only if every
     * bean was saved. An empty or null list deletes nothing and returns false.
     */
    private <T> boolean replaceTable(List<T> beanList, String deleteWhere) {
        boolean ret = false;
        if (beanList != null && beanList.size() > 0) {
            try {
                long s1 = System.currentTimeMillis();
                // The lock is taken inside the try, so the finally block's unlock pairs with it.
                dbLock.writeLock().lock();
                if (deleteWhere == null) {
                    // 删除数据
                    App.get().db().deleteAll(beanList.get(0).getClass());
                } else {
                    // The class comes from the first element at runtime, so the list must hold a
                    // single bean class.
                    int delete = App.get().db().delete(beanList.get(0).getClass(), deleteWhere);
                    L.debug("VersionAndDatasCommon", "delete count = [%d], time = [%d]", delete, System.currentTimeMillis() - s1);
                }
                // 写入数据库
                int count = App.get().db().save(beanList);
                // Success means the saved count equals the list size; a partial save returns false
                // and the caller does not store the new version.
                ret = count == beanList.size();
                L.debug("VersionAndDatasCommon", "resetBean() called with: class = [%s], time = [%d], ret = [%b], count = [%d]", beanList.get(0).getClass(), System.currentTimeMillis() - s1, ret, beanList.size());
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                dbLock.writeLock().unlock();
            }
        }
        return ret;
    }

    /**
     * Reads the rows directly under one parent, without children. A query failure is swallowed and
     * returns null.
     */
    private <T> List<T> queryByParent(Class<T> clazz, long id) {
        List<T> list = null;
        try {
            dbLock.readLock().lock();
            long t1 = System.currentTimeMillis();
            QueryBuilder qb = new QueryBuilder<T>(clazz);
            qb.where("parentId = ?", new Object[]{id});
            list = App.get().db().query(qb);
            L.debug("VersionAndDatasCommon", "query() called with:  id = [%d], time = [%d]", id, System.currentTimeMillis() - t1);
        } catch (Throwable e) {
        } finally {
            dbLock.readLock().unlock();
        }
        // Runs after the lock is released; it reports an empty result once the import has
        // finished.
        warnIfEmpty(list, id, clazz);
        return list;
    }

    /**
     * Like queryByParent, but loads through query3TierCascade for trees saved with three levels,
     * such as position and city.
     */
    private <T> List<T> queryByParentTier3(Class<T> clazz, long id) {
        List<T> list = null;
        try {
            dbLock.readLock().lock();
            long t1 = System.currentTimeMillis();
            QueryBuilder qb = new QueryBuilder<T>(clazz);
            qb.where("parentId = ?", new Object[]{id});
            // A failure here is swallowed and the method returns null.
            list = App.get().db().query3TierCascade(qb);
            L.debug("VersionAndDatasCommon", "query() called with:  id = [%d], time = [%d]", id, System.currentTimeMillis() - t1);
        } catch (Throwable tr) {
        } finally {
            dbLock.readLock().unlock();
        }
        warnIfEmpty(list, id, clazz);
        return list;
    }

    /**
     * Free-form where clause with bound values, loaded through query3TierCascade. Unlike the
     * parent-based helpers, an empty result is not reported.
     */
    private <T> List<T> queryWhereTier3(Class<T> clazz, String where, Object[] values) {
        List<T> list = null;
        try {
            dbLock.readLock().lock();
            long t1 = System.currentTimeMillis();
            QueryBuilder qb = new QueryBuilder<T>(clazz);
            qb.where(where, values);
            list = App.get().db().query3TierCascade(qb);
            L.debug("VersionAndDatasCommon", "queryCascade() called with:  where = [%s], time = [%d]", where, System.currentTimeMillis() - t1);
        } catch (Throwable tr) {
        } finally {
            dbLock.readLock().unlock();
        }

        return list;
    }

    /**
     * Like queryByParent but through queryCascade, used for the filter trees, the industryConfig2
     * levels and the city fallback in getAreaCodeByName.
     */
    private <T> List<T> queryByParentCascade(Class<T> clazz, long id) {
        List<T> list = null;
        try {
            dbLock.readLock().lock();
            long t1 = System.currentTimeMillis();
            QueryBuilder qb = new QueryBuilder<T>(clazz);
            qb.where("parentId = ?", new Object[]{id});
            list = App.get().db().queryCascade(qb);
            L.debug("VersionAndDatasCommon", "queryCascade() called with:  id = [%d], time = [%d]", id, System.currentTimeMillis() - t1);
        } catch (Throwable tr) {
        } finally {
            dbLock.readLock().unlock();
        }
        warnIfEmpty(list, id, clazz);
        return list;
    }

    /**
     * Plain query with a caller-supplied where clause. Failures return null, and empty results are
     * not reported.
     */
    private <T> List<T> queryWhere(Class<T> clazz, String where, Object[] values) {
        List<T> list = null;
        try {
            dbLock.readLock().lock();
            long t1 = System.currentTimeMillis();
            QueryBuilder qb = new QueryBuilder<T>(clazz);
            qb.where(where, values);
            list = App.get().db().query(qb);
            L.debug("VersionAndDatasCommon", "queryCascade() called with:  where = [%s], time = [%d]", where, System.currentTimeMillis() - t1);
        } catch (Throwable tr) {
        } finally {
            dbLock.readLock().unlock();
        }

        return list;
    }


    /**
     * Looks up one row by its key under the read lock. A missing ExtraDataBean entry is reported,
     * other classes are not, and every failure returns null.
     */
    private <T> T queryById2(String id, Class<T> clazz) {
        T rs = null;
        try {
            dbLock.readLock().lock();
            rs = App.get().db().queryById(id, clazz);
            if (rs == null) {
                if (clazz == ExtraDataBean.class) {
                    Throwable tr = new Exception("data is null, class = [" + clazz + "], key = [" + id + "]");
                    ExceptionUtils.report(new TWLException(30000, tr));
                }
            }
        } catch (Throwable tr) {
        } finally {
            dbLock.readLock().unlock();
        }

        return rs;
    }

    private void warnIfEmpty(List list, long id, Class clazz) {
        if (updateFinished) {
            if (list == null || list.isEmpty()) {
                Throwable tr = new Exception("data is null, class = [" + clazz + "" + id + "]");
                ExceptionUtils.report(new TWLException(30000, tr));
            }
        }
    }

    /*********************************************
     * 与界面交互部分从这里开始
     *********************************************/
    public List<LevelBean> getDegreeLevels() {
        // Rows under parent code 6, saved from the degree array.
        return queryByParent(LevelBean.class, 6L);
    }

    public List<LevelBean> getPositionLevels() {
        // Full position tree under parent code 1, loaded with three tiers.
        return queryByParentTier3(LevelBean.class, 1L);
    }

    public List<LevelBean> getGeekCityLevels() {
        // Full city tree under parent code 5, loaded with three tiers.
        return queryByParentTier3(LevelBean.class, 5L);
    }

    public List<LevelBean> getCityLevelsWithAll() {
        // Direct rows under parent code 5; a synthetic first entry is inserted ahead of them.
        List<LevelBean> cityList = queryByParent(LevelBean.class, 5L);
        String allStr = "";
        // The synthetic entry's sub-list is the rows under parent code 3, which applyBasicDataJson
        // saves from hotCity.
        List<LevelBean> allIndustryData = getIndustryLevels();
        LevelBean bean = new LevelBean();
        bean.name = allStr;
        bean.subLevelModeList = allIndustryData;
        cityList.add(0, bean);
        return cityList;
    }

    public List<LevelBean> getLevelsByParentId(long id) {
        // Direct children of any row id; empty results are not reported.
        return queryWhere(LevelBean.class, "parentId=?", new Object[]{id});
    }

    public List<LevelBean> getIndustryLevels() {
        // Queries parent code 3, the code applyBasicDataJson gives the hotCity array.
        return queryByParent(LevelBean.class, 3L);
    }

    public List<LevelBean> getExperienceLevels() {
        // Rows under parent code 7, saved from the experience array.
        return queryByParent(LevelBean.class, 7L);
    }

    public LevelBean getLevelByCodeParent11(long code) {
        // Finds a business-district row by its code under parent code 11 and returns element 0
        // through LList.getElement.
        List<LevelBean> levelList = queryWhereTier3(LevelBean.class, "parentId=? and code=?", new Object[]{11L, code});
        return LList.getElement(levelList, 0);
    }

    public LevelBean getLevelByCodeParent12(long code) {
        // Same lookup under parent code 12, where subway rows are saved.
        List<LevelBean> levelList = queryWhereTier3(LevelBean.class, "parentId=? and code=?", new Object[]{12L, code});
        return LList.getElement(levelList, 0);
    }

    public LevelBean getLevelByCodeParent13(long code) {
        // Same lookup under parent code 13, where distance-filter rows are saved.
        List<LevelBean> levelList = queryWhereTier3(LevelBean.class, "parentId=? and code=?", new Object[]{13L, code});
        return LList.getElement(levelList, 0);
    }


    public List<LevelBean> getSalaryLevels() {
        // Queries parent code 2, the code applyBasicDataJson gives the scale array.
        return queryByParent(LevelBean.class, 2L);
    }

    public void clearCache() {
    }

    public List<LevelBean> getCachedLevels() {
        // Returns the industryConfig2 tree under parent code 10, served from the soft cache while
        // it is still held.
        List<LevelBean> levelList = null;
        if (cachedLevels != null) {
            levelList = cachedLevels.get();
        }

        // A cleared reference or an empty cached list both lead to a fresh cascade query.
        if (levelList == null || levelList.size() == 0) {
            levelList = queryByParentCascade(LevelBean.class, 10L);
        }

        // Only a non-empty result replaces the cache, so an empty read is retried on the next
        // call.
        if (levelList != null && levelList.size() > 0) {
            cachedLevels = new SoftReference<>(levelList);
        } else {
            L.e("");
        }
        return levelList;
    }

    /**
     * Built once from the inline JSON and kept for the life of the manager.
     */
    private List<LevelBean> jobTypeList;

    public List<LevelBean> getJobTypeList() {
        if (jobTypeList == null || jobTypeList.size() <= 0) {
            jobTypeList = new ArrayList<>();
            // Four entries with codes 0, 3, 2 and 1, kept in that order.
            String text = "{\"jobType\":[ {\"code\":0,\"name\":\"离职-随时到岗\"},{\"code\":3,\"name\":\"在职-月内到岗\"},{\"code\":2,\"name\":\"在职-考虑机会\"},{\"code\":1,\"name\":\"在职-暂不考虑\"}]}";
            parseLevelsInto(jobTypeList, text, "jobType");
        }
        return jobTypeList;
    }

    /**
     * Appends to the caller's list rather than replacing it. Empty text, unparseable text or a
     * missing key leaves the list unchanged.
     */
    public void parseLevelsInto(List<LevelBean> levels, String text, String levelsKey) {
        if (LText.empty(text)) return;
        JSONObject json = parseJsonSafe(text);
        if (json != null) {
            JSONArray degress = json.optJSONArray(levelsKey);
            if (degress != null) {
                int len = degress.length();
                for (int i = 0; i < len; i++) {
                    JSONObject joLevel = degress.optJSONObject(i);
                    if (joLevel != null) {
                        // parseLevel draws ids from the level counter even though these beans are
                        // not saved, so each call advances nextLevelId.
                        LevelBean level = parseLevel(joLevel);
                        levels.add(level);
                    }
                }
            }
        }
    }


    public List<String> getBossLureKeywords() {
        // The stored value is the comma-joined form made by applyExtraDataJson. Arrays.asList
        // returns a fixed-size list, while the fallback is an empty ArrayList.
        ExtraDataBean data = queryById2("BossLurekeyword", ExtraDataBean.class);
        return data != null ? Arrays.asList(data.extValue.split(",")) : new ArrayList<String>(0);
    }

    public List<String> getSeekerLureKeywords() {
        // Same comma split as getBossLureKeywords, for the SeekerLurekeyword entry.
        ExtraDataBean data = queryById2("SeekerLurekeyword", ExtraDataBean.class);
        return data != null ? Arrays.asList(data.extValue.split(",")) : new ArrayList<String>(0);
    }

    public List<String> getHobbyLabels() {
        // The labels entry holds a JSON object as text; its hobby array is turned into a string
        // list with Gson.
        ExtraDataBean data = queryById2("labels", ExtraDataBean.class);
        if (data != null) {
            try {
                JSONObject labelsObj = new JSONObject(data.extValue);
                JSONArray hobby = labelsObj.optJSONArray("hobby");
                if (hobby != null) {
                    Type type = new com.google.gson.reflect.TypeToken<List<String>>() {
                    }.getType();
                    return GsonHolder.getGson().fromJson(hobby.toString(), type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>(0);
    }

    public List<String> getCharacterLabels() {
        // Same as getHobbyLabels, reading the character array of the labels entry.
        ExtraDataBean data = queryById2("labels", ExtraDataBean.class);
        if (data != null) {
            try {
                JSONObject labelsObj = new JSONObject(data.extValue);
                JSONArray character = labelsObj.optJSONArray("character");
                if (character != null) {
                    Type type = new com.google.gson.reflect.TypeToken<List<String>>() {
                    }.getType();
                    return GsonHolder.getGson().fromJson(character.toString(), type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>(0);
    }

    // 我是boss  显示 BossReports
    // 我是牛人  显示 GeekReports
    public List<LevelBean> getReports() {
        // Any role other than BOSS, including none, gets the geek reports.
        ROLE currentRole = UserManager.getUserRole();
        if (currentRole == ROLE.BOSS) {
            return getBossReports();
        } else {
            return getGeekReports();
        }
    }

    public List<LevelBean> getGeekReports() {
        return loadReports("GeekReports");
    }


    private List<LevelBean> loadReports(String key) {
        // Returns an empty list when the entry is missing or its text is not a JSON array.
        ExtraDataBean rs = queryById2(key, ExtraDataBean.class);
        if (rs != null) {
            ArrayList<LevelBean> levelBeans = parseReports(rs.extValue);
            if (levelBeans != null)
                return levelBeans;
        }

        return new ArrayList<>(0);
    }

    private static ArrayList<LevelBean> parseReports(String dataJson) {
        // Stays null if the text is not a JSON array at all; loadReports then falls back to an
        // empty list.
        ArrayList<LevelBean> levelBeans = null;
        try {
            JSONArray dataArr = new JSONArray(dataJson);
            int len = dataArr.length();
            levelBeans = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                // getJSONObject throws for a non-object element; the catch then returns the beans
                // parsed so far.
                JSONObject reportJson = dataArr.getJSONObject(i);
                if (reportJson != null) {
                    LevelBean reportBean = new LevelBean();
                    reportBean.parseJson(reportJson);
                    levelBeans.add(reportBean);
                }
            }
            return levelBeans;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return levelBeans;
    }

    public List<LevelBean> getBossReports() {
        return loadReports("BossReports");
    }

    public List<String> getInterviewCommentTags(int commentType) {
        ExtraDataBean rs;
        // The entry is chosen by the current role, and the array within it by commentType: for
        // example commentType 2 reads label2.
        if (UserManager.isBoss()) {
            rs = queryById2("BossInterviewCommentTag", ExtraDataBean.class);
        } else {
            rs = queryById2("GeekInterviewCommentTag", ExtraDataBean.class);
        }
        if (rs != null) {
            try {
                JSONObject dataObj = new JSONObject(rs.extValue);
                JSONArray tagsArr = dataObj.optJSONArray("label" + commentType);
                if (tagsArr != null && tagsArr.length() > 0) {
                    int len = tagsArr.length();
                    List<String> tags = new ArrayList<String>(len);
                    for (int i = 0; i < len; i++) {
                        String tag = tagsArr.optString(i);
                        if (!TextUtils.isEmpty(tag)) tags.add(tag);
                    }
                    return tags;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Unlike the other list getters, this one returns null when nothing is found.
        return null;
    }

    //快速回复 消息数提示
    public int getMesNumToPrompt() {
        // A stored 0 cannot be told apart from not loaded, so it ends up as the default 40. Once
        // set, the field is not re-read, so later downloads do not change it for this instance.
        if (mesNumToPrompt == 0) {
            ExtraDataBean data = queryById2("fastRepalySetting", ExtraDataBean.class);
            if (data != null && !LText.empty(data.extValue)) {
                try {
                    JSONObject dataObj = new JSONObject(data.extValue);
                    mesNumToPrompt = dataObj.optInt("mesNumToPrompt");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mesNumToPrompt == 0) {
            mesNumToPrompt = 40;
        }
        return mesNumToPrompt;
    }


    //快速回复 触发提示次数
    public int getTimesToPrompt() {
        // Same scheme as getMesNumToPrompt, with a default of 3.
        if (timesToPrompt == 0) {
            ExtraDataBean data = queryById2("fastRepalySetting", ExtraDataBean.class);
            if (data != null && !LText.empty(data.extValue)) {
                try {
                    JSONObject dataObj = new JSONObject(data.extValue);
                    timesToPrompt = dataObj.optInt("timesToPrompt");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (timesToPrompt == 0) {
            timesToPrompt = 3;
        }
        return timesToPrompt;
    }


    public int getRedMin() {
        // Loads both redMin and redMax on the first call. Integer.parseInt throws
        // NumberFormatException for a non-numeric value, and nothing here catches it.
        if (redMin == -1) {
            ExtraDataBean data = queryById2("redMin", ExtraDataBean.class);
            if (data != null) {
                redMin = Integer.parseInt(data.extValue);
            }

            data = queryById2("redMax", ExtraDataBean.class);
            if (data != null) {
                redMax = Integer.parseInt(data.extValue);
            }
        }
        if (redMin == -1) {
            // Default used when no redMin entry exists.
            redMin = 1;
        }
        return redMin;
    }


    public int getRedMax() {
        if (redMax == -1) {
            // This reloads only while redMin is still -1; if redMin is already set, a missing
            // redMax falls straight to the default 20000.
            getRedMin();
        }
        if (redMax == -1) {
            redMax = 20000;
        }
        return redMax;
    }

    public int getChargeMin() {
        // Loads chargeMin and chargeMax together, with the same parsing and failure behaviour as
        // getRedMin, and a default minimum of 1.
        if (chargeMin == -1) {
            ExtraDataBean data = queryById2("chargeMin", ExtraDataBean.class);
            if (data != null) {
                chargeMin = Integer.parseInt(data.extValue);
            }

            data = queryById2("chargeMax", ExtraDataBean.class);
            if (data != null) {
                chargeMax = Integer.parseInt(data.extValue);
            }
        }
        if (chargeMin == -1) {
            chargeMin = 1;
        }
        return chargeMin;
    }

    public int getWithdrawMin() {
        // Loads withdrawMin and withdrawMax together; the defaults are 10000 and, in
        // getWithdrawMax, 1500000.
        if (withdrawMin == -1) {
            ExtraDataBean data = queryById2("withdrawMin", ExtraDataBean.class);
            if (data != null) {
                withdrawMin = Integer.parseInt(data.extValue);
            }

            data = queryById2("withdrawMax", ExtraDataBean.class);
            if (data != null) {
                withdrawMax = Integer.parseInt(data.extValue);
            }
        }
        if (withdrawMin == -1) {
            withdrawMin = 10000;
        }
        return withdrawMin;
    }


    public int getWithdrawMax() {
        // As with getRedMax, a reload happens only while withdrawMin is still -1.
        if (withdrawMax == -1) {
            getWithdrawMin();
        }
        if (withdrawMax == -1) {
            withdrawMax = 1500000;
        }
        return withdrawMax;
    }

    public String getHotline() {
        ExtraDataBean data = queryById2("hotline", ExtraDataBean.class);
        // Returns the stored text as it is, or null when the entry is missing.
        return data != null ? data.extValue : null;
    }

    public int getMaxJobCount() {
        // Falls back to 150 when the entry is missing, empty or not an integer.
        ExtraDataBean data = queryById2("maxJobCount", ExtraDataBean.class);
        String extValue = data != null ? data.extValue : null;
        if (!TextUtils.isEmpty(extValue)) {
            try {
                return Integer.valueOf(extValue);
            } catch (Exception ignored) {
            }
        }
        return 150;
    }

    public String getHotJobServiceHint() {
        // Returns the stored text as it is, or null when the entry is missing.
        ExtraDataBean data = queryById2("hotJobServiceHint", ExtraDataBean.class);
        return data != null ? data.extValue : null;
    }


    /**********************************************
     * 内部方法从这里开始
     **********************************************/
    private LevelBean parseLevel(JSONObject json) {
        // Builds a LevelBean and, recursively, its subLevelModelList children. Each child's
        // parentId is its parent's new id; the caller sets the top bean's parentId.
        LevelBean data = new LevelBean();
        data.code = json.optLong("code");
        data.name = json.optString("name");
        data.firstChar = json.optString("firstChar");
        // The id is taken before the children are parsed, so ids run in pre-order: a parent with
        // id 1000 gets children 1001 and 1002.
        data.id = nextLevelId();
        JSONArray subLevels = json.optJSONArray("subLevelModelList");
        if (subLevels != null) {
            int len = subLevels.length();
            List<LevelBean> subList = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                LevelBean subData = parseLevel(subLevels.optJSONObject(i));
                subData.parentId = data.id;
                subList.add(subData);
            }
            data.subLevelModeList = subList;
        }
        return data;
    }

    public List<LevelBean> getAreaLevels() {
        // Returns the rows one level below the city rows, ordered by firstChar and merged through
        // ListMerger with the rows under parent code 3; the result is soft-cached.
        List<LevelBean> list = null;
        if (cachedAreaLevels != null) {
            list = cachedAreaLevels.get();
            if (list != null && !list.isEmpty()) return list;
        }
        // This subquery names the table LevelData directly, while saveLevelsTree builds its table
        // name through TableManager.
        list = ListMerger.merge(queryWhere(LevelBean.class, " parentId in (select id from LevelData where parentId = ?) order by firstChar", new Object[]{5L}), getIndustryLevels());
        // The result is cached even when empty, but only a non-empty cached list is returned
        // early.
        cachedAreaLevels = new SoftReference<>(list);
        return list;
    }

    public String getAreaCodeByName(String name) {
        String areaCode;
        if (LText.empty(name)) {
            areaCode = null;
        } else {
            String dbName;
            if (name.endsWith("")) {
                dbName = name.substring(0, name.length() - 1);
            } else {
                dbName = name;
            }
            String dbName2;
            if (name.contains("")) {
                dbName2 = name;
            } else {
                dbName2 = name + "";
            }
            // First narrows to the second-level city rows whose name matches through LIKE; if no
            // code is found there, the whole city tree under parent code 5 is searched.
            List<LevelBean> levels = queryWhere(LevelBean.class, "name like ? and parentId in (select id from LevelData where parentId = ?)", new Object[]{dbName, 5L});
            areaCode = findCodeByName(dbName2, levels);
            if (LText.empty(areaCode)) {
                List<LevelBean> levels2 = queryByParentCascade(LevelBean.class, 5L);
                areaCode = findCodeByName(dbName2, levels2);
            }
        }
        return areaCode;
    }

    public String findCodeByName(String targetName, List<LevelBean> levels) {
        // Scans every level, and the last matching name wins. With no match the initial value is
        // returned, which getAreaCodeByName's LText.empty check treats as not found.
        String areaCode = "";
        if (levels != null && levels.size() > 0) {
            for (LevelBean level : levels) {
                String sname = level.name;
                if (!LText.empty(sname)) {
                    if (!sname.contains("")) {
                        sname += "";
                    }
                    areaCode = LText.equal(sname, targetName) ? String.valueOf(level.code) : areaCode;
                }
            }
        }
        return areaCode;
    }


    public List<FilterBean> getGeekFilters() {
        // Returns the geek filter tree under parent code 9, served from the soft cache while it is
        // still held, and caches only a non-empty result.
        List<FilterBean> filterList = null;
        if (geekFilterCache != null) {
            filterList = geekFilterCache.get();
        }
        if (filterList == null || filterList.size() <= 0) {
            filterList = queryByParentCascade(FilterBean.class, 9L);
        }

        if (filterList != null && !filterList.isEmpty()) {
            geekFilterCache = new SoftReference<>(filterList);
        } else {
            Log.e("VersionAndDatasCommon", "GeekFilterList is empty");
        }
        return filterList;
    }

    public List<FilterBean> getBossFilters() {
        // Same caching as getGeekFilters, for the boss filter tree under parent code 4.
        List<FilterBean> filterList = null;
        if (bossFilterCache != null) {
            filterList = bossFilterCache.get();
        }
        if (filterList == null || filterList.size() <= 0) {
            filterList = queryByParentCascade(FilterBean.class, 4L);
        }

        if (filterList != null && !filterList.isEmpty()) {
            bossFilterCache = new SoftReference<>(filterList);
        } else {
            Log.e("VersionAndDatasCommon", "bossFilterList is empty");
        }
        return filterList;
    }

    private void parseFilter(JSONObject json, FilterBean data) {
        // Fills the given bean and recursively adds its sub-filters; a null json leaves the bean
        // untouched.
        if (json != null) {
            data.code = json.optLong("code");
            data.name = json.optString("name");
            data.paramName = json.optString("paramName");
            // The id is assigned before the children are parsed, so each child can record it as
            // its parentId.
            data.id = nextFilterId();
            JSONArray subLevels = json.optJSONArray("subFilterConfigModel");
            if (subLevels != null) {
                int len = subLevels.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = subLevels.optJSONObject(i);
                    if (obj != null) {
                        FilterBean filter = new FilterBean();
                        parseFilter(obj, filter);
                        filter.parentId = data.id;
                        data.subFilterConfigModel.add(filter);
                    }
                }
            }
        }
    }


    /**
     * 打开 dumpToSdcard 标记位后，把下载到的数据写到 /sdcard/bszp/data/ 下
     */
    private void dumpToSdcard(String fileName, String dataStr) {
        // Does nothing unless the dumpToSdcard field is set; it is called on the download
        // callbacks' child thread.
        if (dumpToSdcard) {
            try {
                String bszpData = "/sdcard/bszp/data/";
                File sdFile = new File(bszpData);
                if (!sdFile.exists()) {
                    sdFile.mkdirs();
                }
                File file = new File(sdFile, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Creates the directory and file when missing, then writes the payload; IO errors
                // are only printed.
                FileUtils.writeString(file, dataStr);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
