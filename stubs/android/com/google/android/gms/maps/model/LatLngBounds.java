// Stand-in for Google Play services' com.google.android.gms.maps.model.LatLngBounds (not served by
// any registry here): a box from its south-west to its north-east corner.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
