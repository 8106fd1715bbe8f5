/*
 * Holds thirteen public String fields of app, SDK, device, OS and SIM identity; it has no logic,
 * and each field stays null until assigned.
 */
package com.miterix.swsdk.bean;

/**
 * log文件头部的设备信息
 */
public final class DeviceInfo {
    public String appKey;
    public String sdkVersion;
    public String brand;
    public String model;
    public String serial;
    public String osName;
    public String osVersion;
    public String appName;
    public String appVersion;
    public String imei;
    public String simSerial;
    public String subscriberId;
    public String deviceHash;
}
