// Stand-in for the riding-code SDK's relocated ZXing: QR encoding handed on to ZXing core. The SDK's
// extra last argument is kept in the signature and not used.
package com.xiaoma.zxing.qrcode;

import com.xiaoma.zxing.BarcodeFormat;
import com.xiaoma.zxing.EncodeHintType;
import com.xiaoma.zxing.WriterException;
import com.xiaoma.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public class QRCodeWriter {

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints, boolean unused) throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> zxingHints = new HashMap<>();
        for (Map.Entry<EncodeHintType, ?> hint : hints.entrySet()) {
            zxingHints.put(hint.getKey().toZxing(), hint.getValue());
        }
        try {
            return new BitMatrix(new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(contents, format.toZxing(), width, height, zxingHints));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
    }
}
