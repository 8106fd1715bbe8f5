/*
 * Shows one bus line on an AMap map. The line id, direction and selected station come from the
 * Intent. A track request to MapBusPresenter is answered through the view methods below, which
 * clear the map, draw the polyline and station markers, move the camera and fill the header.
 * completeTrackData then starts a Handler loop that asks for live buses every 10 seconds and
 * replaces only their markers. The direction button flips between 1 and 2 and reloads everything,
 * and it stays disabled until the load completes or fails.
 */
package com.example.czxbus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.example.czxbus.bean.BusInfo;
import com.example.czxbus.bean.Station;
import com.example.czxbus.presenter.MapBusContract;
import com.example.czxbus.presenter.MapBusPresenter;
import com.torvivo.busapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 线路地图：线路轨迹、站点、选中的站点和实时公交
 */
public class MapBusActivity extends AppCompatActivity implements MapBusContract.View, View.OnClickListener {
    /**
     * Intent extra keys that callers use to start this screen.
     */
    public static final String MAP_LINE_ID = "lineId";
    public static final String MAP_LINE_DIRECTION = "lineDirection";
    public static final String MAP_LINE_SELECT_STATION_ID = "selectStation";
    //实时公交刷新间隔
    private static final int BUS_REFRESH_TIME = 10000;
    private TextView mTitle;
    private TextView mBusFromTo, mBusTime, mBusPrice;
    private View mChangeDirection;
    private MapView mapView;
    private AMap aMap;
    /**
     * Holds only the live-bus markers, so each refresh can remove them without touching the track
     * and station overlays.
     */
    private List<Marker> mBusMarkers = new ArrayList<>();
    private MapBusPresenter mPresenter;
    /**
     * Created with the activity on the main thread, so the refresh runnable and the marker updates
     * run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Defaults to 0 when the extra is missing; direction defaults to 1, and unifiedId may be null.
     */
    private int lineId;
    private int direction;
    private String unifiedId;
    /**
     * Set by getViewData; it stays null until the line info arrives and is passed to the mistake
     * listener as it is.
     */
    private String lineName;

    /**
     * Asks for the buses of the current line and direction, then schedules itself again. Only
     * removeCallbacks stops the loop.
     */
    private Runnable mBusRunnable = new Runnable() {
        @Override
        public void run() {
            mPresenter.requestNowBusMoving(getLineMap());
            mHandler.postDelayed(this, BUS_REFRESH_TIME);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_bus);
        // The intent must be parsed before getTrackData, because the request map is built from
        // these fields.
        parseIntent(getIntent());
        mapView = (MapView) findViewById(R.id.map_station);
        // The MapView needs its lifecycle forwarded, starting with onCreate, before getMap is
        // used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        mTitle = (TextView) findViewById(R.id.tv_title_text);
        mBusFromTo = (TextView) findViewById(R.id.tv_station_from_to);
        mBusTime = (TextView) findViewById(R.id.tv_station_time);
        mBusPrice = (TextView) findViewById(R.id.tv_ticket_price);
        mChangeDirection = findViewById(R.id.btn_station_map_change_direction);
        mChangeDirection.setOnClickListener(this);
        findViewById(R.id.btn_station_map_mistake).setOnClickListener(this);
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        // The presenter must exist before getTrackData, which uses it at once.
        mPresenter = new MapBusPresenter(this);
        getTrackData();
    }

    private void parseIntent(Intent intent) {
        lineId = intent.getIntExtra(MAP_LINE_ID, 0);
        direction = intent.getIntExtra(MAP_LINE_DIRECTION, 1);
        unifiedId = intent.getStringExtra(MAP_LINE_SELECT_STATION_ID);
    }

    /**
     * Builds a new map on each call, so the loop always reads the current direction; Line_Type
     * carries the direction value.
     */
    private HashMap<String, Object> getLineMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Line_Id", lineId);
        map.put("Line_Type", direction);
        return map;
    }

    /**
     * 获取线路与站点，完成后开始刷新实时公交
     */
    private void getTrackData() {
        // Stops the live-bus loop first, so no bus request for the old direction runs while the
        // new track loads; completeTrackData starts the loop again.
        mHandler.removeCallbacks(mBusRunnable);
        mPresenter.requestHandleTrackData(getLineMap(), unifiedId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loop so it never touches the presenter or the map after destruction.
        mHandler.removeCallbacks(mBusRunnable);
        mapView.onDestroy();
    }

    @Override
    public void getViewData(String title, String startStation, String endStation, String startTime, String endTime, double money) {
        lineName = title;
        mTitle.setText(title);
        mBusFromTo.setText(getString(R.string.station_bus_from_to, startStation, endStation));
        mBusTime.setText(getString(R.string.station_bus_time, startTime, endTime));
        mBusPrice.setText(getString(R.string.station_bus_price, String.valueOf(money)));
    }

    @Override
    public void drawTrack(List<LatLng> latLngs) {
        // The polyline is 100 px wide and drawn with the map_bus_line texture instead of a plain
        // color.
        aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(100).setUseTexture(true)
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.map_bus_line)));
    }

    @Override
    public void drawStationPoint(List<Station> stations) {
        // The first station always gets the start icon and the last gets the end icon, even when
        // selected; only middle stations show the lit icon. With a single station, the i == 0
        // branch wins.
        for (int i = 0; i < stations.size(); i++) {
            Station station = stations.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.map_info_window, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_map_info_window_name);
            ImageView pointImage = (ImageView) view.findViewById(R.id.iv_point);
            textView.setText(station.getName());
            // getId must not be null; a null unifiedId simply selects no station.
            boolean select = station.getId().equals(unifiedId);
            if (i == 0) {
                pointImage.setImageResource(R.mipmap.map_start_point);
            } else if (i == stations.size() - 1) {
                pointImage.setImageResource(R.mipmap.map_end_point);
            } else {
                pointImage.setImageResource(select ? R.mipmap.map_site_light_ic : R.mipmap.map_site_ic);
            }
            if (select) {
                textView.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setTextColor(getResources().getColor(R.color.app_theme_color));
            }
            // The station's view is turned into a bitmap icon centred on the station's position.
            Marker marker = aMap.addMarker(new MarkerOptions().position(station.getLatLngs())
                    .icon(BitmapDescriptorFactory.fromView(view)).anchor(0.5f, 0.5f));
            marker.setObject(station);
        }
    }

    @Override
    public void refreshMap() {
        // clear removes every overlay, including the bus markers, so the list is emptied too and
        // later remove calls never hit stale markers.
        aMap.clear();
        mBusMarkers.clear();
    }

    @Override
    public void completeTrackData() {
        // Re-enables the direction button that onClick disabled, and restarts the bus loop.
        mChangeDirection.setEnabled(true);
        mHandler.post(mBusRunnable);
    }

    @Override
    public void requestError(String msg) {
        // The button is re-enabled on failure too, so the user can retry; the bus loop is not
        // restarted.
        mChangeDirection.setEnabled(true);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getInitStation(Station initStation) {
        // Sets zoom 15 at once, then animates the centre to the station.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(initStation.getLatLngs()));
    }

    @Override
    public void getBusInfo(List<BusInfo> busInfos) {
        // Removes only the previous bus markers, then adds one per bus; an empty list leaves no
        // buses on the map.
        for (Marker marker : mBusMarkers) {
            marker.remove();
        }
        mBusMarkers.clear();
        for (BusInfo busInfo : busInfos) {
            Marker marker = aMap.addMarker(new MarkerOptions().position(busInfo.getLatLng())
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_bus_ic)).anchor(0.5f, 1f));
            marker.setObject(busInfo);
            mBusMarkers.add(marker);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.btn_station_map_mistake) {
            // No listener may have been set, in which case the button does nothing.
            MapBusInterface listener = MapBusHelper.getHelper().getClickListener();
            if (listener != null) {
                listener.mistakeFun(String.valueOf(lineId), lineName);
            }
        } else if (id == R.id.btn_station_map_change_direction) {
            // 1 becomes 2, and any other value becomes 1.
            direction = direction == 1 ? 2 : 1;
            // Disabled until completeTrackData or requestError, so repeated taps cannot overlap
            // reloads.
            mChangeDirection.setEnabled(false);
            getTrackData();
        }
    }
}
