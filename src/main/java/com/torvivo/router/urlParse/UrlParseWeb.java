package com.torvivo.router.urlParse;

/**
 * 解析webview页面URL xbapp://m.router.example/webview/webview?url=...，参数处理同原生页面
 */
public class UrlParseWeb extends UrlParseNative {
}
