/*
 * Shows one bus line on an AMap map, with station markers, a textured route line and live bus
 * markers for the current direction, plus header details: end stations, first and last departure
 * times and fare. onCreate reads the line id, direction and selected station from the intent, sets
 * up the views and the map, then requests the track points, and every onResume requests live bus
 * positions. Each station marker carries its PointBean as its marker object, so marker clicks and
 * zoom changes rebuild icons from that bean. The direction button flips the direction between 1
 * and 2 and reloads both requests.
 */
package com.torvivo.busapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.githang.statusbar.StatusBarCompat;
import com.igexin.sdk.GTServiceManager;
import com.torvivo.busapp.R;
import com.torvivo.busapp.bean.NowBusResp;
import com.torvivo.busapp.bean.TrackPointResp;
import com.torvivo.commom.http.network.NetworkClient;
import com.torvivo.commom.http.network.NetworkService;
import com.torvivo.busapp.framework.network.RequestUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

public class MapActivity extends AppCompatActivity implements AMap.OnMarkerClickListener, AMap.OnCameraChangeListener, View.OnClickListener, AMap.OnMyLocationChangeListener {
    /**
     * Intent extra keys read by parseIntent: line id and direction as ints, and the selected
     * station's unified id as a string.
     */
    public static final String MAP_LINE_ID = "lineId";
    public static final String MAP_LINE_DIRECTION = "lineDirection";
    public static final String MAP_LINE_SELECT_STATION_ID = "selectStation";
    private TextView mTitle;
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    private MyLocationStyle locationStyle;
    private ImageView mLocation;
    private ImageView mMistake;
    private ImageView mBack;
    private ImageView mChangeDirection;
    private TextView stationStartTimeText;
    private TextView stationEendTimeText;
    private TextView mBusFromTo, mBusStartTime, mBusEndTime, mBusPrice;
    private List<TrackPointResp.LineBean.PointBean> mPointList;
    /**
     * One marker per track point, hidden non-station points included; each holds its PointBean
     * through setObject, which onMarkerClick and onCameraChangeFinish cast back.
     */
    private List<Marker> mPointMarkers;
    /**
     * Live bus markers from parseNoBusStation; they carry no PointBean, so onMarkerClick ignores
     * them and only the zoom handler touches them.
     */
    private List<Marker> mBusMarkers;
    //选中的汽车站点
    private Marker lastSelectMarker;
    /**
     * Last fix from onMyLocationChange; both stay 0.0 until the first location callback arrives.
     */
    private double nowLocationLat, nowLocationLng;

    private int lineId;
    /**
     * 1 or 2: parseIntent defaults it to 1, the direction button toggles it, and parseNoBusStation
     * draws only buses whose direction matches it.
     */
    private int direction;
    /**
     * Taken from the last track reply and passed to the correction page.
     */
    private int SEGMENT_ID;
    /**
     * Unified id of the selected station: parseTrackPoint matches each point against it, and
     * onMarkerClick updates it so a direction reload can select the same id again.
     */
    private String unifiedId;
    /**
     * Zoom-band flags for onCameraChangeFinish: after each band switch exactly one of the three is
     * true, so icons are rebuilt only when the camera enters a different band. hasEnlarge starts
     * true because addMarkerOnMap first draws full labelled icons.
     */
    private boolean hasEnlarge = true;//是否已经变大
    private boolean hasShrink = false;
    private boolean hideStation = false;//是否已经隐藏站点

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_map);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"), true);
        StatusBarCompat.setTranslucent(getWindow(), true);
        // The intent must be read before getTrackPoint, which sends lineId and direction.
        parseIntent(getIntent());
        initView(savedInstanceState);
        initMap();
        getTrackPoint();
    }

    /**
     * 初始化控件
     */
    private void initView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map_station);
        // The MapView must receive onCreate with the saved state before initMap calls getMap; the
        // other lifecycle calls are forwarded in onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState);
        stationStartTimeText = (TextView) findViewById(R.id.station_start_time_text);
        stationEendTimeText = (TextView) findViewById(R.id.station_end_time_text);
        mBusFromTo = (TextView) findViewById(R.id.tv_station_from_to);
        mBusStartTime = (TextView) findViewById(R.id.station_start_time);
        mBusEndTime = (TextView) findViewById(R.id.station_end_time);
        mBusPrice = (TextView) findViewById(R.id.tv_ticket_price);
        mChangeDirection = (ImageView) findViewById(R.id.btn_station_map_change_direction);
        mLocation = (ImageView) findViewById(R.id.tv_my_location);
        mMistake = (ImageView) findViewById(R.id.btn_station_map_mistake);
        mTitle = (TextView) findViewById(R.id.tv_title_text);
        mBack = (ImageView) findViewById(R.id.btn_title_back);
        mChangeDirection.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mMistake.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    /**
     * 初始化高德地图
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        mUiSettings = aMap.getUiSettings();
        //隐藏缩放和指南针
        mUiSettings.setZoomControlsEnabled(false);//缩放按钮
        mUiSettings.setCompassEnabled(false);//指南针
        mUiSettings.setScaleControlsEnabled(false);//比例尺
        mUiSettings.setRotateGesturesEnabled(false);//旋转
        mUiSettings.setTiltGesturesEnabled(false);//俯仰角
        // Scale controls were disabled above; this later call wins, so the scale bar is shown.
        mUiSettings.setScaleControlsEnabled(true);
        //自定义定位蓝点图标
        locationStyle = new MyLocationStyle();
        // Draws the location dot rotating with the heading without re-centering the camera; a fix
        // every 2000 ms reaches onMyLocationChange.
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        locationStyle.interval(2000);
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_location));
        aMap.setMyLocationStyle(locationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMyLocationChangeListener(this);
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            lineId = intent.getIntExtra(MAP_LINE_ID, 0);
            // Missing extras give lineId 0 and direction 1, and unifiedId stays null, so no
            // station is preselected.
            direction = intent.getIntExtra(MAP_LINE_DIRECTION, 1);
            unifiedId = intent.getStringExtra(MAP_LINE_SELECT_STATION_ID);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        getNowBusStation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 获取所有站点与路线信息
     */
    private void getTrackPoint() {
        // Removes every overlay and resets the marker lists, so a direction switch redraws from an
        // empty map and the zoom handler never touches markers from the old direction.
        aMap.clear();
        aMap.reloadMap();
        mPointList = new ArrayList<>();
        mPointMarkers = new ArrayList<>();
        mBusMarkers = new ArrayList<>();
        Map<Object, Object> map = new HashMap<>();
        map.put("SUB_ROUTEID", lineId);
        map.put("BUS_DIRECTION", direction);
        RequestBody requestBody = RequestUtil.getRequestBody(GTServiceManager.context, map);
        NetworkClient.getInstance().create(NetworkService.class, "https://bus-api.example/city-api/")
                .getTrackPoint(requestBody, "hnx")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrackPointResp>() {
                    @Override
                    public void accept(TrackPointResp trackPointResp) throws Exception {
                        // Re-enabled on any reply, including an error code, so a direction switch
                        // never leaves the button disabled after a response.
                        mChangeDirection.setEnabled(true);
                        // Only this response code leads to parsing; any other code shows the
                        // server's RSPMSG text.
                        if (trackPointResp.getRSPCD().equals("000000")) {
                            parseTrackPoint(trackPointResp);
                        } else {
                            Toast.makeText(MapActivity.this, trackPointResp.getRSPMSG(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 获取当前所有实时巴士的位置
     */
    private void getNowBusStation() {
        Map<Object, Object> map = new HashMap<>();
        map.put("SUB_ROUTEID", lineId);
        map.put("CITY_CODE", "330700");
        RequestBody requestBody = RequestUtil.getRequestBody(GTServiceManager.context, map);
        NetworkClient.getInstance().create(NetworkService.class, "https://bus-api.example/city-api/")
                .getNowBusStation(requestBody, "hnx")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NowBusResp>() {
                    @Override
                    public void accept(NowBusResp nowBusResp) throws Exception {
                        parseNoBusStation(nowBusResp);
                    }
                });
    }

    private void parseNoBusStation(NowBusResp nowBusResp) {
        // Latitude and longitude arrive as strings and are parsed with Double.valueOf; anchor
        // (0.5, 1) puts the bottom centre of the bus icon at the bus position.
        for (NowBusResp.Bus.BusBean bus : nowBusResp.getBODY().getBuses()) {
            if (bus.getDirection() == direction) {
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(Double.valueOf(bus.getLatitude()), Double.valueOf(bus.getLongitude())));
                options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_bus_ic)).anchor(0.5f, 1f);
                Marker marker = aMap.addMarker(options);
                mBusMarkers.add(marker);
            }
        }
    }

    /**
     * 解析站点与路线信息
     */
    private void parseTrackPoint(TrackPointResp trackPointResp) throws Exception {
        mBusFromTo.setText(getResources().getString(R.string.station_bus_from_to, trackPointResp.getLine().getBusStartStation(), trackPointResp.getLine().getBusEndStation()));
        //起始站发车时间
        if (trackPointResp.getLine().getBusStartTime() != null) {
            mBusStartTime.setText(getTime(trackPointResp.getLine().getBusStartTime()));
            stationStartTimeText.setVisibility(View.VISIBLE);
        } else {
            stationStartTimeText.setVisibility(View.GONE);
        }
        if (trackPointResp.getLine().getBusEndTime() != null) {
            mBusEndTime.setText(getTime(trackPointResp.getLine().getBusEndTime()));
            stationEendTimeText.setVisibility(View.VISIBLE);
        } else {
            stationEendTimeText.setVisibility(View.GONE);
        }
        // A price of 0 hides the fare; otherwise the value in fen goes through changeF2Y, e.g. 150
        // becomes "1.50".
        if (trackPointResp.getLine().getPrice() != 0) {
            mBusPrice.setText(getResources().getString(R.string.station_bus_price, changeF2Y(String.valueOf(trackPointResp.getLine().getPrice()))));
            mBusPrice.setVisibility(View.VISIBLE);
        } else {
            mBusPrice.setVisibility(View.GONE);
        }
        mTitle.setText(getLineName(trackPointResp.getLine().getBusName()));
        SEGMENT_ID = trackPointResp.getLine().getSegmentId();
        // Tags the first point 0, the last 1 and the rest 2, which getBitmapView turns into start,
        // end or plain station icons; a line with a single point tags it 0.
        int pointNum = trackPointResp.getLine().getPoints().size();
        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < pointNum; i++) {
            TrackPointResp.LineBean.PointBean bean = trackPointResp.getLine().getPoints().get(i);
            latLngs.add(new LatLng(Double.valueOf(bean.getLatitude()), Double.valueOf(bean.getLongitude())));
            if (i == 0) {
                bean.setStartOrEnd(0);
            } else if (i == pointNum - 1) {
                bean.setStartOrEnd(1);
            } else {
                bean.setStartOrEnd(2);
            }
            // A point matching the selected unified id is marked selected and the camera centres
            // on it at zoom 15.
            if (!TextUtils.isEmpty(bean.getUnifiedId()) && bean.getUnifiedId().equals(unifiedId)) {
                bean.setSelect(true);
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.valueOf(bean.getLatitude()), Double.valueOf(bean.getLongitude()))));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
            }
            addMarkerOnMap(bean, true);
            // Each pass draws a line through all points collected so far, so the last pass covers
            // the whole route, 100 px wide with the custom texture.
            aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(100).setUseTexture(true)
                    .setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.map_bus_line)));
        }
    }

    /**
     * 给地图上添加mark
     */
    private Marker addMarkerOnMap(TrackPointResp.LineBean.PointBean bean, boolean showTextView) {
        // Only pointType 0 gets a visible view icon; other points are added invisible but still go
        // into mPointMarkers. A centred anchor puts the dot on the coordinate, and if several
        // points are selected, the last one added becomes lastSelectMarker.
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(Double.valueOf(bean.getLatitude()), Double.valueOf(bean.getLongitude())));
        if (bean.getPointType() == 0) {
            options.icon(BitmapDescriptorFactory.fromView(getBitmapView(this, bean, showTextView)));
        } else {
            options.visible(false);
        }
        options.anchor(0.5f, 0.5f);
        Marker marker = aMap.addMarker(options);
        marker.setObject(bean);
        mPointMarkers.add(marker);
        if (bean.isSelect()) {
            lastSelectMarker = marker;
        }
        return marker;
    }

    /**
     * 获取地图上站点与名称的覆盖物view
     */
    private View getBitmapView(Context context, TrackPointResp.LineBean.PointBean bean, boolean showTextView) {
        // showTextView false hides the name label for the middle zoom band. Start and end points
        // keep their own icons whether selected or not; selection switches the middle-station icon
        // and the label's background and text colour.
        View view = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_map_info_window_name);
        ImageView pointImage = (ImageView) view.findViewById(R.id.iv_point);
        if (!showTextView) {
            textView.setVisibility(View.GONE);
        }
        textView.setText(bean.getStationName());
        if (bean.isSelect()) {
            if (bean.getStartOrEnd() == 0) {
                pointImage.setImageResource(R.mipmap.map_start_point);
            } else if (bean.getStartOrEnd() == 1) {
                pointImage.setImageResource(R.mipmap.map_end_point);
            } else {
                pointImage.setImageResource(R.mipmap.map_site_light_ic);
            }
            textView.setBackground(getResources().getDrawable(R.drawable.station_name_bg_select));
            textView.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (bean.getStartOrEnd() == 0) {
                pointImage.setImageResource(R.mipmap.map_start_point);
            } else if (bean.getStartOrEnd() == 1) {
                pointImage.setImageResource(R.mipmap.map_end_point);
            } else {
                pointImage.setImageResource(R.mipmap.map_site_ic);
            }
            textView.setBackground(getResources().getDrawable(R.drawable.station_name_bg_unselect));
            textView.setTextColor(getResources().getColor(R.color.app_theme_color));
        }
        return view;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 巴士标记没有站点数据
        if (!(marker.getObject() instanceof TrackPointResp.LineBean.PointBean)) {
            return false;
        }
        // Tapping the marker that is already selected changes nothing. Otherwise both markers are
        // removed and rebuilt, because each icon is a bitmap made from a view and must be
        // regenerated to show the new selection; the rebuild makes the tapped station
        // lastSelectMarker.
        if (!lastSelectMarker.getId().equals(marker.getId())) {
            TrackPointResp.LineBean.PointBean lastMarkerBean = (TrackPointResp.LineBean.PointBean) lastSelectMarker.getObject();
            lastMarkerBean.setSelect(false);
            lastSelectMarker.remove();
            lastSelectMarker.destroy();
            mPointMarkers.remove(lastSelectMarker);
            // Rebuilt with its name label shown whatever the current zoom band.
            addMarkerOnMap(lastMarkerBean, true);

            TrackPointResp.LineBean.PointBean markerBean = (TrackPointResp.LineBean.PointBean) marker.getObject();
            markerBean.setSelect(true);
            unifiedId = markerBean.getUnifiedId();
            marker.remove();
            marker.destroy();
            mPointMarkers.remove(marker);
            addMarkerOnMap(markerBean, true);
            // Animates to the tapped station at zoom 15 with no tilt or bearing.
            aMap.reloadMap();
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(markerBean.getLatitude()), Double.valueOf(markerBean.getLongitude())), 15f, 0f, 0f)));

        }
        // Returning false lets AMap run its default marker-click behaviour as well.
        return false;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Three bands: zoom 14 and up gets labelled icons, 11 up to below 14 gets icons without
        // names, and below 11 hides station and bus markers. Zooming from 15 to 12 rebuilds icons
        // once; further moves inside 11 to 14 skip this because hasShrink is already true.
        if (cameraPosition.zoom >= 14 && !hasEnlarge) {
            for (Marker marker : mPointMarkers) {
                marker.setIcon(BitmapDescriptorFactory.fromView(getBitmapView(this, (TrackPointResp.LineBean.PointBean) marker.getObject(), true)));
                marker.setVisible(true);
            }
            for (Marker marker : mBusMarkers) {
                marker.setVisible(true);
            }
            hasEnlarge = true;
            hasShrink = false;
            hideStation = false;
        } else if (cameraPosition.zoom < 14 && cameraPosition.zoom >= 11 && !hasShrink) {
            for (Marker marker : mPointMarkers) {
                marker.setIcon(BitmapDescriptorFactory.fromView(getBitmapView(this, (TrackPointResp.LineBean.PointBean) marker.getObject(), false)));
                marker.setVisible(true);
            }
            for (Marker marker : mBusMarkers) {
                marker.setVisible(true);
            }
            hasEnlarge = false;
            hasShrink = true;
            hideStation = false;
        } else if (cameraPosition.zoom < 11 && !hideStation) {
            for (Marker marker : mPointMarkers) {
                marker.setVisible(false);
            }
            for (Marker marker : mBusMarkers) {
                marker.setVisible(false);
            }
            hasEnlarge = false;
            hasShrink = false;
            hideStation = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_back:
                finish();
                break;
            case R.id.tv_my_location:
                // The zoom changes at once, then the camera animates to the last recorded fix.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(nowLocationLat, nowLocationLng)));
                break;
            case R.id.btn_station_map_mistake:
                Intent intent = new Intent();
                // Opens the correction page for this segment in SecondActivity, which turns this
                // module string into an app URL.
                intent.putExtra("GOTO_URL", "module=bus-app&page=correction&SEGMENT_ID=" + SEGMENT_ID + "&_tv=true");
                intent.setClass(this, SecondActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_station_map_change_direction:
                // Any value other than 1 becomes 1.
                if (direction == 1) {
                    direction = 2;
                } else {
                    direction = 1;
                }
                // Stays disabled until getTrackPoint's reply arrives, so another tap cannot start
                // an overlapping reload.
                mChangeDirection.setEnabled(false);
                getTrackPoint();
                // getTrackPoint cleared the bus markers, so live buses are requested again for the
                // new direction.
                getNowBusStation();
                break;
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // A null fix is ignored and the previous coordinates are kept.
        if (location != null) {
            nowLocationLat = location.getLatitude();
            nowLocationLng = location.getLongitude();
        }
    }

    /**
     * A name made only of digits gets the route suffix, e.g. "12" becomes "12路" and "K1" stays as
     * it is; an empty name also matches and becomes "路".
     */
    private String getLineName(String lineName) {
        String reg = "^[0-9]*$";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(lineName);
        if (m.matches()) {
            return lineName + "路";
        }
        return lineName;
    }


    /**
     * 价格分转换成元
     */
    public String changeF2Y(String amount) throws Exception {
        // Accepts an optional minus sign and digits; anything else throws, and parseTrackPoint
        // passes the exception on to the subscriber. Dividing by 100 always gives at most two
        // decimals, so setScale(2) needs no rounding, e.g. "-5" becomes "-0.05".
        String CURRENCY_FEN_REGEX = "\\-?[0-9]+";
        if (!amount.matches(CURRENCY_FEN_REGEX)) {
            throw new Exception("金额格式有误");
        }
        return BigDecimal.valueOf(Long.valueOf(amount)).divide(new BigDecimal(100)).setScale(2).toString();
    }

    /**
     * 时间格式转换
     */
    private String getTime(String time) {
        // Parses "HH:mm:ss" and prints "HH:mm"; input that fails to parse is returned unchanged
        // after the stack trace is printed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            Date date = simpleDateFormat.parse(time);
            time = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
