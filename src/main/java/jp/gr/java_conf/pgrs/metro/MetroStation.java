/*
 * Holds a station name taken from an exit's title and supplies the station's map icon through
 * IconResource.
 */
package jp.gr.java_conf.pgrs.metro;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class MetroStation {
	private String name_;
	
	public MetroStation(String name){
		name_ = name;
	}
	
	public static MetroStation getStationByEntrance(PointInformation pointInfo){
		return new MetroStation(pointInfo.estimateStationName());
	}
	
	public BitmapDescriptor getIcon(){
		return IconResource.getIconResource(this);
	}
	public String getName(){return name_;}
}
