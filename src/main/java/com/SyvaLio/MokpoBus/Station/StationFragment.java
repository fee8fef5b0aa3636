/*
 * Station search tab. Each keystroke, and each resume, refills one list that the adapter shares. A
 * non-empty box queries the DB by the typed text. An empty box takes a single location fix, sorts
 * all stations by distance from it, and keeps the nearest 20. Tapping a row opens the arrival
 * screen with that row's station.
 */
package com.SyvaLio.MokpoBus.Station;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.SyvaLio.MokpoBus.Arrival.ArrivalActivity;
import com.SyvaLio.MokpoBus.Common.Common;
import com.SyvaLio.MokpoBus.Common.DBManager;
import com.SyvaLio.MokpoBus.Common.GPSTracker;
import com.SyvaLio.MokpoBus.R;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Station search tab. Typing searches stations by name or number; an empty box lists the stations
 * nearest the current location.
 */
public class StationFragment extends Fragment {

    // 주변 정류장 표시 개수
    private static final int NEAR_STATION_COUNT = 20;

    private ListView listView;
    private StationAdapter adapter;
    /**
     * Shared with the adapter and the click handler, and refilled in place. Replacing the
     * reference would leave the adapter showing the old list.
     */
    private ArrayList<Station> list = new ArrayList<>();
    private EditText editText;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The route tab's layout is reused, and the hint is overwritten below to fit station
        // search.
        View v = inflater.inflate(R.layout.fragment_route, container, false);
        editText = v.findViewById(R.id.editText);
        editText.setHint("정류장 이름 또는 번호 검색");
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs a full DB query, or a location lookup, on every character change.
                loadList();
            }

            public void afterTextChanged(Editable editable) {}
        });
        // The application context keeps the adapter from holding on to the activity.
        adapter = new StationAdapter(getActivity().getApplicationContext());
        adapter.setList(list);
        listView = v.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view, pos, id) -> {
            Intent intent = new Intent(getActivity(), ArrivalActivity.class);
            // Reads from the same list the adapter shows, so pos matches the tapped row.
            intent.putExtra("station", list.get(pos));
            startActivity(intent);
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The nearby list follows the location and the permission, which may change while away.
        loadList();
    }

    private void loadList() {
        // Clearing first means a failed or empty lookup shows no rows rather than stale ones.
        list.clear();
        String filter = editText.getText().toString();
        if (filter.length() > 0) {
            list.addAll(DBManager.getStationList(filter));
        }
        else {
            list.addAll(getNearStationList());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Stations ordered by distance from the last known location; empty without a location.
     */
    private ArrayList<Station> getNearStationList() {
        GPSTracker gps = new GPSTracker(getContext());
        // The tracker is started for one reading and stopped at once. Only the returned value
        // decides whether there is a fix.
        Location location = gps.startGPS();
        gps.stopGPS();
        if (location == null) {
            return new ArrayList<>();
        }
        // The coordinates are taken from the tracker after the null check, not from the returned
        // Location.
        double latitude = gps.getLatitude();
        double longitude = gps.getLongitude();
        ArrayList<Station> stations = DBManager.getAllStationList();
        // Stations are sorted by distance from the fix. Each comparison parses both stations'
        // coordinates again.
        stations.sort(Comparator.comparingDouble(station -> Common.calculateDistance(latitude, longitude,
                Double.parseDouble(station.getProperty("latitude")), Double.parseDouble(station.getProperty("longitude")))));
        if (stations.size() > NEAR_STATION_COUNT) {
            // The sublist is copied so the returned list does not depend on the full station list.
            // Example: 300 stations give stations 0 to 19. With 20 or fewer, all are returned
            // sorted.
            return new ArrayList<>(stations.subList(0, NEAR_STATION_COUNT));
        }
        return stations;
    }
}
