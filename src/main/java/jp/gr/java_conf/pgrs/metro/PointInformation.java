/*
 * Parses the API's JSON array of points into objects, one per element, with one field per JSON
 * key. It also derives a station name from a point's title.
 */
package jp.gr.java_conf.pgrs.metro;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//APIからの出入口応答に関して以下の情報を取得
public class PointInformation{
	/**
	 * Each field mirrors the JSON key in its trailing comment.
	 */
	private String at_id;//@id
	private String at_type; //@type
	private String ug_region; //ug:region
	private Double geo_long; //geo:long
	private Double geo_lat; //geo:lat
	private Double ug_floor; //ug:floor
	private String dc_title; //dc:title
	private String ugsrv_categoryName; //ugsrv:categoryName

	public String getAt_id() {return at_id;}
	public String getAt_type() {return at_type;}
	public String getUg_region() {return ug_region;}
	public Double getGeo_long() {return geo_long;}
	public Double getGeo_lat() {return geo_lat;}
	public Double getUg_floor() {return ug_floor;}
	public String getDc_title() {return dc_title;}
	public String getUgsrv_categoryName() {return ugsrv_categoryName;}

	public String getAll(){
		return "@id:"+at_id+",@type:"+at_type+",ug:region:"+ug_region+",geo:long:"+geo_long+",geo:lat:"+geo_lat+",ug:floor:"+ug_floor+",dc:title:"+dc_title+",ugsrv:categoryName:"+ugsrv_categoryName;
	}
	
	//jsonをパースしてインスタンス化.ug:regionが無いものに関してはnullとする
	public static ArrayList<PointInformation> CreatePointInformationArray(String json) throws JSONException {
		// The input must be a JSON array text, otherwise JSONException is thrown.
		JSONArray rootAry = new JSONArray(json);
		ArrayList<PointInformation> itemArray = new ArrayList<PointInformation>();

		// Iterates from the last element to the first, so the returned list is in reverse response
		// order.
		for (int i = rootAry.length(); --i >= 0;) {
			PointInformation item = new PointInformation();
			JSONObject jsonObject = rootAry.getJSONObject(i);
			item.at_id = jsonObject.getString("@id");
			item.at_type = jsonObject.getString("@type");
		//地上のモノはug:regionの値が無い
			try{
				item.ug_region = jsonObject.getString("ug:region");
			}
			catch(JSONException e){
				//ug:regionが無ければnullのまま
			}
			// Every key except ug:region is required. A missing key throws and aborts the whole
			// parse, not just this item.
			item.geo_long = jsonObject.getDouble("geo:long");
			item.geo_lat = jsonObject.getDouble("geo:lat");
			item.ug_floor = jsonObject.getDouble("ug:floor");
			item.dc_title = jsonObject.getString("dc:title");
			item.ugsrv_categoryName = jsonObject.getString("ugsrv:categoryName"); 
			itemArray.add(item);
		}
		return itemArray;
	}
	
	//titleに駅名が入っているので、「出入口」「エレベータ」以降を除いたものを駅名とみなす
	public String estimateStationName(){
		// Cuts everything from the first 出入口 or エレベータ onward, so 銀座駅出入口A1 becomes 銀座駅. A title
		// without either word comes back unchanged.
		return getDc_title().replaceAll("((出入口)|(エレベータ)).*", "");
	}
}
