/*
 * Stands in for the map SDK's place search, reverse geocoding and route search under Robolectric,
 * turning each query into an HTTP GET on the map service at the API address named by a system
 * property. Every search goes through ask, which runs the request on its own thread and posts the
 * parsed JSON, or null on any failure, to the main looper. The static helpers turn that JSON into
 * SDK objects, and each shadow hands them to the listener it stored, with code picking the status
 * code. The geocode shadow reads its listener when the search starts, while the place and route
 * shadows read theirs only when the answer arrives.
 */
package host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Joins the map SDK's searches (search-6.9.2's PoiSearch, GeocodeSearch and RouteSearch), which
 * call their maker's web service that can't be reached here, to the server stand-in's map service
 * (standin.server.MapEndpoints, at bradelia.api.addr). robolectric.properties names these shadows,
 * so that the tests and the start (AppHost) both use them. As the SDK does, a search runs off the
 * main thread and answers its listener on the main thread: code 1000 with the result, or the SDK's
 * network error code 1806 with none.
 */
public final class MapSearchShadows {
    /**
     * code returns one of these two values, so a listener sees one or the other and nothing else.
     */
    static final int SUCCESS = 1000;
    static final int NETWORK_ERROR = 1806;
    /**
     * One OkHttp client serves every search, so all of them share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Holds only static helpers and nested shadows, so it is never instantiated.
     */
    private MapSearchShadows() {
    }

    /** Asks the map service on another thread; the answer (null on a failure) comes on the main thread. */
    static void ask(String path, Consumer<JsonObject> answer, Object... params) {
        // The Handler is bound to the main looper whatever thread calls ask, so the answer runs
        // only when that looper processes its queue.
        Handler main = new Handler(Looper.getMainLooper());
        // Each search starts a fresh thread, so a blocking HTTP call never holds up the caller.
        new Thread(() -> {
            JsonObject json = null;
            try {
                HttpUrl.Builder url = HttpUrl.get("https://" + System.getProperty("bradelia.api.addr") + "/api/" + path).newBuilder();
                // Params are read as key/value pairs, so ("page", 2, "offset", 20) gives
                // page=2&offset=20. A trailing odd key is skipped, and String.valueOf sends a null
                // value as the text "null".
                for (int i = 0; i + 1 < params.length; i += 2) {
                    url.addQueryParameter(String.valueOf(params[i]), String.valueOf(params[i + 1]));
                }
                // try-with-resources closes the response, and its body with it, once the JSON has
                // been read.
                try (Response response = CLIENT.newCall(new Request.Builder().url(url.build()).build()).execute()) {
                    JsonObject body = new Gson().fromJson(response.body().string(), JsonObject.class);
                    // Only a body whose "code" is 0 counts as an answer; any other code, or a
                    // missing one (which throws), gives null, the same as a network failure.
                    json = body.get("code").getAsInt() == 0 ? body : null;
                }
            } catch (Exception e) {
                // The failure is only logged; json stays null and the listener still gets its one
                // callback.
                System.err.println("map search " + path + ": " + e);
            }
            // Copied into an effectively final local so that the posted lambda can capture it.
            JsonObject answered = json;
            main.post(() -> answer.accept(answered));
        }, "map-search").start();
    }

    /**
     * Latitude comes first, so a point at 31.2, 121.5 is sent as "31.2,121.5".
     */
    static String latLon(LatLonPoint point) {
        return point.getLatitude() + "," + point.getLongitude();
    }

    /**
     * Each of the listed keys must be in the object; a missing one throws on the main thread,
     * inside the listener callback, where ask's catch no longer applies.
     */
    static PoiItem poi(JsonObject o) {
        PoiItem item = new PoiItem(o.get("id").getAsString(), new LatLonPoint(o.get("latitude").getAsDouble(),
                o.get("longitude").getAsDouble()), o.get("name").getAsString(), o.get("address").getAsString());
        item.setAdCode(o.get("adCode").getAsString());
        item.setAdName(o.get("adName").getAsString());
        item.setCityCode(o.get("cityCode").getAsString());
        item.setBusinessArea(o.get("businessArea").getAsString());
        return item;
    }

    /**
     * Needs a "pois" array; an empty array gives an empty list.
     */
    static ArrayList<PoiItem> pois(JsonObject o) {
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("pois")) {
            pois.add(poi(e.getAsJsonObject()));
        }
        return pois;
    }

    /**
     * A null answer maps to the network error code and any answer to success.
     */
    static int code(JsonObject answer) {
        return answer == null ? NETWORK_ERROR : SUCCESS;
    }

    /** One page of the places found, with the number of pages that all of them fill. */
    static PoiResult result(PoiSearch.Query q, JsonObject json) {
        // Rounds up: a count of 45 with a page size of 20 gives (45 + 19) / 20 = 3 pages, and a
        // count of 0 gives 0.
        int pages = (json.get("count").getAsInt() + q.getPageSize() - 1) / q.getPageSize();
        // There is no search bound and there are no keyword or city suggestions; only the current
        // page's places are filled in.
        return PoiResult.createPagedResult(q, null, Collections.emptyList(), Collections.emptyList(), q.getPageSize(), pages, pois(json));
    }

    static RegeocodeAddress address(JsonObject json) {
        JsonObject o = json.getAsJsonObject("regeocode");
        RegeocodeAddress address = new RegeocodeAddress();
        // Without formatAddress the address fields keep their defaults, but the places below are
        // still read, so "pois" must be present either way.
        if (o.has("formatAddress")) {
            address.setFormatAddress(o.get("formatAddress").getAsString());
            address.setProvince(o.get("province").getAsString());
            address.setCity(o.get("city").getAsString());
            address.setCityCode(o.get("cityCode").getAsString());
            address.setDistrict(o.get("district").getAsString());
            StreetNumber street = new StreetNumber();
            street.setStreet(o.get("street").getAsString());
            address.setStreetNumber(street);
        }
        address.setPois(pois(o));
        return address;
    }

    /**
     * isInAndroidSdk = false because the shadowed class comes from the map SDK, not from Android.
     */
    @Implements(value = PoiSearch.class, isInAndroidSdk = false)
    public static class ShadowPoiSearch {
        private PoiSearch.Query query;
        private PoiSearch.OnPoiSearchListener listener;

        /**
         * Replaces the real constructor, so the SDK's own setup never runs; the context is ignored
         * and only the query is kept.
         */
        @Implementation
        protected void __constructor__(Context context, PoiSearch.Query query) {
            this.query = query;
        }

        @Implementation
        protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void searchPOIAsyn() {
            // The query is captured now, so the request and the result both describe the search as
            // it stood when it was started.
            PoiSearch.Query q = query;
            ask("map/place/text", json -> {
                // The listener is read when the answer arrives, so one set after searchPOIAsyn but
                // before the main looper runs still gets the callback.
                if (listener != null) listener.onPoiSearched(json == null ? null : result(q, json), code(json));
            }, "keywords", q.getQueryString(), "city", q.getCity(), "cityLimit", q.getCityLimit(),
                    "page", q.getPageNum(), "offset", q.getPageSize());
        }
    }

    @Implements(value = GeocodeSearch.class, isInAndroidSdk = false)
    public static class ShadowGeocodeSearch {
        private GeocodeSearch.OnGeocodeSearchListener listener;

        @Implementation
        protected void getFromLocationAsyn(RegeocodeQuery query) {
            // Captured at call time: a listener set after getFromLocationAsyn misses this answer.
            GeocodeSearch.OnGeocodeSearchListener to = listener;
            ask("map/geocode/regeo", json -> {
                // The result carries the caller's own query along with the address built from the
                // JSON.
                if (to != null) to.onRegeocodeSearched(json == null ? null : new RegeocodeResult(query, address(json)), code(json));
            }, "location", latLon(query.getPoint()), "radius", query.getRadius());
        }

        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
            this.listener = listener;
        }
    }

    @Implements(value = RouteSearch.class, isInAndroidSdk = false)
    public static class ShadowRouteSearch {
        private RouteSearch.OnRouteSearchListener listener;

        @Implementation
        protected void setRouteSearchListener(RouteSearch.OnRouteSearchListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void calculateWalkRouteAsyn(RouteSearch.WalkRouteQuery query) {
            // Each call makes fresh result and path objects, so searches running at the same time
            // never share them.
            route("walk", query.getFromAndTo(), new WalkRouteResult(), new WalkPath());
        }

        @Implementation
        protected void calculateBusRouteAsyn(RouteSearch.BusRouteQuery query) {
            route("bus", query.getFromAndTo(), new BusRouteResult(), new BusPath());
        }

        @Implementation
        protected void calculateDriveRouteAsyn(RouteSearch.DriveRouteQuery query) {
            route("drive", query.getFromAndTo(), new DriveRouteResult(), new DrivePath());
        }

        /** The path takes the service's distance and duration; the listener gets the result, or null when the service failed. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private void route(String mode, RouteSearch.FromAndTo fromAndTo, RouteResult result, Path path) {
            // The listener is read when the answer arrives; with none set, the answer is dropped.
            ask("map/direction", json -> {
                if (listener == null) return;
                int code = code(json);
                if (json != null) {
                    path.setDistance(json.get("distance").getAsFloat());
                    path.setDuration(json.get("duration").getAsLong());
                }
                // The result always holds exactly one path, and on failure that path keeps its
                // default distance and duration.
                List paths = Collections.singletonList(path);
                // The result's type picks the listener method; anything that is neither walk nor
                // bus is handled as a drive result.
                if (result instanceof WalkRouteResult) {
                    ((WalkRouteResult) result).setPaths(paths);
                    listener.onWalkRouteSearched(json == null ? null : (WalkRouteResult) result, code);
                } else if (result instanceof BusRouteResult) {
                    ((BusRouteResult) result).setPaths(paths);
                    listener.onBusRouteSearched(json == null ? null : (BusRouteResult) result, code);
                } else {
                    ((DriveRouteResult) result).setPaths(paths);
                    listener.onDriveRouteSearched(json == null ? null : (DriveRouteResult) result, code);
                }
            }, "mode", mode, "origin", latLon(fromAndTo.getFrom()), "destination", latLon(fromAndTo.getTo()));
        }
    }
}
