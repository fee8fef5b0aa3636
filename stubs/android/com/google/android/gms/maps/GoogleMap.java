/*
 * Stand-in for the Google Maps map, which needs Google Play services on the device. It keeps the
 * camera, the markers and the polylines; its view lists the markers' titles (each row tagged with
 * its Marker), and a tap on a row calls the info-window listener, as a tap on an info window does.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public class GoogleMap {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    final ScrollView view;
    private final LinearLayout rows;
    private CameraPosition cameraPosition;
    private final ArrayList<Polyline> polylines = new ArrayList<>();
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(Context context) {
        view = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        view.addView(rows);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        TextView row = new TextView(view.getContext());
        row.setText(marker.getTitle());
        row.setPadding(16, 16, 16, 16);
        if (options.getIcon() != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
        }
        row.setTag(marker);
        row.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        rows.addView(row);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options.getPoints());
        polylines.add(polyline);
        return polyline;
    }

    /** Not in the real API: what a test of the stand-in reads instead of the drawn lines. */
    public ArrayList<Polyline> getPolylines() {
        return polylines;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** There is no device location here to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }
}
