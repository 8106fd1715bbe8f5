// Stand-in for the riding-code SDK's bundled zxing copy (com.xiaoma.zxing, not served): handed on to zxing core.
package com.xiaoma.zxing;

public enum BarcodeFormat {
    QR_CODE(com.google.zxing.BarcodeFormat.QR_CODE);

    public final com.google.zxing.BarcodeFormat core;

    BarcodeFormat(com.google.zxing.BarcodeFormat core) {
        this.core = core;
    }
}
