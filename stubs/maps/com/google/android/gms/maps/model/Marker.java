// Stand-in for the Google Maps Android API (no registry serves it): a marker keeps a copy of its options.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map_;
    private final String title_;
    private final LatLng position_;
    public final BitmapDescriptor icon;

    public Marker(GoogleMap map, MarkerOptions options) {
        map_ = map;
        title_ = options.title;
        position_ = options.position;
        icon = options.icon;
    }

    public String getTitle() {
        return title_;
    }

    public LatLng getPosition() {
        return position_;
    }

    public void showInfoWindow() {
        map_.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map_.infoWindowMarker == this;
    }
}
