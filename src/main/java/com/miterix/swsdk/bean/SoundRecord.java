/*
 * Pairs a HandlerData with optional SoundData and keeps the handler's id plus a timestamp. The
 * timestamp starts as the handler's and moves to the current time once sound data is attached.
 */
package com.miterix.swsdk.bean;

import android.support.annotation.Nullable;

public final class SoundRecord {
    private HandlerData handlerData;
    private String oifiId;
    public long timeStamp;
    @Nullable
    public SoundData soundData;

    public SoundRecord(HandlerData handlerData) {
        this.setHandlerData(handlerData);
        // setSoundData ignores null, so soundData starts null and timeStamp keeps the handler's
        // value.
        this.setSoundData((SoundData)null);
    }

    public final void setHandlerData(HandlerData hd) {
        this.handlerData = hd;
        this.timeStamp = hd.getTimeStamp();
        this.oifiId = hd.getOifiId();
    }

    public final void setSoundData(@Nullable SoundData sd) {
        if(sd != null) {
            this.soundData = sd;
            this.timeStamp = System.currentTimeMillis();
        }

    }

    public final String getOifiId() {
        // A null id reads as "".
        return this.oifiId == null?"":this.oifiId;
    }
}
