/*
 * Tracks two servers, init and resolve, holding for each the last working IP, when it was stored
 * and how many address attempts were made, plus the resolve port; all but the retry counts are
 * persisted in the "SoundSdkSocket" preferences file. getInstance loads the stored values once and
 * sets testEnv, and the static getters read these fields directly, so getInstance must run first
 * for stored IPs and test mode to apply. The getters return a cached IP or build a candidate host
 * from the retry count. updateIpInfo records an address and resetIpInfo clears it.
 */
package com.miterix.swsdk.utils;

import android.text.TextUtils;

import com.miterix.swsdk.SoundSdk;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class ServerAddressManager {
    /**
     * getInitServerAddress returns null once retryInitServerTimes passes this value, so counts 0
     * to 5 give six attempts.
     */
    private static int maxInitRetryTimes = 5;
    /**
     * Raised by getInitServerAddress; reset by resetRetryTimes, resetIpInfo, or updateIpInfo when
     * a new init IP arrives.
     */
    public static int retryInitServerTimes = 0;
    /**
     * Holds a value from 0 to 9 that fills %s in non-test init host names; it advances after each
     * such attempt and wraps from 9 to 0.
     */
    private static long domainIndex = 0L;

    private static String lastValidInitServerIp = "";
    private static long timestampForInitServer = 0L;

    private static int maxResolveRetryTimes = 5;
    private static int retryResolveTimes = 0;
    private static String lastValidResolveServerIp = "";
    /**
     * getResolveServerAddress drops the resolve IP once this timestamp is more than 24 hours old.
     */
    private static long timestampForResolveServer = 0L;
    public static int resolveServerPort = 0;

    private static ServerAddressManager instance = null;
    /**
     * True when appId starts with "t"; it is set only inside getInstance.
     */
    private static boolean testEnv = false;

    private ServerAddressManager() {
    }

    public static ServerAddressManager getInstance() {
        if (instance == null) {
            instance = new ServerAddressManager();
            testEnv = SoundSdk.params.appId != null && SoundSdk.params.appId.startsWith("t");
            String appId = SoundSdk.params.appId;
            // Missing keys give "" for the IPs and 0 for the port and timestamps, which the
            // getters treat as nothing cached.
            lastValidInitServerIp = SharedPrefsHelper.getString("SoundSdkSocket", "key_valid_init_server_ip", "");
            lastValidResolveServerIp = SharedPrefsHelper.getString("SoundSdkSocket", "key_valid_resolve_server_ip", "");
            resolveServerPort = SharedPrefsHelper.getInt("SoundSdkSocket", "key_valid_resolve_server_port");

            timestampForInitServer = SharedPrefsHelper.getLong("SoundSdkSocket", "timestamp_for_init_server");
            timestampForResolveServer = SharedPrefsHelper.getLong("SoundSdkSocket", "timestamp_for_resolve_server");
            // Starts the domain rotation at the current epoch second modulo 10; second 1234567
            // gives 7.
            domainIndex = System.currentTimeMillis() / 1000L % 10L;
            new StringBuilder("getInstance lastValidInitServerIp=").append(lastValidInitServerIp)
                    .append("\nlastValidResolveServerIp=").append(lastValidResolveServerIp);
        }
        return instance;
    }

    /**
     * Adds the last decimal digit of the current millisecond time to 19800, giving 19800–19809; a
     * time ending in 3 gives 19803.
     */
    public static int getRandomPort() {
        int port = (int) (System.currentTimeMillis() % 10L);
        return 19800 + port;
    }

    public static void resetRetryTimes(boolean initServer) {
        if (initServer) {
            retryInitServerTimes = 0;
        } else {
            retryResolveTimes = 0;
        }
    }

    /**
     * The in-memory IP, timestamp, retry count and, for the resolve server, the port are cleared
     * only if an IP was cached, while the stored preferences are always cleared.
     */
    public static void resetIpInfo(boolean initServer) {
        if (initServer) {
            new StringBuilder("=> resetIpInfo lastValidInitServerIp = ").append(lastValidInitServerIp)
                    .append(" ,ori retryInitServerTimes = ").append(retryInitServerTimes);
            if (!TextUtils.isEmpty(lastValidInitServerIp)) {
                retryInitServerTimes = 0;
                lastValidInitServerIp = "";
                timestampForInitServer = 0L;
            }
            SharedPrefsHelper.setString("SoundSdkSocket", "key_valid_init_server_ip", "");
            SharedPrefsHelper.setLong("SoundSdkSocket", "timestamp_for_init_server", 0L);
        } else {
            new StringBuilder("=> resetIpInfo lastValidResolveServerIp = ").append(lastValidResolveServerIp)
                    .append(" ,ori retryResolveTimes = ").append(retryResolveTimes);
            if (!TextUtils.isEmpty(lastValidResolveServerIp)) {
                retryResolveTimes = 0;
                lastValidResolveServerIp = "";
                timestampForResolveServer = 0L;
                resolveServerPort = 0;
            }
            SharedPrefsHelper.setString("SoundSdkSocket", "key_valid_resolve_server_ip", "");
            SharedPrefsHelper.setLong("SoundSdkSocket", "timestamp_for_resolve_server", 0L);
            SharedPrefsHelper.setInt("SoundSdkSocket", "key_valid_resolve_server_port", 0);
        }
    }

    /**
     * Null or empty addresses are ignored. A new IP, compared case-insensitively, is stored with
     * the current time and resets its retry count; the same IP keeps its old timestamp, so the
     * 24-hour expiry counts from when it was first stored.
     */
    public static void updateIpInfo(boolean initServer, String newIpAddress, int port) {
        if (!TextUtils.isEmpty(newIpAddress)) {
            if (initServer) {
                if (!newIpAddress.equalsIgnoreCase(lastValidInitServerIp)) {
                    lastValidInitServerIp = newIpAddress;
                    timestampForInitServer = System.currentTimeMillis();
                    retryInitServerTimes = 0;
                    SharedPrefsHelper.setString("SoundSdkSocket", "key_valid_init_server_ip", lastValidInitServerIp);
                    SharedPrefsHelper.setLong("SoundSdkSocket", "timestamp_for_init_server", timestampForInitServer);
                }
            } else {
                new StringBuilder("updateIpInfo ==> ").append(newIpAddress).append("  ").append(port).append("  ori: ").append(lastValidResolveServerIp).append(" ").append(port);
                // The port is updated independently of the IP, even when the IP is unchanged.
                if (resolveServerPort != port) {
                    resolveServerPort = port;
                    SharedPrefsHelper.setInt("SoundSdkSocket", "key_valid_resolve_server_port", resolveServerPort);
                }
                if (!newIpAddress.equalsIgnoreCase(lastValidResolveServerIp)) {
                    lastValidResolveServerIp = newIpAddress;
                    timestampForResolveServer = System.currentTimeMillis();
                    retryResolveTimes = 0;
                    SharedPrefsHelper.setString("SoundSdkSocket", "key_valid_resolve_server_ip", lastValidResolveServerIp);
                    SharedPrefsHelper.setLong("SoundSdkSocket", "timestamp_for_resolve_server", timestampForResolveServer);
                }
            }
        }
    }

    /**
     * Compares with >=, so it reports no retry at count 5, whereas the getters still make an
     * attempt at count 5 and stop only above it.
     */
    public static boolean needToRetry2(boolean initServer) {
        boolean retry = true;
        if (initServer) {
            if (retryInitServerTimes >= maxInitRetryTimes) {
                retry = false;
            }
        } else {
            new StringBuilder("needToRetry() retryResolveTimes = ").append(retryResolveTimes);
            if (retryResolveTimes >= maxResolveRetryTimes) {
                retry = false;
            }
        }
        return retry;
    }


    public static String getInitServerAddress() {
        String result;

        while (TextUtils.isEmpty(lastValidInitServerIp)) {
            if (retryInitServerTimes > maxInitRetryTimes) {
                result = null;
                return result;
            }

            boolean validCountryCode = SoundSdk.params.isValidCountryCode();
            if(testEnv) {
                // In test mode, counts 0–2 use a "c." host that gets resolved, and later counts
                // use an https URL on port 443.
                if (retryInitServerTimes <= 2) {
                    result =  (validCountryCode? "c.init-test.0.svc-a.example":"c.init-test.svc-b.example");
                } else {
                    result =  (validCountryCode? "https://init-test.0.svc-a.example:443":"https://init-test.svc-b.example:443");
                }
            } else {
                boolean newDomain = (retryInitServerTimes == 0) || (retryInitServerTimes == 1) || (retryInitServerTimes == 3);
                boolean useHttps = retryInitServerTimes >= 3;

                int countryId = SoundSdk.params.getCountryCode();
                result = String.format((useHttps ? "https://" : "c.")
                        + "init%s." + (newDomain ? (validCountryCode ? (countryId + ".svc-d.example") : "svc-c.example") : (validCountryCode ? (countryId + ".svc-a.example") : "svc-b.example")) + (useHttps ? ":443" : ""), domainIndex);
                domainIndex = ++domainIndex % 10L;
            }

            // The count rises before the check. Attempts at counts 3, 4 and 5 return the
            // unresolved URL string, while attempts at 0–2 return only a successful DNS result and
            // otherwise loop.
            retryInitServerTimes++;
            new StringBuilder("getInitServerAddress retryTimes=").append(retryInitServerTimes).append(",result = ").append(result);
            if (retryInitServerTimes > 3) {
                return result;
            } else {
                result = resolveHost(result, false);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        }

        retryResolveTimes = 0;
        new StringBuilder("getInitServerAddress exists: ").append(lastValidInitServerIp);
        result = lastValidInitServerIp;
        return result;
    }

    public static String getResolveServerAddress() {
        boolean expired;
        String result = "";

        do {
            long timeCost = System.currentTimeMillis() - timestampForResolveServer;
            // 24 * 60 * 60 * 1000 is 86,400,000 ms. A zero timestamp always counts as expired, so
            // resetIpInfo(false) runs whenever nothing is cached.
            expired = timeCost > 24 * 60 * 60 * 1000;
            if(TextUtils.isEmpty(lastValidResolveServerIp) || expired) {
                if(expired) {
                    new StringBuilder("checkIpValidity resetIpInfo ").append(timestampForInitServer).append(" ").append(timestampForResolveServer);
                    resetIpInfo(false);
                }
            }

            // A cached IP that has not expired is returned without a DNS lookup and clears the
            // resolve retry count.
            if(!TextUtils.isEmpty(lastValidResolveServerIp)) {
                retryResolveTimes = 0;
                new StringBuilder("getResolveServerAddress exists: ").append(lastValidResolveServerIp);
                result = lastValidResolveServerIp;
                return result;
            }

            if (retryResolveTimes > maxResolveRetryTimes) {
                result = null;
                return null;
            }

            boolean validCountryCode = SoundSdk.params.isValidCountryCode();
            if(testEnv) {
                if (retryResolveTimes <= 2) {
                    result =  (validCountryCode? "c.appid-test.0.svc-a.example":"c.appid-test.svc-b.example");
                } else {
                    result =  (validCountryCode? "https://appid-test.0.svc-a.example:443":"https://appid-test.svc-b.example:443");
                }
            } else {
                boolean newDomain = (retryResolveTimes == 0) || (retryResolveTimes == 1) || (retryResolveTimes == 3);
                boolean useHttps = retryResolveTimes >= 3;
                int countryId = SoundSdk.params.getCountryCode();
                // This follows the init server's domain schedule, but %s is appId and no index
                // rotates; appId "abc", count 0 and an invalid country code give
                // "c.abc.svc-c.example".
                result = String.format((useHttps ? "https://" : "c.")
                        + "%s." + (newDomain ? (validCountryCode ? (countryId + ".svc-d.example") : "svc-c.example") : (validCountryCode ? (countryId + ".svc-a.example") : "svc-b.example")) + (useHttps ? ":443" : ""), SoundSdk.params.appId) ;
            }

            retryResolveTimes++;
            new StringBuilder("getResolveServerAddress retryTimes=").append(retryResolveTimes).append(",result = ").append(result);
            // Counts 3–5 return the unresolved https URL; at counts 0–2 a failed lookup repeats
            // the loop.
            if (retryResolveTimes > 3) {
                return result;
            } else {
                result = resolveHost(result, false);
            }
        } while (TextUtils.isEmpty(result));

        return result;
    }

    /**
     * Performs a blocking DNS lookup and returns the first address as text, or "" if the host is
     * unknown. With tryResolveDirectly, the resolve retry count jumps to the maximum, so
     * needToRetry2(false) then returns false and getResolveServerAddress has one attempt left
     * before returning null.
     */
    public static String resolveHost(String host, boolean tryResolveDirectly) {
        if(tryResolveDirectly) {
            retryResolveTimes = maxResolveRetryTimes;
        }

        String result = "";
        try {
            result = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        }

        return result;
    }


}
