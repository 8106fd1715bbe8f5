// Stand-in for the riding-code SDK's bundled zxing copy (com.xiaoma.zxing, not served): handed on to zxing core's
// QRCodeWriter. The last argument of encode is the copy's own switch and is not used by zxing core.
package com.xiaoma.zxing.qrcode;

import com.xiaoma.zxing.BarcodeFormat;
import com.xiaoma.zxing.EncodeHintType;
import com.xiaoma.zxing.WriterException;
import com.xiaoma.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeWriter {

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, Object> hints, boolean flag) throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> coreHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        for (Map.Entry<EncodeHintType, Object> hint : hints.entrySet()) {
            coreHints.put(hint.getKey().core, hint.getValue());
        }
        try {
            return new BitMatrix(new com.google.zxing.qrcode.QRCodeWriter().encode(contents, format.core, width, height, coreHints));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
    }
}
