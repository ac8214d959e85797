/*
 * Part of the server stand-in (see StandInServer): the base data (the codes and names of degrees,
 * experience, salaries, company sizes, stages, industries, cities, districts, positions, subway
 * lines and distances, and the extra data), read from the app's own asset files (src/main/assets,
 * on the class path under assets/), so that the server answers from the same codes as the app
 * holds; and the filters that the app's lists send, applied to jobs, companies and geeks.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BaseData {

    private static final Map<String, JsonObject> FILES = new HashMap<>();
    private static final Pattern NUMBERS = Pattern.compile("(\\d+)(?:-(\\d+))?");

    private BaseData() {
    }

    /** An asset file as JSON (dataBase.json, extraData.json, position.json, ...). */
    public static synchronized JsonObject file(String name) {
        return FILES.computeIfAbsent(name, n -> {
            try (Reader in = new InputStreamReader(BaseData.class.getClassLoader().getResourceAsStream("assets/" + n),
                    StandardCharsets.UTF_8)) {
                return new Gson().fromJson(in, JsonObject.class);
            } catch (Exception e) {
                throw new IllegalStateException("no base data file " + n, e);
            }
        });
    }

    /** The choices of a filter group (degree, experience, salary, scale, stage, industry), by paramName. */
    public static List<JsonObject> filterGroup(String paramName) {
        List<JsonObject> items = new ArrayList<>();
        JsonObject base = file("dataBase.json");
        for (String config : new String[]{"geekFilterConfig", "bossFilterConfig"}) {
            for (JsonElement group : base.getAsJsonArray(config)) {
                if (paramName.equals(group.getAsJsonObject().get("paramName").getAsString()) && items.isEmpty()) {
                    for (JsonElement item : group.getAsJsonObject().getAsJsonArray("subFilterConfigModel")) {
                        items.add(item.getAsJsonObject());
                    }
                }
            }
        }
        return items;
    }

    /** The name of a code in a filter group; "" when the group has no such code. */
    public static String name(String paramName, long code) {
        for (JsonObject item : filterGroup(paramName)) {
            if (item.get("code").getAsLong() == code) return item.get("name").getAsString();
        }
        return "";
    }

    /** The name of a code of a filter group or a city ("city"); otherwise the name given. */
    public static String name(String paramName, long code, String otherwise) {
        if ("city".equals(paramName)) {
            for (JsonObject city : cities()) {
                if (city.get("code").getAsLong() == code) return city.get("name").getAsString();
            }
            return otherwise;
        }
        String name = name(paramName, code);
        return name.isEmpty() ? otherwise : name;
    }

    /** The code of a name in a filter group; 0 when the group has no such name. */
    public static long code(String paramName, String name) {
        for (JsonObject item : filterGroup(paramName)) {
            if (item.get("name").getAsString().equalsIgnoreCase(name)) return item.get("code").getAsLong();
        }
        return 0;
    }

    /** The name of a code of the dictionary (a position class, city, degree, experience, size or industry), or "". */
    public static String nameOf(long code) {
        JsonObject data = file("dataBase.json");
        JsonArray all = file("position.json").getAsJsonArray("position").deepCopy();
        for (String kind : new String[]{"degree", "experience", "city", "scale", "industry"}) {
            all.addAll(data.getAsJsonArray(kind));
        }
        for (int depth = 0; depth < 3; depth++) {
            for (JsonObject level : levels(all, depth)) {
                if (level.get("code").getAsLong() == code) return level.get("name").getAsString();
            }
        }
        return "";
    }

    /** The dictionary's industries. */
    public static JsonArray industries() {
        return file("dataBase.json").getAsJsonArray("industry");
    }

    /** The levels of a tree (the city tree of dataBase.json, the position tree) at a depth, 0 the top. */
    public static List<JsonObject> levels(JsonArray tree, int depth) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : tree) {
            JsonObject level = e.getAsJsonObject();
            if (depth == 0) out.add(level);
            else if (level.has("subLevelModelList")) out.addAll(levels(level.getAsJsonArray("subLevelModelList"), depth - 1));
        }
        return out;
    }

    public static List<JsonObject> cities() {
        return levels(file("dataBase.json").getAsJsonArray("city"), 1);
    }

    /** The code of a city name; 0 for a name that isn't a city. */
    public static long cityCode(String name) {
        for (JsonObject city : cities()) {
            if (city.get("name").getAsString().equalsIgnoreCase(name)) return city.get("code").getAsLong();
        }
        return 0;
    }

    /** The first-level position that a position code (of any level) belongs to, as {code, name}. */
    public static JsonObject firstPosition(long code) {
        for (JsonElement top : file("position.json").getAsJsonArray("position")) {
            JsonArray one = new JsonArray();
            one.add(top);
            for (int depth = 0; depth < 3; depth++) {
                for (JsonObject level : levels(one, depth)) {
                    if (level.get("code").getAsLong() == code) return top.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The code of the third-level position with this name; 0 when there is none. */
    public static long positionCode(String name) {
        for (JsonObject level : levels(file("position.json").getAsJsonArray("position"), 2)) {
            if (level.get("name").getAsString().equalsIgnoreCase(name)) return level.get("code").getAsLong();
        }
        return 0;
    }

    /** The bounds a name such as "10-20K" or "3 km" gives; the upper bound is the lower one alone. */
    public static int[] range(String name) {
        Matcher m = NUMBERS.matcher(name);
        if (!m.find()) return null;
        int low = Integer.parseInt(m.group(1));
        return new int[]{low, m.group(2) == null ? low : Integer.parseInt(m.group(2))};
    }

    /** The place of a degree code in the degree list (higher degrees later); -1 for none. */
    public static int degreeRank(long code) {
        JsonArray degrees = file("dataBase.json").getAsJsonArray("degree");
        for (int i = 0; i < degrees.size(); i++) {
            if (degrees.get(i).getAsJsonObject().get("code").getAsLong() == code) return i;
        }
        return -1;
    }

    /** Work years from the earliest start (yyyyMM or yyyy...) of the work items; 0 without any. */
    public static int workYears(List<JsonObject> works) {
        int first = 0;
        for (JsonObject w : works) {
            String start = w.has("startDate") ? w.get("startDate").getAsString() : "";
            if (start.length() >= 4) {
                int year = Integer.parseInt(start.substring(0, 4));
                first = first == 0 ? year : Math.min(first, year);
            }
        }
        return first == 0 ? 0 : Calendar.getInstance().get(Calendar.YEAR) - first;
    }

    /** The year bounds of an experience code, by its name ("1-3年", "1年以内" under 1 year, "10年以上" over 10, "应届生"). */
    public static int[] experienceYears(long code) {
        String name = name("experience", code).toLowerCase(Locale.ROOT);
        int[] r = range(name);
        if (r == null) return new int[]{0, 0};
        if (name.endsWith("以内")) return new int[]{0, r[0]};
        if (name.endsWith("以上")) return new int[]{r[0], 100};
        return r;
    }

    /**
     * The filters a list sends: filterParams, a JSON object of paramName to codes joined with ","
     * (and the place a distance is measured from), URL-encoded or not.
     */
    public static JsonObject filters(String filterParams) {
        if (filterParams == null || filterParams.trim().isEmpty()) return new JsonObject();
        String text = filterParams.startsWith("%") ? URLDecoder.decode(filterParams, StandardCharsets.UTF_8) : filterParams;
        return new Gson().fromJson(text, JsonObject.class);
    }

    /** The codes given for a paramName; null when none are, which any value fits. */
    public static Set<Long> codes(JsonObject filters, String paramName) {
        if (!filters.has(paramName)) return null;
        Set<Long> codes = new HashSet<>();
        for (String code : filters.get(paramName).getAsString().split(",")) {
            if (code.trim().matches("-?\\d+")) codes.add(Long.parseLong(code.trim()));
        }
        return codes.isEmpty() ? null : codes;
    }

    /**
     * Whether a job fits the filters: its city (by name, or the code it was published with), its
     * district, business area and subway stations, its distance from the given place, the degree, experience and salary it asks for,
     * and its company's size, stage and industry. fields are what the job editor sent (MeTabEndpoints.jobFields).
     */
    public static boolean jobFits(JobEndpoints.Job job, JobEndpoints.Brand brand, Map<String, Object> fields, JsonObject f) {
        Set<Long> city = codes(f, "city");
        long jobCity = fields.containsKey("locationIndex") ? Long.parseLong(fields.get("locationIndex").toString()) : cityCode(job.locationName);
        if (city != null && !city.contains(jobCity)) return false;
        Set<Long> district = codes(f, "district");
        if (district != null && !(fields.containsKey("areaCode") && district.contains(Long.parseLong(fields.get("areaCode").toString())))) {
            return false;
        }
        // The business area and the subway stations (or a whole line's) where the job's address lies.
        JsonObject kept = new Gson().toJsonTree(fields).getAsJsonObject();
        Set<Long> line = codes(f, "subway");
        Set<Long> station = codes(f, "station") == null && line != null ? under(file("subway.json").getAsJsonArray("subway"), line) : codes(f, "station");
        if (!among(codes(f, "area"), codes(kept, "businessCode")) || !among(station, codes(kept, "stations"))) return false;
        Set<Long> distance = codes(f, "distance");
        if (distance != null && f.has("latitude")) {
            if (!fields.containsKey("latitude")) return false;
            double km = km(f.get("latitude").getAsDouble(), f.get("longitude").getAsDouble(),
                    Double.parseDouble(fields.get("latitude").toString()), Double.parseDouble(fields.get("longitude").toString()));
            if (km > distanceKm(distance.iterator().next())) return false;
        }
        return named(codes(f, "degree"), "degree", job.degreeName) && named(codes(f, "experience"), "experience", job.experienceName)
                && salaryFits(codes(f, "salary"), job.lowSalary, job.highSalary) && brandFits(brand, f);
    }

    /** Whether no codes are asked for, or one of them is had. */
    private static boolean among(Set<Long> asked, Set<Long> had) {
        return asked == null || had != null && !java.util.Collections.disjoint(asked, had);
    }

    /** The codes under the given codes of a tree's second level (the stations of subway lines). */
    private static Set<Long> under(JsonArray tree, Set<Long> parents) {
        Set<Long> codes = new HashSet<>();
        for (JsonObject parent : levels(tree, 1)) {
            if (!parents.contains(parent.get("code").getAsLong()) || !parent.has("subLevelModelList")) continue;
            for (JsonObject child : levels(parent.getAsJsonArray("subLevelModelList"), 0)) codes.add(child.get("code").getAsLong());
        }
        return codes;
    }

    /**
     * The places of a city (the business areas of business_district.json, the subway stations of
     * subway.json) whose names the words hold, as an address names them.
     */
    public static List<JsonObject> placesNamed(String file, String key, long city, String words) {
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement each : file(file).getAsJsonArray(key)) {
            JsonArray one = new JsonArray();
            one.add(each);
            if (each.getAsJsonObject().get("code").getAsLong() != city) continue;
            for (JsonObject place : levels(one, 2)) {
                if (words.toLowerCase(Locale.ROOT).contains(place.get("name").getAsString().toLowerCase(Locale.ROOT))) places.add(place);
            }
        }
        return places;
    }

    /** Whether a company fits the size, stage and industry filters (by the names it keeps). */
    public static boolean brandFits(JobEndpoints.Brand brand, JsonObject f) {
        if (brand == null) return codes(f, "scale") == null && codes(f, "stage") == null && codes(f, "industry") == null;
        return named(codes(f, "scale"), "scale", brand.scaleName) && named(codes(f, "stage"), "stage", brand.stageName)
                && named(codes(f, "industry"), "industry", brand.industryName);
    }

    /**
     * Whether a geek fits the filters: a degree of their education, the experience of their work
     * (in years since the first start), the salary of the job intention.
     */
    public static boolean geekFits(MeTabEndpoints.Resume resume, JsonObject intent, JsonObject f) {
        Set<Long> degree = codes(f, "degree");
        if (degree != null) {
            boolean any = false;
            for (JsonObject edu : resume.edus) any |= edu.has("degreeIndex") && degree.contains(edu.get("degreeIndex").getAsLong());
            if (!any) return false;
        }
        Set<Long> experience = codes(f, "experience");
        if (experience != null) {
            int years = workYears(resume.works);
            boolean any = false;
            for (long code : experience) {
                int[] r = experienceYears(code);
                any |= years >= r[0] && years <= r[1];
            }
            if (!any) return false;
        }
        return salaryFits(codes(f, "salary"), intent.get("lowSalary").getAsInt(), intent.get("highSalary").getAsInt());
    }

    /** The kilometres of a distance code (as distance.json names it, "3 km"). */
    private static int distanceKm(long code) {
        for (JsonObject level : levels(file("distance.json").getAsJsonArray("distanceFilter"), 1)) {
            if (level.get("code").getAsLong() == code) return range(level.get("name").getAsString())[0];
        }
        return Integer.MAX_VALUE;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Whether a name is that of one of the codes of a filter group (no codes: any name fits). */
    public static boolean named(Set<Long> codes, String paramName, String name) {
        if (codes == null) return true;
        for (long code : codes) {
            if (name(paramName, code).equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /** Whether a salary range (K) meets one of the salary codes (no codes: any salary fits). */
    public static boolean salaryFits(Set<Long> codes, int low, int high) {
        if (codes == null) return true;
        for (long code : codes) {
            int[] r = range(name("salary", code));
            if (r != null && low <= r[1] && high >= r[0]) return true;
        }
        return false;
    }
}
