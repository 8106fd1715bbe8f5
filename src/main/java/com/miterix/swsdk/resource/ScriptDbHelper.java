/*
 * SQLiteOpenHelper that fills a new database by running a SQL script file on first creation. The
 * version is fixed at 1 and onUpgrade does nothing, so the script runs only when the database file
 * does not exist yet.
 */
package com.miterix.swsdk.resource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 管理创建SQLite数据库的Helper类
 */
public final class ScriptDbHelper extends SQLiteOpenHelper {
	private String scriptPath;

	public ScriptDbHelper(Context context, String dbName, String scriptPath) {
		// No cursor factory and schema version 1.
		super(context, dbName, null, 1);
		this.scriptPath = scriptPath;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String inputLine;
		String sqlString = "";
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(scriptPath)));
			// Lines are joined with no separator until a trimmed line ends with ";". A statement
			// split across lines therefore needs whitespace at the line edges, and trailing text
			// without a final ";" is never executed.
			while ((inputLine = in.readLine()) != null) {
				final String trimmedString = inputLine.trim();
				sqlString += inputLine;
				if (trimmedString.endsWith(";")) {
					// Removes every semicolon in the accumulated text, including any inside string
					// literals, before running it as one statement; for example, "CREATE TABLE t(a
					// INT" then ");" becomes "CREATE TABLE t(a INT)".
					sqlString = sqlString.replace(";", "");
					// Only IOException is caught here, so an SQLException propagates to
					// getWritableDatabase, and DatabaseUtils.createDatabase turns it into a null
					// path.
					db.execSQL(sqlString);
					sqlString = "";
				}
			}
		} catch (IOException e) {
			e.toString();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

					e.toString();
				}
			}
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
