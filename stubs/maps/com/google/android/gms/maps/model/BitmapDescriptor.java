// Stand-in for the Google Maps Android API (no registry serves it): an icon loaded from an asset.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final String assetName;

    BitmapDescriptor(String assetName) {
        this.assetName = assetName;
    }
}
