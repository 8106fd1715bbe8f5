/*
 * Advertises a BdData record as a Wi-Fi P2P DNS-SD local service and repeatedly searches for such
 * services from nearby devices. init gets the WifiP2pManager and a Channel bound to the main
 * looper, and the advertising and discovery paths use both. Advertising chains stopPeerDiscovery,
 * clearLocalServices and addLocalService through callbacks. It encrypts the record's JSON and
 * splits it into TXT entries data1, data2, ..., which BdData.parseFromWifi joins back together.
 * Discovery is driven by a Timer that ticks every second but starts a search at most about every
 * five seconds, and it does not start one while localServerPending is set. Each received TXT
 * record is passed through BdData.parseFromWifi and then BdData.shouldTrans.
 */
package com.miterix.swsdk.wifi;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.miterix.swsdk.BaseBleController;
import com.miterix.swsdk.utils.CommonUtils;
import com.miterix.swsdk.utils.DesCipher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过wifi p2p本地服务广播数据，并发现附近的服务
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class WifiP2pDiscovery extends BaseBleController {

    WifiP2pManager manager;
    WifiP2pManager.Channel channel;
    /**
     * Written by the timer thread to space out discovery starts.
     */
    long lastDiscoveryTime;

    private Context context;
    private Timer discoveryTimer;
    /**
     * Set true at the start of startLocalServer and cleared only in the addLocalService success
     * callback; while it is true, the timer does not start discovery.
     */
    private boolean localServerPending;

    public WifiP2pDiscovery(Context service) {
        super(service);
    }

    @Override
    protected final void init(Context service) {
        context = service;
        manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        // Registers the application with the Wi-Fi framework. This function must be called before using Wi-Fi Direct.
        channel = manager.initialize(context, context.getMainLooper(), null);
    }

    @Override
    protected final void handleData(BdData data) {
        // The mode text is read as a number through CommonUtils.parseTimeMillis; only modes 2 and
        // 3 are advertised.
        long mode = CommonUtils.parseTimeMillis(data.mode);
        if (mode == 2 || mode == 3) {
            startLocalServer(data);
        }
    }

    /**
     * Used only to format the timestamp in the success message.
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);


    public final void startLocalServer(final BdData bdData) {
        // Set before the null check below, so a call with a null manager, channel or record leaves
        // it true.
        localServerPending = true;

        // Callbacks capture these locals, so release nulling the fields does not affect callbacks
        // already queued.
        final WifiP2pManager manager = this.manager;
        final WifiP2pManager.Channel channel = this.channel;
        final WifiP2pManager.ActionListener listener = new WifiP2pManager.ActionListener() {
            public final void onSuccess() {
                // lastTimestamp must hold a numeric string here; it is only formatted for the
                // message.
                String time = timeFormat.format(new Date(Long.valueOf(bdData.lastTimestamp).longValue()));
                new StringBuilder("onSuccess: setLocalServer ").append(time).append(" data is ").append(bdData);
                localServerPending = false;
            }
            // Code for when addLocalService fails
            public final void onFailure(int arg0) {
            }
        };
        new StringBuilder("setLocalServer: ").append(bdData);
        // Create service information to be advertised by this machine
        if (manager != null && channel != null && bdData != null) {
            // stop any peer discovery processes that are currently running
            manager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
                @Override
                public final void onSuccess() {
                    // clear any previously set local service info
                    manager.clearLocalServices(channel, new WifiP2pManager.ActionListener() {
                        @Override
                        public final void onSuccess() {
                            Map<String, String> mBleTxtRecord = new HashMap<>();
                            // The TXT payload is the record's JSON, DES-encrypted and then
                            // Base64-encoded by encrypt.
                            String content = encrypt(bdData.toJson());
                            String cloneContent = content;
                            int i = 1;
                            // split the encrypted content into txt record entries of at most 200 chars
                            while (!TextUtils.isEmpty(cloneContent)) {
                                int length;
                                // Splits the payload into pieces of at most 200 characters; a
                                // 450-character payload becomes data1 (200), data2 (200) and data3
                                // (50), in the order parseFromWifi reads them.
                                if (cloneContent.length() > 200) {
                                    length = 200;
                                } else {
                                    length = cloneContent.length();
                                }
                                String curString = cloneContent.substring(0, length);
                                if (!TextUtils.isEmpty(curString)) {
                                    mBleTxtRecord.put("data" + i, curString);
                                }
                                new StringBuilder("getBdDec: ").append(mBleTxtRecord.get("data" + i));
                                cloneContent = cloneContent.substring(length);
                                i++;
                            }

                            // service information to be advertised
                            final WifiP2pDnsSdServiceInfo adver =
                                    WifiP2pDnsSdServiceInfo.newInstance(Build.MODEL, "_http._tcp", mBleTxtRecord);
                            // The service is advertised under the device model name as an
                            // _http._tcp service.
                            manager.addLocalService(channel, adver, listener);
                        }

                        @Override
                        public final void onFailure(int code) {
                            // Command failed.  Check for P2P_UNSUPPORTED, ERROR, or BUSY
                        }
                    });
                }

                @Override
                public final void onFailure(int reason) {
                }
            });
        }
    }

    /**
     * 开启或停止附近设备发现
     */
    public final void setDiscoveryEnabled(boolean open) {
        // Any running timer is cancelled first, so repeated calls never leave two timers ticking.
        if (discoveryTimer != null) {
            discoveryTimer.cancel();
        }
        discoveryTimer = null;
        if (open) {
            discoveryTimer = new Timer();
            // The first tick runs at once, then one tick every 1000 ms.
            discoveryTimer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    long current = System.currentTimeMillis();
                    // 正在启动本地服务的话就暂不持续搜索其他本地服务
                    if (!localServerPending && current - lastDiscoveryTime > 5 * 1000) {
                        // Storing current + 200 means the next start needs more than 5200 ms of
                        // real time; after a start at t = 0, the next happens on the 6000 ms tick.
                        lastDiscoveryTime = current + 200;
                        startDiscovery();
                    }
                }
            }, 0, 1000);
        } else {
            WifiP2pManager manager = WifiP2pDiscovery.this.manager;
            // Uses the manager field directly, so it relies on manager still being set; release
            // calls this before clearing the fields.
            manager.stopPeerDiscovery(channel, null);
        }
    }

    /**
     * 设置发现监听并开始搜索附近的服务
     */
    private void startDiscovery() {
        // A new pair of listeners is built on every start and replaces the previous pair through
        // setDnsSdResponseListeners.
        WifiP2pManager.DnsSdTxtRecordListener txtListener = new WifiP2pManager.DnsSdTxtRecordListener() {
            /* Callback includes: fullDomain: full domain name: e.g "printer._ipp._tcp.local."
                          record: TXT record data as a map of key/value pairs.
                          device: The device running the advertised service. */

            @Override
            public final void onDnsSdTxtRecordAvailable(String fullDomain, Map<String, String> txtRecord, WifiP2pDevice device) {
                new StringBuilder("\n\t\t\t设备的BDListener onDnsSdTxtRecordAvailable -- ").append(device.deviceAddress)
                        .append(", ")
                        .append(device.primaryDeviceType)
                        .append(", ")
                        .append(device.deviceName)
                        .append(", ").append(txtRecord);
                // A device that answers with no TXT data is ignored.
                if (txtRecord == null) {
                    new StringBuilder("wifi p2p 获取到的附近广播为null: device.deviceAddress = " + device.deviceAddress + " | device.deviceName = " + device.deviceName);
                    return;
                }
                BdData from = BdData.parseFromWifi(txtRecord);
                // Only the shouldTrans result is logged here; with addTimes false, an accepted
                // record also replaces BdData's lastAcceptedData.
                if (!BdData.shouldTrans(from, false)) {
                    new StringBuilder("received data is invalid or timeout.")
                            .append(" mode=").append(from);
                }
            }
        };

        WifiP2pManager.DnsSdServiceResponseListener servListener = new WifiP2pManager.DnsSdServiceResponseListener() {
            @Override
            public final void onDnsSdServiceAvailable(String instanceName, String registrationType, WifiP2pDevice device) {
                new StringBuilder("onDnsSdServiceAvailable -- ").append(device.deviceAddress).append(", ").append(device.deviceName).append(" and instanceName is ").append(instanceName);
            }
        };

        // Listeners are attached before the service request is added, so results from this round's
        // discoverServices reach them.
        manager.setDnsSdResponseListeners(channel, servListener, txtListener);

        final WifiP2pManager manager = this.manager;
        final WifiP2pManager.Channel channel = this.channel;
        // Runs after addServiceRequest succeeds, giving the order stopPeerDiscovery,
        // addServiceRequest, discoverServices.
        final WifiP2pManager.ActionListener listener = new WifiP2pManager.ActionListener() {
            public final void onSuccess() {
                new StringBuilder("addServiceDiscoveryRequest success, starting service discovery");
                manager.discoverServices(channel, new WifiP2pManager.ActionListener() {
                    public final void onSuccess() {
                        new StringBuilder("\n\n>>>discoverServices successfully called");
                    }
                    public final void onFailure(int code) {
                    }
                });
            }
            public final void onFailure(int code) {
            }
        };
        // After attaching listeners, stop peer discovery, then create a service request and initiate discovery.
        if (manager != null && channel != null) {
            manager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
                @Override
                public final void onSuccess() {
                    // A request created with no arguments asks for every DNS-SD service type, not
                    // just _http._tcp.
                    WifiP2pDnsSdServiceRequest request = WifiP2pDnsSdServiceRequest.newInstance();
                    manager.addServiceRequest(channel, request, listener);
                }

                @Override
                public final void onFailure(int reason) {
                }
            });
        }
    }

    private String encrypt(String sourData){
        String res = null;
        if (sourData != null) {
            // Returns Base64 with no padding and no line breaks, so the text can be cut into TXT
            // values; null input gives null.
            res = Base64.encodeToString(DesCipher.desEncrypt(sourData.getBytes(), "YOUR_SECRET_KEY_"), Base64.NO_PADDING | Base64.NO_WRAP);
        }
        DesCipher.decryptString(res);
        return res;
    }

    @Override
    public final void release() {
        super.release();
        // Discovery is stopped while manager and channel are still set, and the references are
        // dropped only afterwards.
        setDiscoveryEnabled(false);
        context = null;
        manager = null;
        channel = null;
    }

}
