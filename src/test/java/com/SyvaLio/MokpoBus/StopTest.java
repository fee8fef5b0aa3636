package com.SyvaLio.MokpoBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyvaLio.MokpoBus.Arrival.ArrivalActivity;
import com.SyvaLio.MokpoBus.Common.ApiService;
import com.SyvaLio.MokpoBus.Common.DBManager;
import com.SyvaLio.MokpoBus.Common.UseLogManager;
import com.SyvaLio.MokpoBus.Common.WebViewActivity;
import com.SyvaLio.MokpoBus.Map.StopMapActivity;
import com.SyvaLio.MokpoBus.Route.Route;
import com.SyvaLio.MokpoBus.Station.Station;
import com.SyvaLio.MokpoBus.Stop.StopActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

public class StopTest extends AppTestBase {

    /** Opens a route's stops, as from an arrival row, and waits for the bus positions. */
    private StopActivity open(String routeId, String stationId) {
        startApp();
        Intent intent = new Intent(context(), StopActivity.class).putExtra("route", DBManager.getRoute(routeId));
        // The station extra is optional; the map, bookmark and timetable tests open the screen
        // with a route alone.
        if (stationId != null) {
            intent.putExtra("station", DBManager.getStationList(stationId).get(0));
        }
        StopActivity activity = Robolectric.buildActivity(StopActivity.class, intent).setup().get();
        TextView direction = activity.findViewById(R.id.routeDirectionTextView);
        // Polls until the text contains "운행 중", the label before the count of running buses, as in
        // "(운행 중 2)".
        waitUntil(() -> direction.getText().toString().contains("운행 중"));
        return activity;
    }

    @Test
    public void stopsFromTheBisShowDirectionsTurnBusesAndScrollToTheStation() {
        StopActivity activity = open("1001", "10110");
        assertEquals("목포역 - 평화광장 (운행 중 2)", ((TextView) activity.findViewById(R.id.routeDirectionTextView)).getText().toString());
        ListView listView = activity.findViewById(R.id.listView);
        assertEquals(10, listView.getCount());
        // station 10110 is the 10th stop: the list starts 7 stops before it
        assertEquals(2, listView.getFirstVisiblePosition());
        // Scrolls back to the top before the rows are read and checked by index.
        listView.setSelection(0);
        List<String> rows = rows(listView);
        assertEquals("[기점] 목포역|10101 | 목포시청 방향", rows.get(0));
        // A running bus shows as a third field on its stop's row, here with a low-floor note.
        assertEquals("목포시청|10102 | 하당신도심 방향|전남70자1001 (저상버스)", rows.get(1));
        // Row 5 is marked as the terminus, yet the list goes on past it to stops such as 10108 and
        // 10110.
        assertEquals("[종점] 평화광장|10106 | 부흥동 방향", rows.get(5));
        assertEquals("석현동|10108 | 상동 방향|전남70자1002", rows.get(7));
        // The last stop has no next stop, so its direction reads "-".
        assertEquals("연산동|10110 | -", rows.get(9));
    }

    @Test
    public void aRouteTheBisLacksComesFromTheAppServer() {
        // Route 1002 comes only from the app server: five stops, one bus, and the terminus at row
        // 3.
        StopActivity activity = open("1002", null);
        assertEquals("삼학도 - 대양동 (운행 중 1)", ((TextView) activity.findViewById(R.id.routeDirectionTextView)).getText().toString());
        List<String> rows = rows(activity.findViewById(R.id.listView));
        assertEquals(5, rows.size());
        assertEquals("[기점] 삼학도|10111 | 유달산 방향|전남70자2001", rows.get(0));
        assertEquals("[종점] 대양동|10113 | 옥암동 방향", rows.get(3));
    }

    @Test
    public void bookmarkWithMemoWithoutMemoAndRemoval() {
        StopActivity activity = open("1001", null);
        TextView bookmarkButton = activity.findViewById(R.id.bookmarkButton);
        Route route = DBManager.getRoute("1001");
        for (String memo : new String[]{"출근", ""}) {
            bookmarkButton.performClick();
            // Cancelling the dialog must leave the route unbookmarked.
            ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
            assertFalse(UseLogManager.isBookmarkRoute(context(), route));

            bookmarkButton.performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.memoEditText)).setText(memo);
            ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
            assertEquals("관심해제", bookmarkButton.getText().toString());
            // An empty memo is stored as the route's type and number, "간선 7".
            assertEquals(memo.isEmpty() ? "간선 7" : memo, UseLogManager.getBookmarkRouteList(context()).get(0).getProperty("memo"));

            bookmarkButton.performClick();
            assertEquals("관심등록", bookmarkButton.getText().toString());
            assertTrue(UseLogManager.getBookmarkRouteList(context()).isEmpty());
        }
    }

    @Test
    public void mapShowsTheStopsAndItsInfoWindowOpensArrivals() {
        StopActivity activity = open("1001", null);
        activity.findViewById(R.id.mapButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopMapActivity.class.getName(), intent.getComponent().getClassName());

        StopMapActivity screen = Robolectric.buildActivity(StopMapActivity.class, intent).setup().get();
        GoogleMap map = map(screen);
        // Ten stops give ten polyline points and ten marker rows, one per stop, in stop order.
        assertEquals(10, map.getPolylines().get(0).getPoints().size());
        assertEquals(12, map.getCameraPosition().zoom, 0);
        assertEquals(34.7911, map.getCameraPosition().target.latitude, 1e-9);
        ViewGroup markerList = markerRows(screen);
        assertEquals(10, markerList.getChildCount());
        Marker first = (Marker) markerList.getChildAt(0).getTag();
        assertEquals("[기점] 1. 목포역", first.getTitle());
        // Terminus markers carry no icon; a stop with a bus uses bus2, and other stops, such as
        // row 2, use pin.
        assertNull(first.getIcon());
        assertEquals(R.drawable.bus2, ((Marker) markerList.getChildAt(1).getTag()).getIcon().resourceId);
        assertEquals("2. 목포시청", ((Marker) markerList.getChildAt(1).getTag()).getTitle());
        assertEquals(R.drawable.pin, ((Marker) markerList.getChildAt(2).getTag()).getIcon().resourceId);
        assertEquals("[종점] 6. 평화광장", ((Marker) markerList.getChildAt(5).getTag()).getTitle());
        assertNull(((Marker) markerList.getChildAt(5).getTag()).getIcon());

        markerList.getChildAt(2).performClick();
        Intent arrival = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArrivalActivity.class.getName(), arrival.getComponent().getClassName());
        assertEquals("103", ((Station) arrival.getSerializableExtra("station")).getProperty("station_id"));
    }

    @Test
    public void timetableOpensTheRoutesPage() {
        StopActivity activity = open("1001", null);
        activity.findViewById(R.id.routeTimeButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds the page from the intent the timetable button sent; it must load the route_time
        // page for route_id 1001 under ApiService.API_URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("시간표", page.getSupportActionBar().getTitle());
        ShadowWebView webView = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView));
        assertEquals(ApiService.API_URL + "api/route_time.php?route_id=1001", webView.getLastLoadedUrl());
    }

    @Test
    public void aRouteNeitherServerKnowsLeavesTheMapClosed() {
        startApp();
        Route route = new Route();
        route.setProperty("route_id", "9999");
        // Route 9999 exists on neither server, so no stops ever load.
        StopActivity activity = Robolectric.buildActivity(StopActivity.class, new Intent(context(), StopActivity.class).putExtra("route", route)).setup().get();
        // While the load is still running, the map button only shows the toast saying information
        // is being fetched.
        activity.findViewById(R.id.mapButton).performClick();
        assertEquals("정보를 가져오는 중입니다.", ShadowToast.getTextOfLatestToast());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // Waits for the refresh to start and then to end, so the second tap sees the finished,
        // empty load and shows the toast saying nothing could be fetched.
        waitUntil(swipe::isRefreshing);
        waitUntil(() -> !swipe.isRefreshing());
        activity.findViewById(R.id.mapButton).performClick();
        assertEquals("정보를 가져올 수 없습니다.", ShadowToast.getTextOfLatestToast());
    }
}
