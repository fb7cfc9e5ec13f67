package jp.gr.java_conf.pgrs.metro;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

//徒歩ルート検索(Directions API呼び出し) → RouteInformationをcallback
public class SearchRoute extends AsyncTask<LatLng, Void, RouteInformation> {

	public static final String endpoint = System.getProperty("directions.endpoint", "https://maps.googleapis.com/maps/api/directions/json");
	public static final String route = "?origin={1},{2}&destination={3},{4}&sensor=false&mode=walking";

	private static RestTemplate restTemplate = new RestTemplate();

	static{
		restTemplate.getMessageConverters().add(new StringHttpMessageConverter(Charset.forName("UTF-8")));
	}

	private SearchRouteResultCallback callback_;

	public SearchRoute(SearchRouteResultCallback callback) {
		this.callback_ = callback;
	}

	public void search(LatLng origin, LatLng dest){
		execute(origin, dest);
	}

	//各stepの始点と最後のstepの終点を経路の点とする
	private static HashMap<String, String> point(JSONObject location) throws JSONException{
		HashMap<String, String> point = new HashMap<String, String>();
		point.put("lat", String.valueOf(location.getDouble("lat")));
		point.put("lng", String.valueOf(location.getDouble("lng")));
		return point;
	}

	//jsonをパースしてRouteInformationに.距離(m)と時間(秒)は最初のルートのlegsの合計
	private static RouteInformation parseRoute(String json) throws JSONException{
		JSONObject root = new JSONObject(json);
		if(!"OK".equals(root.getString("status")))return null;
		JSONArray routeAry = root.getJSONArray("routes");
		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
		int distance = 0, duration = 0;

		for (int i = 0; i < routeAry.length(); i++) {
			List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
			JSONArray legs = routeAry.getJSONObject(i).getJSONArray("legs");
			JSONObject end = null;
			for (int j = 0; j < legs.length(); j++) {
				JSONObject leg = legs.getJSONObject(j);
				if(i == 0){
					distance += leg.getJSONObject("distance").getInt("value");
					duration += leg.getJSONObject("duration").getInt("value");
				}
				JSONArray steps = leg.getJSONArray("steps");
				for (int k = 0; k < steps.length(); k++) {
					path.add(point(steps.getJSONObject(k).getJSONObject("start_location")));
					end = steps.getJSONObject(k).getJSONObject("end_location");
				}
			}
			if(end != null)path.add(point(end));
			routes.add(path);
		}
		return new RouteInformation(routes, distance, duration);
	}

	@Override
	protected RouteInformation doInBackground(LatLng... param) {
		try{
			String result = restTemplate.getForObject(endpoint + route, String.class,
					String.valueOf(param[0].latitude), String.valueOf(param[0].longitude),
					String.valueOf(param[1].latitude), String.valueOf(param[1].longitude));
			return parseRoute(result);
		}catch(RestClientException e){
			e.printStackTrace();
		}catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}

	//非同期的に得たルートをCallbackする.取れなければ何もしない
	@Override
	protected void onPostExecute(RouteInformation routeInfo) {
		if(routeInfo != null)callback_.notifyRoute(routeInfo);
	}
}
