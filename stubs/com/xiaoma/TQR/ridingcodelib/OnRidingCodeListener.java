// Stand-in for the xiaoma riding-code SDK (not served): the answer of a key or card-issuer data update.
package com.xiaoma.TQR.ridingcodelib;

public interface OnRidingCodeListener {
    void onFail(String resultCode, String resultMsg);

    void onSuccess(String resultCode, String resultMsg, String successInfo);
}
