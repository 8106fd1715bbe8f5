/*
 * Keeps at most ten SoundRecord entries keyed by oifiId, compared case-insensitively, to throttle
 * repeated sound events and hold their SoundData. addData admits an event unless the same id was
 * recorded within its interval; updateCacheData later attaches data or, on a data error, drops the
 * entry. Every method is static and synchronized on the class, so threads share one list.
 */
package com.miterix.swsdk.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miterix.swsdk.bean.HandlerData;
import com.miterix.swsdk.bean.SoundData;
import com.miterix.swsdk.bean.SoundRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SoundDataCache {

    private static int maxCacheSize = 10;

    private static List<SoundRecord> cache = new ArrayList<>(maxCacheSize + 1);

    /**
     * Returns true for an empty id without caching it. For a known id, the interval is
     * soundData.interval seconds, or 5 when there is no data or the value is not positive. A
     * record at 10,000 ms with no data blocks a new event at 14,000 ms (false); at 15,000 ms it is
     * refreshed with the new event, its data cleared, and true returned.
     */
    public static synchronized boolean addData(@NonNull HandlerData handlerData) {
        String oifiId = handlerData.getOifiId();
        if(TextUtils.isEmpty(oifiId)) {
            return true;
        }

        boolean result = true;
        int cacheSize = cache.size();
        if(cacheSize <= 0) {
            cache.add(new SoundRecord(handlerData));
        } else {
            long now = handlerData.getTimeStamp();
            // Searches from the end, most recently added first, and stops at the first match.
            for (int i = cacheSize - 1; i >= 0; i--) {
                SoundRecord rec = cache.get(i);
                if (rec != null) {
                    long recTime = rec.timeStamp;

                    int intervalSeconds = rec.soundData == null? 5 : (rec.soundData.interval <= 0 ? 5: rec.soundData.interval);
                    long intervalTime = intervalSeconds*1000;

                    if (rec.getOifiId().equalsIgnoreCase(oifiId)) {
                        if (now - recTime < intervalTime) {
                            return false;
                        } else {
                            rec.setHandlerData(handlerData);
                            rec.setSoundData((SoundData)null);
                            return true;
                        }
                    }
                }
            }

            if (cache.size() >= maxCacheSize) {
                // When full, records with soundData sort first by timestamp in whole seconds and
                // records without data go last, so removing index 0 evicts the oldest record that
                // has data. The list keeps this sorted order for later searches.
                Collections.sort(cache, new Comparator<SoundRecord>() {
                    @Override
                    public int compare(SoundRecord rec1, SoundRecord rec2) {
                        if (rec1.soundData == null) {
                            return 1;
                        } else if (rec2.soundData == null) {
                            return -1;
                        } else {
                            return (int) ((rec1.timeStamp - rec2.timeStamp) / 1000);
                        }
                    }
                });
                cache.remove(0);
            }
            cache.add(new SoundRecord(handlerData));
        }

        return result;
    }

    /**
     * Acts on the first matching record from the end: a data error removes it, otherwise newData
     * replaces its soundData. False means no record for the id exists, for example because it was
     * evicted.
     */
    public static synchronized boolean updateCacheData(String oifiId, SoundData newData) {
        if(newData.isDataError()) {
            String reason = newData.toJson(false);
            new StringBuilder("removeCacheData oifiId: ").append(oifiId).append(" ,reason is ").append(reason);
            int cacheSize = cache.size();

            for(int i = cacheSize - 1; i >= 0; i--) {
                SoundRecord rec = cache.get(i);
                if(rec != null) {
                    if(rec.getOifiId().equalsIgnoreCase(oifiId)) {
                        cache.remove(i);
                        return true;
                    }
                }
            }
            return false;
        } else {
            boolean result = false;
            int cacheSize = cache.size();

            for(int i = cacheSize - 1; i >= 0; i--) {
                SoundRecord rec = cache.get(i);
                if(rec != null) {
                    if(rec.getOifiId().equalsIgnoreCase(oifiId)) {
                        result = true;
                        rec.setSoundData(newData);
                        break;
                    }
                }
            }

            return result;
        }
    }

    public static synchronized void clearCache() {
        // oifiId is fixed at null, so the else branch always runs and empties the whole cache.
        final String oifiId = null;
        if(!TextUtils.isEmpty(oifiId)) {
            int cacheSize = cache.size();

            for(int i = 0; i < cacheSize; i++) {
                SoundRecord rec = cache.get(i);
                if(rec.getOifiId().equalsIgnoreCase(oifiId)) {
                    cache.remove(i);
                    break;
                }
            }
        } else {
            cache.clear();
        }
    }

}
