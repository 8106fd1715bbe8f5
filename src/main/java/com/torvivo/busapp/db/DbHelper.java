/*
 * Opens the local SQLite database, named adverdb like its single table, and creates that table
 * when the database is first created. getInstance hands out one lazily created helper that
 * AdverDao shares. The version is 1, and onUpgrade does nothing.
 */
package com.torvivo.busapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

//广告表
    public final static String TABLE_NAME_ADVER = "adverdb";

//数据库名
    private final static String DATEBASE_NAME = TABLE_NAME_ADVER;

    //数据库版本号
    private final static int VERSION = 1;

    //创建adverdb表
    private final static String SQLITE_CREATE_ADVER  = "create table " + TABLE_NAME_ADVER + " (id integer primary key autoincrement, ad_id varchar(16), ad_name varchar(32), position_id varchar(16), pic_url varchar(128), pic_goto varchar(128), start_time varchar(32), end_time varchar(32))";
    //删除adverdb表
    private final static String SQLITE_DROP_ADVER = "drop table if exists " + TABLE_NAME_ADVER;



    /**
     * Held statically so that every getInstance call after the first returns the same helper.
     */
    private static DbHelper mDBHelper= null;

    public DbHelper(Context context) {
        super(context, DATEBASE_NAME, null, VERSION);
    }
    /**
     * 获取数据库帮助对象
     * @return
     */
    public static DbHelper getInstance(Context context){
        // Created on the first call with whatever context is passed; contexts given on later calls
        // are ignored.
        if (mDBHelper==null){
            mDBHelper=new DbHelper(context);
        }
        return mDBHelper;

    }
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs when the database file is first created. The table gets an autoincrement id plus
        // text columns for the ad fields, with dates kept as strings.
        initAllTables(db);
    }

    private void initAllTables(SQLiteDatabase db) {
        //创建广告表
        try{
            db.execSQL(SQLITE_CREATE_ADVER);
        }catch(Exception e){

        }

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
