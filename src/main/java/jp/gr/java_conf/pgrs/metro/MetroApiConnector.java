/*
 * Fetches metro exit points from the metro open-data API off the UI thread and hands the parsed
 * list to a callback. doInBackground reads the first SearchCondition and chooses a query: either
 * every exit datapoint, or only the places inside a circle. Both branches build the URL from the
 * static string pieces, fetch it as text through the shared RestTemplate and parse it with
 * PointInformation.CreatePointInformationArray. A network or JSON failure makes the result null,
 * and onPostExecute then skips the callback.
 */
package jp.gr.java_conf.pgrs.metro;

import android.os.AsyncTask;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONException;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

//出入口検索(API呼び出し) → PointInformationの配列をcallback
public class MetroApiConnector extends AsyncTask<SearchCondition, Void, ArrayList<PointInformation>> {

	//全PointInformationをとりに行く場合
	public static final String endpoint = System.getProperty("metro.endpoint", "https://api.tokyometroapp.jp/api/v2/");
	public static final String datapoints = "datapoints?rdf:type=ug:Poi";
	public static final String categoryName = "&ugsrv:categoryName=出入口";
	public static final String elevator = "&dc:title=エレベータ";
	public static final String consumerKey = "&acl:consumerKey=YOUR_CONSUMER_KEY";
	
	//検索範囲で絞りたい場合
	public static final String place = "places?rdf:type=ug:Poi";
	/**
	 * {1}, {2} and {3} are URI template variables. RestTemplate fills them in order from the
	 * varargs in searchEntrance, giving longitude, latitude and radius.
	 */
	public static final String targetPlace = "&lon={1}&lat={2}&radius={3}";
	
	private static RestTemplate restTemplate = new RestTemplate();
	
	static{
		// Runs once when the class loads, so the converter is added to the one template that every
		// instance shares.
		restTemplate.getMessageConverters().add(new StringHttpMessageConverter(Charset.forName("UTF-8")));
	}
	
	private ArrayList<PointInformation> pointArray_;

	private SearchResultCallback callback_;
	
	public MetroApiConnector(SearchResultCallback callback) {
		this.callback_ = callback;
	}
	
	private ArrayList<PointInformation> searchEntrance(SearchCondition condition) throws JSONException{
		String result = null;
		
		// For example, lon 139.7, lat 35.6 and rad 500 expand to
		// ...places?rdf:type=ug:Poi&lon=139.7&lat=35.6&radius=500&acl:consumerKey=....
		String uri = endpoint + place + targetPlace + consumerKey;
		try{
			result = restTemplate.getForObject(uri, String.class, String.valueOf(condition.getLon()),String.valueOf(condition.getLat()),String.valueOf(condition.getRad()));
		}catch(RestClientException e){
			e.printStackTrace();
			return null;
		}

		pointArray_ = PointInformation.CreatePointInformationArray(result);
		return pointArray_;
	}
	
	private ArrayList<PointInformation> searchAllEntrance(boolean isElevator) throws JSONException{
		String result = null;
		
		String uri = endpoint + datapoints + categoryName + consumerKey;
		// The elevator filter goes after the key, which is fine because query parameter order does
		// not matter.
		if(isElevator)uri += elevator;
		try{
			result = restTemplate.getForObject(uri, String.class);
		}catch(RestClientException e){
			e.printStackTrace();
			return null;
		}

		pointArray_ = PointInformation.CreatePointInformationArray(result);
		return pointArray_;
	}
	
	@Override
	protected ArrayList<PointInformation> doInBackground(SearchCondition... param) {
		// Only the first element is read, so execute must be called with at least one
		// SearchCondition.
		if(param[0].getDatapointsMode()){
			try {
				return searchAllEntrance(param[0].isOnlyElevator());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			try {
				return searchEntrance(param[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	//非同期的に得たデータ配列をCallbackする.取れなければ何もしない
	@Override
	protected void onPostExecute(ArrayList<PointInformation> pointArray) {
		// Runs on the UI thread, so the callback can touch views directly.
		if(pointArray != null)callback_.setPointInformation(pointArray);
	}
}
