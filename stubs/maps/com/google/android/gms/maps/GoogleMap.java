// Stand-in for the Google Maps Android API (no registry serves it), a renderer: it keeps what a map would show
// (markers, polylines, camera, the info window) and lets a person tap it and the my-location layer report a fix.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<Polyline> polylines = new ArrayList<Polyline>();
    public LatLng cameraTarget;
    public float cameraZoom;
    public Marker infoWindowMarker;
    public View infoWindow;

    private final UiSettings uiSettings_ = new UiSettings();
    private boolean myLocationEnabled_;
    private OnMyLocationChangeListener myLocationChangeListener_;
    private OnMyLocationButtonClickListener myLocationButtonClickListener_;
    private InfoWindowAdapter infoWindowAdapter_;
    private OnMarkerClickListener markerClickListener_;
    private OnInfoWindowClickListener infoWindowClickListener_;

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener_ = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener_ = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter_ = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener_ = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener_ = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled_ = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings_;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) cameraZoom = update.zoom;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        infoWindow = null;
    }

    // Marker.showInfoWindow: 地図と同じく InfoWindowAdapter に枠、無ければ中身を問う
    public void showInfoWindow(Marker marker) {
        View view = infoWindowAdapter_ == null ? null : infoWindowAdapter_.getInfoWindow(marker);
        if (view == null && infoWindowAdapter_ != null) view = infoWindowAdapter_.getInfoContents(marker);
        infoWindowMarker = marker;
        infoWindow = view;
    }

    // 人の操作と my-location レイヤー
    public void tapMarker(Marker marker) {
        if (markerClickListener_ == null || !markerClickListener_.onMarkerClick(marker)) showInfoWindow(marker);
    }

    public void tapInfoWindow() {
        if (infoWindowClickListener_ != null) infoWindowClickListener_.onInfoWindowClick(infoWindowMarker);
    }

    public void tapMyLocationButton() {
        if (uiSettings_.myLocationButtonEnabled && myLocationButtonClickListener_ != null) {
            myLocationButtonClickListener_.onMyLocationButtonClick();
        }
    }

    public void fixLocation(Location location) {
        if (myLocationEnabled_ && myLocationChangeListener_ != null) myLocationChangeListener_.onMyLocationChange(location);
    }
}
