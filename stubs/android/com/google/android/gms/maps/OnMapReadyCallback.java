/*
 * Stand-in for Google Maps for Android (a map renderer that cannot be had here): only the members
 * this app calls. See the README.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
