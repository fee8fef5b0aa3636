/*
 * Drives the arrival screen for one station through Robolectric, against the stub BusServer, whose
 * static clock at() pins to a Seoul time of day so that departure rows come out the same on every
 * run. Each test starts the app, opens the screen with the station looked up by its number, and
 * waits for the first refresh before reading rows, whose fields appear joined by "|" in the
 * expected strings. The tests cover ordering and the sort choice, row texts and colours, the
 * fallback to the app server, bookmarks and the hand-off to the map. The clock is static and
 * shared, so resetClock puts it back after every test.
 */
package com.SyvaLio.MokpoBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyvaLio.MokpoBus.Arrival.ArrivalActivity;
import com.SyvaLio.MokpoBus.Common.DBManager;
import com.SyvaLio.MokpoBus.Common.UseLogManager;
import com.SyvaLio.MokpoBus.Map.StationMapActivity;
import com.SyvaLio.MokpoBus.Route.Route;
import com.SyvaLio.MokpoBus.Station.Station;
import com.SyvaLio.MokpoBus.Stop.StopActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import stub.BusServer;

public class ArrivalTest extends AppTestBase {

    /**
     * Runs after each test because BusServer.clock is static: without it, a time fixed by at()
     * would carry into the next test.
     */
    @After
    public void resetClock() {
        BusServer.clock = Clock.system(ZoneId.of("Asia/Seoul"));
    }

    /**
     * Fixes the server clock at the given hour and minute in Seoul on one fixed day, so that "next
     * departure" and "no departure left" rows can be repeated; for example, at(23, 0) leaves the
     * 좌석 2 row with no departure.
     */
    private static void at(int hour, int minute) {
        ZoneId seoul = ZoneId.of("Asia/Seoul");
        BusServer.clock = Clock.fixed(ZonedDateTime.of(2026, 12, 17, hour, minute, 0, 0, seoul).toInstant(), seoul);
    }

    /** Waits for the refresh that a tap, a sort or the screen's start set off to end. */
    private static void awaitRefresh(ArrivalActivity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // Waiting first for the refresh to start matters: checking only that it is not refreshing
        // could pass before the refresh set off by a tap or a sort has begun.
        waitUntil(swipe::isRefreshing);
        waitUntil(() -> !swipe.isRefreshing());
    }

    private ArrivalActivity open(String stationNumber) {
        // Takes the first station the number matches and passes it as the "station" extra, the
        // same extra the bookmark and search screens send when they open arrivals.
        Station station = DBManager.getStationList(stationNumber).get(0);
        ArrivalActivity activity = Robolectric.buildActivity(ArrivalActivity.class,
                new Intent(context(), ArrivalActivity.class).putExtra("station", station)).setup().get();
        awaitRefresh(activity);
        return activity;
    }

    private static ListView list(ArrivalActivity activity) {
        return activity.findViewById(R.id.listView);
    }

    @Test
    public void arrivalsSortedByTimeThenByRouteAndATapOpensTheRoute() {
        startApp();
        at(8, 10);
        ArrivalActivity activity = open("10103");
        assertEquals("하당신도심", activity.getSupportActionBar().getTitle());
        assertEquals("[간선|7|목포역 - 평화광장|3분|1번째전|목포시청, 좌석|2|종합버스터미널 - 갓바위|종합버스터미널|09시 20분 출발예정]",
                rows(list(activity)).toString());
        // each route's badge in its own colour
        String[] colours = {"#1E5AA8", "#C8102E"};
        // Compares the background colour of the first two rows' route badges with the expected
        // colours, in display order: 간선 7, then 좌석 2.
        for (int i = 0; i < colours.length; i++) {
            GradientDrawable badge = (GradientDrawable) list(activity).getChildAt(i).findViewById(R.id.routeTypeTextView).getBackground();
            assertEquals(Color.parseColor(colours[i]), badge.getColor().getDefaultColor());
        }

        activity.findViewById(R.id.sortButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second sort choice (position 1), which must be stored as "route" under
        // arrivalSort and must put the 좌석 2 row first.
        dialog.getListView().performItemClick(null, 1, 1);
        awaitRefresh(activity);
        assertEquals("route", context().getSharedPreferences("preferences", 0).getString("arrivalSort", ""));
        assertTrue(rows(list(activity)).get(0).startsWith("좌석|2|"));

        // Row 0 is now 좌석 2 after the re-sort, so the tap must open its stops with route 1003 and
        // the station whose station_id for number 10103 is 103.
        list(activity).performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1003", ((Route) intent.getSerializableExtra("route")).getProperty("route_id"));
        assertEquals("103", ((Station) intent.getSerializableExtra("station")).getProperty("station_id"));
    }

    @Test
    public void bisRowsFollowTheirCodes() {
        startApp();
        at(8, 10);
        // next departures: the bus running past the station is named, else the start stop
        assertEquals("[간선|7|목포역 - 평화광장|석현동|09시 00분 출발예정, 좌석|2|종합버스터미널 - 갓바위|종합버스터미널|09시 20분 출발예정]",
                rows(list(open("10101"))).toString());
        // a bus at the station is due at once, in red
        ArrivalActivity activity = open("10102");
        // A bus stands at station 10102, so the first row reads as due now, zero stops before.
        assertTrue(rows(list(activity)).get(0).startsWith("간선|7|목포역 - 평화광장|곧 도착|0번째전|"));
        assertEquals(Color.parseColor("#ff4848"), ((TextView) list(activity).getChildAt(0).findViewById(R.id.remainTimeTextView)).getCurrentTextColor());
        // no departure left today: no information, sorted last
        at(23, 0);
        // At 23:00 the 간선 row still shows its bus 3 minutes away, while the 좌석 row has no
        // departure left, shows no information and comes last.
        assertEquals("[간선|7|목포역 - 평화광장|3분|1번째전|목포시청, 좌석|2|종합버스터미널 - 갓바위|정보없음]", rows(list(open("10103"))).toString());
    }

    @Test
    public void aStationTheBisLacksComesFromTheAppServer() {
        startApp();
        ArrivalActivity activity = open("10113");
        assertEquals("[지선|15-1|삼학도 - 대양동|7분|3번째전|삼학도]", rows(list(activity)).toString());

        // the BIS again has no rows and the app server is down: the earlier row is gone and a tap where it was is safe
        BusServer.down.add("/MokpoBus/api/arrival_list.php");
        activity.findViewById(R.id.refreshButton).performClick();
        awaitRefresh(activity);
        // Sends a down and then an up at x 240, y 20, a tap inside where the first row stood; the
        // tap must not throw, and the list must stay empty.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 240, 20, 0));
        }
        assertEquals("[]", rows(list(activity)).toString());
    }

    @Test
    public void bookmarkWithMemoWithoutMemoAndRemoval() {
        startApp();
        ArrivalActivity activity = open("10103");
        TextView bookmarkButton = activity.findViewById(R.id.bookmarkButton);
        // Runs once with a memo and once with an empty one; an empty memo is stored as the
        // station's name, 하당신도심.
        for (String memo : new String[]{"집 앞", ""}) {
            bookmarkButton.performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.memoEditText)).setText(memo);
            ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
            assertEquals("관심해제", bookmarkButton.getText().toString());
            assertEquals(memo.isEmpty() ? "하당신도심" : memo, UseLogManager.getBookmarkStationList(context()).get(0).getProperty("memo"));

            // The second tap removes the bookmark at once, with no dialog, so the next pass of the
            // loop starts unbookmarked.
            bookmarkButton.performClick();
            assertEquals("관심등록", bookmarkButton.getText().toString());
            assertFalse(UseLogManager.isBookmarkStation(context(), DBManager.getStationList("10103").get(0)));
        }
    }

    @Test
    public void mapShowsTheStation() {
        startApp();
        ArrivalActivity activity = open("10103");
        activity.findViewById(R.id.mapButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationMapActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the map screen from the very intent the button sent, so the map shows the station
        // that intent carries.
        StationMapActivity screen = Robolectric.buildActivity(StationMapActivity.class, intent).setup().get();
        GoogleMap map = map(screen);
        assertEquals(16, map.getCameraPosition().zoom, 0);
        assertEquals(34.8070, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(126.4160, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(1, markerRows(screen).getChildCount());
        assertEquals("하당신도심", ((Marker) markerRows(screen).getChildAt(0).getTag()).getTitle());
    }
}
