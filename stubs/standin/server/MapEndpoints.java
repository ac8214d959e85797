/*
 * Part of the server stand-in (see StandInServer): the map's search service, whose maker's web
 * service can't be reached here. It keeps a few places per city of the base data (name, address,
 * district code, business area, latitude, longitude) and answers, from them: the places that a
 * keyword names in a city, a page at a time (map/place/text); the address of a point, the street of
 * its nearest place and the places around it (map/geocode/regeo); and a route between two points
 * (map/direction), a straight path with its length and the time that the way of travel takes for
 * it. The host's shadows of the map SDK's PoiSearch, GeocodeSearch and RouteSearch
 * (src/test/java/host/MapSearchShadows) call these.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapEndpoints implements StandInServer.Endpoints {

    /** A place on the map; its city and province are those of its district in the base data. */
    public static final class Place {
        public final String name;
        public final String address;
        public final long districtCode;
        public final String businessArea;
        public final double latitude;
        public final double longitude;

        public Place(String name, String address, long districtCode, String businessArea, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.districtCode = districtCode;
            this.businessArea = businessArea;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** The map's own code of each city of the base data (its telephone area code), by the base data's code. */
    private static final Map<Long, String> MAP_CITY_CODES = Map.of(101010100L, "010", 101020100L, "021",
            101280100L, "020", 101280600L, "0755");

    /** Metres a second of each way of travel, by the route's mode. */
    private static final Map<String, Double> SPEEDS = Map.of("walk", 1.2, "ride", 4.0, "bus", 5.5, "drive", 8.5);

    /** A point belongs to the city of its nearest place when that lies within this many kilometres. */
    private static final double CITY_KM = 50;

    public final List<Place> places = new CopyOnWriteArrayList<>(List.of(
            new Place("Guomao Tower", "1 Jianguomenwai Street", 110105, "Guomao", 39.9087, 116.4605),
            new Place("Wangjing SOHO", "1 Futong East Street", 110105, "Wangjing", 39.9965, 116.4811),
            new Place("Zhongguancun Plaza", "15 Danling Street", 110108, "Zhongguancun", 39.9834, 116.3160),
            new Place("Wudaokou Station", "Chengfu Road", 110108, "Wudaokou", 39.9925, 116.3380),
            new Place("People's Square", "120 People's Avenue", 310101, "People's Square", 31.2304, 121.4737),
            new Place("Lujiazui Tower", "501 Yincheng Middle Road", 310115, "Lujiazui", 31.2397, 121.4998),
            new Place("Zhangjiang Hi-Tech Park", "88 Keyuan Road", 310115, "Zhangjiang", 31.2035, 121.5905),
            new Place("Tianhe Sports Center", "299 Tianhe Road", 440106, "Tianhe Road", 23.1372, 113.3245),
            new Place("Shenzhen Bay Tech Park", "3 Keyuan South Road", 440305, "Science Park", 22.5226, 113.9431)));

    @Override
    public void register(StandInServer server) {
        server.onOpen("map/place/text", this::search);
        server.onOpen("map/geocode/regeo", this::regeo);
        server.onOpen("map/direction", this::route);
    }

    /** keywords, city (a name or code), cityLimit, page (from 1) and offset (the page's size). */
    private Object search(Call c) {
        String keyword = c.param("keywords", "").trim().toLowerCase(Locale.ROOT);
        String city = c.param("city", "");
        boolean cityLimit = Boolean.parseBoolean(c.param("cityLimit", "false"));
        List<Place> found = new ArrayList<>();
        for (Place place : places) {
            boolean named = (place.name + "\n" + place.address + "\n" + place.businessArea).toLowerCase(Locale.ROOT).contains(keyword);
            if (!keyword.isEmpty() && named && (!cityLimit || city.isEmpty() || inCity(place, city))) found.add(place);
        }
        // The places of the city asked for first, then those whose name holds the keyword.
        found.sort(Comparator.comparing((Place p) -> !city.isEmpty() && !inCity(p, city))
                .thenComparing(p -> !p.name.toLowerCase(Locale.ROOT).contains(keyword)));
        int size = Math.max(1, c.intParam("offset", 20));
        int from = (Math.max(1, c.intParam("page", 1)) - 1) * size;
        JsonArray pois = new JsonArray();
        for (Place place : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            pois.add(json(place));
        }
        return StandInServer.map("count", found.size(), "pois", pois);
    }

    /** location ("latitude,longitude") and radius (metres): the point's address, its nearest place's street and the places within the radius, nearest first. */
    private Object regeo(Call c) {
        double[] point = point(c.need("location"));
        double radius = Double.parseDouble(c.param("radius", "1000"));
        JsonObject address = new JsonObject();
        JsonArray pois = new JsonArray();
        Place nearest = places.stream().min(Comparator.comparingDouble(p -> metres(p, point))).orElse(null);
        if (nearest != null && metres(nearest, point) <= CITY_KM * 1000) {
            JsonObject area = json(nearest);
            places.stream().filter(p -> metres(p, point) <= radius).sorted(Comparator.comparingDouble(p -> metres(p, point)))
                    .forEach(p -> {
                        JsonObject poi = json(p);
                        poi.addProperty("distance", Math.round(metres(p, point)));
                        pois.add(poi);
                    });
            String street = metres(nearest, point) <= radius ? " " + nearest.address : "";
            address.addProperty("formatAddress", area.get("provinceName").getAsString() + " " + area.get("cityName").getAsString()
                    + " " + area.get("adName").getAsString() + street);
            for (String[] name : new String[][]{{"province", "provinceName"}, {"city", "cityName"}, {"cityCode", "cityCode"},
                    {"district", "adName"}, {"adCode", "adCode"}}) {
                address.add(name[0], area.get(name[1]));
            }
            address.addProperty("street", nearest.address.replaceFirst("^\\d+\\s+", "")); // its street, without the number
        }
        address.add("pois", pois);
        return StandInServer.map("regeocode", address);
    }

    /** origin and destination ("latitude,longitude"), mode (walk, ride, bus, drive): the straight path's metres and seconds. */
    private Object route(Call c) {
        double[] from = point(c.need("origin"));
        double[] to = point(c.need("destination"));
        Double speed = SPEEDS.get(c.need("mode"));
        if (speed == null) {
            throw new Failure(1, "no such mode");
        }
        double metres = BaseData.km(from[0], from[1], to[0], to[1]) * 1000;
        return StandInServer.map("distance", Math.round(metres), "duration", Math.round(metres / speed));
    }

    private static double[] point(String latLon) {
        String[] parts = latLon.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static double metres(Place place, double[] point) {
        return BaseData.km(place.latitude, place.longitude, point[0], point[1]) * 1000;
    }

    /** Whether a place lies in a city given by its name, the base data's code or the map's code. */
    private static boolean inCity(Place place, String city) {
        JsonObject[] levels = levels(place.districtCode);
        if (levels == null) return false;
        String code = levels[1].get("code").getAsString();
        return city.equalsIgnoreCase(levels[1].get("name").getAsString()) || city.equals(code)
                || city.equals(MAP_CITY_CODES.get(Long.parseLong(code)));
    }

    /** The province, city and district of a district code in the base data's city tree, or null. */
    private static JsonObject[] levels(long districtCode) {
        for (JsonElement province : BaseData.file("dataBase.json").getAsJsonArray("city")) {
            for (JsonObject city : BaseData.levels(province.getAsJsonObject().getAsJsonArray("subLevelModelList"), 0)) {
                for (JsonObject district : BaseData.levels(city.getAsJsonArray("subLevelModelList"), 0)) {
                    if (district.get("code").getAsLong() == districtCode) {
                        return new JsonObject[]{province.getAsJsonObject(), city, district};
                    }
                }
            }
        }
        return null;
    }

    private JsonObject json(Place place) {
        JsonObject[] levels = levels(place.districtCode);
        JsonObject poi = new JsonObject();
        poi.addProperty("id", "P" + places.indexOf(place));
        poi.addProperty("name", place.name);
        poi.addProperty("address", place.address);
        poi.addProperty("adCode", String.valueOf(place.districtCode));
        poi.addProperty("businessArea", place.businessArea);
        poi.addProperty("latitude", place.latitude);
        poi.addProperty("longitude", place.longitude);
        if (levels != null) {
            poi.add("provinceName", levels[0].get("name"));
            poi.add("cityName", levels[1].get("name"));
            poi.addProperty("cityCode", MAP_CITY_CODES.getOrDefault(levels[1].get("code").getAsLong(), ""));
            poi.add("adName", levels[2].get("name"));
        }
        return poi;
    }
}
