/*
 * A static, process-wide file logger. isLog sets a directory and switches logging on or off. The
 * first v call after that opens a dated file in that directory, and every later call appends a
 * timestamped entry to it. Both handles and the flags live in static fields, so all callers share
 * one file.
 */
package com.tordevia.nfc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class Logger {
	private static PrintWriter mWriter = null;
	private static RandomAccessFile mRandomAccessFile = null;
	private static boolean isLog = false;
	private static String mPath = null;

	/**
	 * Produces yyyy-MM-dd HH:mm:ss in local time, with each field below 10 padded to two digits.
	 */
	private static String getNow() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);

		return new StringBuilder().append(year).append("-")
				.append(month < 10 ? "0" : "").append(month).append("-")
				.append(day < 10 ? "0" : "").append(day).append(" ")
				.append(hour < 10 ? "0" : "").append(hour).append(":")
				.append(minute < 10 ? "0" : "").append(minute).append(":")
				.append(second < 10 ? "0" : "").append(second).toString();
	}

	private static void init() throws IOException {
		File file = new File(mPath);

		if (!file.exists()) {
			// mkdir creates only the last path level, so a missing parent directory makes the file
			// creation below throw.
			file.mkdir();
		}

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// The month is zero-padded but the day is not, so day 5 of March gives "<year>-03-5.log";
		// the name is fixed at first init and kept for the life of the process.
		String fileName = new StringBuilder().append(year).append("-")
				.append(month < 10 ? "0" : "").append(month).append("-")
				.append(day).append(".log").toString();
		File log = new File(file, fileName);
		if (!log.exists()) {
			log.createNewFile();
		}
		// Opened in append mode with autoflush, so each stack trace reaches the file as it is
		// printed.
		mWriter = new PrintWriter(new FileWriter(log, true), true);
		mRandomAccessFile = new RandomAccessFile(log, "rw");
	}

	/**
	 * 是否写日志
	 * 
	 * @param path
	 *            null则不写，其他值则为写的路径
	 */
	public static void isLog(String path) {
		mPath = path;
		// A null or whitespace-only path turns logging off; handles opened earlier stay open.
		if (mPath == null || "".equals(mPath.trim())) {
			isLog = false;
		} else {
			isLog = true;
		}
	}

	public static void v(String str) {
		if (isLog) {
			try {
				if (mRandomAccessFile == null) {
					init();
				}
				// Seeks to the current end so each entry is appended instead of overwriting from
				// position 0; getBytes uses the platform default charset.
				mRandomAccessFile.seek(mRandomAccessFile.length());
				String s = getNow() + "\r\n" + str + "\r\n";
				mRandomAccessFile.write(s.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void v(Throwable e) {
		if (isLog) {
			try {
				if (mWriter == null) {
					init();
				}
				mWriter.append(getNow()).append("\r\n");
				// Errors during logging are printed to standard error and never thrown to the
				// caller.
				e.printStackTrace(mWriter);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
