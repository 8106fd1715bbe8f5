// Stand-in for the riding-code SDK's relocated ZXing: the formats, handed on to ZXing core.
package com.xiaoma.zxing;

public enum BarcodeFormat {
    QR_CODE(com.google.zxing.BarcodeFormat.QR_CODE);

    final com.google.zxing.BarcodeFormat format;

    BarcodeFormat(com.google.zxing.BarcodeFormat format) {
        this.format = format;
    }

    public com.google.zxing.BarcodeFormat toZxing() {
        return format;
    }
}
