/*
 * Describes one exit search for MetroApiConnector: either a circle given by longitude, latitude
 * and radius, or every datapoint, optionally elevators only.
 */
package jp.gr.java_conf.pgrs.metro;

public class SearchCondition {
	private double lon, lat;
	private int rad;
	/**
	 * In full mode lon, lat and rad stay 0 and go unused; in circle mode onlyElevator stays false.
	 */
	private boolean datapointsMode, onlyElevator = false;
	
	public SearchCondition(double lon, double lat, int rad){
		datapointsMode = false;
		this.lon=lon;
		this.lat=lat;
		this.rad=rad;
	}
	
	//全てのpointを取得(onlyElevator==true でエレベータのみ)
	public SearchCondition(boolean onlyElevator){
		datapointsMode = true;
		this.onlyElevator = onlyElevator;
	}
	
	public boolean isOnlyElevator(){return onlyElevator;}
	public double getLon(){return lon;}
	public double getLat(){return lat;}
	public int getRad(){return rad;}
	public boolean getDatapointsMode(){return datapointsMode;}
}
