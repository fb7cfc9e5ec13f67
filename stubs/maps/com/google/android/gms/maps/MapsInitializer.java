// Stand-in for the Google Maps Android API (no registry serves it): keeps the context that assets are loaded through.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static Context context;

    public static void initialize(Context context) {
        MapsInitializer.context = context;
    }
}
