// Stand-in for the riding-code SDK's bundled zxing copy (com.xiaoma.zxing, not served): handed on to zxing core.
package com.xiaoma.zxing;

public enum EncodeHintType {
    CHARACTER_SET(com.google.zxing.EncodeHintType.CHARACTER_SET),
    MARGIN(com.google.zxing.EncodeHintType.MARGIN);

    public final com.google.zxing.EncodeHintType core;

    EncodeHintType(com.google.zxing.EncodeHintType core) {
        this.core = core;
    }
}
