// Stand-in for the riding-code SDK's relocated ZXing: the modules of an encoded code (ZXing core's matrix).
package com.xiaoma.zxing.common;

public class BitMatrix {
    private final com.google.zxing.common.BitMatrix matrix;

    public BitMatrix(com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
    }

    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }
}
