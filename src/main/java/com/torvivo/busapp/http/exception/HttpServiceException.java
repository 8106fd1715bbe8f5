/*
 * The single error type used by the request callbacks.
 */
package com.torvivo.busapp.http.exception;

/**
 * 网络请求失败：连接错误、服务器返回的错误码或无法解析的数据
 */
public class HttpServiceException extends Exception {

    public HttpServiceException(String message) {
        super(message);
    }

    public HttpServiceException(Throwable cause) {
        // A cause without a message gives the text "null" instead of a null message.
        super(String.valueOf(cause.getMessage()), cause);
    }
}
