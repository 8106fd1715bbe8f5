// Stand-in for the riding-code SDK's relocated ZXing: an encoding failure of ZXing core.
package com.xiaoma.zxing;

public class WriterException extends Exception {
    public WriterException(Throwable cause) {
        super(cause);
    }
}
