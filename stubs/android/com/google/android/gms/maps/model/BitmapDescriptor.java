/* Stand-in for the Google Maps Android API, which needs Google Play services on the device: only what the app calls. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    /** The drawable that the marker shows. */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
