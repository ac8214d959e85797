/*
 * Part of the server stand-in (see StandInServer): the backend's endpoints of the app's background
 * jobs: the version check and the base data it leads to (the app's own asset files, see BaseData),
 * the position picker's search, device activation, logs and statistics (kept as the calls they
 * are, see StandInServer.callsTo), push tokens, the switches (the ones SwitchManager reads; group
 * chat, flag29, on) and the interaction counts (MainListEndpoints.tagCounts).
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackgroundEndpoints implements StandInServer.Endpoints {

    /** Push token and type per user. */
    public final Map<Long, String[]> pushTokens = new ConcurrentHashMap<>();
    /** The feature switches every account gets: 1 on, 0 off. */
    public final Map<String, Object> switches = new ConcurrentHashMap<>(StandInServer.map("flag16", 0, "flag24", 0,
            "flag25", 0, "flag28", 0, "flag29", 1, "flag32", 0, "coupon", 0, "newShare", 0));

    @Override
    public void register(StandInServer server) {
        // The base data: the app's own asset files, at their versions, so the app needs no download.
        server.onOpen("upgrade/check", c -> StandInServer.map("appUpgrade", 0,
                "basicDataVersion", version("dataBase.json", "dataVersion"), "positionVersion", version("position.json", "positionVersion"),
                "positionCityCode", Long.parseLong(BaseData.file("position.json").get("cityCode").getAsString()),
                "breakSilenceVersion", version("extraData.json", "dataVersion"), "skillWordsVersion", version("skillWord.json", "dataVersion"),
                "businessDistrictVersion", version("business_district.json", "dataVersion"),
                "subwayVersion", version("subway.json", "dataVersion"), "distanceFilterVersion", version("distance.json", "dataVersion")));
        String[][] files = {{"config/get", "dataBase.json"}, {"data/get", "extraData.json"}, {"config/cityposition", "position.json"},
                {"skillwordsConfig/get", "skillWord.json"}, {"config/businessDistrict", "business_district.json"},
                {"config/subway", "subway.json"}, {"config/distanceFilter", "distance.json"}};
        for (String[] file : files) {
            server.onOpen(file[0], c -> BaseData.file(file[1]).deepCopy());
        }
        // The position picker's search: the third-level positions whose name holds what is typed.
        server.on("position/suggest", c -> StandInServer.map("positions", positions(c.param("name", ""))));
        server.onOpen("app/activate", c -> null);
        for (String log : new String[]{"log/useState", "app/log", "log/collector", "statistics/share",
                "batch/statistics", "batch/uStatistics"}) {
            server.onOpen(log, c -> null);
        }
        server.on("token/update", c -> {
            pushTokens.put(c.user().uid, new String[]{c.need("token"), c.param("type", "")});
            return null;
        });
        server.onOpen("switchs/get", c -> new java.util.HashMap<>(switches));
        server.on("interaction/geekGetInfo", c -> server.part(MainListEndpoints.class).tagCounts(c.user(), false));
        server.on("interaction/bossGetInfo", c -> server.part(MainListEndpoints.class).tagCounts(c.user(), true));
        server.on("mateshare/bossMateShareGeekCount", c -> StandInServer.map("newCount", 0, "totalCount", 0));
    }

    private static List<Object> positions(String typed) {
        String q = typed.trim().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (JsonObject first : BaseData.levels(BaseData.file("position.json").getAsJsonArray("position"), 0)) {
            for (JsonObject second : BaseData.levels(first.getAsJsonArray("subLevelModelList"), 0)) {
                for (JsonObject third : BaseData.levels(second.getAsJsonArray("subLevelModelList"), 0)) {
                    String name = third.get("name").getAsString();
                    int at = name.toLowerCase(Locale.ROOT).indexOf(q);
                    if (q.isEmpty() || at < 0) continue;
                    found.add(StandInServer.map("highlightItem", StandInServer.map("name", name, "highlightList",
                            Collections.singletonList(StandInServer.map("startIndex", at, "endIndex", at + q.length()))),
                            "levelFirst", first, "levelSecond", second, "levelThird", third));
                }
            }
        }
        return found;
    }

    private static int version(String file, String key) {
        return BaseData.file(file).get(key).getAsInt();
    }
}
