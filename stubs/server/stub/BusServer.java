/*
 * Stand-in for the two servers that the app names and that are not reachable here: the city's bus
 * information server (BIS) and the app's own server. A JDK HttpServer on 127.0.0.1, started
 * in-process by the start and the tests (inside Robolectric, whose SQLite writes the DB file).
 * Every answer is computed per request from the one data set in stubs/server/data.json.
 */
package stub;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the app's HTTP requests on a loopback port with rows built from one JSON data set,
 * standing in for the bus information server and the app's own server. start creates the single
 * instance, which indexes stations and routes by id and builds the SQLite file into bytes up
 * front, then binds a free port and publishes the base URL in the two system properties, so it
 * must run before the app reads them. Each request goes through handle, which picks the answer by
 * path and by the route_id, stop_id or station_id query values; arrival rows are recomputed from
 * the shared clock on every request, and an unknown path gets a 404 whose body is the text "null".
 */
public class BusServer {
    /** The clock that departure times are compared with; a test may set a fixed one. */
    public static volatile Clock clock = Clock.system(ZoneId.of("Asia/Seoul"));

    /** Paths that a test takes down: a request for one gets no answer, its connection is dropped. */
    public static final Set<String> down = ConcurrentHashMap.newKeySet();

    private static String url;

    private final JSONObject data;
    private final Map<String, JSONObject> stations = new HashMap<>();
    private final Map<String, JSONObject> routes = new LinkedHashMap<>();
    private final byte[] db;

    /**
     * Starts the server once and points the app's setting (mokpobus.bis_url, mokpobus.api_url) at
     * it; call before the app's classes are used. Returns the server's base URL.
     */
    public static synchronized String start() throws Exception {
        if (url == null) {
            BusServer server = new BusServer(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "BusServer");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            System.setProperty("mokpobus.bis_url", url);
            System.setProperty("mokpobus.api_url", url + "MokpoBus/");
        }
        return url;
    }

    private BusServer(JSONObject data) throws Exception {
        this.data = data;
        JSONArray stationArray = data.getJSONArray("stations");
        for (int i = 0; i < stationArray.length(); i++) {
            stations.put(stationArray.getJSONObject(i).getString("station_id"), stationArray.getJSONObject(i));
        }
        JSONArray routeArray = data.getJSONArray("routes");
        for (int i = 0; i < routeArray.length(); i++) {
            routes.put(routeArray.getJSONObject(i).getString("route_id"), routeArray.getJSONObject(i));
        }
        db = buildDB();
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        if (down.contains(exchange.getRequestURI().getPath())) {
            throw new IOException("down");
        }
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        JSONObject route = routes.get(q.getOrDefault("route_id", ""));
        String type = "application/json; charset=utf-8";
        Object answer;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/bis/showBusRouteList.do": answer = bis(bisStops(route)); break;
                case "/bis/selectBusRouteListDetail.do": answer = bis(isBis(route) ? buses(route) : new ArrayList<>()); break;
                case "/provide/queryBusArrivalInfo.do": answer = bis(arrivals(q.getOrDefault("stop_id", ""), true)); break;
                case "/MokpoBus/api/ad.php": answer = data.getJSONObject("ad"); break;
                case "/MokpoBus/api/db_version.php": answer = new JSONObject().put("version", data.getInt("db_version")); break;
                case "/MokpoBus/api/bus_list.php": answer = appBuses(route); break;
                case "/MokpoBus/api/arrival_list.php": answer = new JSONArray(sorted(arrivals(q.getOrDefault("station_id", ""), false), q.getOrDefault("sort", "time"))); break;
                case "/MokpoBus/api/pass_station_list.php": answer = new JSONArray(stops(route)); break;
                case "/MokpoBus/api/route_time.php": answer = timetable(route); type = "text/html; charset=utf-8"; break;
                case "/MokpoBus/MokpoBus.sqlite": answer = db; type = "application/octet-stream"; break;
                default: answer = null;
            }
        }
        catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private static JSONObject bis(List<JSONObject> rows) throws JSONException {
        return new JSONObject().put("resultList", new JSONArray(rows));
    }

    private String name(JSONObject route, int index) throws JSONException {
        return stations.get(route.getJSONArray("stops").getString(index)).getString("station_name");
    }

    /** The route's stops as the app server sends them: run_direction 1 out, 0 at the turn, 2 back. */
    private List<JSONObject> stops(JSONObject route) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        if (route == null) {
            return rows;
        }
        JSONArray stops = route.getJSONArray("stops");
        int turn = route.getInt("turn");
        for (int i = 0; i < stops.length(); i++) {
            JSONObject station = stations.get(stops.getString(i));
            rows.add(new JSONObject()
                    .put("stop_seq", String.valueOf(i + 1))
                    .put("station_id", station.getString("station_id"))
                    .put("station_number", station.getString("station_number"))
                    .put("station_name", station.getString("station_name"))
                    .put("next_station_name", i < stops.length() - 1 ? name(route, i + 1) + " 방향" : "-")
                    .put("latitude", station.getString("latitude"))
                    .put("longitude", station.getString("longitude"))
                    .put("run_direction", i < turn ? "1" : i == turn ? "0" : "2")
                    .put("is_exist_bus", "0")
                    .put("car_number", ""));
        }
        return rows;
    }

    /** The BIS's stop list: routes it does not cover come back empty; stops past the turn are red. */
    private List<JSONObject> bisStops(JSONObject route) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        if (!isBis(route)) {
            return rows;
        }
        for (JSONObject stop : stops(route)) {
            rows.add(new JSONObject()
                    .put("STOP_ORD", stop.getString("stop_seq"))
                    .put("STOP_ID", stop.getString("station_id"))
                    .put("SERVICE_ID", stop.getString("station_number"))
                    .put("STOP_NAME", stop.getString("station_name"))
                    .put("LAT", stop.getString("latitude"))
                    .put("LNG", stop.getString("longitude"))
                    .put("TURN_CON", stop.getString("run_direction").equals("2") ? "red" : ""));
        }
        return rows;
    }

    private static boolean isBis(JSONObject route) throws JSONException {
        return route != null && route.getBoolean("bis");
    }

    /** The route's buses in the BIS's fields. */
    private List<JSONObject> buses(JSONObject route) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray buses = route.getJSONArray("buses");
        for (int i = 0; i < buses.length(); i++) {
            JSONObject bus = buses.getJSONObject(i);
            rows.add(new JSONObject()
                    .put("STOP_ID", route.getJSONArray("stops").getString(bus.getInt("at")))
                    .put("LOW_FLAG", bus.getString("low"))
                    .put("PLATE_NO", bus.getString("plate")));
        }
        return rows;
    }

    private JSONArray appBuses(JSONObject route) throws JSONException {
        JSONArray rows = new JSONArray();
        if (route == null) {
            return rows;
        }
        for (JSONObject bus : buses(route)) {
            String carNumber = bus.getString("PLATE_NO") + (bus.getString("LOW_FLAG").equals("1") ? " (저상버스)" : "");
            rows.put(new JSONObject().put("station_id", bus.getString("STOP_ID")).put("car_number", carNumber));
        }
        return rows;
    }

    /**
     * The arrivals at a station, one a route that passes it: the nearest bus before or at the
     * station (2 minutes a stop, 1 minute at the station), else the route's next departure (with
     * the stop where the bus that will make it now is, if one is running past the station), else
     * nothing. The BIS answers only for routes it covers, in its own fields; the app server for
     * all, in the app's fields.
     */
    private List<JSONObject> arrivals(String stationId, boolean fromBis) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        String now = String.format("%02d%02d", LocalTime.now(clock).getHour(), LocalTime.now(clock).getMinute());
        for (JSONObject route : routes.values()) {
            int at = indexOf(route.getJSONArray("stops"), stationId);
            if (at < 0 || (fromBis && !isBis(route))) {
                continue;
            }
            int before = -1;
            int past = -1;
            JSONArray buses = route.getJSONArray("buses");
            for (int i = 0; i < buses.length(); i++) {
                int busAt = buses.getJSONObject(i).getInt("at");
                if (busAt <= at) {
                    before = Math.max(before, busAt);
                }
                else {
                    past = Math.max(past, busAt);
                }
            }
            String departure = null;
            JSONArray departures = route.getJSONArray("departures");
            for (int i = departures.length() - 1; i >= 0; i--) {
                if (departures.getString(i).compareTo(now) > 0) {
                    departure = departures.getString(i);
                }
            }
            String first = name(route, 0);
            String direction = first + " - " + name(route, route.getInt("turn"));
            int minutes = (at - before) * 2 + 1;
            JSONObject row = new JSONObject();
            if (fromBis) {
                row.put("ROUTE_ID", route.getString("route_id")).put("ROUTE_NAME", route.getString("route_number") + "번")
                        .put("ST_STOP_NAME", first).put("ED_STOP_NAME", name(route, route.getInt("turn")));
                if (before >= 0) {
                    row.put("RSEC_CODE", "2").put("RSEC_VAL", String.valueOf(minutes))
                            .put("RSTOP_VAL", String.valueOf(at - before)).put("LAST_STOP_NAME", name(route, before));
                }
                else if (departure != null) {
                    row.put("RSEC_CODE", "1").put("RSEC_VAL", String.valueOf(Integer.parseInt(departure)))
                            .put("RSTOP_CODE", past >= 0 ? "1" : "0").put("LAST_STOP_NAME", past >= 0 ? name(route, past) : "");
                }
                else {
                    row.put("RSEC_CODE", "1").put("RSEC_VAL", "");
                }
            }
            else {
                for (String key : new String[]{"route_id", "route_number", "route_type", "route_color"}) {
                    row.put(key, route.getString(key));
                }
                row.put("route_direction", direction).put("destination", direction)
                        .put("is_arrival", before >= 0 ? "1" : "0").put("is_start_time", "0")
                        .put("remain_station_count", "").put("current_location", "").put("start_time", "");
                if (before >= 0) {
                    row.put("remain_time", minutes == 1 ? "곧 도착" : minutes + "분")
                            .put("remain_station_count", (at - before) + "번째전").put("current_location", name(route, before));
                }
                else if (departure != null) {
                    row.put("remain_time", String.valueOf(Integer.parseInt(departure))).put("is_start_time", "1")
                            .put("start_time", departure.substring(0, 2) + "시 " + departure.substring(2) + "분 출발예정")
                            .put("current_location", past >= 0 ? name(route, past) : first);
                }
                else {
                    row.put("remain_time", "9999");
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /** The app server's order: by time ("곧 도착" first, minutes, departure HHMM, none last), or by route number. */
    private static List<JSONObject> sorted(List<JSONObject> rows, String sort) {
        rows.sort(Comparator.comparingInt(row -> {
            String key = sort.equals("route") ? row.optString("route_number").split("-")[0] : row.optString("remain_time");
            return key.equals("곧 도착") ? 0 : Integer.parseInt(key.replaceAll("[^0-9]", ""));
        }));
        return rows;
    }

    private static int indexOf(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private String timetable(JSONObject route) throws JSONException {
        if (route == null) {
            return "<html><body>노선 정보가 없습니다.</body></html>";
        }
        StringBuilder html = new StringBuilder("<html><body><h3>" + route.getString("route_number") + "번 출발 시간표</h3><table>");
        JSONArray departures = route.getJSONArray("departures");
        for (int i = 0; i < departures.length(); i++) {
            html.append("<tr><td>").append(departures.getString(i), 0, 2).append(":").append(departures.getString(i).substring(2)).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    /** MokpoBus.sqlite with the station and route tables that the app's DBManager queries. */
    private byte[] buildDB() throws Exception {
        File file = File.createTempFile("MokpoBus", ".sqlite");
        file.delete();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        database.execSQL("CREATE TABLE station (station_id TEXT PRIMARY KEY, station_number TEXT, station_name TEXT, next_station_name TEXT, latitude REAL, longitude REAL)");
        database.execSQL("CREATE TABLE route (route_id TEXT PRIMARY KEY, route_number TEXT, route_direction TEXT, route_type TEXT, route_color TEXT)");
        for (JSONObject route : routes.values()) {
            ContentValues values = new ContentValues();
            for (String key : new String[]{"route_id", "route_number", "route_type", "route_color"}) {
                values.put(key, route.getString(key));
            }
            values.put("route_direction", name(route, 0) + " - " + name(route, route.getInt("turn")));
            database.insert("route", null, values);
            // a station keeps the direction of the first route that passes it
            for (JSONObject stop : stops(route)) {
                values = new ContentValues();
                for (String key : new String[]{"station_id", "station_number", "station_name", "next_station_name", "latitude", "longitude"}) {
                    values.put(key, stop.getString(key));
                }
                database.insertWithOnConflict("station", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        database.close();
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }
}
