/*
 * Holds switchable API base addresses as public static fields. The fields are not final, so their
 * values can change at run time, and renaming a field changes the name any reflective lookup has
 * to use.
 */
package com.torvivo.app;

/**
 * 可切换的API地址，NetWorkConstant.setNetApi按字段名反射读取
 */
public class NetConstant {

    public static String NET_API_60_DEV = "https://bus-api.example/city-api/";
    public static String NET_API_60_TEST = "https://bus-api.example/test2-city-api/";
    public static String NET_API_112 = "https://api.busapp.example/city-api/";
    public static String NET_API_ALPHA = "https://api.example/city-api/";
    public static String NET_API_BETA = "https://city.example/city-api/";
}
