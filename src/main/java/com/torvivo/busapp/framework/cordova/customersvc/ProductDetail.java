/*
 * Holds the single product URL that is sent to customer service.
 */
package com.torvivo.busapp.framework.cordova.customersvc;

/**
 * 发送给客服的商品信息
 */
public class ProductDetail {
    public String url;
}
