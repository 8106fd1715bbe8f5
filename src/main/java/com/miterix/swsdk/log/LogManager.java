/*
 * Writes SDK log lines to a size-capped text file in the app's SonicLog directory. When rotating,
 * it starts a new timestamp-named file with a pipe-separated device header and zips the older text
 * files. Once at least a day has passed since the last successful upload, the zips are handed to
 * LogUploadTask. appendLog and createLogFile call each other: appendLog rotates when the current
 * file is missing or would pass 4000, and createLogFile writes the header and content back through
 * appendLog. The current file name and the date formatter are shared instance state, also used by
 * LogUploadTask, which stores the upload time that uploadLogs checks.
 */
package com.miterix.swsdk.log;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miterix.swsdk.SoundSdk;
import com.miterix.swsdk.bean.DeviceInfo;
import com.miterix.swsdk.bean.LogEntry;
import com.miterix.swsdk.bean.SoundData;
import com.miterix.swsdk.utils.CommonUtils;
import com.miterix.swsdk.utils.SharedPrefsHelper;
import com.miterix.swsdk.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class LogManager {
    private static final LogManager instance = new LogManager();

    /**
     * Starts as "log.txt" and is replaced by createLogFile; appendLog and both file filters read
     * the current value.
     */
    public String logFileName = "log.txt";

    /**
     * Formats rotated file names and the stored last-upload time, and parses that time back in
     * uploadLogs. LogUploadTask uses this same instance.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    private boolean created = false;

    private LogManager() {
    }

    public static LogManager getInstance() {
        return instance;
    }

    /**
     * Builds one pipe-separated line of thirteen values in a fixed order. Values that come back
     * empty are not assigned, so DeviceInfo's own field value is printed instead. App name and
     * version are skipped if the package lookup fails, and the three telephony ids are read only
     * when READ_PHONE_STATE is granted.
     */
    private static String getDeviceInfo() {
        Application app = SoundSdk.getApplication();
        DeviceInfo deviceInfo = new DeviceInfo();

        // AppKey
        String appKey = SoundSdk.params.appKey;
        if (!TextUtils.isEmpty(appKey)) {
            deviceInfo.appKey = appKey;
        }
        // SDK Version
        String sdkVer = "2.5.2";
        if (!TextUtils.isEmpty(sdkVer)) {
            deviceInfo.sdkVersion = sdkVer;
        }
        // Brand
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            deviceInfo.brand = brand;
        }
        // Model
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            deviceInfo.model = model;
        }
        // Serial
        String serial = Build.SERIAL;
        if (!TextUtils.isEmpty(serial)) {
            deviceInfo.serial = serial;
        }
        // OS Name
        String osName = "Android";
        if (!TextUtils.isEmpty(osName)) {
            deviceInfo.osName = osName;
        }
        // OS Version
        String osVer = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(osVer)) {
            deviceInfo.osVersion = osVer;
        }

        // app
        try {
            PackageManager pm = app.getPackageManager();
            String packageName = app.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);

            // app name
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            String appName = pm.getApplicationLabel(ai).toString();
            if (!TextUtils.isEmpty(appName)) {
                deviceInfo.appName = appName;
            }

            // version name
            String versionName = pi.versionName;
            if (!TextUtils.isEmpty(versionName)) {
                deviceInfo.appVersion = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // telephony
        if (PermissionChecker.checkSelfPermission(app, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // imei
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                deviceInfo.imei = imei;
            }
            // iccid
            String iccid = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(iccid)) {
                deviceInfo.simSerial = iccid;
            }
            // imsi
            String imsi = tm.getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                deviceInfo.subscriberId = imsi;
            }
        }

        // device hash
        String devHash = CommonUtils.getDeviceHash();
        if (!TextUtils.isEmpty(devHash)) {
            deviceInfo.deviceHash = devHash;
        }

        return new StringBuilder()
                .append(deviceInfo.appKey).append("|")
                .append(deviceInfo.sdkVersion).append("|")
                .append(deviceInfo.appName).append("|")
                .append(deviceInfo.appVersion).append("|")
                .append(deviceInfo.brand).append("|")
                .append(deviceInfo.model).append("|")
                .append(deviceInfo.serial).append("|")
                .append(deviceInfo.osName).append("|")
                .append(deviceInfo.osVersion).append("|")
                .append(deviceInfo.imei).append("|")
                .append(deviceInfo.simSerial).append("|")
                .append(deviceInfo.subscriberId).append("|")
                .append(deviceInfo.deviceHash)
                .toString();
    }

    /**
     * Joins six fields of a LogEntry built from the data with pipes: type, rid, session id,
     * source, error code and error message.
     */
    public static String formatSoundData(SoundData data) {
        LogEntry entry = new LogEntry(data);
        return new StringBuilder()
                .append(entry.type).append("|")
                .append(entry.rid).append("|")
                .append(entry.sessionId).append("|")
                .append(entry.source).append("|")
                .append(entry.errCode).append("|")
                .append(entry.errMsg)
                .toString();
    }

    private static int countLines(String filePath) {
        return countLines(new File(filePath));
    }

    /**
     * Returns 0 for a missing path or a directory, -1 if reading fails, and otherwise the number
     * of lines read. A freshly created empty file gives 0.
     */
    private static int countLines(File file) {
        int rtn = 0;
        if (file.exists() && file.isFile()) {
            LineNumberReader lnr = null;
            try {
                lnr = new LineNumberReader(new FileReader(file));
                // noinspection StatementWithEmptyBody
                while (lnr.readLine() != null)
                    ;
                // The loop reads to the end only so that getLineNumber reports the total.
                rtn = lnr.getLineNumber();
            } catch (Exception ex) {
                rtn = -1;
                ex.printStackTrace();
            } finally {
                if (lnr != null) {
                    try {
                        lnr.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        return rtn;
    }

    public final void appendLog(String content) {
        String logFileName = this.logFileName;
        // Null or empty content is dropped.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String filePath = getLogFilePath(logFileName);
        File logFile = new File(filePath);
        // The check adds the file's byte length to the content's char count and compares the sum
        // with 4000. If the file is missing or the sum is over, createLogFile starts a new file
        // holding this content instead.
        if (!(logFile.exists() && logFile.isFile()
                && (logFile.length() + content.length()) <= 4000)) {
            createLogFile(content);
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath, true);
            // Entries are separated by CRLF, with none written before the first entry of an empty
            // file.
            if (logFile.length() > 0) {
                fos.write("\r\n".getBytes());
            }
            fos.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }
        }
    }

    public final boolean createLogFile(String content) {
        // Names the file SoundLog_ plus the current time to the second and stores that name in
        // prefs before creating the file.
        logFileName = "SoundLog_" + dateFormat.format(new Date(System.currentTimeMillis())) + ".txt";
        SharedPrefsHelper.setString("SoundSdkLog", "current_log_file_name", LogManager.this.logFileName);
        String filePath = getLogFilePath(logFileName);
        File logFile = new File(filePath);
        if (!logFile.getParentFile().exists()) {
            //noinspection ResultOfMethodCallIgnored
            logFile.getParentFile().mkdirs();
        }
        boolean result = false;
        try {
            // createNewFile returns false when the name already exists, such as a second rotation
            // within the same second. In that case nothing is written and false is returned,
            // though old logs are still zipped.
            result = logFile.createNewFile();
            if (result) {
                // A new file has 0 lines, so it gets the device header first and then the content.
                // A null content, as passed by uploadLogs, writes only the header.
                if (countLines(filePath) <= 0) {
                    appendLog(getDeviceInfo());
                }
                appendLog(content);
            }
            // Runs after the new name is set, so the filter leaves the new file alone and packs
            // the file just rotated away.
            zipOldLogs();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getLogDirectory() {
        String rootDir = CommonUtils.getFilesDirPath();
        // Empty when the files directory path is unknown.
        return TextUtils.isEmpty(rootDir) ? "" : rootDir + "/SonicLog";
    }

    public static String getLogFilePath(String logFileName) {
        return getLogDirectory() + File.separator + logFileName;
    }

    private void zipOldLogs() {
        // zip every log file except the current one
        String logDirPath = getLogDirectory();
        File logDir = new File(logDirPath);
        if (logDir.exists() && logDir.isDirectory()) {
            File[] unzipFiles = logDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".txt")
                            && !filename.equalsIgnoreCase(LogManager.this.logFileName);
                }
            });

            //noinspection ConstantConditions
            for (File unzipFile : unzipFiles) {
                boolean zipResult = false;
                if (unzipFile != null && unzipFile.exists()) {
                    String unzipFilePath = unzipFile.getAbsolutePath();

                    // The base name is kept and the extension swapped, e.g. SoundLog_X.txt becomes
                    // SoundLog_X.zip.
                    String zipFilePath = unzipFilePath.substring(0, unzipFilePath.lastIndexOf("."))
                            + ".zip";

                    zipResult = ZipUtils.zipDirectory(unzipFilePath, zipFilePath);
                }
                // The text file is deleted only when zipping reports success, so a failed zip is
                // retried on the next rotation.
                if (zipResult) {
                    //noinspection ResultOfMethodCallIgnored
                    unzipFile.delete();
                }
            }
        }
    }

    public final void uploadLogs() {
        String lastUploadLogTime = SharedPrefsHelper.getString("SoundSdkLog", "last_upload_log_time", "20000101000000");
        long dayDiff = 0;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateFormat.parse(lastUploadLogTime));
            int lastYear = cal.get(Calendar.YEAR);
            int lastDay = cal.get(Calendar.DAY_OF_YEAR);

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(new Date());
            int currentYear = cal2.get(Calendar.YEAR);
            int currentDay = cal2.get(Calendar.DAY_OF_YEAR);

            // A different year counts as 1, otherwise the day-of-year difference is used. For
            // example, last upload on day 70 and today day 72 gives 2. A parse failure leaves 0
            // and nothing is uploaded.
            dayDiff = (currentYear != lastYear) ? 1 : currentDay - lastDay;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (dayDiff >= 1) {
            // A current file with at least two lines (header plus an entry) is rotated so it gets
            // zipped and sent. A file holding only the header is left in place.
            if (countLines(getLogFilePath(LogManager.this.logFileName)) >= 2) {
                createLogFile(null);
            }
            String logDirPath = getLogDirectory();

            File logDir = new File(logDirPath);
            // Uploads need a network connection. Each zip gets its own LogUploadTask on the shared
            // thread pool, and the last-upload time changes only when one of them succeeds.
            if (logDir.exists() && logDir.isDirectory() && CommonUtils.isNetworkConnected(SoundSdk.getApplication())) {
                File[] zipFiles = logDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".zip")
                                && !filename.equalsIgnoreCase(LogManager.this.logFileName);
                    }
                });
                //noinspection ConstantConditions
                for (File zipFile : zipFiles) {
                    LogUploadTask logUploadTask = new LogUploadTask();
                    logUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, zipFile);
                }
            }
        }
    }
}
