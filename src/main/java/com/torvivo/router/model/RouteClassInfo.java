/*
 * The public fields match the url and aclass keys that AssertUtils parses from JSON.
 */
package com.torvivo.router.model;

/**
 * 路由表中的一项：页面路径和对应的类名
 */
public class RouteClassInfo {

    public String url;

    public String aclass;
}
