// Stand-in for the Google Maps Android API (no registry serves it): loads the asset through the context given to
// MapsInitializer.initialize, so that a missing icon fails as on a device.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.MapsInitializer;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromAsset(String assetName) {
        try (InputStream in = MapsInitializer.context.getAssets().open(assetName)) {
            return new BitmapDescriptor(assetName);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to load asset: " + assetName, e);
        }
    }
}
