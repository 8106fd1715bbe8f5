/*
 * Builds the data for a three-level province, city and area picker from the JSON array in the
 * asset china_city_data.json, and keeps it in one shared instance. initCityList reads and parses
 * the asset on an IO thread through RxScheduler. It then fills index-aligned lists:
 * options2Items.get(i) holds the cities of province i, and options3Items.get(i).get(c) holds the
 * areas of city c in that province. The getters return these same list objects, so callers see
 * empty or partly filled lists until the background task finishes.
 */
package com.torvivo.busapp.framework.cordova.system.citypicker;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.torvivo.commom.http.network.NetworkClient;
import com.torvivo.busapp.framework.task.IOTask;
import com.torvivo.busapp.framework.task.RxScheduler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 省市县区选择控件加载数据
 */
public class CityPickerLoader {

    private static final String TAG = CityPickerLoader.class.getSimpleName();

    private static CityPickerLoader mCityLoader;

    /**
     * Holds one ProvBean per province; initCityList replaces this list wholesale instead of
     * filling it.
     */
    ArrayList<ProvBean> options1Items=new ArrayList<>();
    /**
     * Filled in place by appending one entry per province, in options1Items order.
     */
    ArrayList<ArrayList<CityBean>> options2Items=new ArrayList<>();
    ArrayList<ArrayList<ArrayList<AreaBean>>> options3Items=new ArrayList<>();

    /**
     * Double-checked lazy creation: the second null test inside the lock stops two threads that
     * both saw null from each creating an instance. The lock is the NetworkClient class object, so
     * it is shared with any other code that locks on that class.
     */
    public static CityPickerLoader getInstance() {
        if (mCityLoader == null) {
            synchronized (NetworkClient.class) {
                if (null == mCityLoader) {
                    mCityLoader = new CityPickerLoader();
                }
            }
        }
        return mCityLoader;
    }

    public void initCityList(final Context context) {
        RxScheduler.doOnIOThread(new IOTask<Object>() {
            @Override
            public void doOnIOThread() {
                String JsonData = getJson(context, "china_city_data.json");//获取assets目录下的json文件数据
                ArrayList<ProvBean> pros = parseData(JsonData);//用Gson 转成实体
                // Assigned before the loop, so getProList already returns every province while the
                // city and area lists are still being appended.
                options1Items = pros;

                /**
                 * 添加城市数据
                 */
                for (int i=0;i<pros.size();i++){//遍历省份
                    ArrayList<CityBean> CityList=new ArrayList<>();//该省的城市列表（第二级）
                    ArrayList<ArrayList<AreaBean>> Province_AreaList=new ArrayList<>();//该省的所有地区列表（第三级）

                    for (int c=0; c<pros.get(i).getCityList().size();c++){//遍历该省份的所有城市
                        CityBean CityName=pros.get(i).getCityList().get(c);
                        CityList.add(CityName);//添加城市

                        ArrayList<AreaBean> City_AreaList=new ArrayList<>();//该城市的所有地区列表
                        //如果无地区数据，添加一个空的 AreaBean，防止三个选项长度不匹配造成崩溃
                        if (pros.get(i).getCityList().get(c).getCityList() == null
                                || pros.get(i).getCityList().get(c).getCityList().size() == 0) {
                            City_AreaList.add(new AreaBean());
                        } else {
                            for (int d = 0; d < pros.get(i).getCityList().get(c).getCityList().size(); d++) {//该城市对应地区所有数据
                                AreaBean AreaName = pros.get(i).getCityList().get(c).getCityList().get(d);
                                City_AreaList.add(AreaName);//添加该城市所有地区数据
                            }
                        }
                        Province_AreaList.add(City_AreaList);//添加该省所有地区数据
                    }
                    /**
                     * 添加城市数据
                     */
                    options2Items.add(CityList);
                    /**
                     * 添加地区数据
                     */
                    options3Items.add(Province_AreaList);
                }
            }
        });
    }

    public ArrayList<ProvBean> getProList() {
        return options1Items;
    }

    public ArrayList<ArrayList<CityBean>> getCityList() {
        return options2Items;
    }

    public ArrayList<ArrayList<ArrayList<AreaBean>>> getAreaList() {
        return options3Items;
    }

    /**
     * Joins the asset's lines without their line breaks, which JSON parsing does not need. On an
     * IOException, such as a missing asset, it prints the trace and returns whatever was read so
     * far, possibly nothing.
     */
    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Turns each array element back into text and maps it onto ProvBean with Gson. Any exception,
     * including text that is not a JSON array, is logged and the provinces parsed before it are
     * returned, so bad input gives a shorter or empty list, never null.
     */
    public ArrayList<ProvBean> parseData(String result) {//Gson 解析
        ArrayList<ProvBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ProvBean entity = gson.fromJson(data.optJSONObject(i).toString(), ProvBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "--地区信息解析失败--");
        }
        return detail;
    }

}
