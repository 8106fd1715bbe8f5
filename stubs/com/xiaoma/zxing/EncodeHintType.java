// Stand-in for the riding-code SDK's relocated ZXing: the encode hints, handed on to ZXing core.
package com.xiaoma.zxing;

public enum EncodeHintType {
    CHARACTER_SET(com.google.zxing.EncodeHintType.CHARACTER_SET),
    MARGIN(com.google.zxing.EncodeHintType.MARGIN);

    final com.google.zxing.EncodeHintType hint;

    EncodeHintType(com.google.zxing.EncodeHintType hint) {
        this.hint = hint;
    }

    public com.google.zxing.EncodeHintType toZxing() {
        return hint;
    }
}
