// Stand-in for the xiaoma TQR riding-code SDK (not served): result listener of the data updates.
package com.xiaoma.TQR.ridingcodelib;

public interface OnRidingCodeListener {
    void onFail(String resultCode, String resultMsg);

    void onSuccess(String resultCode, String resultMsg, String successInfo);
}
