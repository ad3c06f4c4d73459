/*
 * Feeds a location fix into the app's AMap listener by reflection, then opens Home position,
 * switches to list pattern, and checks the located staff row shows a nonzero executing count and a
 * zero distance.
 */
package com.lanvelin.position;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.talbenor.data.TeamApplication;

/**
 * J-STAFF-POSITION: after the phone's position is reported (312), Home 位置 in list pattern shows the located
 * staff with the workload the server counts (299). The map pattern needs AMap's tiles and is not checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PositionActivityTest {

	@Test
	public void locatedStaffWithWorkload() throws Exception {
		Activity main = SampleOrders.openMain();
		// The position is reported before the position screen is opened so the server already has
		// it.
		fix((TeamApplication) main.getApplication(), 39.983, 116.307, "中关村大街1号");
		// A condition that never holds makes this a plain one-second pause for the report to be
		// sent.
		Screens.waitFor(() -> false, 1000);
		SampleOrders.clickText(main, "位置");
		Activity position = Screens.next(5000);
		// The pattern image toggles from the map to the list, which is the only pattern checked.
		Screens.click(position, R.id.pattern_image);
		assertTrue(Screens.waitFor(() -> SampleOrders.find(position.findViewById(R.id.data_list), "王强") != null, 10000));
		// 王强 handles the executing sample order 空调不制冷 (and maybe others); his reported position is 0 m away
		String shown = Screens.show(position);
		// (?s) lets .* cross line breaks, and [1-9][0-9]* needs a count of at least 1 with no
		// leading zero: 执行中：3单 matches, 执行中：0单 does not.
		assertTrue(shown.matches("(?s).*执行中：[1-9][0-9]*单.*") && shown.contains("0m"));
	}

	/** AMap's location client reports a fix to the app's listener (no location service runs here). */
	private static void fix(TeamApplication app, double latitude, double longitude, String address) throws Exception {
		// Same address is used as address and POI name so either field the app reads carries it.
		AMapLocation location = new AMapLocation("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAddress(address);
		location.setPoiName(address);
		// Reads the listener field of the location manager's class by reflection; setAccessible
		// lets the test read it whatever its access.
		Field f = app.getLocationManager().getClass().getDeclaredField("listener");
		f.setAccessible(true);
		((AMapLocationListener) f.get(app.getLocationManager())).onLocationChanged(location);
	}
}
