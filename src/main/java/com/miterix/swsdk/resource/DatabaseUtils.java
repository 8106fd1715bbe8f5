/*
 * Builds an SQLite database from a SQL script through ScriptDbHelper and copies one file over
 * another through FileChannels. ResUpdateTask takes the path that createDatabase returns and then
 * uses copyFile to put that database at the root database location. Both methods absorb their
 * exceptions: createDatabase yields null and copyFile yields false.
 */
package com.miterix.swsdk.resource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * 数据库相关工具类
 */
public final class DatabaseUtils {

	/**
	 * 创建sql数据库
	 *
	 * @param context    上下文对象
	 * @param resVersion 数据库名
	 * @param scriptPath 脚本文件路径
	 */
	public static String createDatabase(Context context, String resVersion, String scriptPath) {
		// Stays null if any step throws, and callers test the result with TextUtils.isEmpty to
		// detect failure.
		String path = null;
		try {
			ScriptDbHelper dbHelper = new ScriptDbHelper(context, resVersion, scriptPath);
			// Opening a database whose file does not exist yet runs ScriptDbHelper.onCreate, which
			// executes the script, so a new resVersion name always produces a freshly built file.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.close();
			path = db.getPath();
		} catch (Exception e) {
		}
		return path;

	}

	static boolean copyFile(File sourceDb, File targetDb) {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inChannel = new FileInputStream(sourceDb).getChannel();
			outChannel = new FileOutputStream(targetDb).getChannel();
			// FileOutputStream has already truncated the target, and transferFrom writes up to
			// inChannel.size() bytes starting at target position 0.
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (null != inChannel) {
					inChannel.close();
				}
				if (null != outChannel) {
					outChannel.close();
				}
			} catch (Exception ignore) {
			}
		}
		return true;
	}
}
