/*
 * Wraps the AMap location client as one shared instance that caches the latest successful fix in
 * its fields and serves it on demand. getInstance hands out that instance. onCreate builds the
 * client once, in battery-saving mode with a 10-second interval, and registers this object as its
 * listener; startService and stopService start and stop the updates. Each successful
 * onLocationChanged callback overwrites the cached coordinates and address fields, and
 * getCurrentPosition copies them into a Location, so it returns null until a fix with a nonzero
 * coordinate has arrived.
 */
package com.torvivo.busapp.framework.cordova.location;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.apache.cordova.LOG;

public class AMapLocationService implements LocationService, AMapLocationListener {
    public static final String TAG = "AMapLocationService";
    /**
     * Created lazily by getInstance; every caller shares this object, its client and its cached
     * fix.
     */
    static AMapLocationService locationService;
    int mType= 0;
    String mAddress;
    String mAdCode;
    String mPoiName;
    String mProvince;
    String mCity;
    String mDistrict;
    /**
     * Both coordinates start at 0.0, which getCurrentPosition treats as meaning that no fix has
     * arrived yet.
     */
    double mLatitude = .0;
    double mLongitude = .0;
    float mAcc = .0f;
    String mCityCode;
    String mCountry;
    AMapLocationClient mAmapLocationClient;

    public static AMapLocationService getInstance() {
        if (locationService == null) {
            locationService = new AMapLocationService();
        }
        return locationService;
    }

    @Override
    public void onCreate(Context context) {
        // Repeated onCreate calls keep the first client and listener instead of building another
        // one.
        if (mAmapLocationClient == null) {
            mAmapLocationClient = new AMapLocationClient(context);
            //初始化定位参数
            AMapLocationClientOption opt = new AMapLocationClientOption();
            opt.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // Interval in milliseconds, so a new fix arrives about every 10 s while updates run.
            opt.setInterval(10000);
            //设置定位参数
            mAmapLocationClient.setLocationOption(opt);
            //设置定位回调监听
            mAmapLocationClient.setLocationListener(this);
        }
    }

    @Override
    public void startService(Context context) {
        // startService may be called without a prior onCreate; the client is then built with the
        // given context on first use.
        if (mAmapLocationClient == null) {
            onCreate(context);
        }
        mAmapLocationClient.startLocation();
        LOG.d(TAG, "startService succeed");
    }

    @Override
    public void stopService() {
        if (mAmapLocationClient != null) {
            // stopLocation halts updates but leaves the cached fields intact, so
            // getCurrentPosition keeps returning the last fix.
            mAmapLocationClient.stopLocation();
            LOG.d(TAG, "stopService succeed");
        }
    }

    @Override
    public Location getCurrentPosition() {
        Location location = null;
        // One nonzero coordinate is enough: latitude 0.0 with longitude 116.4 still yields a
        // Location, and only exactly (0.0, 0.0) yields null.
        if(mLatitude!=.0||mLongitude!=.0) {
            location = new Location();
            location.setLatitude(mLatitude);
            location.setLongitude(mLongitude);
            // Only these fields are exposed; the cached accuracy, type, country and city code are
            // not copied.
            location.setaCode(mAdCode);
            location.setAddress(mAddress);
            location.setPoi(mPoiName);
            location.setpName(mProvince);
            location.setcName(mCity);
            location.setaName(mDistrict);
        }
        return location;
    }
    //声明定位回调监听器

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 marks success; on any other code the fields keep their previous fix.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                mType = amapLocation.getLocationType();
                mLatitude = amapLocation.getLatitude();
                mLongitude = amapLocation.getLongitude();
                mAcc = amapLocation.getAccuracy();
                mCountry = amapLocation.getCountry();
                mProvince = amapLocation.getProvince();
                mCity = amapLocation.getCity();
                mDistrict = amapLocation.getDistrict();
                String road = amapLocation.getStreet();
                String number = amapLocation.getStreetNum();
                mCityCode = amapLocation.getCityCode();
                mAdCode = amapLocation.getAdCode();
                mPoiName = amapLocation.getPoiName();
                mAddress = amapLocation.getAddress();
                // Serializes the whole AMapLocation with fastjson for the log.
                Log.e(TAG, JSON.toJSONString(amapLocation));
            } else {
                //定位失败,可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

}
