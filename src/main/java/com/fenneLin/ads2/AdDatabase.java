/*
 * Keeps one private SQLite file, ad.db, as a process-wide singleton that stores ad download
 * records in an AdRecord table. The constructor opens the file and runs upgrade, which moves the
 * schema forward from whatever version the file holds. getInstance creates the object on first
 * use, and Destroy closes it and clears it so that the next call reopens the file. Writes and
 * queries take the object's monitor, and the batch methods wrap their statements in one
 * transaction. Queries return a RecordCursor, which the caller must close.
 */
package com.fenneLin.ads2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class AdDatabase {
	/**
	 * Compared with the file's stored user version; raising it needs a matching new case in
	 * upgrade's switch.
	 */
	private static final int DB_VERSION = 2;
	
	private final SQLiteDatabase db;
	
	/**
	 * Guarded by the class monitor in getInstance and Destroy; references taken before Destroy
	 * still point at the closed handle.
	 */
	private static AdDatabase instance = null;
	
	private AdDatabase(Context context){
		db = context.openOrCreateDatabase("ad.db", Context.MODE_PRIVATE, null);
		upgrade();
	}
	public static synchronized void Destroy(){
		if(instance != null){
			instance.close2();
			instance = null;
		}
	}
	private void close2(){
		if(db != null){
			db.close();
		}
	}
	private void upgrade(){
		int version = db.getVersion();
		
		// A new file reports 0, so createTable runs and then addCpUrlColumns; a file at 1 gets
		// only the two columns; a file at 2 skips all of it.
		if(version < DB_VERSION){
			db.beginTransaction();
			// cases fall through so every missing step is applied in order
			switch (version) {
			case 0:
				createTable();
			case 1:
				addCpUrlColumns();
			default:
				break;
			}
			db.setTransactionSuccessful();
			db.setVersion(DB_VERSION);
			db.endTransaction();
			// VACUUM runs after endTransaction because SQLite rejects VACUUM inside an open
			// transaction.
			db.execSQL("VACUUM");
		}
	}
	
	private void createTable(){
		// The table is created without cpd_urls and cpa_urls; a fresh file gets them through the
		// fall-through into case 1, so both paths end with the same columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS AdRecord("
				+ "id INTEGER PRIMARY KEY,"
				+ "url TEXT NOT NULL,"
				+ "package TEXT,"
				+ "class TEXT,"
				+ "action TEXT,"
				+ "name TEXT,"
				+ "return_id TEXT,"
				+ "state INTEGER DEFAULT 0,"
				+ "timestamp INTEGER)");
	}
	
	private void addCpUrlColumns() {
		// ADD COLUMN fails if the column already exists, so this runs at most once per file, which
		// the version check ensures.
		db.execSQL("ALTER TABLE AdRecord ADD COLUMN cpd_urls TEXT");
		db.execSQL("ALTER TABLE AdRecord ADD COLUMN cpa_urls TEXT");
	}
	
	public static synchronized AdDatabase getInstance(Context context){
		if(instance == null){
			instance = new AdDatabase(context);
		}
		
		return instance;
	}
	/**
	 * Returns pairs of (index in records, new row id) for each row that went in; db.insert reports
	 * a failure as -1, so failed rows are left out: with three records where the second fails, the
	 * result is [(0, id), (2, id)]. Null or empty input returns null.
	 */
	public synchronized List<Pair<Integer, Long>> batchInsert(String table, List<ContentValues> records){
		List<Pair<Integer, Long>> ret = null;
		if(records != null && records.size() > 0){
			ret = new ArrayList<Pair<Integer, Long>>();
			db.beginTransaction();
			try{
				for(int i = 0; i < records.size(); i++){
					ContentValues values = records.get(i);
					long id = db.insert(table, null, values);
					if(id > 0){
						ret.add(new Pair<Integer, Long>(i, id));
					}
				}
				db.setTransactionSuccessful();
			}catch (Exception e) {
				e.printStackTrace();
				// An exception skips setTransactionSuccessful, so endTransaction rolls back every
				// row and the caller gets null instead of a partial list.
				ret = null;
			}finally{
				db.endTransaction();
			}
		}
		return ret;
	}
	
	/**
	 * Keeps one entry per record, including -1 for a failed replace, so each list index matches
	 * its records index.
	 */
	public synchronized List<Long> batchReplace(String table, List<ContentValues> records) {
		List<Long> ret = null;
		if(records != null && records.size() > 0){
			ret = new ArrayList<Long>();
			db.beginTransaction();
			try{
				for(ContentValues values : records){
					ret.add(db.replace(table, null, values));
				}
				db.setTransactionSuccessful();
			}catch (Exception e) {
				e.printStackTrace();
				ret = null;
			}finally{
				db.endTransaction();
			}
		}
		return ret;
	}
	public synchronized int delete(String table, String where, String[] whereArgs){
		return db.delete(table, where, whereArgs);
	}
	public synchronized void execSQL(String sql){
		db.execSQL(sql);
	}
	/**
	 * The statements all commit together or none do; a failure is printed and swallowed, so the
	 * caller cannot tell a rollback from a commit.
	 */
	public synchronized void execSQL(List<String> sqls){
		db.beginTransaction();
		try{
			for(String sql : sqls){
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	/**
	 * Calls on the returned handle do not take this object's monitor.
	 */
	public SQLiteDatabase getDatabase() {
		return db;
	}
	public String getDatabasePath(){
		return db.getPath();
	}
	public synchronized long insert(String table, ContentValues values){
		return db.insert(table, null, values);
	}
	public synchronized RecordCursor query(String sql, String[] args){
		return new RecordCursor(db.rawQuery(sql, args));
	}
	public synchronized long replace(String table, ContentValues values){
		return db.replace(table, null, values);
	}
	public synchronized int update(String table, ContentValues values, String where, String[] whereArgs){
		return db.update(table, values, where, whereArgs);
	}
	/**
	 * The opt methods return the given default when the column holds SQL NULL, instead of the
	 * type's zero value.
	 */
	public static final class RecordCursor{
		private Cursor cursor = null;
		
		public RecordCursor(Cursor record){
			cursor = record;
		}
		public void close(){
			cursor.close();
		}
		public int getColumnIndex(String name){
			return cursor.getColumnIndex(name);
		}
		public int getCount(){
			return cursor.getCount();
		}
		public double getDouble(int column){
			return cursor.getDouble(column);
		}
		public int getInt(int column){
			return cursor.getInt(column);
		}
		public long getLong(int column){
			return cursor.getLong(column);
		}
		public boolean move(int offset){
			return cursor.move(offset);
		}
		public boolean moveToFirst(){
			return cursor.moveToFirst();
		}
		public boolean moveToLast(){
			return cursor.moveToLast();
		}
		public boolean moveToNext(){
			return cursor.moveToNext();
		}
		public boolean moveToPosition(int position){
			return cursor.moveToPosition(position);
		}
		public boolean moveToPrevious(){
			return cursor.moveToPrevious();
		}
		public byte[] optBlob(int column, byte[] def){
			return cursor.isNull(column) ? def : cursor.getBlob(column);
		}
		public double optDouble(int column, double def){
			return cursor.isNull(column) ? def : cursor.getDouble(column);
		}
		public float optFloat(int column, float def){
			return cursor.isNull(column) ? def : cursor.getFloat(column);
		}
		public int optInt(int column, int def){
			return cursor.isNull(column) ? def : cursor.getInt(column);
		}
		public long optLong(int column, long def){
			return cursor.isNull(column) ? def : cursor.getLong(column);
		}
		public short optShort(int column, short def){
			return cursor.isNull(column) ? def : cursor.getShort(column);
		}
		public String optString(int column, String def){
			return cursor.isNull(column) ? def : cursor.getString(column);
		}
	}
}
