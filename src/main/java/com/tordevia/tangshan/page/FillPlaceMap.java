/*
 * Shows a Baidu map with a marker for each place passed in the "place" intent extra and keeps a
 * "my location" dot updated from a Baidu LocationClient. onCreate creates and starts the location
 * client first and builds the map after that. It then adds markers, centres the map on the first
 * place that has coordinates, and shows a place's name in a popup when its marker is tapped.
 * LocationReceiver writes each fix to the map and, when permission allows, stores it in latitude
 * and longitude. The locate button reads those two fields to move the map back to the device.
 */
package com.tordevia.tangshan.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.entity.PlaceItem;

import java.util.ArrayList;
import java.util.List;

public class FillPlaceMap extends BaseActivity {
    private Context context;
    private RelativeLayout titleLayout;
    private MapView mapView;
    private ImageButton locateButton;
    private Button popupButton = null;
    /**
     * Never assigned in this class, so every MyLocationConfiguration built by LocationReceiver
     * receives null here.
     */
    private BitmapDescriptor locationIcon = null;
    private LocationClient locationClient;
    public LocationReceiver locationReceiver;
    private LocationMode locationMode;
    private BaiduMap baiduMap;
    /**
     * Both stay null until LocationReceiver stores a fix, and moveToLocation does nothing while
     * either is null.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Read unchecked from the intent and may be null. A marker's z-index is used as an index into
     * this list, so it must not change after the markers are added.
     */
    private ArrayList<PlaceItem> places;
    private InfoWindow infoWindow;
    private List<LatLng> points;

    /**
     * 需要的权限
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * 是否有定位权限
     *
     * @return true 有 false 没有
     */
    private boolean hasLocationPermission() {
        // Starts false and becomes true for each granted permission, but the loop breaks at the
        // first denied one. For example, fine granted and coarse denied returns false, so the
        // result is true only when every listed permission is granted.
        boolean hasPermission = false;
        PackageManager pm = getPackageManager();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (pm.checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            } else {
                hasPermission = true;
            }
        }
        return hasPermission;
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Requires locationClient to be constructed already. With a scan span of 10000 ms the
        // client delivers a fresh fix to LocationReceiver about every 10 seconds until it is
        // stopped.
        LocationClientOption option = new LocationClientOption();
        // 打开GPS
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("");
        // 启用定位的间隔时间
        option.setScanSpan(10000);
        // 设置定位返回地址信息，设置为ALL，获取地址描述信息
        option.setAddrType("all");
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Stored in a field because LocationReceiver reads it on every update to rebuild the
        // location configuration.
        locationMode = LocationMode.NORMAL;
        mapView = (MapView) findViewById(R.id.bMapView);
        baiduMap = mapView.getMap();
        // 隐藏缩放控件
        mapView.showZoomControls(false);
        UiSettings settings = baiduMap.getUiSettings();
        // 不显示OverLooking俯视图
        settings.setOverlookingGesturesEnabled(false);
        // 不显示指南针
        settings.setCompassEnabled(false);
        // 设置定位
        baiduMap.setMyLocationEnabled(true);
    }

    /**
     * 移动到当前位置
     */
    private void moveToLocation() {
        // The map stays where it is until at least one permitted fix has arrived.
        if (latitude != null && longitude != null) {
            // 纬度 经度
            LatLng latlng = new LatLng(latitude, longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            // 缩放级别，数值越大图面内容越详细
            builder.target(latlng).zoom(16.0f);
            // 对地图的中心点移动
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_fillplace);

        context = this;
        Intent intent = getIntent();
        places = (ArrayList<PlaceItem>) intent.getSerializableExtra("place");

        // Location starts before initMap assigns mapView and baiduMap, so an early callback can
        // find them unset, which is why LocationReceiver returns when mapView is null.
        locationClient = new LocationClient(getApplicationContext());
        locationReceiver = new LocationReceiver();
        locationClient.registerLocationListener(locationReceiver);
        startLocation();
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        initMap();

        locateButton = (ImageButton) findViewById(R.id.im_btn_loc);
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToLocation();
            }
        });

        // One descriptor is shared by every marker added below.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_location_map);
        int number = 0;
        // A missing extra is treated as an empty list, so no markers, no centring and no click
        // listener are set up.
        if (places == null)
            number = 0;
        else
            number = places.size();

        if (number != 0) {
            LatLng firstPoint = null;
            for (int i = 0; i < number; i++) {
                // Places whose latitude or longitude is null or empty get no marker and are
                // skipped silently.
                String longit = places.get(i).getLongitude();
                String lat = places.get(i).getLatitude();
                if (longit != null && !longit.equals("")
                        && lat != null && !lat.equals("")) {
                    // Double.valueOf throws NumberFormatException for non-numeric text, and that
                    // would abort onCreate.
                    LatLng ll = new LatLng(Double.valueOf(lat), Double.valueOf(longit));
                    // The z-index is the place's position in places, not a count of markers added.
                    // Skipped places leave gaps, so a marker still maps back to its own entry.
                    MarkerOptions options = new MarkerOptions().position(ll)
                            .icon(bitmap).title("").zIndex(i);
                    baiduMap.addOverlay(options);

                    // Only the first place with coordinates sets this. For example, if entries 0
                    // and 1 lack coordinates and entry 2 has them, the map centres on entry 2.
                    if (firstPoint == null || firstPoint.equals(""))
                        firstPoint = new LatLng(Double.valueOf(lat), Double.valueOf(longit));
                }
            }

            points = new ArrayList<LatLng>();
            points.add(firstPoint);

            // 地图移动到第一个地点位置
            MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newMapStatus(new com.baidu.mapapi.map.MapStatus.Builder().target(firstPoint).zoom(16).build());
            baiduMap.animateMapStatus(mapstatusupdate);

            // One button is created here and reused as the popup content for every marker tap;
            // only its text changes.
            popupButton = new Button(this);
            // 设置粗体
            popupButton.getPaint().setFakeBoldText(true);
            popupButton.setBackgroundResource(R.drawable.rmap_station_name);

            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Reverses the z-index trick used above to find the tapped place's entry in
                    // places.
                    int id = marker.getZIndex();
                    String info = places.get(id).getName();
                    popupButton.setText(info);
                    popupButton.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

                    LatLng ll = marker.getPosition();
                    // The -130 y offset raises the popup above the marker's position so the marker
                    // icon stays visible.
                    infoWindow = new InfoWindow(popupButton, ll, -130);
                    baiduMap.showInfoWindow(infoWindow);
                    return false;
                }

            });
        }
    }

    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Covers a null fix and callbacks that arrive before initMap has run.
            if (location == null || mapView == null) {
                return;
            }
            // 在6.0以及以上系统，需要添加Android动态权限校验
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without permission, the fix is still drawn as the location dot. The early return
                // skips storing latitude and longitude, so the locate button stays inactive.
                if (!hasLocationPermission()) {
                    MyLocationData locationData = new MyLocationData.Builder()
                            .accuracy(0) // 设置定位数据的精度信息，单位：米
                            .direction(0) // 此处设置开发者获取到的方向信息，顺时针0-360
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    baiduMap.setMyLocationData(locationData);
                    baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true,
                            locationIcon));
                    return;
                }
            }
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(0) // 设置定位数据的精度信息，单位：米
                    .direction(0) // 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locationData);
            baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true,
                    locationIcon));
            // Stored only on this path, so moveToLocation always centres on the latest fix
            // received while permission was granted.
            longitude = locationData.longitude;
            latitude = locationData.latitude;
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the activity lifecycle to MapView, which the Baidu map view requires so it can
        // release its resources.
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
}
