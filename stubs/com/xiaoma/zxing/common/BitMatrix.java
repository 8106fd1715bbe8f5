// Stand-in for the riding-code SDK's bundled zxing copy (com.xiaoma.zxing, not served): handed on to zxing core.
package com.xiaoma.zxing.common;

public class BitMatrix {
    private final com.google.zxing.common.BitMatrix core;

    public BitMatrix(com.google.zxing.common.BitMatrix core) {
        this.core = core;
    }

    public boolean get(int x, int y) {
        return core.get(x, y);
    }
}
