/*
 * Runs one resource update off the main thread. It gets a zip either from assets (offline) or by
 * download checked against the server SHA-256 (online), unzips it and builds an SQLite database
 * from the command script inside. It then copies that database over the root database path and
 * records the new paths and version in shared preferences. startIfNewer starts a task only when
 * the new version is above the stored one; otherwise it calls notifyUpdateFinish. Until
 * markUpdateSuccess sets the shared static flag, notifyUpdateFinish rebroadcasts a finish intent
 * every 3 seconds through the main-thread handler.
 */
package com.miterix.swsdk.resource;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.miterix.swsdk.bean.PackageInfo2;
import com.miterix.swsdk.callback.UpdateCallback;
import com.miterix.swsdk.utils.SdkConfig;
import com.miterix.swsdk.utils.SharedPrefsHelper;

import java.io.File;
import java.util.Locale;

public final class ResUpdateTask extends AsyncTask<Void, Integer, Boolean> {

	private String url;
	/**
	 * Target version: starts as offVersion, is replaced by the bean's version for online updates,
	 * and is written as curVersion once the update completes.
	 */
	private int version;
	private PackageInfo2 resBean;
	private UpdateCallback callback;
	private Context context;
	private boolean offline;

	/**
	 * Shared by every task; only markUpdateSuccess writes it, and only ever to true.
	 */
	private static boolean updateSuccess = false;

	/**
	 * Bound to the main looper; message 99 carries the Context in obj and re-enters
	 * notifyUpdateFinish, which keeps the 3-second loop running.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				case 99:
					notifyUpdateFinish((Context) msg.obj);
					break;
			}
		}
	};


	@Override
	protected Boolean doInBackground(Void... params) {
		return doUpdate();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (callback != null) {
			// Runs on the main thread with doUpdate's result; the message argument is always empty
			// here.
			callback.onResult(result, offline, "");
		}
	}

	/**
	 * Offline tasks ignore the bean, so url and resBean stay null and doUpdate takes the asset
	 * branch.
	 */
	private ResUpdateTask(Application context, @Nullable PackageInfo2 bean, boolean offline, int offVersion, UpdateCallback callback) {
		this.context = context;
		version = offVersion;
		this.offline = offline;
		this.callback = callback;
		if (!offline && null != bean) {
			resBean = bean;
			url = bean.url;
			version = resBean.version;
		}
	}


	private Boolean doUpdate() {
		String zipPath = "";
		boolean hashMatch = false;

		String unZipDir;

		// Used both as the zip file tag and as the database name, e.g. version 5 gives "5_" plus
		// the current millis, so every run writes fresh files instead of overwriting the live
		// ones.
		String curTimeMills = version + "_" + System.currentTimeMillis();
		if (offline) {//离线资源
			// For example, version 5 gives the asset name "res_v5.zip".
			String offlineResFile = String.format(
					Locale.SIMPLIFIED_CHINESE, ResourceUtils.ZIP_NAME_FORMAT, version);
			zipPath = ResourceUtils.copyAsset(context, offlineResFile, curTimeMills);
			// Asset zips skip the hash check; if copyAsset returns "", unzipAndGetDir rejects the
			// empty path and the update fails there.
			hashMatch = true;
		} else {
			if (null != resBean) {
				zipPath = ResourceUtils.downloadRes(context, url, curTimeMills);

				if (TextUtils.isEmpty(zipPath)) {
					return false;
				}
				// The comparison ignores case; an empty hash on either side counts as a mismatch.
				String result = ResourceUtils.sha256(zipPath);
				// 下载的文件的hash和服务器的hash值比对
				if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(resBean.hash) &&
						TextUtils.equals(resBean.hash.toLowerCase(), result.toLowerCase())) {
					hashMatch = true;
				}
			}
		}
		if (!hashMatch) {
			return false;
		}

		// Extracts into a sibling directory named like the zip without ".zip".
		unZipDir = ResourceUtils.unzipAndGetDir(zipPath);//解压目录
		if (TextUtils.isEmpty(unZipDir)) {
			return false;
		}

		String commonCommandPath = SdkConfig.getCommandFilePath(unZipDir);
		// Returns the full database file path, not just a name, and null when the script or
		// database creation fails.
		String dbName = DatabaseUtils.createDatabase(context, curTimeMills + "", commonCommandPath);
		if (TextUtils.isEmpty(dbName)) {
			return false;
		}
		// 用新版本替换库目录
		if (!replaceRootFile(context, dbName)) {//替换根数据库
			return false;
		}

		// The unzip directory is stored as the new current resource path.
		replaceData(zipPath, dbName, unZipDir);
		return true;
	}


	/**
	 * 开始更新 commandFile 并返回更新状态
	 */
	public static void startUpdate(Context context, PackageInfo2 packageInfo2, UpdateCallback callback) {
		boolean result = false;
		if (context != null) {
			// 在线更新commandFile
			result = startIfNewer(context, packageInfo2, false, 0, callback);
		}
		if (!result) {
			// 找不到更新 返回更新状态false
			if (callback != null) {
				callback.onResult(false, false, "");
			}
		}
	}
	/**
	 * 与当前版本比较，有新版本则构建ResUpdateTask 执行更新操作
	 * */
	public static boolean startIfNewer(Context context, PackageInfo2 packageInfo2, boolean offline, int offVersion, UpdateCallback callback) {
		int sp_version = SharedPrefsHelper.getCurVersion();
		// 对比更新commandFile
		int newVersion;
		if (offline) {//离线资源
			newVersion = offVersion;
			// An offline package that is not newer returns false, so startUpdate reports false; an
			// online package at the same version instead takes the notifyUpdateFinish branch and
			// returns true.
			if (newVersion <= sp_version) {
				return false;
			}
		} else {//在线资源
			// A non-empty errorCode marks a server error response, and no update starts.
			if (packageInfo2 == null || !TextUtils.isEmpty(packageInfo2.errorCode)) {
				return false;
			}
			newVersion = packageInfo2.version;
		}
		boolean result = false;
		if (newVersion > sp_version) {//有新版本资源包需要更新

			// The context must be an Application instance, or this cast throws ClassCastException.
			ResUpdateTask task = new ResUpdateTask((Application) context, packageInfo2, offline, offVersion, callback);
			// THREAD_POOL_EXECUTOR runs the task in parallel rather than on AsyncTask's default
			// serial queue.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			result = true;
		} else {
			notifyUpdateFinish(context);
			result = true;
		}
		return result;
	}


	public static void markUpdateSuccess() {
		ResUpdateTask.updateSuccess = true;
	}

	/**
	 * Once updateSuccess is true, this only cancels any pending repeat; otherwise it schedules
	 * itself again after 3000 ms and broadcasts locally with the package name as action and
	 * update_res_finish set to true.
	 */
	private static void notifyUpdateFinish(Context context) {
		if (updateSuccess) {
			handler.removeMessages(99);
		} else {
			Message message = handler.obtainMessage(99, context);
			handler.sendMessageDelayed(message, 3000);

			Intent intent = new Intent();
			intent.setAction(context.getPackageName());
			intent.putExtra("update_res_finish", true);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	//用新版本替换库目录
	private boolean replaceRootFile(Context context, String dbPath) {
		boolean copy = false;
		File dbFile = new File(dbPath);
		if (!dbFile.exists()) {
			return false;
		}

		// The existing root database is renamed to the backup path first, so a failed copy can be
		// undone by renaming it back.
		File rootFile = new File(SdkConfig.getRootPath(context));
		File rootBackFile = new File(SdkConfig.getBackupPath(context));
		if (rootFile.exists()) {
			boolean rename = rootFile.renameTo(rootBackFile);
		}
		copy = DatabaseUtils.copyFile(dbFile, rootFile);
		if (!copy) {
			// 失败了就将备份的恢复
			boolean rename = rootBackFile.renameTo(rootFile);
		}
		return copy;

	}


	// res_version db_name
	private void replaceData(String newDownLoadZip, String newDbName, String newResVersion) {
		// The old paths are read before the preferences are overwritten below; reversing the order
		// would make these point at the new files and delete them.
		File oldResVersionDir = new File(SharedPrefsHelper.getCurResPath());
		File oldDbFile = new File(SharedPrefsHelper.getCurDbName());
		// The SQLite rollback journal beside the old database is removed along with it.
		File oldDbShmFile = new File(SharedPrefsHelper.getCurDbName() + "-journal");
		File oldZip = new File(newDownLoadZip);

		SharedPrefsHelper.setString("SoundSdk","CurResPath", newResVersion);
		SharedPrefsHelper.setString("SoundSdk","CurDbName", newDbName);

		//删除取缓存数据
		try {
			if (oldZip.exists()) {
				boolean delete = oldZip.delete();
			}
			if (oldResVersionDir.exists()) {
				boolean delete = ResourceUtils.deleteRecursive(oldResVersionDir);
			}
			if (oldDbFile.exists()) {
				boolean delete = oldDbFile.delete();
			}
			if (oldDbShmFile.exists()) {
				boolean delete = oldDbShmFile.delete();
			}
		} catch (Exception e) {
		}
		// 使用sharepreference 替换curVersion
		SharedPreferences preferences = SharedPrefsHelper.getPrefs("SoundSdk");
		if (preferences != null) {
			// curVersion is written last, with apply, so the new version is recorded only after
			// the paths are switched.
			preferences.edit().putInt("curVersion", version).apply();
		}
	}
}
