/*
 * Holds one serializable captured message: timestamp, text, signature bytes, an id and an optional
 * meta string. It also reports whether the message counts as local, which depends only on whether
 * a signature is present. The shorter constructors chain to the five-argument one, supplying an
 * empty id and a null meta, so every instance's meta passes through setMeta's size cap.
 */
package com.miterix.swsdk.bean;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Arrays;

public final class HandlerData implements Serializable {
    private long timeStamp;
    private String msg;
    private byte[] signature;
    private String meta;
    private String oifiId;

    public HandlerData() {
    }

    /**
     * Stores the other fields exactly as given, but routes meta through setMeta so the 256-byte
     * cap applies at construction as well.
     */
    public HandlerData(long timestamp, String msg, byte[] signature, String oifiId, @Nullable String meta) {
        this.timeStamp = timestamp;
        this.msg = msg;
        this.signature = signature;
        this.oifiId = oifiId;
        this.setMeta(meta);
    }

    public HandlerData(long timestamp, String msg, byte[] signature) {
        this(timestamp, msg, signature, "");
    }

    public HandlerData(long timestamp, String msg, byte[] signature, String oifiId) {
        this(timestamp, msg, signature, oifiId, (String)null);
    }

    public final String getMeta() {
        return this.meta;
    }

    /**
     * Caps meta at 256 bytes of the platform default encoding. A 300-byte string is cut to its
     * first 256 bytes and decoded back. Strings of 256 bytes or fewer are kept unchanged, and null
     * is stored as null.
     */
    public final void setMeta(@Nullable String meta) {
        if(meta != null) {
            byte[] buff = meta.getBytes();
            if(buff.length > 256) {
                buff = Arrays.copyOf(buff, 256);
                meta = new String(buff);
            }
        }

        this.meta = meta;
    }

    public final long getTimeStamp() {
        return this.timeStamp;
    }

    public final void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final byte[] getSignature() {
        return this.signature;
    }

    public final void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public final String getOifiId() {
        return this.oifiId;
    }

    public final void setOifiId(String oifiId) {
        this.oifiId = oifiId;
    }

    /**
     * True when the signature is null or has zero length; any non-empty signature gives false.
     */
    public final boolean isLocalSound() {
        boolean rtn;
        if(this.signature != null && this.signature.length != 0) {
            rtn = false;
        } else {
            rtn = true;
        }
        return rtn;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HandlerData{");
        sb.append("timeStamp=");
        sb.append(this.timeStamp);
        sb.append(", msg=\'");
        sb.append(this.msg);
        sb.append("\', signature=");
        sb.append(Arrays.toString(this.signature));
        sb.append(", meta=\'");
        sb.append(this.meta);
        sb.append("\', oifiId=\'");
        sb.append(this.oifiId);
        sb.append("\'");
        sb.append("}");
        return sb.toString();
    }
}
