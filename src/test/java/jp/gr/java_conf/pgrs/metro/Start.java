package jp.gr.java_conf.pgrs.metro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import jp.gr.java_conf.pgrs.metro.stubs.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

// アプリの起動: ホストの Robolectric で MainActivity を開き、地図に出たものを表示して終わる.
// mvn test -Dtest=Start [-Dfix=緯度,経度] (fix が無ければ現在地無し)
@RunWith(RobolectricTestRunner.class)
public class Start
{
    private static final AtomicInteger pending_ = new AtomicInteger();
    private static volatile RuntimeException failure_;

    @Test
    public void start() throws Exception
    {
        String fix = System.getProperty("fix");
        String[] latLng = fix == null ? null : fix.split(",");
        Activity activity = launch(fix == null ? null : at(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
        GoogleMap map = map(activity);
        for (Marker marker : map.markers)
        {
            System.out.println("marker: " + marker.getTitle() + " " + marker.getPosition() + " " + marker.icon.assetName);
        }
        if (map.infoWindow != null)
        {
            System.out.println("info window: " + text(map.infoWindow.findViewById(R.id.textView_entrance_info))
                               + " / " + text(map.infoWindow.findViewById(R.id.textView_route_info)));
        }
        for (Polyline route : map.polylines)
        {
            System.out.println("route: " + route.points);
        }
        System.out.println("camera: " + map.cameraTarget + " zoom " + map.cameraZoom);
    }

    // スタンドインのサーバーを立て、位置情報を許可し、GPS の最新位置 fix (null なら無し) を与えて MainActivity を開く
    static MainActivity launch(Location fix) throws Exception
    {
        StandInServers.start();
        failure_ = null;
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending_.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try
                {
                    task.run();
                }
                catch (RuntimeException e)
                {
                    failure_ = e;
                }
                finally
                {
                    pending_.decrementAndGet();
                }
            });
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (fix != null)
        {
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    // 非同期処理とその結果が全て済むまでメインルーパーを回す.バックグラウンドで落ちたらその例外を投げる
    static void settle() throws InterruptedException
    {
        do
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        while (pending_.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
        if (failure_ != null) throw failure_;
    }

    static Location at(double lat, double lng)
    {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    static GoogleMap map(Activity activity)
    {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    static String text(Object view)
    {
        return ((TextView) view).getText().toString();
    }
}
