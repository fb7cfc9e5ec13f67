// Stand-in for the Google Maps Android API (no registry serves it): a line drawn on the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Polyline {
    private final GoogleMap map_;
    public final List<LatLng> points;
    public final float width;
    public final int color;

    public Polyline(GoogleMap map, PolylineOptions options) {
        map_ = map;
        points = options.points;
        width = options.width;
        color = options.color;
    }

    public void remove() {
        map_.polylines.remove(this);
    }
}
