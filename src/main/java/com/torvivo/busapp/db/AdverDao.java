/*
 * Stores splash ad records in the adverdb table through the shared DbHelper and reads them back as
 * SplashAdBean objects. Every method is static synchronized, so calls run one at a time on the
 * class lock, and insertAd can call isExists and deleteAd inside it because that lock is
 * reentrant. Each method catches all exceptions itself, so a failure shows up only as false, an
 * empty or partial list, or no change.
 */
package com.torvivo.busapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvivo.busapp.XBApp;
import com.torvivo.busapp.bean.SplashAdBean;

import java.util.ArrayList;

/**
 * @desc 本地数据库的操作类
 */

public class AdverDao {
    private static final String TAG = "AdverDao";

    //数据库的辅助类
    private static DbHelper myDBHelper = DbHelper.getInstance(XBApp.getContext());

    /**
     * 插入广告信息
     *
     * @param ad
     */
    public static synchronized void insertAd(SplashAdBean ad) {
        try {
        // Replaces by ad_id: an existing row with the same ad_id is deleted first, so inserts made
        // here leave at most one row per ad_id.
        if (isExists(ad)) {
            deleteAd(ad);
        }
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        // Values are bound to the ? placeholders in column order; the column names must match the
        // create statement in DbHelper.
        db.execSQL("insert into " + DbHelper.TABLE_NAME_ADVER + "(ad_id,ad_name,position_id,pic_url,pic_goto,start_time,end_time)" +
                        " values(?,?,?,?,?,?,?)",
                new Object[]{ad.getAD_ID(),
                        ad.getNAME(),
                        ad.getPOSITION_ID(),
                        ad.getPIC_URL(),
                        ad.getPIC_GOTO(),
                        ad.getSTART_TIME(),
                        ad.getEND_TIME()});
            Log.d(TAG, "数据库中添加了"+JSON.toJSONString(ad));
        db.close();

        }catch (Exception e){

        }
    }

    /**
     * 根据ad_id判断当前ad是否存在
     *
     * @param ad
     * @return
     */
    public static synchronized boolean isExists(SplashAdBean ad) {
        boolean isExists = false;
          try {
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        // Only existence is checked: any matching row makes moveToNext return true.
        Cursor cursor = db.rawQuery("select * from " + DbHelper.TABLE_NAME_ADVER + " where ad_id=?", new String[]{ad.getAD_ID()});

        isExists = cursor.moveToNext();
        cursor.close();
        db.close();
         }catch (Exception e){
         }
        return isExists;
    }

    /**
     * 清空adverdb 广告数据表
     */
    public static synchronized void clearAd() {
        // Deletes every row; the table itself and its autoincrement counter remain.
        String sql = "DELETE FROM " + DbHelper.TABLE_NAME_ADVER + ";";
        try {
            SQLiteDatabase db = myDBHelper.getWritableDatabase();
            db.execSQL(sql);
        } catch (Exception e) {

        }
    }

    /**
     * 删除广告
     *
     * @param ad
     */
    public static synchronized void deleteAd(SplashAdBean ad) {
        try {
            SQLiteDatabase db = myDBHelper.getWritableDatabase();
            // Removes every row with this ad_id, not just one.
            db.delete(DbHelper.TABLE_NAME_ADVER, "ad_id=?", new String[]{ad.getAD_ID()});
            Log.d(TAG, "数据库中移除了广告-->"+JSON.toJSONString(ad));
            db.close();
        } catch (Exception e) {

        }

    }

    /**
     * 查询数据库中所有广告信息
     *
     * @return ArrayList<SplashAdBean>
     */
    public static synchronized ArrayList<SplashAdBean> getAdverList() {
        // Returned as it stands if opening or querying fails, so callers may get an empty or
        // partly filled list.
        ArrayList<SplashAdBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = myDBHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from " + DbHelper.TABLE_NAME_ADVER + " ", null);

            while (cursor.moveToNext()) {
                SplashAdBean adBean = new SplashAdBean();
                // Columns are looked up by name, so their order in the table does not matter; the
                // id column is not read.
                adBean.setAD_ID(cursor.getString(cursor.getColumnIndex("ad_id")));
                adBean.setNAME(cursor.getString(cursor.getColumnIndex("ad_name")));
                adBean.setPOSITION_ID(cursor.getString(cursor.getColumnIndex("position_id")));
                adBean.setPIC_URL(cursor.getString(cursor.getColumnIndex("pic_url")));
                adBean.setPIC_GOTO(cursor.getString(cursor.getColumnIndex("pic_goto")));
                adBean.setSTART_TIME(cursor.getString(cursor.getColumnIndex("start_time")));
                adBean.setEND_TIME(cursor.getString(cursor.getColumnIndex("end_time")));
                list.add(adBean);
            }
            cursor.close();
            db.close();

        } catch (Exception e) {

        }


        return list;
    }

}
