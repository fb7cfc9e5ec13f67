/*
 * Fills map marker info windows and draws a walking route. getInfoContents puts the marker title
 * into one reused view and remembers the marker. DrawRoute starts a SearchRoute whose result
 * arrives in CallbackRouteImpl.notifyRoute. That method replaces the previous polyline, writes the
 * time and distance text, and re-shows the remembered marker's window so the new text appears.
 */
package jp.gr.java_conf.pgrs.metro;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RootInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
 
    private View infoWindow_;
    private TextView routeInfoView_;
    private TextView entranceInfoView_;
    private GoogleMap map_;
    /**
     * Last marker whose contents were requested; notifyRoute uses it to refresh the open window.
     */
    private Marker destination_;
    /**
     * Current route line, kept so that the next result can remove it first.
     */
    private Polyline polylineRoute_;
 
    public RootInfoWindowAdapter(View infoWindow, GoogleMap map) {
    	infoWindow_ = infoWindow;
    	routeInfoView_ = (TextView) infoWindow_.findViewById(R.id.textView_route_info);
    	entranceInfoView_ = (TextView) infoWindow_.findViewById(R.id.textView_entrance_info);
    	map_ = map;
    	destination_ = null;
    	polylineRoute_ = null;
    }
 
    @Override
	public View getInfoContents(Marker marker) {
    	destination_ = marker;
    	entranceInfoView_.setText(marker.getTitle());
    	// The same view object is returned for every marker, with only its text changed.
    	return infoWindow_;
    }
 
    @Override
    public View getInfoWindow(Marker marker) {
        // InfoWindowの枠は変更せず中身だけ変更するので無し
        return null;
    }

    //ルート検索結果を受け取って経路を描画する
    private class CallbackRouteImpl implements SearchRouteResultCallback{
        @Override
        public void notifyRoute(RouteInformation routeInfo) {
        	List<List<HashMap<String, String>>> routes = routeInfo.getRoutes();

            PolylineOptions lineOptions = null;
        
            // Removing the old line keeps at most one route drawn.
            if(polylineRoute_!=null)polylineRoute_.remove();
            if(routes.size() != 0){
                // Traversing through all the routes
                for (int i = 0; i < routes.size(); i++) {
                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                    // lineOptions is replaced for each route, so the single polyline added after
                    // the loop holds only the last route's points.
                    lineOptions = new PolylineOptions();
 
                    // Fetching i-th route
                    List<HashMap<String, String>> path = routes.get(i);

                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        // Each point map must hold "lat" and "lng" strings that parse as doubles,
                        // or a NumberFormatException ends the callback.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
 
                    // Adding all the points in the route to LineOptions
                    lineOptions.addAll(points);
                    lineOptions.width(12);
                    // ARGB value: alpha 0xdd makes the line slightly translucent.
                    lineOptions.color(0xdd00b3fd);
                }

                polylineRoute_=map_.addPolyline(lineOptions);
            }
            // For example, duration 750 and distance 1234 give 徒歩 約13分、1.2km, because 12.5 is
            // rounded half-up. The text is updated even when no route was returned.
            routeInfoView_.setText(String.format("徒歩 約%.0f分、%.1fkm", (double)routeInfo.getDuration()/60, (double)routeInfo.getDistance()/1000));
            // showInfoWindow asks for the contents again, so an open window redraws with the new
            // route text.
            if(destination_!=null && destination_.isInfoWindowShown())destination_.showInfoWindow();
        }
    }
    
    public void DrawRoute(LatLng dest, Location start){
        SearchRoute route = new SearchRoute(new CallbackRouteImpl());
        // Converts the start Location to a LatLng. The answer comes back asynchronously through
        // notifyRoute.
        route.search(new LatLng(start.getLatitude(), start.getLongitude()), dest);
    }
}
