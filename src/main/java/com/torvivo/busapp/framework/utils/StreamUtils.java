/*
 * Reads a stream to its end into memory and decodes it as UTF-8 text; the stream is not closed
 * here.
 */
package com.torvivo.busapp.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static String readFromStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int count;
        while ((count = in.read(buf)) != -1) {
            out.write(buf, 0, count);
        }
        return out.toString("utf-8");
    }
}
