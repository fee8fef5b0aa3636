/* Stand-in for the Google Maps Android API, which needs Google Play services on the device: only what the app calls. */
package com.google.android.gms.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    /** Not in the real API: the icon the stand-in shows, null for the default marker. */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }
}
