/*
 * Checks the route tab's search, its list of recent routes, and how a Route with missing data is
 * shown. The first test searches, taps and then clears the box to read the recent list. The second
 * builds a Route by hand, with no app started.
 */
package com.SyvaLio.MokpoBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;

import com.SyvaLio.MokpoBus.Common.UseLogManager;
import com.SyvaLio.MokpoBus.Route.Route;
import com.SyvaLio.MokpoBus.Stop.StopActivity;

import org.junit.Test;

public class RouteTest extends AppTestBase {

    @Test
    public void aChosenRouteOpensAndLeadsTheRecentRoutesWhichCanBeDeleted() {
        MainActivity activity = startApp();
        activity.findViewById(R.id.routeTabButton).performClick();
        waitUntil(() -> activity.findViewById(R.id.editText) != null);
        EditText editText = activity.findViewById(R.id.editText);
        ListView listView = activity.findViewById(R.id.listView);

        // Searching 7, then 2, then 7 again leaves 7 as the last one chosen, so the recent list
        // must show it first and only once.
        for (String number : new String[]{"7", "2", "7"}) {
            editText.setText(number);
            assertEquals(1, rows(listView).size());
            listView.performItemClick(null, 0, 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(StopActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(number, ((Route) intent.getSerializableExtra("route")).getProperty("route_number"));
        }

        // an empty box lists the recent routes, the last chosen first, each once
        editText.setText("");
        assertEquals("[간선|7|목포역 - 평화광장|삭제, 좌석|2|종합버스터미널 - 갓바위|삭제]", rows(listView).toString());
        // Deleting row 0 also removes 7 from the stored recents, leaving only route 1003, which is
        // 좌석 2.
        listView.getChildAt(0).findViewById(R.id.deleteButton).performClick();
        assertEquals("[좌석|2|종합버스터미널 - 갓바위|삭제]", rows(listView).toString());
        assertEquals("1003", UseLogManager.getRecentSearchedRouteList(context()).get(0).getProperty("route_id"));
        assertEquals(1, UseLogManager.getRecentSearchedRouteList(context()).size());
    }

    @Test
    public void aRouteWithoutTypeOrAReadableColourGetsThePlaceholderBadgeInGrey() {
        Route route = new Route();
        route.setProperty("route_number", "100");
        // Sets an unreadable colour string and no route type: the badge text falls back to "  -
        // ", the number stays "100", and the colour falls back to grey #555555.
        route.setProperty("route_color", "blue-ish");
        assertEquals("  -  ", route.getRouteType());
        assertEquals("100", route.getRouteTypeNumber());
        assertEquals(Color.parseColor("#555555"), route.getRouteColor());
    }
}
