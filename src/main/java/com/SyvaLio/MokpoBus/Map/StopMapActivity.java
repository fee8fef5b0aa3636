/*
 * Shows a bus route's stops on a Google Map, with the stop list passed in the "stopList" intent
 * extra. onCreate sets up the toolbar, insets and ad, and asks for the map. onMapReady then puts
 * one marker per stop and joins the stops with a line in list order. Each marker is recorded with
 * its station in a shared map. Tapping a marker's info window looks up that station and opens
 * ArrivalActivity for it.
 */
package com.SyvaLio.MokpoBus.Map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.SyvaLio.MokpoBus.Arrival.ArrivalActivity;
import com.SyvaLio.MokpoBus.Common.AD;
import com.SyvaLio.MokpoBus.Common.InsetsUtil;
import com.SyvaLio.MokpoBus.R;
import com.SyvaLio.MokpoBus.Station.Station;
import com.SyvaLio.MokpoBus.Stop.Stop;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class StopMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap map;
    private ArrayList<Stop> list;
    /**
     * Links each Marker returned by addMarker back to the Station it was made for, so the
     * info-window listener can tell which station was tapped.
     */
    private HashMap<Marker,Station> markers;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_map);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("지도");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        InsetsUtil.applySystemBarInsets(findViewById(R.id.rootLayout));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady later reads list and markers, both of which are assigned further down in this
        // method.
        mapFragment.getMapAsync(this);
        list = (ArrayList<Stop>) getIntent().getSerializableExtra("stopList");
        markers = new HashMap<>();
        LinearLayout adLayout = findViewById(R.id.adLayout);
        AD.getInstance().setAD1(this, adLayout);
    }

    public void onMapReady(GoogleMap map) {
        this.map = map;

        // Precondition: list must hold at least one stop, and its latitude and longitude
        // properties must parse as doubles. The camera opens on the first stop at zoom 12.
        Station centerStation = list.get(0).getStation();
        LatLng centerLatLng = new LatLng(Double.parseDouble(centerStation.getProperty("latitude")), Double.parseDouble(centerStation.getProperty("longitude")));
        this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 12));
        PolylineOptions polylineOptions = new PolylineOptions();
        // The leading 33 is the alpha byte, so the route line is drawn partly transparent over the
        // map.
        polylineOptions.color(Color.parseColor("#33ff4848"));
        polylineOptions.width(10);
        // Stops are visited in list order, so the polyline vertices follow the same order as the
        // stop sequence given by the caller.
        for(int i=0;i<list.size();i++) {
            Stop stop = list.get(i);
            Station station = stop.getStation();
            LatLng latLng = new LatLng(Double.parseDouble(station.getProperty("latitude")), Double.parseDouble(station.getProperty("longitude")));
            // When is_exist_bus is "0", the marker uses the default icon for the first stop or
            // when run_direction is "0", and the pin drawable for all other stops. For example, a
            // stop at index 3 with run_direction "1" and stop_seq "4" gets a pin titled "4. " plus
            // the station name.
            if (stop.getProperty("is_exist_bus").equals("0")) {
                if (i == 0) {
                    Marker marker = this.map.addMarker(new MarkerOptions().position(latLng).title("[기점] " + stop.getProperty("stop_seq") + ". " +station.getStationName()));
                    markers.put(marker, station);
                }
                else {
                    // Only stops after index 0 reach this check, so the first stop always keeps
                    // the [기점] prefix, even if its run_direction is "0".
                    if (stop.getProperty("run_direction").equals("0")) {
                        Marker marker = this.map.addMarker(new MarkerOptions().position(latLng).title("[종점] " + stop.getProperty("stop_seq") + ". " + station.getStationName()));
                        markers.put(marker, station);
                    } else {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin);
                        Marker marker = this.map.addMarker(new MarkerOptions().position(latLng).title(stop.getProperty("stop_seq") + ". " + station.getStationName()).icon(bitmapDescriptor));
                        markers.put(marker, station);
                    }
                }
            }
            else {
                // Same title rules as the branch above, but any stop with is_exist_bus other than
                // "0" always gets the bus2 icon. For example, index 0 with stop_seq "1" is titled
                // "[기점] 1. " plus the station name.
                String markerTitle = "";
                if (i == 0) {
                    markerTitle = "[기점] " + stop.getProperty("stop_seq") + ". " +station.getStationName();
                }
                else {
                    if (stop.getProperty("run_direction").equals("0")) {
                        markerTitle = "[종점] " + stop.getProperty("stop_seq") + ". " + station.getStationName();
                    } else {
                        markerTitle = stop.getProperty("stop_seq") + ". " + station.getStationName();
                    }
                }
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.bus2);
                Marker marker = this.map.addMarker(new MarkerOptions().position(latLng).title(markerTitle).icon(bitmapDescriptor));
                markers.put(marker, station);
            }
            polylineOptions.add(latLng);
        }
        this.map.addPolyline(polylineOptions);
        // The marker is used as a key to find its station, and that station goes into the
        // "station" extra that ArrivalActivity receives.
        this.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
            public void onInfoWindowClick(Marker marker) {
                Station station = markers.get(marker);
                Intent intent = new Intent(StopMapActivity.this, ArrivalActivity.class);
                intent.putExtra("station", station);
                startActivity(intent);
            }
        });
        // The my-location layer is turned on only if fine-location permission is already granted.
        // This code never asks for the permission.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.map.setMyLocationEnabled(true);
        } else {
            this.map.setMyLocationEnabled(false);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes this screen. The method returns true for every item, so the
        // selection is always reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
