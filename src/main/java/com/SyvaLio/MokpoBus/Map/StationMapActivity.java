/*
 * Map screen for a single station. onCreate sets up the toolbar, insets and banner, reads the
 * station from the intent, and asks the map fragment for its map. onMapReady runs later and uses
 * that station to place the camera and marker. The station field is the only state the two steps
 * share, so it has to be assigned before getMapAsync is called.
 */
package com.SyvaLio.MokpoBus.Map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.SyvaLio.MokpoBus.Common.AD;
import com.SyvaLio.MokpoBus.Common.InsetsUtil;
import com.SyvaLio.MokpoBus.R;
import com.SyvaLio.MokpoBus.Station.Station;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows one station, from the "station" extra, as a marker with the camera on it.
 */
public class StationMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private Station station;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_map);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("지도");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        InsetsUtil.applySystemBarInsets(findViewById(R.id.rootLayout));
        station = (Station) getIntent().getSerializableExtra("station");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        LinearLayout adLayout = findViewById(R.id.adLayout);
        AD.getInstance().setAD1(this, adLayout);
    }

    public void onMapReady(GoogleMap map) {
        // Coordinates are stored as strings and parsed here. A value that is not a number throws
        // NumberFormatException.
        LatLng latLng = new LatLng(Double.parseDouble(station.getProperty("latitude")), Double.parseDouble(station.getProperty("longitude")));
        // Zoom level 16 frames the streets around the stop.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        map.addMarker(new MarkerOptions().position(latLng).title(station.getStationName()));
        // As on the route map, the location layer needs fine location already granted.
        map.setMyLocationEnabled(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Consumes every menu event. Only the home arrow closes the screen.
        return true;
    }
}
