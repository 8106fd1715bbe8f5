// Stand-in for the riding-code SDK's bundled zxing copy (com.xiaoma.zxing, not served): handed on to zxing core.
package com.xiaoma.zxing;

public class WriterException extends Exception {
    public WriterException(Throwable cause) {
        super(cause);
    }
}
