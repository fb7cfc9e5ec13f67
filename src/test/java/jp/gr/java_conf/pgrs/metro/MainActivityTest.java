package jp.gr.java_conf.pgrs.metro;

import static jp.gr.java_conf.pgrs.metro.Start.at;
import static jp.gr.java_conf.pgrs.metro.Start.launch;
import static jp.gr.java_conf.pgrs.metro.Start.map;
import static jp.gr.java_conf.pgrs.metro.Start.settle;
import static jp.gr.java_conf.pgrs.metro.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import jp.gr.java_conf.pgrs.metro.stubs.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private static Set<String> titles(GoogleMap map)
    {
        Set<String> titles = new TreeSet<String>();
        for (Marker marker : map.markers) titles.add(marker.getTitle());
        return titles;
    }

    private static Marker marker(GoogleMap map, String title)
    {
        for (Marker marker : map.markers) if (marker.getTitle().equals(title)) return marker;
        throw new AssertionError(title);
    }

    private static void assertAt(double lat, double lng, LatLng latLng)
    {
        assertEquals(lat, latLng.latitude, 1e-9);
        assertEquals(lng, latLng.longitude, 1e-9);
    }

    @Test
    public void startWithoutLocationGoesToTokyoWithElevatorsOnly() throws Exception
    {
        MainActivity activity = launch(null);
        GoogleMap map = map(activity);
        assertAt(35.675810, 139.745070, map.cameraTarget);
        assertEquals(15.0f, map.cameraZoom, 0);
        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButton_elevator)).isChecked());
        assertNull(map.infoWindowMarker);
        assertTrue(map.polylines.isEmpty());
    }

    @Test
    public void entrancesGetMarkersWithStationIconsAndClosedOnesAreLeftOff() throws Exception
    {
        GoogleMap map = map(launch(null));
        assertEquals("[虎ノ門エレベータ1, 霞ケ関エレベータ1]", titles(map).toString());
        Marker marker = marker(map, "霞ケ関エレベータ1");
        assertAt(35.6733, 139.7512, marker.getPosition());
        assertEquals("station_number_icon/M/station_icon_m-15.png", marker.icon.assetName);

        StandInServers.metroDown = true;
        try
        {
            assertTrue(map(launch(null)).markers.isEmpty());
        }
        finally
        {
            StandInServers.metroDown = false;
        }
    }

    @Test
    public void toggleFetchesAgainAndShowsTheNearestRouteOnceMore() throws Exception
    {
        MainActivity activity = launch(at(35.6738, 139.7517));
        GoogleMap map = map(activity);
        ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.toggleButton_elevator);
        toggle.performClick();
        settle();
        assertEquals("[国会議事堂前出入口1, 池袋出入口C3, 虎ノ門エレベータ1, 虎ノ門出入口3, 霞ケ関エレベータ1, 霞ケ関出入口A1]", titles(map).toString());
        assertEquals("霞ケ関出入口A1", map.infoWindowMarker.getTitle());
        assertAt(35.6737, 139.7516, map.polylines.get(0).points.get(1));
        toggle.performClick();
        settle();
        assertEquals("[虎ノ門エレベータ1, 霞ケ関エレベータ1]", titles(map).toString());
        assertEquals("霞ケ関エレベータ1", map.infoWindowMarker.getTitle());
        assertEquals(1, map.polylines.size());

        // エレベータのみに戻すと 1600m 以内に無くなる: 消えた出入口へのルートは出さない
        activity = launch(at(35.7300, 139.7110));
        map = map(activity);
        toggle = (ToggleButton) activity.findViewById(R.id.toggleButton_elevator);
        toggle.performClick();
        settle();
        assertEquals("池袋出入口C3", map.infoWindowMarker.getTitle());
        toggle.performClick();
        settle();
        assertNull(map.infoWindowMarker);
        assertTrue(map.polylines.isEmpty());
    }

    @Test
    public void nearestEntranceWithin1600mGetsItsRoute() throws Exception
    {
        GoogleMap map = map(launch(at(35.6738, 139.7517)));
        assertAt(35.6738, 139.7517, map.cameraTarget);
        assertEquals("霞ケ関エレベータ1", map.infoWindowMarker.getTitle());
        assertEquals(1, map.polylines.size());

        map = map(launch(at(35.60, 139.60)));
        assertNull(map.infoWindowMarker);
        assertTrue(map.polylines.isEmpty());
    }

    @Test
    public void walkingRouteIsDrawnAndWrittenAndReplacesTheLastOne() throws Exception
    {
        GoogleMap map = map(launch(at(35.6615, 139.7502)));
        Polyline route = map.polylines.get(0);
        assertAt(35.6615, 139.7502, route.points.get(0));
        assertAt(35.6705, 139.7502, route.points.get(1));
        assertEquals(12f, route.width, 0);
        assertEquals(0xdd00b3fd, route.color);
        assertEquals("虎ノ門エレベータ1", text(map.infoWindow.findViewById(R.id.textView_entrance_info)));
        assertEquals("徒歩 約13分、1.0km", text(map.infoWindow.findViewById(R.id.textView_route_info)));

        map.tapMarker(marker(map, "霞ケ関エレベータ1"));
        settle();
        assertEquals(1, map.polylines.size());
        assertAt(35.6733, 139.7512, map.polylines.get(0).points.get(1));
        assertEquals("霞ケ関エレベータ1", text(map.infoWindow.findViewById(R.id.textView_entrance_info)));
    }

    @Test
    public void markerTapWithoutLocationShowsItsTitleOnly() throws Exception
    {
        GoogleMap map = map(launch(null));
        map.tapMarker(marker(map, "虎ノ門エレベータ1"));
        settle();
        assertEquals("虎ノ門エレベータ1", text(map.infoWindow.findViewById(R.id.textView_entrance_info)));
        assertTrue(map.polylines.isEmpty());
    }

    @Test
    public void infoWindowTapStartsWalkingNavigation() throws Exception
    {
        MainActivity activity = launch(null);
        GoogleMap map = map(activity);
        map.tapMarker(marker(map, "霞ケ関エレベータ1"));
        map.tapInfoWindow();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.google.android.maps.driveabout.app.NavigationActivity", intent.getComponent().getClassName());
        assertEquals("google.navigation:///?ll=35.6733,139.7512&title=霞ケ関エレベータ1&mode=w", intent.getData().toString());
    }

    @Test
    public void firstLocationFixMovesTheCameraAndEachBecomesTheRouteStart() throws Exception
    {
        GoogleMap map = map(launch(null));
        map.fixLocation(at(35.6700, 139.7500));
        map.fixLocation(at(35.6710, 139.7490));
        assertAt(35.6700, 139.7500, map.cameraTarget);
        map.tapMarker(marker(map, "虎ノ門エレベータ1"));
        settle();
        assertAt(35.6710, 139.7490, map.polylines.get(0).points.get(0));
    }

    @Test
    public void locationServicesOffAsksToOpenTheSettings() throws Exception
    {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = launch(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("位置情報サービスが無効です", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        map(activity).tapMyLocationButton();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void infoButtonOpensTheInfoDialog() throws Exception
    {
        MainActivity activity = launch(null);
        activity.findViewById(R.id.imageButton_info).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.id.LinearLayout_info_dialog, shadowOf(dialog).getView().getId());
    }
}
