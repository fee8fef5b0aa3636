/* Stand-in for the Google Maps Android API, which needs Google Play services on the device: only what the app calls. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
