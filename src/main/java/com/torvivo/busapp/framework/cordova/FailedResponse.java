/*
 * Error result returned to JavaScript when a plugin fails, made of a code and a message; the two
 * shared constants cover a user cancel and a generic system error.
 */
package com.torvivo.busapp.framework.cordova;

/**
 * 插件失败时回传给 JavaScript 的结果: 错误码与错误信息
 */
public class FailedResponse {
    public static final FailedResponse USER_CANCEL_ERROR = new FailedResponse("USER_CANCEL", "用户取消");
    public static final FailedResponse SYSTEM_ERROR = new FailedResponse("SYSTEM_ERROR", "系统错误");

    /**
     * Set only by the constructor and exposed only through getters, so a response cannot change
     * after it is created.
     */
    private String code;
    private String msg;

    public FailedResponse(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
