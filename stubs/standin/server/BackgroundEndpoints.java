/*
 * Part of the server stand-in (see StandInServer): the backend's endpoints of the app's background
 * jobs: the version check and the basic data it leads to (a small dictionary of company sizes,
 * degrees, experience, industries, cities and position categories), device activation, logs and
 * statistics (kept as the calls they are, see StandInServer.callsTo), push tokens, the switches and
 * the interaction counts. The extra data that the version check also leads to holds the report reasons.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackgroundEndpoints implements StandInServer.Endpoints {

    /** Version of the dictionary below; data this server doesn't have answers version -1. */
    private static final int DATA_VERSION = 1;
    private static final String CITY_CODE = "101010100";

    /** Push token and type per user. */
    public final Map<Long, String[]> pushTokens = new ConcurrentHashMap<>();

    @Override
    public void register(StandInServer server) {
        server.onOpen("upgrade/check", c -> StandInServer.map("appUpgrade", 0,
                "basicDataVersion", DATA_VERSION, "positionVersion", DATA_VERSION,
                "positionCityCode", Integer.parseInt(CITY_CODE), "breakSilenceVersion", DATA_VERSION, "skillWordsVersion", -1,
                "businessDistrictVersion", -1, "subwayVersion", -1, "distanceFilterVersion", -1));
        server.onOpen("config/get", c -> basicData());
        // The extra data: the reasons a geek or a boss can give for a report, as a JSON text.
        server.onOpen("data/get", c -> StandInServer.map("dataVersion", DATA_VERSION, "dataValue", server.gson.toJson(StandInServer.map(
                "GeekReports", reasons("Fake job", "Rude boss"), "BossReports", reasons("Fake resume", "Rude geek")))));
        server.onOpen("config/cityposition", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("positionVersion", DATA_VERSION);
            o.addProperty("cityCode", CITY_CODE);
            o.add("position", positions());
            return o;
        });
        server.onOpen("app/activate", c -> null);
        for (String log : new String[]{"log/useState", "app/log", "log/collector", "statistics/share",
                "batch/statistics", "batch/uStatistics"}) {
            server.onOpen(log, c -> null);
        }
        server.on("token/update", c -> {
            pushTokens.put(c.user().uid, new String[]{c.need("token"), c.param("type", "")});
            return null;
        });
        server.onOpen("switchs/get", c -> null);
        server.on("interaction/geekGetInfo", c -> tagCounts());
        server.on("interaction/bossGetInfo", c -> tagCounts());
        server.on("mateshare/bossMateShareGeekCount", c -> StandInServer.map("newCount", 0, "totalCount", 0));
    }

    private static JsonArray positions() {
        return levels(
                level(100000, "Technology", levels(
                        level(100100, "Back-end development", levels(level(100101, "Java", null), level(100102, "Python", null))),
                        level(100200, "Mobile development", levels(level(100201, "Android", null), level(100202, "iOS", null))))),
                level(110000, "Product", levels(
                        level(110100, "Product management", levels(level(110101, "Product manager", null))))),
                level(120000, "Sales", levels(
                        level(120100, "Sales", levels(level(120101, "Sales representative", null))))));
    }

    /** The name of a code of the dictionary (a position class, city, degree or experience), or "". */
    public static String nameOf(long code) {
        JsonObject data = basicData();
        JsonArray all = positions();
        for (String kind : new String[]{"degree", "experience", "city", "scale", "industry"}) {
            all.addAll(data.getAsJsonArray(kind));
        }
        return find(all, code);
    }

    /** The dictionary's industries. */
    public static JsonArray industries() {
        return basicData().getAsJsonArray("industry");
    }

    private static String find(JsonArray levels, long code) {
        for (int i = 0; i < levels.size(); i++) {
            JsonObject level = levels.get(i).getAsJsonObject();
            String name = level.get("code").getAsLong() == code ? level.get("name").getAsString()
                    : level.has("subLevelModelList") ? find(level.getAsJsonArray("subLevelModelList"), code) : "";
            if (!name.isEmpty()) {
                return name;
            }
        }
        return "";
    }

    /** Nobody has viewed or marked anyone through this server, so the counts are empty. */
    private static Object tagCounts() {
        Map<String, Object> none = StandInServer.map("noneReadCount", 0, "title", "", "desc", "", "timeMills", 0);
        return StandInServer.map("interested", none, "viewed", none, "newer", none);
    }

    private static JsonArray reasons(String... names) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            a.add(level(i + 1, names[i], null));
        }
        return a;
    }

    private static JsonObject basicData() {
        JsonObject o = new JsonObject();
        o.addProperty("dataVersion", DATA_VERSION);
        JsonArray degree = levels(level(202, "High school", null), level(203, "Associate degree", null),
                level(204, "Bachelor", null), level(205, "Master", null), level(206, "Doctorate", null));
        JsonArray experience = levels(level(101, "Fresh graduate", null), level(102, "Under 1 year", null),
                level(103, "1-3 years", null), level(104, "3-5 years", null), level(105, "5-10 years", null),
                level(106, "Over 10 years", null));
        JsonArray scale = levels(level(301, "0-20", null), level(302, "20-99", null), level(303, "100-499", null),
                level(304, "500 and more", null));
        JsonArray industry = levels(level(100001, "Internet", null), level(100002, "Finance", null),
                level(100003, "Education", null));
        o.add("scale", scale);
        o.add("degree", degree);
        o.add("experience", experience);
        o.add("industry", industry);
        o.add("industryConfig2", industry);
        o.add("hotCity", levels(level(101010100, "Beijing", null), level(101020100, "Shanghai", null)));
        o.add("city", levels(
                level(101010000, "Beijing", levels(level(101010100, "Beijing", null))),
                level(101020000, "Shanghai", levels(level(101020100, "Shanghai", null))),
                level(101280000, "Guangdong", levels(level(101280100, "Guangzhou", null), level(101280600, "Shenzhen", null)))));
        o.add("bossFilterConfig", levels(filter("Degree", "degree", degree), filter("Experience", "experience", experience)));
        o.add("geekFilterConfig", levels(filter("Experience", "experience", experience), filter("Degree", "degree", degree),
                filter("Company size", "scale", scale)));
        return o;
    }

    private static JsonObject level(long code, String name, JsonArray subLevels) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("name", name);
        o.addProperty("firstChar", name.substring(0, 1));
        if (subLevels != null) {
            o.add("subLevelModelList", subLevels);
        }
        return o;
    }

    private static JsonObject filter(String name, String paramName, JsonArray levels) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("name", name);
        o.addProperty("paramName", paramName);
        JsonArray subs = new JsonArray();
        for (int i = 0; i < levels.size(); i++) {
            JsonObject l = levels.get(i).getAsJsonObject();
            JsonObject f = new JsonObject();
            f.add("code", l.get("code"));
            f.add("name", l.get("name"));
            f.addProperty("paramName", paramName);
            subs.add(f);
        }
        o.add("subFilterConfigModel", subs);
        return o;
    }

    private static JsonArray levels(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }
}
