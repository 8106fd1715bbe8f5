/*
 * Uploads one zipped log file in the background. On a 200 response it deletes that zip from the
 * log directory on the main thread and stores the current time as the last upload time that
 * LogManager.uploadLogs checks.
 */
package com.miterix.swsdk.log;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.miterix.swsdk.SoundSdk;
import com.miterix.swsdk.utils.CommonUtils;
import com.miterix.swsdk.utils.FileUploader;
import com.miterix.swsdk.utils.SharedPrefsHelper;

import java.io.File;
import java.util.Date;

public final class LogUploadTask extends AsyncTask<File, Integer, String> {

    @Override
    protected String doInBackground(File[] files) {
        // Only the first file is sent. The endpoint is one of two fixed addresses, chosen by
        // CommonUtils.startsWithTag on the app key. No file, or any status other than 200, returns
        // null.
        if (files != null && files.length > 0) {
            File file = files[0];

            String uploadUrl = CommonUtils.startsWithTag(SoundSdk.params.appKey)
                    ? "https://log-test.logs.example:13443/log/sonic"
                    : "https://log.logs.example:13443/log/sonic";
            int result = FileUploader.uploadFile(file, null, uploadUrl);
            if (result == 200) {
                return file.getName();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String fileName) {
        super.onPostExecute(fileName);
        LogManager logManager = LogManager.getInstance();
        if (!TextUtils.isEmpty(fileName)) {
            String lowerFileName = fileName.toLowerCase();
            if (lowerFileName.endsWith(".zip")) {
                // The zip is looked up again by name in the log directory. The time is stored only
                // when that file is found there.
                String zipFilePath = LogManager.getLogFilePath(fileName);
                File zipFile = new File(zipFilePath);
                if (zipFile.exists() && zipFile.isFile()) {
                    //noinspection ResultOfMethodCallIgnored
                    zipFile.delete();
                    SharedPrefsHelper.setString("SoundSdkLog", "last_upload_log_time",
                            logManager.dateFormat.format(new Date()));
                }
            }
        }
    }
}
