/*
 * Shows entrances from the Metro API as markers on a Google map, and on request the route to one
 * from the user's position. Toggling the elevator button triggers a new API query with that
 * filter, and each result set arrives in CallbackImpl. CallbackImpl then replaces every marker,
 * finds the nearest entrance under 1600 metres and, once per query cycle, shows its info window
 * and route. The location listener, the last-known GPS fix and the callback all share
 * currentLocation_, so routes and the nearest entrance exist only once a location has been
 * obtained. Clicking an info window starts walking navigation to that entrance.
 */
package jp.gr.java_conf.pgrs.metro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity
{
    /**
     * Holds the markers currently on the map; it is cleared and refilled with each API result so
     * info-window clicks can be matched against it.
     */
    private List<Marker> markerArray_;
    private CallbackImpl callback_;
    private GoogleMap map_;
    private LocationManager locationManager_;
    /**
     * Written both by the last-known GPS fix in onCreate and by the my-location listener; null
     * until one of them yields a position.
     */
    private Location currentLocation_;
    /**
     * Passed into each SearchCondition; its initial true value also sets the toggle's starting
     * state.
     */
    private boolean onlyElevator_ = true;
    private AlertDialog infoDialog_;

    private RootInfoWindowAdapter rootInfoWindowAdapter_;
    /**
     * While true, the next result set that has both a location and a nearest entrance draws that
     * route; cleared after drawing and set again on each toggle.
     */
    private boolean showShortestRootOnce_ = true;
    /**
     * Reset to null at the start of every result set, so it never points at a marker from a
     * previous query.
     */
    private Marker nearestMarker_;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        markerArray_ = new ArrayList<Marker>();
        callback_ = new CallbackImpl();

        // Google Maps
        MapsInitializer.initialize(this);
        map_ = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
        .getMap();

        locationManager_ =
            (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Set the locations of Metro entrances to map
        callMetroApi();

        // set listeners
        map_.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener()
        {
            // Only the first non-null fix moves the camera, so later updates do not keep pulling
            // the view away from where the user has panned.
            private boolean first_ = true;

            @Override
            public void onMyLocationChange(Location location)
            {
                if (location != null)
                {
                    currentLocation_ = location;
                    if (first_)
                    {
                        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                        map_.animateCamera(CameraUpdateFactory.newLatLng(latlng));
                        first_ = false;
                    }
                }
            }
        });

        map_.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener()
        {
            @Override
            public boolean onMyLocationButtonClick()
            {
                if (!locationManager_.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    showDialogLocationSettings();
                }

                // Returning false keeps the map's default behaviour of centring on the user's
                // location.
                return false;
            }
        });

        rootInfoWindowAdapter_ = new RootInfoWindowAdapter(getLayoutInflater().inflate(R.layout.entrance_info, null), map_);
        map_.setInfoWindowAdapter(rootInfoWindowAdapter_);
        map_.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                // The info window is opened here because returning true below suppresses the map's
                // default marker handling.
                marker.showInfoWindow();

                // Without a known location there is no start point, so only the info window is
                // shown.
                if (currentLocation_ != null)
                {
                    rootInfoWindowAdapter_.DrawRoute(marker.getPosition(), currentLocation_);
                }

                return true;
            }
        });

        map_.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
        {
            @Override
            public void onInfoWindowClick(Marker clickedMarker)
            {
                // Only markers from the current result set trigger navigation; the loop stops at
                // the first match.
                for (Marker marker : markerArray_)
                {
                    if (clickedMarker.equals(marker))
                    {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.driveabout.app.NavigationActivity");
                        // Builds a navigation URI from the marker's latitude, longitude and title,
                        // with walking mode.
                        Uri uri = Uri.parse("google.navigation:///?ll=" + marker.getPosition().latitude + "," + marker.getPosition().longitude + "&title=" + marker.getTitle() + "&mode=w");
                        intent.setData(uri);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });

        map_.setMyLocationEnabled(true);
        UiSettings settings = map_.getUiSettings();
        settings.setMyLocationButtonEnabled(true);

        // May return null, for example when no GPS fix has been recorded yet; the listener fills
        // the field in later.
        currentLocation_ = locationManager_.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (currentLocation_ != null)
        {
            map_.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(currentLocation_.getLatitude(), currentLocation_.getLongitude())
                    , 15.0f));
        }
        else
        {
            // 最新の現在地が取れなければ東京に飛ぶ
            map_.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(35.675810, 139.745070), 15.0f));
        }

        ToggleButton btn = (ToggleButton)findViewById(R.id.toggleButton_elevator);
        btn.setChecked(onlyElevator_);
        btn.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                onlyElevator_ = isChecked;
                // Re-arms the automatic route so the nearest entrance under the new filter is
                // highlighted when its results arrive.
                showShortestRootOnce_ = true;
                callMetroApi();
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.info_dialog,
                                       (ViewGroup) findViewById(R.id.LinearLayout_info_dialog));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        // Built once and reused on every info-button click.
        infoDialog_ = builder.create();

        ImageButton button_info = (ImageButton)findViewById(R.id.imageButton_info);
        button_info.setOnClickListener(new ImageButton.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                infoDialog_.show();
            }
        });
    }

    private void callMetroApi()
    {
        MetroApiConnector connector = new MetroApiConnector(callback_);
        connector.execute(new SearchCondition(onlyElevator_));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including right after onCreate and on return from the settings
        // screen, so the prompt keeps appearing while GPS stays off.
        if (!locationManager_.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            showDialogLocationSettings();
        }
    }

    /**
     * Builds a new dialog on each call; "設定" opens the system location settings and "無視" only
     * dismisses.
     */
    private void showDialogLocationSettings()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("位置情報サービスが無効です");
        alertDialogBuilder.setMessage("このアプリでは現在地情報を利用します。位置情報へのアクセスをオンにしてください。");
        alertDialogBuilder.setPositiveButton("設定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        });
        alertDialogBuilder.setNegativeButton("無視", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                //何もしない
            }
        });
        AlertDialog ad = alertDialogBuilder.create();
        ad.show();
    }

    /**
     * Receives each query's entrances, rebuilds all markers and chooses the nearest one for the
     * automatic route.
     */
    private class CallbackImpl implements SearchResultCallback
    {
        @Override
        public void setPointInformation(ArrayList<PointInformation> pointArray)
        {
            // Works as a distance cap in metres: with entrances at 800 m and 1200 m the 800 m one
            // wins, and if every entrance is 1600 m or farther, none is chosen.
            float shortestDistance = 1600;
            Marker markerWork = null;

            // One options object is reused; each addMarker call takes the title, position and icon
            // set just before it.
            MarkerOptions markerOpts = new MarkerOptions();
            markerArray_.clear();
            // Clearing the map also removes any route drawn earlier, so markers and overlays
            // always reflect only this result set.
            map_.clear();
            nearestMarker_ = null;

            for (PointInformation entrance : pointArray)
            {
                // Entries whose title contains 閉 get no marker and are never candidates for the
                // nearest entrance.
                if (entrance.getDc_title().contains("閉"))
                {
                    continue;
                }

                markerOpts.title(entrance.getDc_title())
                .position(new LatLng(entrance.getGeo_lat(), entrance.getGeo_long()))
                .icon(MetroStation.getStationByEntrance(entrance).getIcon());

                Marker marker = map_.addMarker(markerOpts);
                markerArray_.add(marker);

                if (currentLocation_ != null)
                {
                    float results[] = new float[1];
                    Location.distanceBetween(currentLocation_.getLatitude(),
                            currentLocation_.getLongitude(),
                            marker.getPosition().latitude,
                            marker.getPosition().longitude,
                            results);
                    // A strict comparison means that between equally distant entrances, the
                    // earlier one in pointArray is kept.
                    if (results[0] < shortestDistance)
                    {
                        shortestDistance = results[0];
                        markerWork = marker;
                    }
                }
            }

            if (markerWork != null)
            {
                nearestMarker_ = markerWork;
            }

            // If the location is still unknown here, the flag stays true so a later result set can
            // still draw the route.
            if (showShortestRootOnce_ &&
                currentLocation_ != null &&
                nearestMarker_ != null)
            {
                showShortestRootOnce_ = false;
                nearestMarker_.showInfoWindow();
                rootInfoWindowAdapter_.DrawRoute(nearestMarker_.getPosition(), currentLocation_);
            }
        }
    }
}
