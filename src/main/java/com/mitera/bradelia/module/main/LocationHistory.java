/*
 * Keeps, per user and city code, the three most recent distinct locations as a Gson JSON list in a
 * prefs store. saveHistory loads the list for the bean's city, drops an entry with identical
 * coordinates, puts the bean first, trims the list to three entries and writes it back.
 * loadHistory always returns a new mutable list, which is empty for a null bean or unparsable
 * data.
 */
package com.mitera.bradelia.module.main;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.service.LocationService;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.lordera.util.GsonHolder;
import com.lordera.e.prefs.Prefs;
import com.lordera.e.prefs.PrefsFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 上一次定位缓存逻辑
 */
public class LocationHistory {

    /**
     * Opened once at class load, so the store's file name uses the uid at that moment, while keys
     * use the uid at each call.
     */
    private static Prefs historyStore = PrefsFactory.openPrefs(App.get().getContext(), AppConstants.appPrefix + ".location_history" + UserManager.getUid());

    public static void saveHistory(LocationService.LocationBean bean) {
        if (bean == null)
            return;
        String cityCode = bean.cityCode;
        List<LocationService.LocationBean> existList = loadHistory(bean);
        Iterator<LocationService.LocationBean> it = existList.iterator();
        while (it.hasNext()) {
            LocationService.LocationBean existing = it.next();
            // Exact double comparison: only identical coordinates count as the same place, and
            // only the first match is removed.
            if (existing != null && existing.latitude == bean.latitude && existing.longitude == bean.longitude) {
                it.remove();
                break;
            }
        }
        existList.add(0, bean);
        String json = "";
        //记录最近的三个
        List<LocationService.LocationBean> destList = LList.getCount(existList) > 3 ? existList.subList(0, 3) : existList;
        try {
            // A serialization failure is only logged, and the put below still runs.
            json = GsonHolder.getGson().toJson(destList);
        } catch (Exception e) {
            L.d("解析保存时出错");
        }
        historyStore.putString("HISTORY_" + UserManager.getUid() + "_" + cityCode, json);
    }

    public static List<LocationService.LocationBean> loadHistory(LocationService.LocationBean bean) {
        List<LocationService.LocationBean> destList;
        if (bean != null) {
            destList = new ArrayList<>();
            String cityCode = bean.cityCode;
            String json = historyStore.getString("HISTORY_" + UserManager.getUid() + "_" + cityCode);
            try {
                // The TypeToken gives Gson the generic list type; parse exceptions are only
                // logged, leaving the returned list empty.
                List<LocationService.LocationBean> results = GsonHolder.getGson().fromJson(json, new com.google.gson.reflect.TypeToken<List<LocationService.LocationBean>>() {
                }.getType());
                if (!LList.isNull(results))
                    destList.addAll(results);
            } catch (Exception e) {
                L.d("解析读取时出错");
            }

        } else {
            destList = new ArrayList<>();
        }
        return destList;
    }

}
