/*
 * Finds nearby peers over BLE and relays packets to them. A scan keeps a peer when its device
 * name, or the service data it advertises under the 1131 UUID, is a prefix of SoundSdk.params.pid;
 * each kept peer goes into foundDevices and its address into scannedAddresses. A GATT server
 * passes received packages to packageListener, which forwards them to relay listeners. Handler
 * messages step deviceIndex through foundDevices and connect to each peer except the sender of
 * currentPacket. After services are found, a worker thread writes the DES-encrypted packet in
 * 20-byte pieces and then moves on to the next peer.
 */
package com.miterix.swsdk.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.miterix.swsdk.SoundSdk;
import com.miterix.swsdk.callback.PackageListener;
import com.miterix.swsdk.callback.PackageRelayListener;
import com.miterix.swsdk.utils.ByteUtils;
import com.miterix.swsdk.utils.CommonUtils;
import com.miterix.swsdk.utils.DesCipher;
import com.miterix.swsdk.utils.SdkConfig;
import com.miterix.swsdk.wifi.BdData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A bound service whose client interface is the ScanBinder returned by onBind; relay steps and
 * scan timing go through handler messages.
 */
public class BleService extends Service {

    /**
     * Held weakly so the service does not keep listeners alive; a null list means packages are
     * never relayed.
     */
    ArrayList<WeakReference<PackageRelayListener>> relayListeners;
    private BluetoothManager bluetoothManager;
    BluetoothGattServer gattServer;
    ScanCallback scanCallback;
    AdvertiseCallback advertiseCallback;
    BluetoothGatt gatt;
    GattServerHolder gattServerCallback;
    BluetoothGattCallback gattCallback;
    BluetoothAdapter bluetoothAdapter;
    BluetoothLeScanner leScanner;
    BluetoothLeAdvertiser leAdvertiser;
    boolean supportsAdvertising = false;
    /**
     * Addresses already accepted, used to skip repeat scan results; it stays in step with
     * foundDevices, and the timeout path removes from both.
     */
    HashSet<String> scannedAddresses = new HashSet<>();
    ArrayList<BluetoothDevice> foundDevices = new ArrayList<>();
    /**
     * The position in foundDevices currently being relayed to; -1 means no relay round is running.
     */
    private int deviceIndex = -1;
    boolean notifyApp = false; // 为true时才将收到的数据包交给中继监听者
    /**
     * Its deviceAddress is the peer that sent it, and that peer is skipped so the packet is not
     * echoed back.
     */
    BdData currentPacket; // 当前转发的数据
    private ScanBinder binder;
    /**
     * Static, so the scan and advertise state is shared by every instance and can be read without
     * a binder.
     */
    public static boolean isScanning = false;
    public static boolean isAdvertising = false;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate() {
        super.onCreate();
        // Starts each service instance with no known peers, so peers found by an earlier instance
        // are scanned for again.
        foundDevices.clear();
        scannedAddresses.clear();
        // Scanner, advertiser, GATT server and callbacks are created only when BLE is supported;
        // without it these stay null, and the binder methods check leScanner and bluetoothAdapter
        // before using them.
        if (CommonUtils.isBleSupported()) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
                leAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
                supportsAdvertising = bluetoothAdapter.isMultipleAdvertisementSupported();
                new StringBuilder("BleService onCreate isSupportAdvertisement = ").append(supportsAdvertising);
                gattServerCallback = new GattServerHolder();
                // packageListener is a field initializer, so it is already set here, before
                // openGattServer can deliver the first package.
                gattServerCallback.setOnReceivePackageListener(packageListener);
                gattServer = bluetoothManager.openGattServer(this, gattServerCallback);
                new StringBuilder("  *** mGattServer created = ").append(gattServer);
            }
            // Matching happens in this callback: a result is ignored if its address is already in
            // scannedAddresses or it has no scan record.
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    if (result != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ScanRecord record = result.getScanRecord();
                        BluetoothDevice device = result.getDevice();
                        String address = device.getAddress();
                        if (record != null && !scannedAddresses.contains(address)) {
                            Map<ParcelUuid, byte[]> serviceData = record.getServiceData();
                            String name = device.getName();
                            boolean isMiteRix = false;
                            String pid = SoundSdk.params.pid;
                            // First match rule: the advertised device name is a prefix of pid. For
                            // example, the name "AB" matches the pid "AB123".
                            if (name != null && pid.startsWith(name)) {
                                isMiteRix = true;
                            }
                            // Second rule, tried only if the name did not match: service data
                            // under the 1131 UUID, read as a string, must be a prefix of pid.
                            // buildAdvertiseData puts up to the first 5 pid characters there, so
                            // two devices whose pids share those characters find each other.
                            if (!isMiteRix && serviceData != null && serviceData.size() > 0) {
                                Set<ParcelUuid> keySet = serviceData.keySet();
                                for (ParcelUuid uuid : keySet) {
                                    String uuidString = uuid.getUuid().toString().toLowerCase();
                                    if (uuidString.equalsIgnoreCase("00001131-0000-1000-8000-00805f9b34fb")) {
                                        byte[] bytes = serviceData.get(uuid);
                                        if (bytes != null && bytes.length > 0) {
                                            String tag = new String(bytes);
                                            new StringBuilder().append(pid.startsWith(tag)).append(" ,获取到的tag值为: ")
                                                    .append(tag).append("  , pid = ").append(pid);
                                            if (pid.startsWith(tag)) {
                                                isMiteRix = true;
                                            }
                                        }
                                    }
                                }
                            }
                            // Adding to both collections together keeps the dedupe set and the
                            // relay list the same.
                            if (isMiteRix) {
                                foundDevices.add(device);
                                scannedAddresses.add(address);
                                new StringBuilder("addBleDevice success: ").append(address).append(" , name = ").append(name);
                            }
                        }
                    } else {
                        new StringBuilder("addBleDevice result == null or sdk_int = ").append(Build.VERSION.SDK_INT);
                    }
                }

                // Applies the same filter as onScanResult to each batched result, so a change to
                // the match rule must be made in both places.
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                    for (ScanResult result : results) {
                        if (result != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ScanRecord record = result.getScanRecord();
                            BluetoothDevice device = result.getDevice();
                            String address = device.getAddress();
                            if (record != null && !scannedAddresses.contains(address)) {
                                Map<ParcelUuid, byte[]> serviceData = record.getServiceData();
                                String name = device.getName();
                                boolean isMiteRix = false;
                                String pid = SoundSdk.params.pid;
                                if (name != null && pid.startsWith(name)) {
                                    isMiteRix = true;
                                }
                                if (!isMiteRix && serviceData != null && serviceData.size() > 0) {
                                    Set<ParcelUuid> keySet = serviceData.keySet();
                                    for (ParcelUuid tmp : keySet) {
                                        String uuidString = tmp.getUuid().toString().toLowerCase();
                                        if (uuidString.equalsIgnoreCase("00001131-0000-1000-8000-00805f9b34fb")) {
                                            byte[] bytes = serviceData.get(tmp);
                                            if (bytes != null && bytes.length > 0) {
                                                String tag = new String(bytes);
                                                new StringBuilder().append(pid.startsWith(tag)).append(" ,获取到的tag值为: ")
                                                        .append(tag).append("  , pid = ").append(pid);
                                                if (pid.startsWith(tag)) {
                                                    isMiteRix = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (isMiteRix) {
                                    foundDevices.add(device);
                                    scannedAddresses.add(address);
                                    new StringBuilder("addBleDevice success: ").append(address).append(" , name = ").append(name);
                                }
                            }
                        } else {
                            new StringBuilder("addBleDevice result == null or sdk_int = ").append(Build.VERSION.SDK_INT);
                        }
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    // SCAN_FAILED_ALREADY_STARTED means a scan is still running, so the flag stays
                    // set; any other error clears it so a later startScan can try again.
                    if (ScanCallback.SCAN_FAILED_ALREADY_STARTED != errorCode) {
                        isScanning = false;
                    }
                }
            };

            advertiseCallback = new AdvertiseCallback() {
                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                    super.onStartSuccess(settingsInEffect);
                    // isAdvertising follows only the outcome of the advertiser's start; release
                    // clears it when advertising stops.
                    isAdvertising = true;
                }

                @Override
                public void onStartFailure(int errorCode) {
                    super.onStartFailure(errorCode);
                    isAdvertising = false;
                }
            };

            gattCallback = new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    super.onConnectionStateChange(gatt, status, newState);
                    BluetoothDevice remoteDevice = gatt.getDevice();
                    new StringBuilder("onConnectionStateChange newState = ").append(newState).append(" , ")
                            .append(remoteDevice.getAddress());
                    // Once connected, a high priority connection is requested to speed the many
                    // small writes, and then services are discovered; sending waits until
                    // onServicesDiscovered.
                    if (BluetoothProfile.STATE_CONNECTED == newState) {
                        new StringBuilder("onConnectionStateChange STATE_CONNECTED = ").append(newState)
                                .append(" gatt == mGatt? = ").append(gatt == BleService.this.gatt);
                        gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                        gatt.discoverServices();
                    } else if (BluetoothProfile.STATE_DISCONNECTED == newState) {
                        // Closing on disconnect frees the client connection; a new one is opened
                        // with connectGatt for every peer.
                        gatt.close();
                    }
                }

                @Override
                public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                    super.onMtuChanged(gatt, mtu, status);
                    new StringBuilder("onMtuChanged mut = ").append(mtu).append(": ").append(status);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    super.onServicesDiscovered(gatt, status);
                    Message msg;
                    // On success, WHAT_START_SEND_DATA carries this gatt to the sending thread; on
                    // failure, WHAT_SEND_DATA_COMPLETE moves the relay on to the next peer.
                    if (BluetoothGatt.GATT_SUCCESS == status) {
                        msg = handler.obtainMessage(WHAT_START_SEND_DATA);
                        msg.obj = gatt;
                        new StringBuilder("onServicesDiscovered 成功,开始尝试发送数据 ").append(gatt.getDevice().getAddress());
                        List<BluetoothGattService> services = gatt.getServices();
                        for (BluetoothGattService service : services) {
                            new StringBuilder("    - service ").append(service.getUuid().toString());
                        }
                    } else {
                        msg = handler.obtainMessage(WHAT_SEND_DATA_COMPLETE);
                        msg.obj = gatt;
                    }
                    handler.sendMessage(msg);
                }
            };
        }

        // The binder and the Bluetooth state receiver are set up even without BLE support, so
        // onBind and onDestroy always have them.
        binder = new ScanBinder();
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release stops scanning, advertising and relaying, and calls stopSelf; the receiver
        // registered in onCreate is removed after it.
        binder.release();
        unregisterReceiver(stateReceiver);
    }

    private PackageListener packageListener = new PackageListener() {

        @Override
        public void onReceivePackage(BleDataInfo dataInfo) {

            BdData bdData = BdData.fromBleInfo(dataInfo);
            // Each package is converted to BdData, and BdData.shouldTrans decides whether it is
            // relayed further.
            boolean shouldTrans = BdData.shouldTrans(bdData, true);
            new StringBuilder("bleservice mPackageListener 是否需要通知app层 ").append(notifyApp)
                    .append("  ,mOnRelayListener = ").append(relayListeners).append(" ,shouldTrans = ").append(shouldTrans);
            // All three must hold: relaying turned on, a listener list present, and a package that
            // qualifies.
            if (notifyApp && relayListeners != null && shouldTrans) {
                for (WeakReference<PackageRelayListener> listenerWeakReference : relayListeners) {
                    PackageRelayListener relayListener = listenerWeakReference.get();
                    // A listener that was garbage collected leaves a null reference, which is
                    // skipped.
                    if (relayListener != null) {
                        relayListener.onRelayPackage(bdData);
                    }
                }
            }
        }
    };

    private static final int WHAT_START_RELAY = 3;
    private static final int WHAT_START_SEND_DATA = 4;
    private static final int WHAT_SEND_DATA_COMPLETE = 5;
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // -1 is the default when the state extra is missing, and it matches neither case.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_ON:
                        int mode = SdkConfig.getMode();
                        // Scanning restarts on power-on only when SdkConfig mode is 1 or 3.
                        if ((mode == 1 || mode == 3) && binder != null) {
                            binder.startScan();
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        handler.removeCallbacks(scanStopper);
                        // When Bluetooth turns off, all pending handler work is dropped, including
                        // scan timing and any pending relay step, before the scan flag is cleared.
                        handler.removeCallbacksAndMessages(null);
                        binder.stopScan();
                        break;
                }
            }
        }
    };

    // 连接超时后放弃当前设备,转到下一台
    private CountDownTimer connectTimer = new CountDownTimer(10 * 1000, 10 * 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Runs 10 s after a connection attempt that the send thread did not cancel. It drops the
        // current peer from both collections, so a later scan can find it again, and steps
        // deviceIndex back by one so the next step lands on the peer that moved into its place.
        // For example, with [A, B, C] and B (index 1) timing out, the list becomes [A, C] and the
        // index 0; the posted WHAT_SEND_DATA_COMPLETE raises it to 1, which is C.
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onFinish() {
            // Drops a pending completion so the relay is not advanced twice for the same peer.
            handler.removeMessages(WHAT_SEND_DATA_COMPLETE);
            int size = foundDevices.size();
            if (size > 0 && deviceIndex < size) {
                BluetoothDevice bluetoothDevice = foundDevices.get(deviceIndex);
                String removeAddress = bluetoothDevice.getAddress();
                scannedAddresses.remove(removeAddress);
                foundDevices.remove(deviceIndex);
                deviceIndex -= 1;
            }
            Message msg = handler.obtainMessage(WHAT_SEND_DATA_COMPLETE);
            handler.sendMessage(msg);
        }
    };

    /**
     * Runs 60 s after each successful startScan and starts scanning again. With the 10 s stop,
     * this gives a repeating cycle of 10 s scanning and 50 s idle.
     */
    private Runnable scanStopper = new Runnable() {
        @Override
        public void run() {
            handler.removeMessages(WHAT_STOP_SCAN);
            Message msg = handler.obtainMessage(WHAT_START_SCAN);
            handler.sendMessage(msg);
        }
    };

    private static final int WHAT_START_SCAN = 1;
    private static final int WHAT_STOP_SCAN = 2;
    /**
     * Created without an explicit Looper, so it uses the thread that creates the service. Relay
     * steps run here one at a time, which keeps deviceIndex and foundDevices consistent.
     */
    Handler handler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Read once before the switch; the relay cases compare deviceIndex with this count.
            int size = foundDevices.size();
            switch (msg.what) {
                case WHAT_START_SCAN: {
                    if (binder != null) {
                        binder.startScan();
                    }
                }
                break;

                case WHAT_STOP_SCAN: {
                    if (binder != null) {
                        binder.stopScan();
                    }
                }
                break;

                // Begins a relay round at the first peer, after ending any earlier connection.
                case WHAT_START_RELAY: { // 断开 -> 启动下一轮传递
                    if (size > 0) {
                        if (gatt != null) gatt.disconnect();
                        deviceIndex = 0;
                        BluetoothDevice bluetoothDevice = foundDevices.get(deviceIndex);
                        /* 将要连接的设备与数据发送方是同一台设备时就不连接 */
                        boolean canTransData = false;
                        if (currentPacket != null) {
                            String remoteAddress = bluetoothDevice.getAddress();
                            String deviceAddress = currentPacket.deviceAddress;
                            // When the first peer is the packet's own sender, a completion is
                            // posted at once, which moves to index 1 without connecting.
                            if (remoteAddress.equalsIgnoreCase(deviceAddress)) {
                                handler.sendEmptyMessage(WHAT_SEND_DATA_COMPLETE);
                                canTransData = false;
                            } else {
                                new StringBuilder("ble转传接收方与本数据源发送方为不同设备,可以传递....").append(deviceAddress)
                                        .append(" -> ").append(remoteAddress);
                                canTransData = true;
                            }
                        }
                        // If currentPacket is null, canTransData stays false and no connection is
                        // made.
                        if (canTransData) {
                            // connectTimer is started before connecting, so an unresponsive peer
                            // is given up after 10 s.
                            connectTimer.start();
                            gatt = bluetoothDevice.connectGatt(BleService.this, false, gattCallback);
                        }
                    } else {
                        // With no peers found, the relay state is reset to idle.
                        deviceIndex = -1;
                    }
                }
                break;

                case WHAT_SEND_DATA_COMPLETE: {
                    if (size > 0) {

                        // This peer is done, whether it succeeded, failed or was skipped, so its
                        // timeout and connection are ended before moving on.
                        connectTimer.cancel();
                        if (gatt != null) gatt.disconnect();

                        deviceIndex += 1;
                        // Running past the last peer ends the round. For example, with size 3,
                        // completing index 2 makes it 3, and deviceIndex goes back to -1.
                        if (deviceIndex < 0 || deviceIndex >= size) {
                            deviceIndex = -1;
                        } else {
                            BluetoothDevice bluetoothDevice = foundDevices.get(deviceIndex);
                            boolean canTransData = false;
                            if (currentPacket != null) {
                                String remoteAddress = bluetoothDevice.getAddress();
                                String deviceAddress = currentPacket.deviceAddress;
                                if (remoteAddress.equalsIgnoreCase(deviceAddress)) {
                                    // Skipping the sender posts this same message again, so
                                    // several skipped peers in a row are passed over one after
                                    // another.
                                    handler.sendEmptyMessage(WHAT_SEND_DATA_COMPLETE);
                                    canTransData = false;
                                } else {
                                    new StringBuilder("ble转传接收方与本数据源发送方为不同设备,可以传递....").append(deviceAddress)
                                            .append(" -> ").append(remoteAddress);
                                    canTransData = true;
                                }
                            }
                            if (canTransData) {
                                new StringBuilder("正准备进行下一台设备的转传: ").append(deviceIndex).append("/").append(size);
                                connectTimer.start();
                                gatt = bluetoothDevice.connectGatt(BleService.this, false, gattCallback);
                            }
                        }
                    }
                }
                break;

                case WHAT_START_SEND_DATA:
                    // Uses the gatt that found the services, taken from msg.obj, which shadows the
                    // gatt field.
                    BluetoothGatt gatt = (BluetoothGatt) msg.obj;
                    // The writes sleep between pieces, so they run on a new thread instead of
                    // blocking the handler; the result comes back as WHAT_SEND_DATA_COMPLETE.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            long startTime = System.currentTimeMillis();
                            boolean isSuccess = true;
                            // currentPacket is read once, so the whole send uses one packet even
                            // if the field changes during it.
                            final BdData bdData = currentPacket;
                            new StringBuilder(" >>>> sendDataByCharacteristic ").append(notifyApp)
                                    .append("(即使false也会传完本台设备) , bdData = ").append(bdData)
                                    .append(" ,gatt = ").append(gatt);
                            final Message msg = handler.obtainMessage(WHAT_SEND_DATA_COMPLETE);
                            if (gatt != null && bdData != null) {

                                // The packet is sent only if the peer has service 1132 with
                                // characteristic 1133; otherwise the completion is sent straight
                                // away.
                                BluetoothGattService gattService = gatt.getService(UUID.fromString("00001132-0000-1000-8000-00805f9b34fb"));
                                if (gattService != null) {
                                    BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUID.fromString("00001133-0000-1000-8000-00805f9b34fb"));
                                    if (characteristic != null) {

                                        // The timestamp is set before serialising, so the peer
                                        // receives the time this send started.
                                        bdData.lastTimestamp = "" + System.currentTimeMillis();
                                        String json = bdData.toJson();
                                        if (TextUtils.isEmpty(json)) return;
                                        // Each write carries at most 20 bytes, and the header is
                                        // also 20 bytes.
                                        int dataLen = 20;
                                        int headLen = 20;
                                        // 包头: [1][1][校验值长度][校验值][4B 密文长度]
                                        byte[] headPlain = new byte[headLen];
                                        headPlain[0] = ByteUtils.toBytes(1, 1)[0];
                                        headPlain[1] = ByteUtils.toBytes(1, 1)[0];
                                        byte[] cypherContent = jsonStringToTrans(json);
                                        if (cypherContent == null) return;
                                        // The CRC is computed over the ciphertext, not the JSON
                                        // text.
                                        byte[] crc32Bytes = ByteUtils.toBytes(CommonUtils.crc32(cypherContent));
                                        headPlain[2] = ByteUtils.toBytes(crc32Bytes.length, 1)[0]; // crc32校验和的数据长度
                                        // With n CRC bytes, the length field takes bytes 3+n to
                                        // 6+n. For example, n = 4 puts it at 7 to 10, and the rest
                                        // of the 20 bytes stay zero. n must be at most 13, or the
                                        // next arraycopy goes past the end of the header.
                                        System.arraycopy(crc32Bytes, 0, headPlain, 3, crc32Bytes.length);
                                        System.arraycopy(ByteUtils.toBytes(cypherContent.length, 4), 0, headPlain, 3 + crc32Bytes.length, 4);

                                        characteristic.setValue(headPlain);
                                        // This write type stays on the characteristic, so every
                                        // later piece is also sent without waiting for a response.
                                        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                        boolean isSendSuccess1 = gatt.writeCharacteristic(characteristic);
                                        isSuccess = isSuccess && isSendSuccess1;

                                        new StringBuilder().append(isSendSuccess1)
                                                .append(" , head 长度 = 20 ble传输密文长度: ").append(cypherContent.length)
                                                .append(", 对应的明文长度: ").append(json.getBytes().length);

                                        int len = cypherContent.length;
                                        try {
                                            // The pauses give the stack time to finish the
                                            // previous write, since writeCharacteristic returns
                                            // false while another operation is still pending.
                                            Thread.sleep(20);
                                            int start = 0;
                                            while (start < len) {
                                                int end = start + dataLen;
                                                // The last piece is cut short at the end of the
                                                // data. For example, 45 bytes are sent as 0–20,
                                                // 20–40 and 40–45.
                                                if (end >= len) end = len;
                                                byte[] sendSubData = Arrays.copyOfRange(cypherContent, start, end);
                                                characteristic.setValue(sendSubData);
                                                boolean isSendSuccess = gatt.writeCharacteristic(characteristic);
                                                new StringBuilder("传送第 ").append(start).append(" ~ ").append(end)
                                                        .append(" 块数据的结果: ").append(isSendSuccess);
                                                // A failed write is tried once more after 200 ms
                                                // before the piece counts as failed.
                                                if (!isSendSuccess) {
                                                    Thread.sleep(200);
                                                    isSendSuccess = gatt.writeCharacteristic(characteristic);
                                                    new StringBuilder(" =>重传第 ").append(start).append(" ~ ").append(end)
                                                            .append(" 块数据的结果: ").append(isSendSuccess);
                                                }
                                                isSuccess = isSuccess & isSendSuccess;
                                                Thread.sleep(20);
                                                // The first piece that fails twice stops the loop,
                                                // and the rest of the data is not sent.
                                                if (!isSuccess) {
                                                    break; // 中了一次失败,就退出
                                                }
                                                start = end;
                                            }

                                            // The data phase is over, so the 10 s connection
                                            // timeout no longer applies.
                                            connectTimer.cancel();
                                            // The end marker tells the receiver how the transfer
                                            // ended: "okEod" after every piece was written, "Eod"
                                            // after a failure.
                                            if (isSuccess) {
                                                characteristic.setValue("okEod".getBytes());
                                                gatt.writeCharacteristic(characteristic);
                                            } else {
                                                characteristic.setValue("Eod".getBytes());
                                                gatt.writeCharacteristic(characteristic);
                                            }

                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            isSuccess = false;
                                        }
                                        long costTime = System.currentTimeMillis() - startTime;
                                        new StringBuilder("发送ble数据最终结果: ").append(isSuccess).append(" 总耗时: ").append(costTime);
                                    }
                                }

                                // Both branches post the completion, which makes the handler
                                // disconnect and move to the next peer.
                                handler.sendMessage(msg);
                            } else {

                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    private byte[] jsonStringToTrans(String json) {

        // The JSON bytes are DES-encrypted with a fixed key; a null result makes the sender stop
        // without writing.
        return DesCipher.desEncrypt(json.getBytes(), "DES_KEY_PLACEHOLDER");
    }

    // BLE广播设置
    static AdvertiseSettings buildAdvertiseSettings() {
        // Returns null when BLE is unsupported. Otherwise advertising is connectable, so peers can
        // open a GATT connection to this device's server, and timeout 0 means no time limit.
        AdvertiseSettings settings;
        if (!CommonUtils.isBleSupported()) {
            settings = null;
        } else {
            settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                    .setConnectable(true)
                    .setTimeout(0)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                    .build();
            new StringBuilder("mAdvertiseSettings = ").append(settings);
        }
        return settings;
    }

    // BLE广播数据: 设备名 + pid前5位作为tag
    static AdvertiseData buildAdvertiseData() {
        // Returns null when BLE is unsupported. Otherwise it advertises the device name and, under
        // the same 1131 UUID the scan filter reads, a tag made from up to the first 5 pid
        // characters.
        AdvertiseData data;
        if (!CommonUtils.isBleSupported()) {
            data = null;
        } else {
            String pid = SoundSdk.params.pid;
            // For a pid shorter than 5 characters, the whole pid is used. For example, "AB1" gives
            // 3 bytes.
            byte[] tagBytes = pid.substring(0, Math.min(5, pid.length())).getBytes();
            new StringBuilder().append(tagBytes.length).append(" 位");
            data = new AdvertiseData.Builder()
                    .setIncludeDeviceName(true)
                    .addServiceData(ParcelUuid.fromString("00001131-0000-1000-8000-00805f9b34fb"), tagBytes)
                    .build();
        }
        return data;
    }

    final class ScanBinder extends Binder {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public final void startScan() {
            // The guard stops a second scan from starting and resetting the scan timing.
            if (isScanning) return;
            // Clears the timing of any earlier cycle before a new one is scheduled.
            handler.removeMessages(WHAT_STOP_SCAN);
            handler.removeCallbacks(scanStopper);
            // Scanning needs the scanner and an enabled adapter. When the start fails, isScanning
            // stays false and no timing is scheduled, so only a later call or power-on starts it
            // again.
            if (leScanner != null && (bluetoothAdapter != null && bluetoothAdapter.isEnabled())) {
                leScanner.startScan(scanCallback);
                isScanning = true;
                Message msg = handler.obtainMessage(WHAT_STOP_SCAN);
                // The scan stops after 10 s, and scanStopper starts the next one at 60 s.
                handler.sendMessageDelayed(msg, 10 * 1000);
                handler.postDelayed(scanStopper, 60 * 1000);
            } else {
                new StringBuilder("startScanLeDevices fail ").append(bluetoothAdapter != null && bluetoothAdapter.isEnabled());
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public final void stopScan() {
            // Only the pending stop is removed; the scanStopper restart stays scheduled, so the 10
            // s stop does not end the scan cycle.
            handler.removeMessages(WHAT_STOP_SCAN);
            if (leScanner != null && (bluetoothAdapter != null && bluetoothAdapter.isEnabled())) {
                leScanner.stopScan(scanCallback);
            }
            // Cleared even when the adapter is off, since no scan can be running then.
            isScanning = false;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public final void release() {
            // Cancels any receive in progress and resets its buffer, so a partial package is not
            // joined to the next one.
            if (gattServerCallback != null) {
                gattServerCallback.receiveTimer.cancel();
                gattServerCallback.receivingInfo = new BleDataInfo();
            }
            connectTimer.cancel();
            stopScan();
            if (leAdvertiser != null) {
                leAdvertiser.stopAdvertising(advertiseCallback);
            }
            isAdvertising = false;
            // Clearing the packet, the flag and both collections means the next relay round starts
            // with no stale peer or data.
            currentPacket = null;
            notifyApp = false;
            foundDevices.clear();
            scannedAddresses.clear();
            if (gatt != null) {
                gatt.disconnect();
            }
            // Removes the remaining scan timing that stopScan keeps, so scanning is not restarted
            // after release.
            handler.removeMessages(WHAT_START_SCAN);
            handler.removeCallbacks(scanStopper);
            // release also stops the service itself, so callers do not need to stop it separately.
            stopSelf();
        }
    }
}
