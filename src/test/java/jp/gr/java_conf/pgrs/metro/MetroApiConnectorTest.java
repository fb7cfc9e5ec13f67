package jp.gr.java_conf.pgrs.metro;

import static jp.gr.java_conf.pgrs.metro.Start.launch;
import static jp.gr.java_conf.pgrs.metro.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class MetroApiConnectorTest
{
    @Test
    public void radiusSearchHandsThePoisWithinTheRadiusToItsCallback() throws Exception
    {
        launch(null);
        final Map<String, PointInformation> found = new TreeMap<String, PointInformation>();
        SearchResultCallback callback = new SearchResultCallback()
        {
            @Override
            public void setPointInformation(ArrayList<PointInformation> pointInfoArray)
            {
                for (PointInformation point : pointInfoArray) found.put(point.getDc_title(), point);
            }
        };
        // ug:floor の無い POI が範囲にあれば何も渡さない
        new MetroApiConnector(callback).execute(new SearchCondition(139.7010, 35.6590, 300));
        settle();
        assertTrue(found.isEmpty());
        new MetroApiConnector(callback).execute(new SearchCondition(139.7507, 35.6720, 300));
        settle();
        assertEquals("[虎ノ門エレベータ1, 虎ノ門出入口3, 霞ケ関エレベータ1, 霞ケ関トイレ1, 霞ケ関出入口A1]", found.keySet().toString());
        // 地上の出入口には ug:region が無い
        assertNull(found.get("虎ノ門出入口3").getUg_region());
        assertNotNull(found.get("霞ケ関出入口A1").getUg_region());
        assertEquals(0.0, found.get("虎ノ門出入口3").getUg_floor(), 0);
    }

    @Test
    public void failedRouteSearchHandsNothingOn() throws Exception
    {
        launch(null);
        final boolean[] notified = {false};
        new SearchRoute(new SearchRouteResultCallback()
        {
            @Override
            public void notifyRoute(RouteInformation routeInfo)
            {
                notified[0] = true;
            }
        }).search(new LatLng(Double.NaN, Double.NaN), new LatLng(35.6733, 139.7512));
        settle();
        assertFalse(notified[0]);
    }
}
