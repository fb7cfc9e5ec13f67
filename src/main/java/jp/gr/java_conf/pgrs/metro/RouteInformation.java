/*
 * Carries a route search result. Each route is a list of point maps with "lat" and "lng" strings,
 * plus a total distance and duration that RootInfoWindowAdapter shows as km and minutes.
 */
package jp.gr.java_conf.pgrs.metro;

import java.util.HashMap;
import java.util.List;

public class RouteInformation {
	List<List<HashMap<String, String>>> routes_;
	int distance_;
	int duration_;
	
	public RouteInformation(List<List<HashMap<String, String>>> routes, int distance, int duration){
		routes_ = routes;
		distance_ = distance;
		duration_ = duration;
	}
	
	public List<List<HashMap<String, String>>> getRoutes(){return routes_;}
	public int getDistance(){return distance_;}
	public int getDuration(){return duration_;}
}
