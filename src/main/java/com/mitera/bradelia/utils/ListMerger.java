package com.mitera.bradelia.utils;

import android.text.TextUtils;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the cities for the alphabetical city list, and gives the city of the device's location as a level.
 */
public class ListMerger {

    /**
     * The cities of the alphabetical city list: a level of the hot cities, then one level per first
     * letter (named the letter) with the cities that start with it as its sub-levels. The cities
     * come ordered by firstChar; null lists count as empty.
     */
    public static List<LevelBean> merge(List<LevelBean> cities, List<LevelBean> hotCities) {
        List<LevelBean> list = new ArrayList<>();
        if (hotCities != null && !hotCities.isEmpty()) {
            LevelBean hot = new LevelBean(0L, "热门城市");
            hot.subLevelModeList = new ArrayList<>(hotCities);
            list.add(hot);
        }
        LevelBean letter = null;
        for (LevelBean city : cities != null ? cities : new ArrayList<LevelBean>()) {
            String first = TextUtils.isEmpty(city.firstChar) ? "#" : city.firstChar.substring(0, 1).toUpperCase();
            if (letter == null || !first.equals(letter.name)) {
                letter = new LevelBean(0L, first);
                list.add(letter);
            }
            letter.subLevelModeList.add(city);
        }
        return list;
    }

    /** The city of the last location as a level (code and name); code 0 when it is not known. */
    public static LevelBean getLocationCity() {
        LocationService.LocationBean location = LocationService.currentLocation;
        if (location == null) {
            return new LevelBean(0L, "");
        }
        return new LevelBean(LText.getLong(location.localCityCode), location.city);
    }
}
