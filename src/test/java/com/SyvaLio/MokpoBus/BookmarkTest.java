/*
 * Checks the bookmark tab. Bookmarks are seeded directly through UseLogManager, then the tab is
 * opened and its lists are read, edited and tapped. showTab clicks the tab and waits for the
 * requested list, drag replays a touch gesture between two rows, and storedStations reads the
 * saved station bookmarks back in stored order as memo/name. This lets each step in the UI be
 * checked against what was saved.
 */
package com.SyvaLio.MokpoBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.SyvaLio.MokpoBus.Arrival.ArrivalActivity;
import com.SyvaLio.MokpoBus.Common.DBManager;
import com.SyvaLio.MokpoBus.Common.UseLogManager;
import com.SyvaLio.MokpoBus.Station.Station;
import com.SyvaLio.MokpoBus.Stop.StopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class BookmarkTest extends AppTestBase {

    private static ListView showTab(MainActivity activity, int list) {
        activity.findViewById(R.id.bookmarkTabButton).performClick();
        // Returns only once a view with the given id is found, so callers always get a non-null
        // list.
        waitUntil(() -> activity.findViewById(list) != null);
        return activity.findViewById(list);
    }

    private static void drag(ListView listView, int from, int to) {
        // Called before getChildAt, as elsewhere in these tests before child views are read; its
        // result is not used.
        rows(listView);
        View a = listView.getChildAt(from);
        View b = listView.getChildAt(to);
        // Sends a down at the middle of row from, a move to the middle of row to 100 ms later, and
        // an up there at 200 ms, all at x 5; using the midpoints keeps each touch inside its row.
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, a.getTop() + a.getHeight() / 2f, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 5, b.getTop() + b.getHeight() / 2f, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 5, b.getTop() + b.getHeight() / 2f, 0));
    }

    private static String storedStations() {
        ArrayList<String> names = new ArrayList<>();
        for (Station station : UseLogManager.getBookmarkStationList(context())) {
            names.add(station.getProperty("memo") + "/" + station.getStationName());
        }
        return names.toString();
    }

    @Test
    public void listsKeepTheChoiceAndEditModeReordersDeletesAndEditsMemos() {
        MainActivity activity = startApp();
        for (String number : new String[]{"10101", "10102", "10103"}) {
            Station station = DBManager.getStationList(number).get(0);
            // The memo is "메모" plus the number's fifth character, so 10102 gives 메모2 and each
            // stored station can be told apart in storedStations.
            station.setProperty("memo", "메모" + number.substring(4));
            UseLogManager.addBookmarkStation(context(), station);
        }
        UseLogManager.addBookmarkRoute(context(), DBManager.getRoute("1001"));

        // the route list, once chosen, is shown again when the tab comes back
        ListView stations = showTab(activity, R.id.listView1);
        assertEquals("[메모1|목포역|목포시청 방향, 메모2|목포시청|하당신도심 방향, 메모3|하당신도심|종합버스터미널 방향]", rows(stations).toString());
        // After switching to the route list, reopening the tab must show the route list again,
        // with the station list hidden.
        activity.findViewById(R.id.routeButton).performClick();
        ListView routes = showTab(activity, R.id.listView2);
        assertEquals(View.VISIBLE, routes.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listView1).getVisibility());
        routes.performItemClick(null, 0, 0);
        assertEquals(StopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // edit mode: drag the first station to the end, delete the new first, edit a memo
        activity.findViewById(R.id.stationButton).performClick();
        stations = activity.findViewById(R.id.listView1);
        TextView editButton = activity.findViewById(R.id.editButton);
        editButton.performClick();
        assertEquals("완료", editButton.getText().toString());
        assertEquals("메모1|목포역|목포시청 방향|메모|삭제", rows(stations).get(0));
        // Moving row 0 to row 2 puts 메모1 last, and the new order is saved at once, as
        // storedStations shows.
        drag(stations, 0, 2);
        assertEquals("[메모2/목포시청, 메모3/하당신도심, 메모1/목포역]", storedStations());

        // Deletes the new first row, 메모2.
        stations.getChildAt(0).findViewById(R.id.deleteButton).performClick();
        assertEquals("[메모3/하당신도심, 메모1/목포역]", storedStations());

        rows(stations);
        // Edits the memo of row 1, 목포역; the empty memo is saved as the station's name.
        stations.getChildAt(1).findViewById(R.id.memoButton).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.memoEditText)).setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertEquals("[메모3/하당신도심, 목포역/목포역]", storedStations());

        // kept across a restart of the screen; a tap outside edit mode opens the station
        stations = showTab(activity, R.id.listView1);
        assertEquals("[메모3|하당신도심|종합버스터미널 방향, 목포역|목포역|목포시청 방향]", rows(stations).toString());
        // Outside edit mode, a tap on row 0 opens arrivals for 하당신도심, station_id 103.
        stations.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArrivalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("103", ((Station) intent.getSerializableExtra("station")).getProperty("station_id"));
    }
}
