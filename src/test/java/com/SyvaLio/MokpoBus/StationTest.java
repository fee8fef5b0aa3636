/*
 * Checks the station tab: a search by name or by number lists the matching stations, a tap opens
 * arrivals, and an empty box lists stations near the device only after the location permission is
 * granted.
 */
package com.SyvaLio.MokpoBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.SyvaLio.MokpoBus.Arrival.ArrivalActivity;
import com.SyvaLio.MokpoBus.Station.Station;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StationTest extends AppTestBase {

    @Test
    public void searchByNameOrNumberAndATapOpensArrivals() {
        MainActivity activity = startApp();
        activity.findViewById(R.id.stationTabButton).performClick();
        waitUntil(() -> activity.findViewById(R.id.editText) != null);
        EditText editText = activity.findViewById(R.id.editText);
        ListView listView = activity.findViewById(R.id.listView);

        editText.setText("하당");
        assertEquals("[하당신도심|10103 | 종합버스터미널 방향]", rows(listView).toString());
        editText.setText("10105");
        assertEquals("[용해동|10105 | 평화광장 방향]", rows(listView).toString());

        listView.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArrivalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("105", ((Station) intent.getSerializableExtra("station")).getProperty("station_id"));
    }

    @Test
    public void anEmptyBoxListsTheNearestStationsOnlyWithThePermission() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(34.7905);
        location.setLongitude(126.3870);
        // The last known GPS fix is set before the app starts, so between the two checks below
        // only the permission changes.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        MainActivity activity = startApp();
        activity.findViewById(R.id.stationTabButton).performClick();
        waitUntil(() -> activity.findViewById(R.id.listView) != null);
        assertEquals(0, rows(activity.findViewById(R.id.listView)).size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The tab is clicked again after the grant, so its list is built with the permission in
        // place.
        activity.findViewById(R.id.stationTabButton).performClick();
        waitUntil(() -> activity.findViewById(R.id.listView) != null);
        ListView listView = activity.findViewById(R.id.listView);
        // The regex drops each row's text from its first "|" up to the next comma or bracket, so
        // "목포역|10101 | ..." becomes "목포역" and only names are compared, nearest first.
        assertEquals("[목포역, 삼학도, 유달산, 목포시청]", rows(listView).subList(0, 4).toString().replaceAll("\\|[^,\\]]*", ""));
        // The list holds 15 rows in all, though only the first four are checked by name.
        assertEquals(15, listView.getCount());
    }
}
