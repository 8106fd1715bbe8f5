/*
 * Checks the recharge outlet list and its map. The stub returns two outlets, one with an empty
 * place name, and the list must show only one row. With location granted and a simulated GPS fix,
 * the map page must hold one marker, center on that outlet's latitude and report the user's
 * latitude as location data. Clicking the marker must open an info window whose button shows the
 * outlet's place name.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.tordevia.tangshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stubserver.CardServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FillPlaceActivityTest {

    @Test
    public void outletsAreListedThenShownOnTheMapWithTheUsersPosition() {
        ModuleRun run = new ModuleRun();
        CardServer.outlets.clear();
        CardServer.outlets.add(outlet("E01", "火车站补登点", "118.1802", "39.6305"));
        // Outlet with an empty place name; the single list row and single marker show it is left
        // out.
        CardServer.outlets.add(outlet("E02", "", "118.2000", "39.6400"));
        shadowOf(run.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.63);
        here.setLongitude(118.18);
        // Feeds the fix through the shadow LocationManager, so the map's location request gets a
        // position.
        shadowOf((LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        FillPlaceActivity places = run.click(run.home("u8"), R.id.fill_places, FillPlaceActivity.class).get();
        ListView list = places.findViewById(R.id.rechange_unit_lv);
        run.until(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        FillPlaceMap map = run.click(places, R.id.img_map, FillPlaceMap.class).get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bMapView)).getMap();
        // Location arrives asynchronously, so the test waits until the map holds location data.
        run.until(() -> baiduMap.getLocationData() != null);
        assertEquals(1, baiduMap.getMarkers().size());
        // Center uses the outlet's EWD value, 39.6305, while the location data carries the
        // simulated 39.63.
        assertEquals(39.6305, baiduMap.getMapStatus().target.latitude, 1e-6);
        assertEquals(39.63, baiduMap.getLocationData().latitude, 1e-6);
        baiduMap.clickMarker(baiduMap.getMarkers().get(0));
        assertEquals("火车站补登点", ((Button) baiduMap.getInfoWindow().view).getText().toString());
    }

    /**
     * Builds one outlet record under the server's field names; EJD gets the lng argument and EWD
     * the lat argument, with state "1".
     */
    private static JSONObject outlet(String no, String place, String lng, String lat) {
        JSONObject outlet = new JSONObject();
        outlet.put("EQUIPMENTNO", no);
        outlet.put("ELOCAL", place);
        outlet.put("EQUIPSTATE", "1");
        outlet.put("EJD", lng);
        outlet.put("EWD", lat);
        outlet.put("EADDRESS", "唐山市");
        return outlet;
    }
}
