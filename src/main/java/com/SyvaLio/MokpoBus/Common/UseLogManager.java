/*
 * Keeps three lists in the app's private "preferences" store: bookmarked stations, bookmarked
 * routes and recently searched routes, each under its own key as a JSON array string. Nothing is
 * cached in memory. Every read parses the whole stored array into new objects, and every change
 * reads the list, edits it and writes all of it back. Add methods skip an item that already
 * matches by the given predicate. Delete methods drop every match. The recent list moves a route
 * that is searched again to the front.
 */
package com.SyvaLio.MokpoBus.Common;

import android.content.Context;
import android.content.SharedPreferences;

import com.SyvaLio.MokpoBus.Route.Route;
import com.SyvaLio.MokpoBus.Station.Station;

import java.util.ArrayList;
import java.util.function.BiPredicate;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용 기록 관리 클래스
 * - 관심 정류장, 관심 노선, 최근 검색 노선을 "preferences"에 JSON 배열로 저장
 * - 노선은 route_id(Route.equal), 정류장은 station_id로 구분
 */
public class UseLogManager {

    /**
     * Storage keys. Renaming one leaves earlier saved data unread, because getList then falls back
     * to an empty array.
     */
    private static final String BOOKMARK_STATION = "bookmarkStationList";
    private static final String BOOKMARK_ROUTE = "bookmarkRouteList";
    private static final String RECENT_ROUTE = "recentSearchedRouteList";

    // 같은 정류장 여부 (station_id)
    private static final BiPredicate<Station, Station> SAME_STATION =
            (a, b) -> a.getProperty("station_id").equals(b.getProperty("station_id"));
    // 같은 노선 여부 (route_id)
    private static final BiPredicate<Route, Route> SAME_ROUTE = Route::equal;

    //== 관심 정류장
    public static ArrayList<Station> getBookmarkStationList(Context context) {
        return getList(context, BOOKMARK_STATION, Station::new);
    }

    public static void updateBookmarkStationList(Context context, ArrayList<Station> list) {
        saveList(context, BOOKMARK_STATION, list);
    }

    public static boolean isBookmarkStation(Context context, Station station) {
        // Reads and parses the stored list on every call, so a caller that checks many stations
        // repeats that work each time.
        return contains(getBookmarkStationList(context), station, SAME_STATION);
    }

    public static void addBookmarkStation(Context context, Station station) {
        ArrayList<Station> list = getBookmarkStationList(context);
        // Writes only when the station is new, so adding the same station_id twice keeps one entry
        // and skips the second write.
        if (!contains(list, station, SAME_STATION)) {
            list.add(station);
            updateBookmarkStationList(context, list);
        }
    }

    public static void deleteBookmarkStation(Context context, Station station) {
        // without removes every entry with the same station_id, including duplicates already
        // stored. Deleting an absent station rewrites the list unchanged.
        updateBookmarkStationList(context, without(getBookmarkStationList(context), station, SAME_STATION));
    }

    //== 관심 노선
    public static ArrayList<Route> getBookmarkRouteList(Context context) {
        return getList(context, BOOKMARK_ROUTE, Route::new);
    }

    public static void updateBookmarkRouteList(Context context, ArrayList<Route> list) {
        saveList(context, BOOKMARK_ROUTE, list);
    }

    public static boolean isBookmarkRoute(Context context, Route route) {
        return contains(getBookmarkRouteList(context), route, SAME_ROUTE);
    }

    public static void addBookmarkRoute(Context context, Route route) {
        ArrayList<Route> list = getBookmarkRouteList(context);
        if (!contains(list, route, SAME_ROUTE)) {
            list.add(route);
            updateBookmarkRouteList(context, list);
        }
    }

    public static void deleteBookmarkRoute(Context context, Route route) {
        // Same as the station case: every stored route equal by Route.equal is removed, then the
        // list is saved.
        updateBookmarkRouteList(context, without(getBookmarkRouteList(context), route, SAME_ROUTE));
    }

    //== 최근 검색 노선
    public static ArrayList<Route> getRecentSearchedRouteList(Context context) {
        return getList(context, RECENT_ROUTE, Route::new);
    }

    public static void updateRecentSearchedRouteList(Context context, ArrayList<Route> list) {
        saveList(context, RECENT_ROUTE, list);
    }

    /**
     * 최근 검색 노선의 맨 앞에 추가 (이미 있으면 기존 항목을 지우고 맨 앞으로)
     */
    public static void addRecentSearchedRoute(Context context, Route route) {
        // Example: stored [A, B, C] and B is searched again. without gives [A, C], and inserting
        // at 0 gives [B, A, C]. Nothing here limits the list's length.
        ArrayList<Route> list = without(getRecentSearchedRouteList(context), route, SAME_ROUTE);
        list.add(0, route);
        updateRecentSearchedRouteList(context, list);
    }

    private static <T extends Obj> boolean contains(ArrayList<T> list, T item, BiPredicate<T, T> same) {
        for (T obj : list) {
            if (same.test(obj, item)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Obj> ArrayList<T> without(ArrayList<T> list, T item, BiPredicate<T, T> same) {
        // Mutates and returns the list it was given. Every caller passes a list it has just read,
        // so no list held elsewhere changes.
        list.removeIf(obj -> same.test(obj, item));
        return list;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    private static <T extends Obj> ArrayList<T> getList(Context context, String key, Function<JSONObject, T> creator) {
        ArrayList<T> list = new ArrayList<>();
        try {
            // A missing key gives "[]", so the first read is empty. If the value is corrupt, the
            // catch keeps what was parsed so far: nothing if the array itself fails, or the
            // elements before a bad one.
            JSONArray array = new JSONArray(getPreferences(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(creator.apply(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // 저장된 값이 손상된 경우 빈 목록
        }
        return list;
    }

    private static void saveList(Context context, String key, ArrayList<? extends Obj> list) {
        JSONArray array = new JSONArray();
        for (Obj obj : list) {
            array.put(obj.getJSON());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getList right after sees the new list.
        getPreferences(context).edit().putString(key, array.toString()).apply();
    }
}
