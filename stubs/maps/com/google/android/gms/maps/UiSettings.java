// Stand-in for the Google Maps Android API (no registry serves it).
package com.google.android.gms.maps;

public final class UiSettings {
    boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
