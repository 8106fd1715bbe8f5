package com.torvivo.busapp.bean;

/**
 * ad/list 的应答(NetworkService.getSplashAdInfo); 其 BODY.LIST 由 AdverUtil 读取, 尚未写出
 */
public class SplashAdResponse {
}
