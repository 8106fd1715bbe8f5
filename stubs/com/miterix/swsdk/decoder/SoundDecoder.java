/*
 * Stand-in for the sound SDK's decoder (microphone capture and signal processing, which can't run
 * here). While started it hands each code it is fed to its listener as HandlerData, and each error
 * as its error code, as the decoder does with what it hears.
 */
package com.miterix.swsdk.decoder;

import com.miterix.swsdk.bean.HandlerData;

public final class SoundDecoder {

    public interface DecodeListener {
        void onDecode(HandlerData handlerData);

        void onError(String errcode);
    }

    private static DecodeListener listener;

    public static void start(DecodeListener decodeListener) {
        listener = decodeListener;
    }

    public static void stop() {
        listener = null;
    }

    /**
     * A code heard now: its message, its signature (empty for a local code) and the id of its source.
     */
    public static void feed(String msg, byte[] signature, String oifiId) {
        DecodeListener l = listener;
        if (l != null) {
            l.onDecode(new HandlerData(System.currentTimeMillis(), msg, signature, oifiId));
        }
    }

    public static void feedError(String errcode) {
        DecodeListener l = listener;
        if (l != null) {
            l.onError(errcode);
        }
    }
}
