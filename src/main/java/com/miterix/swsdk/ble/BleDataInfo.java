/*
 * Outside its package it is read-only: both fields are package-private and have getters but no
 * setters.
 */
package com.miterix.swsdk.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 通过ble收到的一个数据包: 解密后的内容和发送方设备
 */
public final class BleDataInfo {
    BluetoothDevice remoteDevice;
    String plainContent;

    public String getPlainContent() {
        return plainContent;
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }
}
