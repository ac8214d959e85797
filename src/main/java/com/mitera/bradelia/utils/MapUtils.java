package com.mitera.bradelia.utils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.util.Map;

/**
 * Maps of link parameters, and distances between two points.
 */
public class MapUtils {

    /** The value under the key, or "" when there is none. */
    public static String getValue(Map<String, String> map, String key) {
        String value = map == null ? null : map.get(key);
        return value == null ? "" : value;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** The distance in metres between two points. */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        return AMapUtils.calculateLineDistance(from, to);
    }
}
