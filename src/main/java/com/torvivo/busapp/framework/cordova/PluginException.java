/*
 * Checked exception carrying an error code and text that EasySWCordovaPlugin.execute turns into a
 * FailedResponse for JavaScript.
 */
package com.torvivo.busapp.framework.cordova;

public class PluginException extends Exception {
    String errCode;
    String errStr;

    /**
     * No message reaches the superclass, so getMessage() returns null and the text lives only in
     * errStr.
     */
    public PluginException(String code, String errString) {
        this.errCode = code;
        this.errStr = errString;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrString() {
        return errStr;
    }
}
