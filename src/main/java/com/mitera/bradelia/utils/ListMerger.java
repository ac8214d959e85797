package com.mitera.bradelia.utils;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins level lists, and the city of the device's location as a level.
 */
public class ListMerger {

    /** The items of both lists, the first list's first; null lists count as empty. */
    public static <T> List<T> merge(List<T> first, List<T> second) {
        List<T> list = new ArrayList<>();
        if (first != null) list.addAll(first);
        if (second != null) list.addAll(second);
        return list;
    }

    /** The city of the last location as a level (code and name); code 0 when it is not known. */
    public static LevelBean getLocationCity() {
        LocationService.LocationBean location = LocationService.currentLocation;
        if (location == null) {
            return new LevelBean(0L, "");
        }
        return new LevelBean(location.localCityCode, location.city);
    }
}
