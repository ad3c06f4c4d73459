/*
 * Per-bill marker record holding the map marker, bill id, bill-list index, url and coordinates,
 * all set by callers.
 */
package com.lanvelin.order.grab;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MarkerItem {
	
	public Marker marker;
	
	public int bill_id;
	
	public int index;
	
	public String url;
	
	public LatLng mLatLng;

}
