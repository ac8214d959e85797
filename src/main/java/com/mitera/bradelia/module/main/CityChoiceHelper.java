/*
 * Builds the flat list behind a city picker and keeps a short list of recently chosen cities in
 * shared preferences. buildCityList sets locationLevel from the last located city and loads
 * alwaysUsedList from the stored JSON. recordCityUsed updates that list and writes it back under
 * the same key, so buildCityList must run first. maybeShowAddExpectDialog separately offers, at
 * most once per calendar day, to create a job intent for a chosen city that none of the user's
 * existing intents covers.
 */
package com.mitera.bradelia.module.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.my.activity.geek.jobintent.F3JobIntentCreateActivity;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.SP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换城市助理类
 */
public class CityChoiceHelper {

    private Activity activity;
    /**
     * Entry for the last located city, or null when buildCityList found no usable location; it
     * also lowers the recent-list capacity.
     */
    private LevelBean locationLevel;
    /**
     * Recently chosen cities, newest first.
     */
    private List<LevelBean> alwaysUsedList;

    public CityChoiceHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns, when a location exists, a -1-coded header, the located city, then the recent
     * cities, followed by a second -1-coded header and the hot cities when a code-0 root is found.
     */
    public List<LevelBean> buildCityList(List<LevelBean> hotList) {
        LevelBean usedLevel;
        List<LevelBean> desList = new ArrayList<>();
        final LocationService.LocationBean locationBean = LocationService.lastLocation;
        if (locationBean != null
                && !TextUtils.isEmpty(locationBean.city)
                && !TextUtils.isEmpty(locationBean.localCityCode)) {
            locationLevel = new LevelBean();
            locationLevel.name = locationBean.city;
            long code = LText.getLong(locationBean.localCityCode);
            locationLevel.code = code;
            locationLevel.paramName = "locationCity";
            desList.add(locationLevel);
        }

        String alwaysUsedListStr;
        alwaysUsedList = new ArrayList<>();
        // Read fresh on every call, replacing the in-memory list; malformed JSON leaves it empty.
        alwaysUsedListStr = SP.get().getString("com.mitera.bradelia.ALWAYS_USED_LIST");
        if (!TextUtils.isEmpty(alwaysUsedListStr)) {
            try {
                JSONArray array = new JSONArray(alwaysUsedListStr);
                int len = array.length();
                JSONObject object;
                for (int i = 0; i < len; i++) {
                    object = array.optJSONObject(i);
                    if (object == null) continue;
                    usedLevel = new LevelBean();
                    usedLevel.code = object.optLong("code");
                    usedLevel.name = object.optString("name");
                    alwaysUsedList.add(usedLevel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Recent cities and their header appear only when a location entry exists; otherwise they
        // are loaded for recordCityUsed but not shown. Inserting at 0 places the header before the
        // location.
        if (!desList.isEmpty()) {
            desList.add(0, new LevelBean(
                    -1L, "常用城市"));
            desList.addAll(alwaysUsedList);
        }
        LevelBean rootLevel = null;
        // The hot list entry with code 0 acts as a root whose sub-levels are the hot cities.
        for (LevelBean levelBean : hotList) {
            if (levelBean != null && levelBean.code == 0) {
                rootLevel = levelBean;
                break;
            }
        }
        if (rootLevel != null
                && !LList.isEmpty(rootLevel.subLevelModeList)) {
            LevelBean hotLevelTag = new LevelBean(-1L, "热门城市");
            desList.add(hotLevelTag);
            List<LevelBean> rootLevelModeList = rootLevel.subLevelModeList;
            // Drops the first code-0 sub-entry from the caller's own list, not from a copy.
            Iterator<LevelBean> levelBeanIterator = rootLevelModeList.iterator();
            while (levelBeanIterator.hasNext()) {
                LevelBean bean = levelBeanIterator.next();
                if (bean.code == 0) {
                    levelBeanIterator.remove();
                    break;
                }
            }
            desList.addAll(rootLevelModeList);
        }
        return desList;
    }

    /**
     * The located city is skipped because it already has its own slot; any entry with the same
     * code is moved to the front instead of being duplicated.
     */
    public void recordCityUsed(LevelBean bean) {
        if (bean == null || locationLevel != null && locationLevel.code == bean.code) {
            return;
        }
        Iterator<LevelBean> it = alwaysUsedList.iterator();
        while (it.hasNext()) {
            LevelBean existBean = it.next();
            if (existBean.code == bean.code) {
                it.remove();
                break;
            }
        }
        String alwaysUsedListStr;
        // Capacity is 4, or 3 with a location: with a location and list A, B, C, choosing D gives
        // D, A, B, C, trimmed to D, A, B.
        int endIndex = 4;
        if (locationLevel != null) {
            endIndex -= 1;
        }
        alwaysUsedList.add(0, bean);
        // Keeps a subList view of the longer list as the new list.
        alwaysUsedList = alwaysUsedList.size() > endIndex ? alwaysUsedList.subList(0, endIndex) : alwaysUsedList;
        alwaysUsedListStr = serializeAlwaysUsed();
        if (!TextUtils.isEmpty(alwaysUsedListStr)) {
            SP.get().putString("com.mitera.bradelia.ALWAYS_USED_LIST",
                    alwaysUsedListStr);
        }
    }

    /**
     * Entries with a code of zero or below, such as the -1 headers, and null entries are never
     * persisted.
     */
    private String serializeAlwaysUsed() {
        JSONArray array = new JSONArray();
        for (LevelBean bean : alwaysUsedList) {
            if (bean == null || bean.code <= 0) continue;
            JSONObject object = new JSONObject();
            try {
                object.put("code", bean.code);
                object.put("name", bean.name);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * Returns silently when the user already holds three or more intents or one of them has this
     * city's code as its location.
     */
    public void maybeShowAddExpectDialog(final LevelBean location, final JobIntentBean jobIntent) {
        if (location == null || jobIntent == null) {
            return;
        }
        List<JobIntentBean> expectList = UserManager.getJobIntentList(UserManager.getUserBean());
        if (LList.getCount(expectList) >= 3) {
            return;
        }
        boolean canShowDialog = true;
        for (JobIntentBean intent : expectList) {
            if (intent == null) continue;
            if (location.code == intent.locationIndex) {
                canShowDialog = false;
            }
        }
        if (!canShowDialog) return;
        long lastTs = SP.get().getLong(AppConstants.appPrefix + ".DIALOG_SHOW_TIP");
        long curTs = System.currentTimeMillis();

        // The analytics event fires whenever the day check passes, even when missing names stop
        // the dialog; only a shown dialog stores a new timestamp.
        if (isDifferentDay(lastTs, curTs)) {
            Analytics.create()
                    .setAction("add-exp-citychange")
                    .addParam("p", String.valueOf(jobIntent.locationIndex))
                    .addParam("p2", String.valueOf(jobIntent.positionClassIndex))
                    .addParam("p3", String.valueOf(location.code))
                    .send();

            if (TextUtils.isEmpty(location.name)
                    || TextUtils.isEmpty(jobIntent.positionClassName)) {
                return;
            }
            SP.get().putLong(AppConstants.appPrefix + ".DIALOG_SHOW_TIP",
                    System.currentTimeMillis());

            String message = activity.getString(R.string.string_add_expect_by_switching_city,
                    location.name,
                    jobIntent.positionClassName);
            new CommonDialog.Builder(activity)
                    .setDefaultCustomType()
                    .setTitleRes(R.string.warm_prompt)
                    .setMessage(message)
                    .setCancelTextRes(R.string.string_cancel)
                    .setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Analytics.create()
                                    .setAction("add-exp-citychange-yes")
                                    .addParam("p", String.valueOf(jobIntent.locationIndex))
                                    .addParam("p2", String.valueOf(jobIntent.positionClassIndex))
                                    .addParam("p3", String.valueOf(location.code))
                                    .send();
                            JobIntentBean jobIntentBean = new JobIntentBean();
                            jobIntentBean.locationName = location.name;
                            // Narrows the long code to the int field.
                            jobIntentBean.locationIndex = (int) location.code;
                            jobIntentBean.positionClassIndex = jobIntent.positionClassIndex;
                            jobIntentBean.positionClassName = jobIntent.positionClassName;
                            jobIntentBean.highSalary = jobIntent.highSalary;
                            jobIntentBean.lowSalary = jobIntent.lowSalary;
                            jobIntentBean.industryCodes = jobIntent.industryCodes;
                            jobIntentBean.industryList = jobIntent.industryList;
                            F3JobIntentCreateActivity.launchCreate(activity, jobIntentBean, 5, false);
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Compares yyyyMMdd strings as numbers, whose order matches calendar order, so it is true only
     * when the current day is later than the stored one.
     */
    private boolean isDifferentDay(long lastTs, long curTs) {
        String last = formatDay(lastTs);
        String cur = formatDay(curTs);
        long lastDay = LText.getLong(last);
        long curDay = LText.getLong(cur);
        return curDay - lastDay > 0;
    }

    private String formatDay(long ts) {
        // Uses the default time zone, so day boundaries follow the device's local day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(ts));
    }
}
