// Stand-in for the xiaoma TQR riding-code SDK: a riding code, empty with a result code when none can be made.
package com.xiaoma.TQR.ridingcodelib.model.info;

public class ResultRidingCode {
    private final String ridingCode;
    private final String resultCode;
    private final String resultMsg;

    public ResultRidingCode(String ridingCode, String resultCode, String resultMsg) {
        this.ridingCode = ridingCode;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public String getRidingCode() {
        return ridingCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
